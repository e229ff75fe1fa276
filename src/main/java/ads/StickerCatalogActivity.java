/*
 * Lets the user pick a sticker image from a three-column grid built in code. CappedCounter is
 * configured with the sticker ids and a keep percentage from resources. Each bind compares the row
 * position with CappedCounter.getRemaining, so stickers before that index are open and the rest
 * locked. Picking an open sticker returns its id in the result's "data" extra and finishes. A
 * locked one shows a rewarded video if one is loaded, and the grid is rebound on resume so a
 * raised getRemaining shows as newly open stickers.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;

import java.util.List;

/** Grid of the stickers: the first CappedCounter.getRemaining are open, a locked one asks for a rewarded video. */
public class StickerCatalogActivity extends Activity {
    private List<Integer> ids;
    private RecyclerView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ids = ImageResources.getImageResourceIds(this);
        new CappedCounter<Integer>(this).setItems(ids)
                .setKeepPercent(getResources().getInteger(R.integer.sticker_keep_percent)).apply();
        grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<ImageLockHolder>() {
            @Override
            public ImageLockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ImageLockHolder(getLayoutInflater().inflate(R.layout.sticker_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ImageLockHolder holder, int position) {
                final int id = ids.get(position);
                // Example: with getRemaining 5, positions 0 to 4 are open and 5 onward are locked;
                // the value is read again at every bind.
                final boolean locked = position >= CappedCounter.getRemaining(StickerCatalogActivity.this);
                holder.imageView.setImageResource(id);
                holder.setSelected(locked);
                // Rows are recycled, so the hidden state is reset on every bind.
                holder.setImageHidden(false);
                // The click captures id and locked as of this bind; the rebind in onResume
                // refreshes them.
                holder.itemView.setOnClickListener(v -> pick(id, locked));
            }

            @Override
            public int getItemCount() {
                return ids.size();
            }
        });
        setContentView(grid);
    }

    private void pick(int id, boolean locked) {
        if (!locked) {
            setResult(-3, new Intent().putExtra("data", id));
            finish();
        } else if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(this, Appodeal.REWARDED_VIDEO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        grid.getAdapter().notifyDataSetChanged();
    }
}
