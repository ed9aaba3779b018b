/*
 * Final step of posting a video: it shows a thumbnail of the file passed as the path1 extra, asks
 * for a description, and uploads the video with the signed-in user's id. onCreate reads the path
 * and the user id from SessionManager and wires the buttons. The post button checks the
 * description and calls upload. upload sends a multipart request through ApiClient and closes the
 * screen when the server answers with status 0 or 1.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.RotatingDotsDrawable;
import unnamed.LoginResponse;
import unnamed.ProgressHelper;
import unnamed.SessionManager;

public class VideoPostingActivity extends AppCompatActivity {
    public String videoPath;
    public ProgressBar progressBar, dialogProgressBar;
    public ImageView thumbnailView;
    public Dialog uploadDialog;
    public EditText descriptionEdit;
    public ProgressDialog progressDialog;
    /**
     * Read once in onCreate and sent as a text part with every upload.
     */
    public String userId;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post__video_);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionManager = new SessionManager(this);
        // Path of the watermarked video written by Preview_Video_A; it is used both for the
        // thumbnail and as the upload file.
        videoPath = getIntent().getStringExtra("path1");
        userId = sessionManager.getUserId();

        uploadDialog = new Dialog(this);
        uploadDialog.setContentView(R.layout.video_upload_progress);
        uploadDialog.setCancelable(false);
        uploadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogProgressBar = uploadDialog.findViewById(R.id.progress_bar1);
        RotatingDotsDrawable dotsDrawable = new RotatingDotsDrawable();
        dialogProgressBar.setIndeterminateDrawable(dotsDrawable);

        Log.e("video_path", userId);

        progressBar = findViewById(R.id.progres_bar);
        thumbnailView = findViewById(R.id.video_thumbnail);
        descriptionEdit = findViewById(R.id.description_edit);

        // The full-screen kind asks for the largest thumbnail size. Null means the frame could not
        // be read, and the view then keeps its layout default.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        if (thumb != null) {
            thumbnailView.setImageBitmap(thumb);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty string is rejected; a description of just spaces passes and is
                // uploaded as is.
                if (descriptionEdit.getText().toString().isEmpty()) {
                    Toast.makeText(VideoPostingActivity.this, "Please Description Add", Toast.LENGTH_SHORT).show();
                } else {

                    Uri videoUri = Uri.parse(videoPath);
                    String fileName = System.currentTimeMillis() + ".mp4";

                    Log.e("qqqqq", videoPath);

                    Log.e("qqqqq111111", String.valueOf(videoUri));
                    upload(videoPath);
                }

            }
        });
    }


    /**
     * Each press of post calls this again. The progress indicator is shown first and hidden in
     * both the failure and the response callback.
     */
    public final void upload(String filePath) {

        ProgressHelper.show(VideoPostingActivity.this);

        // the part name also carries the file name of the multipart upload
        Map<String, RequestBody> fileParts = new HashMap<>();
        File videoFile = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("*/*"), videoFile);
        // For a file named out.mp4 the key becomes uploaded_file"; filename="out.mp4", so the
        // quote opened by the part name is closed after the file name.
        fileParts.put("uploaded_file\"; filename=\"" + videoFile.getName() + "\"", fileBody);

        String description = descriptionEdit.getText().toString();
        RequestBody descriptionBody = RequestBody.create(MediaType.parse("text/plain"), description);
        RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), userId);

        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks back on the main thread, so the UI calls in them are allowed.
        Call<LoginResponse> call = ApiClient.getApi().uploadVideo(userIdBody, descriptionBody, fileParts);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // The upload did not happen: the screen stays so that post can be pressed again.
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // A non-2xx or empty response has no body: like a failure, the screen stays.
                LoginResponse loginResponse = response.body();
                ProgressHelper.hide();
                if (loginResponse == null) {
                    return;
                }

                // Only status 0 or 1 closes the screen. Any other status leaves the activity open.
                if (loginResponse.getStatus() == 1 || loginResponse.getStatus() == 0) {
                    // Finishing returns to the screen below on the back stack, which after
                    // Preview_Video_A is the preview screen.
                    finish();
                }

            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
