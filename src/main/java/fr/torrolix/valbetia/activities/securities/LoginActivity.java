/*
 * Acts as the security gate, with a code page and a forgotten-code page that share the page_home
 * layout, one visible at a time. A code accepted by ValbetiaUtils.verifySecurityCode ends the
 * activity. The forgotten page shows the stored secret question, and a matching answer starts
 * ChangeCodeActivity in change mode with request code 1. A 202 result from it also counts as a
 * login. The back key moves from the forgotten page to the code page, and exits only from the code
 * page.
 */
package fr.torrolix.valbetia.activities.securities;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

public class LoginActivity extends ValbetiaActivity
{
	/**
	 * Each page keeps three views: the container whose visibility is switched, an inner layout
	 * that is rebuilt each time the page is shown, and the page's confirm button.
	 */
	private ViewGroup securityCode;
	private ViewGroup securityContent;
	private Button securityConfirmButton;
	
	private ViewGroup forgottenCode;
	private ViewGroup forgottenContent;
	private Button forgottenConfirmButton;

	@Override
	protected View createSubPage()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_home, null);
		
		mainview.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT ) );
		
		securityCode = (ViewGroup) mainview.findViewById(R.id.page_security_code);
		securityContent = (ViewGroup) mainview.findViewById(R.id.page_security_code_password_layout);
		securityConfirmButton = (Button) mainview.findViewById(R.id.page_security_code_button);
		
		forgottenCode = (ViewGroup) mainview.findViewById(R.id.page_forgotten_code);
		forgottenContent = (ViewGroup) mainview.findViewById(R.id.page_forgotten_code_secret_answer_layout);
		forgottenConfirmButton = (Button) mainview.findViewById(R.id.page_forgotten_code_button);
		
		showSecurityCodePage();
		
		return mainview;
	}

	private void showSecurityCodePage()
	{
		// Both show methods empty their content layout and add fresh items. Switching pages again
		// and again therefore never stacks duplicate fields, and setOnClickListener replaces the
		// previous handler each time.
		hideSoftInputFromWindow();
		
		securityCode.setVisibility(View.VISIBLE);
		forgottenCode.setVisibility(View.GONE);
		
		securityContent.removeAllViews();
		final InfosItemView securityTitleItem = new InfosItemView(this);
		securityTitleItem.setTitleText(R.string.security_code_securitycode_pleaseenter);
		securityContent.addView(securityTitleItem);
		final InfosItemView securityItem = new InfosItemView(this);
		securityItem.getFirstEdit().setHint(R.string.security_code_securitycode_yoursecuritycode);
		securityItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
		securityItem.getFirstEdit().setTransformationMethod(new PasswordTransformationMethod());
		// The input matches ChangeCodeActivity's field: numeric, masked and limited to 4
		// characters, so codes typed here have the same shape as the codes saved there.
		securityItem.getFirstEdit().setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		securityItem.getButtomBtn().setText(R.string.security_code_securitycode_forgot);
		securityContent.addView(securityItem);
		
		securityConfirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{					
					// A false return means a well-formed but wrong code. Empty or short input
					// comes back as the exceptions caught below, each with its own popup.
					if(ValbetiaUtils.verifySecurityCode(securityItem.getFirstEdit().getText().toString(), true))
					{
						loginSuccess();
					}
					else
					{
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String msg = getResources().getString(R.string.popup_modifysecuritycode_text);
						AlertDialog popup = new AlertDialog(LoginActivity.this, msg);
						popup.configureLayout();
					}
				}
				catch(ValbetiaStatic.ValbetiaException e)
				{
					if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_NULL_CODE)
					{
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String msg = getPopupMissingDataText();
						AlertDialog popup = new AlertDialog(LoginActivity.this, msg);
						popup.configureLayout();
					}
					else if(e == ValbetiaStatic.ValbetiaException.EXCEPTION_SHORT_CODE)
					{
						securityTitleItem.getTitleText().setTextColor(Color.RED);
						String msg = getPopupShortCodeErrorText();
						AlertDialog popup = new AlertDialog(LoginActivity.this, msg);
						popup.configureLayout();
					}
					else
						e.printStackTrace();
				}
			}
		});
		
		// The bottom button of the code item is the only way into the forgotten-code page.
		securityItem.getButtomBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showForgottenCodePage();
			}
		});
	}

	private void showForgottenCodePage()
	{
		hideSoftInputFromWindow();
		
		forgottenCode.setVisibility(View.VISIBLE);
		securityCode.setVisibility(View.GONE);
		
		forgottenContent.removeAllViews();
		final InfosItemView forgotTitleItem = new InfosItemView(this);
		forgotTitleItem.setTitleText(R.string.security_code_forgotten_forgottencode_enter);
		forgottenContent.addView(forgotTitleItem);
		final InfosItemView forgotItem = new InfosItemView(this);
		forgotItem.getButtomEdit().setHint(R.string.security_code_forgotten_forgottencode_answer);
		// The stored question is shown as the item's centre text, and the answer is typed into the
		// bottom field.
		forgotItem.setCenterText(ValbetiaApplication.getSecretQuestion());
		
		forgottenContent.addView(forgotItem);
		forgottenConfirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty answer goes straight to the missing-data popup, and equelsSecretAnswer
				// is not called.
				if(forgotItem.getButtomEdit().getText().toString() != null && 
						forgotItem.getButtomEdit().getText().toString().length() != 0)
				{
					if(ValbetiaApplication.equelsSecretAnswer(forgotItem.getButtomEdit().getText().toString()))
					{
						// Violet replaces any red left from an earlier wrong answer before
						// ChangeCodeActivity opens in change mode, which skips the old-code step.
						forgotTitleItem.getTitleText().setTextColor(getResources().getColor(R.color.s_violet));
						Intent intent = new Intent(LoginActivity.this, ChangeCodeActivity.class);
						intent.putExtra("CHANGE SECURITY CODE", true);
						// Only the result code matters when this returns: onActivityResult reacts
						// to 202 whatever the request code.
						startActivityForResult(intent, 1);
					}
					else
					{
						forgotTitleItem.getTitleText().setTextColor(Color.RED);
						String title = getResources().getString(R.string.popup_bad_answer_secret_question_title);
						String msg = getResources().getString(R.string.popup_bad_answer_secret_question_text);
						AlertDialog popup = new AlertDialog(LoginActivity.this, title, msg);
						popup.configureLayout();
					}
				}
				else
				{
					forgotTitleItem.getTitleText().setTextColor(Color.RED);
					String msg = getPopupMissingDataText();
					AlertDialog popup = new AlertDialog(LoginActivity.this, msg);
					popup.configureLayout();
				}
			}
		});
	}
	
	/**
	 * Closing this activity is the whole login step.
	 */
	private void loginSuccess()
	{
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. If the activity is disabled it is re-enabled first,
		// then the forgotten page returns to the code page, and only the code page calls
		// requestExit. Other keys go to the superclass.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!isEnabled())
			{
				enable();
			}
			else if(forgottenCode.getVisibility() == View.VISIBLE)
			{
				showSecurityCodePage();
			}
			else
			{
				requestExit();
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected int getMenuResource()
	{
		return R.menu.menu_simple;
	}
	
	/**
	 * requestcode is not compared, so any child activity that returns 202 completes the login. The
	 * superclass handler runs in every case.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data)
	{
		// ChangeCodeActivity returns 202 once a new code has been set
		if(resultcode == 202)
			loginSuccess();
		
		super.onActivityResult(requestcode, resultcode, data);
	}
}
