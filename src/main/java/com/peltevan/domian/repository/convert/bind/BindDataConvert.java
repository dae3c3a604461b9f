/*
 * Parses an account-binding reply. A success may carry a numeric state. A failure records the
 * server code in ErrorCode.BIND_FAIL while the bean gets -1 and the message.
 */
package com.peltevan.domian.repository.convert.bind;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.convert.DataParser;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ErrorCode;

import org.json.JSONObject;

/**
 * @Describe: bind 账号的转换
 */
public class BindDataConvert extends BaseDataConvert {

    @Override
    protected NetResponseBean parse(String result, NetResponseBean netResponseBean) throws Exception {
        LogUtil.log("bindResult->"+result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        // msg is read before the code is checked, so a reply without it fails even on success and
        // ends as the base class's -1.
        String msg = jsonObject.getString("msg");

        netResponseBean.code = code;

        if (code == 0) {
            // 查询绑定信息（如查询google是否绑定）
            if (result.contains("state")){
                // The test is a substring search over the raw text, so "state" anywhere in the
                // reply picks this path; e.g. {"code":0,"msg":"ok","data":{"state":1}} yields data
                // 1.
                netResponseBean.data = parseResponse(jsonObject);
            }else {
                netResponseBean.data = null;
            }
        }else{
            ErrorCode.BIND_FAIL = code;
            netResponseBean.code = -1;
            netResponseBean.errorInfo = msg;
        }
        return netResponseBean;
    }

    public Integer parseResponse(JSONObject jsonObject) throws  Exception{
        JSONObject jData = jsonObject.getJSONObject("data");
        DataParser parser = new DataParser(jData);
        // A missing or non-numeric state gives 0 rather than an error.
        return parser.getInt("state");
    }
}
