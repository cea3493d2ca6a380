/*
 * Observer that forwards each response string to ApiUtil.reloadUserResult with its SingleCallback,
 * and routes subscription, error and completion events to the static hooks in ObserverHooks.
 */
package app.network;

import com.galsato.sdk.callback.SingleCallback;
import com.galsato.sdk.network.ApiUtil;

public final class UpdateAttrObserver implements CloudObserver {
  public final SingleCallback callback;

  public UpdateAttrObserver(SingleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable subscription) {
    ObserverHooks.handleSubscribe(this, subscription);
  }

  /**
   * One call per emitted item; because of the cast, a non-String item throws ClassCastException.
   */
  @Override
  public final void onNext(Object obj) {
    ApiUtil.reloadUserResult(this.callback, (String)obj);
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
