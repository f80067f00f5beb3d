package com.github.tvbox.osc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.github.tvbox.osc.util.webdav.WebDavFile;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cloud backup against the stand-in server's WebDAV: the server is set in the WebDAV settings
 * dialog, then tested, backed up, listed, restored and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class WebDavBackupTest {
    private Process server;

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    @Test
    public void backupListRestoreDelete() throws Exception {
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--quiet").start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String dav = line.substring(line.indexOf("http://")) + "/dav/";
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Hawk.init(activity).build();
        File db = activity.getDatabasePath("history.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "one".getBytes(StandardCharsets.UTF_8));

        CloudBackupDialog cloud = new CloudBackupDialog(activity, null);
        cloud.show();
        cloud.findViewById(R.id.itemSettings).performClick();
        WebDavSettingsDialog settings = (WebDavSettingsDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.etUrl)).setText(dav);
        ((EditText) settings.findViewById(R.id.etUser)).setText("tv");
        ((EditText) settings.findViewById(R.id.etPwd)).setText("box");
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(WebDavConfig.isConfigured());
        assertEquals("当前服务器：" + dav, cloud.serverInfoText.getText().toString());

        assertEquals("ok", run(cb -> BackupHelper.testConnection(dav, "tv", "box", cb)).result);
        assertEquals("ok", run(BackupHelper::backup).result);
        Files.write(db.toPath(), "two".getBytes(StandardCharsets.UTF_8));
        List<WebDavFile> backups = (List<WebDavFile>) run(BackupHelper::getBackups).value;
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).getName().endsWith(".zip"));
        assertEquals("ok", run(cb -> BackupHelper.restoreBackup(backups.get(0), cb)).result);
        assertEquals("one", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
        assertEquals("ok", run(cb -> BackupHelper.deleteBackup(backups.get(0), cb)).result);
        assertTrue(((List<?>) run(BackupHelper::getBackups).value).isEmpty());
    }

    /** Runs a BackupHelper call on its executor and waits for its callback. */
    static Recorder run(Consumer<BackupHelper.Callback> call) throws InterruptedException {
        Recorder recorder = new Recorder();
        BackupHelper.EXECUTOR.execute(() -> call.accept(recorder));
        long end = System.currentTimeMillis() + 10_000;
        while (recorder.result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    /** Keeps what a call delivered: "ok" and the value, or the error message. */
    static final class Recorder implements BackupHelper.Callback<Object> {
        volatile String result;
        volatile Object value;

        @Override
        public void onSuccess(Object value) {
            this.value = value;
            result = "ok";
        }

        @Override
        public void onError(String message) {
            result = message;
        }
    }
}
