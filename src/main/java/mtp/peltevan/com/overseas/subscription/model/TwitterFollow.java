/*
 * Extends the Twitter API client for one session with a Retrofit service for checking and creating
 * follow relationships. getFollowService asks the base client to build the FollowService
 * interface. Each method returns a Call that has not yet run, and its body stays a raw
 * ResponseBody, so callers run it and parse the JSON themselves.
 */
package mtp.peltevan.com.overseas.subscription.model;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class TwitterFollow extends TwitterApiClient {

    public TwitterFollow(TwitterSession session) {
        super(session);
    }

    public FollowService getFollowService() {
        return getService(FollowService.class);
    }

    public interface FollowService {

        //检查是否已关注指定的页面
        @GET("/1.1/friendships/show.json")
        Call<ResponseBody> check(@Query("source_screen_name") String source_screen_name, @Query("target_screen_name") String target_screen_name);

        //进行关注订阅操作
        @FormUrlEncoded
        @POST("/1.1/friendships/create.json")
        Call<ResponseBody> create(@Field("screen_name") String screen_name, @Field("user_id") String user_id, @Field("follow") boolean follow);


    }

}
