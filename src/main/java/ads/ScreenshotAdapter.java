/*
 * Supplies a pager with one freshly created ImageView per screenshot bitmap. The view is added to
 * the container when its page is instantiated and removed when the page is destroyed. A null list
 * is treated as empty, giving zero pages.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/** Pages of ImageViews, one per screenshot. */
public class ScreenshotAdapter extends PagerAdapter {
    private final Context context;
    private final List<Bitmap> screenshots;

    public ScreenshotAdapter(Context context, List<Bitmap> screenshots) {
        this.context = context;
        this.screenshots = screenshots != null ? screenshots : Collections.<Bitmap>emptyList();
    }

    @Override
    public int getCount() {
        return screenshots.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        // Lets the view resize to keep the bitmap's aspect ratio.
        view.setAdjustViewBounds(true);
        view.setImageBitmap(screenshots.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
