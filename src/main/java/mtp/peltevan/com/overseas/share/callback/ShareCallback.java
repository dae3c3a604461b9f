/*
 * Reports how a Facebook share ended: success with a Sharer result, cancellation, or an error.
 */
package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface ShareCallback {
  void onSuccess(Sharer.Result result);

  void onCancel();

  void onError(FacebookException exception);
}
