/*
 * Describes one HTTP call for HttpClient: URL, method, response mode, charset, listeners, headers,
 * ordered params and attached files. Params are turned into a URL-encoded query string, and
 * requests compare by priority number so HttpClient's pending list puts lower numbers first.
 */
package com.belvinex.http;

import com.belvinex.image.AppConfig;
import com.belvinex.image.StringPair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequest implements Comparable {
    /**
     * The mode chooses how HttpClient stores a 200 body: TEXT and BINARY decode it into a String,
     * and FILE hands it to streamListener or writes it to filePath.
     */
    public static final int MODE_TEXT = 0;
    public static final int MODE_BINARY = 1;
    public static final int MODE_FILE = 2;

    /**
     * A smaller value is dispatched earlier: URGENT 98 sorts ahead of HIGH 99, which sorts ahead
     * of DEFAULT 100.
     */
    public static final int PRIORITY_URGENT = 98;
    public static final int PRIORITY_HIGH = 99;
    public static final int PRIORITY_DEFAULT = 100;

    public String url = AppConfig.apiUrl;
    public String method = "POST";
    public int priority = PRIORITY_DEFAULT;
    public int mode = MODE_TEXT;       // 加载模式
    public String charset = "UTF-8";
    public String filePath;            // MODE_FILE 模式下文件存储路径
    public StreamListener streamListener;
    public ResponseListener responseListener;

    private HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Kept as a list so repeated keys and their order survive into both the query string and the
     * multipart parts.
     */
    private ArrayList<StringPair> params = new ArrayList<StringPair>();
    private ArrayList<FormFile> files = new ArrayList<FormFile>();

    @Override
    public int compareTo(Object another) {
        return comparePriority((HttpRequest) another);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addParam(String key, String value) {
        params.add(new StringPair(key, value));
    }

    public void addFile(FormFile file) {
        files.add(file);
    }

    /**
     * Returns the live map, which HttpClient overwrites with the merged headers during execute.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public ArrayList<StringPair> getParams() {
        return params;
    }

    public ArrayList<FormFile> getFiles() {
        return files;
    }

    /**
     * 构造请求参数
     * @return
     * @throws UnsupportedEncodingException
     */
    public String buildQueryString() throws UnsupportedEncodingException {
        // Values are URL-encoded as UTF-8 and a null value becomes empty; keys are used as given.
        // Params a="x y" and b=null give "a=x+y&b=", and no params give "", not null.
        String result = "";
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (StringPair param : params) {
                String enCodeStr = param.value == null ? "" : URLEncoder.encode(param.value, "utf-8");
                String queryStringPair = param.key + '=' + enCodeStr + '&';

                sb.append(queryStringPair);
            }

            if (sb.length() > 0) {
                // delete last '&'
                sb.deleteCharAt(sb.length() - 1);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 请求优先级比较
     * @param other
     * @return
     */
    public int comparePriority(HttpRequest other) {
        // Negative when this request has the smaller priority value: 98 - 100 = -2, so an urgent
        // request sorts ahead of a default one.
        return this.priority - other.priority;
    }
}
