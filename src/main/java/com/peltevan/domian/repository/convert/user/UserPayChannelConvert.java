/*
 * Parses a pay channel reply into a PayChannelBean. A failure code is copied into the response and
 * also into the shared static ErrorCode.PAY_FAIL. On success, a bean is built only when the data
 * object has both "cid" and "out_trade_no", and the raw data string is kept in it for later use.
 */
package com.peltevan.domian.repository.convert.user;

import android.util.Log;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.user.PayChannelBean;
import com.peltevan.utils.ErrorCode;

import org.json.JSONObject;

public class UserPayChannelConvert extends BaseDataConvert<PayChannelBean>{
	@Override
	protected NetResponseBean<PayChannelBean> parse(String data, NetResponseBean responseBean) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		Log.d("mtsdk", "parseNetResponseBean:" + data);
		int code = mainObj.getInt("code");
		if (code != 0) {
			// This writes a process-wide static, so the last pay failure overwrites any earlier
			// one.
			ErrorCode.PAY_FAIL = code;
			responseBean.code = code;
			responseBean.errorInfo = mainObj.getString("msg");
			return responseBean;
		}
		responseBean.code = 0;
		data = mainObj.getString("data");

		PayChannelBean bean = parseThirdPay(data);
		if (bean != null) {
			responseBean.data = bean;
			return responseBean;
		}
		return responseBean;
	}

	private PayChannelBean parseThirdPay(String data) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		PayChannelBean bean = null;
		// If either key is missing the helper returns null, and the caller reports success with
		// null data.
		if (mainObj.has("cid") && mainObj.has("out_trade_no")) {
			bean = new PayChannelBean();
			bean.cid = mainObj.getInt("cid");
			bean.out_trade_no = mainObj.getString("out_trade_no");
			// The whole unparsed data string is kept, so fields not pulled out here can still be
			// read from it.
			bean.data = data;
		}
		return bean;
	}
}
