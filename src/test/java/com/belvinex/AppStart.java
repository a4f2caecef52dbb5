package com.belvinex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the local API server, then the app from its launcher activity under
 * Robolectric, pointed at that server; prints each screen it reaches and the texts shown there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("screen: " + screen.getClass().getName() + " " + texts(screen));
        screen = next(screen);
        System.out.println("screen: " + screen.getClass().getName() + " " + texts(screen));
    }
}
