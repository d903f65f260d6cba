package fr.torrolix.valbetia.activities.mesure;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** A girl born on the 1st, 14 months ago, her measures screen, and measures entered as the user does. */
public abstract class GrowthTestCase extends AppTestCase {

    /** The first day of the month {@code months} months after the birth (the 1st, 14 months ago), as dd/MM/yyyy. */
    protected static String month(int months) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, months - 14);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /** From the start of the app: a new child, her profile, then its "Weight and height" tile. */
    protected MesureActivity openMeasures() {
        ProfilActivity profil = openFirstChild(createChild(launchAndAccept(), "Emma", "F", month(0)));
        click(texts(profil.getWindow().getDecorView(), "Weight and height").get(0));
        return next(profil, MesureActivity.class);
    }

    /** Types date, weight and height into the measure form and taps save. */
    protected void fill(MesureCreationActivity form, String date, String kg, String cm) {
        row(form, R.id.page_mesure_creation_content, 0).getFirstEdit().setText(date);
        row(form, R.id.page_mesure_creation_content, 1).getFirstEdit().setText(kg);
        row(form, R.id.page_mesure_creation_content, 2).getFirstEdit().setText(cm);
        click(form.findViewById(R.id.page_mesure_creation_save_button));
    }

    /** Saves a measure in the form that {@code from} started, and comes back to {@code from}. */
    protected void save(Activity from, String date, String kg, String cm) {
        MesureCreationActivity form = next(from, MesureCreationActivity.class);
        fill(form, date, kg, cm);
        assertTrue("saved", form.isFinishing());
        back(form, from);
        reshow(from);
    }

    /** The "add an entry" row of the measures list, then the form. */
    protected void add(MesureActivity list, String date, String kg, String cm) {
        click(row(list, R.id.height_details_layout, 0));
        save(list, date, kg, cm);
    }
}
