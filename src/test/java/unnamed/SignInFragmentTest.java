/*
 * Drives the inbox button of the main screen to put SignInFragment in its frame, then opens the
 * fragment's bottom sheet three times through the sign-up button and checks where each choice
 * leads. The sign-in button closes the sheet and starts, for a result, the intent of the
 * fragment's sign-in client. The username icon starts SignInActivity, and the login link shows a
 * login panel whose own username icon starts LogInActivity. The same sheet object serves all three
 * openings, and the queue of started activities is cleared between steps so each check reads only
 * what the last click started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    @Test
    public void theInboxSheetLeadsToGoogleSignInSignUpAndUsernameLogin() throws Exception {
        TestBackend.start();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.inboxButton.performClick();
        // Idling runs the fragment transaction queued by the click, so findFragmentById can find
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        SignInFragment inbox = (SignInFragment) demo.getSupportFragmentManager()
                .findFragmentById(R.id.framelayout);
        BottomSheetDialog sheet = inbox.bottomSheetDialog;
        View signUp = demo.findViewById(R.id.btn_sign_up);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        // Drops intents started while the activity was set up, so the next read returns the
        // sign-in intent.
        shadowOf(demo).clearNextStartedActivities();

        signUp.performClick();
        assertTrue(sheet.isShowing());
        ((ViewGroup) sheet.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        Intent google = shadowOf(demo).getNextStartedActivityForResult().intent;
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(google.filterEquals(inbox.signInClient.getSignInIntent()));
        shadowOf(demo).clearNextStartedActivities();

        signUp.performClick();
        sheet.findViewById(R.id.img_usernamelogin).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

        signUp.performClick();
        sheet.findViewById(R.id.tv_login).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.relative_login).getVisibility());
        sheet.findViewById(R.id.img_usernamelogin_1).performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
