/*
 * Collects sign-up details (name, email, password, date of birth, gender and an optional profile
 * picture), validates them and registers the user through the Retrofit API. A picture picked from
 * the gallery sets profileBitmap and imagePath in onActivityResult, and the submit tap uses
 * profileBitmap to choose a plain request or a multipart upload. The date picker fills birthDate,
 * the server form, and separately the text shown in the field. On a response with status 1, the
 * first returned user is saved through SessionManager and the screen finishes; other outcomes only
 * hide the progress view.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.RotatingDotsDrawable;
import unnamed.LoginResponse;
import unnamed.ApiClient;
import unnamed.ProgressHelper;
import unnamed.SessionManager;

public class SignInActivity extends AppCompatActivity{
    public Context context;
    public EditText firstNameField,emailField,passwordField,confirmPasswordField,dobField;
    public ProgressBar progressBar;
    public Dialog progressDialog;


    /**
     * Set only when a picked image decodes in onActivityResult; null means the form is sent
     * without a picture.
     */
    public Bitmap profileBitmap;

    /**
     * Ties the gallery pick started from the profile image click to its result in
     * onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 1;
    /**
     * gender starts as "Male" so a value is sent even if the radio group never changes; birthDate
     * stays null until a date is picked, and imagePath stays empty until an image is picked.
     */
    public String userName,password,email,dob,gender="Male",imagePath ="",birthDate,displayDate= "";
    public SessionManager session;

    public RadioGroup genderGroup;
    public ImageView submitButton;
    public CircleImageView profileImage;
    /**
     * year, month and day hold today's date as Calendar gives it (month zero-based) and seed the
     * date picker.
     */
    public int year;
    public int month;
    public int day;
    /**
     * The only dialog id onCreateDialog answers; any other id gets null.
     */
    static final int DATE_PICKER_ID = 111;
    public DatePickerDialog datePickerDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept so the asynchronous callbacks and validation can show messages and read string
        // resources.
        context = SignInActivity.this;

        Initialization();
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in
     * activity_signin.
     */
    private void Initialization() {
        submitButton = findViewById(R.id.btnSubmit);
        firstNameField = findViewById(R.id.etFirstName);
        dobField = findViewById(R.id.etDob);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);
        confirmPasswordField = findViewById(R.id.etConfPassword);
        genderGroup =  findViewById(R.id.sg_gender);
        profileImage = findViewById(R.id.img_profile);
        session = new SessionManager(SignInActivity.this);

        // Builds a non-cancelable dialog with a transparent window and a rotating-dots
        // indeterminate progress bar.
        progressDialog = new Dialog(SignInActivity.this);
        progressDialog.setContentView(R.layout.video_upload_progress);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressBar = progressDialog.findViewById(R.id.progress_bar1);
        RotatingDotsDrawable loadingDrawable = new RotatingDotsDrawable();
        progressBar.setIndeterminateDrawable(loadingDrawable);

        // Focus and click both open the picker: the first tap gives focus, and later taps on the
        // already focused field only fire the click listener.
        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // A TYPE_NULL input type stops the keyboard from treating the field as text entry,
                // so its value comes from the picker.
                dobField.setRawInputType(InputType.TYPE_NULL);
                dobField.setFocusable(true);

                if (hasFocus) {
                    showDatePicker();
                }

            }
        });


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the media-store image chooser; the chosen item comes back to
                // onActivityResult under IMAGE_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
        });



        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dobField.setRawInputType(InputType.TYPE_NULL);
                dobField.setFocusable(true);
                showDatePicker();
            }
        });



        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than these two leaves the previous gender value in place.
                switch(checkedId) {
                    case R.id.btn_male:
                        gender = "Male";

                        break;
                    case R.id.btn_female:
                        gender = "Female";

                        break;
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userName = firstNameField.getText().toString().trim();
                dob = birthDate;
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();

                // Validation runs first, then the network check; if either fails, no request is
                // made, and a missing network only shows a message.
                if (validateFields()) {
                    if (ProgressHelper.isNetworkAvailable(context)) {
                        if (profileBitmap == null) {
                            submitWithoutImage();
                        } else {
                            submitWithImage();
                        }
                    } else {
                        ProgressHelper.showMessage(context, context.getResources().getString(R.string.no_internet_available));
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fields are checked in form order, and focus moves to the first empty one. Confirm password
     * must match the password.
     */
    public final boolean validateFields() {
        // Returns at the first failing check, so one tap shows at most one message; with both
        // email and password empty, only the email message appears.
        if (!(ProgressHelper.hasText(firstNameField))) {
            firstNameField.requestFocus();
            ProgressHelper.showMessage(context, "Please Enter Users Name");
            return false;
        } else if (!(ProgressHelper.hasText(emailField))) {
            emailField.requestFocus();
            ProgressHelper.showMessage(context, "Please Enter EmailId");
            return false;
        } else if (!(ProgressHelper.hasText(passwordField))) {
            passwordField.requestFocus();
            ProgressHelper.showMessage(context, "Please Enter Password");
            return false;
        } else if (!(ProgressHelper.hasText(confirmPasswordField))) {
            confirmPasswordField.requestFocus();
            ProgressHelper.showMessage(context, "Please Enter Confirm Password");
            return false;
        } else if (!confirmPasswordField.getText().toString().trim().equals(passwordField.getText().toString().trim())) {
            confirmPasswordField.requestFocus();
            ProgressHelper.showMessage(context, "Password And Confirm Password Do Not Match");
            return false;
        } else return true;

    }

    /**
     * Passes untrimmed field text, imagePath from onActivityResult and birthDate, which is null if
     * no date was picked.
     */
    public final void submitWithImage() {
        registerUserWithImage(imagePath,firstNameField.getText().toString(),birthDate,emailField.getText().toString(),passwordField.getText().toString(),gender);
    }

    public final void submitWithoutImage() {
        registerUser(firstNameField.getText().toString(),birthDate,emailField.getText().toString(),passwordField.getText().toString() ,gender);
    }


    /**
     * Builds a picker that starts at today's date and reports through dateSetListener.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                // open datepicker dialog.
                // set date picker for current date
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, dateSetListener, year, month, day);

        }
        return null;
    }


    /**
     * Opens a Holo dark picker starting at today; the chosen date updates birthDate, displayDate
     * and the field text.
     */
    public final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

                // Calendar months are zero-based, so one is added and day and month are
                // zero-padded; picking 5 March 2001 gives month 2 → "03", day "05", birthDate
                // "2001-03-05" and field text "05-03-2001".
                String monthText = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                String dayText = (day < 10) ? "0" + day : "" + day;
                birthDate = year +"-"+monthText+"-"+dayText;
                displayDate = dayText +"-"+monthText+"-"+year;
                dobField.setText(displayDate);
                Log.e("DATE", "onDateSet: " +dobField.getText().toString().trim() );

            }
        }, year, month, day);
        // A maximum date of now keeps future dates out of the picker.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    // called when a date is picked in the dialog created by onCreateDialog.
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // set selected date into textview
            showDate(selectedDay, selectedMonth + 1, selectedYear);

        }
    };

    /**
     * Writes unpadded text such as "Date: 5/3/2001" and does not change birthDate.
     */
    public void showDate(int day, int month, int year) {
        dobField.setText("Date: " + day + "/" + month + "/" + year);
    }




    /**
     * Enqueues the request asynchronously; the progress view shown here is hidden on every
     * outcome: transport failure, empty body, status 1 and any other status.
     */
    public final void registerUser(String fName, final String dob, final String email, final String password, final String gender) {

        ProgressHelper.show(this);
        // The API takes the values in the order name, email, password, gender, dob, not in this
        // method's parameter order.
        Call<LoginResponse> call = unnamed.ApiClient.getApi().register(fName, email, password, gender, dob);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Every transport failure is reported with the same no-internet message.
                ProgressHelper.hide();
                ProgressHelper.showMessage(context, context.getResources().getString(R.string.no_internet_available));
                Log.e("data2", String.valueOf(t.getMessage()));

            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Retrofit gives a null body for non-2xx HTTP codes, so those responses only hide
                // the progress view.
                LoginResponse loginResponse = response.body();
                if (loginResponse == null) {
                    ProgressHelper.hide();
                    return;
                }

                // Status 1 stores the first returned user in the session, then closes this screen.
                // Any other status only hides the progress view and leaves the form open.
                if (loginResponse.getStatus() == 1) {
                    /* Registration is successful */

                    String userId = loginResponse.getData().get(0).getUserId();
                    String userName = loginResponse.getData().get(0).getUsername();
                    String gender = loginResponse.getData().get(0).getGender();
                    String emailId = loginResponse.getData().get(0).getEmail();
                    String profile_image = loginResponse.getData().get(0).getProfilePic();

                    Log.e("AAAAA", loginResponse.getData().get(0).getGender());

                    // The session gets the server's name, gender, email, id and picture, but the
                    // dob and password entered on this screen.
                    session.saveUser(userName, gender, emailId, userId, dob, password, profile_image);

                    ProgressHelper.hide();

                    // Closes the sign-in screen only after the session has been saved.
                    finish();

                } else {
                    Log.e("data3", String.valueOf(loginResponse.getStatus()));
                    ProgressHelper.hide();

                }
            }

        });

    }


    /**
     * Sends the picture as a file part plus each form value as a text/plain part in one multipart
     * call.
     */
    public final void registerUserWithImage(String picturePath, String fName, final String dob, final String email, final String password, final String gender) {

        ProgressHelper.show(this);
        /** Creating HashMap For Images */
        Map<String, RequestBody> imageParams = new HashMap<>();
        // The file is read from picturePath; an empty path from a failed pick leads to a file that
        // cannot be read.
        File profileImageFile = new File(picturePath);

        // The upload name is the current millisecond count, such as 123456789.jpg, not the name of
        // the file on the device.
        String fileName = System.currentTimeMillis() + ".jpg";
        Log.e("dataa0",fileName);
        // The file is read from imagePath.
        RequestBody profileImageBody = RequestBody.create(MediaType.parse("*/*"), profileImageFile);
        /** Add profile image to HashMap */
        imageParams.put("uploaded_file\"; filename=\"" + fileName + "\"", profileImageBody);

        /** Normal Params */
        RequestBody fNameBody = RequestBody.create(MediaType.parse("text/plain"), fName);
        // When no date was picked, dob is null and a null body takes the place of the date part.
        RequestBody dobBody = dob == null ? null : RequestBody.create(MediaType.parse("text/plain"), dob);
        RequestBody emailBody = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody passwordBody = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody genderBody = RequestBody.create(MediaType.parse("text/plain"), gender);


        // As with register, the API order is name, email, password, gender, dob, then the image
        // map.
        Call<LoginResponse> call = unnamed.ApiClient.getApi().registerWithImage(fNameBody, emailBody, passwordBody, genderBody, dobBody, imageParams);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ProgressHelper.hide();
                ProgressHelper.showMessage(context, context.getResources().getString(R.string.no_internet_available));

            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                if (loginResponse == null) {
                    ProgressHelper.hide();
                    return;
                }

                // Status 1 stores the first user entry in the session and closes the screen.
                // Any other status only hides the progress view, so the user can retry.
                if (loginResponse.getStatus() == 1) {
                    String userId = loginResponse.getData().get(0).getUserId();
                    String userName = loginResponse.getData().get(0).getUsername();
                    String gender = loginResponse.getData().get(0).getGender();
                    String emailId = loginResponse.getData().get(0).getEmail();
                    String profile_image = loginResponse.getData().get(0).getProfilePic();

                    Log.e("AAAAA", loginResponse.getData().get(0).getGender());

                    // Stores the same mix as the plain path: server user data with the locally
                    // entered dob and password.
                    session.saveUser(userName, gender, emailId, userId, dob, password, profile_image);
                    ProgressHelper.hide();
                    finish();

                } else {
                    ProgressHelper.hide();

                }
            }

        });

    }


    /**
     * Decodes the picked image for the preview, then resolves a file path that
     * registerUserWithImage can read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes leave profileBitmap and imagePath
        // unchanged.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            Bitmap photo = null;
            try {
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                profileBitmap = photo;
                profileImage.setImageBitmap(photo);
                // Asks the media store for the image's DATA column, its file-system path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // Without a file path (newer Android), the picture is read through the resolver
                // into a file of the cache.
                if (imagePath == null) {
                    // The fixed name means each new pick overwrites the same cache file.
                    File copy = new File(getCacheDir(), "profile_image");
                    // Try-with-resources closes both the sink and the source, even when the copy
                    // throws.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(copy));
                         Source in = Okio.source(getContentResolver().openInputStream(selectedImage))) {
                        sink.writeAll(in);
                    }
                    imagePath = copy.getPath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
