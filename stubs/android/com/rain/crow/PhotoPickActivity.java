// Small stand-in for the PhotoPick picker library (com.rain.crow), written for this app from its callers.
// Lists the device's pictures (mime type 1) or videos (mime type 2) found by walking the external
// storage folder; a tap hands that one file to the callback and closes the picker. There is no
// camera here: the showCamera setting is not used.
package com.rain.crow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rain.crow.bean.Photo;
import com.rain.crow.controller.PhotoSelectCallback;
import com.rain.crow.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhotoPickActivity extends Activity {
    public static final String EXTRA_MIME_TYPE = "mimeType";
    public static final String EXTRA_SPAN_COUNT = "spanCount";
    public static final int MIME_PICTURE = 1;
    public static final int MIME_VIDEO = 2;

    /** Set by the caller before it starts the picker. */
    public static ImageLoader imageLoader;
    public static PhotoSelectCallback callback;

    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");

    private final List<File> files = new ArrayList<>();
    private boolean pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictures = getIntent().getIntExtra(EXTRA_MIME_TYPE, MIME_PICTURE) != MIME_VIDEO;
        collect(Environment.getExternalStorageDirectory(), pictures ? PICTURES : VIDEOS);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到文件");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        int columns = pictures ? Math.max(1, getIntent().getIntExtra(EXTRA_SPAN_COUNT, 3)) : 1;
        int cellWidth = getResources().getDisplayMetrics().widthPixels / columns;
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setAdapter(new FileAdapter(cellWidth));
        grid.setOnItemClickListener((parent, view, position, id) -> pick(files.get(position)));
        setContentView(grid);
    }

    private void collect(File dir, List<String> suffixes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, suffixes);
            } else {
                String name = child.getName();
                String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (suffixes.contains(suffix)) {
                    files.add(child);
                }
            }
        }
    }

    private void pick(File file) {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(file.getAbsolutePath()));
        if (callback != null) {
            callback.selectResult(photos);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            callback = null;
            imageLoader = null;
        }
    }

    private class FileAdapter extends BaseAdapter {
        private final int cellWidth;

        FileAdapter(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(PhotoPickActivity.this);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setPadding(4, 4, 4, 4);
                cell.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (pictures) {
                    ImageView image = new ImageView(PhotoPickActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellWidth - 8));
                }
                TextView name = new TextView(PhotoPickActivity.this);
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                name.setPadding(8, 16, 8, 16);
                cell.addView(name);
            }
            File file = files.get(position);
            if (pictures) {
                ImageView image = (ImageView) cell.getChildAt(0);
                if (imageLoader != null) {
                    imageLoader.displayImage(PhotoPickActivity.this, file.getAbsolutePath(), image);
                }
            }
            ((TextView) cell.getChildAt(cell.getChildCount() - 1)).setText(file.getName());
            return cell;
        }
    }
}
