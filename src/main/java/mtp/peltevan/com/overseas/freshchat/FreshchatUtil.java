/*
 * Wraps the Freshchat SDK in a lazily created singleton. init must be called first: it keeps the
 * Application and configures Freshchat with an app id and key read from string resources. Every
 * other method throws IllegalStateException while that Application is still null.
 * showConversations identifies the user by the device ID held in MTCache before opening the chat.
 */
package mtp.peltevan.com.overseas.freshchat;

import android.app.Application;

import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.ResUtil;

import java.net.UnknownHostException;

public class FreshchatUtil {
    private Application mApplication;
    private static volatile FreshchatUtil mInstance;

    private FreshchatUtil() {

    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static FreshchatUtil getInstance() {
        if (mInstance == null) {
            synchronized (FreshchatUtil.class) {
                if (mInstance == null) {
                    mInstance = new FreshchatUtil();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        this.mApplication = application;

        String appID  = ResUtil.getStringToString("freshchat_app_id");
        String appKey  = ResUtil.getStringToString("freshchat_app_key");

        FreshchatConfig freshchatConfig = new FreshchatConfig(appID, appKey);
        // Lets users attach images from the camera or the gallery.
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);

        Freshchat.getInstance(mApplication).init(freshchatConfig);
    }

    /**
     设置Freshchat用户属性
     */
    public void setFreshchatUserInfo(String nickName,String userId,String email,String phone,String countryCode) {
        if (mApplication == null) throw new IllegalStateException(new UnknownHostException());
        FreshchatUser user = Freshchat.getInstance(mApplication).getUser();
        // The nickname becomes the Freshchat first name and the user ID the last name; the edited
        // user object is written back with setUser.
        user.setFirstName(nickName)
                .setLastName(userId)
                .setEmail(email)
                .setPhone(phone,countryCode);
        Freshchat.getInstance(mApplication).setUser(user);
    }

    public void showFAQs() {
        if (mApplication == null) throw new IllegalStateException(new UnknownHostException());
        // Shows FAQ categories as a grid. A contact-us entry appears on the app bar, on FAQ
        // screens and when an answer is marked not helpful.
        FaqOptions faqOptions = new FaqOptions()
                .showFaqCategoriesAsGrid(true)
                .showContactUsOnAppBar(true)
                .showContactUsOnFaqScreens(true)
                .showContactUsOnFaqNotHelpful(true);
        Freshchat.showFAQs(mApplication.getApplicationContext(), faqOptions);
    }

    public void showConversations() {
        if (mApplication == null) throw new IllegalStateException(new UnknownHostException());
        //以设备ID识别用户
        Freshchat.getInstance(mApplication).identifyUser(MTCache.getInstance().mDeviceId, null);
        Freshchat.showConversations(mApplication.getApplicationContext());
    }
}
