// Local stand-in for the Umeng update SDK: switches of the update dialogs, kept only.
package com.umeng.update;

public class l {

    static boolean e, h, a;

    public static void e(boolean on) {
        e = on;
    }

    public static void h(boolean on) {
        h = on;
    }

    public static void a(boolean on) {
        a = on;
    }
}
