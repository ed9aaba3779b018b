/*
 * One Robolectric test of ProfileActivity. After the Facebook SDK is started the way the manifest
 * does it, the screen shows its Facebook button. Its sign-up link then starts SignInActivity and
 * its login button starts LogInActivity.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void itOpensWithAWorkingFacebookButtonAndLeadsToSignUpAndLogIn() {
        // A device starts the manifest's FacebookInitProvider with the app; Robolectric creates it
        // from the manifest when its authority is first resolved.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.bravalia.flipclip.FacebookInitProvider").close();
        // The SDK has to be initialised already when the activity is built just after.
        assertTrue(FacebookSdk.isInitialized());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The button's text confirms that the Facebook button was inflated under its id.
        assertEquals("Continue with Facebook", ((Button) activity.findViewById(R.id.btnFacebook)).getText().toString());

        // Each click is checked with getNextStartedActivity, which consumes the start, so the
        // second check sees only the login button's start.
        activity.findViewById(R.id.tv_sign_up).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
