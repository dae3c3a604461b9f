/*
 * Runs SDK start-up. An InitIterator is first given the request object, then the init request is
 * sent. Each raw reply goes to the iterator before it is parsed into an InitBean, and the caller
 * sees success only when the code is 0 and data is present.
 */
package com.peltevan.domian.repository.passport.impl;

import com.peltevan.domian.iterator.impl.InitIterator;
import com.peltevan.domian.repository.BaseRepository;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.passport.InitDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.passport.InitDataRequest;
import com.peltevan.domian.repository.passport.InitRepository;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.passport.InitBean;

public class InitRepositoryImpl extends BaseRepository implements InitRepository<InitBean> {
    private InitDataRequest mRequest;
    private InitIterator mInitIterator;


    public InitRepositoryImpl(InitDataRequest mRequest) {
        this.mRequest = mRequest;
        // The iterator holds the same request instance that this repository uses for the init
        // call.
        this.mInitIterator = new InitIterator(mRequest);
    }

    @Override
    public void sdkInit(final CallBack<InitBean> callBack) {
        // This step runs before initSDKData, so whatever the iterator does to the request is done
        // before the call goes out.
        mInitIterator.iterRequest(mRequest);

        mRequest.initSDKData(new ConnectCallBack() {
            @Override
            public void onResponse(final String string) {

                // hand the raw init response to the iterator
                mInitIterator.iterInitResponse(string);


                // A new converter is made for each reply instead of keeping one in a field.
                NetResponseBean<InitBean> resp = new InitDataConvert().parseResponse(string);

                // A code of 0 with null data is still reported as a failure through onFail.
                if (resp.code == 0 && resp.data != null) {
                    callBack.onSuccess(resp.data);
                } else {
                    callBack.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callBack.onConnectFail();
            }
        });
    }
}
