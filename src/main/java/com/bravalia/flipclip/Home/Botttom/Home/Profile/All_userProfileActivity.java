/*
 * Shows another user's profile, identified by the userid, username and userpic extras of the
 * launching intent. onCreate binds the views, loads the picture with Glide, and then fires two
 * independent Retrofit calls: one fills the video grid and video count, and the other sets the fan
 * count. The follow and unfollow cards swap visibility after the matching API call answers, and
 * the followed user is saved in or cleared from SessionManager. Login and sign-up controls open
 * those screens, and the fans layout opens the followers list for the same user.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.UserData;
import unnamed.LoginResponse;
import unnamed.ApiClient;
import unnamed.ProgressHelper;
import unnamed.UserVideoAdapter;
import unnamed.SessionManager;

public class All_userProfileActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public ImageView userImage, loginButton, backButton;
    public RelativeLayout profileLayout, tabsLayout, noDataLayout, loginLayout;
    public LinearLayout topLayout, followingLayout, fansLayout;
    public TextView usernameText, videoCountText, followCountText,
            fanCountText, heartCountText, followButton, signUpText, followingText;
    public ImageView settingsButton;

    /**
     * The first three are filled from intent extras in onCreate; videoCount is the size of the
     * last loaded list, stored as text.
     */
    public String userName, userId, userPicUrl = "", videoCount = "";


    public RecyclerView videoRecycler;
    public UserVideoAdapter videoAdapter;
    public ArrayList<UserData> userVideos;
    public SessionManager session;
    public CardView followingCard, unfollowingCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_user_profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = new SessionManager(All_userProfileActivity.this);
        loginButton = findViewById(R.id.btnLogin);
        signUpText = findViewById(R.id.tv_sign_up);
        loginLayout = findViewById(R.id.lnl_login);
        profileLayout = findViewById(R.id.rnl_profile);
        noDataLayout = findViewById(R.id.no_data_layout);

        followingCard = findViewById(R.id.btn_following);
        followingText = findViewById(R.id.tv_following);


        unfollowingCard = findViewById(R.id.btn_unfollowing);


        videoRecycler = findViewById(R.id.rcy_uerall);
        // Lays the videos out three per row.
        videoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        videoRecycler.setHasFixedSize(true);

        usernameText = findViewById(R.id.username);

        userImage = findViewById(R.id.user_image);
        userImage.setOnClickListener(this);

        videoCountText = findViewById(R.id.video_count_txt);
        followCountText = findViewById(R.id.follow_count_txt);
        fanCountText = findViewById(R.id.fan_count_txt);
        heartCountText = findViewById(R.id.heart_count_txt);


        settingsButton = findViewById(R.id.setting_btn);
        settingsButton.setOnClickListener(this);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        followButton = findViewById(R.id.follow_unfollow_btn);
        followButton.setOnClickListener(this);

        tabsLayout = findViewById(R.id.tabs_main_layout);
        topLayout = findViewById(R.id.top_layout);

        // Makes tabsLayout taller by the measured height of topLayout once both are laid out. The
        // first listener reads the top height after a layout pass and hands it to a second
        // listener, which adds it to the tabs' own measured height: a 300 px top and a 900 px tab
        // area give 1200 px. Each listener removes itself after one run, because setLayoutParams
        // causes another layout pass that would otherwise add the height again.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int topHeight = topLayout.getMeasuredHeight();
                        //remove global layout listener
                        topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //set tab layout
                        tabsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        ViewGroup.LayoutParams params = tabsLayout.getLayoutParams();
                                        params.height = tabsLayout.getMeasuredHeight() + topHeight;
                                        tabsLayout.setLayoutParams(params);
                                        tabsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                        );
                    }
                }
        );

        followingLayout = findViewById(R.id.following_layout);
        followingLayout.setOnClickListener(this);


        //Show the fan/follower list of this user
        fansLayout = findViewById(R.id.fans_layout);
        fansLayout.setOnClickListener(this);

        // The same extras are passed on to Followers_ListActivity under the same keys.
        userId = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("username");
        userPicUrl = getIntent().getStringExtra("userpic");

        Glide.with(this).load(userPicUrl).placeholder(getDrawable(R.drawable.profile_image_placeholder)).into(userImage);


        loadUserVideos(userId);
        usernameText.setText(userName);


        // The follow card is hidden when the session username is empty, i.e. no one is logged in;
        // the unfollow card's starting visibility comes from the layout.
        followingCard.setVisibility(session.getUsername().isEmpty() ? View.GONE : View.VISIBLE);

        followingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are the profile's id and then the logged-in user's id; followUser and
                // unfollowUser pass them to the API in the reverse order.
                followUser(userId, session.getUserId());
            }
        });
        unfollowingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollowUser(userId, session.getUserId());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(All_userProfileActivity.this, LogInActivity.class));
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(All_userProfileActivity.this, SignInActivity.class));
            }
        });


        // Runs alongside the video request started above; each callback updates its own views.
        loadFanCount(userId);
    }

    /**
     * Status 1 fills the grid and sets the count text, so 4 videos give "4 Video". Status 0 hides
     * the grid and shows the empty layout. Any other status, or a null body, which Retrofit gives
     * for non-success HTTP responses, changes no view. The progress indicator is hidden on every
     * path, network failure included.
     */
    public final void loadUserVideos(String userId) {
        ProgressHelper.show(All_userProfileActivity.this);
        ApiClient.getApi().getUserVideos(userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                final LoginResponse videos = response.body();
                if (videos == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (videos.getStatus() == 1) {
                    videoRecycler.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    userVideos = videos.getData();
                    videoAdapter = new UserVideoAdapter(All_userProfileActivity.this, userVideos, userPicUrl, userName);
                    videoRecycler.setAdapter(videoAdapter);
                    videoCount = userVideos.size() + "";
                    videoCountText.setText(videoCount + " Video");
                } else if (videos.getStatus() == 0) {
                    videoRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    ProgressHelper.hide();
                    return;
                }

                ProgressHelper.hide();
            }
        });
    }

    /**
     * Status 1 and status 0 both switch back to the follow card, but only status 1 calls
     * session.clearFollowing. Other statuses and null bodies leave both cards as they were.
     */
    public final void unfollowUser(String userId, String sessionUserId) {
        ProgressHelper.show(All_userProfileActivity.this);
        ApiClient.getApi().unfollow(sessionUserId, userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                final LoginResponse result = response.body();
                if (result == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (result.getStatus() == 1) {
                    followingCard.setVisibility(View.VISIBLE);
                    unfollowingCard.setVisibility(View.GONE);
                    session.clearFollowing();
                } else if (result.getStatus() == 0) {
                    followingCard.setVisibility(View.VISIBLE);
                    unfollowingCard.setVisibility(View.GONE);
                } else {
                    ProgressHelper.hide();
                    return;
                }

                ProgressHelper.hide();
            }
        });
    }

    /**
     * Status 1 writes getCount() into the fan count text, and status 0 leaves the text unchanged.
     */
    public final void loadFanCount(String userId) {

        ProgressHelper.show(All_userProfileActivity.this);
        ApiClient.getApi().getFanCount(userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                final LoginResponse result = response.body();
                if (result == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (result.getStatus() == 1) {
                    String fanCount = String.valueOf(result.getCount());
                    fanCountText.setText(fanCount);
                } else if (result.getStatus() != 0) {
                    return;
                }
                ProgressHelper.hide();
            }
        });
    }

    /**
     * Mirrors unfollowUser. Status 1 and 0 both show the unfollow card, but only status 1 saves
     * the profile's id with session.saveFollowing.
     */
    public final void followUser(String userId, String sessionUserId) {
        ProgressHelper.show(All_userProfileActivity.this);
        ApiClient.getApi().follow(sessionUserId, userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                final LoginResponse result = response.body();
                if (result == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (result.getStatus() == 1) {
                    unfollowingCard.setVisibility(View.VISIBLE);
                    followingCard.setVisibility(View.GONE);
                    session.saveFollowing(userId);
                } else if (result.getStatus() == 0) {
                    unfollowingCard.setVisibility(View.VISIBLE);
                    followingCard.setVisibility(View.GONE);
                } else {
                    ProgressHelper.hide();
                    return;
                }

                ProgressHelper.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the back button and the fans layout are handled here; back goes through onBackPressed,
     * which delegates to the default behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.fans_layout:
                openFollowersList();
                break;

        }
    }

    /**
     * Hands on the username and userid this activity received; Followers_ListActivity reads them
     * under the same keys.
     */
    public final void openFollowersList() {
        Intent intent = new Intent(this, Followers_ListActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("userid", userId);
        startActivity(intent);
    }
}
