/*
 * Lets the user store a new four-digit security code, in one of two modes picked from the "CHANGE
 * SECURITY CODE" intent extra. In change mode, which LoginActivity starts after a correct secret
 * answer, the one field takes the new code at once and the activity finishes with result 202.
 * Normal mode has two steps on the same field and button. The old code is first checked with
 * ValbetiaUtils.verifySecurityCode, and then the field is relabelled and oldPasswdConfirm is set
 * so the next click saves. Rejected input turns the field title red and opens an AlertDialog.
 */
package fr.torrolix.valbetia.activities.securities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.view.InfosItemView;

public class ChangeCodeActivity extends ValbetiaActivity
{
	private ViewGroup passwdLayout;
	/**
	 * Stays false until the old code is accepted in normal mode, and decides which action the
	 * shared confirm button runs. Change mode never reads it.
	 */
	private boolean oldPasswdConfirm = false;
	private Button confirmButton;
	
	/**
	 * Set in createSubPage before any click handler exists, so every error path can use it.
	 */
	private int redColor;
	
	@Override
	protected View createSubPage()
	{
		redColor = Color.RED;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_change_code, null);
		
		mainview.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT ) );
		
		passwdLayout = (ViewGroup) mainview.findViewById(R.id.page_change_code_password_layout);
		confirmButton = (Button) mainview.findViewById(R.id.page_change_code_button);
		
		// LoginActivity puts this extra as true after a correct secret answer. A null bundle or a
		// false or absent key falls to normal mode, which asks for the old code first.
		Bundle extra = getIntent().getExtras();
		if(extra != null && extra.getBoolean("CHANGE SECURITY CODE"))
		{
			showChangeCodeMode();
		}
		else
		{
			showNormalMode();
		}
		
		return mainview;
	}

	private void showChangeCodeMode()
	{
		// Old-code checking is skipped here, so the first click validates and saves whatever is
		// entered.
		final InfosItemView passwdItem = getPasswdItem(true);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateNewPassword(passwdItem, true);
			}
		});
	}

	private void showNormalMode()
	{
		final InfosItemView passwdItem = getPasswdItem(false);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One field serves both steps: the first accepted click switches it to new-code
				// entry, and later clicks save.
				if(!oldPasswdConfirm)
					verifyOldPassword(passwdItem);
				else
					updateNewPassword(passwdItem, false);
			}
		});
		// Only normal mode shows the home button.
		header.showHomebutton();
	}

	/**
	 * state true labels the field and button for entering the new code directly, false for
	 * entering the old code. The item is appended to passwdLayout on each call, and each mode
	 * calls this once per page build.
	 */
	private InfosItemView getPasswdItem(boolean state)
	{
		InfosItemView passwdItem = new InfosItemView(this);
		if(state==true)
		{
			confirmButton.setText(getContext().getResources().getString(R.string.settings_filled_change_code_new_changecode2_confirm));
			passwdItem.setTitleText(R.string.settings_filled_change_code_new_changecode2_pleaseenter);
			passwdItem.getButtomEdit().setHint(R.string.settings_filled_change_code_new_changecode_yournewsecuritycode);
		}
		else
		{
			passwdItem.setTitleText(R.string.settings_filled_change_code_changecode_pleaseenter);
			passwdItem.getButtomEdit().setHint(R.string.settings_filled_change_code_changecode_oldpassword);
		}
		// The field is numeric, masked and capped by the LengthFilter, so after typing 1234 a
		// fifth digit is dropped.
		passwdItem.getButtomEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
		passwdItem.getButtomEdit().setTransformationMethod(new PasswordTransformationMethod());
		passwdItem.getButtomEdit().setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		passwdLayout.addView(passwdItem);
		return passwdItem;
	}

	private void verifyOldPassword(InfosItemView passwdItem)
	{
		try
		{
			// The call passes true, as LoginActivity does for its login check. A false return
			// means a well-formed but wrong code, while empty or short input arrives as the
			// exceptions handled below.
			if(ValbetiaUtils.verifySecurityCode(passwdItem.getButtomEdit().getText().toString(), true))
			{
				passwdItem.setTitleText(R.string.settings_filled_change_code_new_changecode2_pleaseenter);
				passwdItem.getButtomEdit().setHint(R.string.settings_filled_change_code_new_changecode_yournewsecuritycode);
				// The field is cleared before oldPasswdConfirm flips, so the old code is never
				// submitted as the new one on the next click.
				passwdItem.getButtomEdit().setText("");
				passwdItem.getTitleText().setTextColor(ValbetiaStatic.COLOR_ITEM_TITLE);
				oldPasswdConfirm = true;
				confirmButton.setText(getContext().getResources().getString(R.string.settings_filled_change_code_new_changecode2_confirm));
			}
			else
			{
				passwdItem.getTitleText().setTextColor(redColor);
				String msg = getResources().getString(R.string.popup_modifysecuritycode_text);
				AlertDialog popup = new AlertDialog(ChangeCodeActivity.this, msg);
				popup.configureLayout();
			}
		}
		catch(ValbetiaStatic.ValbetiaException e)
		{
			// Null and short codes each get their own popup. Any other ValbetiaException is only
			// printed and leaves the page as it was.
			if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_NULL_CODE)
			{
				passwdItem.getTitleText().setTextColor(redColor);
				String msg = getPopupMissingDataText();
				AlertDialog popup = new AlertDialog(ChangeCodeActivity.this, msg);
				popup.configureLayout();
			}
			else if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_SHORT_CODE)
			{
				passwdItem.getTitleText().setTextColor(redColor);
				String msg = getPopupShortCodeErrorText();
				AlertDialog popup = new AlertDialog(ChangeCodeActivity.this, msg);
				popup.configureLayout();
			}
			else
				e.printStackTrace();
		}
	}

	private void updateNewPassword(InfosItemView passwdItem, boolean state)
	{
		try
		{
			// The call passes false and its return value is not read. Only the NULL or SHORT
			// exceptions stop the save, so any input that gets past this line is stored.
			ValbetiaUtils.verifySecurityCode(passwdItem.getButtomEdit().getText().toString(), false);
			passwdItem.getTitleText().setTextColor(ValbetiaStatic.COLOR_ITEM_TITLE);
			ValbetiaApplication.setSecurityCode(passwdItem.getButtomEdit().getText().toString());
			// LoginActivity.onActivityResult treats 202 as a successful login. Normal mode
			// finishes without setting a result.
			if(state==true)
				setResult(202);
			finish();
		}
		catch(ValbetiaStatic.ValbetiaException e)
		{
			if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_NULL_CODE)
			{
				passwdItem.getTitleText().setTextColor(redColor);
				String msg = getPopupMissingDataText();
				AlertDialog popup = new AlertDialog(ChangeCodeActivity.this, msg);
				popup.configureLayout();
			}
			else if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_SHORT_CODE)
			{
				passwdItem.getTitleText().setTextColor(redColor);
				String msg = getPopupShortCodeErrorText();
				AlertDialog popup = new AlertDialog(ChangeCodeActivity.this, msg);
				popup.configureLayout();
			}
			else
				e.printStackTrace();
		}
	}

	@Override
	protected int getMenuResource()
	{
		return R.menu.menu_simple;
	}
}
