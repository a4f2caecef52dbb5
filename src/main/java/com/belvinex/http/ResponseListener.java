/*
 * Callbacks HttpClient invokes for body progress and the final Response.
 */
package com.belvinex.http;

/**
 * 网络请求数据响应监听类
 */
public interface ResponseListener {
    void onProgress(int totalSize, int currentSize);

    void onResponse(Response response);
}
