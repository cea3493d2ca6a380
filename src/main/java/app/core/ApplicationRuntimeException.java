/*
 * Unchecked exception type whose four constructors forward whatever message and cause they receive
 * to RuntimeException, adding no fields or behavior.
 */
package app.core;

public final class ApplicationRuntimeException extends RuntimeException{
    public ApplicationRuntimeException(){
        super();
    }

    public ApplicationRuntimeException(String message){
        super(message);
    }

    public ApplicationRuntimeException(String message, Throwable throwable){
        super(message, throwable);
    }

    public ApplicationRuntimeException(Throwable throwable){
        super(throwable);
    }
}
