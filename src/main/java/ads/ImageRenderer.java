package ads;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/** GPUImage's renderer with the names ImageLoader uses. */
public class ImageRenderer extends GPUImageRenderer {
    // Notified once the GL surface has its size.
    public final Object surfaceChangedLock = surfaceChangedWaiter;

    public ImageRenderer(RenderTarget target) {
        super(target);
    }

    public void setRenderTarget(RenderTarget target) {
        setFilter(target);
    }

    public void setScaleType(ImageLoader.ScaleType type) {
        setScaleType(GPUImage.ScaleType.valueOf(type.name()));
    }

    public void clearImage() {
        deleteImage();
    }

    public void setRotationAndFlip(Rotation rotation, boolean flipH, boolean flipV) {
        setRotation(rotation, flipH, flipV);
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
