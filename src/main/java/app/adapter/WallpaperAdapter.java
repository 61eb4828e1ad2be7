/*
 * Base grid adapter whose subclasses only say how to read an item's thumbnail and lock state. This
 * class keeps the item list, an optional ad row at position 0 and click dispatch. Every lookup
 * from position to item goes through adRows and getDataIndex, so with an ad present position 3
 * reads items[2]. The grid span lookup is installed on attach. Clicks report both the adapter
 * position and the data index to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of wallpaper thumbnails with a lock mark on locked items. With ads allowed, one full-width
 * ad row can sit on top; positions then map to data indexes one lower.
 */
public abstract class WallpaperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_AD = 1;

    public final boolean showAds;
    public final List<T> items = new ArrayList<>();
    public View adView;
    public OnItemClickListener<T> itemClickListener;

    public WallpaperAdapter(Context context, boolean showAds) {
        this.showAds = showAds;
    }

    public abstract String thumbnailOf(T item);

    public abstract boolean isLocked(T item);

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        // The count is read before adding, so the insert starts after any ad row. With an ad and
        // 10 items, start is 11, and 20 new items are announced at positions 11 to 30.
        int start = getItemCount();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Ignored when ads are off. Replacing an existing ad only redraws row 0, while the first ad
     * inserts a row and shifts every item down by one.
     */
    public void setAdView(View view) {
        if (!showAds) {
            return;
        }
        boolean had = adView != null;
        adView = view;
        if (had) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public int adRows() {
        return adView == null ? 0 : 1;
    }

    /** The ad view for the ad row, else the data item (null past the end). */
    public Object getItem(int position) {
        // With no ad, adRows is 0 and every position maps straight to the same data index.
        if (position < adRows()) {
            return adView;
        }
        int index = getDataIndex(position);
        return index < items.size() ? items.get(index) : null;
    }

    public int getDataIndex(int position) {
        return position - adRows();
    }

    @Override
    public int getItemCount() {
        return items.size() + adRows();
    }

    @Override
    public int getItemViewType(int position) {
        return position < adRows() ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager that is present at attach time gets the lookup, so the layout
        // manager must be set before setAdapter. The ad row takes all spans, for example 3 of 3,
        // so it fills a whole line, and each item takes one span.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_AD ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_AD ? new FrameLayout(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
        if (viewType == TYPE_AD) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_AD) {
            FrameLayout container = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the ad is detached from any earlier container
            // before it moves into this one. When it already sits here, nothing is touched.
            if (adView.getParent() != container) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.removeAllViews();
                container.addView(adView);
            }
            return;
        }
        T item = items.get(getDataIndex(position));
        ImageView image = holder.itemView.findViewById(R.id.item_image);
        Glide.with(image).load(thumbnailOf(item)).placeholder(R.drawable.ic_wallpaper_placeholder).into(image);
        holder.itemView.findViewById(R.id.item_lock).setVisibility(isLocked(item) ? View.VISIBLE : View.GONE);
        // The position is read when the click happens, not at bind time, because inserting the ad
        // row shifts items without rebinding them. NO_POSITION means the row is being removed or
        // is not yet laid out, and such clicks are dropped.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(pos, getDataIndex(pos), items.get(getDataIndex(pos)));
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, int dataIndex, T item);
    }
}
