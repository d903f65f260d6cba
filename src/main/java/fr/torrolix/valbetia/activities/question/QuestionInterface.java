/*
 * Implemented by screens that hold the question receiving picked pictures and expose their
 * activity.
 */
package fr.torrolix.valbetia.activities.question;

import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.objects.Question;

public interface QuestionInterface {

	void setCurrentPickQuestion(Question currentQuestion);

	ValbetiaActivity getActivity();

}
