/*
 * Reduces a reply to its status: a non-zero code is copied along with the server's msg, and a zero
 * code stores the fixed text "success" as data.
 */
package com.peltevan.domian.repository.convert;

import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.storage.util.LogUtil;

import org.json.JSONObject;

/**
 * @Describe:返回 response 的
 */
public class ResultDataConvert extends BaseDataConvert<String>{
    @Override
    protected NetResponseBean parse(String response, NetResponseBean netResponseBean) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        LogUtil.logd("mtsdk", "parseUserCenter:" + response);
        int code = jsonObject.getInt("code");
        if (code != 0) {
            netResponseBean.code = code;
            // If msg is absent this throws, and the base class then reports code -1 with its
            // generic message.
            netResponseBean.errorInfo = jsonObject.getString("msg");
        } else {
            netResponseBean.code = 0;
            netResponseBean.data = "success";
        }
        return netResponseBean;
    }
}
