package app.core;

public abstract class PairsKt {
    /**
     * Wraps the two arguments in a kotlin.Pair, in the given order.
     */
    public static final kotlin.Pair pairOf(Object first, Object second){
        return new kotlin.Pair(first, second);
    }
}
