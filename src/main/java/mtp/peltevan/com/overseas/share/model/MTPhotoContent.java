/*
 * Mutable photo list holder marked as send content; unlike its siblings it is not Parcelable.
 */
package mtp.peltevan.com.overseas.share.model;

import java.util.List;

public class MTPhotoContent implements MTSendContent{

  private List<MTPhoto> photos;

  public List<MTPhoto> getPhotos() {
    return photos;
  }

  public void setPhotos(List<MTPhoto> photos) {
    this.photos = photos;
  }
}
