/*
 * Immutable photo description for sharing: an optional bitmap, an image URI, a user-generated flag
 * and a caption. A builder collects the values, and builder() copies them into final fields. The
 * object can also travel through a Parcel, where its fields are written and read one by one in a
 * fixed order.
 */
package mtp.peltevan.com.overseas.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MTPhoto implements Parcelable {

  private final Bitmap bitmap;
  private final Uri imageUrl;
  private final boolean userGenerated;
  private final String caption;

  public MTPhoto(Builder builder) {
    bitmap = builder.bitmap;
    imageUrl = builder.imageUrl;
    userGenerated = builder.userGenerated;
    caption = builder.caption;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  public boolean isUserGenerated() {
    return userGenerated;
  }

  public String getCaption() {
    return caption;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Bitmap and Uri are both Parcelable, so writeParcelable stores the class name along with the
    // data. A null field is written as a null marker and reads back as null.
    dest.writeParcelable(this.bitmap, flags);
    dest.writeParcelable(this.imageUrl, flags);
    // The flag is stored as one byte, 1 for true and 0 for false. The constructor below treats any
    // non-zero byte as true.
    dest.writeByte(this.userGenerated ? (byte) 1 : (byte) 0);
    dest.writeString(this.caption);
  }

  protected MTPhoto(Parcel in) {
    // Reads must follow the write order exactly: bitmap, URI, flag, then caption.
    this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
    this.userGenerated = in.readByte() != 0;
    this.caption = in.readString();
  }

  public static final Creator<MTPhoto> CREATOR = new Creator<MTPhoto>() {
    @Override
    public MTPhoto createFromParcel(Parcel source) {
      return new MTPhoto(source);
    }

    @Override
    public MTPhoto[] newArray(int size) {
      return new MTPhoto[size];
    }
  };

  public static final class Builder {

    private Bitmap bitmap;
    private Uri imageUrl;
    /**
     * Stays false when setUserGenerated is not called.
     */
    private boolean userGenerated;
    private String caption;

    public Builder setBitmap(final Bitmap bitmap) {
      this.bitmap = bitmap;
      return this;
    }

    public Builder setImageUrl(final Uri imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public Builder setUserGenerated(final boolean userGenerated) {
      this.userGenerated = userGenerated;
      return this;
    }

    public Builder setCaption(final String caption) {
      this.caption = caption;
      return this;
    }

    public MTPhoto builder() {
      return new MTPhoto(this);
    }
  }
}
