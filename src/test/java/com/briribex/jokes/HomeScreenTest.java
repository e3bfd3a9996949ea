/*
 * Robolectric tests of MainActivity: the start-up popup and its buttons, the about screen and its
 * links, the buttons to image jokes and more apps, the in-app review request and the flexible
 * update flow. Robolectric starts each test with fresh app data, but within one test the launches
 * share stored state. The number of launches before an assertion therefore decides the outcome.
 * For example, the popup appears on launches one, three and five, and the review manager exists
 * only from the second launch.
 */
package com.briribex.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.jokes.listeners.AppUpdateInfoListener;
import app.jokes.listeners.ReviewFlowListener;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** One launch of the home screen, past its 800 ms popup timer. */
    private static MainActivity launch() {
        // setup runs the full create, start and resume sequence, and every call counts as one
        // launch.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 800 ms lets the popup timer fire, so a popup that is due is showing when the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return home;
    }

    private static void tapInPopup(MainActivity home, int id) {
        // The popup lives in its own window, so its buttons are found through its content view,
        // not through the activity.
        home.popupWindow.getContentView().findViewById(id).performClick();
    }

    private static Intent opened(Activity activity, int id) {
        // Taking the intent consumes it, so each call sees only what this click started, or null
        // if it started nothing.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensLink(Activity activity, int id, String url) {
        Intent intent = opened(activity, id);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void startUpPopupShowsOnTheFirstAndThenEverySecondLaunch() {
        MainActivity first = launch();
        // Launch one shows the popup with the title and text from the activity's moreAppName and
        // moreAppText fields.
        assertTrue(first.popupWindow.isShowing());
        View popup = first.popupWindow.getContentView();
        assertEquals(first.moreAppName, ((TextView) popup.findViewById(R.id.popUPTitle)).getText().toString());
        assertEquals(first.moreAppText, ((TextView) popup.findViewById(R.id.viewText)).getText().toString());
        tapInPopup(first, R.id.stopIT);
        assertFalse(first.popupWindow.isShowing());

        // Launch two never creates a window, so the field stays null rather than holding a hidden
        // popup.
        assertNull(launch().popupWindow);
        // Launch three is stopped before its timer fires and must get no popup.
        MainActivity stopped = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull("no popup after the screen stopped", stopped.popupWindow);
        // The launch after the stopped one shows the popup again.
        assertTrue(launch().popupWindow.isShowing());
    }

    @Test
    public void popupDownloadOpensTheStoreAndForeverStopEndsIt() {
        MainActivity first = launch();
        // The download button opens moreAppUrl and also dismisses the popup.
        tapInPopup(first, R.id.downloadTXT);
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(first.moreAppUrl, store.getDataString());
        assertFalse(first.popupWindow.isShowing());

        // Launch two has no popup and is made only to reach launch three.
        launch();
        MainActivity third = launch();
        tapInPopup(third, R.id.popuplayout);
        assertFalse("a tap on the layout dismisses", third.popupWindow.isShowing());

        launch();
        MainActivity fifth = launch();
        // After foreverStop on launch five, launches six and seven both get no popup. Launch seven
        // would otherwise have shown one.
        tapInPopup(fifth, R.id.foreverStop);
        assertFalse(fifth.popupWindow.isShowing());
        assertNull(launch().popupWindow);
        assertNull(launch().popupWindow);
    }

    @Test
    public void aboutScreenOpensItsLinksAndNavigatesUpHome() {
        MainActivity home = launch();
        assertEquals(AboutUSActivity.class.getName(), opened(home, R.id.aboutUs).getComponent().getClassName());

        // The about screen is built directly, because the intent checked above is not acted on.
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        ActionBar bar = about.getSupportActionBar();
        assertEquals("About US", bar.getTitle().toString());
        // The home-as-up flag is what puts the back arrow in the action bar.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertOpensLink(about, R.id.about_fbbtn, "https://www.facebook.com/exampleapps");
        assertOpensLink(about, R.id.about_tlgm_btn, "https://t.me/examplechannel");
        assertOpensLink(about, R.id.about_ytube_btn, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");

        // clickMenuItem returns true only when the activity handled android.R.id.home.
        assertTrue("the back arrow navigates up", shadowOf(about).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void telegramImageJokesAndMoreAppsOpenFromHome() {
        MainActivity home = launch();
        assertOpensLink(home, R.id.telegram, "https://t.me/example_channel");
        assertEquals(ImageViewActivity.class.getName(), opened(home, R.id.about_us_homescreen).getComponent().getClassName());
        assertEquals(MoreApps.class.getName(), opened(home, R.id.moreAPPText).getComponent().getClassName());

        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class).setup().get();
        // MoreApps sets its ListView as the whole content view, which makes it child 0.
        ListView apps = (ListView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, apps.getCount());
        // Position 3 is the fourth entry, and its name and URL come from the same index of
        // MoreApps' two arrays.
        assertEquals("ECG", apps.getItemAtPosition(3));
        apps.performItemClick(null, 3, 0);
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ecg&hl=en_US&gl=US", store.getDataString());
    }

    @Test
    public void reviewFlowIsRequestedFromTheSecondLaunchAndLaunchedOnSuccess() {
        // The first launch does not request a review; the second one does.
        assertNull(launch().reviewManager);
        MainActivity second = launch();
        assertNotNull(second.reviewManager);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the Play Store the request fails, ReviewFlowListener only logs it, and
        // reviewInfo stays null.
        assertNull("without the Play Store nothing is shown", second.reviewInfo);

        final ReviewInfo[] launched = new ReviewInfo[1];
        // The subclass records the ReviewInfo passed to launchReviewFlow, which shows that the
        // success branch hands over the task's result.
        FakeReviewManager fake = new FakeReviewManager(second) {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launched[0] = reviewInfo;
                return super.launchReviewFlow(activity, reviewInfo);
            }
        };
        second.reviewManager = fake;
        fake.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(second));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(launched[0]);
    }

    @Test
    public void availableUpdateStartsFlexiblyAndADownloadedOneOffersInstall() {
        MainActivity home = launch();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(home);
        home.appUpdateManager = fake;
        fake.registerListener(home.installStateListener);
        // A second home screen also listens to the same fake and is then destroyed. The final
        // check expects its window to show no snackbar.
        ActivityController<MainActivity> earlier = Robolectric.buildActivity(MainActivity.class).setup();
        earlier.get().appUpdateManager = fake;
        fake.registerListener(earlier.get().installStateListener);
        earlier.pause().stop().destroy();
        fake.getAppUpdateInfo().addOnSuccessListener(new AppUpdateInfoListener(home));
        shadowOf(Looper.getMainLooper()).idle();
        // With no update set, AppUpdateInfoListener starts no flow, so no confirmation dialog
        // appears.
        assertFalse("no update, no flow", fake.isConfirmationDialogVisible());

        // Makes an update with version code 2 available, and the listener then opens the flexible
        // flow's dialog.
        fake.setUpdateAvailable(2);
        fake.getAppUpdateInfo().addOnSuccessListener(new AppUpdateInfoListener(home));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        shadowOf(Looper.getMainLooper()).idle();
        // While the download is only running, no Install action is shown yet.
        assertNull(home.findViewById(com.google.android.material.R.id.snackbar_action));

        // A completed download makes home's install state listener show the snackbar with its
        // Install action.
        fake.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        TextView install = home.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Install", install.getText().toString());
        assertEquals("New App is ready",
                ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull("a destroyed home hears no more", earlier.get().findViewById(com.google.android.material.R.id.snackbar_action));
        install.performClick();
        // Install calls completeUpdate, which the fake reports as its install splash screen.
        assertTrue(fake.isInstallSplashScreenVisible());
    }
}
