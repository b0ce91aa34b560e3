/*
 * Static helpers that format a count of seconds as minutes and seconds, report whether the system
 * has an active network, and read a text file into one string. The methods share no state.
 */
package com.valvoro.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class CommonUtils {
    /**
     * Whole minutes come from integer division and the remainder gives the seconds, padded to two
     * digits, so 125 becomes "2:05" and 59 becomes "0:59".
     */
    public static String formatDuration(long duration) {
        long minutes = duration / 60;
        long seconds = duration % 60;
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The result depends only on whether an active network is reported; its connected state is
        // not checked.
        return activeNetworkInfo != null;
    }

    public static String readFileContents(Context context, String filename) {
        StringBuilder body = new StringBuilder();
        FileInputStream inputStream = null;
        try {
            File file = new File(filename);
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;
            // readLine strips line terminators, so the lines are joined with no separator and
            // "a\nb" reads as "ab".
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();

        } catch (Exception e) {
            // On any failure the error is logged and the text read so far is returned, which may
            // be empty.
            Log.d("TOOLS", "readFileContents exception: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return body.toString();
    }
}
