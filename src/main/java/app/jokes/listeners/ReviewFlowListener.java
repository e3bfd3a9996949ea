package app.jokes.listeners;

import android.util.Log;

import com.briribex.jokes.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Gets the result of the in-app review request. On success the review flow is launched with the
 * returned ReviewInfo; on failure (no Play Store, for one) nothing is shown and the app goes on.
 */
public class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    private final MainActivity activity;

    public ReviewFlowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            activity.reviewInfo = task.getResult();
            activity.reviewManager.launchReviewFlow(activity, activity.reviewInfo);
        } else {
            Log.d("Comments", "Review flow not available: " + task.getException());
        }
    }
}
