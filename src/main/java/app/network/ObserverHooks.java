/*
 * Shared static hooks that every observer here calls for subscribe, error and completion events,
 * each receiving the calling observer first; all three method bodies are empty.
 */
package app.network;

public abstract class ObserverHooks {
    public static void handleSubscribe(CloudObserver observer, io.reactivex.disposables.Disposable subscription) {
    }

    public static void handleError(CloudObserver observer, Throwable error) {
    }

    public static void handleComplete(CloudObserver observer) {
    }
}
