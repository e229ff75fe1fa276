/*
 * Extends GPUImage's renderer to accept ImageLoader's scale type, mapped by constant name to
 * GPUImage's. It also republishes the frame size and runOnDraw as public overrides that delegate
 * to the superclass.
 */
package ads;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** GPUImage's renderer, taking ImageLoader's scale type and opening to it the members it calls. */
public class ImageRenderer extends GPUImageRenderer {

    public ImageRenderer(GPUImageFilter filter) {
        super(filter);
    }

    public void setScaleType(ImageLoader.ScaleType type) {
        // valueOf throws IllegalArgumentException when a name has no GPUImage counterpart.
        setScaleType(GPUImage.ScaleType.valueOf(type.name()));
    }

    @Override
    public int getFrameWidth() {
        return super.getFrameWidth();
    }

    @Override
    public int getFrameHeight() {
        return super.getFrameHeight();
    }

    @Override
    public void runOnDraw(Runnable runnable) {
        super.runOnDraw(runnable);
    }
}
