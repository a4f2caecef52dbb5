/*
 * Moves ResponseListener callbacks from the thread running the request onto this Handler's Looper,
 * packing progress into the message args and the Response into obj. Subclasses implement
 * handleResponse and may override handleProgress; handleMessage is final so the dispatch stays
 * fixed.
 */
package com.belvinex.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 基于 Handler 的响应监听基类
 */
public abstract class ResponseHandler extends Handler implements ResponseListener {
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_RESPONSE = 2;

    /**
     * Binds to the Looper of the thread that constructs it, so it must be created on a thread that
     * has one, such as the main thread.
     */
    public ResponseHandler() {
        super();
    }

    public ResponseHandler(Looper looper) {
        super(looper);
    }

    /**
     * 消息处理
     * @param msg
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                handleProgress(msg.arg1, msg.arg2);
                break;
            case MSG_RESPONSE:
                handleResponse((Response) msg.obj);
                break;
        }
    }

    @Override
    public void onProgress(int totalSize, int currentSize) {
        sendMessage(obtainMessage(MSG_PROGRESS, totalSize, currentSize));
    }

    @Override
    public void onResponse(Response response) {
        sendMessage(obtainMessage(MSG_RESPONSE, response));
    }

    public void handleProgress(int totalSize, int currentSize) {}

    public abstract void handleResponse(Response response);
}
