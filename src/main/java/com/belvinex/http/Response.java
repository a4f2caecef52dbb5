/*
 * Holds the result of HttpClient.execute: an HTTP status code or one of the negative error codes
 * below, the matching message, and a body that is a String for text-mode 200 replies and otherwise
 * stays null.
 */
package com.belvinex.http;

public class Response {
    /**
     * 网络连接引发的IOException异常
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_SERVER = -2;

    /**
     * 网络连接超时的SocketTimeoutException异常
     */
    public static final int ERROR_TIMEOUT = -3;

    /**
     *  OutOfMemoryError 内存溢出
     */
    public static final int ERROR_OUT_OF_MEMORY = -4;
    public static final int ERROR_UNKNOWN = -5;

    public static final String MSG_NETWORK_FAILED = "网络连接失败，请稍后重试";
    public static final String MSG_TIMEOUT = "网络连接超时，请稍后重试";
    public static final String MSG_SERVER_UNAVAILABLE = "服务器暂时不可用，请稍后重试";
    public static final String MSG_OUT_OF_MEMORY = "内存溢出，请重新启动应用程序";
    public static final String MSG_UNKNOWN = "未知错误，请稍后重试";


    public int statusCode;
    public String statusMessage;
    public Object body;
}
