/*
 * Serializable holder for a target Activity class name and a notification id, defaulting to an
 * empty name and id 0.
 */
package mtp.peltevan.com.overseas.push.open;

import java.io.Serializable;

/**
 * Function：跳转界面的数据模型
 */

public class JumpModel implements Serializable {

    public String activity;// Activity的类名

    public int notificationId;//通知id

    public JumpModel(){
        activity = "";
        notificationId = 0;
    }
}
