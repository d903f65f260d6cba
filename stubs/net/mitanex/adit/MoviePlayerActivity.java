/*
 * Stand-in for MoviePlayerActivity, the video ad player of the Adit ad SDK whose sources are
 * missing here. Part of a plain ad-service stand-in: it plays nothing, so the video ad is over as
 * soon as the activity starts.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.os.Bundle;

public class MoviePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A full banner waiting for the end of the video may be hidden now.
		AditView.fullBannerReadyToBeHidden();
		finish();
	}
}
