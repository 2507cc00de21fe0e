package app.net.api;

import g.b.Observable;

import n.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    @Streaming
    Observable<ResponseBody> fetchFile(@Url String url);
}
