/*
 * Link share content that adds a quote to the base URL, hashtag and ref fields, and can be
 * marshalled through a Parcel. It is also marked as send content.
 */
package mtp.peltevan.com.overseas.share.model;

import android.os.Parcel;

public class MTLinkContent extends MTShareContent implements MTSendContent {

  private String quote;

  public String getQuote() {
    return quote;
  }

  public MTLinkContent(Builder builder) {
    super(builder);
    quote = builder.quote;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // The quote is written after the base fields, and the Parcel constructor reads it after
    // super(in), so the two orders must match.
    dest.writeString(this.quote);
  }

  protected MTLinkContent(Parcel in) {
    super(in);
    this.quote = in.readString();
  }

  public static final Creator<MTLinkContent> CREATOR = new Creator<MTLinkContent>() {
    @Override
    public MTLinkContent createFromParcel(Parcel source) {
      return new MTLinkContent(source);
    }

    @Override
    public MTLinkContent[] newArray(int size) {
      return new MTLinkContent[size];
    }
  };

  public static final class Builder extends MTShareContent.Builder<Builder> {

    private String quote;

    public Builder setQuote(String quote) {
      this.quote = quote;
      return this;
    }

    /**
     * Creates the content from this builder's current values; the quote stays null if setQuote was
     * not called.
     */
    public MTLinkContent builder() {
      return new MTLinkContent(this);
    }
  }
}
