/*
 * Runs the cloud backup dialogs end to end against a WebDAV server started as a Python child
 * process. The steps depend on their order: the server settings are entered, tested and saved
 * before any backup. The history database is written as "one" before the backup and overwritten
 * with "two" after it, so a restore shows up as the content going back to "one". The listed backup
 * is then restored and deleted, and a non-zip upload is restored to check that the database
 * survives. Each piece of background work is awaited with waitFor.
 */
package com.github.tvbox.osc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cloud backup against the stand-in server's WebDAV: set the server, test it, back up, list,
 * restore and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDavBackupTest {
    private Process server;

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    @Test
    public void backupListRestoreDelete() throws Exception {
        // Port 0 lets the script take a free port, so its address has to be read back from the
        // first line it prints.
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--quiet").start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String base = line.substring(line.indexOf("http://"));
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Hawk.init(activity).build();
        File db = activity.getDatabasePath("history.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "one".getBytes(StandardCharsets.UTF_8));

        CloudBackupDialog cloud = new CloudBackupDialog(activity, null);
        cloud.show();
        cloud.findViewById(R.id.itemSettings).performClick();
        WebDavSettingsDialog settings = (WebDavSettingsDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.etUrl)).setText(base + "/dav/");
        ((EditText) settings.findViewById(R.id.etUser)).setText("tv");
        ((EditText) settings.findViewById(R.id.etPwd)).setText("box");
        settings.findViewById(R.id.btnTest).performClick();
        // The connection test runs off the main thread; saving only after loadingView's n() turns
        // false keeps the save from racing it.
        waitFor(() -> !settings.loadingView.n());
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(WebDavConfig.isConfigured());
        assertEquals("当前服务器：" + base + "/dav/", cloud.serverInfoText.getText().toString());

        cloud.findViewById(R.id.itemBackup).performClick();
        waitFor(() -> !cloud.loadingPopup.n());
        // Changed after the backup, so only a restore from the server can bring "one" back.
        Files.write(db.toPath(), "two".getBytes(StandardCharsets.UTF_8));

        WebDavListDialog list = new WebDavListDialog(activity);
        list.show();
        // Waits until the single backup made above appears, because the listing is loaded in the
        // background after show().
        waitFor(() -> list.adapter.getItemCount() == 1);
        list.adapter.b.onItemClick(0, list.adapter.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !list.loadingView.n());
        assertEquals("one", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));

        // Triggers the btnDel child listener for row 0 directly, passing a null view; the
        // confirmation dialog that follows is accepted next.
        list.adapter.childListeners.get(R.id.btnDel).onChildClick(null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are needed: the row must be gone, and the delete's loading view must
        // have finished.
        waitFor(() -> list.adapter.getItemCount() == 0 && !list.loadingView.n());

        // A junk file posing as a backup: restoring it fails and keeps the databases.
        File junk = new File(activity.getCacheDir(), "junk.zip");
        Files.write(junk.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // Named like a backup so the list dialog shows it as one.
        assertTrue(WebDavConfig.getClient().uploadFile(junk, "tvbox_backup_junk.zip"));
        WebDavListDialog junkList = new WebDavListDialog(activity);
        junkList.show();
        waitFor(() -> junkList.adapter.getItemCount() == 1);
        junkList.adapter.b.onItemClick(0, junkList.adapter.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !junkList.loadingView.n());
        assertTrue("history database deleted", db.exists());
        assertEquals("one", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Idles the main looper once, then keeps checking the condition, idling and sleeping 20 ms so
     * background threads can progress. It fails with "timed out" once 10 s have passed; a
     * condition that becomes true after about 300 ms takes roughly 15 rounds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
