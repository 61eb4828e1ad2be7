/*
 * Binds each GameListBean into an item_game cell through app.adapter.GameAdapter.bindGame and
 * opens GameActivity on a tap, passing the myGame flag fixed at construction. setData swaps in a
 * whole list and redraws every cell.
 */
package app.wallpaper.common.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of one category's games; a tap opens the game page.
 */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final GameListActivity activity;
    public final boolean myGame;
    public List<GameListBean> data = new ArrayList<>();

    public GameAdapter(GameListActivity activity, boolean myGame) {
        this.activity = activity;
        this.myGame = myGame;
    }

    public void setData(List<GameListBean> data) {
        // The list is kept by reference and must not be null, since getItemCount calls size on it.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass because RecyclerView.ViewHolder is abstract; cells are
        // reached only through itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameListBean game = data.get(position);
        app.adapter.GameAdapter.bindGame(holder.itemView, game);
        // Set again on every bind because holders are recycled, so the captured game matches the
        // position now shown.
        holder.itemView.setOnClickListener(v -> GameActivity.start(activity, 8, game, myGame));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
