/*
 * Decrypts a login reply and parses it. On success it fills a LoginBean and copies every field
 * into the shared MTCache user objects, so the cache reflects the latest login. The reply is
 * Base64 text encrypted with AES under a key derived from the device id. Decryption is tried first
 * with the context-based device id and then with the one that takes no context. Every failure ends
 * as code -1; for a server error the server message is kept, and the server code goes to
 * ErrorCode.LOGIN_FAIL.
 */
package com.peltevan.domian.repository.convert.passport;

import android.text.TextUtils;
import android.util.Base64;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.convert.DataParser;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.AESCrypt;
import com.peltevan.utils.ErrorCode;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class LoginDataConvert extends BaseDataConvert<LoginBean> {


    @Override
    protected NetResponseBean<LoginBean> parse(String result, NetResponseBean netResponseBean) throws Exception {
        String strResult = "";
        try{
            //解密登录返回的数据
            strResult = getDataFromLoginToken(result);
            LogUtil.log("loginResult->"+strResult);
        } catch(GeneralSecurityException ex){
            HandleException.printException(ex);
            // A reply that neither key decrypts is read as plain JSON, so its message reaches the caller.
            JSONObject json = new JSONObject(result);
            netResponseBean.code = -1;
            netResponseBean.errorInfo = json.getString("msg");
            return netResponseBean;

        }
        LogUtil.logd("mtsdk", "login,response:" + strResult);

        JSONObject jObj = new JSONObject(strResult);
        int code = jObj.getInt("code");
        // On success the bean's code is left as it started; only data is set.
        if (code == 0) {
            netResponseBean.data = parseLoginBean(jObj);
        }else if(code == -1){
            ErrorCode.LOGIN_FAIL = code;
            String msg = jObj .getString("msg");
            if(TextUtils.isEmpty(msg)) {
                msg = MTCache.getInstance().mApplicationContext.getResources().getString(ResUtil.getString("gulu_system_error"));
            }
            netResponseBean.code = -1;
            netResponseBean.errorInfo = msg;
        }else{
            ErrorCode.LOGIN_FAIL = code;
            String msg = jObj .getString("msg");
            if(TextUtils.isEmpty(msg)) {
                msg = MTCache.getInstance().mApplicationContext.getResources().getString(ResUtil.getString("gulu_system_error"));
            }
            netResponseBean.code = -1;
            netResponseBean.errorInfo = msg;
        }
        return netResponseBean;
    }

    private LoginBean parseLoginBean(JSONObject jObj)throws  Exception{
        LoginBean loginBean = new LoginBean();
        JSONObject object = jObj.getJSONObject("data");
        DataParser parser = new DataParser(object);
        // isNull is also true when the key is absent, so ik replaces the cached one only when the
        // reply carries a non-null value.
        if (!parser.isNull("ik"))
            MTCache.getInstance().mtUserInfo.setIk(parser.getString("ik"));
        String nickname = parser.getString("nickname");
        // The cut applies only when '&' comes after the first character: "Bob&x" becomes "Bob",
        // while "&x" is kept whole. This trimmed form is used only as the third-party username
        // below; setNickName still gets the full value.
        if (nickname.indexOf("&") > 0) {
            nickname = nickname.substring(0, nickname.indexOf("&"));
        }
        String acc = parser.getString("acc");
        // Every field is written twice, to the returned bean and to the MTCache singleton.
        // DataParser returns an empty string for missing keys, so none of these throw.
        loginBean.mtUserInfo.setLk(parser.getString("lk"));
        MTCache.getInstance().mtUserInfo.setLk(parser.getString("lk"));
        loginBean.mtUserInfo.setBk(parser.getString("bk"));
        MTCache.getInstance().mtUserInfo.setBk(parser.getString("bk"));
        loginBean.mtUserInfo.setUid(parser.getString("uid"));
        MTCache.getInstance().mtUserInfo.setUid(parser.getString("uid"));
        loginBean.guluUserInfo.setNickName(parser.getString("nickname"));
        MTCache.getInstance().guluUserInfo.setNickName(parser.getString("nickname"));
        loginBean.mtUserInfo.setPhone(parser.getString("bindmobile"));
        MTCache.getInstance().mtUserInfo.setPhone(parser.getString("bindmobile"));
        loginBean.mtUserInfo.setBindemail(parser.getString("bindemail"));
        MTCache.getInstance().mtUserInfo.setBindemail(parser.getString("bindemail"));
        // The email flag is 1 when a bound email is present and 0 when the key is missing or
        // empty.
        if (parser.getString("bindemail").isEmpty()) {  //等于空
            loginBean.mtUserInfo.setEmail(0);
            MTCache.getInstance().mtUserInfo.setEmail(0);
        } else {
            loginBean.mtUserInfo.setEmail(1);
            MTCache.getInstance().mtUserInfo.setEmail(1);
        }
        try {
            loginBean.guluUserInfo.setSex(parser.getString("gender"));
            MTCache.getInstance().guluUserInfo.setSex(parser.getString("gender"));
            loginBean.guluUserInfo.setSign(parser.getString("signatureinfo"));
            MTCache.getInstance().guluUserInfo.setSign(parser.getString("signatureinfo"));
        } catch (Exception e) {
            HandleException.printException(e);
        }

        // The account sets both acc and username. For a third-party user, checked after acc is
        // set, the username is then replaced by the trimmed nickname.
        if (parser.isHas("acc")) {
            loginBean.mtUserInfo.setAcc(acc);
            MTCache.getInstance().mtUserInfo.setAcc(acc);
            loginBean.guluUserInfo.setUsername(acc);
            MTCache.getInstance().guluUserInfo.setUsername(acc);
            if (loginBean.mtUserInfo.isThirdPartyUser()) {//如果是第三方登录，则显示别名
                loginBean.guluUserInfo.setUsername(nickname);
                MTCache.getInstance().guluUserInfo.setUsername(nickname);
            }
        }
        if (parser.isHas("avatar")) {
            // An empty avatar falls back to the image already held in the cached user info rather
            // than clearing the head image.
            if (parser.getString("avatar").isEmpty()) {
                loginBean.guluUserInfo.setHeadImageUrl(MTCache.getInstance().mtUserInfo.getUserImage());
                MTCache.getInstance().guluUserInfo.setHeadImageUrl(MTCache.getInstance().mtUserInfo.getUserImage());
            } else {
                loginBean.guluUserInfo.setHeadImageUrl(parser.getString("avatar"));
                MTCache.getInstance().guluUserInfo.setHeadImageUrl(parser.getString("avatar"));
            }
        }
        // bind must be a JSON object when non-empty; any other value makes getJSONObject throw out
        // of the whole parse. Missing providers inside it read as 0.
        if (parser.isHas("bind") && !parser.getString("bind").isEmpty()) {
            JSONObject jobj = object.getJSONObject("bind");
            DataParser dataParser = new DataParser(jobj);
            loginBean.mtUserInfo.setGoogle(dataParser.getInt("google"));
            loginBean.mtUserInfo.setFacebook(dataParser.getInt("facebook"));
            loginBean.mtUserInfo.setTwitter(dataParser.getInt("twitter"));
            loginBean.mtUserInfo.setLine(dataParser.getInt("line"));
            MTCache.getInstance().mtUserInfo.setGoogle(dataParser.getInt("google"));
            MTCache.getInstance().mtUserInfo.setFacebook(dataParser.getInt("facebook"));
            MTCache.getInstance().mtUserInfo.setTwitter(dataParser.getInt("twitter"));
            MTCache.getInstance().mtUserInfo.setLine(dataParser.getInt("line"));

        }


        try {// 账号激活
            if (parser.isHas("active")) {
                // active is taken as a string and parsed again, which works whether the reply
                // nests it as an object or as JSON text. Any failure is only logged, so login
                // still succeeds without activation data.
                JSONObject activeJobj = new JSONObject(parser.getString("active"));
                loginBean.guluUserInfo.setActivate(activeJobj.getInt("need"));
                MTCache.getInstance().guluUserInfo.setActivate(activeJobj.getInt("need"));
                loginBean.guluUserInfo.setNeedCode(activeJobj.getInt("check"));
                MTCache.getInstance().guluUserInfo.setNeedCode(activeJobj.getInt("check"));
            }
        } catch (Exception e) {
            HandleException.printException(e);
        }
        return loginBean;
    }

    /**
     * Any exception from the context-based attempt triggers the fallback, not only a security one,
     * and only the fallback's exceptions reach parse.
     */
    private String getDataFromLoginToken(String result) throws UnsupportedEncodingException, GeneralSecurityException {

        try {
            return newGetFromLoginToken(result);
        } catch (Exception ex) {
            //新方式解密失败时使用旧方式解密
            return oldGetFromLoginToken(result);
        }
    }

    private String oldGetFromLoginToken(String result) throws UnsupportedEncodingException, GeneralSecurityException {
        final String rid = Utils.getDeviceId();
        String unique = Utils.MD5(rid);
        // Both paths use the same fixed 16-byte IV. The key is the UTF-8 bytes of Utils.MD5 of the
        // device id, so the reply must have been encrypted for this device's id.
        final byte[] iv = new byte[]{(byte) 0xc8, (byte) 0xdd, (byte) 0xa2, (byte) 0x07, (byte) 0x22, (byte) 0x87, (byte) 0x16, (byte) 0xbe,
                (byte) 0x63, (byte) 0xb3, (byte) 0xba, (byte) 0xa7, (byte) 0x28, (byte) 0xdc, (byte) 0x52, (byte) 0xff};
        final SecretKeySpec secretKeySpec = new SecretKeySpec(unique.getBytes("utf8"), "AES");
        LogUtil.log("tag","password:" + result);
        final byte[] encryptedData = Base64.decode(result.getBytes(), Base64.DEFAULT);
        final byte[] decryptedData = AESCrypt.decrypt(secretKeySpec, iv, encryptedData);
        return new String(decryptedData, "utf8");
    }

    private String newGetFromLoginToken(String result) throws UnsupportedEncodingException, GeneralSecurityException {
        // Differs from the fallback only in reading the device id through the application context.
        final String rid = Utils.getDeviceId(MTCache.getInstance().mApplicationContext);
        String unique = Utils.MD5(rid);
        final byte[] iv = new byte[]{(byte) 0xc8, (byte) 0xdd, (byte) 0xa2, (byte) 0x07, (byte) 0x22, (byte) 0x87, (byte) 0x16, (byte) 0xbe,
                (byte) 0x63, (byte) 0xb3, (byte) 0xba, (byte) 0xa7, (byte) 0x28, (byte) 0xdc, (byte) 0x52, (byte) 0xff};
        final SecretKeySpec secretKeySpec = new SecretKeySpec(unique.getBytes("utf8"), "AES");
        LogUtil.log("tag","password:" + result);
        final byte[] encryptedData = Base64.decode(result.getBytes(), Base64.DEFAULT);
        final byte[] decryptedData = AESCrypt.decrypt(secretKeySpec, iv, encryptedData);
        return new String(decryptedData, "utf8");
    }

}
