/*
 * Two file helpers that turn failures into a logged message plus a plain result instead of an
 * exception. extraFromAssets streams an asset into a file and removes that file when the copy
 * fails. readLineFromFile collects a text file's trimmed lines and skips the blank ones.
 */
package com.elvaren.gamehelper.utils.old;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class OldUtils {
    private static final String TAG = "OldUtils";

    /**
     * Copies an asset into dest. Returns false when the asset can't be read or dest can't be written.
     */
    public static boolean extraFromAssets(Context context, String assetName, File dest) {
        // The asset is opened before dest, so a missing asset throws before FileOutputStream
        // creates or truncates dest. Try-with-resources closes both streams on every path.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end. Each pass writes only the len bytes it just read.
            // For a 20000-byte asset that is 8192, 8192, then 3616.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, "extraFromAssets: " + e.getLocalizedMessage());
            // A failure while writing leaves dest half filled, so it is removed and a false result
            // never sits next to a truncated copy.
            dest.delete();
            return false;
        }
    }

    /**
     * The trimmed, non-blank lines of a text file; empty when it can't be read.
     */
    public static List<String> readLineFromFile(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // A line of only spaces trims to empty and is dropped, so the list never holds
                // blank entries.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // The lines read before the error stay in the list, so a read that fails midway
            // returns a partial list, not an empty one.
            Log.d(TAG, "readLineFromFile: " + e.getLocalizedMessage());
        }
        return lines;
    }
}
