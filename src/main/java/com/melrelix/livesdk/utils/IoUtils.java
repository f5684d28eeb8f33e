/*
 * Reads 8192-byte chunks until read returns -1, then flushes the output before both streams are
 * closed.
 */
package com.melrelix.livesdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy; both streams are closed at the end.
 */
public class IoUtils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            // The nested finally closes the output even when closing the input throws; a close
            // failure can hide an earlier copy error.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
