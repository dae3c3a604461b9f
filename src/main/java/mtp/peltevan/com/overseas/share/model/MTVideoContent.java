/*
 * Video share item identified only by a local URI. It has its own builder and is Parcelable, so it
 * can sit inside the media content's video list. It is also marked as send content.
 */
package mtp.peltevan.com.overseas.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MTVideoContent implements Parcelable, MTSendContent {

  private final Uri localUrl;

  public Uri getLocalUrl() {
    return localUrl;
  }

  public MTVideoContent(Builder builder) {
    localUrl = builder.localUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The URI is the only parcelled field; a null URI is written as null and reads back as null.
    dest.writeParcelable(this.localUrl, flags);
  }

  protected MTVideoContent(Parcel in) {
    this.localUrl = in.readParcelable(Uri.class.getClassLoader());
  }

  public static final Creator<MTVideoContent> CREATOR = new Creator<MTVideoContent>() {
    @Override
    public MTVideoContent createFromParcel(Parcel source) {
      return new MTVideoContent(source);
    }

    @Override
    public MTVideoContent[] newArray(int size) {
      return new MTVideoContent[size];
    }
  };

  public static final class Builder {

    private Uri localUrl;

    public Builder setLocalUrl(final Uri localUrl) {
      this.localUrl = localUrl;
      return this;
    }

    /**
     * Creates the video from the builder's URI, which stays null if setLocalUrl was not called.
     */
    public MTVideoContent builder() {
      return new MTVideoContent(this);
    }
  }
}
