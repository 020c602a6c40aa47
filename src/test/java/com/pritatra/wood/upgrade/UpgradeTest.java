/*
 * Robolectric tests of the app's upgrade flow, run against the stub server. Each test logs in, may
 * edit the stub's versions row, and starts a check from the settings screen or from an
 * UpgradeChecker. It then follows what the check starts: the update screen, then the download
 * service, then the installer intent. Changes to StubServer tables stay in place for the rest of a
 * test, so later steps see earlier edits.
 */
package com.pritatra.wood.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.ui.mine.SettingActivity;
import com.pritatra.wood.ui.upgrade.DownloadApkService;
import com.pritatra.wood.ui.upgrade.UpdateActivity;
import com.pritatra.wood.ui.upgrade.UpgradeChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The Robolectric application, set before each test; it is the context for new intents, and
     * its shadow records activities started outside any activity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in with this number.
        AppRunner.login("13800000001");
        app = RuntimeEnvironment.getApplication();
    }

    /** The server's latest version (the app is 3.1.0). */
    private void serverVersion(String version, int forced) {
        // Edits the first versions row in place, so a later check in the same test sees the new
        // values; in these tests forced is 1 for a forced update and 0 otherwise.
        JSONObject v = StubServer.table("versions").get(0);
        v.put("version", version);
        v.put("ismustupdate", forced);
    }

    /** Settings' version item: a check that is not silent. */
    private Activity checkFromSettings() throws Exception {
        // The settings activity is returned so callers can read what it starts and click the item
        // again.
        Activity settings = AppRunner.start(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.Option_Setting_Version).performClick();
        return settings;
    }

    /** C14: a newer version opens the update screen, which downloads the APK and hands it to the installer. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // With the stub row left as is, the offered version must be 3.2.0 together with its
        // release note.
        Activity update = AppRunner.next(checkFromSettings(), 10000);
        assertEquals(UpdateActivity.class, update.getClass());
        String texts = AppRunner.texts(update);
        assertTrue(texts.contains("3.2.0") && texts.contains("直播回放支持弹幕"));
        // A non-forced update shows the "don't remind" box; the forced test expects it GONE.
        assertEquals(View.VISIBLE, update.findViewById(R.id.CheckBox_remind).getVisibility());

        update.findViewById(R.id.Button_Ok).performClick();
        // OK starts a service, not an activity, so the intent is read from the started-services
        // record.
        Intent download = shadowOf(update).getNextStartedService();
        assertEquals("https://api.example/download/wood-3.2.0.apk", download.getStringExtra("download_url"));
        // Robolectric only records started services, so the test creates the service from the
        // captured intent and runs startCommand itself.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        // A one-element array, because the lambda may only capture final locals and must hand back
        // the intent it found.
        final Intent[] install = new Intent[1];
        // The installer is started by the service, so the application's record is polled until it
        // appears.
        AppRunner.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getPath().endsWith("/tmp_wood.apk"));
        try (ZipFile zip = new ZipFile(apk)) {
            // The "\A" delimiter makes the scanner return the whole manifest as one token; it must
            // name the served file, which proves the saved APK is the 3.2.0 download.
            String manifest = new Scanner(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF"))).useDelimiter("\\A").next();
            assertTrue(manifest.contains("wood-3.2.0.apk"));
        }
    }

    /** Versions compare digit by digit padded to one length: 3.1 is this version, 3.1.0.1 is newer. */
    @Test
    public void versionsComparedPadded() throws Exception {
        // Padded to 3.1.0, "3.1" equals the app's version, so the check shows the "latest version"
        // toast and starts nothing.
        serverVersion("3.1", 0);
        Activity settings = checkFromSettings();
        AppRunner.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(shadowOf(settings).getNextStartedActivity() == null);

        serverVersion("3.1.0.1", 0);
        settings.findViewById(R.id.Option_Setting_Version).performClick();
        assertEquals(UpdateActivity.class, AppRunner.next(settings, 10000).getClass());

        // In "3.10" the second part is the number 10, which beats 1, so it counts as newer.
        serverVersion("3.10", 0);
        settings.findViewById(R.id.Option_Setting_Version).performClick();
        assertEquals(UpdateActivity.class, AppRunner.next(settings, 10000).getClass());
    }

    /** A forced update hides "don't remind", ignores back, and its cancel closes the app. */
    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        serverVersion("4.0.0", 1);
        Activity settings = checkFromSettings();
        Activity update = AppRunner.next(settings, 10000);
        assertEquals(View.GONE, update.findViewById(R.id.CheckBox_remind).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());
        update.findViewById(R.id.Button_Cancel).performClick();
        assertTrue(update.isFinishing() && settings.isFinishing());
    }

    /** "Don't remind" silences the start-up check for that version, not for a later one. */
    @Test
    public void dontRemindSilencesOnlyThatVersion() throws Exception {
        Activity settings = checkFromSettings();
        final Intent[] started = new Intent[1];
        AppRunner.waitUntil(() -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null, 10000);
        // A separate controller is built from the captured intent so the test can tick the box and
        // then pause the screen.
        ActivityController<UpdateActivity> update = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup();
        update.get().findViewById(R.id.CheckBox_remind).performClick();
        update.pause();

        final List<String> offered = new ArrayList<String>();
        UpgradeChecker checker = new UpgradeChecker(settings);
        checker.setOnUpgradeListener(new UpgradeChecker.UpgradeListener() {
            @Override
            public void onUpgrade(VersionInfo pack, String version) {
                offered.add(pack.getVersion());
            }

            @Override
            public void onNoNewVersion() {
            }
        });
        // Here true runs the silent start-up kind of check.
        checker.checkAppUpdate(true);
        // Pending work is allowed to finish first, so an empty list means nothing was offered, not
        // that the answer has not arrived yet.
        AppRunner.settle();
        assertTrue(offered.isEmpty());
        // 3.3.0 is later than the silenced 3.2.0, so exactly one offer must arrive.
        serverVersion("3.3.0", 0);
        checker.checkAppUpdate(true);
        AppRunner.waitUntil(() -> offered.size() == 1, 10000);
    }

    /** A download the server refuses ends with "download failed" and no installer. */
    @Test
    public void failedDownloadShowsMessage() throws Exception {
        // The service is started directly with a URL the stub refuses, with no update screen
        // involved.
        Intent download = new Intent(app, DownloadApkService.class).putExtra("download_url", "https://api.example/download/none.zip");
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        AppRunner.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
