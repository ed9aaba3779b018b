/*
 * Signs a user in with a username and password. onCreate closes the screen at once when the
 * session already holds a user id. Otherwise, a tap on the login button checks that both fields
 * are non-blank, that isInputValid passes and that the network is reachable; then startLogin posts
 * the trimmed credentials through Retrofit. On status 1 the first returned user record is stored
 * through SessionManager and the activity finishes, returning to the screen that opened it. A
 * failed call shows a no-internet message, and any other status only hides the progress indicator.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.LoginResponse;
import unnamed.ProgressHelper;
import unnamed.SessionManager;

public class LogInActivity extends AppCompatActivity {

    public Context context;
    public EditText passwordEdit;
    public EditText usernameEdit;
    public ImageView loginButton;
    public SessionManager session;

    /**
     * Set to the trimmed username on each login tap; the response handler declares its own local
     * of the same name.
     */
    public String username;

    /**
     * Back closes this activity; onCreate also calls this to leave when a user is already signed
     * in.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        session = new SessionManager(LogInActivity.this);

        passwordEdit = findViewById(R.id.etPassword);
        usernameEdit = findViewById(R.id.etUserName);
        loginButton = findViewById(R.id.btnLogin);

        // A non-empty stored user id means someone is already signed in, so the screen is
        // dismissed before any input is taken.
        if(!session.getUserId().isEmpty()){
            onBackPressed();
        }

        loginButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                username = usernameEdit.getText().toString().trim();

                // Both fields are checked after trimming, so input made only of spaces counts as
                // blank and sends no request; for example, a password of three spaces trims to
                // length 0.
                if(passwordEdit.getText().toString().trim().length() == 0
                        || usernameEdit.getText().toString().trim().length() == 0){

                }
                else {

                    if (isInputValid()) {
                        if (ProgressHelper.isNetworkAvailable(context)) {
                            startLogin();
                        } else
                            ProgressHelper.showMessage(context, getResources().getString(R.string.no_internet_available));
                    }
                }
            }
        } );
    }

    public final boolean isInputValid() {  // AND IT RETURNS A BOOLEAN VALUE.
        boolean isValid = true;

        return isValid;
    }

    /**
     * Reads both fields again at request time and trims them, and shows progress until one of the
     * callbacks hides it.
     */
    public final void startLogin(){
        ProgressHelper.show(context);
        ApiClient.getApi().login(usernameEdit.getText().toString().trim(),
                passwordEdit.getText().toString().trim()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ProgressHelper.hide();
                ProgressHelper.showMessage(context, getResources().getString(R.string.no_internet_available));
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                if (loginResponse == null) {
                    ProgressHelper.hide();
                    return;
                }
                // Status 1 relies on the data list holding at least one record, since every
                // session value is taken from its first entry.
                if(loginResponse.getStatus() == 1) {
                    String token = loginResponse.getData().get(0).getToken();
                    String userId = loginResponse.getData().get(0).getUserId();
                    String email = loginResponse.getData().get(0).getEmail();
                    String password = loginResponse.getData().get(0).getPassword();
                    String username = loginResponse.getData().get(0).getUsername();
                    String mobile = loginResponse.getData().get(0).getMobile();
                    String gender = loginResponse.getData().get(0).getGender();

                    Log.e("111", String.valueOf(mobile));

                    // Note the argument order: email is passed before userId, unlike the order in
                    // which the values were read above.
                    session.saveLogin(token, email, userId, password, username, gender, mobile);
                    ProgressHelper.putValue("user", loginResponse.getData().get(0).getUserCode() + usernameEdit.getText().toString().trim()+passwordEdit.getText().toString().trim());

                    ProgressHelper.hide();
                    // finish runs only after the session is written, so the screen beneath resumes
                    // with the login already stored.
                    finish();
                }
                else {
                    // Any other status hides the indicator and keeps the screen open with the
                    // typed values, so the user can try again.
                    ProgressHelper.hide();
                }
            }
        } );
    }
}
