/*
 * Robolectric tests of ImageViewActivity against a local ImageServer that is started once for the
 * class. They cover loading in order and wrapping, the number search box, shuffle mode and the
 * offline check. Each test writes the jokeSP preferences, Shuffle and a MaxCount of 2, before it
 * builds the activity. awaitLoad then sleeps and idles the main looper until isLoading clears.
 */
package com.briribex.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import imageserver.ImageServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @BeforeClass
    public static void startImageServer() throws Exception {
        // Started once before all tests. The assertions expect it to serve images 1 and 2 and to
        // have no image 248.
        ImageServer.start();
    }

    private static ImageViewActivity open(boolean shuffle) {
        // commit writes synchronously, so the values are already stored when the activity reads
        // them during setup. A MaxCount of 2 makes the ordered sequence wrap after two images.
        RuntimeEnvironment.getApplication().getSharedPreferences("jokeSP", Context.MODE_PRIVATE).edit()
                .putBoolean("Shuffle", shuffle).putInt("MaxCount", 2).commit();
        return Robolectric.buildActivity(ImageViewActivity.class).setup().get();
    }

    private static void awaitLoad(ImageViewActivity activity) throws InterruptedException {
        // Gives up after at most 500 rounds of 20 ms, about 10 s. Each round runs main-thread work
        // that the load has posted.
        for (int i = 0; i < 500 && activity.isLoading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("image load did not finish", activity.isLoading);
    }

    private static Bitmap shown(ImageViewActivity activity) {
        // A missing image leaves a BitmapDrawable without a bitmap, so this returns null rather
        // than throwing.
        return ((BitmapDrawable) activity.jokeImage.getDrawable()).getBitmap();
    }

    private static int centre(View view) {
        // Samples one pixel of the icon's background bitmap, which is enough to tell the on icon
        // from the off icon.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void nextLoadsImagesInOrderFromTheServerAndWrapsAtMaxCount() throws Exception {
        ImageViewActivity activity = open(false);
        activity.nextButton.performClick();
        // A started load shows the animation, hides the old image and already has an interstitial
        // ready.
        assertTrue(activity.isLoading);
        assertEquals(View.VISIBLE, activity.loadingAnimation.getVisibility());
        assertEquals(View.INVISIBLE, activity.jokeImage.getVisibility());
        assertTrue(activity.interstitialAd.isReady());

        // A tap during a load only shows a toast and starts no second load.
        activity.nextButton.performClick();
        assertNotNull("a tap while loading only asks to wait", ShadowToast.getLatestToast());
        awaitLoad(activity);
        assertEquals(1, activity.jokeIndex);
        assertTrue(activity.jokeNumber.getText().toString().endsWith(" 1"));
        assertEquals("Image joke number 1", activity.jokeText.getText().toString());
        assertEquals(View.INVISIBLE, activity.loadingAnimation.getVisibility());
        // 160 is the width of the image that the server returns for joke 1.
        assertEquals(160, shown(activity).getWidth());

        activity.nextButton.performClick();
        // The tap after the first load shows the interstitial that was ready, so it is no longer
        // ready.
        assertFalse("the ready interstitial is shown", activity.interstitialAd.isReady());
        awaitLoad(activity);
        assertEquals(2, activity.jokeIndex);
        assertEquals("Image joke number 2", activity.jokeText.getText().toString());
        activity.nextButton.performClick();
        awaitLoad(activity);
        // With a MaxCount of 2, the tap after image 2 goes back to 1.
        assertEquals(1, activity.jokeIndex);
    }

    @Test
    public void searchBoxLoadsOnlyANumberInRange() throws Exception {
        ImageViewActivity activity = open(false);
        View search = activity.findViewById(R.id.searchBTN);
        search.performClick();
        assertEquals(View.VISIBLE, activity.inputLayout.getVisibility());
        search.performClick();
        // With nothing typed, the search button closes the box it opened.
        assertEquals("an empty box hides again", View.INVISIBLE, activity.inputLayout.getVisibility());

        search.performClick();
        // "0" and "249" are outside 1 to 248 and only give a toast; "abc" gives neither a toast
        // nor a load.
        for (String wrong : new String[] {"0", "249", "abc"}) {
            ShadowToast.reset();
            activity.numberInput.setText(wrong);
            search.performClick();
            assertFalse(activity.isLoading);
            assertEquals(!wrong.equals("abc"), ShadowToast.getLatestToast() != null);
        }
        assertEquals(0, activity.jokeIndex);

        // 248 is the top of the range. It loads, closes the box and shows the text even though the
        // server has no image for it.
        activity.numberInput.setText("248");
        search.performClick();
        awaitLoad(activity);
        assertEquals(View.INVISIBLE, activity.inputLayout.getVisibility());
        assertEquals(248, activity.jokeIndex);
        assertEquals("Image joke number 248", activity.jokeText.getText().toString());
        assertNull("the server has no image 248", shown(activity));
        activity.nextButton.performClick();
        awaitLoad(activity);
        // 248 is above the MaxCount of 2, and the next tap returns to 1.
        assertEquals("after the last image the order starts again", 1, activity.jokeIndex);
    }

    @Test
    public void shuffleModeIsStoredAndShownAndOfflineLoadsNothing() throws Exception {
        ImageViewActivity activity = open(true);
        int onIcon = centre(activity.shuffleImage);
        activity.nextButton.performClick();
        awaitLoad(activity);
        // In shuffle mode the index may be anywhere in 1 to 248, not only up to MaxCount.
        assertTrue(activity.jokeIndex >= 1 && activity.jokeIndex <= 248);

        // The tap turns shuffle off, stores it, swaps the icon and shows a toast. A newly built
        // activity reads the stored state back.
        activity.findViewById(R.id.shuffleIMG).performClick();
        assertFalse(activity.prefs.getBoolean("Shuffle", true));
        int offIcon = centre(activity.shuffleImage);
        assertTrue(onIcon != offIcon);
        assertNotNull(ShadowToast.getLatestToast());
        ImageViewActivity reopened = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        assertEquals(offIcon, centre(reopened.shuffleImage));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is absent and Wi-Fi is connected, so the check must treat the device
        // as online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        reopened.nextButton.performClick();
        awaitLoad(reopened);
        // With shuffle off on a fresh activity, the first load is image 1.
        assertEquals("Wi-Fi alone is online", 1, reopened.jokeIndex);
        // With both networks disconnected, the tap must only show a toast and leave the index
        // unchanged.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ShadowToast.reset();
        int before = reopened.jokeIndex;
        reopened.nextButton.performClick();
        assertFalse(reopened.isLoading);
        assertEquals(before, reopened.jokeIndex);
        assertNotNull(ShadowToast.getLatestToast());

        reopened.findViewById(R.id.goBackIMGbtn).performClick();
        // The back button finishes the activity.
        assertTrue(reopened.isFinishing());
    }
}
