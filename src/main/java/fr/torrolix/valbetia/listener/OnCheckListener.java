/*
 * Handles a check click on either a question or a vaccine, depending on which constructor was
 * used. A question is marked valid, saved through ValbetiaDOI, and the screen is refreshed. A
 * vaccine instead opens the confirmation activity with request code 1.
 */
package fr.torrolix.valbetia.listener;

import android.content.Intent;
import android.view.View;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationConfirmActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.VaccineChild;

public class OnCheckListener implements View.OnClickListener {

	private Question myQuestion = null;
	private VaccineChild myVChild = null;
	private GenericActivity activity;
	
	public OnCheckListener(GenericActivity activity, Question myQuestion) {
		this.activity = activity;
		this.myQuestion = myQuestion;
	}
	public OnCheckListener(GenericActivity activity, VaccineChild myVChild) {
		this.activity = activity;
		this.myVChild = myVChild;
	}

	@Override
	public void onClick(View v) {
		if (myQuestion != null) {
			myQuestion.setValid(true);
			ValbetiaDOI.addQuestion(myQuestion, null, null);
		}
		// Each constructor sets only one field, so the else refreshes after the question is saved.
		if (myVChild != null) {
			Intent intent = new Intent(activity, VaccinationConfirmActivity.class);
			intent.putExtra("\tVACCINEID", myVChild.getPk());
			intent.putExtra("CHILDID", myVChild.getChild().getCid());
			activity.startActivityForResult(intent, 1);	
		} else {
			activity.refreshLayout();
		}
	}
}
