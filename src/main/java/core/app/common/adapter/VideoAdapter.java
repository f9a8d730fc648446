/*
 * RecyclerView adapter shared by the playlist and search screens. Subclasses supply only getTitle,
 * and this class inflates item_video rows whose root must be a TextView, binds the titles and
 * passes taps on. Pages arrive through addItems, which appends to the caller's list and then
 * redraws every row.
 */
package core.app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnono.arayannangaludeveedu.R;

import java.util.List;

/**
 * Shows the title of each video in the list given to the constructor. The list is changed in place,
 * so its owner reads the same items that are shown.
 */
public abstract class VideoAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    private final List<T> items;
    private ItemClickListener itemClickListener;

    VideoAdapter(List<T> items) {
        this.items = items;
    }

    abstract String getTitle(T item);

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends a page to the list.
     */
    public void addItems(List<T> page) {
        items.addAll(page);
        notifyDataSetChanged();
    }

    /**
     * Puts a further page after the items already in the list.
     */
    public void setItems(List<T> page) {
        addItems(page);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; it keeps
        // no view references, since the title is set on itemView itself.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getTitle(items.get(position)));
        // The listener reads the holder's adapter position when tapped rather than the bound
        // position, so a tap after later inserts still reports the row's current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
