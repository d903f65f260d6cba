/*
 * Shows one child's profile page, chosen by the int "CHILDID" extra, and routes taps to the
 * detail, measure, development, medical, question and vaccination pages. Each of those pages is
 * started for result with request code 1 and the same child id. Results come back to
 * onActivityResult: code 200 reloads the child from ValbetiaDOI into the profile view, and code
 * 203 deletes the child on a background task and then closes this page. refreshLayout reloads the
 * child the same way and also updates the vaccine alert badge.
 */
package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.activities.development.DevelopmentActivity;
import fr.torrolix.valbetia.activities.medical.MedicalActivity;
import fr.torrolix.valbetia.activities.mesure.MesureActivity;
import fr.torrolix.valbetia.activities.question.QuestionActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationCalendarActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.tasks.VaccineChildLoadTask;
import fr.torrolix.valbetia.view.ProfilView;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;

import java.util.Collection;

public class ProfilActivity extends ValbetiaActivity {

    private ProfilView profilvw;
    private TextView alertVaccin;

    /**
     * Child id read once in createSubPage. Every navigation handler, the vaccine load task and the
     * delete task all use it, as do the reloads in onActivityResult and refreshLayout.
     */
    private int cid;
    /**
     * Cached copy of the child. It is replaced from ValbetiaDOI only on result 200 and in
     * refreshLayout, so edits made elsewhere show here only after one of those reloads.
     */
    private Child child;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root gets no layout params from the XML; the next line
        // gives it match-parent in both directions.
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil, null);
        mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        profilvw = (ProfilView) mainview.findViewById(R.id.profil_child_profil);
        alertVaccin = (TextView) mainview.findViewById(R.id.page_profile_vaccination_canlendar_alert_number);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is used without a null check, so this page must be launched with an extras
        // bundle. A missing key yields Bundle's default of 0.
        cid = bundle.getInt("CHILDID");
        child = ValbetiaDOI.getChild(cid);

        profilvw.setChild(child);
        // Tapping the profile view does the same as childProfilClickHandler.
        profilvw.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilActivity.this, ProfilDetailActivity.class);
                intent.putExtra("CHILDID", cid);
                startActivityForResult(intent, 1);
            }
        });

        ValbetiaApplication valbetiaApp = ValbetiaApplication.getApplicationInstance();
        valbetiaApp.trackPageView("/child_profil");

        return mainview;
    }

    @Override
    protected void configure() {
        header.showHomebutton();
    }

    /**
     * These public methods taking a View have the shape Android expects for android:onClick
     * handlers. Each one opens its page for request code 1, passing the child id.
     */
    public void childProfilClickHandler(View view) {
        Intent intent = new Intent(this, ProfilDetailActivity.class);
        intent.putExtra("CHILDID", cid);
        startActivityForResult(intent, 1);
    }

    public void heightClickHandler(View view) {
        Intent intent = new Intent(this, MesureActivity.class);
        intent.putExtra("CHILDID", cid);
        startActivityForResult(intent, 1);
    }

    public void developementClickHandler(View view) {
        Intent intent = new Intent(this, DevelopmentActivity.class);
        intent.putExtra("CHILDID", cid);
        startActivityForResult(intent, 1);
    }

    public void diseasesClickHandler(View view) {
        Intent intent = new Intent(this, MedicalActivity.class);
        intent.putExtra("CHILDID", cid);
        startActivityForResult(intent, 1);
    }

    public void questionsClickHandler(View view) {
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("CHILDID", cid);
        startActivityForResult(intent, 1);
    }

    public void vaccinationClickHandler(View view) {
        Collection<VaccineChild> vChildCollection = child.getListVaccines();
        // A null list and an empty list are handled alike. In that case no page opens here; only
        // the load task runs, with this activity and the child id.
        if (vChildCollection == null || vChildCollection.size() == 0) {
            // no vaccines yet: load them first
            VaccineChildLoadTask task = new VaccineChildLoadTask(this, cid);
            (new GenericCancelAsyncTask(this)).execute(task);
        } else {
            Intent intent = new Intent(this, VaccinationCalendarActivity.class);
            intent.putExtra("CHILDID", cid);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Always makes the badge visible, in bold Roboto. A count of 0 is still shown, as "0".
     */
    public void setVaccinAlertNumer(int number) {
        alertVaccin.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
        alertVaccin.setText(Integer.toString(number));
        alertVaccin.setVisibility(View.VISIBLE);
    }

    public void setVaccinAlertVisibility(int visibility) {
        alertVaccin.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested, not requestCode, so any page started from here can ask for a
        // reload (200) or a deletion (203). Other codes go only to the superclass.
        if (resultCode == 200) {
            // reload the child
            child = ValbetiaDOI.getChild(cid);
            profilvw.setChild(child);
            profilvw.refreshDrawableState();

        } else if (resultCode == 203) { // the child has to be deleted
            // DeleteChildTask closes this activity in onPostExecute, after the delete has run in
            // doInBackground.
            GenericCancelAsyncTask task = new GenericCancelAsyncTask(this);
            DeleteChildTask delete = new DeleteChildTask();
            task.execute(delete);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        refreshLayout();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        child = ValbetiaDOI.getChild(cid);
        profilvw.setChild(child);
        profilvw.refreshDrawableState();

        // The badge count is computed from the freshly reloaded child, not from the cached copy.
        int alertVaccinNumber = ValbetiaDOI.getAlertVaccinNumber(child);
        setVaccinAlertNumer(alertVaccinNumber);
    }

    /**
     * Inner class, so it reads cid from the enclosing activity. The background step deletes the
     * stored child by id, the post step finishes the page, and cancelling does nothing.
     */
    private class DeleteChildTask implements IOCancelTask {

        @Override
        public void doInBackground() {
            ValbetiaDOI.deleteChildById(cid);
        }

        @Override
        public void onPostExecute() {
            finish();
        }

        @Override
        public void onCancel() {
        }
    }
}
