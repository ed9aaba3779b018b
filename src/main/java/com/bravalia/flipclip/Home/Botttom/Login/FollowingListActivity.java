/*
 * Shows the list of users that the signed-in account follows. onCreate reads the username and user
 * id from SessionManager, sets up a vertical list, and calls loadFollowing, which asks the server
 * through Retrofit and fills the list in its callback. A progress indicator is shown before the
 * request and hidden on every callback path, whether the call fails, the body is null or any
 * status arrives. Status 1 shows the list, and status 0 shows the empty-state layout instead.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.os.Bundle;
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
import unnamed.ApiClient;
import unnamed.FollowingListAdapter;
import unnamed.LoginResponse;
import unnamed.ProgressHelper;
import unnamed.SessionManager;
import unnamed.UserData;

public class FollowingListActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView usernameText;
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;

    /**
     * Replaced by the data list from each successful response and handed straight to the adapter
     * built from it.
     */
    public ArrayList<UserData> users;
    public FollowingListAdapter adapter;

    public LinearLayoutManager layoutManager;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = new SessionManager(FollowingListActivity.this);

        backButton = findViewById(R.id.img_back);
        usernameText = findViewById(R.id.tv_username);
        recyclerView = findViewById(R.id.rcy_followinglist);
        noDataLayout = findViewById(R.id.no_data_layout);

        // Tells RecyclerView that item changes will not resize the view itself, so it can skip a
        // full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(FollowingListActivity.this);
        recyclerView.setLayoutManager(layoutManager);


        usernameText.setText(session.getUsername());

        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The id comes from the stored session, so the list shown is always for whoever is signed
        // in on this device.
        loadFollowing(session.getUserId());
    }

    /**
     * Returns right after queuing the call; Retrofit delivers the callbacks later on the Android
     * main thread, where touching views is allowed.
     */
    public final void loadFollowing(String id){
        ProgressHelper.show(FollowingListActivity.this);
        ApiClient.getApi().getFollowing(id).enqueue(new Callback<LoginResponse>() {
                                @Override
                                public void onFailure(Call<LoginResponse> call, Throwable t) {
                                    ProgressHelper.hide();
                                }

                                @Override
                                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                    // A null body means no parsable payload, so the views are left
                                    // as they were and only the indicator is cleared.
                                    LoginResponse loginResponse = response.body();
                                    if (loginResponse == null) {
                                        ProgressHelper.hide();
                                        return;
                                    }
                                    // Status 1 means data came back: the placeholder is hidden,
                                    // the list is shown, and a new adapter is built over the
                                    // returned users, replacing any earlier one.
                                    if (loginResponse.getStatus() == 1) {

                                        users = loginResponse.getData();
                                        noDataLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        adapter = new FollowingListAdapter(FollowingListActivity.this, users);
                                        recyclerView.setAdapter(adapter);

                                    } else if (loginResponse.getStatus() == 0){
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        ProgressHelper.hide();
                                        return;
                                    }
                                    ProgressHelper.hide();
                                }
                            }
        );
    }
}
