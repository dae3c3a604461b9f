package com.peltevan.utils.actlifelistener;

import android.os.Bundle;

/**
 * Receives the lifecycle of the activity it is observing (see LifeAttachManager.ObserveAct).
 */
public interface ActListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
