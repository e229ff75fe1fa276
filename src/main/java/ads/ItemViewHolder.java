/*
 * Base RecyclerView holder that stores a per-item selected flag set by callers.
 */
package ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

	private boolean selected;

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
}
