/*
 * Shows a one-time dialog that recommends another app, driven by a remote text payload.
 * checkNotification starts a worker thread that counts launches and, from the fourth call on,
 * reads the payload: it fetches it at most once a day and otherwise reuses the stored copy. The
 * payload is split into six "###"-separated fields. If its id is newer than the last one seen and
 * the named package is not installed, a localized dialog is posted to the UI thread, and its
 * button opens the store listing. The stored id makes each announcement appear at most once.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.util.AppUtils;
import org.garvivo.android.charamakibattery.util.BackgroundTask;

public class PeronNotifier {
    private PrefStore prefs = null;

    public PeronNotifier() {
        prefs = PrefStore.getInstance();
    }

    /**
     * Adds a newline after every line, so the text ends with a newline that fetchText trims off.
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();

        return sb.toString();
    }

    /**
     * Returns null when the connection cannot be opened or read and the trimmed body otherwise;
     * the caller stores whatever comes back, null included.
     */
    private String fetchText(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            return readStream(conn.getInputStream()).trim();
        } catch (IllegalStateException ex1) {
            //無視
        } catch (IOException ex2) {
            //無視
        } finally {
            conn.disconnect();
        }
        return null;
    }

    private void showUpdateDialog(final Activity activity, String message, final String packageName) {
        final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setTitle(R.string.app_name);
        dlg.setIcon(R.drawable.icon);
        // The dialog cannot be dismissed by the back key or an outside touch; only its two buttons
        // close it, and Cancel does nothing more.
        dlg.setCancelable(false);
        dlg.setMessage(message);

        String positiveText = "";
        String negativeText = "";

        if (AppUtils.isJapanese()) {
            positiveText = "ダウンロード";
            negativeText = "キャンセル";
        } else {
            positiveText = "Download";
            negativeText = "Cancel";
        }

        dlg.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                try {
                    // The store link carries a referrer made of "peron_" plus AppUtils.getAppId
                    // for this app.
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    "market://details?id=" + packageName + "&referrer=peron_" + AppUtils.getAppId(activity.getApplicationContext())
                            )
                    );
                    // NEW_TASK is set on the intent, and ActivityNotFoundException is swallowed,
                    // so a device with no store app simply does nothing on Download.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }
            }
        });

        dlg.setNegativeButton(negativeText, null);
        dlg.show();
    }

    /**
     * Any parse failure, including null input, returns the default; checkPayload passes -1, which
     * never exceeds the stored id, since that id starts at 0 and only ever rises.
     */
    private static int parseIntOrDefault(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public void checkNotification(final Activity activity) {
        new Thread(new Runnable() {
            // Expects six "###"-separated fields: [0] numeric id, [1] package name, [4] Japanese
            // message, [5] message for other languages; fields 2 and 3 are not read. Returns true
            // only when the dialog should be shown.
            private boolean checkPayload(String payload,Activity activity) {
                boolean result = false;
                if (payload == null) {
                    return result;
                }
                String[] contents = TextUtils.split(payload, "###");
                if (contents == null || contents.length != 6) {
                    return result;
                }

                int newPersonedId = parseIntOrDefault(contents[0],-1);
                int lastPersonedId = prefs.getInt("pref_peroned_id",0);
                if (newPersonedId > lastPersonedId) {
                    // The id is saved before the install check, so an announcement for an app that
                    // is already installed is used up: with a stored id of 3 and a payload id of
                    // 5, the stored id becomes 5 either way.
                    prefs.putInt("pref_peroned_id", newPersonedId);
                    String packageName = contents[1];

                    if (!AppUtils.isAppInstalled(activity, packageName)) {
                        result = true;

                        if (AppUtils.isJapanese()) {
                            message = contents[4];
                        } else {
                            message = contents[5];
                        }

                        // The results are kept in this Runnable's fields because run needs them
                        // later; they are written on the worker thread before the UI runnable that
                        // reads them is posted.
                        this.packageName = packageName;
                    }
                }

                return result;
            }

            private String message = "";
            private String packageName = "";

            @Override
            public void run() {
                boolean doShow = false;

                // The first three calls only raise the count from 0 to 1, 2 and 3 without
                // checking; the fourth and later calls see 3, stop counting and check the payload.
                int opCount = prefs.getInt("pref_peron_launch_count",0);
                if (opCount >= 3) {
                    long lastTime = prefs.getLong("pref_peron_get_time",0L);
                    long now = System.currentTimeMillis();
                    String payload = null;
                    // refetch at most once a day
                    if (Math.abs(lastTime - now) > DateUtils.DAY_IN_MILLIS) {
                        // The time is saved before the fetch, so a failed fetch waits a full day
                        // before the next attempt, and its null result is stored as well.
                        prefs.putLong("pref_peron_get_time",now);
                        String packName = activity.getPackageName();
                        // The URL uses the last segment of the package name; a package
                        // "a.b.sample" requests "sample.txt".
                        int pos = packName.lastIndexOf(".");
                        String thisName = packName.substring(pos+1);
                        String urlStr = "http://apps.example/lite/notification_ad/" + thisName + ".txt";
                        payload = fetchText(urlStr);

                        prefs.putString("pref_peron", payload);
                    } else {
                        payload = prefs.getString("pref_peron", "");
                    }
                    doShow = checkPayload(payload,activity);
                } else {
                    prefs.putInt("pref_peron_launch_count", opCount + 1);
                }

                // run executes on the worker thread, so the dialog is posted to the UI thread.
                if (doShow) {
                    BackgroundTask.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(activity, message, packageName);
                        }
                    });
                }
            }
        }).start();
    }
}
