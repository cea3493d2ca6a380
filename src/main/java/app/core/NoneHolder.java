/*
 * Stateless class whose static INSTANCE field holds one shared, eagerly created object.
 */
package app.core;

final public class NoneHolder {
    public static final NoneHolder INSTANCE = new NoneHolder();

}
