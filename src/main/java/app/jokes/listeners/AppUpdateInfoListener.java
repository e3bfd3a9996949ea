/*
 * Receives Play's update info. Only when an update is available and the flexible type is allowed
 * does it ask MainActivity's appUpdateManager to start the flexible flow, with MainActivity as the
 * activity that gets the result. Any other answer is ignored.
 */
package app.jokes.listeners;

import android.content.IntentSender;
import android.util.Log;

import com.briribex.jokes.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/** Starts the flexible update flow when an update is available and a flexible update is allowed. */
public class AppUpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    /**
     * Passed to startUpdateFlowForResult so that the flow's result can be told apart in the
     * activity.
     */
    private static final int UPDATE_REQUEST_CODE = 17;
    private final MainActivity activity;

    public AppUpdateInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // A failed start is only logged. There is no retry, and the app goes on without
                // the update.
                Log.e("AppUpdate", "Update flow failed to start", e);
            }
        }
    }
}
