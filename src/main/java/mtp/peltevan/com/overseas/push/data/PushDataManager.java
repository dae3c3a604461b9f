package mtp.peltevan.com.overseas.push.data;

/**
 * 推送数据处理管理者
 */

public class PushDataManager {
}
