package app.core;

public abstract class PairsKt {
    /**
     * Wraps the two arguments in an EvalResult, in the given order.
     */
    public static final EvalResult pairOf(Object first, Object second){
        return new EvalResult(first, second);
    }
}
