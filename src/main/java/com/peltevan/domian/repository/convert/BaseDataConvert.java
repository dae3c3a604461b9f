/*
 * Wraps a subclass's JSON parsing so that any exception becomes a failed response instead of
 * propagating.
 */
package com.peltevan.domian.repository.convert;

import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

public abstract class BaseDataConvert<T> {

    public int code = 0;
    public String errorInfo;

    public NetResponseBean<T> parseResponse(String result){

        NetResponseBean<T> netResponseBean = new NetResponseBean<>();
        // parse fills the bean it is given. If it throws partway, fields it already set stay, but
        // code is forced to -1 and errorInfo to a localized generic message.
        try {
            return parse(result,netResponseBean);
        } catch (Exception e) {
            HandleException.printException(e);
            String unknowWrong = MTCache.getInstance().mApplicationContext.getResources().getString(ResUtil.getString("gulu_unknow_wrong_try_later"));

            netResponseBean.code = -1;
            netResponseBean.errorInfo=unknowWrong;
            return netResponseBean;
        }
    }

    protected abstract NetResponseBean<T> parse(String result, NetResponseBean netResponseBean) throws Exception;

}
