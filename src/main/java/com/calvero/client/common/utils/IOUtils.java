/*
 * Closes an input stream without throwing: a failed close only prints its stack trace.
 */
package com.calvero.client.common.utils;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void closeInputStream(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
