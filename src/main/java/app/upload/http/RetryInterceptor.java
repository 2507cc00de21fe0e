package app.upload.http;

import android.util.Log;

import java.io.IOException;

import n.H;
import n.O;
import n.U;

/**
 * 类描述：重试的Interceptor
 */
public class RetryInterceptor implements H {
    public int maxRetry = 3;//最大重试次数
    public int retryCount = 0;//重试次数

    public RetryInterceptor() {

    }


    @Override
    public U intercept(a_2 chain) throws IOException {
        //拿到当前的Request
        O request = chain.request();
        //拿到Response
        U response = chain.a(request);
        while (!response.y() && retryCount < maxRetry) {
            retryCount++;
            response = chain.a(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryCount);
        }
        return response;
    }
}
