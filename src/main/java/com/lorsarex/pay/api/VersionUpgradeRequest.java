/*
 * Checks for an app upgrade by sending a version and an OS value to the api.php/version/upgrade/
 * path, handing this object, built around an updataData callback, to RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.updataData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class VersionUpgradeRequest extends ForwardingCallback<updataData> {
    public VersionUpgradeRequest(ResultCallback<updataData> callback) {
        super(callback);
    }

    /**
     * version precedes os, matching checkUpgrade's parameter order; both are sent as text
     * parts on every call.
     */
    public void checkUpgrade(String version, String os) {
        // A new service and two new parts are built on each call; neither value is checked or
        // trimmed here before the checkUpdate call is queued.
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/version/upgrade/")
                        .checkUpdate(RequestPartFactory.createTextPart(version),RequestPartFactory.createTextPart(os)));
    }
}
