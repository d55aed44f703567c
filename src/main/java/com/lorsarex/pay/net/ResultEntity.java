/*
 * Holds a response's ResultInfo status and its typed data. RequestManager checks
 * getResult().getCode() before it passes getData() to onSuccess.
 */
package com.lorsarex.pay.net;

import com.lorsarex.pay.bean.ResultInfo;

public class ResultEntity<T> {
    private ResultInfo result;

    @Override
    public String toString() {
        return "ResultEntity{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    public ResultInfo getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    private T data;
}
