/*
 * Checks that one child created from the home page is stored once, shows the child image group on
 * home, and has its name on the profile that the first card opens.
 */
package fr.torrolix.valbetia.activities.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;

public class ChildCreationTest extends AppTestCase {

    @Test
    public void createdChildShowsOnHomeAndOpensItsProfile() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", "01/02/2024");
        assertTrue(home.isFinishing() == false);
        // Exactly one stored child shows the creation path added no duplicate entry.
        assertEquals(1, ValbetiaDOI.getListChild().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_home_image_group_child_image).getVisibility());
        ProfilActivity profil = openFirstChild(home);
        assertEquals(1, texts(profil.getWindow().getDecorView(), "Emma").size());
    }
}
