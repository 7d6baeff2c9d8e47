package me.iwf.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PermissionsUtils;

/**
 * Stand-in for the PhotoPicker library's activity (me.iwf.photopicker), which can't be had here.
 * Picking: lists the device's images (plus the ORIGINAL_PHOTOS, checked), lets the user check up to
 * MAX_COUNT of them, offers the camera when SHOW_CAMERA, and answers RESULT_OK with SELECTED_PHOTOS.
 * Preview (PhotoPreview): shows PREVIEW_PHOTOS from PREVIEW_INDEX; a tap shows the next one.
 */
public class PhotoPickerActivity extends Activity {
    static final String PREVIEW_PHOTOS = "PREVIEW_PHOTOS";
    static final String PREVIEW_INDEX = "PREVIEW_INDEX";
    private static final int REQUEST_CAMERA = 1;

    ListView listView;
    ImageView previewView;
    ArrayList<String> photos = new ArrayList<>();
    ArrayAdapter<String> adapter;
    int maxCount;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(PREVIEW_PHOTOS)) {
            photos = intent.getStringArrayListExtra(PREVIEW_PHOTOS);
            index = intent.getIntExtra(PREVIEW_INDEX, 0);
            previewView = new ImageView(this);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = (index + 1) % photos.size();
                    showPreview();
                }
            });
            setContentView(previewView);
            showPreview();
            return;
        }
        maxCount = intent.getIntExtra("MAX_COUNT", 9);
        ArrayList<String> original = intent.getStringArrayListExtra("ORIGINAL_PHOTOS");
        if (original != null) {
            photos.addAll(original);
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!photos.contains(cursor.getString(0))) {
                    photos.add(cursor.getString(0));
                }
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", checkedPhotos()));
                finish();
            }
        });
        root.addView(done);
        if (intent.getBooleanExtra("SHOW_CAMERA", false)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionsUtils.check(PhotoPickerActivity.this, Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    }
                }
            });
            root.addView(camera);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The rows show plain file paths, whereas the library shows a grid of thumbnails grouped
        // by folder.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, photos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && checkedPhotos().size() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView);
        setContentView(root);
        for (int i = 0; original != null && i < original.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without EXTRA_OUTPUT the platform camera returns only a small thumbnail under "data", so
        // that thumbnail is what gets saved, whereas the library has the camera write a full-size
        // file.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        // checked states follow positions: the new photo goes to the end
        photos.add(file.getPath());
        adapter.notifyDataSetChanged();
        if (checkedPhotos().size() < maxCount) {
            listView.setItemChecked(photos.size() - 1, true);
        }
    }

    ArrayList<String> checkedPhotos() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray states = listView.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (states.get(i)) {
                checked.add(photos.get(i));
            }
        }
        return checked;
    }

    void showPreview() {
        previewView.setImageBitmap(BitmapFactory.decodeFile(photos.get(index)));
    }
}
