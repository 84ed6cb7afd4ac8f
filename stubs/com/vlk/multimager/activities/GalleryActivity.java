// Stand-in for the gallery picker Multimager's GalleryActivity (com.vlk.multimager, the app's own
// variant; served by no registry). Lists the images of the device's MediaStore in a grid (views
// built in code, no layout resource); the user picks up to Params.getPickerLimit() of them and taps
// "Done". The answer goes out as a LocalBroadcast "<package>.getgalleryImage" carrying "BUNDLE_LIST"
// (ArrayList<Image>), "navigateTo" (from Params), "channel_id" and "from_complete_setup" (as given),
// and as the activity result (RESULT_OK, "BUNDLE_LIST").
// Extras: "PARAMS" (Params), "channel_id" (long), "from_complete_setup" (boolean).
package com.vlk.multimager.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vlk.multimager.utils.Image;
import com.vlk.multimager.utils.Params;
import com.vlk.multimager.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
    public static final String EXTRA_PARAMS = "PARAMS";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_FROM_COMPLETE_SETUP = "from_complete_setup";
    public static final String EXTRA_BUNDLE_LIST = "BUNDLE_LIST";
    public static final String EXTRA_NAVIGATE_TO = "navigateTo";
    public static final String ACTION_SUFFIX = ".getgalleryImage";

    private static final int COLUMNS = 3;

    private Params params;
    private final List<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (Params) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) params = new Params();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(params.getToolbarColor());
        toolbar.setTitle("Gallery");
        toolbar.setTitleTextColor(params.getActionButtonColor());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new ImagesAdapter());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        doneButton = new Button(this);
        doneButton.setTextColor(params.getButtonTextColor());
        doneButton.setOnClickListener(v -> done());
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Utils.initToolBar(this, toolbar, true);
        loadImages();
        updateDoneButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadImages() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                images.add(new Image(id, uri, cursor.getString(1), cursor.getLong(2), cursor.getInt(4) > cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(Image image) {
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (selected.size() < params.getPickerLimit()) {
            selected.add(image);
        } else {
            Toast.makeText(this, "You can pick up to " + params.getPickerLimit() + " images", Toast.LENGTH_SHORT).show();
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + selected.size() + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void done() {
        Intent broadcast = new Intent(getPackageName() + ACTION_SUFFIX);
        broadcast.putParcelableArrayListExtra(EXTRA_BUNDLE_LIST, new ArrayList<>(selected));
        broadcast.putExtra(EXTRA_NAVIGATE_TO, params.getNavigateTo());
        if (getIntent().hasExtra(EXTRA_CHANNEL_ID)) {
            broadcast.putExtra(EXTRA_CHANNEL_ID, getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1L));
        }
        broadcast.putExtra(EXTRA_FROM_COMPLETE_SETUP, getIntent().getBooleanExtra(EXTRA_FROM_COMPLETE_SETUP, false));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_BUNDLE_LIST, new ArrayList<>(selected));
        setResult(RESULT_OK, result);
        finish();
    }

    private final class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.Holder> {
        final class Holder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            Holder(FrameLayout cell, ImageView imageView) {
                super(cell);
                this.imageView = imageView;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setPadding(2, 2, 2, 2);
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            return new Holder(cell, imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Image image = images.get(position);
            Glide.with(holder.imageView).load(image.uri).into(holder.imageView);
            bindSelection(holder, image);
            holder.itemView.setOnClickListener(v -> {
                toggle(image);
                bindSelection(holder, image);
            });
        }

        private void bindSelection(Holder holder, Image image) {
            boolean isSelected = selected.contains(image);
            holder.imageView.setAlpha(isSelected ? 0.5f : 1f);
            holder.itemView.setBackgroundColor(isSelected ? params.getActionButtonColor() : 0);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
