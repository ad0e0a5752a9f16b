package com.fenvetro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetro.data.DownloadModel;

import java.util.List;

/**
 * Shows the list it is given (not a copy), so callers notify it after changing the list. The row
 * layout and its view ids come from the caller.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView size;
        final TextView status;
        final ProgressBar progress;
        final ImageView thumb;
        final View row;

        ViewHolder(View view, int[] ids) {
            super(view);
            title = view.findViewById(ids[0]);
            size = view.findViewById(ids[1]);
            status = view.findViewById(ids[2]);
            progress = view.findViewById(ids[3]);
            thumb = view.findViewById(ids[4]);
            row = view.findViewById(ids[5]);
        }
    }

    private final List<DownloadModel> models;
    private final LayoutInflater inflater;
    private final int layout;
    private final int defaultThumb;
    private final int[] viewIds;
    private final ItemClickListener listener;

    /**
     * @param viewIds ids of the title, size, status, progress bar, thumbnail and clickable row
     */
    public DownloadAdapter(Context context, List<DownloadModel> models, int layout, int defaultThumb,
                           int[] viewIds, ItemClickListener listener) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.defaultThumb = defaultThumb;
        this.viewIds = viewIds;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(layout, parent, false), viewIds);
        holder.row.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                listener.onClickItem(models.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadModel model = models.get(position);
        holder.title.setText(model.getTitle());
        holder.size.setText(model.getFile_size());
        holder.status.setText(model.getStatus());
        holder.progress.setProgress(Integer.parseInt(model.getProgress()));
        if (model.getBitmap() != null)
            holder.thumb.setImageBitmap(model.getBitmap());
        else
            holder.thumb.setImageResource(defaultThumb);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Sets the status of the first model with this download id and redraws its row. Returns false
     * when no model has the id.
     */
    public boolean ChangeItemWithStatus(String status, long id) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getDownloadId() == id) {
                models.get(i).setStatus(status);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the file path of the first model with this download id.
     */
    public void setChangeItemFilePath(String path, long id) {
        for (DownloadModel model : models) {
            if (model.getDownloadId() == id) {
                model.setFile_path(path);
                return;
            }
        }
    }
}
