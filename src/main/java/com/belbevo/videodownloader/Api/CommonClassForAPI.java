/*
 * Wraps a single Retrofit client, set up with a Gson converter and an RxJava 2 call adapter,
 * behind a lazily created singleton. callTwitterApi posts the tweet id as the form field "id" to
 * the URL the caller passes. The request runs on the io scheduler, and the parsed TwitterResponse
 * or the error reaches the caller's observer on the main thread. The caller keeps the observer and
 * so decides when to dispose it.
 */
package com.belbevo.videodownloader.Api;

import android.content.Context;

import com.belbevo.videodownloader.Models.TwitterResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Calls the video APIs with Retrofit; answers reach the observer on the main thread.
 */
public class CommonClassForAPI {
    private static CommonClassForAPI instance;
    private final ApiService apiService;

    interface ApiService {
        @FormUrlEncoded
        @POST
        Observable<TwitterResponse> callTwitter(@Url String url, @Field("id") String tweetId);
    }

    private CommonClassForAPI() {
        // Every call passes a full URL, which replaces this base.
        apiService = new Retrofit.Builder()
                .baseUrl("https://twittervideodownloaderpro.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * The context argument is not used. The first call creates the client, and every later call
     * returns that same instance.
     */
    public static CommonClassForAPI getInstance(Context context) {
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        return instance;
    }

    public void callTwitterApi(DisposableObserver<TwitterResponse> observer, String url, String tweetId) {
        apiService.callTwitter(url, tweetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
