package jokes.app.support;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briribex.jokes.JokeSelectActivity;

/** The promotion panel's download button on the joke list: opens the promoted app's adUrl. */
public class AdDownloadClickListener implements View.OnClickListener {
    private final JokeSelectActivity activity;

    public AdDownloadClickListener(JokeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.adUrl)));
    }
}
