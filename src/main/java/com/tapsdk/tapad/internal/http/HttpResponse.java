package com.tapsdk.tapad.internal.http;

/**
 * The JSON envelope of the material service's replies.
 */
public class HttpResponse<T> {
    public T data;
}
