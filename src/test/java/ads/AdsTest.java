/*
 * Robolectric tests of the ad flow: the editor's video button with sticker unlock and
 * interstitial, native and promoted-app lists through SelectionHost, and event forwarding in
 * RewardedVideoAdapter. The tests drive Appodeal's callback fields and fire methods by hand. A
 * local store server started from stub data supplies the promoted apps. Results are checked
 * through the shared log that recorder proxies append to, and through counters and view state.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.fensavia.nailsonhands.editing.PhotoEditorActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Shared by every recorder in a test; JUnit makes a new instance per test method, so each test
     * starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /** A listener that logs each call's name and int argument. */
    private <L> L recorder(Class<L> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Example: onLoaded(2) logs as onLoaded2 and onFailedToLoad() as onFailedToLoad; a
            // non-Integer first argument adds nothing. Every call returns null, so it suits
            // listener methods returning void.
            log.add(m.getName() + (a != null && a[0] instanceof Integer ? a[0] : ""));
            return null;
        }));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, running pending main-looper tasks
        // each round so background work that posts to the UI thread can finish. It returns
        // silently on timeout, leaving the next assert to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <V extends ViewGroup> V layout(V v) {
        // Runs pending main-thread tasks first, then measures and lays out at 800 by 800 so a
        // RecyclerView creates its rows.
        shadowOf(Looper.getMainLooper()).idle();
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 800, 800);
        return v;
    }

    private static String title(RecyclerView list, int row) {
        // row is a laid-out child index, which equals the adapter position here because the list
        // is never scrolled.
        return ((TextView) layout(list).getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    private static NativeAd ad(String title) {
        return new NativeAd(title, "", "Get", 4, null, null, false);
    }

    private static HttpServer store() throws Exception {
        // Port 0 lets the system pick a free port, which is then published through the store.url
        // system property.
        HttpServer server = store.StoreServer.start(0, new File("stubs/store/data"));
        System.setProperty("store.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    static class ListAdapter extends RecyclerView.Adapter<SelectionListener> {
        /**
         * Set after construction; every adapter call delegates to whatever host is set then.
         */
        SelectionHost host;

        public SelectionListener onCreateViewHolder(ViewGroup parent, int type) {
            return host.createViewHolder(parent, type);
        }

        public void onBindViewHolder(SelectionListener holder, int i) {
            host.bindViewHolder(holder, host.getItems().get(i), i);
        }

        public int getItemCount() {
            return host.getItems().size();
        }
    }

    @Test
    public void editorVideoButtonRewardAndInterstitial() throws Exception {
        HttpServer server = store();
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class).setup();
        PhotoEditorActivity editor = controller.get();
        ShadowActivity shadow = shadowOf(editor);
        View video = editor.findViewById(R.id.videoBtn);
        // The video button stays hidden until a rewarded video loads.
        assertEquals(View.GONE, video.getVisibility());

        editor.findViewById(R.id.stickerBtn).performClick();
        Intent catalog = shadow.getNextStartedActivity();
        Robolectric.buildActivity(StickerCatalogActivity.class, catalog).setup();
        shadow.receiveResult(catalog, Activity.RESULT_CANCELED, null);
        // Once back from the catalog, a loaded rewarded video makes the editor show its button.
        Appodeal.fireRewardedVideoLoaded();
        assertEquals(View.VISIBLE, video.getVisibility());

        // The video button opens the catalog; its first locked sticker shows the video.
        int open = CappedCounter.getRemaining(editor);
        video.performClick();
        catalog = shadow.getNextStartedActivity();
        StickerCatalogActivity stickers = Robolectric.buildActivity(StickerCatalogActivity.class, catalog).setup().get();
        // Child index open is the first locked sticker, since positions below getRemaining are
        // open.
        layout((RecyclerView) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(open).performClick();
        Appodeal.rewardedCallbacks.onRewardedVideoFinished(1, "sticker");
        Appodeal.rewardedCallbacks.onRewardedVideoClosed(true);
        // Finishing and closing the video counts one impression and opens exactly one more
        // sticker.
        assertEquals(1, VideoImpressionCounter.getCount(editor));
        assertEquals(open + 1, CappedCounter.getRemaining(editor));

        shadow.receiveResult(catalog, Activity.RESULT_CANCELED, null);
        Intent[] next = new Intent[1];
        // The interstitial start is waited for by polling rather than checked at once.
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(InterstitialAd.InterstitialActivity.class.getName(), next[0].getComponent().getClassName());
        server.stop(0);

        // Pushes impressions past the resource limit; after a pause and resume, a newly loaded
        // video no longer reveals the button.
        while (VideoImpressionCounter.getCount(editor) <= editor.getResources().getInteger(R.integer.video_impression_limit))
            VideoImpressionCounter.increment(editor);
        controller.pause().resume();
        Appodeal.fireRewardedVideoLoaded();
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void nativeAndPromotedAppLists() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ListAdapter adapter = new ListAdapter();
        AppodealNativeAdapter host = new AppodealNativeAdapter(adapter, activity);
        adapter.host = host;
        list.setAdapter(adapter);
        host.setCallback(recorder(SelectionHost.Callback.class));
        host.loadAds(false, 2);
        NativeAd a = ad("A"), b = ad("B");
        // The expected log begins with onFailedToLoad before this delivery, and each delivery of
        // two ads then logs onLoaded2.
        Appodeal.nativeCallbacks.onNativeLoaded(Arrays.asList(a, b));
        assertEquals("B", title(list, 1));
        assertNotNull(b.getRegisteredView());
        // Held [A, B] against new [A', C]: position 0 keeps the held A, while position 1 takes C
        // and unregisters B. A therefore keeps its registered view and B loses it.
        Appodeal.nativeCallbacks.onNativeLoaded(Arrays.asList(ad("A"), ad("C")));
        assertEquals("C", title(list, 1));
        // After rebinding, the provider container in row 1 holds exactly one child.
        assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.provider_view)).getChildCount());
        assertNotNull(a.getRegisteredView());
        assertNull(b.getRegisteredView());
        assertEquals(Arrays.asList("onFailedToLoad", "onLoaded2", "onLoaded2"), log);

        HttpServer server = store();
        ListAdapter promo = new ListAdapter();
        // The promo factory is expected to yield a PromoSelectionHost, checked on the next line.
        promo.host = new PromoAdapters.ActivityAdapter(activity).setAdapter(promo).createView();
        assertTrue(promo.host instanceof PromoSelectionHost);
        list.setAdapter(promo);
        promo.host.setCallback(recorder(SelectionHost.Callback.class));
        promo.host.loadAds(false, 5);
        // The log already holds three entries from the native list, so a fourth means the
        // background promo load has called back.
        await(() -> log.size() == 4);
        server.stop(0);
        // The stub data gives two online apps, with Promo One first.
        assertEquals("onLoaded2", log.get(3));
        assertEquals("Promo One", title(list, 0));
    }

    @Test
    public void rewardedVideoAdapterForwardsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAdapter adapter = new RewardedVideoAdapter(activity, recorder(AdProviders.AdListener.class));
        adapter.initAds();
        Appodeal.fireRewardedVideoLoaded();
        assertTrue(adapter.isLoaded());
        adapter.show(activity);
        RewardedVideoCallbacks r = Appodeal.rewardedCallbacks;
        r.onRewardedVideoFinished(3, "coins");
        r.onRewardedVideoClosed(true);
        SkippableVideoCallbacks s = Appodeal.skippableCallbacks;
        s.onSkippableVideoLoaded();
        s.onSkippableVideoShown();
        s.onSkippableVideoFinished();
        s.onSkippableVideoClosed(false);
        s.onSkippableVideoFailedToLoad();
        // The expected list fixes the forwarding: onFailedToLoad comes before any fired event, a
        // rewarded finish carries its amount, and a finished skippable video is forwarded as a
        // reward of 0.
        assertEquals(Arrays.asList("onFailedToLoad", "onLoaded", "onShown", "onRewarded3", "onClosed",
                "onLoaded", "onShown", "onRewarded0", "onClosed", "onNotRewarded"), log);
    }
}
