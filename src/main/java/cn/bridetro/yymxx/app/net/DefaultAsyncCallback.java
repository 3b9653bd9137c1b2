package cn.bridetro.yymxx.app.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 请求回调，由调用的页面实现 onSuccess / onFailure
 */
public abstract class DefaultAsyncCallback extends AsyncHttpResponseHandler {
}
