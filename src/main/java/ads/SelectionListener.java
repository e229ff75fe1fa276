package ads;

import android.view.View;

/** A list row that shows one item. */
public abstract class SelectionListener<T> extends ItemViewHolder<T> {
    public SelectionListener(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item);
}
