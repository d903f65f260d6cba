package fr.torrolix.valbetia.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fr.torrolix.valbetia.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderViewTest {

    @Test
    public void headerShowsContactAndShowsHomeOnRequest() {
        HeaderView header = new HeaderView(RuntimeEnvironment.getApplication());
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_button_contact).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.header_button_home).getVisibility());
        header.showHomebutton();
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_button_home).getVisibility());
    }
}
