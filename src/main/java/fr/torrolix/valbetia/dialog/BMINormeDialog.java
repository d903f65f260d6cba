/*
 * Shows a dialog listing the four BMI bands with their limits for a child, and classifies a BMI
 * against those limits. The limits and band subtitles live in static fields, so configureBMINorme
 * must run before initView, or the subtitles stay empty, and before getBmiNorme, which otherwise
 * dereferences a null stdBMI. initView rebuilds the content into a wrapped GenericDialog that
 * stays hidden until show is called.
 */
package fr.torrolix.valbetia.dialog;

import android.graphics.Color;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.activities.profil.ProfilDetailActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.StandardBmi;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.Calendar;

public class BMINormeDialog {

	private ProfilDetailActivity context;
	private GenericDialog gDialog;
	/**
	 * Shared by every instance; set only by configureBMINorme from the child's gender and age in
	 * months.
	 */
	private static StandardBmi stdBMI;

	// sub title for bmi comment
	private static String bmiUnderweightSubTitle = "", bmiNormalSubTitle = "",
			bmiOverweightSubTitle = "", bmiObeseSubTitle = "";

	public BMINormeDialog(ProfilDetailActivity context) {
		this.context = context;
		gDialog = new GenericDialog(context);
	}

	public void show() {
		gDialog.show();
	}

	public void initView() {
		gDialog.clearBody();
		setBmiTitle();
		setBmiBody();
		gDialog.configureLayout();
		// configureLayout shows the dialog as a side effect, so it is hidden right away; show()
		// reveals it later.
		gDialog.hide();
	}

	private void setBmiTitle() {
		gDialog.setTitle(context.getResources().getString(
				R.string.popup_bmi_title));
	}

	private void setBmiBody() {

		final String BMI_UNDERWEIGHT = context.getResources().getString(
				R.string.popup_bmi_subtitle_left_1);
		final String BMI_NORMAL = context.getResources().getString(
				R.string.popup_bmi_subtitle_left_2);
		final String BMI_OVERWEIGHT = context.getResources().getString(
				R.string.popup_bmi_subtitle_left_3);
		final String BMI_OBESE = context.getResources().getString(
				R.string.popup_bmi_subtitle_left_4);

		InfosItemView subtitle = new InfosItemView(context);
		subtitle.hideTopContent();
		subtitle.setFirstButtomText(context.getResources().getString(
				R.string.popup_bmi_under_title_text));
		subtitle.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(subtitle);

		InfosItemView underweight = new InfosItemView(context);
		underweight.setTitleText(BMI_UNDERWEIGHT);
		// Each band row pairs a localized label, colored per band, with the subtitle built by
		// configureBMINorme; an empty subtitle means configuration has not run yet.
		underweight.getTitleText().setTextColor(
				context.getResources().getColor(R.color.bmi_fat));
		underweight.setSubTitleText(bmiUnderweightSubTitle);
		underweight.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(underweight);

		InfosItemView normal = new InfosItemView(context);
		normal.setTitleText(BMI_NORMAL);
		normal.getTitleText().setTextColor(
				context.getResources().getColor(R.color.bmi_normal));
		normal.setSubTitleText(bmiNormalSubTitle);
		normal.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(normal);

		InfosItemView overweight = new InfosItemView(context);
		overweight.setTitleText(BMI_OVERWEIGHT);
		overweight.getTitleText().setTextColor(
				context.getResources().getColor(R.color.bmi_thin));
		overweight.setSubTitleText(bmiOverweightSubTitle);
		overweight.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(overweight);

		InfosItemView obese = new InfosItemView(context);
		obese.setTitleText(BMI_OBESE);
		obese.getTitleText().setTextColor(
				context.getResources().getColor(R.color.bmi_fat));
		obese.setSubTitleText(bmiObeseSubTitle);
		obese.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(obese);

		InfosItemView footer = new InfosItemView(context);
		footer.hideTopContent();
		footer.setFirstButtomText(context.getResources().getString(
				R.string.popup_bmi_footer_text));
		footer.setTitleText(null);
		footer.setSubTitleText(null);
		footer.getFirstButtomTest().setTextColor(Color.BLACK);
		gDialog.addNewItemView(footer);
	}

	public static void configureBMINorme(WeightAndHeight myWeightAndHeight) {
		stdBMI = ValbetiaDOI.getStandardBMI(myWeightAndHeight.getChild()
				.getGender(), getMonthAge(myWeightAndHeight));

		// Limits are formatted to one decimal with the default locale, so the separator may be a
		// comma; limits 14.0, 18.0 and 20.0 give the normal line "(14.0 < BMI < 18.0)" with the
		// value from ValbetiaStatic.getBMI() in place of BMI.
		String uw = String.format("%.1f", stdBMI.getUnderweight_max());
		String nm = String.format("%.1f", stdBMI.getNormal_max());
		String ow = String.format("%.1f", stdBMI.getOverweight_max());
		bmiUnderweightSubTitle = "(" + ValbetiaStatic.getBMI() + " < " + uw + ")";
		bmiNormalSubTitle = "(" + uw + " < " + ValbetiaStatic.getBMI() + " < "
				+ nm + ")";
		bmiOverweightSubTitle = "(" + nm + " < " + ValbetiaStatic.getBMI()
				+ " < " + ow + ")";
		bmiObeseSubTitle = "(" + ValbetiaStatic.getBMI() + " > " + ow + ")";
	}

	private static int getMonthAge(WeightAndHeight myWeightAndHeight) {

		Calendar birth = Calendar.getInstance(), input = Calendar
				.getInstance();
		birth.setTime(myWeightAndHeight.getChild().getBirthDate());
		input.setTime(myWeightAndHeight.getDate());

		// Whole months: year difference times 12 plus month difference, minus one if the birth day
		// of month is not yet reached. Born on day 15 of month 3, measured on day 10 of month 5 a
		// year later: 12 + 2 - 1 = 13. Zero-based Calendar months cancel out in the difference.
		int result = ((input.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12)
				+ (input.get(Calendar.MONTH) - birth.get(Calendar.MONTH))
				+ (((input.get(Calendar.DAY_OF_MONTH) < birth
						.get(Calendar.DAY_OF_MONTH)) ? -1 : 0));

		return result;

	}

	public ValbetiaStatic.BMI_NORME getBmiNorme(double bmi) {
		// Upper limits are exclusive: a BMI exactly equal to underweight_max counts as NORMAL, and
		// anything at or above overweight_max is OBESE.
		if (bmi < stdBMI.getUnderweight_max())
			return ValbetiaStatic.BMI_NORME.UNDERWEIGHT;
		else if (bmi < stdBMI.getNormal_max())
			return ValbetiaStatic.BMI_NORME.NORMAL;
		else if (bmi < stdBMI.getOverweight_max())
			return ValbetiaStatic.BMI_NORME.OVERWEIGHT;
		else
			return ValbetiaStatic.BMI_NORME.OBESE;
	}

}
