/*
 * Serves as the home screen: one inflated layout holds four sibling pages, which are the terms web
 * view, the home page with the children, security code entry and secret-question recovery, and
 * each private show method makes one page visible and hides the others. createSubPage picks the
 * starting page from the stored registration value and security code. The terms page shows until
 * they are accepted, then the code page, unless the user is already logged in or no code is set.
 * loginSuccess sets the static login flag that ValbetiaActivity also reads and reveals the home
 * page. refreshLayout then fills that page, using a background task for the carousel.
 */
package fr.torrolix.valbetia.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationFirstActivity;
import fr.torrolix.valbetia.activities.question.QuestionFamilyActivity;
import fr.torrolix.valbetia.activities.securities.ChangeCodeActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationFamilyActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.ChildCardSmallPictureUtil;
import fr.torrolix.valbetia.view.HomeImageGroup;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.view.carousel.adapter.TurnTableCarouselAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends ValbetiaActivity {

	/**
	 * This flag is static, so it outlives this activity and is read by every ValbetiaActivity
	 * through isLogin(). In this code it is only ever set to true, in loginSuccess().
	 */
	protected static boolean FLAG_LOGIN = false;
	
	// PAGE WEBVIEW AVERTISSEMENT
	private ViewGroup avertisement;

	// PAGE HOME
	private ViewGroup homepage;
	private CarouselView carousel;
	private HomeImageGroup imageGroup;
	/**
	 * Formats each child's birth date on the carousel cards, with day and month padded to two
	 * digits and the year to four.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	// PAGE CODE
	private ViewGroup securityCode;
	private Button securityConfirmButton;
	private ViewGroup securityContent;

	// PAGE CODE OUBLIE
	private ViewGroup forgottenCode;
	private ViewGroup forgottenContent;
	private Button forgottenConfirmButton;

	/**
	 * Holds the stored registration value; the literal "accept" marks that the terms were
	 * accepted, and both createSubPage and the accept button rely on it.
	 */
	private String registerId;

	/**
	 * Parallel to the carousel images: the ImageTag at position i tells which activity a click on
	 * image i opens. ShowCarouselTask rebuilds it with one tag per child plus a final tag for the
	 * add-child card.
	 */
	private List<ImageTag> itl;
	private Button acceptbtn;
	/**
	 * Latest list from ValbetiaDOI, read by refreshLayout and then by ShowCarouselTask in both of
	 * its phases; a null list sends refreshLayout to the image group.
	 */
	private List<Child> childs;

	@Override
	protected View createPage() {
		// Returns the content directly, so this screen skips the scroll wrapper that the base
		// class puts around other pages.
		return createSubPage();
	}

	@Override
	protected View createSubPage() {

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_home, null);
		// The layout is inflated without a parent, so it gets no params from one; they are set
		// here to fill the screen.
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		homepage = (ViewGroup) mainview.findViewById(R.id.page_home_layout);

		avertisement = (ViewGroup) mainview.findViewById(R.id.page_avertisement_layout);
		securityCode = (ViewGroup) mainview.findViewById(R.id.page_security_code);
		securityContent = (ViewGroup) mainview.findViewById(R.id.page_security_code_password_layout);
		securityConfirmButton = (Button) mainview.findViewById(R.id.page_security_code_button);

		forgottenCode = (ViewGroup) mainview.findViewById(R.id.page_forgotten_code);
		forgottenContent = (ViewGroup) mainview.findViewById(R.id.page_forgotten_code_secret_answer_layout);
		forgottenConfirmButton = (Button) mainview.findViewById(R.id.page_forgotten_code_button);

		// bouton d'acceptation de l'avertissement
		acceptbtn = (Button) mainview.findViewById(R.id.page_avertisement_accept_button);

		carousel = (CarouselView) mainview.findViewById(R.id.home_childs_caroussel);
		imageGroup = (HomeImageGroup) mainview.findViewById(R.id.home_childs_image_group);

		itl = new ArrayList<ImageTag>();

		List<ImageView> images = new ArrayList<ImageView>();
		
		registerId = ValbetiaApplication.getRegistrationId();

		// Only "accept" with the login flag set, or with the code "none", goes straight to home.
		// "accept" with a real code and no login shows the code page, and any other registration
		// value shows the terms. The accept button is hidden once the terms are accepted.
		if (registerId.equals("accept")) {
			acceptbtn.setVisibility(View.GONE);
			String code = ValbetiaApplication.getSecurityCode();
			if (isLogin() || code.equals("none")) {
				loginSuccess();
			} else {
				showSecurityCodePage();
			}
		} else {
			showAvertisementPage();
		}

		// Accepting stores "accept" so later launches skip the terms page, then logs in directly
		// without asking for a code.
		acceptbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptbtn.setVisibility(View.GONE);
				ValbetiaApplication.setRegistrationId("accept");
				loginSuccess();
			}
		});

		// The carousel starts with an empty adapter; ShowCarouselTask fills the images and itl
		// later and replaces this click listener.
		carousel.setAdapter(images);
		carousel.setOnItemClickListener(new TurnTableCarouselAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(TurnTableCarouselAdapter<?> parent, View view, int position, long id) {
				ImageTag it = itl.get(position);
				Intent intent = new Intent(HomeActivity.this, it.getActivityLaunch());
				startActivityForResult(intent, 1);
			}
		});
		ValbetiaApplication.getApplicationInstance().addPubSplash(this);
		ValbetiaApplication.getApplicationInstance().trackPageView("/home");

		return mainview;
	}

	/**
	 * Loads the terms URL from the application into the web view and hides the header's infos
	 * button, which only loginSuccess shows again.
	 */
	private void showAvertisementPage() {
		ValbetiaApplication.getApplicationInstance().addPubSplash(this);
		ValbetiaApplication.getApplicationInstance().trackPageView("/information");
		
		WebView wv = (WebView) avertisement.findViewById(R.id.page_avertisement_webviews);
		wv.loadUrl(ValbetiaApplication.getApplicationInstance().getTermsandconditions());
		avertisement.setVisibility(View.VISIBLE);
		header.hideInfosbutton();
		homepage.setVisibility(View.GONE);
		securityCode.setVisibility(View.GONE);
		forgottenCode.setVisibility(View.GONE);
	}

	/**
	 * Hides the keyboard first because it is called right after code entry. The infos listener it
	 * installs reopens the terms page over home, and onKeyDown returns from there through
	 * loginSuccess because the flag is then true.
	 */
	private void loginSuccess() {
		hideSoftInputFromWindow();
		FLAG_LOGIN = true;
		homepage.setVisibility(View.VISIBLE);
		header.showInfosbutton();
		header.setInfosbutton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				ValbetiaApplication.getApplicationInstance().trackPageView("/information");
				WebView wv = (WebView) avertisement.findViewById(R.id.page_avertisement_webviews);
				wv.loadUrl(ValbetiaApplication.getApplicationInstance().getTermsandconditions());
				avertisement.setVisibility(View.VISIBLE);
				securityCode.setVisibility(View.GONE);
				forgottenCode.setVisibility(View.GONE);
				homepage.setVisibility(View.GONE);
			}
		});
		avertisement.setVisibility(View.GONE);
		securityCode.setVisibility(View.GONE);
		forgottenCode.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the recovery form on each call; removeAllViews keeps repeated visits from stacking
	 * duplicate items. It shows the stored secret question above an answer field.
	 */
	private void showForgottenCodePage() {
		hideSoftInputFromWindow();
		forgottenCode.setVisibility(View.VISIBLE);
		securityCode.setVisibility(View.GONE);
		forgottenContent.removeAllViews();

		
		final InfosItemView forgotTitleItem = new InfosItemView(this);
		forgotTitleItem.setTitleText(R.string.security_code_forgotten_forgottencode_enter);

		final InfosItemView forgotItem = new InfosItemView(this);
		forgotItem.getButtomEdit().setHint(R.string.security_code_forgotten_forgottencode_answer);
		forgotItem.setCenterText(ValbetiaApplication.getSecretQuestion());

		forgottenContent.addView(forgotTitleItem);
		forgottenContent.addView(forgotItem);

		forgottenConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty answer colours the title red and shows the missing-data popup. A
				// non-empty answer is checked with equelsSecretAnswer: a match recolours the title
				// and opens ChangeCodeActivity with the "CHANGE SECURITY CODE" extra, and a
				// mismatch shows the bad-answer popup.
				if(forgotItem.getButtomEdit().getText().toString() != null && forgotItem.getButtomEdit().getText().toString().length() != 0){
				
					if(ValbetiaApplication.equelsSecretAnswer(forgotItem.getButtomEdit().getText().toString())){
						forgotTitleItem.getTitleText().setTextColor(getResources().getColor(R.color.s_violet));
						Intent intent = new Intent(HomeActivity.this, ChangeCodeActivity.class);
						intent.putExtra("CHANGE SECURITY CODE", true);
						HomeActivity.this.startActivityForResult(intent, 1);
					}else{
						forgotTitleItem.getTitleText().setTextColor(Color.RED);
						String errorTitle =	getResources().getString(R.string.popup_bad_answer_secret_question_title);
						String message = 	getResources().getString(R.string.popup_bad_answer_secret_question_text);
						AlertDialog popup = new AlertDialog(HomeActivity.this,errorTitle,message);
						popup.configureLayout();
					}
				
				}else{
					forgotTitleItem.getTitleText().setTextColor(Color.RED);
					String message = 	getPopupMissingDataText();
					AlertDialog popup = new AlertDialog(HomeActivity.this,message);
					popup.configureLayout();
				}
				
			}
		});

	}

	/**
	 * Rebuilds the code form: a numeric field, masked like a password and capped at four
	 * characters by the length filter, plus a button that opens the recovery page. The confirm
	 * listener is replaced on each call, so it always reads the current form's field.
	 */
	private void showSecurityCodePage() {
		hideSoftInputFromWindow();
		securityCode.setVisibility(View.VISIBLE);
		forgottenCode.setVisibility(View.GONE);
		securityContent.removeAllViews();
		avertisement.setVisibility(View.GONE);

		final InfosItemView securityTitleItem = new InfosItemView(this);
		securityTitleItem.setTitleText(R.string.security_code_securitycode_pleaseenter);

		final InfosItemView securityItem = new InfosItemView(this);
		securityItem.getFirstEdit().setHint(R.string.security_code_securitycode_yoursecuritycode);
		securityItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
		securityItem.getFirstEdit().setTransformationMethod(new PasswordTransformationMethod());
		securityItem.getFirstEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		securityItem.getButtomBtn().setText(R.string.security_code_securitycode_forgot);

		securityContent.addView(securityTitleItem);
		securityContent.addView(securityItem);

		securityConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				
					// verifySecurityCode returns whether the code matches or throws.
					// EXCEPTION_NULL_CODE and EXCEPTION_SHORT_CODE each colour the title and show
					// a popup; any other exception is only printed and the page stays as it is.
					if (ValbetiaUtils.verifySecurityCode(securityItem.getFirstEdit().getText().toString(), true)) {
						loginSuccess();
					} else {
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String message =	getResources().getString(R.string.popup_modifysecuritycode_text);
						AlertDialog popup = new AlertDialog(HomeActivity.this,message);
						popup.configureLayout();
					}
					
				} catch (ValbetiaStatic.ValbetiaException e) {
					if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_NULL_CODE){
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String message = 	getPopupMissingDataText();
						AlertDialog popup = new AlertDialog(HomeActivity.this,message);
						popup.configureLayout();
					}else if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_SHORT_CODE){
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String message =	getPopupShortCodeErrorText();
						AlertDialog popup = new AlertDialog(HomeActivity.this,message);
						popup.configureLayout();
					}else{
						e.printStackTrace();
					}
				}

			}
		});

		securityItem.getButtomBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showForgottenCodePage();
			}
		});

	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		refreshLayout();
	}

	@Override
	public void refreshLayout() {
		// The carousel is used only for two or more children. A null list, no children or one
		// child uses the image group; for example 1 child calls showImageGroup and 3 children call
		// showCarousel.
		childs = ValbetiaDOI.getListChild();
		if (childs != null && childs.size() > 1) {
			showCarousel();
		} else {
			showImageGroup();
		}
	}

	private void showImageGroup() {
		carousel.setVisibility(View.GONE);
		imageGroup.setVisibility(View.VISIBLE);
		imageGroup.configureLayout(this,childs);
	}

	private void showCarousel() {

		// GenericCancelAsyncTask runs the task: doInBackground computes the alert flags, then
		// onPostExecute builds the views.
		new GenericCancelAsyncTask(this).execute(new IOTask[] {
			new ShowCarouselTask()
		});

	}

	@Override
	protected void configure() {

		header.showLogobutton();
	}

	/**
	 * Handles the back key in order: re-enable a disabled screen; go from the recovery page back
	 * to code entry; return from the terms to home when logged in; otherwise ask to exit. Other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isEnabled()) {
				enable();
			} else {
				if (forgottenCode.getVisibility() == View.VISIBLE) {
					showSecurityCodePage();
				} else if (isLogin() && avertisement.getVisibility() == View.VISIBLE) {
					loginSuccess();
				} else
					requestExit();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	
	
	@Override
	public void clickBackRootHandler(View view) {
		
	}
	
	@Override
	protected void executeBackRootResult() {
	}
	
	public void onAllQuestionsClickHandler(View view) {
		Intent intent = new Intent(HomeActivity.this, QuestionFamilyActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onFamilyVaccinClickHandler(View view) {

		Intent intent = new Intent(HomeActivity.this, VaccinationFamilyActivity.class);
		startActivityForResult(intent, 1);

	}

	/**
	 * Result code 201 closes the home screen and 202 shows home through loginSuccess. Every code
	 * then reaches the superclass, which clears the pending lock request.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {

		if (resultcode == 201) {
			finish();
		} else if (resultcode == 202) {
			loginSuccess();
		}

		super.onActivityResult(requestcode, resultcode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs before the menu is shown, so the settings item appears only
		// while the login flag is set.
		MenuItem deleteItem = menu.findItem(R.id.menu_setting);
		deleteItem.setVisible(isLogin());
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs in two phases over the same childs list: doInBackground maps each child id to whether
	 * any vaccine alert exists, and onPostExecute builds images and itl in matching order.
	 */
	private class ShowCarouselTask implements IOCancelTask {

		HashMap<Integer, Boolean> hasAlerteVaccins = new HashMap<Integer, Boolean>();
		
		@Override
		public void onCancel() {
		}

		@Override
		public void doInBackground() {

			for (Child c : childs) {
				
				// A count of 0 stores false; any other count, for example 2, stores true. Children
				// that share an id share one entry, and the last one written wins.
				if(ValbetiaDOI.getAlertVaccinNumber(c) == 0){
					hasAlerteVaccins.put(c.getCid(), false);
				}else{
					hasAlerteVaccins.put(c.getCid(), true);
				}
				
			}

		}

		@Override
		public void onPostExecute() {

			carousel.setVisibility(View.VISIBLE);
			imageGroup.setVisibility(View.GONE);

			// itl and images are filled together so a click position maps to its tag. With 3
			// children, positions 0 to 2 open ProfilActivity and position 3 opens the add-child
			// screen.
			itl = new ArrayList<HomeActivity.ImageTag>();

			List<ImageView> images = new ArrayList<ImageView>();

			ImageTag it = null;

			for (Child c : childs) {

				ImageView image = new ImageView(getContext());
				
				boolean isBoy = true;
				
				// Gender is compared case-insensitively with ValbetiaStatic.getF(). Any other value
				// is drawn as a boy.
				if(c.getGender().equalsIgnoreCase(ValbetiaStatic.getF())){
					isBoy = false;
				}
				
				ChildCardSmallPictureUtil.adjustChildCardSmallPicture(HomeActivity.this,image, 
						hasAlerteVaccins.get(c.getCid()), 
						c.getFirstName(),
						ValbetiaUtils.getTextAge(c,null),
						dateFormat .format(c.getBirthDate()), 
						c.getPicture(), 
						isBoy);

				it = new ImageTag(ProfilActivity.class, c.getCid());

				itl.add(it);

				images.add(image);

			}

			ImageView addChild = new ImageView(getContext());
			ChildCardSmallPictureUtil.addChildCarousel(getResources(),addChild);
			it = new ImageTag(ProfilCreationFirstActivity.class, 0);
			itl.add(it);
			images.add(addChild);

			carousel.setAdapter(images);

			carousel.setOnItemClickListener(new TurnTableCarouselAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(TurnTableCarouselAdapter<?> parent, View view, int position, long id) {
				
					ImageTag it = itl.get(position);

					// Only profile tags pass the child id, as the CHILDID extra; the add-child tag
					// starts its activity with no extra.
					if (it.getActivityLaunch() == ProfilActivity.class) {
						Intent intent = new Intent(HomeActivity.this, it.getActivityLaunch());
						intent.putExtra("CHILDID", it.getIdChild());
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(HomeActivity.this, it.getActivityLaunch());
						startActivityForResult(intent, 1);
					}
				}
			});

			// Marks the carousel for a new layout pass after its adapter was replaced.
			carousel.forceLayout();
		}
	}

	/**
	 * Pairs the activity a carousel card opens with the child id it passes; both fields are set
	 * once in the constructor.
	 */
	private class ImageTag {

		private Class<? extends ValbetiaActivity> activityLaunch;
		private int idChild;

		public ImageTag(Class<? extends ValbetiaActivity> activityLaunch, int idChild) {
			super();
			this.activityLaunch = activityLaunch;
			this.idChild = idChild;
		}

		public Class<? extends ValbetiaActivity> getActivityLaunch() {
			return activityLaunch;
		}

		public int getIdChild() {
			return idChild;
		}

	}

	/**
	 * ValbetiaActivity reads this to gate the contact page and the lock on resume.
	 */
	public static boolean isLogin() {
		return FLAG_LOGIN;
	}

}
