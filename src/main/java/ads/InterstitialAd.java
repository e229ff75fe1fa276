/*
 * Shows a cross-promotion interstitial for an App. The constructor creates an AppProvider and a
 * CachingAppProcessor. load picks a random app, resolves it on a background thread, and reports
 * ready or failed through callback. show starts InterstitialActivity with the resolved app passed
 * as a Parcelable extra. The activity reloads the app from the repository, fills its layout and
 * screenshot pager, tracks clicks, and reports the close through the static weak listener.
 * showRandom, showNext and showApp skip load and open the activity directly.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.crosspromote.model.App;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InterstitialAd extends AdBase.Interstitial {
    public static class InterstitialActivity extends Activity implements View.OnClickListener {
        private App app;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle options = getIntent().getExtras();

            // With no extras, finish is called and nothing else runs.
            if (options == null) {
                finish();
            }
            else {
                // The extra name is rebuilt here and has to equal the name the sender used.
                // Otherwise app is null and the activity closes.
                app = options.getParcelable(decodeKeyB((byte)0, (byte) -1,(byte) -0).intern());

                if (app == null) {
                    finish();
                    return;
                }

                app.setSelected(true);

                AppDatabase database = new AppDatabase(this);
                AppCache cache = new AppCache(this);
                AppRepository repository = new AppRepository(database, cache);

                try {
                    // Reloads the app from the local repository. Any failure closes the activity
                    // before setContentView, so populate never receives a model that failed to
                    // load.
                    app = repository.process(app);
                } catch (Exception e) {
                    finish();
                    return;
                }

                setContentView(layoutId);
                populate(app);
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The rotate animation plays on every resume. finish replaces the transition with
            // none, so closing is not animated.
            overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
        }

        private void populate(App app) {
            TextView titleView = (TextView) findViewById(R.id.cp_interstitial_title);
            ImageView imageView = (ImageView) findViewById(R.id.cp_interstitial_image);
            RatingBar ratingBar = (RatingBar) findViewById(R.id.cp_interstitial_rating);
            TextView descriptionView = (TextView) findViewById(R.id.cp_interstitial_description);
            Button actionButton = (Button) findViewById(R.id.redirect);
            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

            titleView.setText(app.getTitle());
            descriptionView.setText(app.getShortDescription());
            imageView.setImageBitmap(app.getBitmap());
            ratingBar.setRating(app.getRating());
            actionButton.setOnClickListener(this);
            imageView.setOnClickListener(this);

            // PAGE_PADDING and PAGE_MARGIN are raw pixels, because setPadding and setPageMargin
            // take pixels. Turning off clipToPadding lets neighbouring screenshots show inside the
            // 100 px side padding.
            ScreenshotAdapter pagerAdapter = new ScreenshotAdapter(this, app.getScreenshots());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(PAGE_MARGIN);
            viewPager.setPadding(PAGE_PADDING, 0, PAGE_PADDING, 0);
        }

        @Override
        public void finish() {
            // Must come before super.finish so that the close uses no animation.
            overridePendingTransition(0, 0);
            super.finish();
        }

        @Override
        protected void onDestroy() {
            // Runs on every destroy, including the early finish calls in onCreate.
            super.onDestroy();
            try {
                // Reports the close to the static listener with the static instance, both set by the
                // latest InterstitialAd constructor; failures are only logged.
                listener.get().onAdClosed(instance.get());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Both the button and the image only record a click for the app's package. The
            // activity stays open.
            Analytics.trackClick(this, app.getPackageName());
        }

        private static final byte[] keyBytes = {27, 59, -109, -9, 8, -7 };
        private static int keySeed = 129;

        // Decodes a string from the byte table above
        private static String decodeKeyB(byte offset2, byte offset, byte max) {
            byte[] keyBytes = InterstitialActivity.keyBytes;

            int pos = offset + 4;
            byte[] result = new byte[max * 2 + 3];
            int length = result.length;
            int keySeed = 97 - (offset2 * 4);

            if (keyBytes == null) {
                keySeed = pos + keySeed + 7;
            }

            for (int i = 0;;keySeed = keySeed + keyBytes[pos] + 7) {
                result[i++] = (byte) keySeed;

                if (i == length) {
                    return new String(result, 0);
                }

                pos++;
            }
        }
    }

    private static final byte[] keyBytes = {5, 25, -49, 8, 8, -7 };
    private static int keyOffset = 147;

    // Decodes a string from the byte table above
    private static String decodeKeyA(byte offset2, int offset, int max) {
        byte[] keyBytes = InterstitialAd.keyBytes;

        int pos = 4 - (offset * 3);
        byte[] result = new byte[offset2 * 4 + 3];
        int length = result.length;
        int keySeed = 97 - (max * 4);

        if (keyBytes == null) {
            keySeed = keySeed + pos++ + 7;
        }

        for (int i = 0;; keySeed = keySeed + keyBytes[pos++] + 7) {
            result[i] = (byte) keySeed;

            if (i == length - 1) {
                return new String(result, 0);
            }

            i++;
        }
    }

    private static final int PAGE_PADDING = 100;
    private static final int PAGE_MARGIN = 15;
    private static final int MAX_SHOWS = 100;
    private static final int layoutId = R.layout.app_interstitial_layout;

    public InterstitialAd(Context context) {
        super(context);

        // Each new instance replaces the static instance and listener that InterstitialActivity
        // uses. They are held weakly so that an activity given as context is not kept.
        instance = new WeakReference<>(this);
        // Stores the callback value at construction time. If callback is assigned again later,
        // listener still points to the old object.
        listener = new WeakReference<>(callback);

        appProvider = new AppProvider(context);
        AppDatabase database = new AppDatabase(context);
        AppCache cache = new AppCache(context);
        AppRepository repository = new AppRepository(database, cache);
        AdMapper appStore = new AdMapper();
        // This processor is reused by every load call on this instance.
        processor = new CachingAppProcessor(context, repository, appStore);
    }

    @Override
    public boolean isReady() {
        // currentApp is set by load's worker thread, so this stays false until that thread has
        // finished.
        return currentApp != null && currentApp.isOnline();
    }

    @Override
    public void load() {
        // If the provider has no app, load returns without calling onAdReady or onAdFailed.
        final App app = appProvider.pickRandom();

        if (app == null) {
            return;
        }

        app.setQuality(100);

        // Processing may involve an app-store lookup, so it runs on a new thread. Both callbacks
        // are then called on that thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                app.setSelected(true);
                currentApp = processor.process(app);

                if (app.isOnline()) {
                    try {
                        // Exceptions thrown by the listener are printed and dropped, so they do
                        // not end the worker thread.
                        callback.onAdReady(InterstitialAd.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        callback.onAdFailed(InterstitialAd.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    public void show(Activity activity) {
        Intent intent = new Intent(activity, InterstitialActivity.class);
        // The app is passed without a readiness check. If load has not produced one, currentApp is
        // null and the activity finishes as soon as it starts.
        intent.putExtra(decodeKeyA((byte) 0, 0, 0 ).intern(), currentApp);
        activity.startActivity(intent);
    }

    public static void showRandom(Context context, String... packages) {

        // Arrays.asList gives a fixed-size list, which shuffle can still reorder. After shuffling,
        // the first entry is a random pick, and a null entry means nothing is shown.
        List<String> list = Arrays.asList(packages);
        Collections.shuffle(list);
        String packageName = list.get(0);

        if (packageName == null) {
            return;
        }

        showApp(context, new App(packageName));
    }

    public static void showNext(Context context) {
        // A null pick from the provider is handled by showApp's null check.
        showApp(context, new AppProvider(context).pickRandom());
    }

    public static void showApp(final Context context, final App app) {
        AppDatabase database = new AppDatabase(context);
        AppCache cache = new AppCache(context);
        AppRepository repository = new AppRepository(database, cache);
        AdMapper appStore = new AdMapper();
        final CachingAppProcessor processor = new CachingAppProcessor(context, repository, appStore);

        if (app == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike load, there is no online check. The activity is started with whatever the
                // processor returns, even a model marked offline.
                app.setSelected(true);
                App processed = processor.process(app);
                Intent intent = new Intent(context, InterstitialActivity.class);
                intent.putExtra(decodeKeyC((short) 0, (byte) 0, 0).intern(), processed);
                context.startActivity(intent);
            }
        }).start();
    }

    private static final byte[] keyBytesC = {85, -9, -4, -2, 8, -7 };
    private static int keySeedC = 143;

    // Decodes a string from the byte table above
    private static String decodeKeyC(short offset, byte max, int offset2) {
        byte[] keyBytes = InterstitialAd.keyBytesC;

        int pos = offset * 2 + 4;
        byte[] result = new byte[3 - max * 3];
        int last = result.length - 1;
        int keySeed = 97 - offset2 * 2;

        if (keyBytes == null) {
            keySeed = pos++ + last + 7;
        }

        for (int i = 0;; keySeed = keySeed + keyBytes[pos++] + 7) {
            result[i] = (byte) keySeed;

            if (i++ == last) {
                return new String(result, 0);
            }
        }
    }

    /**
     * Static so that InterstitialActivity, which is started only by an intent, can reach the most
     * recent ad and its listener. Only the most recent constructor's values are kept.
     */
    private static WeakReference<InterstitialAd> instance;
    private static WeakReference<BannerActionListener> listener;
    private final AppProvider appProvider;
    private final CachingAppProcessor processor;
    /**
     * Written by load's worker thread, and read by isReady and show on the caller's thread.
     */
    private App currentApp;
}
