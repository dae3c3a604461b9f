/*
 * Reports how a Facebook send ended: success with a Sharer result, cancellation, or an error.
 */
package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface SendCallback {
  void onSuccess(Sharer.Result result);

  void onCancel();

  void onError(FacebookException exception);
}
