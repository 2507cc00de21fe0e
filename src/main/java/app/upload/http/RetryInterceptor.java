/*
 * OkHttp interceptor that re-sends a request while the response is not successful. After the first
 * attempt it retries up to maxRetry times, closing each failed response before the next call, and
 * returns the last response whether or not it succeeded.
 */
package app.upload.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类描述：重试的Interceptor
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetry = 3;//最大重试次数
    public int retryCount = 0;//重试次数

    public RetryInterceptor() {

    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        //拿到当前的Request
        Request request = chain.request();
        //拿到Response
        Response response = chain.proceed(request);
        // The counter is local, so each intercepted request gets its own retry budget. Example:
        // with maxRetry 3 and every attempt failing, four calls are made and the fourth response
        // is returned.
        int retryNum = 0;
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            // The discarded response is closed so its body and connection are released before the
            // request is sent again.
            response.close();
            response = chain.proceed(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryNum);
        }
        return response;
    }
}
