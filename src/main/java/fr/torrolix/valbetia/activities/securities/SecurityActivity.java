/*
 * Runs the settings screen, which has three sections: setting a security code with a secret
 * question, exporting data, and importing data. Exports and imports go through Dropbox or mail.
 * onCreate records whether state was restored, and the page is built by createDropboxPage and
 * createSubPage, which fill the three layouts. A cloud action asked for before a Dropbox login is
 * kept in requestExport or requestImport. It is then carried out in requestRefresh. An import
 * lists the remote files (updateFileList, postGet, showList), downloads the chosen one into
 * importFile, and then runs ImportDataSyntask on it in postDownload. The lifecycle methods share
 * shouldLogin to decide when resuming must ask for the code again through LoginActivity.
 */
package fr.torrolix.valbetia.activities.securities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dropbox.client2.DropboxAPI.Entry;

import fr.torrolix.activity.dropbox.DropboxGenericActivity;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.contacts.ContactsActivity;
import fr.torrolix.valbetia.adapter.DialogListAdapter;
import fr.torrolix.valbetia.adapter.SpinnerAdapter;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.dialog.ListViewDialog;
import fr.torrolix.valbetia.listener.OnExportMailClickListener;
import fr.torrolix.valbetia.tasks.ImportDataSyntask;
import fr.torrolix.valbetia.util.ExportFileUtils;
import fr.torrolix.valbetia.view.HeaderView;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.task.GenericCancelAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecurityActivity extends DropboxGenericActivity {

	/**
	 * Set when a cloud import or export is asked for while not logged in; requestRefresh reads it
	 * after the login flow and clears it.
	 */
	private boolean requestImport;
	private boolean requestExport;

	/**
	 * Local target path of the last download started by fileDownloader; postDownload turns it into
	 * the Uri that gets imported.
	 */
	private File importFile;

	private ViewGroup securityLayout;
	private InfosItemView securityitem;
	private InfosItemView secucodeitem;
	private InfosItemView secuquestionitem;
	private InfosItemView saveitem;
	/**
	 * Stays null until refreshLayout first finds a code set; after that, being non-null stops the
	 * change-code row from being added a second time.
	 */
	private InfosItemView changeSecCodeItem = null;

	private ViewGroup exportLayout;
	private InfosItemView exportitem;
	private InfosItemView exdeuxbtitem;

	private ViewGroup importLayout;
	private InfosItemView importitem;
	private InfosItemView imdeuxbtitem;

	protected HeaderView header;
	/**
	 * True between onPause and onStop; onResume asks for the code only while it is still true.
	 */
	private boolean shouldLogin = false;
	/**
	 * Lets createSubPage skip the intent-driven import when the activity is rebuilt from saved
	 * state, so the same file is not imported twice.
	 */
	private boolean restoredState = false;

	/**
	 * Shared by every instance and filled only once, by the first call to initializeQuestionList;
	 * later instances reuse the same five strings.
	 */
	private static List<String> QUESTION_LIST = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Recorded before super.onCreate so that createSubPage, which reads it, sees the right
		// value even if the page is built during the superclass call.
		this.restoredState = savedInstanceState != null;
		super.onCreate(savedInstanceState);
		setPageBackgroundResource(R.drawable.shape_bg);
	}

	@Override
	protected View createDropboxPage() {
		// Wraps the security page in the scrolling container, so the three sections scroll as one
		// page.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_scroll, null);
		LinearLayout scrollLayout = (LinearLayout) mainview.findViewById(R.id.scroll_layout_main);
		
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		View subView = createSubPage();
		scrollLayout.addView(subView);
		return mainview;
	}

	protected View createSubPage() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_security, null);
		
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		this.securityLayout = (ViewGroup) mainview.findViewById(R.id.security_first_layout);
		this.exportLayout = (ViewGroup) mainview.findViewById(R.id.security_second_layout);
		this.importLayout = (ViewGroup) mainview.findViewById(R.id.security_third_layout);

		// Both pending cloud requests are cleared whenever the page is rebuilt.
		this.requestExport = false;
		this.requestImport = false;

		// Must come before configureSecurityLayout, whose spinner adapter is built from
		// QUESTION_LIST.
		this.initializeQuestionList();
		this.configureSecurityLayout();
		this.configureExportLayout();
		this.configureImportLayout();

		// Data on the launching intent means the activity was opened with an export file. It is
		// imported straight away in the background, but not again when the activity is recreated.
		Uri zipUri = getIntent().getData();
		if (zipUri != null && !this.restoredState) {
			String s = getIntent().getType();
			System.out.println(" zip mimitype : " + s + " uri " + getIntent().getData());

			// try to import from that file
			new GenericCancelAsyncTask(this).execute(new ImportDataSyntask(this, zipUri));
		}

		ValbetiaApplication.getApplicationInstance().trackPageView("/settings");

		return mainview;
	}

	@Override
	protected View createHeader() {
		header = new HeaderView(this);
		return header;
	}

	public void clickContactHandler(View view) {
		// Contacts open only when HomeActivity reports a login; otherwise the click does nothing.
		if (HomeActivity.isLogin()) {
			Intent intent = new Intent(this, ContactsActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	private void configureSecurityLayout() {

		this.securityitem = new InfosItemView(this);
		this.secucodeitem = new InfosItemView(this);
		this.secuquestionitem = new InfosItemView(this);
		this.saveitem = new InfosItemView(this);

		this.securityitem.setLeftPreview(R.drawable.picto_common_security);
		this.secucodeitem.setLeftPreview(R.drawable.picto_common_security);
		this.secuquestionitem.setLeftPreview(R.drawable.picto_common_security);
		this.saveitem.setLeftPreview(R.drawable.picto_common_security);
		// INVISIBLE, unlike GONE, keeps the icon's space, so the lower rows stay aligned with the
		// icon shown on the first row.
		this.secucodeitem.setLeftPreviewVisible(View.INVISIBLE);
		this.secuquestionitem.setLeftPreviewVisible(View.INVISIBLE);
		this.saveitem.setLeftPreviewVisible(View.INVISIBLE);

		this.securityitem.setTitleText(R.string.settings_none_settings_security);
		this.securityitem.getRightFirstBtn().setImageResource(R.drawable.check_action_button);

		this.secucodeitem.setTitleText(R.string.settings_filling_settings_securitycode);
		// The code field takes at most 4 digits from a number keypad and is masked like a
		// password.
		this.secucodeitem.getSecondEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		this.secucodeitem.getSecondEdit().setHint("....");
		this.secucodeitem.getSecondEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.secucodeitem.getSecondEdit().setTransformationMethod(new PasswordTransformationMethod());
		
		this.secuquestionitem.setTitleText(R.string.settings_filling_settings_secretquestion);
		this.secuquestionitem.getButtomSpinner().setAdapter(new SpinnerAdapter(this, QUESTION_LIST));
		this.secuquestionitem.getButtomSpinner().setPromptId(R.string.settings_filling_settings_secretquestion);
		this.secuquestionitem.getButtomEdit().setHint(R.string.settings_filling_settings_secretanswer);
		
		this.saveitem.getCenterFirstBtn().setText(R.string.settings_filling_settings_save);
		// The code, question and save rows start hidden, and the check button on the first row
		// reveals them.
		this.secucodeitem.setVisibility(View.GONE);
		this.secuquestionitem.setVisibility(View.GONE);
		this.saveitem.setVisibility(View.GONE);
		
		this.securityLayout.addView(this.securityitem);
		this.securityLayout.addView(this.secucodeitem);
		this.securityLayout.addView(this.secuquestionitem);
		this.securityLayout.addView(this.saveitem);
		this.securityitem.getRightFirstBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state doubles as the toggle: the first click shows the
				// three rows and selects it, the next click hides them and deselects it.
				if (!securityitem.getRightFirstBtn().isSelected()) {
					secucodeitem.setVisibility(View.VISIBLE);
					secuquestionitem.setVisibility(View.VISIBLE);
					saveitem.setVisibility(View.VISIBLE);
					securityitem.getRightFirstBtn().setSelected(true);
				} else {
					secucodeitem.setVisibility(View.GONE);
					secuquestionitem.setVisibility(View.GONE);
					saveitem.setVisibility(View.GONE);
					securityitem.getRightFirstBtn().setSelected(false);
				}
			}
		});
		this.saveitem.getCenterFirstBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}
		});
	}

	private void configureExportLayout() {

		this.exportitem = new InfosItemView(this);
		this.exdeuxbtitem = new InfosItemView(this);

		this.exportitem.setLeftPreview(R.drawable.picto_common_export);
		this.exportitem.setTitleText(R.string.settings_none_settings_exportdata);

		this.exdeuxbtitem.getCenterFirstBtn().setText(R.string.settings_none_settings_cloud);
		this.exdeuxbtitem.setLeftPreview(R.drawable.picto_common_export);
		this.exdeuxbtitem.setLeftPreviewVisible(View.INVISIBLE);
		this.exdeuxbtitem.getCenterFirstBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportCloudHandler();
			}
		});

		this.exdeuxbtitem.getCenterSecondBtn().setText(R.string.settings_none_settings_mail);
		this.exdeuxbtitem.getCenterSecondBtn().setOnClickListener(new OnExportMailClickListener(this));

		this.exportLayout.addView(this.exportitem);
		this.exportLayout.addView(this.exdeuxbtitem);
	}

	private void configureImportLayout() {

		this.importitem = new InfosItemView(this);
		this.imdeuxbtitem = new InfosItemView(this);

		this.importitem.setLeftPreview(R.drawable.picto_common_export);
		this.importitem.setTitleText(R.string.settings_none_settings_importdata);

		this.imdeuxbtitem.getCenterFirstBtn().setText(R.string.settings_none_settings_import_cloud);
		this.imdeuxbtitem.setLeftPreview(R.drawable.picto_common_export);
		this.imdeuxbtitem.setLeftPreviewVisible(View.INVISIBLE);
		this.imdeuxbtitem.getCenterFirstBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				importCloudHandler();
			}
		});

		this.imdeuxbtitem.getCenterSecondBtn().setText(R.string.settings_none_settings_import_mail);
		this.imdeuxbtitem.getCenterSecondBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intent.CATEGORY_APP_EMAIL exists only from API 15, so older devices get an
				// explanatory popup instead of opening the mail app.
				if (Build.VERSION.SDK_INT < 15) {
					AlertDialog dialog = new AlertDialog(SecurityActivity.this,
							getResources().getString(R.string.popup_import_data_title),
							getResources().getString(R.string.popup_import_data_text));
					dialog.configureLayout();
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_APP_EMAIL);
					startActivity(intent);
				}
			}
		});

		this.importLayout.addView(this.importitem);
		this.importLayout.addView(this.imdeuxbtitem);

	}

	private void onSaveButtonClicked() {
		if (isTextProperEntered()) {
			// The code and the question with its answer are stored only after isTextProperEntered
			// has accepted them.
			ValbetiaApplication.setSecurityCode(this.secucodeitem.getSecondEdit().getText().toString());
			ValbetiaApplication.setSecretQuestion((String)this.secuquestionitem.getButtomSpinner().getSelectedItem(), this.secuquestionitem.getButtomEdit().getText().toString());

			this.secucodeitem.setVisibility(View.GONE);
			this.secuquestionitem.setVisibility(View.GONE);
			this.saveitem.setVisibility(View.GONE);
			hideSoftInputFromWindow();
			// Once getSecurityCode no longer returns "none", refreshLayout locks the toggle and
			// adds the change-code row.
			refreshLayout();
		}
	}

	public void hideSoftInputFromWindow() {
		// peekDecorView can return null before the window has a decor, and the token is null while
		// the view is detached; both cases skip hiding the keyboard.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Returns true only when a question is selected, an answer is typed and the code passes
	 * verification. A missing answer or empty code shows one missing-data popup. A short code
	 * shows its own popup and returns at once, so the two popups never appear together. Other
	 * ValbetiaException values are only printed and do not block saving.
	 */
	private boolean isTextProperEntered() {
		boolean result = false;
		boolean confirmNull = true;
		int titleColor = getResources().getColor(R.color.s_violet);

		// The question row turns red when no question is selected or the answer is empty;
		// otherwise it goes back to the normal violet title color.
		if (this.secuquestionitem.getButtomSpinner().getSelectedItem() == null
				|| this.secuquestionitem.getButtomEdit().getText().toString() == null
				|| this.secuquestionitem.getButtomEdit().getText().toString().length() == 0) {

			confirmNull = false;
			this.secuquestionitem.getTitleText().setTextColor(Color.RED);
		} else
			this.secuquestionitem.getTitleText().setTextColor(titleColor);

		try {
			ValbetiaUtils.verifySecurityCode(this.secucodeitem.getSecondEdit().getText().toString(), false);
			this.secucodeitem.getTitleText().setTextColor(titleColor);
		} catch (ValbetiaException e) {
			// An empty code only marks the row red and sets confirmNull, so it is reported
			// together with a missing answer in the single missing-data popup.
			if (e == ValbetiaException.EXCEPTION_NULL_CODE) {
				confirmNull = false;
				this.secucodeitem.getTitleText().setTextColor(Color.RED);
			} else if (e == ValbetiaException.EXCEPTION_SHORT_CODE) {
				this.secucodeitem.getTitleText().setTextColor(Color.RED);
				String msg = this.getPopupShortCodeErrorText();
				AlertDialog popup = new AlertDialog(this, msg);
				popup.configureLayout();
				return result;
			} else
				e.printStackTrace();
		}

		// confirmNull is false if the answer or the code is missing; for example, an answer with
		// an empty code shows one popup and returns false.
		if (!confirmNull) {
			String msg = this.getPopupMissingDataText();
			AlertDialog popup = new AlertDialog(this, msg);
			popup.configureLayout();
		} else
			result = true;
		return result;
	}

	public String getPopupMissingDataText() {
		return getResources().getString(R.string.popup_missingdata_text);
	}

	public String getPopupShortCodeErrorText() {
		return getResources().getString(R.string.popup_missingdata_text);
	}

	@Override
	protected void configure() {
		header.showHomebutton();
	}

	@Override
	protected void requestRefresh() {
		// The superclass refresh runs first, then the local layout refresh, and only then is any
		// pending cloud request handled.
		super.requestRefresh();
		refreshLayout();
		// Because of the else-if, only one pending request is handled per refresh, with export
		// first. Each flag is cleared even when login failed, so the request is dropped rather
		// than retried.
		if (this.requestExport) {
			this.requestExport = false;
			if (this.isLoggedIn())
				this.upload(ExportFileUtils.makeValbetiaInfosZip(this));
		} else if (this.requestImport) {
			this.requestImport = false;
			if (this.isLoggedIn())
				this.updateFileList();
		} 
	}

	@Override
	public void refreshLayout() {
		super.refreshLayout();
		// "none" is the stored value when no code is set. When a code exists, the toggle is locked
		// on and disabled, so security cannot be switched off here, only changed through
		// ChangeCodeActivity.
		if (!ValbetiaApplication.getSecurityCode().equals("none") && this.changeSecCodeItem == null) {
			this.securityitem.getRightFirstBtn().setSelected(true);
			this.securityitem.getRightFirstBtn().setEnabled(false);
			this.changeSecCodeItem = new InfosItemView(this);
			this.changeSecCodeItem.setLeftPreview(R.drawable.picto_common_security);
			this.changeSecCodeItem.setLeftPreviewVisible(View.INVISIBLE);
			this.changeSecCodeItem.getCenterFirstBtn().setText(R.string.settings_filled_settings_changesecuritycode);
			this.changeSecCodeItem.getCenterFirstBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(SecurityActivity.this, ChangeCodeActivity.class), 1);
				}
			});
			this.securityLayout.addView(this.changeSecCodeItem);
		}
	}

	@Override
	protected void onPause() {
		// Any pause marks that the next resume may require the code.
		this.shouldLogin = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming after only a pause, with no onStop in between, opens LoginActivity when a code
		// is set. After a full stop the flag is already false, so no login is asked.
		if (this.shouldLogin && !ValbetiaApplication.getSecurityCode().equals("none"))
			this.startActivityForResult(new Intent(this, LoginActivity.class), 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared after stopping, so a return through onRestart and onResume does not open
		// LoginActivity.
		this.shouldLogin = false;
	}

	@Override
	protected int getMenuResource() {
		return R.menu.menu_simple;
	}

	private void initializeQuestionList() {
		// The five questions are read from resources only on the first call; the spinner adapter
		// shows them in this order.
		if (QUESTION_LIST == null) {
			Resources res = getResources();
			QUESTION_LIST = new ArrayList<String>();
			QUESTION_LIST.add(res.getString(R.string.secret_question_1));
			QUESTION_LIST.add(res.getString(R.string.secret_question_2));
			QUESTION_LIST.add(res.getString(R.string.secret_question_3));
			QUESTION_LIST.add(res.getString(R.string.secret_question_4));
			QUESTION_LIST.add(res.getString(R.string.secret_question_5));
		}
	}

	@Override
	public void setPath() {
		// Dropbox files are listed and handled from the root path "/".
		FILE_DIR = "/";
	}

	@Override
	public void postGet(Boolean result, String error) {
		// Called with the result of the file-list fetch: on success the list dialog opens,
		// otherwise the error text is shown as a toast.
		if (result)
			this.showList();
		else
			this.showToast(error);
	}

	protected void showList() {

		List<Entry> fileList = this.getFileList();
		// A null or empty list shows the empty-history alert instead of an empty dialog.
		if (fileList != null && fileList.size() > 0) {
			
			// create the listAdapter
			DialogListAdapter<Entry> listAdapter = new DialogListAdapter<Entry>(this, fileList);
			// display the list
			final GenericDialog listDialog = new ListViewDialog(this, listAdapter);
			//Get list of item for the onclickListener
			List<InfosItemView> itemList = listAdapter.getItemViewsList();
			for (final InfosItemView item : itemList) {
				// Each row view is mapped back to its Dropbox entry through the adapter, so the
				// click handler knows which file to fetch.
				final Entry file = listAdapter.getObject(item);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen row is highlighted in violet, its download starts, and the
						// dialog closes.
						item.setBackgroundColor(SecurityActivity.this.getContext().getResources()
								.getColor(R.color.s_violet));
						fileDownloader(file);
						listDialog.cancel();
					}
				});
			}
			listDialog.configureLayout();
		} else {
			GenericDialog alert = new AlertDialog(this, "Your export history is empty!");
			alert.configureLayout();
		}
	}

	private void fileDownloader(Entry file) {
		// The local path is built from the entry's file name through
		// ExportFileUtils.getProperFilePath and kept in importFile for postDownload.
		String completeFileName = ExportFileUtils.getProperFilePath(File.separator + file.fileName());
		this.importFile = new File(completeFileName);
		this.download(file, completeFileName);

	}

	@Override
	public void postDownload(Boolean result, String error, List<Entry> entries, String resultname) {
		super.postDownload(result, error, entries, resultname);
		// The explicit null check avoids unboxing a null Boolean; the import runs only when the
		// download succeeded, reading the file path saved by fileDownloader.
		if (result != null && result)
			new GenericCancelAsyncTask(this).execute(
					new ImportDataSyntask(this, Uri.fromFile(this.importFile)));
	}

	@Override
	protected void setSecret() {
		// The Dropbox credentials come from the application object rather than being stored in
		// this class.
		this.APP_SECRET = ValbetiaApplication.getApplicationInstance().getDropboxAppSecret();
	}

	@Override
	protected void setKey() {
		this.APP_KEY = ValbetiaApplication.getApplicationInstance().getDropboxAppKey();
	}

	private void exportCloudHandler() {
		// Without a session, log() starts the Dropbox login and the flag defers the upload until
		// requestRefresh runs; with a session, the zip is built and uploaded at once.
		if (!this.isLoggedIn()) {
			this.log();
			this.requestExport = true;
		} else
			this.upload(ExportFileUtils.makeValbetiaInfosZip(this));
	}

	private void importCloudHandler() {
		// Works the same way as exportCloudHandler: the file listing is deferred through
		// requestImport until requestRefresh runs after login.
		if (!this.isLoggedIn()) {
			this.log();
			this.requestImport = true;
		} else
			this.updateFileList();
	}
}
