/*
 * Makes onProgress a no-op so subclasses need only implement onResponse.
 */
package com.belvinex.http;

public abstract class ResponseListenerAdapter implements ResponseListener {
    @Override
    public void onProgress(int totalSize, int currentSize) {

    }
}
