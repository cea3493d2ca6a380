/*
 * Narrows the RxJava Observer to Object items for the response observers in this package.
 */
package app.network;

public interface CloudObserver extends io.reactivex.Observer<Object> {
}
