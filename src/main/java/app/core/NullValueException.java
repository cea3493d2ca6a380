/*
 * NullPointerException subclass that passes an optional detail message to its parent.
 */
package app.core;

public class NullValueException extends NullPointerException {
    public NullValueException() {
        super();
    }

    public NullValueException(String s) {
        super(s);
    }
}
