/*
 * Builds a dialog that explains five growth curves. When the base dialog calls initView, it sets a
 * title from a string resource and then appends a fixed stack of InfosItemView rows: an untitled
 * intro line, one titled row per curve with its description underneath, and an untitled footer
 * line. All text is read from string resources on each call, so the wording and language come
 * entirely from resources.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;
import android.graphics.Color;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.view.InfosItemView;

public class WandHNormeDialog extends GenericDialog {

	public WandHNormeDialog(Activity context) {
		super(context);
	}

	@Override
	protected void initView() {
		// The parent's setup runs first, and only then are the title and rows added. Keep new
		// content after this call.
		super.initView();
		setNormeTitle();
		setNormeBody();
	}

	private void setNormeTitle() {
		setTitle(getContext().getResources().getString(R.string.curves_popup_title));
	}

	/**
	 * Rows are added in a fixed order: intro, curves 1 to 5, then footer. Each row's bottom text
	 * is forced to black. Every curve row reads its title from curves_popup_curve_N and its
	 * description from curves_popup_subtitle_N, with the same N.
	 */
	private void setNormeBody() {
		String curves_popup_curve_1 	 = getContext().getResources().getString(R.string.curves_popup_curve_1);
		String curves_popup_curve_2 	 = getContext().getResources().getString(R.string.curves_popup_curve_2);
		String curves_popup_curve_3 	 = getContext().getResources().getString(R.string.curves_popup_curve_3);
		String curves_popup_curve_4 	 = getContext().getResources().getString(R.string.curves_popup_curve_4);
		String curves_popup_curve_5 	 = getContext().getResources().getString(R.string.curves_popup_curve_5);
		
		String curves_popup_curve_1_content   = getContext().getResources().getString(R.string.curves_popup_subtitle_1);
		String curves_popup_curve_2_content   = getContext().getResources().getString(R.string.curves_popup_subtitle_2);
		String curves_popup_curve_3_content   = getContext().getResources().getString(R.string.curves_popup_subtitle_3);
		String curves_popup_curve_4_content   = getContext().getResources().getString(R.string.curves_popup_subtitle_4);
		String curves_popup_curve_5_content   = getContext().getResources().getString(R.string.curves_popup_subtitle_5);
		
		InfosItemView itemSubTitleText = new InfosItemView(getContext());
		// The top part is hidden so the intro shows only its bottom text, with no title above it.
		itemSubTitleText.hideTopContent();
		itemSubTitleText.setFirstButtomText(getContext().getResources().getString(R.string.curves_popup_under_title));
		itemSubTitleText.getFirstButtomTest().setTextColor(Color.BLACK);
		addNewItemView(itemSubTitleText);
				
		InfosItemView item = new InfosItemView(getContext());
		item.setTitleText(curves_popup_curve_1);
		// Title colours are symmetric around the middle curve. Curves 1 and 5 use bmi_fat, curves
		// 2 and 4 use bmi_thin, and curve 3 uses bmi_normal.
		item.getTitleText().setTextColor(getContext().getResources().getColor(R.color.bmi_fat));
		item.setFirstButtomText(curves_popup_curve_1_content);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
		addNewItemView(item);
		
    	item = new InfosItemView(getContext());
    	item.setTitleText(curves_popup_curve_2);
    	item.getTitleText().setTextColor(getContext().getResources().getColor(R.color.bmi_thin));
    	item.setFirstButtomText(curves_popup_curve_2_content);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
		addNewItemView(item);
		
    	item = new InfosItemView(getContext());
    	item.setTitleText(curves_popup_curve_3);
    	item.getTitleText().setTextColor(getContext().getResources().getColor(R.color.bmi_normal));
    	item.setFirstButtomText(curves_popup_curve_3_content);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
		addNewItemView(item);
		
    	item = new InfosItemView(getContext());
    	item.setTitleText(curves_popup_curve_4);
    	item.getTitleText().setTextColor(getContext().getResources().getColor(R.color.bmi_thin));

		item.setFirstButtomText(curves_popup_curve_4_content);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
		addNewItemView(item);
		
    	item = new InfosItemView(getContext());
    	item.setTitleText(curves_popup_curve_5);
    	item.getTitleText().setTextColor(getContext().getResources().getColor(R.color.bmi_fat));
    	item.setFirstButtomText(curves_popup_curve_5_content);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
    	addNewItemView(item);
    	
    	// Like the intro row, the footer hides its top part. It also clears the title and subtitle
    	// with null so no leftover text shows.
    	item = new InfosItemView(getContext());
    	item.hideTopContent();
    	item.setFirstButtomText(getContext().getResources().getString(R.string.curves_popup_footer_text));
    	item.setTitleText(null);
    	item.setSubTitleText(null);
		item.getFirstButtomTest().setTextColor(Color.BLACK);
    	addNewItemView(item);

	}

}
