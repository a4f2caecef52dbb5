// Local stand-in for the Umeng social SDK: the exception the listeners' short form receives.
package com.umeng.socialize.a;

import com.umeng.socialize.exception.SocializeException;

public class a_2 extends SocializeException {

    public a_2(String message) {
        super(message);
    }
}
