/*
 * Wraps a CustomDialog around a choice layout whose camera and gallery areas each close the dialog
 * and then start the matching ValbetiaActivity action. Both the row and the button of each option
 * get a listener, so tapping either one works.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Application;
import android.view.View;

import fr.torrolix.app.dialogs.CustomDialog;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.ValbetiaActivity;

/**
 * Offers a choice between the camera and the gallery. The choice is passed back to the
 * ValbetiaActivity.
 */
public class PictureChoiceDialog extends CustomDialog {

	protected Application application;
	protected ValbetiaActivity activity;

	protected View cameraayout, camerabutton, gallerylayout, gallerybutton;

	public PictureChoiceDialog(ValbetiaActivity context) {
		super(context, false, R.layout.dialog_choice);
		this.activity = context;
	}

	public PictureChoiceDialog(Application app, ValbetiaActivity context) {
		super(context, false, R.layout.dialog_choice);
		this.application = app;
		this.activity = context;
	}

	/**
	 * A custom layout id must still contain the four view ids looked up in initView.
	 */
	public PictureChoiceDialog(Application app, ValbetiaActivity context,
			int id) {
		super(context, false, id);
		this.application = app;
		this.activity = context;
	}

	@Override
	protected void initView() {
		// The parent setup runs first; if any of the ids below is missing from the layout,
		// findViewById returns null and setOnClickListener throws.
		super.initView();

		cameraayout = findViewById(R.id.dialog_layout_camera);
		gallerylayout = findViewById(R.id.dialog_layout_gallery);
		camerabutton = findViewById(R.id.dialog_button_camera);
		gallerybutton = findViewById(R.id.dialog_button_gallery);

		cameraayout.setOnClickListener(new TakePictureOnClickListener(
				activity, this));
		camerabutton.setOnClickListener(new TakePictureOnClickListener(
				activity, this));
		gallerylayout
				.setOnClickListener(new ChoosePictureOnClickListener(activity, this));
		gallerybutton
				.setOnClickListener(new ChoosePictureOnClickListener(activity, this));
	}

	/**
	 * Static, so it holds the activity and dialog only through these explicit fields.
	 */
	private static class TakePictureOnClickListener implements View.OnClickListener {

		private ValbetiaActivity activity;
		private PictureChoiceDialog dial;

		public TakePictureOnClickListener(ValbetiaActivity a, PictureChoiceDialog dial) {
			activity = a;
			this.dial = dial;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first closes the chooser before the camera is started.
			dial.dismiss();
			activity.takePictureCamera();
		}
	}

	private static class ChoosePictureOnClickListener implements View.OnClickListener {

		private ValbetiaActivity activity;
		private PictureChoiceDialog dial;

		public ChoosePictureOnClickListener(ValbetiaActivity a,
                                            PictureChoiceDialog dial) {
			activity = a;
			this.dial = dial;
		}

		@Override
		public void onClick(View v) {
			dial.dismiss();
			// Same order as the camera path: close the chooser, then ask the activity to open the
			// gallery.
			activity.ChoosePictureGallery();
		}
	}

}
