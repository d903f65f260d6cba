package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.BMINormeDialog;
import fr.torrolix.valbetia.dialog.ButtonClickHandler;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.dialog.PictureChoiceDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.ProfilView;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProfilDetailActivity extends ValbetiaActivity implements ButtonClickHandler {

	private Child child;
	private int cid;
	private float bmi;

	private WeightAndHeight myWeightAndHeight = null;
	private BMINormeDialog dialogBMI = null;

	private ProfilView profilvw;

	private ViewGroup mainview;
	private ViewGroup conditionlayout;

	private InfosItemView generalitem;
	private InfosItemView bloodlitem;
	private InfosItemView socialitem;

	private InfosItemView growthitem;
	private InfosItemView weightitem;
	private InfosItemView heightitem;
	private InfosItemView bmiitem;

	private InfosItemView specialitem;

	@Override
	protected View createSubPage() {

		// get resources
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_details, null);
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// get child id selected
		cid = getIntent().getExtras().getInt("CHILDID");

		// Get the child object from id
		child = ValbetiaDOI.getChild(cid);

		// configure profile profil view
		configureProfileView();

		// configure general information layout
		configureGeneralLayout();

		// configure growth(weight, height) information layout
		configureGrowthLayout();

		// configure special condition layout
		configureSpecialLayout();

		// send statistic
		ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/detail_profile");

		return mainview;
	}

	@Override
	protected void requestRefresh() {
		// The base refresh runs first, then the data is reloaded and the rows are rebuilt.
		super.requestRefresh();
		// REFRESH ALL VIEWS
		refreshLayout();
	}

	private void configureProfileView() {

		// Get the profile profil view
		profilvw = (ProfilView) mainview.findViewById(R.id.profil_details_child_profil);

		// set the photo clickable for changements
		profilvw.setPhotoChangeable(this);

		// initialize send profil btn
		String sendProfilText = getResources().getString(R.string.child_profile_detail_detailsprofil_sendprofil);
		// The mail listener gets the object returned by the first lookup. Later reloads reassign
		// the field but not this reference.
		profilvw.setSendButton(new OnSendMailListener(this, OnSendMailListener.ObjectType.CHILD, child), sendProfilText);

		// add infos layout listener to access the profile name to change if
		final View infosLayout = profilvw.findViewById(R.id.profil_item_infos_layout);
		infosLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// create intent
				Intent intent = new Intent(activity, ProfilChangeNameActivity.class);

				// put extras
				intent.putExtra("CHILDID", cid);
				// CHANGE set to true opens the name screen for an existing child rather than for
				// creation.
				intent.putExtra("CHANGE", true);

				// start the change name activity for result for save data
				activity.startActivityForResult(intent, 4);
			}
		});
	}

	private void configureGeneralLayout() {

		// Create the general views
		ViewGroup generallayout = (ViewGroup) mainview.findViewById(R.id.profil_details_general_layout);
		generalitem = new InfosItemView(this);
		bloodlitem = new InfosItemView(this);
		socialitem = new InfosItemView(this);

		// add the general layout title
		generalitem.setTitleText(R.string.child_profile_detail_detailsprofil_generalinformation);
		generalitem.setLeftPreview(R.drawable.picto_common_weight);
		// INVISIBLE rather than GONE keeps the icon's space, so the title lines up with the rows
		// below it.
		generalitem.setLeftPreviewVisible(View.INVISIBLE);
		// add edit button
		generalitem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
		// add listener for access to second screen creation activity
		generalitem.getRightFirstBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfilDetailActivity.this, ProfilCreationSecondActivity.class);
				// Send the current child id
				intent.putExtra("CHILDID", child.getCid());
				// Send finish information
				// True : Update Mode
				// False : create mode
				intent.putExtra("FINISH", true);
				// start the activity
				startActivityForResult(intent, 1);
			}
		});
		// add blood item
		bloodlitem.setLeftPreview(R.drawable.picto_common_blood);
		bloodlitem.setCenterText(R.string.child_profile_detail_detailsprofil_bloodtype);

		// add social item
		socialitem.setLeftPreview(R.drawable.picto_common_ssn);
		socialitem.setRightTitleText(R.string.child_profile_detail_detailsprofil_socialsecurity);

		// add all view in general layout
		generallayout.addView(this.generalitem);
		generallayout.addView(this.bloodlitem);
		generallayout.addView(this.socialitem);
	}

	private void configureGrowthLayout() {

		// Create the growth views
		ViewGroup growthlayout = (ViewGroup) mainview.findViewById(R.id.profil_details_growth_layout);
		growthitem = new InfosItemView(this);
		weightitem = new InfosItemView(this);
		heightitem = new InfosItemView(this);
		bmiitem = new InfosItemView(this);

		// add the growth layout title
		growthitem.setTitleText(R.string.child_profile_detail_detailsprofil_growth);
		growthitem.setLeftPreview(R.drawable.picto_common_weight);
		growthitem.setLeftPreviewVisible(View.INVISIBLE);
		// add edit button
		growthitem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);

		// add weight item
		weightitem.setLeftPreview(R.drawable.picto_common_weight);
		weightitem.setCenterText(R.string.child_profile_detail_detailsprofil_weight);

		// add height item
		heightitem.setLeftPreview(R.drawable.picto_common_height);
		heightitem.setCenterText(R.string.child_profile_detail_detailsprofil_height);

		// add BMI item
		bmiitem.setLeftPreview(R.drawable.picto_common_bmi);
		bmiitem.setCenterText(R.string.child_profile_detail_detailsprofil_bmi);
		// add listener for showing normal bmi explication
		bmiitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dialogBMI stays null until a refresh finds at least one measurement.
				if (dialogBMI != null)
					dialogBMI.show();
			}
		});

		// add views on growth layout
		growthlayout.addView(growthitem);
		growthlayout.addView(weightitem);
		growthlayout.addView(heightitem);
		growthlayout.addView(bmiitem);
	}

	private void configureSpecialLayout() {

		// All infos Items are added dynamically
		// Here we just create the layout
		// get creation of layout
		conditionlayout = (ViewGroup) mainview.findViewById(R.id.profil_details_condition_layout);
		specialitem = new InfosItemView(this);

		// By default
		// Add the title
		specialitem.setLeftPreview(R.drawable.picto_common_weight);
		specialitem.setLeftPreviewVisible(View.INVISIBLE);
		specialitem.setTitleText(R.string.child_profile_detail_detailsprofil_specialconditions);
		specialitem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
		// add listener for access to forth screen creation activity
		specialitem.getRightFirstBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfilDetailActivity.this, ProfilCreationForthActivity.class);
				// Send the current child id
				intent.putExtra("CHILDID", child.getCid());
				// Send finish information
				// True : Update Mode
				// False : create mode
				intent.putExtra("FINISH", true);
				// start the activity
				startActivityForResult(intent, 1);
			}
		});

		// add title in condition layout
		conditionlayout.addView(specialitem);
	}

	/**
	 * Configure bmi infos .<br>
	 * Add text and set color regarding bmi value
	 */
	public void configureBMIInfos() {

		// This truncates to one decimal place rather than rounding. Both 16.53 and 16.59 show as
		// "16.5". The category comment follows the " - ".
		bmiitem.setRightText((((float) ((int) (bmi * 10))) / 10) + " - ");

		String value = "";
		int color = 0;
		// dialogBMI must already exist. The only caller, onPostExecute, builds it first. If no
		// measurement is found, bmi keeps its last value, which starts at 0.
		switch (dialogBMI.getBmiNorme(bmi)) {
		case UNDERWEIGHT:
			color = getContext().getResources().getColor(R.color.bmi_fat);
			value = getContext().getResources().getString(R.string.popup_bmi_subtitle_left_1);
			break;
		case NORMAL:
			color = getContext().getResources().getColor(R.color.bmi_normal);
			value = getContext().getResources().getString(R.string.popup_bmi_subtitle_left_2);
			break;
		case OVERWEIGHT:
			color = getContext().getResources().getColor(R.color.bmi_thin);
			value = getContext().getResources().getString(R.string.popup_bmi_subtitle_left_3);
			break;
		case OBESE:
			color = getContext().getResources().getColor(R.color.bmi_fat);
			value = getContext().getResources().getString(R.string.popup_bmi_subtitle_left_4);
			break;
		// An unmatched norm leaves empty text and color 0, which Android draws as fully
		// transparent.
		default:
			break;
		}

		bmiitem.setRightCommentText(value);
		bmiitem.getRightComment().setTextColor(color);
	}

	private void addOtherInfos() {

		// Get list of other treatment
		List<DiseaseSurgeryAndTraitement> listOther = child.getListOther();
		if (listOther == null || listOther.size() <= 0)
			return;

		// Construct the other item view
		for (DiseaseSurgeryAndTraitement diab : listOther) {

			InfosItemView diabeteitem = new InfosItemView(this);
			// add other picto
			diabeteitem.setLeftPreview(R.drawable.picto_common_others);
			// add other name
			diabeteitem.setCenterText(diab.getName());
			// add treatment
			diabeteitem.setRightText(diab.getTreatment());

			// add the item to the children layout
			conditionlayout.addView(diabeteitem);
		}
	}

	private void addDiseaseInfos() {

		// Get list allergies
		List<DiseaseSurgeryAndTraitement> listAllergy = child.getListAllergy();
		if (listAllergy == null || listAllergy.size() <= 0)
			return;

		// Construct the allergy item view
		for (DiseaseSurgeryAndTraitement diab : listAllergy) {

			InfosItemView diabeteitem = new InfosItemView(this);
			// add allergic picto
			diabeteitem.setLeftPreview(R.drawable.picto_common_allergy);
			// add allergic text
			String txt = getResources().getString(R.string.child_profile_detail_detailsprofil_allergic);
			// "%0" in the resource string is the placeholder for the allergy name.
			txt = txt.replace("%0", diab.getName());
			diabeteitem.setCenterText(txt);
			// add treatment
			diabeteitem.setRightText(diab.getTreatment());
			// add the item to the children layout
			conditionlayout.addView(diabeteitem);
		}
	}

	private void addAsthmasInfos() {

		// Get list asthmas
		List<DiseaseSurgeryAndTraitement> listAsthmas = child.getListAsthmas();
		if (listAsthmas == null || listAsthmas.size() <= 0)
			return;

		// Construct the asthma item view
		for (DiseaseSurgeryAndTraitement diab : listAsthmas) {

			InfosItemView diabeteitem = new InfosItemView(this);
			// add asthma picto
			diabeteitem.setLeftPreview(R.drawable.picto_common_asthma);
			diabeteitem.setCenterText(R.string.child_profile_detail_detailsprofil_asthma);
			diabeteitem.setRightText(diab.getTreatment());
			// add the item to the children layout
			conditionlayout.addView(diabeteitem);
		}
	}

	private void addDiabeteInfos() {

		// Get list diabetes
		List<DiseaseSurgeryAndTraitement> listDiabete = child.getListDiabete();
		if (listDiabete == null || listDiabete.size() <= 0)
			return;

		// Construct the diabetes item view
		for (DiseaseSurgeryAndTraitement diab : listDiabete) {

			InfosItemView diabeteitem = new InfosItemView(this);
			// add diabetes picto
			diabeteitem.setLeftPreview(R.drawable.picto_common_diabete);
			diabeteitem.setCenterText(R.string.child_profile_detail_detailsprofil_diabetes);
			diabeteitem.setRightText(diab.getTreatment());
			// add the item to the children layout
			conditionlayout.addView(diabeteitem);
		}
	}

	private void updateChildPicture() {
		// picture updating (Common of result gallery and result camera)
		this.child.setPicture(selectedpictureuri.toString());
		// The updated child, with its new picture path, is passed back to ValbetiaDOI.
		ValbetiaDOI.addChild(this.child);
		// update the PIC view
		profilvw.refreshDrawableState();
		// Result 200 tells the caller that the profile picture changed.
		setResult(200);
	}

	@Override
	protected void configure() {
		// We can have the menu possibility
		header.showHomebutton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 32 is handled as a picked content URI in data.getData(). Request 64 reads a
		// Bitmap from the "data" extra.
		if (requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				// get the URI of picture
				selectedpictureuri = data.getData();
				// verify if selection is correct (That is not nothing) and create the view from
				// the URI
				if (selectedpictureuri != null) {
					try {
						// Read the bitmap
						Bitmap photo = PictureUtils.getOrientedShrinkBitmap(this, FileUtils.getFileFromUri(this,
								selectedpictureuri), 100, 100);
						Random rand = new Random();
						// nextInt() can be negative, so names like "-42.png" are possible. The
						// same number is used for both the written file and the stored URI.
						int randomNumber = rand.nextInt();
						// Create the photo to compressing
						FileOutputStream fos = new FileOutputStream(new File(getCacheDir(), randomNumber + ".png"));
						// Compress the bitmap selected
						photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.close();
						// Get the uri for select image compress
						Uri newuri = Uri.fromFile(new File(getCacheDir(), randomNumber + ".png"));
						// select the new uri image
						selectedpictureuri = newuri;
						// add photo icon
						updateChildPicture();
					}
					catch (Exception e) {
						e.printStackTrace();
						// On any failure the URI is cleared so that no half-written picture stays
						// selected. updateChildPicture is skipped, so the child keeps its old
						// picture.
						this.selectedpictureuri = null;
					}

				}
			}
		}
		else if (requestCode == PICTURE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				try {
					// get the picture by the camera.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					Random rand = new Random();
					int randomNumber = rand.nextInt();
					// Create the photo to compressing
					FileOutputStream fos = new FileOutputStream(new File(getCacheDir(), randomNumber + ".png"));
					// Compress the bitmap selected
					photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
					// Get the uri for select image compress
					Uri newuri = Uri.fromFile(new File(getCacheDir(), randomNumber + ".png"));
					// select the new uri image
					selectedpictureuri = newuri;
					// add photo icon
					updateChildPicture();
				}
				catch (Exception e) {
					e.printStackTrace();
					this.selectedpictureuri = null;
				}
			}
		}
		// end super
		super.onActivityResult(requestCode, resultCode, data);

	}

	private class InitGUISynTask implements IOCancelTask {

		List<WeightAndHeight> whList;

		@Override
		public void doInBackground() {

			// The child is reloaded on every refresh so that edits saved by the sub-activities
			// show up here.
			child = ValbetiaDOI.getChild(cid);

			// get latest weight and latest height
			whList = new ArrayList<WeightAndHeight>(child.getListWHorderByDate());

			myWeightAndHeight = ValbetiaUtils.getLatestWeightAndHeight(whList);

			// The norm is configured from the latest measurement here, before onPostExecute builds
			// the dialog and classifies bmi.
			if (myWeightAndHeight != null)
				BMINormeDialog.configureBMINorme(myWeightAndHeight);
		}

		@Override
		public void onPostExecute() {

			// make link of profil view with data
			profilvw.setChild(child);

			// update data of blood item
			bloodlitem.setLeftPreview(R.drawable.picto_common_blood);
			bloodlitem.setCenterText(R.string.child_profile_detail_detailsprofil_bloodtype);
			bloodlitem.setRightText(child.getBloodType());

			// update data of social item
			socialitem.setLeftPreview(R.drawable.picto_common_ssn);
			socialitem.setRightTitleText(R.string.child_profile_detail_detailsprofil_socialsecurity);
			socialitem.setRightText(child.getSocialSecurityNumber());

			if (myWeightAndHeight != null) {

				float weight = myWeightAndHeight.getWeight();
				float height = myWeightAndHeight.getHeight();
				// Height is in centimetres and weight in kilograms, so dividing height squared by
				// 10000 gives square metres. For 20 kg and 110 cm: 12100 / 10000 = 1.21, and 20 /
				// 1.21 ≈ 16.53. A height of 0 gives Infinity (or NaN if weight is also 0) instead
				// of an exception.
				bmi = weight / ((height * height) / 10000);

				weightitem.setRightText(ValbetiaUtils.dismissFloatZero(weight) + " " + ValbetiaStatic.KG);
				// Height is shown rounded to whole centimetres. Weight goes through
				// dismissFloatZero.
				heightitem.setRightText(Math.round(height) + " " + ValbetiaStatic.CM);
			}

			// The dialog is created only when there is at least one measurement. Until then
			// dialogBMI stays null, and tapping the BMI row does nothing.
			if (whList != null && whList.size() > 0) {
				// check the norme of age for the bmi
				dialogBMI = new BMINormeDialog(ProfilDetailActivity.this);
				dialogBMI.initView();
				// configure bmi norme regarding the age
				configureBMIInfos();
			}

			// add getback listener for result
			growthitem.getRightFirstBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfilDetailActivity.this, ProfilCreationThirdActivity.class);
					// Send the current child id
					intent.putExtra("CHILDID", child.getCid());

					// check weightAndHeight exist
					if (myWeightAndHeight != null)
						intent.putExtra("WEIGHTHEIGHTID", myWeightAndHeight.getWhid());

					// Send finish information
					// True : Update Mode
					// False : create mode
					intent.putExtra("FINISH", true);

					// start the activity
					startActivityForResult(intent, 1);
				}
			});

			// Remove all view inside the layout
			conditionlayout.removeAllViews();

			// Add the title at first in condition layout
			conditionlayout.addView(specialitem);

			// Rows are added in a fixed order: allergies, asthma, diabetes, then others. Each
			// helper also returns early when its own list is null or empty.
			if (child.getListAll() != null && child.getListAll().size() > 0) {
				// We don't add condition if we have not disease
				addDiseaseInfos();
				addAsthmasInfos();
				addDiabeteInfos();
				addOtherInfos();
			}
		}

		@Override
		public void onCancel() {
		}
	}

	@Override
	protected int getMenuResource() {
		return R.menu.menu_profile_detail;
	}

	@Override
	public void refreshLayout() {
		// start synchro task
		new GenericCancelAsyncTask(this).execute(new IOTask[] { new InitGUISynTask() });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_profile_child_delete) {
			// configure popup finish and configure layout
			GenericDialog alert = new AlertDialog(this, 1, getResources().getString(
					R.string.popup_delete_profile_text));
			String strbt = getResources().getString(R.string.confirm_vaccine_nodate_vaccineconfirmation_title);
			String strbt2 = getResources().getString(R.string.exit_popup_cancel_button);
			alert.setConfirmButtonHandler(strbt, strbt2, this);
			alert.configureLayout();
		}
		else
			return super.onOptionsItemSelected(item);

		return true;
	}

	/**
	 * This runs when the delete confirmation is accepted. This activity only reports 203 and
	 * finishes; nothing here removes the child.
	 */
	@Override
	public void buttonClickHandler() {
		setResult(203);
		finish();
	}

	public void onClickProfilPictureHandler(View v) {
		// First clear the pictureURI
		this.selectedpictureuri = null;
		PictureChoiceDialog dialog = new PictureChoiceDialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
