/*
 * Turns the server's JSON reply to a push token call into a NetResponseBean that holds only
 * success or failure. Any non-zero server code becomes -1, with the server's message kept as
 * errorInfo.
 */
package com.peltevan.domian.repository.convert.push;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;

import org.json.JSONObject;

public class PushTokenDataConvert extends BaseDataConvert {
    @Override
    protected NetResponseBean parse(String data, NetResponseBean responseBean) throws Exception {
        JSONObject object = new JSONObject(data);
        int code = object.getInt("code");
        // "msg" is read before the code is checked. A reply without it makes getString throw, even
        // when code is 0.
        String msg = object.getString("msg");
        if (code == 0) {
            responseBean.code = 0;
        } else {
            responseBean.code = -1;
            responseBean.errorInfo = msg;
        }
        return  responseBean ;
    }
}
