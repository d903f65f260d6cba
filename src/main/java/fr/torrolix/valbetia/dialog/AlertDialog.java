/*
 * A GenericDialog preset to either a confirm/cancel pair or a single OK button, with one line of
 * body text.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;

public class AlertDialog extends GenericDialog {

	public final static int MODE_VERIFICATION = 1;
	public final static int MODE_NOTIFICATION = 2;

	public AlertDialog(Activity context, String textOkButton) {
		this(context, MODE_NOTIFICATION, textOkButton);
	}

	public AlertDialog(Activity context, int mode, String textOkButton) {
		super(context);
		// Despite its name, textOkButton is added as body content text, not as the button label.
		setContentText(textOkButton);
		// Any mode other than MODE_VERIFICATION gives the OK-button layout.
		if (mode == MODE_VERIFICATION) {
			setVerificationMode();
		} else {
			setNotificationMode();
		}
	}

	public AlertDialog(Activity context, String textAlert, String textOkButton) {
		this(context, MODE_NOTIFICATION, textAlert, textOkButton);

	}

	public AlertDialog(Activity context, int mode, String textAlert,
			String textOkButton) {
		super(context, textAlert);
		setContentText(textOkButton);
		if (mode == MODE_VERIFICATION) {
			setVerificationMode();
		} else {
			setNotificationMode();
		}
	}

}
