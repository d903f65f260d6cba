/*
 * Builds a zip of the app's data on each click and opens a mail composer with it attached. onClick
 * rebuilds the zip and loads the subject and body from string resources into a map. It then
 * creates an inner MailToOnClickListener subclass whose mailShare sends through MailUtils, with
 * the body parsed as HTML and the application's MIME type.
 */
package fr.torrolix.valbetia.listener;

import android.content.Context;
import android.text.Html;
import android.view.View;

import fr.torrolix.listener.MailToOnClickListener;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.util.ExportFileUtils;
import fr.torrolix.utils.MailUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OnExportMailClickListener implements View.OnClickListener {

	private Context context;

	/**
	 * A one-element array so it can be passed as the varargs attachment list. Each click puts there
	 * the zip it builds.
	 */
	private File[] onExportZipFile = new File[1];
	private Map<String, CharSequence> sharedinfos;

	public OnExportMailClickListener(Context context) {
		this.context = context;
		// This is only a starting value: onClick replaces it with the freshly built zip before any
		// mail is sent.
		onExportZipFile[0] = new File(ExportFileUtils.getProperFilePath(ExportFileUtils.getExportFileName()));
	}

	@Override
	public void onClick(View v) {
		
		onExportZipFile[0] = ExportFileUtils.makeValbetiaInfosZip(context);
		// This must run before initMailListener, which reads the subject and body from this map.
		sharedinfos = getShareInfos();
		initMailListener().mailShare();
	}

	private Map<String, CharSequence> getShareInfos() {
		Map<String, CharSequence> infos = new HashMap<String, CharSequence>();

		// MAILS
		infos.put("emailsubject1", context.getResources().getString(R.string.exportmail_subject));
		infos.put("emailcontent1", context.getResources().getString(R.string.exportmail_content));

		return infos;
	}

	private DialogMailToOnClickListener initMailListener() {
		return new DialogMailToOnClickListener(context, sharedinfos.get("emailsubject1").toString(), 
				sharedinfos.get("emailcontent1").toString(), onExportZipFile);
	}

	private class DialogMailToOnClickListener extends MailToOnClickListener {

		public DialogMailToOnClickListener(Context context, String subject, String message) {
			super(context, subject, message);
		}

		public DialogMailToOnClickListener(Context context, String subject, String message, File... attachedFiles) {
			// The recipient list holds a single empty string rather than an address.
			super(context, new String[]{""}, subject, message, attachedFiles);
		}

		@Override
		protected void mailShare() {
			
			System.out.println(ValbetiaApplication.getApplicationInstance().getMimeType());
			MailUtils.mailTo(OnExportMailClickListener.this.context, emails, subject, Html.fromHtml(message),
					ValbetiaApplication.getApplicationInstance().getMimeType(), attachedfiles);
		}
	}
}
