/*
 * Snackbar action that calls completeUpdate on MainActivity's appUpdateManager, which installs an
 * update already downloaded by the flexible flow.
 */
package app.jokes.listeners;

import android.view.View;

import com.briribex.jokes.MainActivity;

/** The snackbar's "Install" action: completes the downloaded update. */
public class InstallUpdateClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public InstallUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.appUpdateManager.completeUpdate();
    }
}
