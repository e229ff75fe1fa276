/*
 * Fetches an app's listing JSON over HTTP and copies its text fields, rating and age rating into
 * the App. It then downloads and decodes the icon and every screenshot into bitmaps before marking
 * the app online. read does each fetch and image the decoding, so any failure aborts the whole
 * fill with an exception.
 */
package ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.crosspromote.model.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills an app from its store listing, fetched from the system property store.url + package name:
 * a JSON object with title, description, shortDescription, rating, ageRating, icon and screenshots
 * (image addresses, relative to the listing's). Throws when the listing or an image can't be had.
 */
public class AdMapper implements AppProcessor {
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    @Override
    public App process(App app) throws Exception {
        // The system property store.url overrides the default base, and the package name is
        // appended as is, so the base must end where the id belongs.
        URL url = new URL(System.getProperty("store.url", STORE_URL) + app.getPackageName());
        JSONObject listing = new JSONObject(new String(read(url), "UTF-8"));
        app.setTitle(listing.getString("title"));
        app.setDescription(listing.getString("description"));
        app.setShortDescription(listing.getString("shortDescription"));
        app.setRating((float) listing.getDouble("rating"));
        app.setAgeRestriction(listing.getInt("ageRating"));
        // Image addresses resolve against the listing URL, so a relative address lands beside the
        // listing while an absolute one is used unchanged.
        app.setBitmap(image(new URL(url, listing.getString("icon"))));
        JSONArray urls = listing.getJSONArray("screenshots");
        List<Bitmap> shots = new ArrayList<Bitmap>();
        for (int i = 0; i < urls.length(); i++) shots.add(image(new URL(url, urls.getString(i))));
        app.setScreenshots(shots);
        // online is set only after every field and image succeeded; an exception earlier leaves
        // the app partly filled and its online flag as it was.
        app.setOnline(true);
        return app;
    }

    private static Bitmap image(URL url) throws IOException {
        byte[] data = read(url);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray returns null for bytes it can't decode, which is turned into an
        // exception here.
        if (bitmap == null) throw new IOException("not an image: " + url);
        return bitmap;
    }

    private static byte[] read(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Limits of ten seconds, given in milliseconds, on connecting and on each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop stops on any result that is
            // not positive.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        } finally {
            // disconnect runs even when the status check throws.
            connection.disconnect();
        }
    }
}
