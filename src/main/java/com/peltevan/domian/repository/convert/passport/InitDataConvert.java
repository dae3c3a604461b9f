/*
 * Parses the init reply into an InitBean. On success it also writes feature switches into static
 * MtConfig fields and the key ik into the cached user info, so other code can read them without
 * the bean. Each optional key is read only when present, and a switch whose key is absent keeps
 * its earlier MtConfig value. On a non-zero code the server code and msg are copied, and the code
 * is recorded in ErrorCode.INIT_FAIL.
 */
package com.peltevan.domian.repository.convert.passport;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.passport.InitBean;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ErrorCode;

import org.json.JSONObject;

public class InitDataConvert extends BaseDataConvert<InitBean> {

    @Override
    public NetResponseBean<InitBean> parse(String result,NetResponseBean netResponseBean) throws Exception {
        LogUtil.log("initResult->"+result);
        InitBean initBean = new InitBean();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // The cached device rid is saved as "uuid" before the data is read, so it is stored
            // even if a later key is missing and parsing fails.
            String uuid = MTCache.getInstance().mtUserInfo.getRid();
            SPUtil.getInstance().putString("uuid",uuid);
            JSONObject jData = jsonObject.getJSONObject("data");
            //jData是应用信息
            String ik = jData.getString("ik");
            MTCache.getInstance().mtUserInfo.setIk(ik);
            // app_an and ik are required: if either is missing, the exception reaches the base
            // class, which reports -1. A switch is on only for the exact value 1.
            int app_an = jData.getInt("app_an");
            initBean.mShowFloat = app_an == 1 ? true : false;
            MtConfig.isShowFloat = jData.getInt("app_an") == 1 ? true : false;
            //清空旧的用户信息
            MtConfig.mtUserInfo = null;

            //根据app_jp的值判断是否显示相机
            if(jData.has("app_jp")){
                initBean.mShowCamera = jData.getInt("app_jp") == 1 ? true : false;
                MtConfig.isShowCamera = jData.getInt("app_jp") == 1 ? true : false;
            }
            //公告
            if(jData.has("app_gg")){
                String notice = jData.getString("app_gg");
                initBean.mNotice = notice;
            }
            //是否显示G
            if(jData.has("app_g")){
                initBean.mShowG = jData.getInt("app_g") == 1 ? true : false;
                MtConfig.isShowG = jData.getInt("app_g") == 1 ? true : false;
            }
            //是否显示实名
            if (jData.has("app_realname")){
                MtConfig.needRealName = jData.getInt("app_realname") == 1 ? true : false;
            }
            //实名认证提示弹框
            if (jData.has("app_realnotice")){
                MtConfig.realNameNotice = jData.getString("app_realnotice");
            }

            // 版本不含G时关闭G和相机
            if (!MtConfig.VersionContainsG) {
                // This check comes after app_jp and app_g are read so that it overrides them; e.g.
                // app_g 1 with VersionContainsG false still ends with both G and camera hidden.
                MtConfig.isShowG = false;
                MtConfig.isShowCamera = false;
                initBean.mShowG = false;
                initBean.mShowCamera = false;
            }

            //是否显示推友
            if (jData.has("app_twitter")){
                MtConfig.isShowTwitter = jData.getInt("app_twitter") == 1 ? true : false;
            }
            if (jData.has("inherit_code")){
                MtConfig.isShowInherit = jData.getInt("inherit_code") == 1 ? true : false;
            }
            if(jData.has("app_line")){
                MtConfig.isShowLine = jData.getInt("app_line")==1?true:false;
            }
            if(jData.has("kefu_email")){
                initBean.kefu_email = jData.getString("kefu_email");
            }
            if(jData.has("kefu_email_title")){
                initBean.kefu_email_title = jData.getString("kefu_email_title");
            }
            if(jData.has("kefu_email_content")){
                initBean.kefu_email_content = jData.getString("kefu_email_content");
            }
            // On success the bean's code is not assigned and keeps its starting value.
            netResponseBean.data = initBean;
        }else{
            ErrorCode.INIT_FAIL = code;
            String msg = jsonObject.getString("msg");
            netResponseBean.code = code;
            netResponseBean.errorInfo = msg;
        }
        return netResponseBean;
    }
}
