/*
 * RxJava observer that passes each response string to ApiUtil.getTimestampResult with the
 * SingleCallback given at construction; subscription, error and completion are delegated to
 * ObserverHooks.
 */
package app.network;

import com.galsato.sdk.callback.SingleCallback;
import com.galsato.sdk.network.ApiUtil;

public final class VerifyCodeObserver implements CloudObserver {
  public final SingleCallback callback;

  public VerifyCodeObserver(SingleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable subscription) {
    ObserverHooks.handleSubscribe(this, subscription);
  }

  /**
   * Runs once per emitted item; the runtime cast throws ClassCastException for any item that is
   * not a String.
   */
  @Override
  public final void onNext(Object obj) {
    ApiUtil.getTimestampResult(this.callback, (String)obj);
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
