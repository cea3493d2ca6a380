/*
 * Stateless class with a shared INSTANCE; toString always returns the string kotlin.Unit.
 */
package app.core;

public final class Unit {
    public static final Unit INSTANCE = new Unit();
    @Override
    public String toString(){
        return "kotlin.Unit";
    }
}
