/*
 * Lists the followers of the user named by the userid extra, with the username extra as the screen
 * title. onCreate binds a vertical RecyclerView and the back button, then loadFollowers fetches
 * the list through the API client and either fills the list or shows the empty layout.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.UserData;
import unnamed.LoginResponse;
import unnamed.ApiClient;
import unnamed.FollowersAdapter;
import unnamed.ProgressHelper;

public class Followers_ListActivity extends AppCompatActivity  {

    public ImageView backButton;
    public RecyclerView followersRecycler;
    public RelativeLayout noDataLayout;
    public TextView usernameText;
    public String userName, userId;

    public ArrayList<UserData> followers;
    public LinearLayoutManager layoutManager;
    public FollowersAdapter followersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_followers__list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both extras come from the profile screen's openFollowersList; userId selects the list to
        // fetch, and userName is shown and handed to the adapter.
        userName = getIntent().getStringExtra("username");
        userId = getIntent().getStringExtra("userid");

        backButton = findViewById(R.id.img_back);
        usernameText = findViewById(R.id.tv_username);
        followersRecycler = findViewById(R.id.rcy_followinglist);
        noDataLayout = findViewById(R.id.no_data_layout);

        followersRecycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        followersRecycler.setLayoutManager(layoutManager);

        usernameText.setText(userName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadFollowers(userId);
    }

    /**
     * A null body, a status other than 0 or 1, or a network failure hides the progress indicator
     * and leaves both views as the layout set them.
     */
    public final void loadFollowers(String userId) {
        ProgressHelper.show(Followers_ListActivity.this);
        ApiClient.getApi().getFollowers(userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // Status 1 shows the list, status 0 shows the empty layout.
                final LoginResponse result = response.body();
                if (result == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (result.getStatus() == 1) {
                    followers = result.getData();
                    noDataLayout.setVisibility(View.GONE);
                    followersRecycler.setVisibility(View.VISIBLE);
                    Log.e("WWW", String.valueOf(followers.size()));
                    // The adapter receives the profile's username along with the fetched list, and
                    // it replaces any adapter set earlier.
                    followersAdapter = new FollowersAdapter(Followers_ListActivity.this, followers, userName);
                    followersRecycler.setAdapter(followersAdapter);
                } else if (result.getStatus() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    followersRecycler.setVisibility(View.GONE);
                } else {
                    ProgressHelper.hide();
                    return;
                }

                ProgressHelper.hide();
            }
        });
    }

}
