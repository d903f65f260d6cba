/*
 * Base for the app's screens: it supplies the header, wraps each subclass's createSubPage in a
 * scrolling layout, and shares picture, keyboard, menu and popup-text helpers. It also locks the
 * app. onPause marks the screen, and onResume then opens LoginActivity when a security code is set
 * and the screen is not LoginActivity; on HomeActivity this happens only once logged in.
 * onActivityResult clears the mark, so returning from any activity started for a result, including
 * LoginActivity, does not lock again.
 */
package fr.torrolix.valbetia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.contacts.ContactsActivity;
import fr.torrolix.valbetia.activities.securities.LoginActivity;
import fr.torrolix.valbetia.activities.securities.SecurityActivity;
import fr.torrolix.valbetia.view.ChildCardSmallPictureUtil;
import fr.torrolix.valbetia.view.HeaderView;
import fr.torrolix.utils.IntentUtils;
import fr.torrolix.utils.PictureUtils;

public abstract class ValbetiaActivity extends GenericActivity{

	protected HeaderView header;

    /**
     * Set in onPause and cleared in onActivityResult. It is still true in onResume after the app
     * was left, while returning from a child activity started for a result does not lock.
     */
    private boolean shouldLogin = false;

	/**
	 * Request code used when starting the gallery picker.
	 */
	public final static int CHOOSEN_PICTURE_FILE_RESULTCODE = 32 ;

	/**
	 * Request code used when starting the camera.
	 */
	public final static int PICTURE_RESULTCODE = 64 ;


	protected Uri selectedpictureuri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setPageBackgroundResource(R.drawable.shape_bg);
	}
	
	protected View createHeader() {

		header = new HeaderView(this);

		return header;

	}
	
	/**
	 * Default page: inflates the scroll layout and adds the subclass content to its inner
	 * LinearLayout.
	 */
	protected View createPage() {

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_scroll, null);
		LinearLayout layout = (LinearLayout)mainview.findViewById(R.id.scroll_layout_main);
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(createSubPage());
		return mainview;
	}

	protected abstract View createSubPage();

	public void clickLogoHandler(View view) {
	}

	public void clickInfosHandler(View view) {

	}

	public void clickContactHandler(View view) {

		// Aller vers la page de contact si l'utilisateur est connecté et qu'il
		// n'est ni sur la page de contact ni sur l'écran de connexion.
		if (HomeActivity.isLogin() && !(this instanceof ContactsActivity) && !(this instanceof LoginActivity)) {
			Intent intent = new Intent(ValbetiaActivity.this, ContactsActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		// The settings item opens SecurityActivity; any other item goes to the superclass.
		if (item.getItemId() == R.id.menu_setting) {
			Intent intent = new Intent(ValbetiaActivity.this, SecurityActivity.class);
			startActivityForResult(intent, 1);
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	
	public void takePictureCamera(){
		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Sets MediaStore's video quality extra to 0, the low-quality value.
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(cameraIntent, PICTURE_RESULTCODE);
	}

	
	public void ChoosePictureGallery(){
		
		Intent intent = IntentUtils.getPicturePicker(activity);
		
		startActivityForResult(intent, CHOOSEN_PICTURE_FILE_RESULTCODE);
	}
	
	
	/**
	*
	* methode pour cacher le clavier
	*/
	public void hideSoftInputFromWindow(){
		// peekDecorView returns null when the window has no decor yet, and a detached view has no
		// token; in either case there is no window to hide the keyboard from, so nothing is done.
		View currentView = getWindow().peekDecorView();
		if (currentView != null && currentView.getWindowToken() != null) {
		    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}
	}
	
	
	
	@Override
	protected void onPause() {
        shouldLogin = true;
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
        // For example, HomeActivity before login never locks, while any other screen with a code
        // set locks after being paused.
        if ((!(this instanceof HomeActivity) || HomeActivity.isLogin()) && shouldLogin && !ValbetiaApplication.getSecurityCode().equals("none") && !(this instanceof LoginActivity)){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shouldLogin = false;
    }

	public String getPopupMissingDataText() {
		return getResources().getString(R.string.popup_missingdata_text);
	}
	
	public String getFuturDateDataText() {
		return getResources().getString(R.string.popup_confirmvaccinefuture);
	}
	
	public String getBeforeBirthDateDataText() {
		return getResources().getString(R.string.popup_confirmvaccinepast);
	}
	
	public String getNewVaccinFuturDateDateDataText() {
		return getResources().getString(R.string.popup_errordatenewvaccinepast);
	}
	
	public String getPopupShortCodeErrorText() {
		return getResources().getString(R.string.popup_missingdata_text);
	}
	
	/**
	 * Decodes the file behind the URI, shrunk and oriented toward a 120 dp square (360 by 360 px
	 * at density 3), then resizes it, recycles the first bitmap and crops to that square. Only the
	 * cropped bitmap is returned.
	 */
	public Bitmap getPicture(Uri currentImageUri){

		Bitmap bmp = PictureUtils.getOrientedShrinkBitmap(
				getContext(),
				FileUtils.getFileFromUri(ValbetiaActivity.this, currentImageUri),
				Float.valueOf( 120 * getResources().getDisplayMetrics().density).intValue() ,
				Float.valueOf( 120 * getResources().getDisplayMetrics().density).intValue());

		Bitmap bmp2 = ChildCardSmallPictureUtil.resizeBitmap(
				bmp, 
				Float.valueOf( 120 * getResources().getDisplayMetrics().density).intValue() ,
				Float.valueOf( 120 * getResources().getDisplayMetrics().density).intValue());
		
		bmp.recycle();
		
		Bitmap resize = PictureUtils.cropBitmap(bmp2,
				Float.valueOf(120 * getResources().getDisplayMetrics().density).intValue() ,
				Float.valueOf(120 * getResources().getDisplayMetrics().density).intValue());

		return resize;
	}
	
	public Uri getSelectedpictureuri() {
		return selectedpictureuri;
	}

	public void setSelectedpictureuri(Uri selectedpictureuri) {
		this.selectedpictureuri = selectedpictureuri;
	}
	
	@Override
	protected void requestExit() {

		String title = getString(R.string.quit);

		// The title defaults to the quit string and becomes the exit-popup title when the
		// application is a GenericApplication; ValbetiaUtils builds the dialog.
		if (getApplication() != null && getApplication() instanceof GenericApplication) {

			title = getResources().getString(R.string.exit_popup_title);

		}

		Dialog dialog = ValbetiaUtils.createExitDialog(title, this);
		dialog.show();

	}

}
