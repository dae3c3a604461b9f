package com.peltevan.domian.repository.passport;

import com.peltevan.presenter.model.overseas.ThirdLoginBean;

/**
 * What a login needs: the type ("2" auto, "4" guest, "5" inherit, "6" account, "7" google,
 * "8" facebook, "9" twitter, "11" line) and the data of that type.
 */
public class LoginTypeBean {
    private String loginType;
    private String loginToken;//自动登录令牌
    private String inheritCode;//继承码
    private String acc;//账号
    private String pass;//密码
    private ThirdLoginBean thirdLoginBean;//第三方登录数据

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public String getAcc() {
        return acc;
    }

    public String getPass() {
        return pass;
    }

    public ThirdLoginBean getThirdLoginBean() {
        return thirdLoginBean;
    }

    public void setThirdLoginBean(ThirdLoginBean thirdLoginBean) {
        this.thirdLoginBean = thirdLoginBean;
    }
}
