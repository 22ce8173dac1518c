/*
 * Builds a three-column grid of every JPEG and PNG found under the shared DCIM and Pictures
 * folders and their subfolders, and keeps a list of the photos tapped. The adapter's cells read
 * that list to dim the picked ones. Each tap edits the list and redraws its cell. The done button
 * copies the list into the shared page list before closing with RESULT_OK.
 */
package com.app.scanner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PageAdapter;
import unnamed.PageItem;
import unnamed.PdfShareFragment;
import unnamed.R;

/**
 * The album picker: shows the photos in the shared DCIM and Pictures folders; a tap picks a photo
 * (dimmed) or puts it back, and done hands the picked ones, in the order picked, to
 * PdfShareFragment.pages.
 */
public class AlbumActivity extends Activity {
    /**
     * Holds the picked photos in tap order. Membership is by identity, since PageItem defines no
     * equals and each photo gets one PageItem when the folders are read.
     */
    public final List<PageItem> picked = new ArrayList<>();
    public PageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        adapter = new PageAdapter(this) {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                PageItem photo = items.get(position);
                holder.itemView.setAlpha(picked.contains(photo) ? 0.4f : 1f);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns false when the photo was not picked, so one tap toggles: the
                    // first adds it to the end, the next takes it out.
                    if (!picked.remove(photo)) {
                        picked.add(photo);
                    }
                    // Rebinding the cell reapplies the alpha from the picked list.
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }
        };
        // Runs after the adapter exists, since addPhotos fills its items; DCIM's photos come
        // before those in Pictures.
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        RecyclerView grid = findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        findViewById(R.id.album_done).setOnClickListener(v -> {
            PdfShareFragment.pages.clear();
            PdfShareFragment.pages.addAll(picked);
            setResult(RESULT_OK);
            finish();
        });
    }

    public void addPhotos(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that is missing or cannot be read, and such a folder
        // then adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                adapter.items.add(new PageItem(file.getAbsolutePath()));
            }
        }
    }
}
