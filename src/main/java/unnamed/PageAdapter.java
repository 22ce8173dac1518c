/*
 * Backs a RecyclerView with its public items list: each cell is a centre-cropped ImageView whose
 * image Glide loads from the item's path. Subclasses, such as the album's, extend onBindViewHolder
 * to restyle cells. Callers that change items must notify the adapter themselves.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of pages: each cell shows its page's image.
 */
public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<PageItem> items = new ArrayList<>();

    public PageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Converts 96 density-independent pixels to device pixels, so a density-3 screen gets 288.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(2, 2, 2, 2);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).path).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
