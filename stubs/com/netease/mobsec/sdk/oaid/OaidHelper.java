package com.netease.mobsec.sdk.oaid;

import android.content.Context;

/**
 * Stand-in for the OAID helper (the library and the device's OAID service are not here). A device
 * without the service reports the all-zero id, which HtpSecurity.getOaid filters out.
 */
public class OaidHelper {
    public static String getOaid(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }
}
