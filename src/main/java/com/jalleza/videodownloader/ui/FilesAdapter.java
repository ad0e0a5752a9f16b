/*
 * Shows a list of File objects in a RecyclerView, one row per file with its name and size in
 * kilobytes, and toasts a file's name when its row is tapped. The adapter keeps the caller's list
 * and the RecyclerView it serves, reading both at bind and tap time. The click handler is attached
 * once when a row view is made and looks up the file only when the row is tapped.
 */
package com.jalleza.videodownloader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleza.videodownloader.R;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder>{

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView file_name;
        final TextView file_size;

        ViewHolder(View view){
            super(view);
            file_name = view.findViewById(R.id.file_title);
            file_size = view.findViewById(R.id.file_size);
        }
    }

    /**
     * The caller's list, not a copy, so changes to it show up on the next bind or tap.
     */
    private List<File> files;
    private final LayoutInflater inflater;
    private RecyclerView mRecycleView;
    private Context context;

    public FilesAdapter(Context context, List<File> files, RecyclerView recyclerView) {
        this.context = context;
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.mRecycleView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_item, parent, false);

        view.setOnClickListener(view1 -> {
            // The position is read at tap time because the same view is recycled for other rows,
            // so a position fixed at creation would point at the wrong file.
            int itemPosition = mRecycleView.getChildLayoutPosition(view1);
            Toast.makeText(context, files.get(itemPosition).getName(), Toast.LENGTH_SHORT).show();
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        File file = files.get(position);
        viewHolder.file_name.setText(file.getName());
        viewHolder.file_size.setText(getFileSizeKiloBytes(file));

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private static String getFileSizeKiloBytes(File file) {
        // Divides the byte count by 1024 and keeps two decimals in the default locale, e.g. 1536
        // bytes gives "1.50 kb". A missing file has length 0, which gives "0.00 kb".
        return String.format("%.2f", file.length() / 1024.0) + " kb";
    }
}
