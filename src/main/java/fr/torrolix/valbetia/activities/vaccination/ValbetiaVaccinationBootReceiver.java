/*
 * Starts ValbetiaVaccinationService on any broadcast this receiver gets, whatever its action, so
 * the check and alarm scheduling run again.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ValbetiaVaccinationBootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context, ValbetiaVaccinationService.class));
    }
}
