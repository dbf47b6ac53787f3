package com.netease.htprotect;

/**
 * Stand-in for the protection library's callback type (the library is not served): what
 * HtpSecurity.notifyCallback hands a code and its text to.
 */
public interface HTPCallback {
    void onReceive(int code, String extra);
}
