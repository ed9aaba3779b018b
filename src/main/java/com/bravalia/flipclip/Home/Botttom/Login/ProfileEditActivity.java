/*
 * Lets the user edit name, email, gender, birth date and profile picture, posts them as a
 * multipart request to the profile endpoint, and stores the record the server returns in the
 * session. onCreate fills the form from intent extras and wires the listeners. A gallery pick
 * fills selectedBitmap and galleryImagePath through onActivityResult. The save button calls
 * saveProfileWithBitmap once a picture was picked, and saveProfileWithPath otherwise. Both save
 * methods copy their arguments into the pending fields first, because their anonymous requests
 * read those fields when Volley builds the body.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ProgressHelper;
import unnamed.RotatingDotsDrawable;
import unnamed.SessionManager;
import unnamed.MultipartRequest;

public class ProfileEditActivity extends AppCompatActivity {
    /**
     * Decoded from the gallery pick in onActivityResult and passed to saveProfileWithBitmap when
     * galleryImagePath is non-empty.
     */
    public Bitmap selectedBitmap;
    public ImageView backbutton, saveButton;
    public CircleImageView profileImage;
    public RadioGroup sg_gender;
    public EditText input_edit_profile_firstname, input_edit_profile_email, input_edit_profile_dob;
    public RadioButton btn_male, btn_female;
    public TextView tvchangeprofile;
    /**
     * Body of the uploaded_file part in saveProfileWithPath, which sets it to an empty array
     * before queuing the request.
     */
    public byte[] imageBytes;
    public Dialog progressDialog;
    /**
     * The last date chosen in the picker, formatted as zero-padded year-month-day.
     */
    public String dobText = "";
    /**
     * These start from the launching intent's extras. The radio group listener overwrites gender,
     * so it holds the latest choice, or the extra if no button was tapped.
     */
    public String userId, username, emailId, password, gender, birthdate;
    public String selectedDate;
    public SessionManager session;
    public DatePickerDialog datePickerDialog;
    /**
     * year, month and day hold today's date when the picker opens and become its initial
     * selection; month is zero-based, as Calendar returns it.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Copies of the last save call's arguments; getParams reads these fields, not the method
     * parameters, so they must be set before the request is added to the queue.
     */
    public String pendingUserId, pendingUsername, pendingEmail, pendingPassword, pendingGender, pendingDob;


    /**
     * Current picture URL from the finaluserpic extra; Glide shows it, and it is passed as the
     * image path when no new picture was picked.
     */
    public String profilePicUrl;
    /**
     * Read by getByteData in saveProfileWithBitmap's request and set from that method's argument
     * just before queuing.
     */
    public Bitmap profileBitmap;

    public ProgressBar progressBar;
    /**
     * Used in saveProfileWithPath's request only to name the file part, via File.getName.
     */
    public String imageFilePath;
    /**
     * Stays "" until a gallery pick gets past getBitmap; the save button tests its emptiness to
     * choose between the two save methods.
     */
    public String galleryImagePath = "";

    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(ProfileEditActivity.this);

        // The extra keys must match those the launching screen puts in the intent; a missing key
        // yields null here.
        userId = getIntent().getStringExtra("user_id");
        username = getIntent().getStringExtra("username");
        emailId = getIntent().getStringExtra("emailid");
        password = getIntent().getStringExtra("password");
        gender = getIntent().getStringExtra("gender");
        birthdate = getIntent().getStringExtra("birthdate");
        profilePicUrl = getIntent().getStringExtra("finaluserpic");

        Log.e("sdsdsds", userId);
        Log.e("s", username);
        Log.e("s", emailId);
        Log.e("s", gender);
        Log.e("s", birthdate);
        Log.e("s", profilePicUrl);

        saveButton = findViewById(R.id.img_save);
        backbutton = findViewById(R.id.img_back);
        tvchangeprofile = findViewById(R.id.tv_changeprofile);
        profileImage = findViewById(R.id.img_profile);
        input_edit_profile_firstname = findViewById(R.id.etFirstName);
        btn_male = findViewById(R.id.btn_male);
        btn_female = findViewById(R.id.btn_female);
        input_edit_profile_email = findViewById(R.id.etEmail);
        input_edit_profile_dob = findViewById(R.id.etDob);
        sg_gender = findViewById(R.id.sg_gender);

        // Non-cancelable dialog with a transparent background whose progress bar spins a
        // RotatingDotsDrawable; setCancelable(false) keeps back presses from dismissing it.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.video_upload_progress);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressBar = progressDialog.findViewById(R.id.progress_bar1);
        RotatingDotsDrawable loadingDrawable = new RotatingDotsDrawable();
        progressBar.setIndeterminateDrawable(loadingDrawable);


        // Glide loads the existing picture asynchronously into the circular view; a later gallery
        // pick replaces it through setImageBitmap.
        Glide.with(this).load(profilePicUrl).into(profileImage);

        // RETRIVING codeS FOR THE USERS PROFILE DATA
        input_edit_profile_firstname.setText(username);
        input_edit_profile_email.setText(emailId);
        input_edit_profile_dob.setText(birthdate);

        tvchangeprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks from the external images collection; request code 101 must match the check
                // in onActivityResult.
                Intent gallery_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery_intent, 101);

            }
        });

        sg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two gender buttons map to values; any other id leaves gender unchanged.
                switch (checkedId) {
                    case R.id.btn_female:
                        gender = "Female";
                        break;
                    case R.id.btn_male:
                        gender = "Male";
                        break;
                }
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        input_edit_profile_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // TYPE_NULL removes the text input type, so the date is set through the picker
                // rather than typed.
                input_edit_profile_dob.setRawInputType(InputType.TYPE_NULL);
                input_edit_profile_dob.setFocusable(true);

                // Focus and click both open the picker: the first tap gives the field focus and
                // fires here, later taps while it is focused arrive through onClick.
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        input_edit_profile_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                input_edit_profile_dob.setRawInputType(InputType.TYPE_NULL);
                input_edit_profile_dob.setFocusable(true);
                showDatePicker();


            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at tap time; the date text is either the picker's result or the birthdate
                // extra if the picker was never used.
                String name = input_edit_profile_firstname.getText().toString();
                String email = input_edit_profile_email.getText().toString();
                String dob = input_edit_profile_dob.getText().toString();

                if (validateForm()) {
                    if (ProgressHelper.isNetworkAvailable(getApplicationContext())) {
                        // Chooses the upload path: with no successful pick, the current URL goes
                        // to saveProfileWithPath; after a pick, the bitmap is uploaded.
                        if (galleryImagePath.isEmpty()) {
                            saveProfileWithPath(userId, name, email, password, gender, dob, profilePicUrl);
                        } else {
                            saveProfileWithBitmap(userId, name, email, password, gender, dob, selectedBitmap);
                        }
                    } else {
                        ProgressHelper.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_available));
                    }
                }

            }
        });

    }

    /**
     * Decodes URL-safe Base64, where - and _ replace + and /, into bytes and then into a Bitmap;
     * it returns null if decoding throws, and BitmapFactory also returns null for bytes that are
     * not an image.
     */
    public Bitmap decodeImage(String data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.URL_SAFE);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            e.getMessage();
            return null;

        }
        return bitmap;
    }

    /**
     * Shows progress and queues a multipart POST to user_profile_insert.php, with the bitmap as a
     * PNG file part. On success, each object in the reply's customer array clears the session,
     * saves that record and finishes the activity. On error or bad JSON, only the progress
     * indicator is hidden and the screen stays open.
     */
    public final void saveProfileWithBitmap(final String userId, final String username, final String emailId,
                                       final String password, final String gender, final String birthdate, Bitmap selectedBitmap) {
        Log.e("djdjdksdjs", userId);
        Log.e("1", username);
        Log.e("1", emailId);
        Log.e("1", gender);
        Log.e("1", birthdate);
        Log.e("1", String.valueOf(selectedBitmap));
        // The overrides below read these fields and profileBitmap, not the parameters, when Volley
        // builds the body.
        pendingUserId = userId;
        pendingUsername = username;
        pendingEmail = emailId;
        pendingPassword = password;
        pendingGender = gender;
        pendingDob = birthdate;
        profileBitmap = selectedBitmap;
        // Start the request
        ProgressHelper.show(ProfileEditActivity.this);
        MultipartRequest request = new MultipartRequest(Request.Method.POST,
                ApiClient.BASE_URL + "user_profile_insert.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressHelper.hide();
                        try {
                            // new String decodes the raw bytes with the platform default charset.
                            // A missing customer key or field throws JSONException, which is only
                            // printed, so the session is left untouched.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Log.e("DDDDD", jsonObject.toString());
                            JSONArray customers = jsonObject.getJSONArray("customer");
                            for (int i = 0; i < customers.length(); i++) {
                                JSONObject customer = customers.getJSONObject(i);
                                Log.e("1111", customer.getString("id"));
                                Log.e("2222", customer.getString("emailid"));
                                String userId = customer.getString("id");
                                String emailId = customer.getString("emailid");
                                String birthdate = customer.getString("dob");
                                String profilepic = customer.getString("profile");
                                String gender = customer.getString("gender");
                                String username = customer.getString("username");
                                String password = customer.getString("password");
                                session.clearSession();
                                session.saveUser(username, gender, emailId, userId, birthdate, password, profilepic);
                                finish();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressHelper.hide();
                    }
                }) {
            @Override
            public Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                // The file part is named after the current time in milliseconds, so a millis value
                // of 12345 gives 12345.png.
                long imagename = System.currentTimeMillis();
                Log.e("VALUE+++", String.valueOf(profileBitmap));
                params.put("uploaded_file", new MultipartRequest.DataPart(imagename + ".png", compressBitmap(profileBitmap)));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", pendingUserId);
                params.put("username", pendingUsername);
                params.put("emailid", pendingEmail);
                params.put("password", pendingPassword);
                params.put("gender", pendingGender);
                params.put("dob", pendingDob);

                return params;
            }
        };
        // Each save creates a new request queue for this one request.
        Volley.newRequestQueue(ProfileEditActivity.this).add(request);

    }

    /**
     * Same request and reply handling as saveProfileWithBitmap, used when no new picture was
     * picked; imagePath is the current picture URL.
     */
    public final void saveProfileWithPath(final String userId, final String username, final String emailId,
                                     final String password, final String gender, final String birthdate, String imagePath) {
        Log.e("uid", userId);
        Log.e("1", username);
        Log.e("1", emailId);
        Log.e("1", gender);
        Log.e("1", birthdate);
        Log.e("1", imagePath);
        pendingUserId = userId;
        pendingUsername = username;
        pendingEmail = emailId;
        pendingPassword = password;
        pendingGender = gender;
        pendingDob = birthdate;
        imageFilePath = imagePath;

        // No new image was picked: an empty file is sent, so the server keeps the existing picture
        imageBytes = new byte[0];

        decodeImage(imageFilePath);

        Log.e("ARPI", String.valueOf(imageBytes.toString()));
        Log.e("APPU", String.valueOf(imageBytes.length));

        // Start the request
        ProgressHelper.show(ProfileEditActivity.this);
        MultipartRequest request = new MultipartRequest(Request.Method.POST,
                ApiClient.BASE_URL + "user_profile_insert.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressHelper.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Log.e("DDDDD", jsonObject.toString());
                            JSONArray customers = jsonObject.getJSONArray("customer");
                            for (int i = 0; i < customers.length(); i++) {
                                JSONObject customer = customers.getJSONObject(i);
                                Log.e("1111", customer.getString("id"));
                                Log.e("2222", customer.getString("emailid"));
                                String userId = customer.getString("id");
                                String emailId = customer.getString("emailid");
                                String birthdate = customer.getString("dob");
                                String profilepic = customer.getString("profile");
                                String gender = customer.getString("gender");
                                String username = customer.getString("username");
                                String password = customer.getString("password");
                                session.clearSession();
                                session.saveUser(username, gender, emailId, userId, birthdate, password, profilepic);
                                finish();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressHelper.hide();
                    }
                }) {
            @Override
            public Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                // getName keeps the text after the last slash, so a URL ending in /uploads/pic.jpg
                // names the part pic.jpg; the part body is imageBytes.
                File imageFile = new File(imageFilePath);
                Log.e("NAME", imageFile.getName());

                params.put("uploaded_file", new MultipartRequest.DataPart(imageFile.getName(), imageBytes));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", pendingUserId);
                params.put("username", pendingUsername);
                params.put("emailid", pendingEmail);
                params.put("password", pendingPassword);
                params.put("gender", pendingGender);
                params.put("dob", pendingDob);

                return params;
            }
        };
        Volley.newRequestQueue(ProfileEditActivity.this).add(request);
    }

    /**
     * Bitmap.compress ignores the quality argument for lossless PNG, so 80 has no effect; the
     * whole encoded image is held in memory.
     */
    public byte[] compressBitmap(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 80, bos);
        byte[] bitmapdata = bos.toByteArray();
        return bitmapdata;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // If getBitmap throws IOException, the path lookup is skipped, galleryImagePath
                // keeps its previous value, and the preview is not replaced.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                profileImage.setImageBitmap(selectedBitmap);
                // The DATA column gives a filesystem path when the provider has one; when it is
                // null, the URI string is used instead, so galleryImagePath still becomes
                // non-empty.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                galleryImagePath = cursor.getString(columnIndex);
                cursor.close();
                if (galleryImagePath == null) {
                    galleryImagePath = imageUri.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only delegates, so back closes the screen without saving, the same as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks name, then email, with ProgressHelper.hasText; only the first empty field gets focus
     * and a message. Email format and date are not checked.
     */
    public final boolean validateForm() {
        boolean valid = true;

        String errorMsg = "";
        if (!ProgressHelper.hasText(input_edit_profile_firstname)) {
            input_edit_profile_firstname.requestFocus();
            errorMsg = "Please Enter Users Name";
            valid = false;
        } else if (!ProgressHelper.hasText(input_edit_profile_email)) {
            input_edit_profile_email.requestFocus();
            errorMsg = "Please Enter EmailId";
            valid = false;
        }

        //Show Error if any
        if (!valid) {
            ProgressHelper.showMessage(this, errorMsg);
        }
        return valid;
    }

    /**
     * Opens a picker at today's date and writes the chosen date into the dob field as zero-padded
     * year-month-day.
     */
    public final void showDatePicker() {
        // Get Current Date
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String strMonth = "";
                        String strDay = "";
                        // monthOfYear is zero-based, so 1 is added before padding: 8 becomes "09"
                        // and 9 becomes "10"; a dayOfMonth of 5 becomes "05".
                        if (monthOfYear + 1 < 10)
                            strMonth = "0" + ((monthOfYear + 1));
                        else
                            strMonth = "" + (monthOfYear + 1);
                        if (dayOfMonth < 10)
                            strDay = "0" + dayOfMonth;
                        else
                            strDay = "" + dayOfMonth;

                        selectedDate = year + "-"
                                + strMonth + "-" + strDay;
                        dobText = year + "-"
                                + strMonth + "-" + strDay;
                        input_edit_profile_dob.setText(dobText);
                        Log.e("DATE", "onDateSet: " + input_edit_profile_dob.getText().toString().trim());
                    }
                }, year, month, day);
        // Capping the picker at the current moment keeps future birth dates from being chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
