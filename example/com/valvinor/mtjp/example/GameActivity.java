package com.valvinor.mtjp.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.presenter.model.user.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a game activity that starts the SDK as a game does. The manifest's application
 * (PeltevanApplication) has already run the process setup of initApplication. The activity calls
 * init in no-page mode and, once init succeeds, logs in as a guest. Every callback is printed.
 */
public class GameActivity extends Activity {

    /** What the SDK answered, one line per callback. */
    public static final List<String> callbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtSetting setting = MtSetting.Builder().setAppId("1001").setAppKey("example-key")
                .setAppChannel("google").setGameVersion("1.0");
        MTCommonInterface.getInstance().init(this, setting, new MTSDKCallback() {
            @Override
            public void onInit(int code, String msg) {
                print("onInit(" + code + ", " + msg + ")");
                if (code == 0) {
                    MTNoPageInterface.getInstance().guestLogin(GameActivity.this);
                }
            }

            @Override
            public void onLogin(int code, String userId, String token) {
                print("onLogin(" + code + ", " + userId + ", " + token + ")");
            }

            @Override
            public void onLogout() {
                print("onLogout()");
            }

            @Override
            public void onPay(int code, OrderInfo orderInfo, String msg) {
                print("onPay(" + code + ", " + orderInfo + ", " + msg + ")");
            }

            @Override
            public void onShare(int code, String msg) {
                print("onShare(" + code + ", " + msg + ")");
            }

            @Override
            public void onBind(int code, String msg) {
                print("onBind(" + code + ", " + msg + ")");
            }

            @Override
            public void onUnBind(int code, String msg) {
                print("onUnBind(" + code + ", " + msg + ")");
            }

            @Override
            public void onInheritCode(int code, String uid, String inheritCode) {
                print("onInheritCode(" + code + ", " + uid + ", " + inheritCode + ")");
            }
        }, 0);
    }

    private static void print(String line) {
        callbacks.add(line);
        Log.i("GameActivity", line);
        System.out.println("game callback: " + line);
    }
}
