/*
 * Extends the Twitter SDK's API client with three Retrofit GET endpoints: one user's profile, a
 * page of followed-account ids, and a batch profile lookup by ids. Each public fetch method builds
 * the endpoint interface through getService and forwards its arguments, so results arrive
 * asynchronously through the given Callback; include_entities is always sent as false.
 */
package com.solsatra.GLSocialLib.twitter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import retrofit.http.GET;
import retrofit.http.Query;

public class CustomTwitterApiClient extends TwitterApiClient {
    public CustomTwitterApiClient(TwitterSession session) {
        super(session);
    }

    interface CustomService {
        @GET("/1.1/users/show.json")
        void GetUser(@Query("user_id") Long userId, @Query("include_entities") Boolean includeEntities, Callback<User> callback);

        @GET("/1.1/friends/ids.json")
        void GetFriendsIds(@Query("user_id") Long userId, @Query("cursor") Long cursor, Callback<JsonObject> callback);

        @GET("/1.1/users/lookup.json")
        void GetFriendsData(@Query("user_id") String userIds, @Query("include_entities") Boolean includeEntities, Callback<JsonArray> callback);
    }

    /**
     * cursor selects which page of ids the endpoint returns and is passed through unchanged.
     */
    public void fetchFriendsIds(long uid, long cursor, Callback<JsonObject> callback)
    {
        getService(CustomService.class).GetFriendsIds(uid, cursor, callback);
    }

    public void fetchUser(long userId, Callback<User> callback)
    {
        getService(CustomService.class).GetUser(userId, false, callback);
    }

    /**
     * userIds goes out as one user_id parameter, so a caller wanting several profiles joins the
     * ids into that single string itself.
     */
    public void fetchFriendsData(String userIds, Callback<JsonArray> callback)
    {
        getService(CustomService.class).GetFriendsData(userIds, false, callback);
    }
}
