/*
 * Parses a registration reply. Success needs no data and leaves the bean untouched. A non-zero
 * code is copied with the server's msg, where the bind and login converters report -1 instead.
 */
package com.peltevan.domian.repository.convert.passport;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.passport.RegistBean;

import org.json.JSONObject;

public class RegistDataConvert extends BaseDataConvert<RegistBean>{
    @Override
    protected NetResponseBean<RegistBean> parse(String result, NetResponseBean netResponseBean) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // 成功时无需解析数据
        } else {
            String msg = jsonObject.getString("msg");
            netResponseBean.code = code;
            netResponseBean.errorInfo = msg;
        }
        return netResponseBean;

    }
}
