/*
 * Share content that carries photo and video lists on top of the base URL, hashtag and ref fields.
 * It is assembled through a builder and can be passed as a Parcel. Both lists are written after
 * the base fields and read back in that same order.
 */
package mtp.peltevan.com.overseas.share.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class MTMediaContent extends MTShareContent {

  private final List<MTPhoto> photos;

  private final List<MTVideoContent> videos;

  public MTMediaContent(Builder builder) {
    super(builder);
    // The builder's lists are kept by reference, not copied, so later changes to them show through
    // this object.
    photos = builder.photos;
    videos = builder.videos;
  }

  public List<MTPhoto> getPhotos() {
    return photos;
  }

  public List<MTVideoContent> getVideos() {
    return videos;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // writeList writes each element with its type, so every photo and video must itself be
    // Parcelable. A null list is written as null and reads back as an empty list.
    dest.writeList(this.photos);
    dest.writeList(this.videos);
  }

  protected MTMediaContent(Parcel in) {
    super(in);
    // Fresh ArrayLists receive the elements, and the class loaders let the reader find the element
    // classes.
    this.photos = new ArrayList<>();
    in.readList(this.photos, MTPhoto.class.getClassLoader());
    this.videos = new ArrayList<>();
    in.readList(this.videos, MTVideoContent.class.getClassLoader());
  }

  public static final Creator<MTMediaContent> CREATOR = new Creator<MTMediaContent>() {
    @Override
    public MTMediaContent createFromParcel(Parcel source) {
      return new MTMediaContent(source);
    }

    @Override
    public MTMediaContent[] newArray(int size) {
      return new MTMediaContent[size];
    }
  };

  public static final class Builder extends MTShareContent.Builder<Builder> {

    private List<MTPhoto> photos;
    private List<MTVideoContent> videos;

    public Builder setPhotos(List<MTPhoto> photos) {
      this.photos = photos;
      return this;
    }

    public Builder setVideos(List<MTVideoContent> videos) {
      this.videos = videos;
      return this;
    }

    public MTMediaContent builder() {
      return new MTMediaContent(this);
    }
  }
}
