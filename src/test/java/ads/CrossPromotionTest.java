/*
 * Checks the cross-promotion ad path under Robolectric against a local HTTP store server. setUp
 * starts the server on a free port and publishes its address in the store.url system property, and
 * tearDown stops it and clears the property. The load test waits for the interstitial's listener,
 * shows the ad and then stops the server, so the opened activity must rebuild the app from local
 * storage. process runs one package through CachingAppProcessor to check online, cached and
 * age-limited results. assertShows compares a shown interstitial with the listing.json and
 * icon.png files the server reads from DATA.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.crosspromote.model.App;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * Two packages that have listings under DATA; the interstitial may pick either one.
     */
    private static final String ONE = "com.fensavia.promo.one", TWO = "com.fensavia.promo.two";
    /**
     * A relative path, so tests must run from the project root; each package has its own
     * subdirectory holding listing.json and icon.png.
     */
    private static final String DATA = "stubs/store/data";
    private HttpServer store;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which the next line reads back for store.url.
        store = StoreServer.start(0, new File(DATA));
        System.setProperty("store.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        // setup() takes the activity through create, start and resume; it then serves as the
        // context for the repository and as the activity whose started intents are polled.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        store.stop(0);
        System.clearProperty("store.url");
    }

    /**
     * Reads the same JSON file the server serves, decoded as UTF-8, so the expected title,
     * description and rating match what the ad code fetched.
     */
    private static JSONObject listing(String pkg) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA, pkg, "listing.json")), "UTF-8"));
    }

    /**
     * Each call builds a new repository, but the database and cache share the activity context, so
     * a later call can find what an earlier call stored.
     */
    private App process(String pkg) {
        App app = new App(pkg);
        app.setSelected(true);
        AppRepository repository = new AppRepository(new AppDatabase(activity), new AppCache(activity));
        return new CachingAppProcessor(activity, repository, new AdMapper()).process(app);
    }

    /**
     * Polls up to 500 times at 10 ms (about 5 s) because the ad starts its activity
     * asynchronously, then builds InterstitialActivity from the captured intent; throws
     * AssertionError if nothing is started in time.
     */
    private ActivityController<InterstitialAd.InterstitialActivity> opened() throws Exception {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return Robolectric.buildActivity(InterstitialAd.InterstitialActivity.class, intent).setup();
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private static void assertShows(Activity shown, String pkg) throws Exception {
        JSONObject listing = listing(pkg);
        assertEquals(listing.getString("title"), ((TextView) shown.findViewById(R.id.cp_interstitial_title)).getText().toString());
        assertEquals(listing.getString("shortDescription"), ((TextView) shown.findViewById(R.id.cp_interstitial_description)).getText().toString());
        // A tolerance of 0.01 absorbs the double-to-float difference between the JSON rating and
        // RatingBar.
        assertEquals(listing.getDouble("rating"), ((RatingBar) shown.findViewById(R.id.cp_interstitial_rating)).getRating(), 0.01);
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.cp_interstitial_image)).getDrawable();
        // Only the top-left pixel is compared: enough to tell the served icon from a placeholder.
        assertEquals(BitmapFactory.decodeStream(Files.newInputStream(Paths.get(DATA, pkg, "icon.png"))).getPixel(0, 0), icon.getBitmap().getPixel(0, 0));
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** An application context that records what the interstitial reports. */
    static class Listener extends ContextWrapper implements BannerActionListener {
        /**
         * A Vector, so callbacks added from a background thread are synchronized with the test
         * thread's reads.
         */
        final List<String> calls = new Vector<>();
        Listener(Context base) { super(base); }
        public void onAdReady(AdBase.Interstitial ad) { calls.add("ready"); }
        public void onAdFailed(AdBase.Interstitial ad) { calls.add("failed"); }
        public void onAdClosed(AdBase.Interstitial ad) { calls.add("closed"); }
    }

    @Test
    public void loadShowsAnAppFromTheStoreAndRecordsTheClick() throws Exception {
        // The listener wraps the application context so the ad both runs on it and reports to it.
        Listener listener = new Listener(activity.getApplicationContext());
        InterstitialAd ad = new InterstitialAd(listener);
        ad.load();
        // Waits up to about 5 s for the first callback, whether it is ready or failed.
        for (int i = 0; i < 500 && listener.calls.isEmpty(); i++) Thread.sleep(10);
        assertTrue(ad.isReady());
        ad.show(activity); // started from the activity, not the application context
        store.stop(0); // the activity re-reads the app from SQLite and the file cache
        ActivityController<InterstitialAd.InterstitialActivity> controller = opened();
        Activity shown = controller.get();
        String title = ((TextView) shown.findViewById(R.id.cp_interstitial_title)).getText().toString();
        // The shown title decides which package's listing the rest of the checks use.
        String pkg = title.equals(listing(ONE).getString("title")) ? ONE : TWO;
        assertShows(shown, pkg);
        shown.findViewById(R.id.redirect).performClick();
        // A single click on the redirect view must raise the counter stored under "click_" plus
        // the package to exactly 1.
        assertEquals(1, BaseCounter.getPreferences(activity).getInt("click_" + pkg, 0));
        // Destroying the activity must produce closed, so the full record is ready then closed,
        // with no failed.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("ready", "closed"), listener.calls);
    }

    @Test
    public void secondProcessComesFromCacheAndAgeLimitApplies() throws Exception {
        // With the server running, both first runs are fetched online.
        assertTrue(process(ONE).isOnline());
        assertTrue(process(TWO).isOnline());
        store.stop(0);
        App one = process(ONE);
        // With the server stopped, ONE still succeeds, served from the cache.
        assertTrue(one.isCached() && one.isOnline());
        assertEquals(listing(ONE).getString("title"), one.getTitle());
        assertEquals(2, one.getScreenshots().size());
        App two = process(TWO); // rated 16, above age_restrictions 12
        assertTrue(two.isCached());
        assertFalse(two.isOnline());
    }

    @Test
    public void unknownPackageFailsAndShowAppOpensTheNamedApp() throws Exception {
        // No listing exists for this package, so processing reports it as not online.
        assertFalse(process("com.fensavia.promo.unknown").isOnline());
        // showApp opens the interstitial for a named app without a prior load.
        InterstitialAd.showApp(activity, new App(TWO));
        assertShows(opened().get(), TWO);
    }

    @Test
    public void mergerLeavesOutExcludedPackages() {
        // The first list is excluded and the second is the candidates; TWO is in both, so only ONE
        // remains.
        List<App> merged = AppMerger.merge(Arrays.asList(new App(TWO)), Arrays.asList(new App(ONE), new App(TWO)));
        assertEquals(1, merged.size());
        assertEquals(ONE, merged.get(0).getPackageName());
    }
}
