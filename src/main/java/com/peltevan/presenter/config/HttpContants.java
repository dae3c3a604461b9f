/*
 * Supplies the server addresses for account, payment and other requests. Host getters look a
 * string up by name through ResUtil and, for login and pay, fall back to a fixed address if that
 * lookup throws. The static path fields hold endpoint paths to join onto a host; they are not
 * final, and G_BASE carries a %s placeholder for String.format. initDebuged reads a debug switch
 * from the app's manifest meta-data into a private flag.
 */
package com.peltevan.presenter.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peltevan.utils.ResUtil;

public class HttpContants {

    /**
     * Starts false and is changed only by initDebuged.
     */
    private static boolean debuged = false;

    public static void initDebuged(Context context) {
        try {
            // Read from the application's meta-data under "mtsdkdebug"; a missing meta-data bundle
            // raises an exception that the catch below prints, leaving the flag as it was.
            String mtsdkdebug = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("mtsdkdebug");

            if (!TextUtils.isEmpty(mtsdkdebug)) {
                // Only the exact text "debug" sets true; any other non-empty value sets false, and
                // an empty or absent one leaves the flag unchanged.
                debuged = mtsdkdebug.equals("debug");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLoginHost() {
        String login_api = null;
        try {
            login_api = ResUtil.getStringToString("global_api_country");
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback applies only when the lookup throws; whatever the lookup returns, null
            // included, is passed through unchanged.
            login_api = "http://login.example:8989/";
        }

        return login_api;
    }

    public static String getUrl(String host) {
        // Ignores the looked-up hosts and prefixes the argument with a fixed account address that
        // ends in a slash, so an argument with a leading slash gives two slashes in a row.
        return "http://account.example/" + host;
    }

    public static String getPayHost() {
        String pay_api = null;
        try {
            pay_api = ResUtil.getStringToString("pay_api_country");
        } catch (Exception e) {
            e.printStackTrace();
            // Same pattern as getLoginHost, with a fixed pay address that also ends in a slash.
            pay_api = "http://pay.example/";
        }

        return pay_api;
    }

    public static String getQSTHost() {
        String qst_api = null;
        try {
            qst_api = ResUtil.getStringToString("qst_api_country");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other hosts there is no fallback: a failed lookup returns null, so
            // callers must check for it.
            qst_api = null;
        }
        return qst_api;
    }

    public static String getPaySuccessToServer() {
        // Appends a path with no leading slash, so the pay host is expected to end in a slash, as
        // the fallback does; the host is looked up again on every call.
        return getPayHost() + "mobile/GoogleChargeNotify";
    }

    public static String getReplenishmentUrl() {
        // Built the same way: a pay host ending in a slash followed by mobile/OrderStatus.
        return getPayHost() + "mobile/OrderStatus";
    }

    /**
     * 初始化
     */
    public static String INIT = "/mobile/Init";

    /**
     * 注册
     */
    public static String PHONE_REG = "/mobile/reg";

    /**
     * 发送手机注册验证消息
     */
    public static String PHONE_REG_SEND_SMS = "/mobile/regsms";

    /**
     * 验证手机注册验证消息
     */
    public static String PHONE_REG_CHECK_SMS = "/mobile/checkregsms";

    /**
     * 发送手机找回密码验证消息
     */
    public static String FIND_PWD_SEND_SMS = "/mobile/ResetPwdSmsNew";

    /**
     * 验证手机找回密码验证消息
     */
    public static String FIND_PWD_CHECK_SMS = "/mobile/CheckPhoneCodeNew";

    /**
     * 检测用户名可用性
     */
    public static String CHECK_USER_NAME = "/mobile/checkacc";

    /**
     * 检测手机可用性
     */
    public static String CHECK_PHONE = "/mobile/checkphone";

    /**
     * 检测邮箱可用性
     */
    public static String CHECK_MAIL = "/mobile/checkemail";

    /**
     * 帐号信息验证
     */
    public static String CHECK_TOKEN = "/mobile/ChangelkNew";

    /**
     * 设置手机号，验证码验证
     */
    public static String BIND_PHONE = "/mobile/BindPhone";

    /**
     * 修改绑定手机，验证码验证第一次
     */
    public static String BIND_PHONE_SMS = "/mobile/BindPhoneSms";

    /**
     * 解除绑定手机，验证码验证第一次
     */
    public static String UNBIND_PHONE_SMS = "/mobile/UnBindPhoneSms";

    /**
     * 解除绑定手机，验证码验证第二次
     */
    public static String UNBIND_PHONE = "/mobile/UnBindPhone";

    /**
     * 绑定邮箱
     */
    public static String BIND_MAIL = "/mobile/BindEmail";

    /**
     * 解除绑定邮箱
     */
    public static String UNBIND_MAIL = "/mobile/UnBindEmail";

    /**
     * 使用旧密码修改密码
     */
    public static String MODIFY_OLD_PWD = "/mobile/ResetPwdUseOldPwd";

    /**
     * 发送修改邮箱邮件
     */
    public static String SEND_MAIL = "/mobile/SendEmailNew";

    /**
     * 用户登陆
     */
    public static String USER_LOGIN = "/mobile/loginx";

    /**
     * 游客绑定接口,用auth协议验证码
     */
    public static String BIND_GUEST = "/mobile/bindguest";

    /**
     * 重置密码
     */
    public static String RESET_PWD = "/mobile/resetpwd";

    /**
     * 用户名注册
     */
    public static String USERNAME_REG = "/mobile/AccountReg";

    /**
     * 游戏激活码生成图片
     */
    public static String ACTIATION_CODE_PICTURE = "/mobile/GetValidCode";

    /**
     * 游戏激活码校验
     */
    public static String ACTIATION_CODE = "/mobile/CheckActiveCode";

    /**
     * 充值渠道列表
     */
    public static String CHARGE_CHANNEL_LIST = "/mobile/getchargechannellist";

    /**
     * 金币充值
     */
    public static String CHARGE_RECHARGE = "/mobile/recharge";

    /**
     * 获取用户账户余额
     */
    public static String USER_BALANCE = "/mobile/getuserbalance";

    /**
     * 用户消费记录
     */
    public static String USER_CONSUME_RECORD = "/mobile/SelectPayList";

    /**
     * 充值金额块值获得接口
     */
    public static String CHARGE_AMOUNT_LIST = "/mobile/getchargeamountlist";

    /**
     * 内购购买成功推送服务器
     */
    public static String CHARGE_INTERNAL = "/mobile/internalchargenotify";

    /**
     * 开始实名认证
     */
    public static String REALNAME_FILL = "/mobile/RealName";

    /**
     * g基本信息
     */
    public static String G_BASE = "/1.2/users/%s/baseInfo";

    /**
     * 检测服务器状态
     */
    public static String G_CHECK_STATUS = "/1.2/server/status";

    /**
     * g认证
     */
    public static String G_AUTH = "/1.2/apps/";

    /**
     * d授权
     */
    private static String AUTH = "/auth";

    /**
     * 设置昵称
     */
    public static String G_SET_NICKNAME = "/1.2/user";

    /** [G]上传图片*/
    public static String UPLOAD_IMG = "/1.2/media";

    /**
     * 发布话题
     */
    public static String UPLOAD_TOPIC_BASE = "/1.2/forums/";

    /**
     * Like most paths here it begins with a slash, while UPLOAD_TOPIC_BASE and G_AUTH end with
     * one.
     */
    public static String UPLOAD_TOPIC_DATA = "/topics/generals";

}
