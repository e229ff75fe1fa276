/*
 * Grid cell holder that shows an image with a lock overlay. setSelected records the locked state
 * and toggles the overlay. setImageHidden then sets the image's visibility from that state, so it
 * only reflects the current lock when it runs after setSelected.
 */
package ads;

import android.view.View;
import android.widget.ImageView;

public class ImageLockHolder extends ItemViewHolder<Integer> {

    public ImageView imageView;
    public ImageView lockedView;

    private boolean locked;
    private boolean imageHidden;

    public ImageLockHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        lockedView = (ImageView) itemView.findViewById(R.id.lockedView);
    }

    @Override
    public void setSelected(boolean selected) {
        locked = selected;
        // INVISIBLE keeps the overlay's layout space, so the cell does not change size.
        lockedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageHidden(boolean imageHidden) {
        this.imageHidden = imageHidden;
        // A locked cell shows its image only when imageHidden is true. An unlocked cell always
        // shows it.
        imageView.setVisibility(locked && !imageHidden ? View.INVISIBLE : View.VISIBLE);
    }
}
