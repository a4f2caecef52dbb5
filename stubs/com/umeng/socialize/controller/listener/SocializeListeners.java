// Local stand-in for the Umeng social SDK: listeners. The service calls the short form a()/b(); by default
// it hands on to the named form onStart/onComplete/onError/onCancel, so either form may be overridden.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.a.a_2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    public interface UMAuthListener {
        /** Sign-in starts. */
        default void a(g platform) {
            onStart(SHARE_MEDIA.valueOf(platform.name()));
        }

        /** Sign-in done; value holds "uid" and "access_token". */
        default void a(Bundle value, g platform) {
            onComplete(value, SHARE_MEDIA.valueOf(platform.name()));
        }

        default void a(a_2 e, g platform) {
            onError(e, SHARE_MEDIA.valueOf(platform.name()));
        }

        /** Sign-in cancelled. */
        default void b(g platform) {
            onCancel(SHARE_MEDIA.valueOf(platform.name()));
        }

        /**
         * Empty defaults, where the SDK's listeners declare these abstract, so an implementation
         * here may leave any of them out.
         */
        default void onStart(SHARE_MEDIA platform) {
        }

        default void onComplete(Bundle value, SHARE_MEDIA platform) {
        }

        default void onError(SocializeException e, SHARE_MEDIA platform) {
        }

        default void onCancel(SHARE_MEDIA platform) {
        }
    }

    public interface UMDataListener {
        /** The user-info request starts. */
        default void a() {
            onStart();
        }

        /** status 200 with the data, or another status with null. */
        default void a(int status, Map<String, Object> data) {
            onComplete(status, data);
        }

        default void onStart() {
        }

        default void onComplete(int status, Map<String, Object> data) {
        }
    }

    public interface UMShareBoardListener {
        /** The board is shown. */
        void a();

        /** The board is closed. */
        void b();
    }
}
