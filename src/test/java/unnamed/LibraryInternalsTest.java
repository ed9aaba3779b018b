/*
 * Tests helper classes from the unnamed package directly under Robolectric, each by its effects
 * that can be observed. The menu popup tests count clicks and dismissals and report which popup
 * class was built for the screen size; the submenu test sends calls through a proxy to a real
 * submenu; the batch test fills a result collector by hand and reads its task. The rest check a
 * tag length limit and a flag shared through a static accessor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportSubMenu;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    /**
     * Shows a two-item menu from an anchor on screen, clicks the second item, then shows it again
     * and dismisses it; returns the class of popup the helper built.
     */
    private static Class<?> showClickAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        // The anchor is put on screen so the helper has an attached view to show the popup from.
        activity.setContentView(anchor);
        MenuBuilder menu = new MenuBuilder(activity);
        menu.add("Share");
        AtomicInteger clicks = new AtomicInteger();
        // The listener returns true (the count is always above 0 after incrementing), marking the
        // click as handled.
        menu.add("Report").setOnMenuItemClickListener(item -> clicks.incrementAndGet() > 0);
        MenuPopupHelper helper = new MenuPopupHelper(activity, menu, anchor, false, 0);
        AtomicInteger dismissals = new AtomicInteger();
        helper.setOnDismissListener(dismissals::incrementAndGet);

        assertTrue(helper.tryShow());
        assertTrue(helper.isShowing());
        // The first popup is kept to show that a second show builds a new one.
        MenuPopup first = helper.getPopup();
        // The list is taken from Robolectric's record of the latest list popup window opened for
        // the application.
        ListView list = shadowOf(activity.getApplication()).getLatestListPopupWindow()
                .getListView();
        assertEquals(2, list.getCount());
        // Clicks position 1, the second item, "Report".
        list.performItemClick(null, 1, 1);
        assertEquals(1, clicks.get());
        // Performing an item closes the popup and fires the dismiss listener once.
        assertFalse(helper.isShowing());
        assertEquals(1, dismissals.get());

        assertTrue(helper.tryShow());
        // After a dismissal the helper builds a fresh popup rather than reusing the old one.
        assertNotSame(first, helper.getPopup());
        helper.dismiss();
        assertFalse(helper.isShowing());
        assertEquals(2, dismissals.get());
        // The class of the first popup tells which kind the helper picked for this screen.
        return first.getClass();
    }

    @Test
    public void menuPopupHelperShowsPerformsDismissesAndRebuilds() {
        // On the default screen the helper builds the standard single-level popup.
        assertSame(StandardMenuPopup.class, showClickAndDismiss());
    }

    /**
     * A screen of 800 by 1280 dp makes the helper build the cascading popup instead.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void menuPopupHelperCascadesOnLargeScreens() {
        assertSame(CascadingMenuPopup.class, showClickAndDismiss());
    }

    @Test
    public void menuPopupHelperRequiresAnAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuPopupHelper helper = new MenuPopupHelper(activity, new MenuBuilder(activity), null,
                false, 0);
        // requireAnchor throws IllegalStateException when the helper was built with a null anchor.
        assertThrows(IllegalStateException.class, helper::requireAnchor);
    }

    @Test
    public void subMenuWrapperForwardsToTheWrappedMenuAndReturnsItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubMenuBuilder subMenu = (SubMenuBuilder) new MenuBuilder(activity).addSubMenu("More");
        // No library class implements SupportSubMenu: hand the real submenu over behind it.
        SupportSubMenu supportSubMenu = (SupportSubMenu) Proxy.newProxyInstance(
                SupportSubMenu.class.getClassLoader(), new Class<?>[] {SupportSubMenu.class},
                (proxy, method, args) -> method.invoke(subMenu, args));
        // The wrapper gets the proxy, so every call it forwards lands on the real submenu checked
        // below.
        SubMenuWrapper wrapper = new SubMenuWrapper(activity, supportSubMenu);
        Drawable icon = new ColorDrawable(Color.RED);

        // setHeaderTitle and setIcon return the wrapper itself, while the title and icon land on
        // the submenu and its item.
        assertSame(wrapper, wrapper.setHeaderTitle("Options"));
        assertSame(wrapper, wrapper.setIcon(icon));
        wrapper.add("Copy");

        assertEquals("Options", subMenu.getHeaderTitle());
        assertSame(icon, subMenu.getItem().getIcon());
        assertSame(subMenu.getItem(), wrapper.getItem());
        // Adding through the wrapper puts exactly one item in the submenu.
        assertEquals(1, subMenu.size());
    }

    @Test
    public void batchResultCollectorCompletesOrFailsTheBatch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two clients with different sign-in options give two distinct API keys to record results
        // under.
        GoogleSignInClient plain = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignInClient withEmail = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                        .build());

        // The collector expects two results; the task stays incomplete after the first and
        // succeeds only after the second.
        BatchResultCollector allSucceed = collectorFor(2);
        allSucceed.recordResult(plain.getApiKey(), new ConnectionResult(ConnectionResult.SUCCESS),
                "plain");
        assertFalse(allSucceed.callback.getTask().isComplete());
        allSucceed.recordResult(withEmail.getApiKey(),
                new ConnectionResult(ConnectionResult.SUCCESS), "email");
        assertTrue(allSucceed.callback.getTask().isSuccessful());
        // The result map holds the message recorded for each key, here "email" for the second
        // client.
        assertEquals("email", allSucceed.callback.getTask().getResult().get(withEmail.getApiKey()));

        // One failing result makes the whole batch fail with an AvailabilityException carrying
        // that client's error code, even though the other client succeeded.
        BatchResultCollector oneFails = collectorFor(2);
        oneFails.recordResult(plain.getApiKey(),
                new ConnectionResult(ConnectionResult.SERVICE_MISSING), "plain");
        oneFails.recordResult(withEmail.getApiKey(),
                new ConnectionResult(ConnectionResult.SUCCESS), "email");
        AvailabilityException failure = (AvailabilityException) oneFails.callback.getTask()
                .getException();
        assertEquals(ConnectionResult.SERVICE_MISSING,
                failure.getConnectionResult(plain).getErrorCode());
    }

    /**
     * Sets the two maps, the task source and the count of results still expected by hand, since
     * the test builds the collector with its plain constructor.
     */
    private static BatchResultCollector collectorFor(int expected) {
        BatchResultCollector collector = new BatchResultCollector();
        collector.results = new ArrayMap<>();
        collector.messages = new ArrayMap<>();
        collector.callback = new TaskCompletionSource<>();
        collector.pendingCount = expected;
        return collector;
    }

    @Test
    public void logTagAllows23CharactersAndRefuses24() {
        // Exactly 23 characters is accepted; one more throws IllegalArgumentException.
        new LogTag("ABCDEFGHIJKLMNOPQRSTUVW");
        assertThrows(IllegalArgumentException.class, () -> new LogTag("ABCDEFGHIJKLMNOPQRSTUVWX"));
    }

    @Test
    public void animationScaleObserverSetsTheSharedChangedFlag() {
        // Clearing the shared flag first shows that the observer, not earlier state, set it.
        AnimatorState.getChangedFlag().set(false);
        // Built with null, the observer's onChange alone must set the flag.
        new AnimationScaleObserver(null).onChange(false);
        assertTrue(AnimatorState.getChangedFlag().get());
    }
}
