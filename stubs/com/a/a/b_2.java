package com.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the obfuscated root SDK (no registry serves it): looks for the device's su binary and
 * asks it for root by running `su -c id`. The answer comes on the main thread: a_2.a(0, result) when
 * su ran as uid 0, else a_2.a(error) (1 no su, 2 refused or failed). Off a rooted device there is none.
 */
public class b_2 {
    private static final String[] SU = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/data/local/xbin/su", "/data/local/bin/su"};

    /** the su binary, or null */
    public static String a() {
        for (String path : SU) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    /** asks for root in the background */
    public static void a(Context context, final a_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String su = a();
            if (su == null) {
                main.post(() -> callback.a(1));
                return;
            }
            try {
                Process process = new ProcessBuilder(su, "-c", "id").redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                final String output = out.toString("UTF-8");
                if (process.waitFor() == 0 && output.contains("uid=0")) {
                    main.post(() -> callback.a(0, new d(output)));
                    return;
                }
            } catch (IOException | InterruptedException e) {
                // refused below
            }
            main.post(() -> callback.a(2));
        }).start();
    }

    /** the answer: a(error) failed, a(code, result) root granted */
    public interface a_2 {
        void a(int errorCode);

        void a(int code, d result);
    }
}
