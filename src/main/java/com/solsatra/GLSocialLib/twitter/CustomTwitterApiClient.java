package com.solsatra.GLSocialLib.twitter;

import com.google.gson.y;
import com.twitter.sdk.android.core.a.s;
import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.w;

import retrofit.http.Query;

public class CustomTwitterApiClient extends p {
    public CustomTwitterApiClient(w session) {
        super(session);
    }

    /**
     * Each endpoint returns void and hands its result to the last parameter, so every call is
     * asynchronous.
     */
    interface CustomService {
        @retrofit.http.GET("/1.1/users/show.json")
        void GetUser(@Query("user_id") Long userId, @Query("include_entities") Boolean includeEntities, e<s> callback);

        @retrofit.http.GET("/1.1/friends/ids.json")
        void GetFriendsIds(@Query("user_id") Long userId, @Query("cursor") Long cursor, e<y> callback);

        @retrofit.http.GET("/1.1/users/lookup.json")
        void GetFriendsData(@Query("user_id") String userIds, @Query("include_entities") Boolean includeEntities, e<com.google.gson.s> callback);
    }

    public void fetchFriendsIds(long uid, long cursor, e<y> callback)
    {
        a(CustomService.class).GetFriendsIds(uid, cursor, callback);
    }

    public void fetchUser(long userId, e<s> callback)
    {
        a(CustomService.class).GetUser(userId, false, callback);
    }

    /**
     * userIds is sent unchanged as one user_id query value, and entities are always excluded.
     */
    public void fetchFriendsData(String userIds, e<com.google.gson.s> callback)
    {
        a(CustomService.class).GetFriendsData(userIds, false, callback);
    }
}
