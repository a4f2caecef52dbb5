/*
 * Runs HTTP requests over HttpURLConnection, either synchronously through execute or
 * asynchronously through enqueue. enqueue puts requests into a pending list sorted by priority,
 * served by up to three worker threads. A worker takes the head of the list under the client's
 * monitor and calls execute outside it; when the list is empty it waits up to three minutes and
 * leaves the pool if it wakes to nothing. execute builds the URL or body from the request's params
 * and files and merges default, shared and per-request headers. It reads a 200 body into a string,
 * a stream listener or a file according to the request mode, and makes a second attempt when an
 * exception or out-of-memory error is thrown. After the last attempt it can write a trace log,
 * then passes the Response to the request's listener and returns it.
 */
package com.belvinex.http;

import android.text.TextUtils;

import com.belvinex.image.AppConfig;
import com.belvinex.image.AppLogger;
import com.belvinex.image.AppUtil;
import com.belvinex.image.IoUtil;
import com.belvinex.image.StringPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 基于 HttpURLConnection 的网络请求，异步、同步两种方式，
 * 同时支持一般网络数据请求、文本、字节、文件流等;
 *
 * 自带优先级调度、请求错误重做
 */
public class HttpClient {
    // 默认连接超时时间
    public static int connectTimeout = 20000;
    // 默认读取超时时间
    public static int readTimeout = 20000;
    // 默认错误重发次数
    private static final int MAX_ATTEMPTS = 2;
    // 默认最大线程数
    private static final int MAX_THREADS = 3;
    // multipart 分隔符
    private static final String BOUNDARY = "---------------------------7da2137580612";
    // 线程等待时间
    private static final int IDLE_WAIT_MS = 180000;

    private static final String TAG = HttpClient.class.getSimpleName();
    /**
     * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
     * calls still produce a single instance.
     */
    private static HttpClient instance;

    /**
     * Shared headers built on the first getCommonHeaders call and merged into the request's
     * headers on each execute attempt.
     */
    private HashMap<String, String> commonHeaders;

    /**
     * Workers test this only at the top of their loop, so a worker that is waiting or executing
     * finishes that step before it sees the change.
     */
    private volatile boolean running = true;
    /**
     * Live worker threads; enqueue adds to it up to MAX_THREADS and a worker removes itself when
     * it finds no pending work, both while holding this client's monitor.
     */
    private ArrayList<RequestWorker> workers = new ArrayList<RequestWorker>();
    /**
     * Requests waiting for a worker, kept sorted by HttpRequest.compareTo, so the lowest priority
     * value is taken first; PRIORITY_URGENT 98 runs before PRIORITY_DEFAULT 100.
     */
    private ArrayList<HttpRequest> pending = new ArrayList<HttpRequest>();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * 线程入队(异步调用)
     * @param request
     */
    public synchronized void enqueue(HttpRequest request) {
        // The whole method holds the same monitor the workers lock, so adding, sorting, starting a
        // worker and notifyAll happen as one step from their point of view.
        pending.add(request);
        // Collections.sort is stable, so requests of equal priority keep the order in which they
        // were enqueued.
        Collections.sort(pending);

        if (workers.size() < MAX_THREADS) {
            RequestWorker worker = new RequestWorker();
            worker.start();
            workers.add(worker);
        }
        // 线程唤醒
        this.notifyAll();
    }

    /**
     * Runs the request on the calling thread and returns the body, or an empty string for any
     * status other than 200, including the negative codes set when exceptions end the attempts.
     */
    public String executeForString(HttpRequest request) {
        String data = "";
        StringBuilder builder = new StringBuilder();
        // Sets the mode on the caller's request object; execute decodes MODE_BINARY with
        // request.charset in the same way as MODE_TEXT.
        request.mode = HttpRequest.MODE_BINARY;
        Response response = execute(request);
        if (response.statusCode == 200) {
            data = (String) response.body;
            builder.append(data);
        } else {
            AppLogger.error(TAG, "execute request fail[" + response.statusCode + "]: " + request.url);
        }
        return builder.toString();
    }

    /**
     * 同步执行
     * @param request
     * @return
     */
    public Response execute(HttpRequest request) {
        // Each loop pass is one attempt. A finished exchange breaks out whatever its status code.
        // An exception or OutOfMemoryError counts an attempt and loops again, so at most
        // MAX_ATTEMPTS (2) tries are made and the last failure's code and message are kept.
        Response response = null;
        HttpURLConnection connect = null;
        InputStream is = null;
        int attempt = 0;

        String url = null;
        // 网络请求与错误重发
        while (attempt < MAX_ATTEMPTS) {
            // 失败参数重置
            is = null;
            // A new Response for each attempt, so fields set during a failed attempt do not carry
            // into the next one.
            response = new Response();

            try {
                String queryString = request.buildQueryString();
                // Any attached file turns the request into a multipart POST; this overwrites
                // request.method on the caller's object.
                boolean multipart = request.getFiles().size() > 0;
                request.method = multipart ? "POST" : request.method;
                // url is reset from request.url on every attempt so the query string is not
                // appended a second time on retry.
                url = request.url;
                // GET
                if (request.method.toUpperCase().equals("GET") && queryString != null) {
                    if (url.indexOf("?") > -1) {
                        url = new StringBuilder(url).append("&").append(queryString).toString();
                    } else {
                        url = new StringBuilder(url).append("?").append(queryString).toString();
                    }
                }

                // 获取连接
                URL urlCon = new URL(url);
                connect = (HttpURLConnection) urlCon.openConnection();

                // 相关参数设置
                connect.setConnectTimeout(connectTimeout);
                connect.setReadTimeout(readTimeout);
                connect.setRequestMethod(request.method);
                connect.setDoInput(true);
                // Headers are layered: the Content-Type and Accept defaults, then the common
                // headers, then the request's own; each later putAll overrides earlier keys.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (multipart) {
                    headers.put("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                } else {
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                }
                headers.put("Accept", "*/*");
                headers.putAll(getCommonHeaders());
                headers.putAll(request.getHeaders());
                // The merged set is written back into the request so the trace log below prints
                // the headers actually sent.
                request.getHeaders().putAll(headers);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connect.addRequestProperty(header.getKey(), header.getValue());
                }

                // POST
                if (multipart) {
                    // setDoOutput has to come before writeMultipartBody calls getOutputStream.
                    connect.setDoOutput(true);
                    connect.setUseCaches(false);
                    writeMultipartBody(connect, request);
                } else {
                    // A plain POST sends the URL-encoded params as a UTF-8 body; a GET already
                    // carries them in the URL, and other methods send no params.
                    if (request.method.toUpperCase().equals("POST") && queryString != null) {
                        connect.setDoOutput(true);
                        OutputStream os = connect.getOutputStream();
                        os.write(queryString.getBytes("utf-8"));
                    }
                }

                // 返回结果获取
                response.statusCode = connect.getResponseCode();
                response.statusMessage = connect.getResponseMessage();
                // Only a 200 reads the body; other statuses are logged and still end the loop
                // without a retry, leaving body null.
                if (response.statusCode == 200) {
                    is = connect.getInputStream();
                    // Wrapping a gzip-encoded stream means the copy and the listeners see
                    // decompressed bytes.
                    String encoding = connect.getHeaderField("Content-Encoding");// 解压缩
                    if ("gzip".equals(encoding)) {
                        is = new GZIPInputStream(is);
                    }

                    // 包内容长度
                    int contentLength = -1;
                    // contentLength stays -1 when the header is absent, which turns off progress
                    // callbacks in copyStream; a non-numeric value throws and ends the attempt as
                    // ERROR_UNKNOWN.
                    String length = connect.getHeaderField("Content-Length");
                    if (length != null) {
                        contentLength = Integer.parseInt(length);
                    }

                    // MODE_TEXT and MODE_BINARY both buffer the whole body in memory before
                    // decoding it with request.charset, so body is a String in either mode.
                    if (request.mode == HttpRequest.MODE_TEXT) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        copyStream(is, baos, contentLength, request.responseListener);// 进度监听
                        response.body = new String(baos.toByteArray(), request.charset);
                    } else if (request.mode == HttpRequest.MODE_BINARY) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        copyStream(is, baos, contentLength, request.responseListener);
                        response.body = new String(baos.toByteArray(), request.charset);
                    } else if (request.mode == HttpRequest.MODE_FILE) {
                        // With a streamListener the open stream is handed over and must be
                        // consumed before onStream returns, because the finally block closes it.
                        // Otherwise the body is copied to filePath, and with neither set it is
                        // left unread.
                        if (request.streamListener != null) {
                            request.streamListener.onStream(contentLength, is);
                        } else {
                            if (request.filePath != null) {
                                File file = new File(request.filePath);
                                // An existing file is deleted and a missing one is created;
                                // FileOutputStream then opens it fresh, so no earlier content
                                // remains.
                                if (file.exists()) {
                                    file.delete();
                                } else {
                                    file.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(file);
                                try {
                                    copyStream(is, fos, contentLength, request.responseListener);
                                } finally {
                                    fos.close();
                                }
                            }
                        }

                    }
                } else {
                    AppLogger.error(TAG, "execute request fail[" + response.statusCode + "]: " + request.url);
                }

                break;
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so it has to be caught
                // first to get its own ERROR_TIMEOUT code.
                attempt++;
                response.statusCode = Response.ERROR_TIMEOUT;
                response.statusMessage = Response.MSG_TIMEOUT;
                AppLogger.debug(TAG, "requesting " + url);
                AppLogger.errorWithThrowable(TAG, e);
            } catch (IOException e) {
                attempt++;
                response.statusCode = Response.ERROR_NETWORK;
                response.statusMessage = Response.MSG_NETWORK_FAILED;
                AppLogger.debug(TAG, "requesting " + url);
                AppLogger.errorWithThrowable(TAG, e);
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError lets a body too large to buffer end as
                // ERROR_OUT_OF_MEMORY (-4) instead of ending the worker thread.
                attempt++;
                response.statusCode = Response.ERROR_OUT_OF_MEMORY;
                response.statusMessage = Response.MSG_OUT_OF_MEMORY;
                AppLogger.debug(TAG, "requesting " + url);
                AppLogger.errorWithThrowable(TAG, e);
            } catch (Exception e) {
                attempt++;
                response.statusCode = Response.ERROR_UNKNOWN;
                response.statusMessage = Response.MSG_UNKNOWN;
                AppLogger.debug(TAG, "requesting " + url);
                AppLogger.errorWithThrowable(TAG, e);
            } finally {
                // The connection and stream are released after each attempt; connect keeps its
                // last value and is read again by the trace code below.
                try {
                    if (connect != null) {
                        connect.disconnect();
                    }
                    IoUtil.close(is);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        // 请求跟踪日志
        try {
            // Tracing and the listener callback run once, after the final attempt. Only codes
            // above zero, meaning the server replied, are traced, so failures with negative codes
            // are not logged here.
            Object body = response.body;
            if (AppConfig.traceEnabled && response.statusCode > 0) {
                try {
                    // Replies other than 200 are logged at error level and the rest at debug
                    // level, through logLine.
                    boolean isErrorTrace =  response.statusCode != 200;
                    String tag = "ApiTracer[" + System.currentTimeMillis() + "]";
                    if (request.mode == HttpRequest.MODE_FILE) {
                        tag = "ResourceTracer[" + System.currentTimeMillis() + "]";
                    }

                    logLine(tag, request.method + " " + url, isErrorTrace);
                    // A second line shows the URL percent-decoded, for readability.
                    logLine(tag, request.method + " (formatted)" + URLDecoder.decode(url, "UTF-8"), isErrorTrace);

                    if (request.getHeaders() != null) {
                        // The value of the "token" header is replaced with asterisks in the log.
                        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                            // 不输出 token 明文
                            String value = "token".equals(header.getKey()) ? "******" : header.getValue();
                            logLine(tag, header.getKey() + ": " + value, isErrorTrace);
                        }
                    }

                    if (request.method.toUpperCase().equals("POST")) {
                        logLine(tag, " ", isErrorTrace);
                        // Params are rebuilt for the log; for a multipart POST this shows the text
                        // params only, not the file contents.
                        logLine(tag, request.buildQueryString(), isErrorTrace);
                    }
                    logLine(tag, "==================================", isErrorTrace);
                    logLine(tag, "HTTP/1.1 " + response.statusCode + " " + response.statusMessage, isErrorTrace);

                    // 响应头显示
                    Map<String, List<String>> headers = connect.getHeaderFields();
                    // HttpURLConnection reports the status line under a null key; the empty-key
                    // check skips it so only named headers are printed.
                    if (headers != null) {
                        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                            if (!TextUtils.isEmpty(header.getKey())) {
                                for (String value : header.getValue()) {
                                    logLine(tag, header.getKey() + ": " + value, isErrorTrace);
                                }
                            }
                        }
                    }

                    if (request.mode == HttpRequest.MODE_TEXT || request.mode == HttpRequest.MODE_BINARY) {
                        // Text bodies are logged after AppUtil.unescapeUnicode; file-mode
                        // responses log only the target path, if any.
                        logLine(tag, "response(formatted): " + AppUtil.unescapeUnicode(String.valueOf(body)), isErrorTrace);
                    } else {
                        logLine(tag, "response: [resource" + (request.filePath != null ? ", file to: " + request.filePath : "") + "]", isErrorTrace);
                    }
                    AppLogger.debug(tag, "---------------------------------------------------------------------------------------");
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, e);
                }
            }

            // Called for success and failure alike, on the thread running execute, which is a
            // worker thread for enqueued requests.
            if (request.responseListener != null) {
                request.responseListener.onResponse(response);
            }
        } catch (Exception e) {
            // An exception from tracing or from the listener is logged and dropped so the Response
            // is still returned.
            AppLogger.errorWithThrowable(TAG, e);
        }

        return response;
    }


    /**
     * 写入 multipart 请求体
     * @param connect
     * @param request
     * @throws IOException
     */
    private void writeMultipartBody(HttpURLConnection connect, HttpRequest request) throws IOException {
        // Body layout: one part per text param, then one part per file with its bytes streamed in
        // 128-byte chunks, then the closing boundary. For param a=1 the part is "--" + BOUNDARY,
        // CRLF, the Content-Disposition line naming "a", a blank line, "1", CRLF.
        OutputStream os = connect.getOutputStream();
        StringBuilder sb = new StringBuilder();

        final String newLine = "\r\n";
        final String doubleHyphen = "--";

        // add params
        for (StringPair param : request.getParams()) {
            sb.append(doubleHyphen).append(BOUNDARY).append(newLine);
            sb.append("Content-Disposition: form-data; name=\"" + param.key + "\"" + newLine + newLine);
            sb.append(param.value);
            sb.append(newLine);
        }
        // All text parts are written together as UTF-8 before the first file part.
        os.write(sb.toString().getBytes("UTF-8"));

        // add files
        for (FormFile file : request.getFiles()) {
            if (TextUtils.isEmpty(file.fileName)) {
                // A missing fileName is taken from the path after its last '/', so
                // "/data/x/pic.jpg" gives "pic.jpg"; this changes the caller's FormFile.
                file.fileName = file.path.substring(file.path.lastIndexOf("/") + 1);
            }

            // setLength(0) clears the params already written so the builder can be reused for this
            // part's header.
            sb.setLength(0);
            sb.append(doubleHyphen).append(BOUNDARY).append(newLine);
            sb.append("Content-Disposition: form-data;name=\"" + file.name + "\";filename=\"" + file.fileName + "\"" + newLine);
            sb.append("Content-Type: " + file.contentType + newLine + newLine);
            os.write(sb.toString().getBytes("UTF-8"));

            byte[] bytes = new byte[128];
            int len;
            FileInputStream fis = new FileInputStream(file.path);
            try {
                while ((len = fis.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                }
            } finally {
                fis.close();
            }
            // CRLF ends the file's bytes before the next boundary line or the closing boundary.
            os.write(newLine.getBytes("UTF-8"));
        }

        // end
        os.write((doubleHyphen + BOUNDARY + doubleHyphen).getBytes("UTF-8"));
    }

    /**
     * Sends one trace line to the error or debug log under the given tag.
     */
    private void logLine(String logCategory, String message, boolean isError) {
        if (isError) {
            AppLogger.error(logCategory, message);
        } else {
            AppLogger.debug(logCategory, message);
        }
    }

    /**
     * 写入响应
     * @param is
     * @param os
     * @param contentLength
     * @param listener
     * @throws IOException
     */
    private void copyStream(InputStream is, OutputStream os, int contentLength, ResponseListener listener) throws IOException {
        // Copies in 512-byte chunks until end of stream, reporting cumulative bytes only when the
        // length is known. With contentLength 1200 and full reads, progress is 512, 1024, then
        // 1200. Neither stream is closed here.
        int totalSize = 0;
        byte[] bytes = new byte[512];
        int len;
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
            totalSize += len;
            if (contentLength > -1) {
                if (listener != null) {
                    listener.onProgress(contentLength, totalSize);
                }
            }
        }
    }


    /**
     * 获取通用请求头 (首次调用时创建，token 每次更新)
     * @return
     */
    private synchronized HashMap<String, String> getCommonHeaders() {
        // The fixed values are read from AppConfig on the first call only, while the token is read
        // again on every call. The method is synchronized so concurrent execute calls build and
        // update one map.
        if (commonHeaders == null) {
            commonHeaders = new HashMap<String, String>();
            commonHeaders.put("platform", AppConfig.platform);
            commonHeaders.put("channel", AppConfig.channel);
            commonHeaders.put("versionName", AppConfig.versionName);
            commonHeaders.put("installId", AppConfig.installId);
            commonHeaders.put("agent", AppConfig.agent);
        }
        if (!TextUtils.isEmpty(AppConfig.token)) {
            commonHeaders.put("token", AppConfig.token);
        }
        return commonHeaders;
    }

    public void stop() {
        // Workers notice this only at their next loop check, after the current request or wait of
        // up to IDLE_WAIT_MS ends.
        running = false;
    }

    /**
     * 请求工作者
     */
    private class RequestWorker extends Thread {
        /**
         * Each pass takes the head of the queue under the client's monitor or waits for enqueue's
         * notifyAll, then runs execute outside the lock so other workers and enqueue are not
         * blocked.
         */
        @Override
        public void run() {
            HttpRequest request = null;

            while (running) {
                request = null;
                try {
                    synchronized(HttpClient.this) {
                        // 判断是否有待定请求任务
                        if (pending.size() > 0) {
                            request = pending.remove(0);
                        } else {
                            // wait releases the monitor so enqueue can add work; a timeout after
                            // IDLE_WAIT_MS (three minutes), an interrupt or a spurious wake-up
                            // returns with request still null.
                            HttpClient.this.wait(IDLE_WAIT_MS);
                        }
                    }
                } catch (InterruptedException e) {

                }

                if (request != null) {
                    execute(request);
                } else {
                    // Emptiness is checked again under the lock, so a request enqueued after the
                    // wait ended is picked up on the next pass instead of this worker exiting.
                    // Otherwise the worker removes itself, which lets enqueue start a new one
                    // later.
                    synchronized(HttpClient.this) {
                        if (pending.isEmpty()) {
                            workers.remove(this);
                            break;
                        }
                    }
                }
            }
        }
    }

}
