/*
 * Reports a Facebook like result: the new state as an int, or an error.
 */
package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;

public interface LikeCallback {
  void onSuccess(int currentState);

  void onError(FacebookException exception);

}
