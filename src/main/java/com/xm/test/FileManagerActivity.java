/*
 * Builds its list view in code, with no layout file. files holds the rows' File objects in the
 * same order as the adapter's labels, so a click position maps straight to its File. load rebuilds
 * both lists from the log folder at start and after every delete, and share hands the file to a
 * chooser through a FileProvider URI with read permission granted.
 */
package com.xm.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.xm.xm_log_lib.LogFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screen: lists the log files under LogFileManager's folder; a tap shares one, a long press
 * deletes it.
 */
public class FileManagerActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> share(files.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // The delete result is ignored; load re-reads the folder, so the list shows what is
            // really on disk.
            files.get(position).delete();
            load();
            return true;
        });
        setContentView(listView);
        load();
    }

    private void load() {
        files.clear();
        String dir = LogFileManager.get().getLogDir();
        // A null folder, or a listing that fails because the folder is missing or not a directory,
        // leaves the list empty.
        File[] found = dir == null ? null : new File(dir).listFiles();
        if (found != null) {
            files.addAll(Arrays.asList(found));
        }
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName() + "  " + file.length() + " B");
        }
    }

    private void share(File file) {
        // The authority must match a provider declared as the package name plus .fileProvider,
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, file.getName()));
    }
}
