/*
 * Plain data holder with public fields for one third-party login: user ids, credentials, profile
 * data, platform and timestamp.
 */
package com.peltevan.presenter.model.overseas;

public class ThirdLoginBean {
    public String uid;
    public String userId;
    public String userToken;
    public String userSecret;
    public String userNick;//nickname
    public String userImage;// image
    public String platform;
    public long timestamp;
}
