package com.pritatra.wood;

import android.app.Activity;
import android.content.Intent;

import com.pritatra.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the stub server, then the app in its host, Robolectric, the
 * way a user's tap on its icon does, follows the screens it opens by itself, and prints the screen
 * on top with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = AppRunner.start(intent);
        // the splash routes on by itself after at least 1.5 s
        top = AppRunner.next(top, 10000);
        System.out.println("On top: " + top.getClass().getName());
        System.out.println(AppRunner.texts(top));
    }
}
