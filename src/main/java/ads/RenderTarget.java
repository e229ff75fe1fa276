package ads;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** The filter the renderer draws through. */
public class RenderTarget extends GPUImageFilter {
    /** Frees the GL program; call on a thread with the GL context. */
    public void release() {
        destroy();
    }
}
