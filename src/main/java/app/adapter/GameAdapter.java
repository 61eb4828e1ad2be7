/*
 * Renders game categories as rows. Each row is a title plus a strip of game cells that are
 * inflated by hand into a LinearLayout instead of a nested list. setData swaps in the whole list
 * and redraws every row. Both kinds of click go through the owning GameFragment, which is passed
 * to the category screen and to the game page when they are launched.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.camera2.GameFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per game category: its name opens the category screen, each game opens the game page.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {
    public final GameFragment fragment;
    public final boolean showAds;
    public List<GameBean> data = new ArrayList<>();

    public GameAdapter(GameFragment fragment, boolean showAds) {
        this.fragment = fragment;
        this.showAds = showAds;
    }

    /**
     * The list is kept by reference, not copied, and every row is rebound after the swap.
     */
    public void setData(List<GameBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Fills a game cell (layout item_game) with the game's thumbnail and name. */
    public static void bindGame(View view, GameListBean game) {
        // Glide ties the load to the cell's lifecycle and shows the placeholder until the
        // thumbnail arrives.
        Glide.with(view).load(game.getThumbnail()).placeholder(R.drawable.ic_wallpaper_placeholder)
                .into((ImageView) view.findViewById(R.id.game_icon));
        ((TextView) view.findViewById(R.id.game_name)).setText(game.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameBean category = data.get(position);
        holder.name.setText(category.getCate_name());
        holder.name.setOnClickListener(v -> GameListActivity.launch(fragment, 8, category, false, 0, !showAds));
        // Rows are recycled, so cells from the previous binding must be removed first. Otherwise a
        // reused row would show the old category's games followed by the new ones.
        holder.games.removeAllViews();
        for (GameListBean game : category.getItems()) {
            // Cells are inflated with attachToRoot false and added explicitly, so each one gets
            // its data and its own click listener before it joins the strip.
            View view = LayoutInflater.from(holder.games.getContext()).inflate(R.layout.item_game, holder.games, false);
            bindGame(view, game);
            view.setOnClickListener(v -> GameActivity.start(fragment, 8, game, false));
            holder.games.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final LinearLayout games;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.game_cate_name);
            games = itemView.findViewById(R.id.game_items);
        }
    }
}
