/*
 * Parses the JSON reply to a user center query into a UserCenterBean. A non-zero code is copied
 * into the NetResponseBean together with the message. On success, the "data" field is handed in
 * turn to three helpers for balance, phone and email, and the first one that returns a bean wins.
 * Each helper re-parses the same string and returns null when none of its keys is present.
 */
package com.peltevan.domian.repository.convert.user;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.user.UserCenterBean;
import com.peltevan.storage.util.LogUtil;

import org.json.JSONObject;

public class UserCenterDataConvert extends BaseDataConvert<UserCenterBean> {
	@Override
	protected NetResponseBean<UserCenterBean> parse(String data, NetResponseBean responseBean) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		LogUtil.logd("mtsdk", "parseUserCenter:" + data);
		int code = mainObj.getInt("code");
		// Unlike the push token converter, the server's own non-zero code is kept as it is, not
		// collapsed to -1.
		if (code != 0) {
			responseBean.code = code;
			responseBean.errorInfo = mainObj.getString("msg");
			return responseBean;
		}
		responseBean.code = 0;
		data = mainObj.getString("data");

		// The order of the helpers decides the result. For {"balance":5,"phone":"x"}, only balance
		// 5 is returned and the phone is ignored.
		UserCenterBean bean = parseUserBalance(data);
		if (bean != null) {
			responseBean.data = bean;
			return responseBean;
		}
		bean = parseUserBindPhone(data);
		if (bean != null) {
			responseBean.data = bean;
			return responseBean;
		}
		bean = parseUserBindEmail(data);
		if (bean != null) {
			responseBean.data = bean;
			return responseBean;
		}
		// If none of the keys match, the response still reports success (code 0), but data stays
		// null.
		return responseBean;
	}

	private UserCenterBean parseUserBalance(String data) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		UserCenterBean bean = null;
		if (mainObj.has("balance")) {
			bean = new UserCenterBean();
			bean.balance = mainObj.getInt("balance");
		}
		return bean;
	}

	private UserCenterBean parseUserBindPhone(String data) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		UserCenterBean bean = null;
		if (mainObj.has("phone")) {
			bean = new UserCenterBean();
			bean.bindPhone = mainObj.getString("phone");
		}
		// A bean is created when either "phone" or "fullphone" is present. With only "fullphone",
		// bindPhone is left unset.
		if (mainObj.has("fullphone")) {
			if (bean == null) {
				bean = new UserCenterBean();
			}
			bean.bindFullPhone = mainObj.getString("fullphone");
		}
		return bean;
	}

	private UserCenterBean parseUserBindEmail(String data) throws Exception {
		JSONObject mainObj = new JSONObject(data);
		UserCenterBean bean = null;
		if (mainObj.has("email")) {
			bean = new UserCenterBean();
			bean.bindEmail = mainObj.getString("email");
		}
		// Like the phone keys, "realemail" alone is enough to produce a bean, with bindEmail left
		// unset.
		if (mainObj.has("realemail")) {
			if (bean == null) {
				bean = new UserCenterBean();
			}
			bean.bindRealEmail = mainObj.getString("realemail");
		}
		return bean;
	}

}
