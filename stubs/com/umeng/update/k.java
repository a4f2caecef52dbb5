// Local stand-in for the Umeng update SDK: the answer of an update check.
package com.umeng.update;

public interface k {
    /** status 1: no update; info is null then. */
    void a(int status, o info);
}
