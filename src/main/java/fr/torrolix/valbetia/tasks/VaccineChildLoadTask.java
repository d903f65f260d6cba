/*
 * Regenerates a child's vaccine list in the background, then opens the vaccination calendar for
 * that child. The child is looked up by cid in the constructor, on whatever thread creates the
 * task. onPostExecute sends that cid under the CHILDID extra with request code 1.
 */
package fr.torrolix.valbetia.tasks;

import android.content.Intent;

import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationCalendarActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.task.IOCancelTask;

public class VaccineChildLoadTask implements IOCancelTask {

    private ProfilActivity activity;
    private Child child;

    public VaccineChildLoadTask(ProfilActivity activity, int cid) {
        this.activity = activity;
        this.child = ValbetiaDOI.getChild(cid);
    }
    @Override
    public void doInBackground() {
        ValbetiaDOI.synchronizeVaccinesList(child);
    }

    @Override
    public void onPostExecute() {
        Intent intent = new Intent(activity, VaccinationCalendarActivity.class);
        intent.putExtra("CHILDID", child.getCid());
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel() {

    }
}
