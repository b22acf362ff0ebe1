/* Stand-in for the afinal library (net.tsz.afinal): FinalHttp callback, called on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
