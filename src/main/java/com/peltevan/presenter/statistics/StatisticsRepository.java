package com.peltevan.presenter.statistics;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.statistics.request.StatisticsModel;

/**
 * Statistics uploads: device info through a callback, a log synchronously.
 */
public interface StatisticsRepository {

    /**
     * 上传设备信息
     *
     * @param callback
     */
    void getPhoneInfo(CallBack<String> callback);

    /**
     * 上传日志，阻塞调用线程
     *
     * @param logModel
     */
    NetResponseBean getLog(StatisticsModel logModel);
}
