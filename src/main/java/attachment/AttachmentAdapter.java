/*
 * Shows up to MAX_ITEMS image Uris as 64 dp square thumbnails, followed by an add cell while there
 * is room. Tapping a thumbnail removes it from the list and runs listener when it is a Runnable.
 * Tapping the add cell starts an image picker with REQUEST_PICK, so the result returns to the
 * hosting Activity's onActivityResult.
 */
package attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback attachments in a row: one thumbnail per attached image (a tap removes it) and,
 * while fewer than MAX_ITEMS are attached, an add cell that lets the user pick an image.
 */
public final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    public static final int MAX_ITEMS = 3;
    /** The request code the picked image comes back under. */
    public static final int REQUEST_PICK = 12309;

    public final LayoutInflater inflater;
    /**
     * Holds Uri elements; onBindViewHolder casts each one to Uri.
     */
    public List items = new ArrayList();
    /** Told when the list changes, if it is a Runnable. */
    public Object listener;

    public AttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Shows these attachments; null shows none. The list is shared, not copied. */
    public void setItems(List items) {
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    private boolean hasAddCell() {
        // The add cell shows only while fewer than MAX_ITEMS are attached, so 2 items give a count
        // of 3 and 3 items also give 3.
        return items.size() < MAX_ITEMS;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ImageView imageView = new ImageView(context);
        // 64 dp in pixels; for example, 128 px at density 2.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // Positions past the last item are the add cell; both branches set the image, because
        // cells are recycled.
        if (position < items.size()) {
            imageView.setImageURI((Uri) items.get(position));
            imageView.setContentDescription(null);
        } else {
            imageView.setImageResource(android.R.drawable.ic_input_add);
        }
    }

    /** One cell: an attachment, or the add cell after the last one. */
    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes while a layout is pending or after the row was removed; the tap is
            // ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position < items.size()) {
                // Removal edits the list in place; notifyDataSetChanged also brings the add cell
                // back once the count drops below MAX_ITEMS.
                items.remove(position);
                notifyDataSetChanged();
                if (listener instanceof Runnable) {
                    ((Runnable) listener).run();
                }
            } else if (view.getContext() instanceof Activity) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // startActivityForResult throws ActivityNotFoundException when no app handles the
                // intent; it is only logged.
                try {
                    ((Activity) view.getContext()).startActivityForResult(intent, REQUEST_PICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
