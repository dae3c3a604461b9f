package com.peltevan.domian.repository.net.statistics;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.statistics.request.StatisticsModel;

/**
 * Statistics calls: the device info upload answers through a callback, a log upload blocks and
 * returns the parsed reply.
 */
public interface StatisticsRequest {

    /**
     * 上传设备信息
     *
     * @param callBack
     */
    void getPhoneInfo(ConnectCallBack callBack);

    /**
     * 上传日志
     *
     * @param logModel
     */
    NetResponseBean getLog(StatisticsModel logModel);
}
