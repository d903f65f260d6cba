package fr.torrolix.valbetia;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): Robolectric creates the application that
 * the manifest names, this starts the manifest's launcher screen and leaves a PNG of what it shows
 * in target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        File png = new File("target/start.png");
        savePng(launch(), png);
        System.out.println("The app is started; its first screen is in " + png.getAbsolutePath());
    }
}
