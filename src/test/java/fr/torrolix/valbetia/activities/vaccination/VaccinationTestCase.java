package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.annotation.Config;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ways to the vaccination screens and to their rows, as the user sees them. The screen is tall, so
 * that the year lists lay out every row of an open year.
 */
@Config(qualifiers = "w480dp-h2400dp")
public abstract class VaccinationTestCase extends AppTestCase {

    /** Today moved by {@code amount} of the Calendar {@code field}, as typed (dd/MM/yyyy). */
    protected static String day(int field, int amount) {
        return typed(shift(new Date(), field, amount));
    }

    /** A date as typed in the date fields (dd/MM/yyyy). */
    protected static String typed(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    protected static Date shift(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    protected static String yearAgo() {
        return day(Calendar.YEAR, -1);
    }

    protected static String today() {
        return day(Calendar.DATE, 0);
    }

    protected static int year(int fromNow) {
        return Calendar.getInstance().get(Calendar.YEAR) + fromNow;
    }

    protected static int yearOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /** The label of a date on the vaccine rows, e.g. "05 Mar". */
    protected static String dayMonth(Date date) {
        return new SimpleDateFormat("dd MMM", new Locale("en", "GB")).format(date);
    }

    protected static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Taps the profile's vaccination tile and accepts the guidelines when they show. */
    protected VaccinationCalendarActivity openCalendar(ProfilActivity profil) {
        click(texts(root(profil), "Vaccination calendar").get(0));
        VaccinationCalendarActivity calendar = next(profil, VaccinationCalendarActivity.class);
        if (calendar.findViewById(R.id.page_guidelines_layout).getVisibility() == View.VISIBLE) {
            click(calendar.findViewById(R.id.page_guidelines_accept_button));
        }
        return calendar;
    }

    /**
     * Creates a child and opens its calendar once, which loads its vaccines from the schedule.
     * Returns the home page.
     */
    protected HomeActivity addChild(HomeActivity home, String name, String gender, String birth) {
        home = createChild(home, name, gender, birth);
        openCalendar(openChild(home, ValbetiaDOI.getListChild().size() - 1));
        return home;
    }

    protected static ExpandableListView upcoming(Activity calendar) {
        return (ExpandableListView) calendar.findViewById(R.id.vaccination_calendar_content_next);
    }

    protected static ExpandableListView history(Activity calendar) {
        return (ExpandableListView) calendar.findViewById(R.id.vaccination_calendar_content_previous);
    }

    /** The year headers that the list shows, in order. */
    protected List<String> years(ExpandableListView list) {
        idle();
        List<String> years = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!(list.getChildAt(i) instanceof VaccinInfosItemView)) {
                years.add(((InfosItemView) list.getChildAt(i)).getTitleText().getText().toString());
            }
        }
        return years;
    }

    /** Taps the header of {@code year} in the list, which opens or closes its vaccines. */
    protected void tapYear(ExpandableListView list, int year) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!(row instanceof VaccinInfosItemView) && texts(row, "" + year).size() > 0) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        fail("no year " + year);
    }

    /** The rows of the list's open years that show {@code disease}, top to bottom. */
    protected List<VaccinInfosItemView> rows(ExpandableListView list, String disease) {
        idle();
        List<VaccinInfosItemView> rows = new ArrayList<VaccinInfosItemView>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof VaccinInfosItemView && texts(list.getChildAt(i), disease).size() > 0) {
                rows.add((VaccinInfosItemView) list.getChildAt(i));
            }
        }
        return rows;
    }

    protected VaccinInfosItemView row(ExpandableListView list, String disease) {
        List<VaccinInfosItemView> rows = rows(list, disease);
        assertEquals(disease, 1, rows.size());
        return rows.get(0);
    }

    /** The child's stored vaccines named {@code disease}, in dose order. */
    protected static List<VaccineChild> stored(String firstName, String disease) {
        List<VaccineChild> found = new ArrayList<VaccineChild>();
        for (Child child : ValbetiaDOI.getListChild()) {
            if (!child.getFirstName().equals(firstName)) continue;
            for (VaccineChild vaccine : ValbetiaDOI.getListVaccinChildByChild(child)) {
                if (vaccine.getDisease().equals(disease)) found.add(vaccine);
            }
        }
        found.sort((a, b) -> a.getForeign_vid() - b.getForeign_vid());
        return found;
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    /** Whether the dialog shown last is showing and has a text that contains {@code part}. */
    protected boolean dialogSays(String part) {
        android.app.Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        return says(dialog.getWindow().getDecorView(), part);
    }

    private static boolean says(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (says(((android.view.ViewGroup) view).getChildAt(i), part)) return true;
            }
        }
        return false;
    }
}
