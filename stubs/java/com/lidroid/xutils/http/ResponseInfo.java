/* Stand-in for the xUtils 2 library (com.lidroid.xutils): the answer handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
