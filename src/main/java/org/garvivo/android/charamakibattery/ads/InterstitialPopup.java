/*
 * Shows a promotional cross-link as an image with an underlined caption, driven by a
 * comma-separated setting text fetched over HTTP. showOption runs loadSetting on a background
 * task. loadSetting refreshes the stored text in PrefStore at most every twelve hours, splits it
 * into five fields and loads the image into cachedImage, from a file cache or from the network.
 * onFinished then fills the views from config and cachedImage and sets a click handler chosen by
 * the link type. Both instance fields are written in the background phase and read in the UI
 * phase, so loadSetting must finish before they are used.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class InterstitialPopup {

    /**
     * Holds five fields after loadSetting: [0] link type ("app", "url" or "line"), [1] Japanese
     * caption, [2] English caption, [3] package name, URL or sticker id, [4] image URL; it stays
     * null until loadSetting has run.
     */
    private String[] config = null;
    /**
     * Assigned only when the setting has five fields, so otherwise it keeps any earlier value, and
     * onFinished shows the default icon when it is still null.
     */
    private Bitmap cachedImage = null;

    /**
     * Downloads and decodes the image, then writes a PNG copy to the cache so that later calls can
     * skip the network. Any download failure is swallowed and returns null; a failed cache write
     * still returns the decoded bitmap.
     */
    private static Bitmap downloadImage(Context context, String urlStr, String fileName) {
        Bitmap result = null;

        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            in = conn.getInputStream();
            result = BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) { }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Only a bitmap that decoded successfully is cached, so a failed download leaves no file
        // and the next loadSetting tries the network again.
        if (result != null) {
            File cacheFile = new File(cacheFile(context, fileName));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFile);
                result.compress(Bitmap.CompressFormat.PNG,100,out);
            } catch (Exception ex) {

            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                }  catch (IOException e) { }
            }
        }

        return result;
    }

    /**
     * Returns null on any connection or read failure and the trimmed body otherwise; loadSetting
     * treats a non-null result as the signal to replace its stored copy.
     */
    private static String fetchSetting() {
        String urlStr = "http://apps.example/lite/battery_popup/setting.txt";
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
            // Trimming removes the newline that readStream appends, so the last comma-separated
            // field does not end with it.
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

    /**
     * Reads every line and adds a newline after each one, so any non-empty result ends with a
     * newline; closing the reader also closes the stream.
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
     * Creates the cache directory on first use; downloadImage depends on this, since it is only
     * called after this check has run.
     */
    private static boolean hasCachedImage(Context context, String fileName) {
        String path = cacheDir(context);
        File dirFile = new File(path);
        if (!dirFile.isDirectory()) {
            dirFile.mkdir();
        }

        File cacheFile = new File(cacheFile(context,fileName));
        return cacheFile.exists();
    }

    private static String cacheDir(Context context) {
        // All cached images sit in an "interstitial" folder under the app's private files
        // directory, each named by the last path segment of its image URL.
        return context.getFilesDir().getAbsolutePath() + "/interstitial";
    }

    private static String cacheFile(Context context, String fileName) {
        return cacheDir(context) + "/" + fileName;
    }

    /**
     * Returns null when the file cannot be opened; a file that cannot be decoded also gives null
     * from decodeStream.
     */
    private static Bitmap loadCachedImage(Context context, String fileName) {
        File file = new File(cacheFile(context, fileName));
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public void show(final Activity activity, final ImageView imageView, final TextView textView) {
        showOption(activity,imageView,textView,true);
    }

    /**
     * When finishAfter is true, any click on the caption closes the activity, whatever the link
     * type; show always passes true.
     */
    public void showOption(final Activity activity, final ImageView imageView, final TextView textView,final boolean finishAfter) {
        BackgroundTask.execute(new BackgroundTask.TaskCallback() {
            @Override
            public boolean runInBackground() {
                loadSetting(activity.getApplicationContext());
                return true;
            }

            @Override
            public void onFinished() {
                // A null cachedImage covers the built-in default setting and any failed download.
                if (cachedImage == null) {
                    imageView.setImageResource(R.drawable.img_icon_charging_default);
                } else {
                    imageView.setImageBitmap(cachedImage);
                }

                String caption = "";
                if(AppUtils.isJapanese()) {
                    caption = config[1];
                } else {
                    caption = config[2];
                }

                // The caption is wrapped in u tags and parsed as HTML so it renders underlined
                // like a link; any markup inside the fetched caption is parsed as well.
                textView.setText(Html.fromHtml("<u>" + caption + "</u>"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types other than the three handled here do nothing, but finishAfter
                        // still applies.
                        if (TextUtils.equals(config[0],"app")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens the store listing for the package in config[3] with a
                                // fixed referrer; if no activity handles the market scheme, the
                                // exception is ignored.
                                intent.setData(Uri.parse("market://details?id=" + config[3] + "&referrer=batterycharge"));
                                activity.startActivity(intent);
                            } catch (Exception e) {

                            }
                        } else if (TextUtils.equals(config[0],"url")) {
                            AppUtils.openUrl(activity.getApplicationContext(), config[3]);
                        } else if (TextUtils.equals(config[0],"line")) {
                            String stickerId = config[3];
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Tries the app scheme first and opens the web sticker page when
                                // starting that intent throws, for example when no installed app
                                // handles the scheme.
                                intent.setData(Uri.parse("line://shop/detail/" + stickerId));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("http://line.me/S/sticker/" + stickerId));
                                activity.startActivity(intent);
                            }
                        }

                        if (finishAfter) {
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    public void loadSetting(Context context) {
        // The time of the last successful fetch controls network access; because the default is 0,
        // the first call always fetches.
        long lastRequestTime = PrefStore.getInstance().getLong("pref_key_last_interstitial_time",0L);
        long now = System.currentTimeMillis();
        // refetch the setting at most every 12 hours
        if (now >= (lastRequestTime + 43200000L)) {
            String str = fetchSetting();
            // The timestamp is saved only together with a successful fetch, so after a failed
            // fetch the old time stays and the next call retries.
            if(str != null) {
                PrefStore.getInstance().putLong("pref_key_last_interstitial_time", now);
                PrefStore.getInstance().putString("pref_key_interstitial_str", str);
            }
        }

        String str = PrefStore.getInstance().getString("pref_key_interstitial_str", "");

        // TextUtils.split returns an empty array for an empty string, so a missing setting, like
        // any setting without exactly five fields, selects the built-in default below.
        String[] result = TextUtils.split(str, ",");
        if (result == null || result.length != 5) {
            // The default's image field is empty, so no image is loaded and the default icon is
            // shown.
            config = new String[5];
            config[0] = "url";
            config[1] = "ぺそぎんFacebook";
            config[2] = "Pesoguin Facebook";
            config[3] = "http://page.example/pages/sample/000000000000000";
            config[4] = "";
        } else {
            config = result;
            // The file name is the text after the last slash; for example, a path ending in
            // "img/pop.png" gives "pop.png".
            String[] urlParts = config[4].split("/");
            if(urlParts != null) {
                String fileName = urlParts[urlParts.length - 1];
                // The cache is keyed only by file name, so an image that changes under the same
                // name is not downloaded again.
                if (hasCachedImage(context, fileName)) {
                    cachedImage = loadCachedImage(context, fileName);
                } else {
                    cachedImage = downloadImage(context, config[4], fileName);
                }

            }
        }
    }
}
