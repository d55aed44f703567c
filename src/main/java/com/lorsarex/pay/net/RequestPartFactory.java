/*
 * Builds OkHttp request bodies and multipart parts for uploads: plain text bodies, a file part,
 * and named text form fields.
 */
package com.lorsarex.pay.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestPartFactory {
    public static RequestBody createTextPart(String content) {
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    public static MultipartBody.Part createFilePart(File file) {
        RequestBody pic = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The form field name is always file, the filename is the file's own name, and the type is
        // the generic octet-stream.
        return MultipartBody.Part.createFormData("file", file.getName(), pic);
    }

    public static MultipartBody.Part createFormPart(String name, String value) {
        // A null filename makes this a plain form field rather than a file part.
        return MultipartBody.Part.createFormData(name, null, RequestBody.create(MediaType.parse("text/plain"), value));
    }
}
