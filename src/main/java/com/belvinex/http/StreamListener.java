/*
 * Receives the open stream of a successful MODE_FILE response to read before returning.
 */
package com.belvinex.http;

import java.io.InputStream;

public interface StreamListener {
    void onStream(int contentLength, InputStream inputStream);
}
