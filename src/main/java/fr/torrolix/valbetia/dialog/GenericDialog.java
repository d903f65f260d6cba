/*
 * Frameless dialog built from a fixed layout: a title row, a body of queued InfosItemView rows,
 * and either a single OK button or a confirm/cancel pair. Callers queue rows with addNewItemView
 * or setContentText, pick a mode, optionally attach ButtonClickHandlers, then call
 * configureLayout, which renders the title and queued rows and shows the dialog. Without a
 * handler, OK and cancel simply cancel the dialog.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.ArrayList;
import java.util.List;

public class GenericDialog extends Dialog {

	private Button cancelButton, confirmButton, okButton;
	private String dialogTitle;
	protected ViewGroup bodyLayout, confirmLayout;
	protected List<InfosItemView> itemViewList = new ArrayList<InfosItemView>();
	private ButtonClickHandler buttonHandler = null;

	public GenericDialog(Activity context) {
		super(context, R.style.dialog_noframe);
		// The content view must be set before initView, since its findViewById lookups read this
		// layout.
		setContentView(R.layout.dialog_generic);
		dialogTitle = context.getResources().getString(R.string.app_name);
		initView();
	}

	public GenericDialog(Activity context, String titleText) {
		super(context, R.style.dialog_noframe);
		setContentView(R.layout.dialog_generic);
		dialogTitle = titleText;
		initView();
	}

	protected void initView() {
		bodyLayout = (ViewGroup) findViewById(R.id.dialog_generic_body);
		confirmLayout = (ViewGroup) findViewById(R.id.dialog_generic_confirm_layout);
		okButton = (Button) findViewById(R.id.dialog_generic_button);
		confirmButton = (Button) findViewById(R.id.dialog_generic_confirm_button);
		cancelButton = (Button) findViewById(R.id.dialog_generic_cancel_button);

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GenericDialog.this.cancel();
			}
		};
		// Default behavior; setButtonHandler later replaces the OK listener when a handler is
		// given, while cancel keeps this one.
		cancelButton.setOnClickListener(cancelListener);
		okButton.setOnClickListener(cancelListener);
	}

	private void setDialogTitle() {
		InfosItemView titleView = new InfosItemView(getContext());
		titleView.setTitleText(dialogTitle);
		bodyLayout.addView(titleView);
	}

	protected void setDialogBody() {
		for (InfosItemView itemView : itemViewList) {
			bodyLayout.addView(itemView);
		}
	}

	protected void setVerificationMode() {
		confirmLayout.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
	}

	protected void setNotificationMode() {
		confirmLayout.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
	}

	private void setButtonHandler(Button button,
			ButtonClickHandler buttonClickHandler) {
		// A null handler leaves the button's current listener in place.
		if (buttonClickHandler != null) {

			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					buttonClickHandler.buttonClickHandler();
					// The dialog is cancelled after the handler runs, so the handler can still
					// read dialog state such as input text.
					GenericDialog.this.cancel();
				}
			};
			button.setOnClickListener(clickListener);
		}
	}

	public void configureLayout() {
		// Removing everything first detaches rows added by an earlier call, so the same
		// InfosItemView objects can be re-added without addView rejecting a child that already has
		// a parent; the title row is rebuilt each time.
		bodyLayout.removeAllViews();
		setDialogTitle();
		setDialogBody();
		show();
	}

	public void setTitle(String dialogTitle) {
		// Only stored; the new title appears at the next configureLayout.
		this.dialogTitle = dialogTitle;
	}
	
	@Override
	public void setTitle(int rid) {
		this.dialogTitle = getContext().getResources().getString(rid);
	}

	public void addNewItemView(InfosItemView itemView) {
		itemViewList.add(itemView);
	}

	public void setContentText(String contentText) {
		InfosItemView contentView = new InfosItemView(getContext());
		contentView.hideTopContent();
		contentView.setFirstButtomText(contentText);
		itemViewList.add(contentView);
	}

	public void setOkButtonText(String buttonText) {
		okButton.setText(buttonText);

	}

	public void setOkButtonHandler(String buttonText,
			ButtonClickHandler buttonClickHandler) {
		okButton.setText(buttonText);
		setButtonHandler(okButton, buttonClickHandler);
		// Remembered so a back press also runs the OK handler; the confirm handler is not
		// registered for this.
		buttonHandler = buttonClickHandler;
	}

	public void setOkButtonHandler(ButtonClickHandler buttonClickHandler) {
		setButtonHandler(okButton, buttonClickHandler);
		buttonHandler = buttonClickHandler;
	}

	public void setConfirmButtonHandler(String confirmButtonText,
			String cancelButtonText, ButtonClickHandler buttonClickHandler) {
		confirmButton.setText(confirmButtonText);
		cancelButton.setText(cancelButtonText);
		setButtonHandler(confirmButton, buttonClickHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a non-repeated back press triggers the handler; super then applies the default back
		// behavior.
		if (buttonHandler != null && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			buttonHandler.buttonClickHandler();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void clearBody() {
		// Removes displayed views but keeps itemViewList, so the next configureLayout shows the
		// same rows again.
		bodyLayout.removeAllViews();
	}
}
