/*
 * Sends each emitted item, cast to String, to ApiUtil.codeVerifyResult with the callback held in a
 * final field; all other observer events are forwarded to ObserverHooks.
 */
package app.network;

import com.galsato.sdk.callback.SingleCallback;
import com.galsato.sdk.network.ApiUtil;

public final class WxpayObserver implements CloudObserver {
  public final SingleCallback callback;

  public WxpayObserver(SingleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable subscription) {
    ObserverHooks.handleSubscribe(this, subscription);
  }

  /**
   * The cast is unchecked, so a non-String item raises ClassCastException, while a null item
   * reaches ApiUtil as null.
   */
  @Override
  public final void onNext(Object obj) {
    ApiUtil.codeVerifyResult(this.callback, (String)obj);
  }

  @Override
  public void onError(Throwable error) {
    ObserverHooks.handleError(this, error);
  }

  @Override
  public void onComplete() {
    ObserverHooks.handleComplete(this);
  }
}
