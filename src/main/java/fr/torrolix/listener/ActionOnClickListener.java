package fr.torrolix.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the given URI (web page, market search...) with the ACTION_VIEW intent, on click or from a
 * dialog button.
 */
public class ActionOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private Context context;
	protected String uri;

	public ActionOnClickListener(Context context, String uri) {
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void onClick(View view) {
		this.startAction();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.startAction();
	}

	protected void startAction() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.uri));
		this.context.startActivity(intent);
	}

}
