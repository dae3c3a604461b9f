/*
 * Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in Facebook user's id, name and
 * picture. LoginManager sets the current one from the login screen's result (LoginManager
 * .EXTRA_USER_ID, EXTRA_NAME, EXTRA_PICTURE_URL) before it reports success, and clears it on
 * logOut().
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static volatile Profile currentProfile;

    private final String id;
    private final String name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picture the login screen handed back, asked for at the given size (as width and height
     * query parameters, the way Facebook's picture address takes them). Never null: with no
     * picture handed back, the user's picture address is made from the user id, on this machine,
     * where nothing serves it (an image loader keeps its placeholder).
     */
    public Uri getProfilePictureUri(int width, int height) {
        Uri picture = pictureUri != null ? pictureUri : Uri.parse("http://localhost/" + Uri.encode(id) + "/picture");
        return picture.buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
