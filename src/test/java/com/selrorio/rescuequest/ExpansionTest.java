/*
 * Tests the expansion-file download flow. When the main obb file is already in place no downloader
 * service starts. Otherwise SampleDownloaderService is started, and its states reach the activity
 * through the downloader client's Messenger. The @Before step marks URL fetching as succeeded and
 * the download as not completed in GoogleExpansionHandler's static state. What the client hears is
 * read back from the "SDL" log tag, and progress and failures are checked on the splash views and
 * dialogs.
 */
package com.selrorio.rescuequest;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Messenger;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.chillingo.rescuequest.android.gplay.R;
import com.google.android.vending.expansion.downloader.*;
import com.selrorio.engine.GoogleExpansionHandler;
import com.selrorio.engine.SDLActivity;
import com.selrorio.testing.GameTest;
import com.selrorio.testing.Natives;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ExpansionTest extends GameTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notDownloaded() throws Exception {
        setStatic(GoogleExpansionHandler.class, "mFetchingURLSucceeded", true);
        GoogleExpansionHandler.mIsExpansionDownloadCompleted = false;
    }

    /**
     * Keeps only the SDL log lines that start with "IDownloaderClient.", which are the states the
     * client received.
     */
    static List<String> heard() {
        return ShadowLog.getLogsForTag("SDL").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("IDownloaderClient.")).collect(Collectors.toList());
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void obbInPlaceNeedsNoDownload() throws Exception {
        ShadowEnvironment.addExternalDir("sd");
        // The file name is main.1.<package>.obb inside the app's obb dir. With it present, no
        // service may start and the content view keeps its single child, with no splash added.
        new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb").createNewFile();
        start();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void withoutObbTheLicenceIsRefused() throws Exception {
        start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());
        // what the system does with the started service
        ServiceController<SampleDownloaderService> service =
                Robolectric.buildService(SampleDownloaderService.class, started).create().startCommand(0, 1);
        idle();
        List<String> refused = Arrays.asList("IDownloaderClient.STATE_FETCHING_URL", "IDownloaderClient.STATE_FAILED_UNLICENSED");
        assertEquals(refused, heard());
        assertFalse(SDLActivity.ExpansionDownloadCompleted());
        // After the unlicensed state, CheckDownloadIsGoing must show no dialog.
        SDLActivity.CheckDownloadIsGoing();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
        // A second start after the activity is destroyed must add nothing to the heard states.
        service.startCommand(0, 2);
        idle();
        assertEquals(refused, heard());
        service.destroy();
    }

    @Test
    public void progressShowsSplashUntilDoneAndFailuresAsk() throws Exception {
        start();
        // Reads the private static handler and its client stub by reflection, then wraps the
        // stub's Messenger in a proxy so the test can play the service's side.
        Field handler = SDLActivity.class.getDeclaredField("mExpansionHandler"), stub = GoogleExpansionHandler.class.getDeclaredField("mDownloaderClientStub");
        handler.setAccessible(true);
        stub.setAccessible(true);
        Messenger client = ((IStub) stub.get(handler.get(null))).getMessenger();
        IDownloaderClient service = DownloaderClientMarshaller.CreateProxy(client);

        // 25 of 100 bytes shows as 25 on the bar and 0.25 to the engine. Later, 375 of 1000 shows
        // as 37 (37.5 truncated) and 0.375.
        service.onDownloadProgress(new DownloadProgressInfo(100, 25, 0, 0));
        idle();
        ProgressBar bar = activity.findViewById(666);
        assertEquals(25, bar.getProgress());
        // The bar sits in the splash group with the splash image at index 0 and the download
        // message at index 2.
        ViewGroup splash = (ViewGroup) bar.getParent();
        assertEquals(R.drawable.splash, shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.obb_download_message), ((TextView) splash.getChildAt(2)).getText().toString());
        service.onDownloadProgress(new DownloadProgressInfo(1000, 375, 0, 0));
        idle();
        assertEquals(37, bar.getProgress());
        assertEquals(Arrays.asList("SetExpansionDownloadProgress[0.25]", "SetExpansionDownloadProgress[0.375]"),
                Natives.of("SetExpansionDownloadProgress"));

        // Completion fills the bar to 100 and removes the splash, leaving the content view with
        // one child again.
        service.onDownloadStateChanged(STATE_COMPLETED);
        idle();
        assertEquals(100, bar.getProgress());
        assertEquals(1, content().getChildCount());
        assertTrue(SDLActivity.ExpansionDownloadCompleted());

        service.onDownloadStateChanged(STATE_FAILED_FETCHING_URL);
        idle();
        AlertDialog failed = unableDialog();
        // A second failure state must open a new unable-to-download dialog rather than reuse the
        // first.
        service.onDownloadStateChanged(STATE_PAUSED_NETWORK_UNAVAILABLE);
        idle();
        assertNotSame(failed, unableDialog());
        SDLActivity.CheckDownloadIsGoing();
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection", shadowOf(alert).getTitle());
        // The positive button of the "No connection" alert must finish the activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks that the latest dialog is showing with the unable-to-download title and message, and
     * returns it so callers can compare instances.
     */
    AlertDialog unableDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.obb_unable_download_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.obb_unable_download_message), shadowOf(dialog).getMessage());
        return dialog;
    }
}
