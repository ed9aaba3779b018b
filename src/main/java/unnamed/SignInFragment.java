/*
 * Fragment that shows a sign-up button only while the session holds no user id, and opens a bottom
 * sheet of sign-in choices when it is tapped. From the sheet the user can start Google sign-in,
 * open one of two activities, or switch between two panels. A Google result arrives in
 * onActivityResult and passes to handleSignInResult, then handleSignInAccount, then loginToServer.
 * loginToServer sends the email and display name to the server. On status 1 it stores the first
 * returned user in SessionManager and swaps the host container to VideoFeedFragment.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;

import java.io.FileNotFoundException;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInFragment extends Fragment {
    public BottomSheetDialog bottomSheetDialog;
    public SignInButton googleSignInButton;
    public ImageView signUpButton;
    public GoogleSignInClient signInClient;
    /**
     * Tags the Google sign-in launch so onActivityResult can pick out its result; the launch and
     * the check both read this field, so they stay in step.
     */
    public int signInRequestCode = 101;
    public FrameLayout inboxFrame;
    public RelativeLayout signLayout;
    public RelativeLayout loginLayout;
    public TextView loginTextView;
    public ImageView logInOptionIcon;
    public ImageView signInOptionIcon;
    public TextView backToSignText;
    public ImageView backButton;
    public View bottomSheetView;
    public SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_fragment, container, false);
        sessionManager=new SessionManager(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent because the BottomSheetDialog becomes its container through
        // setContentView below.
        bottomSheetView =layoutInflater.inflate(R.layout.bottomsheet_sign_layout, null);

        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(bottomSheetView);

        signUpButton = view.findViewById(R.id.btn_sign_up);
        inboxFrame=view.findViewById(R.id.frame_inbox);

        // An empty stored user id counts as logged out. getUserId must return a non-null string
        // here, or isEmpty throws.
        if (sessionManager.getUserId().isEmpty())
            signUpButton.setVisibility(View.VISIBLE);
        else
            signUpButton.setVisibility(View.GONE);
        // Every tap looks the sheet's views up again, replaces all their listeners and builds a
        // new GoogleSignInClient. So these fields stay null until the first tap.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.show();
                googleSignInButton = bottomSheetDialog.findViewById(R.id.sign_in_button);
                signInOptionIcon = bottomSheetDialog.findViewById(R.id.img_usernamelogin);
                signLayout = bottomSheetDialog.findViewById(R.id.relative_sign);
                loginTextView = bottomSheetDialog.findViewById(R.id.tv_login);
                loginLayout = bottomSheetDialog.findViewById(R.id.relative_login);
                logInOptionIcon = bottomSheetDialog.findViewById(R.id.img_usernamelogin_1);
                backToSignText = bottomSheetDialog.findViewById(R.id.tv_login_1);
                backButton = bottomSheetDialog.findViewById(R.id.Goback);

                // Resets the sheet to the sign panel before closing, so the next opening does not
                // start on the login panel.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (loginLayout.getVisibility() == View.VISIBLE) {
                            loginLayout.setVisibility(View.GONE);
                            signLayout.setVisibility(View.VISIBLE);

                        }
                        bottomSheetDialog.dismiss();

                    }
                });

                // requestEmail is what makes getEmail usable later; loginToServer sends that email
                // to the server.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

                // Build a GoogleSignInClient with the options specified by gso.
                signInClient = GoogleSignIn.getClient(getActivity(), gso);
                googleSignInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the sheet before the Google screen opens; onStart also closes it
                        // if it is still showing on return.
                        bottomSheetDialog.dismiss();
                        Intent intent =signInClient.getSignInIntent();
                        // Launched through the fragment, so the result comes back to this
                        // fragment's onActivityResult and not only to the activity.
                        startActivityForResult(intent, signInRequestCode);
                    }
                });

                // Switches the sheet from the sign panel to the login panel; the back text below
                // reverses this.
                loginTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.VISIBLE);
                    }
                });

                backToSignText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signLayout.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.GONE);
                    }
                });
                // The icon inside the login panel opens LogInActivity after closing the sheet.
                logInOptionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        Intent intent=new Intent(getActivity(), LogInActivity.class);
                        startActivity(intent);
                    }
                });

                // The icon inside the sign panel opens SignInActivity.
                signInOptionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        Intent intent=new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled; other codes get just the super call.
        if (requestCode == signInRequestCode) {
            // The returned Task is already complete, so checking isSuccessful right away is valid.
            // A cancelled or failed sign-in yields an unsuccessful task.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // The exceptions caught here are only printed; this path shows the user no
                // message.
                handleSignInResult(task);
            } catch (ApiException | FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleSignInAccount(GoogleSignInAccount account) {
        Log.e("AAA", account.getDisplayName());
        Log.e("AAA", String.valueOf(account.getPhotoUrl()));
        String email = account.getEmail();
        // Only the email and display name reach the server; the photo URL is just logged.
        loginToServer(email, account.getDisplayName());
    }

    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask) throws ApiException, FileNotFoundException, IOException {
        Log.e("HDJKHDJKShdjksh0",String.valueOf(completedTask.isSuccessful()));
        // On an unsuccessful task the user sees a "Login Fail" toast. On a successful one,
        // getResult returns the account without throwing.
        if (completedTask.isSuccessful()) {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInAccount(account);
        }
        else{
            Toast.makeText(getActivity(), "Login Fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, for example on return from the Google
        // screen or either login activity. It closes any sheet left open.
        if (bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    public final void loginToServer(final String emailid, final String username) {
        // The progress indicator is hidden on network failure, a null body, status 1 and status 0.
        ProgressHelper.show(getActivity());
        // enqueue runs the call off the main thread; Retrofit on Android delivers both callbacks
        // on the main thread, so they may touch views.
        Call<LoginResponse> call = ApiClient.getApi().googleLogin(emailid,username);
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ProgressHelper.hide();
                Log.e("data2",String.valueOf(t.getMessage()));

            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                // An HTTP error has no body: as on status 0, only the progress is hidden.
                if (loginResponse == null) {
                    ProgressHelper.hide();
                    return;
                }
                // Status 1 is treated as success. Only the first element of the data list is read,
                // so the list must be non-empty.
                if (loginResponse.getStatus()==1) {
                    Log.e("data1",String.valueOf(loginResponse.getData().get(0).getProfilePic()));
                    Log.e("data1",String.valueOf(loginResponse.getData().get(0).getFirstName()));
                    Log.e("data1",String.valueOf(loginResponse.getData().get(0).getUserId()));
                    Log.e("AAAAA",loginResponse.getData().get(0).getEmail());
                    String firstName=loginResponse.getData().get(0).getFirstName();
                    String profilePic=loginResponse.getData().get(0).getProfilePic();
                    String email=loginResponse.getData().get(0).getEmail();
                    String userId= loginResponse.getData().get(0).getUserId();
                    // Stores the name, email, user id and picture; the other three positions are
                    // stored as empty strings. Once saved, a later onCreateView hides the sign-up
                    // button.
                    sessionManager.saveUser(firstName,"",email,userId,"","",profilePic);

                    // Hidden before the isAdded check, so the indicator does not stay up when the
                    // fragment is already detached.
                    ProgressHelper.hide();
                    // The login is kept when the user has left; a fragment gone from its activity shows no feed.
                    if (!isAdded()) {
                        return;
                    }
                    // getParentFragmentManager throws IllegalStateException when the fragment is
                    // not attached, which is why isAdded is checked first.
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    // Swaps the host's R.id.framelayout container to a new VideoFeedFragment
                    // tagged "HomeFragment".
                    ft.replace(R.id.framelayout, new VideoFeedFragment(), "HomeFragment");
                    // The response can arrive after the activity has saved its state, when commit
                    // would throw. This variant commits anyway, at the risk of the swap being lost
                    // on restore.
                    ft.commitAllowingStateLoss();

                } else if(loginResponse.getStatus()==0){
                    // Status 0 leaves the session unchanged; it only logs and hides the progress.
                    Log.e("data3",String.valueOf(loginResponse.getStatus()));
                    ProgressHelper.hide();
                }
            }
        });
    }
}
