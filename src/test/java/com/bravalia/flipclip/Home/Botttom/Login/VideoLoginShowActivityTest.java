/*
 * Builds the login video screen through its full lifecycle and checks that it is not finishing
 * right after setup.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoLoginShowActivityTest {

    @Test
    public void itOpens() {
        assertFalse(Robolectric.buildActivity(VideoLoginShowActivity.class).setup().get().isFinishing());
    }
}
