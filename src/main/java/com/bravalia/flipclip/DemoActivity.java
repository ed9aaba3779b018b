/*
 * Runs the app's main screen: bottom-bar buttons swap fragments into contentFrame, and a create
 * button opens video upload once permissions and a login are in place. onCreate binds the views
 * and starts an in-app update check through Play's AppUpdateManager. onStart requests permissions,
 * prepares two app-named folders on external storage and resets the content to the video feed, and
 * onResume rechecks update progress. The update methods share appUpdateManager and
 * installStateListener. The listener is registered only when a flexible flow starts, and it is
 * removed when the flow cannot launch, the result is not OK, the restart snackbar appears, or the
 * activity is destroyed.
 */
package com.bravalia.flipclip;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.bravalia.flipclip.Home.Botttom.VideoUpload.VideoUploadingActivity;

import java.io.File;

import unnamed.ProfileFragment;
import unnamed.SearchFragment;
import unnamed.AppLog;
import unnamed.SignInFragment;
import unnamed.VideoFeedFragment;
import unnamed.PreferenceHelper;
import unnamed.SessionManager;

public class DemoActivity extends AppCompatActivity {

    public FrameLayout mainMenuFrame,contentFrame;
    public LinearLayout createButton,profileButton,searchButton,inboxButton,homeButton;

    /**
     * Created anew in every onStart, so it exists only after the first onStart; the create
     * button's click handler reads it.
     */
    public SessionManager userSession;

    /**
     * Static, so every instance shares these fields, and each onStart reassigns them. dcimFolder
     * is the app-named subfolder of the public DCIM directory, whose entries are deleted on each
     * start; appStorageFolder is the app-named folder at the external storage root.
     */
    public static File dcimFolder, appStorageFolder;

    /**
     * permissionsRequested holds the result of requestAppPermissions from the latest onStart;
     * permissionGranted holds the outcome for only the last entry of the most recent permission
     * result.
     */
    public boolean permissionsRequested,permissionGranted;


    /**
     * Both are set by checkForAppUpdate during onCreate, and the result, resume, snackbar and
     * destroy paths read them.
     */
    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener installStateListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demo);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The update query is asynchronous, so its success callback runs after onCreate has bound
        // the views below, including mainMenuFrame, which the restart snackbar anchors to.
        checkForAppUpdate();

        FacebookSdk.sdkInitialize(this);

        mainMenuFrame = findViewById(R.id.MainMenuFragment);
        createButton = findViewById(R.id.img_videocreation);
        searchButton = findViewById(R.id.liner_search);
        profileButton = findViewById(R.id.liner_profile);
        inboxButton = findViewById(R.id.liner_inbox);
        homeButton = findViewById(R.id.liner_home);
        contentFrame = findViewById(R.id.framelayout);


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Upload needs the storage (below Android 13, which no longer grants it), camera and
                // audio permissions granted and a non-empty login name. permissionsRequested is true
                // only from M on, where checkSelfPermission exists.
                if (permissionsRequested&&(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU||checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                        &&checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                        &&checkSelfPermission(Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED
                        &&!userSession.getUsername().isEmpty()){
                    Intent intent = new Intent(DemoActivity.this, VideoUploadingActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(DemoActivity.this, "Please Check Login User", Toast.LENGTH_SHORT).show();
                }



            }
        });
        // Each bottom button replaces whatever fragment sits in the framelayout container with a
        // new instance. No transaction is added to the back stack, so Back leaves the activity
        // instead of returning to the previous tab.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,new ProfileFragment());
                transaction.commit();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,new SearchFragment());
                transaction.commit();
            }
        });
        // The inbox button shows SignInFragment in the content frame.
        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,new SignInFragment());
                transaction.commit();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,new VideoFeedFragment());
                transaction.commit();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the install listener before teardown so the update manager stops delivering
        // states to this activity.
        unregisterUpdateListener();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        new PreferenceHelper(DemoActivity.this);
        // Permissions are requested again on every start, not just the first; the answer arrives
        // in onRequestPermissionsResult under code 11111.
        permissionsRequested = requestAppPermissions();

        userSession = new SessionManager(DemoActivity.this);



        // The child string begins with a separator, but File still joins it under DCIM, giving
        // DCIM/<app name>. mkdir creates only that last level, and its result is not checked, so
        // the isDirectory test below guards the cleanup.
        dcimFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),  "/" +getResources().getString(R.string.app_name));
        if (!dcimFolder.exists()) {
            dcimFolder.mkdir();
        }

        // Empties the folder on every start. listFiles returns null when the directory can't be
        // read and an empty array when it has no entries, and both cases only log. Otherwise each
        // name from list() is deleted in turn; File.delete leaves non-empty subdirectories in
        // place, and failed deletions are ignored.
        if (dcimFolder.isDirectory()){
            File[] files = dcimFolder.listFiles();
            if (files == null) {
                Log.e("If", "if");
            } else if (files.length == 0) {
                Log.e("Else", "elif");
            } else {
                String[] children = dcimFolder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dcimFolder, children[i]).delete();
                }

            }
        }

        // Built by string concatenation as <storage root>/<app name>. Like dcimFolder it is
        // created with a single mkdir, but its contents are never cleared here.
        appStorageFolder = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name));
        if (!appStorageFolder.exists()) {
            appStorageFolder.mkdir();
        }

        // Resets the content to the video feed on every start, so coming back to this activity
        // lands on the feed rather than the last chosen tab.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayout,new VideoFeedFragment());
        transaction.commit();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // 11111 is the code requestAppPermissions uses; results for any other code are ignored.
        switch (requestCode) {

            case 11111: {
                boolean showRationale = false;
                // permissions and grantResults are parallel arrays. permissionGranted is
                // overwritten on each pass, so it ends up reflecting the last entry only: camera
                // denied then audio granted leaves it true.
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];
                    permissionGranted =
                            grantResults[i] == PackageManager.PERMISSION_GRANTED;

                    // The rationale dialog is shown only when the denial still allows a rationale.
                    // A permanent denial shows nothing. One dialog at most appears per request.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && shouldShowRequestPermissionRationale(permission)) {
                        showRationale = true;
                    }
                }
                if (showRationale) {
                    showPermissionDeniedDialog();
                }
            }
        }
    }

    /**
     * RE-TRY dismisses the dialog and calls requestAppPermissions again, whose answer re-enters
     * onRequestPermissionsResult. The dialog can therefore reappear after every denial that still
     * allows a rationale. I'M SURE only dismisses it.
     */
    public final void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
        builder.setTitle("Permission Denied");
        builder.setCancelable(true);
        builder.setMessage("Without those permission the app is unable to save your profile. App needs to save profile image in your external storage and also need to get profile image from camera or external storage.Are you sure you want to deny this permission?");
        builder.setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                dialogInterface.dismiss();
                requestAppPermissions();


            }
        });

        builder.show();

    }
    /**
     * Queries update info once at creation. Flexible type 0 is preferred over immediate type 1.
     * The install listener is registered only on the flexible path.
     */
    public final void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Task that delivers the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // The same downloaded status that checkUpdateState checks triggers the restart
                // prompt.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, ask the user
                    // to restart the app.
                    showUpdateDownloadedSnackbar();
                }
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Only UPDATE_AVAILABLE starts a flow. Any other availability, or neither type being
            // allowed, leaves the app as it is, and a failed info task has no listener attached.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(installStateListener);
                    // Start an update.
                    startFlexibleUpdate(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Start an immediate update.
                    startImmediateUpdate(appUpdateInfo);
                }
            }
        });
    }

    /**
     * Both start methods use request code 530, which onActivityResult checks. If the flow cannot
     * launch, the listener registered just before is removed, because no download will report to
     * it.
     */
    public final void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    // Flexible update type.
                    AppUpdateType.FLEXIBLE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterUpdateListener();
        }
    }

    /**
     * A launch failure only prints the stack trace; this path never registers the install
     * listener.
     */
    public final void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    // Immediate update type.
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For code 530, any result other than RESULT_OK, such as the user cancelling, is logged
        // with its code; results for other codes go only to super.
        if (requestCode == 530) {


            if (resultCode != RESULT_OK) {
                AppLog.log("Update flow failed! Result code: " + resultCode);
                // If the update is cancelled or fails,
                // stop listening for install state.
                unregisterUpdateListener();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreate, so appUpdateManager is already set when
        // checkUpdateState reads it.
        checkUpdateState();
    }

    // Checks that the update is not stalled during 'onResume()'.
    public final void checkUpdateState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {

                            // Reading the install status on every resume shows the restart prompt
                            // for a download that is already complete, whether or not the install
                            // listener reported it.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                showUpdateDownloadedSnackbar();
                            }

                            // An update the app already started is resumed through
                            // startImmediateUpdate.
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                startImmediateUpdate(appUpdateInfo);
                            }
                        });
    }

    /**
     * Returns true from API 23 on, where runtime requests exist, and false below it, where nothing
     * is requested. The request is issued for the whole list each time, including permissions
     * already granted.
     */
    public Boolean requestAppPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };

        boolean requested = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, 11111);
            requested = true;
        }
        return requested;
    }


    /**
     * Indefinite snackbar anchored to mainMenuFrame; its action finishes installing the
     * downloaded update.
     */
    public final void showUpdateDownloadedSnackbar() {
        Snackbar snackbar =
                Snackbar.make(
                        mainMenuFrame,
                        getString(R.string.update_downloaded),
                        // indefinite duration
                        Snackbar.LENGTH_INDEFINITE);
        // Tapping the action calls completeUpdate to install the downloaded update; because the
        // duration is indefinite, the snackbar stays until that happens or it is replaced.
        snackbar.setAction(R.string.restart, view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.bg));
        snackbar.show();
        // Stop listening for install state once the snackbar is shown.
        unregisterUpdateListener();
    }

    /**
     * Called from the launch-failure path, a non-OK update result, the snackbar and onDestroy; the
     * null checks keep it from failing if either field is unset.
     */
    public final void unregisterUpdateListener() {
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);

        }
    }

}
