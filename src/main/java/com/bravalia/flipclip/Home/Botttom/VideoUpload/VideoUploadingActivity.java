package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The create screen: asks the gallery for a video and opens the preview with the picked file's
 * path in the "path" extra.
 */
public class VideoUploadingActivity extends AppCompatActivity {

    private static final int VIDEO_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens at once; no layout is set, so this screen shows nothing of its own
        // while the gallery is up.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the answer to this screen's own request is used; a cancelled pick or an empty
        // result opens no preview.
        if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The DATA column gives the file path that the preview plays and ffmpeg reads.
            Uri selectedVideo = data.getData();
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedVideo, projection, null, null, null);
            cursor.moveToFirst();
            String videoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
            Intent intent = new Intent(this, Preview_Video_A.class);
            // The preview reads the path under this key, so both sides must use the same name.
            intent.putExtra("path", videoPath);
            startActivity(intent);
        }
        // The screen has nothing to show once the pick is over, whether or not a video came back.
        finish();
    }
}
