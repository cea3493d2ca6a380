/*
 * Kotlin Lazy holding a value fixed at construction: getValue returns it unchanged, isInitialized
 * always reports true, and toString renders it via String.valueOf.
 */
package app.core;

import java.io.Serializable;
import kotlin.Lazy;

final public class InitializedLazy implements Lazy, Serializable {
    private final Object value;

    public InitializedLazy(Object value){
        this.value = value;
    }
    @Override
    public Object getValue() {
        return value;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
