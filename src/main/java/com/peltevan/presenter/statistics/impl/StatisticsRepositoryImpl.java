/*
 * Adapts the statistics request layer to the presenter's repository interface. The phone-info
 * upload runs asynchronously: its raw response text is parsed into a NetResponseBean and then
 * routed to one of three CallBack outcomes. Log upload is passed straight through and returns its
 * result synchronously.
 */
package com.peltevan.presenter.statistics.impl;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.ResultDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.statistics.StatisticsRequest;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.statistics.StatisticsRepository;
import com.peltevan.presenter.statistics.request.StatisticsModel;

public class StatisticsRepositoryImpl implements StatisticsRepository {


    private StatisticsRequest mStatisticsRequest;
    private ResultDataConvert mResultDataConvert;

    public StatisticsRepositoryImpl(StatisticsRequest mStatisticsRequest) {
        this.mStatisticsRequest = mStatisticsRequest;
        this.mResultDataConvert = new ResultDataConvert();
    }

    @Override
    public void getPhoneInfo(final CallBack<String> callback) {

        // Code 0 with non-null data counts as success, and the data is cast to String; any other
        // code, or code 0 without data, goes to onFail with the server's errorInfo. Transport
        // failures arrive through onNetError instead.
        mStatisticsRequest.getPhoneInfo(new ConnectCallBack() {
            @Override
            public void onResponse(String result) {
                NetResponseBean netResponseBean = mResultDataConvert.parseResponse(result);
                if (netResponseBean.code == 0 && netResponseBean.data != null) {
                    callback.onSuccess((String) netResponseBean.data);
                }else{
                    callback.onFail(netResponseBean.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        });

    }

    @Override
    public NetResponseBean getLog(final StatisticsModel logModel) {
        // Blocks the caller until StatisticsRequest.getLog returns; no parsing or code check is
        // added at this layer.
        return mStatisticsRequest.getLog(logModel);
    }


}
