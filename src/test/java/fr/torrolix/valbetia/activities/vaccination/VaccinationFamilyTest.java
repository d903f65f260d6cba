/*
 * Tests the family vaccination screen for children added through addChild. The screen's
 * vaccination_family_content_next list holds, as direct children, a top row at index 0, then year
 * header InfosItemViews, each followed by a column-title row and by a ViewGroup of
 * VaccinInfosItemView rows, one per child and vaccine. The helpers walk those direct children:
 * years reads the visible headers, tapYear opens a year, and familyRow finds a row inside an
 * opened year. A year must be tapped before familyRow can find its rows.
 */
package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.ArrayList;
import java.util.List;

public class VaccinationFamilyTest extends VaccinationTestCase {

    @Test
    public void everyChildsVaccinesShowByYearAndTheirRowsOpenTheirScreens() {
        // The nested calls feed the home page returned by the first addChild into the second, so
        // Emma is born a year ago and Leo today.
        HomeActivity home = addChild(addChild(launchAndAccept(), "Emma", "F", yearAgo()), "Leo", "M", today());
        VaccinationFamilyActivity family = openFamily(home);
        ViewGroup list = (ViewGroup) family.findViewById(R.id.vaccination_family_content_next);
        assertEquals(1, texts(list.getChildAt(0), family.getString(R.string.vaccination_calendar_menu_vaccinationcalendar_basedon)).size());
        List<Integer> years = years(list);
        // A date one year back always falls in year(-1), so the test expects the headers to start
        // at Emma's birth year and then go on to the current year.
        assertEquals(year(-1), (int) years.get(0));
        assertEquals(year(0), (int) years.get(1));
        // The test expects no year header further than four years ahead.
        assertTrue(years.get(years.size() - 1) <= year(4));

        InfosItemView header = tapYear(list, year(0));
        // This relies on the column-title row sitting directly after its header, e.g. header at
        // index 5 gives columns at index 6.
        InfosItemView columns = (InfosItemView) list.getChildAt(list.indexOfChild(header) + 1);
        assertEquals(View.VISIBLE, columns.getVisibility());
        assertEquals("Diseases", text(columns.getCenterfirsttext()));
        assertEquals("To do on", text(columns.getCentersecondtext()));
        // familyRow only matches rows of a visible year group, which is why tapYear comes first.
        VaccinInfosItemView bcg = familyRow(list, "Leo", "BCG");
        assertEquals("Birth", text((android.widget.TextView) bcg.findViewById(R.id.infos_item_center_subtitle2)));

        // Tapping the disease label shows a dialog that names the disease.
        click(bcg.getSubTitleText());
        assertTrue(dialogSays("Tuberculosis"));
        // The appointment screen's first event field is expected to join the disease and the
        // child's first name.
        click(bcg.getActionbtn());
        VaccinationCalendarCreationActivity appointment = next(family, VaccinationCalendarCreationActivity.class);
        assertEquals("BCG Leo", row(appointment, R.id.page_vaccination_calendar_creation_event, 0).getFirstEdit().getText().toString());
        click(bcg.getRightFirstBtn());
        VaccinationConfirmActivity confirm = next(family, VaccinationConfirmActivity.class);
        assertEquals("BCG", row(confirm, R.id.page_vaccination_confirm_disease, 0).getFirstEdit().getHint().toString());
        click(bcg.getTitleText());
        VaccinationCalendarActivity calendar = next(family, VaccinationCalendarActivity.class);
        assertEquals(1, texts(calendar.findViewById(R.id.vaccination_calendar_profil), "Leo").size());
    }

    @Test
    public void doneOptionalAndFarVaccinesStayOut() {
        HomeActivity home = addChild(launchAndAccept(), "Leo", "M", today());
        VaccinationFamilyActivity family = openFamily(home);
        ViewGroup list = (ViewGroup) family.findViewById(R.id.vaccination_family_content_next);
        // Uses the same cap as the family test, this time with only Leo's vaccines.
        assertTrue(years(list).get(years(list).size() - 1) <= year(4));
        assertEquals(0, texts(list, "Influenza").size());
        assertEquals(0, texts(list, "HPV").size());

        // Opens the current year so that Leo's BCG row is reachable.
        tapYear(list, year(0));
        click(familyRow(list, "Leo", "BCG").getRightFirstBtn());
        VaccinationConfirmActivity confirm = next(family, VaccinationConfirmActivity.class);
        click(confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn));
        back(confirm, family);
        // The list was looked up before reshow and is read again, so these checks rely on the
        // refreshed rows landing in the same container.
        reshow(family);
        // Once confirmed, BCG leaves the list while OPV, still to do, remains.
        assertEquals(0, texts(list, "BCG").size());
        assertEquals(1, texts(list, "OPV").size());
    }

    /** Opens the family calendar from the home page's button. */
    private VaccinationFamilyActivity openFamily(HomeActivity home) {
        // get(0) throws IndexOutOfBoundsException if no view carries that text.
        click(texts(root(home), "Family vaccination calendar").get(0));
        return next(home, VaccinationFamilyActivity.class);
    }

    /**
     * Starts at index 1 so the top row is never read as a year. A row counts only if it is an
     * InfosItemView with a visible title, which leaves out rows whose title is hidden.
     * Integer.valueOf throws NumberFormatException if a visible title is not a number.
     */
    private static List<Integer> years(ViewGroup list) {
        List<Integer> years = new ArrayList<Integer>();
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof InfosItemView && ((InfosItemView) row).getTitleText().getVisibility() == View.VISIBLE) {
                years.add(Integer.valueOf(text(((InfosItemView) row).getTitleText())));
            }
        }
        return years;
    }

    /**
     * Matches the first InfosItemView whose title equals the year as a string, e.g. 2024 gives
     * "2024", without checking its visibility. It taps that header and returns it, or fails with
     * an AssertionError.
     */
    private InfosItemView tapYear(ViewGroup list, int year) {
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof InfosItemView && text(((InfosItemView) row).getTitleText()).equals("" + year)) {
                click(row);
                return (InfosItemView) row;
            }
        }
        throw new AssertionError("no year " + year);
    }

    /**
     * Skips non-group children and headers, treating every other group as a year group whose
     * children are all VaccinInfosItemView; any other child would make the cast throw. A row
     * matches when its year group is visible, its title is the child's name and its subtitle is
     * the disease.
     */
    private static VaccinInfosItemView familyRow(ViewGroup list, String name, String disease) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!(list.getChildAt(i) instanceof ViewGroup) || list.getChildAt(i) instanceof InfosItemView) continue;
            ViewGroup year = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < year.getChildCount(); j++) {
                VaccinInfosItemView row = (VaccinInfosItemView) year.getChildAt(j);
                if (year.getVisibility() == View.VISIBLE && text(row.getTitleText()).equals(name) && text(row.getSubTitleText()).equals(disease)) return row;
            }
        }
        throw new AssertionError("no row " + name + " " + disease);
    }
}
