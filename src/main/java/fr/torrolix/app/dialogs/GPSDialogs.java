package fr.torrolix.app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import fr.torrolix.R;

/**
 Gestion des boites de dialogue pour le GPS
 *
 */
public class GPSDialogs {

    /**
     * Creation d'une boite de dialogue pour indiquer l'inverité de la localisaton
     */
    public static final Dialog createNoActiveGpsDialog(Activity activity) {
        //Prepare the message
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // This dialog has no title. Both buttons share one listener, which tells them apart by
        // button id.
        builder.setMessage(R.string.errormsg_gps_noctive)
                .setCancelable(false)
                .setPositiveButton(R.string.setting, new GpsSettingsOnClickListener(activity))
                .setNegativeButton(R.string.cancel, new GpsSettingsOnClickListener(activity));//rien a faire
        final AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Creation d'une boite de dialogue pour indiquer l'inverité de la localisaton
     */
    public static final Dialog createNoActiveGpsDialog(Activity activity, DialogInterface.OnClickListener listener) {
        //Prepare the message
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The caller's listener receives both buttons and must check the button id itself.
        builder.setMessage(R.string.errormsg_gps_noctive)
                .setCancelable(false)
                .setPositiveButton(R.string.setting, listener)
                .setNegativeButton(R.string.cancel, listener);//rien a faire
        final AlertDialog dialog = builder.create();
        return dialog;
    }

    public static class GpsSettingsOnClickListener implements DialogInterface.OnClickListener {

        private Activity activity;

        public GpsSettingsOnClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // -1 is DialogInterface.BUTTON_POSITIVE, which opens the location settings. Any other
            // button only cancels the dialog.
            if (id == -1) {
                // Appel de la page de config du GPS
                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 1 comes back to the activity's onActivityResult when the user
                // returns from settings.
                activity.startActivityForResult(gpsOptionsIntent, 1);
            } else
                dialog.cancel();//rien a faire
        }
    }
}
