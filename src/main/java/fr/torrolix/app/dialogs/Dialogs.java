/*
 * Static factories for non-cancelable AlertDialogs owned by the given activity, so the user must
 * leave them through a button. Most overloads only resolve string resources or pick a default
 * listener and then delegate. The single-button alert variants end in createAlertDialog with a
 * string title and text, whose OK button runs the supplied listener. The createDialog variants add
 * a cancel button wired to a BackOnClickListener. Exit dialogs fix the message and pair an
 * ExitOnClickListener with that cancel button, and DialogRunnable wraps building and showing an
 * alert in a Runnable.
 */
package fr.torrolix.app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;

import fr.torrolix.R;
import fr.torrolix.listener.BackOnClickListener;
import fr.torrolix.listener.ExitOnClickListener;

public class Dialogs {

    public static final Dialog createAlertDialog(Activity activity, int dialog_title_text_id, int dialog_text_id) {
        // Same as the needtoback overload with false.
        return createAlertDialog(activity, dialog_title_text_id, dialog_text_id, false);
    }

    public static final Dialog createAlertDialog(Activity activity, int dialog_title_text_id, int dialog_text_id, int dialog_button_ok_text, int dialog_button_cancel_text) {
        // Despite the alert name, this builds a two-button dialog through createDialog, using a
        // BackOnClickListener built with false for the confirm button and the given resource ids
        // as button labels.
        return createAlertDialog(activity, new BackOnClickListener(activity, false), dialog_title_text_id, dialog_text_id, dialog_button_ok_text, dialog_button_cancel_text);
    }

    public static final Dialog createAlertDialog(Activity activity, String titel, String text) {
        return createAlertDialog(activity, titel, text, false);
    }

    public static final Dialog createAlertDialog(Activity activity, int dialog_title_text_id, int dialog_text_id, boolean needtoback) {
        // Wraps needtoback in a BackOnClickListener that becomes the OK button's listener.
        return createAlertDialog(activity, new BackOnClickListener(activity, needtoback), dialog_title_text_id, dialog_text_id);
    }

    public static final Dialog createAlertDialog(Activity activity, String titel, String text, boolean needtoback) {
        return createAlertDialog(activity, new BackOnClickListener(activity, needtoback), titel, text);
    }

    public static final Dialog createAlertDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, int dialog_title_text_id, int dialog_text_id) {
        String titre = "";
        String text = "";

        // Without an activity the strings stay empty instead of being looked up.
        if (activity != null) {
            titre = activity.getString(dialog_title_text_id);
            text = activity.getString(dialog_text_id);
        }
        return createAlertDialog(activity, positiveBtnTODO, titre, text);
    }

    public static final Dialog createAlertDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, int dialog_title_text_id, int dialog_text_id, int dialog_button_ok_text, int dialog_button_cancel_text) {
        String titre = "";
        String text = "";
        String btn_ok = "";
        String btn_cancel = "";

        if (activity != null) {
            titre = activity.getString(dialog_title_text_id);
            text = activity.getString(dialog_text_id);
            btn_ok = activity.getString(dialog_button_ok_text);
            btn_cancel = activity.getString(dialog_button_cancel_text);
        }
        // Hands off to the six-argument createDialog, so the cancel button gets the given label
        // and a BackOnClickListener.
        return createDialog(activity, positiveBtnTODO, titre, text, btn_ok, btn_cancel);
    }

    public static final Dialog createAlertDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, String titre, String text) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titre);
        builder.setMessage(text);
        // Back-key and outside-touch dismissal are disabled, so the user can close the dialog only
        // with the OK button.
        builder.setCancelable(false);
        // The OK label is fixed to R.string.ok_dialog; the passed listener runs on click.
        builder.setPositiveButton(R.string.ok_dialog, positiveBtnTODO);

        final Dialog dial = builder.create();
        // Records the activity as owner so getOwnerActivity returns it to code holding only the
        // dialog.
        dial.setOwnerActivity(activity);
        return dial;
    }

    public static final Dialog createDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, int dialog_title_text_id, int dialog_text_id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(dialog_title_text_id);
        builder.setMessage(dialog_text_id);
        builder.setCancelable(false);
        // The positive button is labeled from R.string.confirm, and the negative one always gets a
        // fresh BackOnClickListener for the same activity.
        builder.setPositiveButton(R.string.confirm, positiveBtnTODO);
        builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    public static final Dialog createDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, String titre, String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(titre);
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, positiveBtnTODO);
        builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    /**
     * Identical to the String overload but keeps the message as Spanned, so its formatting spans
     * are displayed.
     */
    public static final Dialog createDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, String titre, Spanned text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(titre);
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, positiveBtnTODO);
        builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    /**
     * Button labels come from the caller instead of the confirm and cancel resources.
     */
    public static final Dialog createDialog(Activity activity, DialogInterface.OnClickListener positiveBtnTODO, String titre, String text, String btn_ok, String btn_cancel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(titre);
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(btn_ok, positiveBtnTODO);
        builder.setNegativeButton(btn_cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    /**
     * Only the title varies: the message is R.string.question_quit, OK runs an ExitOnClickListener
     * and cancel runs a BackOnClickListener.
     */
    public static final Dialog createExitDialog(int dialog_title_text_id, Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialog_title_text_id);
        builder.setMessage(R.string.question_quit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new ExitOnClickListener(activity));
        builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    /**
     * Same dialog as the resource-id overload, with a literal title.
     */
    public static final Dialog createExitDialog(String dialog_title_text_str, Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialog_title_text_str);
        builder.setMessage(R.string.question_quit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new ExitOnClickListener(activity));
        builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

        final Dialog dial = builder.create();
        dial.setOwnerActivity(activity);

        return dial;
    }

    /**
     * Creation d'une boite de dialogue pour indiquer l'inverité de la localisaton
     */
    public static final Dialog createNoActiveGpsDialog(Activity activity) {
        // Delegates to GPSDialogs, which returns a dialog whose settings button opens the location
        // source settings.
        return GPSDialogs.createNoActiveGpsDialog(activity);
    }

    /**
     * Defers building and showing an alert so it can be run later, for example through
     * Activity.runOnUiThread; it keeps a reference to the activity until then.
     */
    public static final class DialogRunnable implements Runnable {

        private int titleresid;
        private int textresid;
        private Activity activity;

        public DialogRunnable(Activity activity, int textresid) {
            this.activity = activity;
            // Takes the title from the application's label resource.
            this.titleresid = activity.getApplicationInfo().labelRes;
            this.textresid = textresid;
        }

        public DialogRunnable(Activity activity, int titleresid, int textresid) {
            this.activity = activity;
            this.titleresid = titleresid;
            this.textresid = textresid;
        }

        @Override
        public void run() {
            // Goes through the needtoback false overload, so the OK button uses a
            // BackOnClickListener built with false.
            Dialog dialog = Dialogs.createAlertDialog(activity, titleresid, textresid);
            dialog.show();
        }
    }
}
