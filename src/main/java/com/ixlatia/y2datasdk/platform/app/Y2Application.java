/*
 * Holds one process-wide Application for the SDK's static helpers; onCreate sets it only while it
 * is unset, and setInstance always overwrites it.
 */
package com.ixlatia.y2datasdk.platform.app;

import android.app.Application;

public class Y2Application extends Application {
	private static Application instance;
	
	@Override
    public void onCreate() {
        super.onCreate();
        if(instance == null){
        	instance = this;
        }
    }
	
	public static Application getInstance(){
		return instance;
	}
	
	public static void setInstance(Application instance){
		Y2Application.instance = instance;
	}

}
