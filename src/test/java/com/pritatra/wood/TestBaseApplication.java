package com.pritatra.wood;

import com.facebook.soloader.SoLoader;

/**
 * The app as tests and the launcher run it: Fresco's native loader is put in test mode before
 * BaseApplication starts it (the host's part under Robolectric).
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
