package fr.torrolix.valbetia.activities.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.view.CarouselView;

/** The home page shows the children, a tap on a card opens it, the add card the creation. */
public class HomeChildrenTest extends ChildrenTestCase {

    @Test
    public void carouselOfChildrenOpensTappedChildAndCreation() {
        HomeActivity home = launchAndAccept();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_childs_image_group).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_home_image_group_child_image).getVisibility());
        home = createChild(home, "Emma", "F", "01/02/2024");
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_home_image_group_child_image).getVisibility());
        home = createChild(home, "Louis", "M", "15/06/2021");
        home = createChild(home, "Zoe", "F", "15/06/2019");
        home = createChild(home, "Hugo", "M", "15/06/2016");

        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_childs_image_group).getVisibility());
        assertEquals(5, carousel.getChildCount());
        settle();

        // the card in front is the first child's: a tap on it opens that child's profile
        View front = frontCard(carousel);
        assertSame(carousel.getChildAt(0), front);
        assertTrue(front.isSelected());
        tap(carousel, front);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ValbetiaDOI.getListChild().get(0).getCid(), open.getIntExtra("CHILDID", -1));

        // a drag to the left turns the table; released, it comes to rest with the next card in front
        drag(carousel, -carousel.getWidth() / 2);
        View turned = frontCard(carousel);
        assertSame(carousel.getChildAt(1), turned);
        assertTrue(turned.isSelected());
        assertFalse(front.isSelected());

        // the add card, the last one, opens the creation of a child and comes in front
        View add = carousel.getChildAt(carousel.getChildCount() - 1);
        tap(carousel, add);
        assertEquals(ProfilCreationFirstActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertSame(add, frontCard(carousel));
    }
}
