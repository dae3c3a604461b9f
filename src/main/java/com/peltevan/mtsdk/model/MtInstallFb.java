/*
 * Plain holder of two flags, isFacebook and isMessenger, both false until set; toString prints
 * both.
 */
package com.peltevan.mtsdk.model;

public class MtInstallFb {
    private boolean isFacebook;
    private boolean isMessenger;


    public boolean isFacebook() {
        return isFacebook;
    }

    public void setFacebook(boolean facebook) {
        isFacebook = facebook;
    }

    public boolean isMessenger() {
        return isMessenger;
    }

    public void setMessenger(boolean messenger) {
        isMessenger = messenger;
    }

    @Override
    public String toString() {
        return "MtInstallFb{" +
                "isFacebook=" + isFacebook +
                ", isMessenger=" + isMessenger +
                '}';
    }
}
