package ads;

import android.content.Context;
import android.media.MediaScannerConnection;

public class GalleryAddHelper {
    private final Context context;

    public GalleryAddHelper(Context context) {
        this.context = context;
    }

    /** Has the media scanner add the file to the gallery. */
    public void addToGallery(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
