/*
 * Shows either a login prompt or the signed-in user's profile, choosing by whether the stored
 * session has a non-empty username, and checks this again each time the fragment resumes. The
 * login and sign-up bottom sheets are inflated once in onCreateView, but their controls are looked
 * up and wired each time a sheet is opened. Google sign-in goes through startActivityForResult,
 * onActivityResult, handleSignInResult, handleSignInAccount and loginToServer. loginToServer posts
 * the e-mail and display name to the server, stores the returned user in the session and swaps in
 * the video feed. The profile side loads video, heart and follow counts from the server, fills a
 * two-page tab pager with the user's own and liked videos, and grows the tab area by the measured
 * height of the top header.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.bravalia.flipclip.Home.Botttom.Login.FollowingListActivity;
import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.ProfileEditActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the profile header controls and as the item listener for the
 * settings popup menu, so both are routed through the switch statements further down.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{

    public TextView usernameText;
    public CircleImageView userImage;
    public ImageView loginButton;
    public TextView signUpText;
    public RelativeLayout loginLayout, profileLayout;
    /**
     * Source of the login state: its username decides which layout is shown, and its user id and
     * picture feed the counts request, pager pages, avatar and edit intent. It is cleared on
     * logout.
     */
    public SessionManager userSession;
    /**
     * Captured in onCreateView before bindViews runs, because Glide, the tab views and the toasts
     * use it.
     */
    public Context hostContext;
    public LoginButton facebookLoginButton;
    public CallbackManager facebookCallbackManager;
    public SignInButton googleSignInButton;
    public SignInButton signSheetGoogleButton;

    public RelativeLayout tabsMainLayout;
    public LinearLayout topLayout;
    public TextView followCountText;
    public TextView videoCountText;
    public TextView heartCountText;
    public TextView fanCountText;
    public ImageView settingButton, backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ProfilePagerAdapter pagerAdapter;
    public LinearLayout followingLayout;
    public LinearLayout fansLayout;
    public TextView followButton;

    /**
     * Both sheets are built in onCreateView before any click, so onPause can call isShowing on
     * them without null checks. Their inflated views persist, so section visibility set inside a
     * sheet is still there the next time it opens.
     */
    public BottomSheetDialog loginSheet;
    public BottomSheetDialog signSheet;
    public View loginSheetView;
    public View signSheetView;

    public ImageView instagramLoginIcon;
    public ImageView goBackButton;
    /**
     * Shared between the two sheets and reassigned whenever either sheet opens. Listeners read
     * these fields at click time, so they act on the views of the sheet opened most recently.
     */
    public RelativeLayout signLayout, loginSectionLayout;
    public ImageView usernameLoginIconAlt, usernameLoginIcon;
    public TextView loginText;
    public TextView loginTextAlt;

    public GoogleSignInClient googleSignInClient;

    /**
     * Request code used by both Google buttons; onActivityResult acts only on results that carry
     * it.
     */
    public int RC_SIGN_IN = 101;

    /**
     * Read from the session in onCreateView and onResume. It is used for the counts request, the
     * two pager pages and the edit-profile extras.
     */
    public String userId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), since the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        hostContext = getContext();
        userSession = new SessionManager(getContext());
        // Inflated with a null root because a dialog, not this fragment's hierarchy, will host the
        // view.
        loginSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_login_layout, null);
        loginSheet = new BottomSheetDialog(getActivity());
        loginSheet.setContentView(loginSheetView);

        signSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_sign_layout, null);
        signSheet = new BottomSheetDialog(getActivity());
        signSheet.setContentView(signSheetView);
        // Read before bindViews so the id is already set when the pager asks its adapter for
        // pages.
        userId = userSession.getUserId();
        // Must run before the visibility checks below, because it assigns loginLayout,
        // profileLayout and usernameText.
        bindViews(view);
        //Check User Login.
        //Then show LogIn or Profile Layout
        if(userSession.getUsername() != null && !userSession.getUsername().equals("")) {
            profileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            usernameText.setText(userSession.getUsername());
            // Counts are fetched only here, when the view is created with a logged-in session;
            // onResume switches layouts but makes no request.
            loadProfileCounts(userId);
        }
        else {
            //LogIn Layout
            loginLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.GONE);
        }

        // Each tap shows the login sheet and then looks up and wires its controls again.
        // findViewById works on the dialog because its content view was set in onCreateView.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginSheet.show();

                //GoogleSignIn Button.
                googleSignInButton = loginSheet.findViewById(R.id.sign_in_button);
                usernameLoginIcon = loginSheet.findViewById(R.id.img_usernamelogin);
                signLayout = loginSheet.findViewById(R.id.relative_sign);
                loginText = loginSheet.findViewById(R.id.tv_login);
                loginSectionLayout = loginSheet.findViewById(R.id.relative_login);
                usernameLoginIconAlt = loginSheet.findViewById(R.id.img_usernamelogin_1);
                loginTextAlt = loginSheet.findViewById(R.id.tv_login_1);
                goBackButton = loginSheet.findViewById(R.id.Goback);
                //fb button
                facebookLoginButton = loginSheet.findViewById(R.id.login_button);
                //Instalogin
                instagramLoginIcon = loginSheet.findViewById(R.id.img_instalogin_1);

                //google sign in
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                // The client is rebuilt on every open. requestEmail is needed so that
                // handleSignInAccount can read getEmail from the account.
                googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

                //On Google Button
                googleSignInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed before the Google picker starts. The fragment's
                        // own startActivityForResult routes the result back to onActivityResult
                        // here.
                        loginSheet.dismiss();
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                });

                //On Instagram Button
                instagramLoginIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                //On Facebook Button
                facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delegates to loginWithFacebook, which sets read permissions on this
                        // button and registers a callback on the shared LoginManager.
                        loginWithFacebook();
                    }
                });

                //On Go back Button
                goBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets the sheet to its login section before dismissing it. The sheet
                        // view is reused, so the next open would otherwise start on the sign
                        // section.
                        if(signLayout.getVisibility() == View.VISIBLE) {
                            signLayout.setVisibility(View.GONE);
                            loginSectionLayout.setVisibility(View.VISIBLE);
                        }
                        loginSheet.dismiss();
                    }
                });

                //On login text
                loginText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These two texts switch between the sign and login sections inside the
                        // same sheet: this one shows the login section, the alternate one shows
                        // the sign section.
                        signLayout.setVisibility(View.GONE);
                        loginSectionLayout.setVisibility(View.VISIBLE);
                    }
                });

                //On loginAlt Button
                loginTextAlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signLayout.setVisibility(View.VISIBLE);
                        loginSectionLayout.setVisibility(View.GONE);
                    }
                });

                //on UsernameLogin button
                usernameLoginIconAlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginSheet.dismiss();
                        // The alternate icon opens LogInActivity, while the other icon below opens
                        // SignInActivity; both close the sheet first.
                        Intent intent = new Intent(getActivity(), LogInActivity.class);
                        startActivity(intent);
                    }
                });

                //on UsernameLogin button
                usernameLoginIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginSheet.dismiss();
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Opens the sign sheet and wires the same set of controls as the login sheet, except
        // Facebook and Instagram, into the same shared fields.
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signSheet.show();
                usernameLoginIcon = signSheet.findViewById(R.id.img_usernamelogin);
                signLayout = signSheet.findViewById(R.id.relative_sign);
                loginText = signSheet.findViewById(R.id.tv_login);
                loginSectionLayout = signSheet.findViewById(R.id.relative_login);
                usernameLoginIconAlt = signSheet.findViewById(R.id.img_usernamelogin_1);
                loginTextAlt = signSheet.findViewById(R.id.tv_login_1);
                goBackButton = signSheet.findViewById(R.id.Goback);
                signSheetGoogleButton = signSheet.findViewById(R.id.sign_in_button);

                //on go Back button
                goBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The mirror of the login sheet's back button: this one resets the sheet
                        // to its sign section before dismissing it.
                        if(loginSectionLayout.getVisibility() == View.VISIBLE) {
                            loginSectionLayout.setVisibility(View.GONE);
                            signLayout.setVisibility(View.VISIBLE);
                        }
                        signSheet.dismiss();
                    }
                });


                //google sign in
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                // Replaces any client built by the login sheet. Both use the same options, so
                // either one gives the same intent.
                googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

                //On Google Button
                signSheetGoogleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signSheet.dismiss();
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                });

                //On login text
                loginText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signLayout.setVisibility(View.GONE);
                        loginSectionLayout.setVisibility(View.VISIBLE);
                    }
                });

                //On loginAlt Button
                loginTextAlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signLayout.setVisibility(View.VISIBLE);
                        loginSectionLayout.setVisibility(View.GONE);
                    }
                });

                //on UsernameLogin button
                usernameLoginIconAlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signSheet.dismiss();
                        Intent intent = new Intent(getActivity(), LogInActivity.class);
                        startActivity(intent);
                    }
                });

                //on UsernameLogin button
                usernameLoginIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signSheet.dismiss();
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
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
        // Other request codes are left to super and otherwise ignored.
        if(requestCode == RC_SIGN_IN) {
            // A failed or cancelled sign-in still yields a task; its failure shows up through
            // isSuccessful in handleSignInResult.
            Task<GoogleSignInAccount> task
                    = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // FileNotFoundException must be caught before IOException because it is a
                // subclass; all three cases are only printed, and no UI feedback follows.
                handleSignInResult(task);
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //Handle Signed in google user data.
    public final void handleSignInAccount(GoogleSignInAccount account) {
        Log.e("AAA",account.getDisplayName());
        Log.e("AAA", String.valueOf(account.getPhotoUrl()));
        String emailid = account.getEmail();
        String username = account.getDisplayName();
        // Only the e-mail and display name reach the server; the photo URL is logged but not sent.
        loginToServer(emailid, username);
    }

    public final void handleSignInResult(Task<GoogleSignInAccount> task) throws ApiException, IOException {
        Log.e("HDJKHDJKShdjksh0", String.valueOf(task.isSuccessful()));
        // getResult rethrows an ApiException only for a failed task, so calling it after this
        // check returns the account.
        if(task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            handleSignInAccount(account);
        } else {
            // Uses hostContext, captured at view creation, for the failure toast.
            Toast.makeText(hostContext, "Login Fail", Toast.LENGTH_SHORT).show();
        }
    }

    //Verify Login.
    public final void loginToServer(String emailid,final String username) {
        //show progress
        ProgressHelper.show(getActivity());
        // The request runs asynchronously. Retrofit delivers these callbacks on the Android main
        // thread, so they can touch views and the fragment manager.
        ApiClient.getApi()
            .googleLogin(emailid, username)
            .enqueue(new Callback<LoginResponse>() {
                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // A network failure hides the progress and logs the message; the user sees no
                    // error.
                    ProgressHelper.hide();
                    Log.e("data2", String.valueOf(t.getMessage()));
                }

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    // An HTTP error has no body: as on status 0, only the progress is hidden.
                    if(loginResponse == null) {
                        ProgressHelper.hide();
                        return;
                    }
                    // Status 1 is success, and only the first element of the data list is used.
                    // For example, a reply whose data holds one user gives that user's name,
                    // e-mail, id and picture to saveUser.
                    if(loginResponse.getStatus() == 1) {
                        Log.e("data1", String.valueOf(loginResponse.getData().get(0).getFirstName()));
                        Log.e("djsjd", String.valueOf(loginResponse.getData().get(0).getEmail()));
                        Log.e("fkgdfkl", String.valueOf(loginResponse.getData().get(0).getUserId()));
                        Log.e("AAAAA", loginResponse.getData().get(0).getProfilePic());

                        String email = loginResponse.getData().get(0).getEmail();
                        String name = loginResponse.getData().get(0).getFirstName();
                        String pic = loginResponse.getData().get(0).getProfilePic();
                        String userid = loginResponse.getData().get(0).getUserId();
                        //Store data to userSession
                        userSession.saveUser(name, "", email, userid, "", "", pic);
                        ProgressHelper.hide();
                        // The login is kept when the user has left; a fragment gone from its activity shows no feed.
                        if(!isAdded()) {
                            return;
                        }
                        //Show home feed
                        FragmentTransaction fr = getParentFragmentManager().beginTransaction();
                        // Replaces whatever the parent's framelayout container holds with a new
                        // feed, tagged "HomeFragment".
                        fr.replace(R.id.framelayout, new VideoFeedFragment(), "HomeFragment");
                        // Allowing state loss keeps the commit from throwing if the activity saved
                        // its state while the request was in flight.
                        fr.commitAllowingStateLoss();

                    } else if(loginResponse.getStatus() == 0) {
                        Log.e("data3", String.valueOf(loginResponse.getStatus()));
                        ProgressHelper.hide();
                    }
                }
            });
    }

    //Show profile popup menu
    public final void showProfileMenu(View view) {
        // The menu is anchored on the tapped view. Setting this fragment as listener routes taps
        // on edit_profile and profile_logout to onMenuItemClick.
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.profile_menu);
        popup.show();
    }

    //Load profile counts.
    public final void loadProfileCounts(String userId) {
        // Shows progress until the reply arrives; a failure or a missing body hides it again.
        ProgressHelper.show(getActivity());
        ApiClient.getApi().getProfileCounts(userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginresponse = response.body();
                if(loginresponse == null) {
                    ProgressHelper.hide();
                    return;
                }
                // On status 1 the three counts are written as text. For example, a video count of
                // 12 shows as "12 Video", while heart and follow counts show the bare number.
                // fanCountText is not set here.
                if(loginresponse.getStatus() == 1) {
                    String videoCount = String.valueOf(loginresponse.getVideoCount());
                    String heartCount = String.valueOf(loginresponse.getHeartCount());
                    String followCount = String.valueOf(loginresponse.getFollowCount());
                    videoCountText.setText(videoCount + " Video");
                    heartCountText.setText(heartCount);
                    followCountText.setText(followCount);
                } else if(loginresponse.getStatus() != 0) {
                    return;
                }
                // Reached after a status-1 reply is written and for status 0.
                ProgressHelper.hide();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the session on each resume, so a login or logout made in another activity shows
        // up when the user returns.
        userId = userSession.getUserId();
        //Check User Login
        if(userSession.getUsername() != null && !userSession.getUsername().equals("")) {
            profileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            usernameText.setText(userSession.getUsername());
        } else {
            //LogIn Layout
            loginLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.GONE);
        }
    }

    public View bindViews(View v) {
        // Assigns every view field used elsewhere, so nothing may touch those fields before this
        // runs.
        loginButton = v.findViewById(R.id.btnLogin);
        signUpText = v.findViewById(R.id.tv_sign_up);
        loginLayout = v.findViewById(R.id.lnl_login);
        profileLayout = v.findViewById(R.id.rnl_profile);

        usernameText = v.findViewById(R.id.username);
        userImage = v.findViewById(R.id.user_image);
        userImage.setOnClickListener(this);

        //Application Drawable as Placeholder
        Glide.with(hostContext)
                .load(userSession.getProfilePic()) //image url
                .placeholder(hostContext.getDrawable(R.drawable.profile_image_placeholder)) //placeholder
                .into(userImage);//imageview object

        videoCountText = v.findViewById(R.id.video_count_txt);
        followCountText = v.findViewById(R.id.follow_count_txt);
        fanCountText = v.findViewById(R.id.fan_count_txt);
        heartCountText = v.findViewById(R.id.heart_count_txt);
        settingButton = v.findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);
        backButton = v.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        followButton = v.findViewById(R.id.follow_unfollow_btn);
        followButton.setOnClickListener(this);

        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.pager);
        // Two pages beyond the current one stay alive, which here means both pages of the pager
        // are kept.
        viewPager.setOffscreenPageLimit(2);

        //Prepering TabMenu Adapter.
        pagerAdapter = new ProfilePagerAdapter(getResources(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, two in this case. That is why setupTabs, called next,
        // can use getTabAt(0) and getTabAt(1).
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        tabsMainLayout = v.findViewById(R.id.tabs_main_layout);

        topLayout = v.findViewById(R.id.top_layout);
        // Waits for the first layout pass to read the header's measured height, then does the same
        // for the tab area. The tab area's height becomes its own height plus the header's.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Should give you your height here
                        final int topLayoutHeight = topLayout.getMeasuredHeight();
                        topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        tabsMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Should give you your height here
                                        ViewGroup.LayoutParams params = tabsMainLayout.getLayoutParams();
                                        // For example, a 300 px header and a 900 px tab area give
                                        // the tab area a height of 1200 px.
                                        params.height = tabsMainLayout.getMeasuredHeight() + topLayoutHeight;
                                        tabsMainLayout.setLayoutParams(params);
                                        // Removed after one run, otherwise every later layout pass
                                        // would add the header height again and keep growing the
                                        // tab area.
                                        tabsMainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                        );
                    }
                }
        );

        followingLayout = v.findViewById(R.id.following_layout);
        followingLayout.setOnClickListener(this);
        fansLayout = v.findViewById(R.id.fans_layout);
        fansLayout.setOnClickListener(this);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If either sheet is showing, both are dismissed; Dialog.dismiss does nothing on a dialog
        // that is not showing.
        if(loginSheet.isShowing() || signSheet.isShowing()) {
            loginSheet.dismiss();
            signSheet.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The following layout and the follow button share one case and both open
        // FollowingListActivity. Any id without a case does nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                // Hands the back press to the host activity.
                getActivity().onBackPressed();
                break;
            case R.id.setting_btn:
                showProfileMenu(view);
                break;
            case R.id.following_layout:
            case R.id.follow_unfollow_btn:
                startActivity(new Intent(getContext(), FollowingListActivity.class));
                break;
        }
    }

    //PopupMenu ItemClick
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.edit_profile:
                // An empty session id counts as logged out, so a toast appears instead of the
                // editor.
                if (userId.isEmpty()) {
                    Toast.makeText(hostContext, "fisrt login", Toast.LENGTH_SHORT).show();
                } else {
                    //Edit Profile
                    Intent intent = new Intent(getContext(), ProfileEditActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("username", userSession.getUsername());
                    intent.putExtra("emailid", userSession.getEmail());
                    intent.putExtra("password", userSession.getPassword());
                    intent.putExtra("gender", userSession.getGender());
                    intent.putExtra("birthdate", userSession.getBirthdate());
                    intent.putExtra("finaluserpic", userSession.getProfilePic());
                    startActivity(intent);
                }
                return true;
            case R.id.profile_logout:
                // Returning true marks the item as handled; ids without a case return false.
                logout();
                return true;
            default:
                return false;
        }
    }

    //FacebookLogin
    public final void loginWithFacebook() {
        // A new CallbackManager is created and registered on the LoginManager singleton on each
        // call.
        facebookCallbackManager = CallbackManager.Factory.create();

        // Requests the e-mail and public profile permissions for the next login started from this
        // button.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

    }

    // Create Profile tabs view.
    public final void setupTabs() {
        //init first tab
        //this tab is my Video book.
        View tabOne = LayoutInflater.from(hostContext).inflate(R.layout.item_tabs_profile_menu, null);
        ImageView tabImage = tabOne.findViewById(R.id.image);
        tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_video_color));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(hostContext).inflate(R.layout.item_tabs_profile_menu, null);
        ImageView likeTabImage = tabTwo.findViewById(R.id.image);
        likeTabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked_video_gray));
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        // Swaps icons by position: selecting a tab turns its icon coloured and unselecting turns
        // it grey. Positions other than 0 and 1 are left unchanged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                ImageView icon = tabView.findViewById(R.id.image);
                switch (tab.getPosition()) {
                    case 0 :
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_video_color));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked_video_color));
                        break;
                }
                // Sets the same custom view back on the tab after its icon has changed.
                tab.setCustomView(tabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                ImageView icon = tabView.findViewById(R.id.image);
                switch (tab.getPosition()) {
                    case 0 :
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_video_gray));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked_video_gray));
                        break;
                }
                tab.setCustomView(tabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //Pager Tabs adapter
    public class ProfilePagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds each page fragment while it is attached, keyed by its position.
         */
        public SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public ProfilePagerAdapter(Resources resources, FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs set up in setupTabs and the two cases in getItem.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No title text: the tabs show the custom icon views set in setupTabs instead.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment the manager already has for this position, or a new one
            // from getItem. Either way, the map records the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before super detaches the fragment, so the map lists only
            // attached pages.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager has no fragment for the position, and userId is read at
            // that moment. Positions beyond 1 are not requested because getCount returns 2.
            switch (position) {
                case 0:
                    return new MyVideosFragment(userId);
                case 1:
                    return new LikedVideosFragment(userId);
                default:
                    return null;
            }
        }
    }

    //SessionLogout
    public final void logout() {
        //Logout
        userSession.clearSession();
        // After the session is cleared, the login layout replaces the profile layout in place; no
        // request is made.
        loginLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);
    }

}
