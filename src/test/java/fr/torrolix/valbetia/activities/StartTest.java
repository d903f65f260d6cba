package fr.torrolix.valbetia.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsTermsThenAcceptLeadsHome() {
        HomeActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_avertisement_layout).getVisibility());
        click(home.findViewById(R.id.page_avertisement_accept_button));
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_avertisement_layout).getVisibility());
    }
}
