/*
 * Funnels RecyclerView's adapter hooks into three abstract methods: getItemCount returns
 * getDataCount, onCreateViewHolder calls createItemHolder, and onBindViewHolder casts to
 * BaseViewHolder and calls bindItem.
 */
package recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of one kind of row: subclasses say how many rows there are (getDataCount), create a row
 * holder (createItemHolder) and bind a position to it (bindItem).
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getDataCount();

    public abstract BaseViewHolder createItemHolder(ViewGroup parent);

    public abstract void bindItem(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same kind of holder.
        return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which returns a
        // BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Row holder of a BaseRecyclerAdapter.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
