/*
 * Checks that a user object with a like survives a round trip through Serialization's text form
 * and through a file in the app's files directory, and that reading a file that does not exist
 * gives null.
 */
package fr.torrolix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.torrolix.io.facebook.Like;
import fr.torrolix.io.facebook.User;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;

/**
 * Serialization turns an object into text or a file and back.
 */
public class SerializationTest extends AppTestCase {

    @Test
    public void objectToTextAndFileAndBack() {
        HomeActivity home = launchAndAccept();
        User user = new User();
        user.setFirstName("Lea");
        user.addLike(new Like("42"));

        String text = Serialization.toString(user);
        // The text form may contain only letters, digits, plus, slash and equals, which are the
        // characters of Base64.
        assertTrue(text.matches("[A-Za-z0-9+/=]+"));
        User back = (User) Serialization.fromString(text);
        assertEquals("Lea", back.getFirstName());
        assertTrue(back.like("42"));

        File file = new File(home.getFilesDir(), "user.ser");
        assertTrue(Serialization.objectToFile(file, user));
        assertEquals("Lea", ((User) Serialization.fileToObject(file)).getFirstName());
        assertNull(Serialization.fileToObject(new File(home.getFilesDir(), "none.ser")));
    }
}
