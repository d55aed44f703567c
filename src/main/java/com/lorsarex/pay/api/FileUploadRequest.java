package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

import java.io.File;

public class FileUploadRequest extends ForwardingCallback<ResultUrl> {
    public FileUploadRequest(ResultCallback<ResultUrl> callback) {
        super(callback);
    }

    /**
     * type goes as a text part and the file as a file part; both parts are built anew on each
     * call.
     */
    public void uploadFile(String type, File file) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/file/upload/")
                        .uploadFile(RequestPartFactory.createTextPart(type),RequestPartFactory.createFilePart(file)));
    }
}
