/*
 * Robolectric tests of the joke list screen, JokeSelectActivity, and the single-joke screen,
 * JokeViewActivity, against the bundled database. They cover the section buttons, the numbered
 * list, the overlay and back handling, the copied and shared text, and the promotion panel with
 * its stop dialog. The helpers open a list for a section letter passed as the key2 extra, tap a
 * row, check copy and share, check the download button and answer the stop dialog. The appADS
 * preference that the dialog writes persists across screens within one test.
 */
package com.briribex.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.jokes.data.JokeDatabase;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JokeScreensTest {
    /**
     * Expected text is the joke's name, a newline, the joke and then this suffix.
     */
    private static final String DETAILS = "\n \nShared from the Jokes app";

    private static JokeSelectActivity openList(String section) {
        // The section is a single letter, "a" to "d", passed under the extra key2.
        return Robolectric.buildActivity(JokeSelectActivity.class, new Intent().putExtra("key2", section)).setup().get();
    }

    private static void openRow(JokeSelectActivity activity, int position) {
        // Clicks the row at that position without passing a row view.
        activity.jokeListView.performItemClick(null, position, 0);
    }

    /** Copy and share on a screen: the clipboard, a toast, and a chooser for a text/plain ACTION_SEND. */
    private static void assertCopyAndShare(Activity activity, String expected) {
        activity.findViewById(R.id.joke_view_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the expected text on the clipboard as its first clip
        // item.
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());

        activity.findViewById(R.id.joke_view_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text/plain ACTION_SEND in a chooser, and the inner intent is read back
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The promotion panel's download button opens the drawn app's store page. */
    private static void assertDownloadOpens(Activity activity, String adUrl) {
        activity.findViewById(R.id.appADSdownloadBTNx).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(adUrl, view.getDataString());
    }

    private static void answerStopDialog(Activity activity, int button) {
        activity.findViewById(R.id.stopAppAds).performClick();
        // The stop button opens an AlertDialog. Idling after the answer runs any work the dialog
        // posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeButtonsOpenTheirCollectionAsANumberedList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.joke_collection_1, R.id.joke_collection_2, R.id.joke_collection_3, R.id.joke_collection_4};
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(JokeSelectActivity.class.getName(), intent.getComponent().getClassName());
            // Button i sends the letter 'a' plus i; for example, the third button, i = 2, sends
            // "c".
            assertEquals(String.valueOf((char) ('a' + i)), intent.getStringExtra("key2"));
        }

        JokeSelectActivity list = Robolectric.buildActivity(JokeSelectActivity.class,
                new Intent().putExtra("key2", "b")).setup().get();
        assertEquals("School jokes", list.titleView.getText().toString());
        // Section "b" lists its names numbered from 1, and the ids 2, 6 and 10 are the database
        // ids behind those rows.
        assertEquals(Arrays.asList("1. Homework", "2. Late again", "3. Maths test"), list.jokeNames);
        assertEquals(Arrays.asList(2, 6, 10), list.jokeIds);
        assertEquals(3, list.jokeListView.getAdapter().getCount());
        View banner = ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(1);
        // The banner is the second child of the content view and sits at the bottom.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((MaxAdView) banner).getLayoutParams()).gravity);
    }

    @Test
    public void tappedJokeOpensInTheOverlayAndBackClosesItThenLeaves() {
        JokeSelectActivity activity = openList("c");
        // Row 1 is the second joke of section "c". It opens in the overlay with the promotion
        // panel shown.
        openRow(activity, 1);
        assertEquals(View.VISIBLE, activity.jokeViewLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        assertEquals("Two pills", activity.jokeNameView.getText().toString());
        assertTrue(activity.jokeTextView.getText().toString().startsWith("The doctor gave me two pills"));
        // The shared cursor must be closed once the tap has read the joke.
        assertTrue("the tap's cursors are closed", JokeDatabase.instance.cursor.isClosed());
        assertTrue("the interstitial is ready after four counts", activity.interstitialAd.isReady());

        // Back with the overlay open hides the overlay and the panel and shows the interstitial,
        // which resets the counter to 0, without finishing.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.jokeViewLayout.getVisibility());
        assertEquals(View.GONE, activity.adLayout.getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse("the interstitial was shown", activity.interstitialAd.isReady());
        assertEquals(0, activity.interstitialCounter);

        // goBack finishes the list without showing an interstitial, because the counter is still
        // 0.
        activity.findViewById(R.id.goBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("no interstitial before three more counts", 0, activity.interstitialCounter);
    }

    @Test
    public void copyAndShareCarryTheOpenedJokeOnBothJokeScreens() {
        JokeSelectActivity list = openList("d");
        // Row 2 is the third joke of section "d".
        openRow(list, 2);
        assertCopyAndShare(list, "The clever cat\nOur cat learned to open the fridge, and now it only sits on the milk." + DETAILS);

        // Built without a key extra, this screen is expected to show "The new shoes".
        JokeViewActivity single = Robolectric.buildActivity(JokeViewActivity.class).setup().get();
        assertCopyAndShare(single, "The new shoes\nMy uncle bought shoes two sizes too big. He said he will grow into them by the next wedding." + DETAILS);
    }

    @Test
    public void jokeViewShowsTheJokeOfTheGivenRowid() {
        // 8 is the id of the joke to show.
        JokeViewActivity activity = Robolectric.buildActivity(JokeViewActivity.class,
                new Intent().putExtra("key", 8)).setup().get();
        assertEquals("The proud rooster", ((TextView) activity.findViewById(R.id.joke_view_name)).getText().toString());
        assertEquals("The rooster woke the village at noon and still asked why nobody thanked him.",
                ((TextView) activity.findViewById(R.id.joke_view_joke)).getText().toString());
    }

    @Test
    public void promotionOnTheListHidesOnceOrForever() {
        JokeSelectActivity activity = openList("a");
        openRow(activity, 0);
        assertFalse(activity.adTextView.getText().toString().isEmpty());
        // The download button opens the adUrl that the screen drew.
        assertDownloadOpens(activity, activity.adUrl);

        // No hides the panel for this opening only, so the next row shows it again.
        answerStopDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, activity.adLayout.getVisibility());
        openRow(activity, 1);
        assertEquals("hidden this time only", View.VISIBLE, activity.adLayout.getVisibility());

        // Yes stores appADS as false, which hides the panel for later rows and on a newly built
        // JokeViewActivity.
        answerStopDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.prefs.getBoolean("appADS", true));
        openRow(activity, 2);
        assertEquals(View.GONE, activity.adLayout.getVisibility());
        JokeViewActivity later = Robolectric.buildActivity(JokeViewActivity.class).setup().get();
        assertEquals("hidden on later launches too", View.GONE, later.findViewById(R.id.appADS).getVisibility());
    }

    @Test
    public void promotionOnTheJokeScreenOpensItsAppAndStopsForever() {
        JokeViewActivity activity = Robolectric.buildActivity(JokeViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.adsLayout.getVisibility());
        assertFalse(activity.appNameText.getText().toString().isEmpty());
        assertDownloadOpens(activity, activity.adUrl);

        // Yes on the single-joke screen stores the same preference, so the list screen opened
        // afterwards hides its panel too.
        answerStopDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.adsLayout.getVisibility());
        assertFalse(activity.prefs.getBoolean("appADS", true));
        JokeSelectActivity list = openList("a");
        openRow(list, 0);
        assertEquals(View.GONE, list.adLayout.getVisibility());
    }
}
