/*
 * Drives the family questions page through one scenario with two children: Louis gets a question
 * of his own and a second one shared with Emma, then the page is opened from the questions menu.
 * It checks that open questions are grouped under one title row per child and start collapsed,
 * that an answer lands only on the copy it was typed on, and that checking a question moves it to
 * the done tab. A second copy of the page, opened from the home page's "All questions" link, then
 * shows only what is still open.
 */
package fr.torrolix.valbetia.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.view.InfosItemView;

public class FamilyQuestionTest extends ChildPagesTestCase {

    @Test
    public void familyQuestionsGroupedByChildFromTheMenuAndTheHomePage() {
        HomeActivity home = twoChildren();
        QuestionActivity questions = openQuestions(home, 1, "Louis");
        // The first question is for Louis alone. The second one also names Emma, so saving it
        // stores one copy for each child.
        saveQuestion(newQuestion(questions, "Is he tall enough?", "02/02/2024"), questions);
        QuestionCreationActivity form = newQuestion(questions, "Flu vaccine this winter?", "03/02/2024");
        addAboutChild(form, "Emma");
        saveQuestion(form, questions);

        assertTrue(shadowOf(questions).clickMenuItem(R.id.menu_question_family));
        QuestionFamilyActivity family = next(questions, QuestionFamilyActivity.class);
        assertTrue(family.findViewById(R.id.page_family_question_firsttab).isSelected());
        ViewGroup open = (ViewGroup) family.findViewById(R.id.page_family_question_content_next);
        // Five rows: Emma's title and her one question, then Louis's title and his two questions.
        assertEquals(5, open.getChildCount());
        InfosItemView emmaTitle = row(family, R.id.page_family_question_content_next, 0);
        assertEquals("Emma", text(emmaTitle.getTitleText()));
        assertEquals("Louis", text(row(family, R.id.page_family_question_content_next, 2).getTitleText()));
        InfosItemView emmaQuestion = row(family, R.id.page_family_question_content_next, 1);
        // Questions under a title start hidden, and tapping the title row shows them.
        assertEquals(View.GONE, emmaQuestion.getVisibility());
        click(emmaTitle);
        assertEquals(View.VISIBLE, emmaQuestion.getVisibility());
        assertEquals("Flu vaccine this winter?", text(emmaQuestion.getFirstButtomTest()));

        click(emmaQuestion.getButtomBtn());
        Dialog answer = latestDialog();
        visibleEdit(answer.getWindow().getDecorView()).setText("Ask the nurse");
        click(answer.findViewById(R.id.dialog_generic_button));
        // Passing false lists a child's open questions. Only Emma's copy gets the answer, and
        // Louis's copies keep a null answer.
        assertEquals("Ask the nurse", ValbetiaDOI.getValidQuestionListByChild(emma(), false).get(0).getAnswer());
        assertEquals(null, ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0).getAnswer());

        // The third right button checks the question. Emma has nothing left open, so her title and
        // question leave and only Louis's three rows remain.
        click(row(family, R.id.page_family_question_content_next, 1).getRightThirdBtn());
        assertEquals(0, ValbetiaDOI.getValidQuestionListByChild(emma(), false).size());
        assertEquals(3, open.getChildCount());
        click(family.findViewById(R.id.page_family_question_secondtab));
        ViewGroup done = (ViewGroup) family.findViewById(R.id.page_family_question_content_previous);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, open.getVisibility());
        // In the done tab Emma's title comes first, then her question, then the answer on the
        // third row.
        assertEquals("Emma", text(row(family, R.id.page_family_question_content_previous, 0).getTitleText()));
        assertEquals("Ask the nurse", text(row(family, R.id.page_family_question_content_previous, 2).getFirstButtomTest()));

        click(texts(home.getWindow().getDecorView(), "All questions").get(0));
        QuestionFamilyActivity fromHome = next(home, QuestionFamilyActivity.class);
        // The page opened from home has Louis as its first title, because Emma has no open
        // question left.
        assertEquals(3, ((ViewGroup) fromHome.findViewById(R.id.page_family_question_content_next)).getChildCount());
        assertEquals("Louis", text(row(fromHome, R.id.page_family_question_content_next, 0).getTitleText()));
    }
}
