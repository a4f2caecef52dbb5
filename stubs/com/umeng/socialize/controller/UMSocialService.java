// Local stand-in for the Umeng social SDK: signs in without a network (a uid kept per platform in the prefs
// "umeng_social", a new token each time), keeps the share contents and the share board state.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.a.a_2;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMShareBoardListener;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.t;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    static final int STATUS_OK = 200;
    static final int STATUS_NOT_AUTHORIZED = 401;

    final String descriptor;
    final ServiceConfig config = new ServiceConfig();
    /** Tokens of the platforms signed in with this service. */
    final Map<g, String> tokens = new EnumMap<g, String>(g.class);
    /** The last content set for each platform. */
    public final Map<g, ShareContent> shareContents = new EnumMap<g, ShareContent>(g.class);
    public boolean boardShowing;
    UMShareBoardListener boardListener;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public ServiceConfig b() {
        return config;
    }

    /** Sign-in: needs the platform's handler (t.i()); answers with "uid" and "access_token". */
    public void a(Context context, g platform, UMAuthListener listener) {
        // Unlike the SDK, which answers after the user acts in the platform's app or page, every
        // callback here runs before this method returns, and the cancel callback b is never
        // called.
        listener.a(platform);
        if (t.forPlatform(platform) == null) {
            listener.a(new a_2("no sso handler for " + platform), platform);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(platform, token);
        Bundle value = new Bundle();
        value.putString("uid", uid(context, platform));
        value.putString("access_token", token);
        listener.a(value, platform);
    }

    /** User info of a platform signed in before; else STATUS_NOT_AUTHORIZED with no data. */
    public void a(Context context, g platform, UMDataListener listener) {
        listener.a();
        String token = tokens.get(platform);
        if (token == null) {
            listener.a(STATUS_NOT_AUTHORIZED, null);
            return;
        }
        String uid = uid(context, platform);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", uid);
        data.put("access_token", token);
        // A made-up name from the platform label and the uid's first six characters, with no
        // picture, where the SDK returns the platform's real profile.
        data.put("screen_name", platform.label + uid.substring(0, 6));
        data.put("profile_image_url", "");
        listener.a(STATUS_OK, data);
    }

    static String uid(Context context, g platform) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE);
        String uid = prefs.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), uid).commit();
        }
        return uid;
    }

    public void a(ShareContent content) {
        shareContents.put(content.platform, content);
    }

    public void a(UMShareBoardListener listener) {
        boardListener = listener;
    }

    /** Opens the share board. */
    public void a(Activity activity, boolean directShare) {
        // No board is drawn and nothing is shared, where the SDK would show the platforms to pick
        // from.
        Log.d("umeng", "share board open with " + shareContents.keySet());
        boardShowing = true;
        if (boardListener != null) {
            boardListener.a();
        }
    }

    /** Closes the share board. */
    public void a() {
        if (boardShowing) {
            boardShowing = false;
            if (boardListener != null) {
                boardListener.b();
            }
        }
    }
}
