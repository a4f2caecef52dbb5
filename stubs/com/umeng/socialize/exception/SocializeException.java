// Local stand-in for the Umeng social SDK: a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

    public SocializeException(String message) {
        super(message);
    }
}
