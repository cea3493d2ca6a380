/*
 * Observer whose only work is in onNext, which passes each String response to
 * ApiUtil.updateUserInfoResult with the callback given at construction; every other event goes to
 * ObserverHooks.
 */
package app.network;

import com.galsato.sdk.callback.SingleCallback;
import com.galsato.sdk.network.ApiUtil;

public final class AppConfObserver implements CloudObserver {
  public final SingleCallback callback;

  public AppConfObserver(SingleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable subscription) {
    ObserverHooks.handleSubscribe(this, subscription);
  }

  /**
   * The cast is unchecked at compile time, so a non-String item fails only at runtime with
   * ClassCastException.
   */
  @Override
  public final void onNext(Object obj) {
    ApiUtil.updateUserInfoResult(this.callback, (String)obj);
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
