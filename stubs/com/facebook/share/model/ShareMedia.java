/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareMedia: the common type of SharePhoto
 * and ShareVideo, the items of ShareMediaContent.
 */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareMedia {

    abstract Bundle toBundle();
}
