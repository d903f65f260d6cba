/*
 * Tests one child's questions page and its creation form, always for Louis, the second of two
 * children. They cover the full life of a question: adding it, answering it, checking it into the
 * done tab, mailing it and deleting it. They also cover pictures from the gallery and the camera,
 * questions shared with the other child, the checks on missing text or date, and the confirmation
 * before a delete. Each test reads the stored questions back from ValbetiaDOI to prove what the
 * screens did.
 */
package fr.torrolix.valbetia.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.dialog.ImageViewerDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;

import java.io.File;
import java.util.ArrayList;

public class QuestionTest extends ChildPagesTestCase {

    /**
     * Builds Emma and Louis on the home page and opens the questions of Louis, at carousel
     * position 1.
     */
    private QuestionActivity openQuestions() {
        return openQuestions(twoChildren(), 1, "Louis");
    }

    @Test
    public void questionAddedAnsweredCheckedSentByMailAndDeleted() {
        QuestionActivity questions = openQuestions();
        View firsttab = questions.findViewById(R.id.page_my_question_firsttab);
        ViewGroup open = (ViewGroup) questions.findViewById(R.id.page_my_question_content_next);
        ViewGroup done = (ViewGroup) questions.findViewById(R.id.page_my_question_content_previous);
        // A fresh page shows the first tab with the open list. Its only row is "Add a question".
        assertTrue(firsttab.isSelected());
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, done.getVisibility());
        assertEquals("Add a question", text(row(questions, R.id.page_my_question_content_next, 0).getTitleText()));

        saveQuestion(newQuestion(questions, "Does he sleep enough?", "10/03/2024"), questions);
        // A saved question appears at row 1, under the add row, with its text and the date typed
        // in the form.
        InfosItemView question = row(questions, R.id.page_my_question_content_next, 1);
        assertEquals("Does he sleep enough?", text(question.getFirstButtomTest()));
        assertEquals("10/03/2024", text((TextView) question.findViewById(R.id.infos_item_buttom_date)));

        click(question.getButtomBtn());
        Dialog answer = latestDialog();
        visibleEdit(answer.getWindow().getDecorView()).setText("Yes, twelve hours");
        click(answer.findViewById(R.id.dialog_generic_button));
        // The answer is shown as a row of its own at index 2, under the question row, instead of
        // replacing the question's text.
        assertEquals("Yes, twelve hours", text(row(questions, R.id.page_my_question_content_next, 2).getFirstButtomTest()));

        click(row(questions, R.id.page_my_question_content_next, 1).getRightThirdBtn());
        // Checking the question takes both its row and its answer row out of the open list,
        // leaving only the add row.
        assertEquals(1, open.getChildCount());
        click(questions.findViewById(R.id.page_my_question_secondtab));
        assertTrue(!firsttab.isSelected());
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        // The done list has no add row, so the question is row 0 and its answer row 1.
        assertEquals("Does he sleep enough?", text(row(questions, R.id.page_my_question_content_previous, 0).getFirstButtomTest()));
        assertEquals("Yes, twelve hours", text(row(questions, R.id.page_my_question_content_previous, 1).getFirstButtomTest()));

        Intent mail = sentMail(questions);
        assertEquals("My questions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail body carries "Question : " and "Answer : " lines. The body is passed as the
        // failure message so a mismatch shows it.
        assertTrue(body, body.contains("Question : Does he sleep enough?") && body.contains("Answer : Yes, twelve hours"));
        // Passing true lists a child's done questions. The checked question is there before its
        // delete.
        assertEquals(1, ValbetiaDOI.getValidQuestionListByChild(louis(), true).size());
        // In the done list the first right button deletes, and only once the dialog is confirmed.
        // This empties both the list and the stored data.
        click(row(questions, R.id.page_my_question_content_previous, 0).getRightFirstBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_confirm_button));
        assertEquals(0, done.getChildCount());
        assertEquals(0, ValbetiaDOI.getValidQuestionListByChild(louis(), true).size());
    }

    @Test
    public void upToFourPicturesFromGalleryOrCameraShownAndViewed() throws Exception {
        QuestionActivity questions = openQuestions();
        QuestionCreationActivity form = newQuestion(questions, "Is this rash normal?", "12/04/2024");
        InfosItemView media = row(form, R.id.new_question_media_layout, 0);
        File png = galleryPng("rash.png", Color.RED);
        // Gallery and camera pictures alternate. The same PNG picked twice still counts as two
        // separate pictures.
        pickFromGallery(form, media.getMediaAddimg(), png);
        takeWithCamera(form, media.getMediaAddimg());
        pickFromGallery(form, media.getMediaAddimg(), png);
        // After three pictures the "+" is still offered, and the fourth one hides it, so a
        // question holds at most four.
        assertEquals(View.VISIBLE, media.getMediaAddimg().getVisibility());
        takeWithCamera(form, media.getMediaAddimg());
        assertEquals(View.GONE, media.getMediaAddimg().getVisibility());
        for (MediaPictoView picture : media.getFirstLineMedias()) {
            assertEquals(View.VISIBLE, picture.getVisibility());
            assertNotNull(picture.getDrawable());
        }
        saveQuestion(form, questions);

        // All four pictures are stored with the question and shown on its row on the questions
        // page.
        assertEquals(4, ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0).getMedias().size());
        InfosItemView question = row(questions, R.id.page_my_question_content_next, 1);
        for (MediaPictoView picture : question.getFirstLineMedias()) {
            assertEquals(View.VISIBLE, picture.getVisibility());
        }
        // Tapping the first picture of the row opens it full size in an ImageViewerDialog, and the
        // dialog's button closes it.
        click(question.getButtomcontentimg1().getMeidaImageView());
        Dialog viewer = latestDialog();
        assertTrue(viewer instanceof ImageViewerDialog && viewer.isShowing());
        ImageView image = (ImageView) viewer.findViewById(R.id.dialog_imageviewer_image);
        assertNotNull(image.getDrawable());
        click(viewer.findViewById(R.id.dialog_imageviewer_button));
        assertTrue(!viewer.isShowing());
    }

    @Test
    public void questionForSeveralChildrenGivesEachItsCopyAndEditChangesOnlyOne() throws Exception {
        QuestionActivity questions = openQuestions();
        QuestionCreationActivity form = newQuestion(questions, "Which vitamins?", "05/05/2024");
        pickFromGallery(form, row(form, R.id.new_question_media_layout, 0).getMediaAddimg(), galleryPng("label.png", Color.GREEN));
        InfosItemView about = row(form, R.id.new_question_about_layout, 0);
        // The About row starts with one child slot filled for the page's own child, Louis, and the
        // second slot hidden.
        assertEquals(View.VISIBLE, about.getButtomcontentimg1().getVisibility());
        assertEquals(View.GONE, about.getButtomcontentimg2().getVisibility());
        click(about.getMediaAddimg());
        ViewGroup others = (ViewGroup) latestDialog().findViewById(R.id.dialog_generic_body);
        // The dialog body holds its title and one row for each other child, so with two children
        // only Emma is offered.
        assertEquals(2, others.getChildCount());
        InfosItemView emmaRow = (InfosItemView) others.getChildAt(1);
        assertEquals("Emma", text(emmaRow.getCentertext()));
        click(emmaRow);
        assertEquals(View.VISIBLE, about.getButtomcontentimg2().getVisibility());
        // With every child now named, the "+" turns invisible.
        assertEquals(View.INVISIBLE, about.getMediaAddimg().getVisibility());
        saveQuestion(form, questions);

        Question forLouis = ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0);
        Question forEmma = ValbetiaDOI.getValidQuestionListByChild(emma(), false).get(0);
        // Each child gets a separate stored question with its own id but the same text and date.
        assertTrue(forLouis.getQid() != forEmma.getQid());
        assertEquals("Which vitamins?", forEmma.getQuestion());
        assertEquals("05/05/2024", ValbetiaUtils.getTextDate(forEmma.getDate()));
        assertEquals(1, forLouis.getMedias().size());
        assertEquals(1, forEmma.getMedias().size());
        // The picture is copied as well: each copy has one media, and the two medias have
        // different ids.
        assertTrue(new ArrayList<QuestionMedias>(forLouis.getMedias()).get(0).getQmid()
                != new ArrayList<QuestionMedias>(forEmma.getMedias()).get(0).getQmid());

        // On an open question row the first right button opens the creation form again, filled
        // with the stored text, date and picture.
        click(row(questions, R.id.page_my_question_content_next, 1).getRightFirstBtn());
        form = next(questions, QuestionCreationActivity.class);
        EditText edit = (EditText) form.findViewById(R.id.new_question_edit);
        InfosItemView date = row(form, R.id.new_question_creation_date_layout, 0);
        assertEquals("Which vitamins?", edit.getText().toString());
        assertEquals("05/05/2024", date.getFirstEdit().getText().toString());
        assertEquals(View.VISIBLE, row(form, R.id.new_question_media_layout, 0).getButtomcontentimg1().getVisibility());
        edit.setText("Which vitamin drops?");
        date.getFirstEdit().setText("06/05/2024");
        InfosItemView aboutInEdit = row(form, R.id.new_question_about_layout, 0);
        // The edit form offers Emma again, because it edits Louis's copy only. Her cross then
        // removes her, and her slot turns invisible rather than gone.
        addAboutChild(form, "Emma");
        click(aboutInEdit.getButtomcontentimg2().findViewById(R.id.view_media_item_cross));
        assertEquals(View.INVISIBLE, aboutInEdit.getButtomcontentimg2().getVisibility());
        saveQuestion(form, questions);

        // The edit changes Louis's question in place instead of adding a new one. Emma's copy
        // keeps the old text.
        assertEquals(1, ValbetiaDOI.getValidQuestionListByChild(louis(), false).size());
        forLouis = ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0);
        assertEquals("Which vitamin drops?", forLouis.getQuestion());
        assertEquals("06/05/2024", ValbetiaUtils.getTextDate(forLouis.getDate()));
        assertEquals(1, forLouis.getMedias().size());
        assertEquals("Which vitamins?", ValbetiaDOI.getValidQuestionListByChild(emma(), false).get(0).getQuestion());
        assertEquals("Which vitamin drops?", text(row(questions, R.id.page_my_question_content_next, 1).getFirstButtomTest()));
    }

    @Test
    public void emptyTextOrDateGivesThePopupAndSavesNothing() {
        QuestionActivity questions = openQuestions();
        // An empty text with a valid date is refused with the missing-data popup, and the header
        // label turns red.
        QuestionCreationActivity form = newQuestion(questions, "", "10/03/2024");
        click(form.findViewById(R.id.new_question_save_button));
        assertMissingDataPopup();
        assertEquals(Color.RED, row(form, R.id.new_question_header_layout, 0).getCentertext().getCurrentTextColor());

        ((EditText) form.findViewById(R.id.new_question_edit)).setText("Fever after the vaccine?");
        InfosItemView date = row(form, R.id.new_question_creation_date_layout, 0);
        // With the text filled in, an empty date is refused the same way and turns the date label
        // red.
        date.getFirstEdit().setText("");
        click(form.findViewById(R.id.new_question_save_button));
        assertMissingDataPopup();
        assertEquals(Color.RED, date.getCentertext().getCurrentTextColor());
        // The form stays open after both refusals, and no question is stored.
        assertFalse(form.isFinishing());
        assertEquals(0, ValbetiaDOI.getValidQuestionListByChild(louis(), false).size());
    }

    @Test
    public void emptyAnswerSavesNothingAndDeleteAsksFirst() {
        QuestionActivity questions = openQuestions();
        saveQuestion(newQuestion(questions, "When to start solid food?", "01/06/2024"), questions);
        InfosItemView question = row(questions, R.id.page_my_question_content_next, 1);
        click(question.getButtomBtn());
        // Confirming an empty answer stores nothing: the answer stays null and no answer row is
        // added.
        click(latestDialog().findViewById(R.id.dialog_generic_button));
        assertEquals(null, ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0).getAnswer());
        assertEquals(2, ((ViewGroup) questions.findViewById(R.id.page_my_question_content_next)).getChildCount());

        click(question.getButtomBtn());
        Dialog answer = latestDialog();
        visibleEdit(answer.getWindow().getDecorView()).setText("At six months");
        click(answer.findViewById(R.id.dialog_generic_button));
        // The first right button of the answer row reopens the answer dialog with the stored
        // answer. Emptying it and confirming keeps the old answer.
        click(row(questions, R.id.page_my_question_content_next, 2).getRightFirstBtn());
        answer = latestDialog();
        EditText field = visibleEdit(answer.getWindow().getDecorView());
        assertEquals("At six months", field.getText().toString());
        field.setText("");
        click(answer.findViewById(R.id.dialog_generic_button));
        assertEquals("At six months", ValbetiaDOI.getValidQuestionListByChild(louis(), false).get(0).getAnswer());

        question = row(questions, R.id.page_my_question_content_next, 1);
        // The second right button of the question row deletes it. Cancel in the dialog keeps the
        // question; confirm removes it and leaves only the add row.
        click(question.getRightSecondBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_cancel_button));
        assertEquals(1, ValbetiaDOI.getValidQuestionListByChild(louis(), false).size());
        click(question.getRightSecondBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_confirm_button));
        assertEquals(0, ValbetiaDOI.getValidQuestionListByChild(louis(), false).size());
        assertEquals(1, ((ViewGroup) questions.findViewById(R.id.page_my_question_content_next)).getChildCount());
    }
}
