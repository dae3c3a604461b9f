/*
 * Base class for shareable content holding a content URI, a hashtag and a ref. Its generic builder
 * is extended by subclasses so that setter chains keep the subclass type. Subclasses pass their
 * builder or Parcel to super before handling their own fields, so these three fields come first in
 * the parcelled data.
 */
package mtp.peltevan.com.overseas.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MTShareContent implements Parcelable {

  private final Uri contentUrl;
  private final String hashTag;
  private final String ref;

  public MTShareContent(Builder builder) {
    contentUrl = builder.contentUrl;
    hashTag = builder.hashTag;
    ref = builder.ref;
  }

  public Uri getContentUrl() {
    return contentUrl;
  }

  public String getHashTag() {
    return hashTag;
  }

  public String getRef() {
    return ref;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here (URI, hashtag, ref) is mirrored by the Parcel constructor below.
    dest.writeParcelable(this.contentUrl, flags);
    dest.writeString(this.hashTag);
    dest.writeString(this.ref);
  }

  protected MTShareContent(Parcel in) {
    this.contentUrl = in.readParcelable(Uri.class.getClassLoader());
    this.hashTag = in.readString();
    this.ref = in.readString();
  }

  /**
   * E is the concrete builder type, and each setter returns this cast to E. For example,
   * MTLinkContent.Builder.setHashTag returns an MTLinkContent.Builder, so setQuote can follow in
   * the same chain. The cast is unchecked, so a subclass must pass its own type as E.
   */
  public static abstract class Builder<E extends Builder> {

    private Uri contentUrl;

    private String hashTag;

    private String ref;

    public E setContentUrl(final Uri contentUrl) {
      this.contentUrl = contentUrl;
      return (E) this;
    }

    public E setHashTag(final String hashTag) {
      this.hashTag = hashTag;
      return (E) this;
    }

    public E setRef(final String ref) {
      this.ref = ref;
      return (E) this;
    }
  }
}
