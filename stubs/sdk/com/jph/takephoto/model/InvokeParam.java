// Stand-in for the TakePhoto library's InvokeParam (com.jph.takephoto): one TakePhoto call held
// back by the permission check, so it can be replayed once permission is granted.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Object target;
    private final Method method;
    private final Object[] args;

    /** target: the object the call goes to (the bound TakePhotoImpl, not the proxy). */
    public InvokeParam(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
