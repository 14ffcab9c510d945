package com.tapsdk.tapad.internal.http.exception;

/**
 * An HTTP reply that is not a success.
 */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String message) {
        super(code + " " + message);
        this.code = code;
    }
}
