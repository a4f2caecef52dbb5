/*
 * One multipart upload part: field name, file name, local path and content type.
 */
package com.belvinex.http;

public class FormFile {
    public String name;
    public String fileName;
    public String path;
    public String contentType;
}
