package com.peltevan.presenter.model.passport;

import com.peltevan.mtsdk.model.GuluUserInfo;
import com.peltevan.mtsdk.model.MTUserInfo;
import com.peltevan.storage.MTCache;

/**
 * The account a login returns. Both holders exist from construction, so the reply can be filled
 * straight into them; MTUserInfo uses the cached application context.
 */
public class LoginBean {
    public MTUserInfo mtUserInfo = new MTUserInfo(MTCache.getInstance().mApplicationContext);
    public GuluUserInfo guluUserInfo = new GuluUserInfo();
}
