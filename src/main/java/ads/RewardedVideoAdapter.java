/*
 * Connects Appodeal's rewarded and skippable video callbacks to the AdListener held by
 * AdProviders.AdAdapter. initAds registers this object for both callback kinds, sets up caching
 * and logging, then initializes the SDK. show and isLoaded act only on the rewarded video type.
 * Every callback forwards to the listener inside a try block, so a listener exception is printed
 * and never reaches the SDK. The skipped flag links the skippable shown, finished and closed
 * events.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.appodeal.ads.utils.Log;

public class RewardedVideoAdapter extends AdProviders.AdAdapter implements RewardedVideoCallbacks, SkippableVideoCallbacks {

	private int adType = Appodeal.REWARDED_VIDEO;
	private boolean skipped = false;

	public RewardedVideoAdapter(Context context, AdListener ad) {
		super(context, ad);
	}

	@Override
	public void initAds() {
		// Automatic caching is off for this type, so the explicit cache call below is what starts
		// loading.
		Appodeal.setAutoCache(adType, false);
		Appodeal.confirm(2);
		// Callbacks are registered before cache and initialize so early load events reach this
		// object.
		Appodeal.setRewardedVideoCallbacks(this);
		UserSettingsHelper.apply(context, Appodeal.getUserSettings(context));
		Appodeal.setSkippableVideoCallbacks(this);
		Appodeal.cache((Activity) context, adType);
		Appodeal.setTesting(testing);
		// Verbose SDK logging only when testing is on.
		Appodeal.setLogLevel(testing ? Log.LogLevel.verbose : Log.LogLevel.none);
		Appodeal.initialize((Activity) context, getAppKey(), AdConfig.adTypes);
	}

	@Override
	public void show(Activity activity) {
		Appodeal.show(activity, adType);
	}

	@Override
	public boolean isLoaded() {
		return Appodeal.isLoaded(adType);
	}

	@Override
	public void onRewardedVideoLoaded() {
		try {
			listener.onLoaded(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoFailedToLoad() {
		try {
			listener.onFailedToLoad(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoShown() {
		try {
			listener.onShown(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoFinished(int amount, String name) {
		try {
			listener.onRewarded(amount, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoClosed(boolean finished) {
		try {
			listener.onClosed(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSkippableVideoLoaded() {
		try {
			listener.onLoaded(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A skippable load failure reaches the listener as not-rewarded rather than as a failed load.
	 */
	@Override
	public void onSkippableVideoFailedToLoad() {
		try {
			listener.onNotRewarded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSkippableVideoShown() {
		skipped = false;
		try {
			listener.onShown(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSkippableVideoFinished() {
		// Set on every finish and cleared on each new showing; the close handler reads it.
		skipped = true;
		try {
			// Skippable videos carry no reward data, so the amount is 0 and the name is empty.
			listener.onRewarded(0, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSkippableVideoClosed(boolean finished) {
		try {
			// Reports not-rewarded unless the video played to the end since it was shown, then always
			// reports the close; finished is not consulted.
			if (!skipped) {
				listener.onNotRewarded();
			}
			listener.onClosed(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
