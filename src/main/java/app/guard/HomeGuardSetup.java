/*
 * Drives one wireless ADB session to grant this app `WRITE_SECURE_SETTINGS`, the listed app ops,
 * notification-listener access and the enabled guard, or to undo those grants. `performSetup` is
 * the entry point: it allows only one run per process, connects, checks the shell environment,
 * then calls `authorize` or `revokeAuthorization`, and closes the connection in every case. Every
 * shell command goes through `execShell`, which adds an exit-code marker and a timeout. The
 * original value of each setting, and which settings were changed, is kept in an `AtomicFile` JSON
 * record. That record is written again after each change, so revoke can restore exactly what setup
 * touched.
 */
package app.guard;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AtomicFile;

import shell.CommandResult;

import com.github.tvbox.osc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.adb.AdbStream;

import callback.ValueCallback;

public final class HomeGuardSetup implements AutoCloseable {
    /**
     * A required op that cannot be read aborts the run. An optional op that cannot be read is
     * logged and left out.
     */
    public static final String[] REQUIRED_APP_OPS = { "GET_USAGE_STATS", "SYSTEM_ALERT_WINDOW" };
    public static final String[] OPTIONAL_APP_OPS = {
            "ACCESS_RESTRICTED_SETTINGS", "APP_AUTO_START", "APP_ASSOC_START", "AUTO_START", "ASSOC_START"
    };
    /**
     * This flag is held while `performSetup` runs. While it is set, `isAuthorized` only checks
     * whether the record file or its `.bak` exists, without parsing either.
     */
    public static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    public final Context context;
    public final TitleCleaner adb;
    public final AtomicFile file;
    public final int uid;
    public final long timeoutMillis;
    public ValueCallback log;
    public JSONObject state;

    public HomeGuardSetup(Context context) {
        this.context = context.getApplicationContext();
        this.adb = new TitleCleaner(context);
        this.timeoutMillis = 30000L;
        // Gives the Android user id, because uids come in ranges of 100000 per user. For example,
        // uid 1010123 gives user 10 and uid 10123 gives user 0.
        this.uid = android.os.Process.myUid() / 100000;
        this.file = new AtomicFile(new File(context.getNoBackupFilesDir(), "home_guard_authorization.json"));
    }

    /**
     * A valid record counts as authorized unless `revoke_pending` is set. With `revoke_pending`
     * set, the permission still being held means the revoke has not finished, so the result is
     * true. If the permission is gone, the revoke completed, so the record is deleted and false is
     * returned.
     */
    public static synchronized boolean isAuthorized(Context context) {
        AtomicFile atomicFile = new AtomicFile(
                new File(context.getNoBackupFilesDir(), "home_guard_authorization.json"));
        if (RUNNING.get()) {
            return atomicFile.getBaseFile().exists()
                    || new File(atomicFile.getBaseFile() + ".bak").exists();
        }
        try {
            JSONObject record = readAuthorization(atomicFile, context);
            if (!record.optBoolean("revoke_pending")
                    || HomeGuardHelper.hasSecureSettingsPermission(context)) {
                return true;
            }
            atomicFile.delete();
            return false;
        } catch (Exception ignored) {
            // An unreadable record still counts while its file exists.
            return atomicFile.getBaseFile().exists()
                    || new File(atomicFile.getBaseFile() + ".bak").exists();
        }
    }

    public void performSetup(int port, boolean revoke, ValueCallback callback)
            throws IOException, InterruptedException, NoSuchAlgorithmException,
            InvalidKeySpecException, JSONException {
        // A second concurrent caller closes its own ADB helper and fails with the busy message.
        if (!RUNNING.compareAndSet(false, true)) {
            adb.close();
            throw new IOException(context.getString(R.string.wireless_adb_busy));
        }
        log = callback;
        try {
            adb.throwIfCancelled();
            if (revoke) {
                state = readAuthorization(file, context);
                // Disable the guard, then wait until the sync account is gone.
                if (!HomeGuardHelper.setGuardEnabled(context, false)) {
                    throw new IOException(
                            context.getString(R.string.home_guard_configuration_persist_failed));
                }
                // Polls every 100 ms for up to 8000 ms until `sync_account` reports false, and
                // checks for cancellation around each sleep.
                long syncShutdownDeadline = SystemClock.elapsedRealtime() + 8000L;
                while (HomeGuardHelper.buildStatusJson(context).optBoolean("sync_account")
                        && SystemClock.elapsedRealtime() < syncShutdownDeadline) {
                    adb.throwIfCancelled();
                    Thread.sleep(100L);
                    adb.throwIfCancelled();
                }
                if (HomeGuardHelper.buildStatusJson(context).optBoolean("sync_account")) {
                    throw new IOException(context.getString(R.string.wireless_adb_restore_verification));
                }
                // `restoring` is persisted before any ADB command runs. A later `authorize` sees
                // this flag and refuses to run over an unfinished restore.
                state.put("restoring", true);
                saveState();
            }
            adb.connect(port, callback);
            verifyEnvironment();
            adb.throwIfCancelled();
            if (revoke) {
                revokeAuthorization();
            } else {
                authorize();
            }
            HomeGuardHelper.buildStatusJson(context);
        } finally {
            adb.close();
            RUNNING.set(false);
        }
    }

    public void authorize() throws IOException, InterruptedException, JSONException {
        JSONObject previousModes = new JSONObject();
        ArrayList<String> ops = new ArrayList<>(Arrays.asList(REQUIRED_APP_OPS));
        for (String op : OPTIONAL_APP_OPS) {
            // `ACCESS_RESTRICTED_SETTINGS` is only queried on API 33 and later.
            if (!"ACCESS_RESTRICTED_SETTINGS".equals(op) || Build.VERSION.SDK_INT >= 33) {
                ops.add(op);
            }
        }
        for (String op : ops) {
            // Ops outside `REQUIRED_APP_OPS` are read as optional. If one of them is unreadable it
            // returns null and is missing from `previousModes`.
            String mode = getAppOp(op, !Arrays.asList(REQUIRED_APP_OPS).contains(op));
            if (mode != null) {
                previousModes.put(op, mode);
            }
        }
        // Reuse an existing authorization record instead of overwriting it.
        if (!isAuthorized(context)) {
            // A new record saves the values in place before setup, so that revoke can put them
            // back. `getString` throws if any required op was not read.
            state = new JSONObject()
                    .put("version", 1)
                    .put("package", context.getPackageName())
                    .put("uid", android.os.Process.myUid())
                    .put("enabled", HomeGuardHelper.isEnabled(context))
                    .put("secure_settings", HomeGuardHelper.hasSecureSettingsPermission(context))
                    .put("notifications", HomeGuardHelper.isNotificationAccessGranted(context))
                    .put("accessibility", HomeGuardHelper.isAccessibilityEnabled(context))
                    .put("accessibility_enabled", getSecureSetting("accessibility_enabled"))
                    .put("ops", new JSONObject())
                    .put("changed", new JSONObject());
            for (String op : REQUIRED_APP_OPS) {
                state.getJSONObject("ops").put(op, previousModes.getString(op));
            }
        } else {
            state = readAuthorization(file, context);
            if (state.optBoolean("restoring")) {
                throw new IOException(context.getString(R.string.wireless_adb_restore_pending));
            }
        }
        // Ops seen for the first time are added, but existing entries keep the mode recorded
        // first, so a repeated setup never overwrites the original value.
        for (Iterator<String> iterator = previousModes.keys(); iterator.hasNext(); ) {
            String op = iterator.next();
            if (!state.getJSONObject("ops").has(op)) {
                state.getJSONObject("ops").put(op, previousModes.getString(op));
            }
        }
        saveState();
        log.append(context.getString(R.string.wireless_adb_authorizing));

        if (!HomeGuardHelper.hasSecureSettingsPermission(context)) {
            markChanged("secure_settings");
            runStep(R.string.wireless_adb_step_secure_settings,
                    "pm grant --user " + uid + " " + shellQuote(context.getPackageName())
                            + " android.permission.WRITE_SECURE_SETTINGS");
        }
        // Checked again after the grant. Setup stops here if the permission still did not take
        // effect.
        if (!HomeGuardHelper.hasSecureSettingsPermission(context)) {
            throw new IOException(context.getString(R.string.wireless_adb_secure_failed));
        }

        boolean appOpsVerified = true;
        for (Iterator<String> iterator = previousModes.keys(); iterator.hasNext(); ) {
            String op = iterator.next();
            // An op that was already `allow` is neither changed nor marked, so revoke leaves it
            // alone.
            if ("allow".equals(previousModes.getString(op))) {
                continue;
            }
            // The flag is saved to disk before the command runs. If the run is cut off
            // mid-command, revoke still restores this op.
            markChanged(op);
            boolean command = runStep("GET_USAGE_STATS".equals(op)
                            ? R.string.home_guard_usage_access
                            : "SYSTEM_ALERT_WINDOW".equals(op)
                                    ? R.string.home_guard_draw_over_apps
                                    : R.string.wireless_adb_step_allow_op,
                    "appops set --user " + uid + " " + shellQuote(context.getPackageName())
                            + " " + op + " allow");
            // A failed command, or a mode that reads back as something other than `allow`, clears
            // this flag. The run then ends as partial instead of aborting.
            appOpsVerified &= command && "allow".equals(
                    getAppOp(op, !Arrays.asList(REQUIRED_APP_OPS).contains(op)));
        }
        // `accessibility` is always marked, so revoke always rewrites the accessibility service
        // list from the recorded value.
        markChanged("accessibility");
        if (!HomeGuardHelper.setGuardEnabled(context, true)) {
            throw new IOException(
                    context.getString(R.string.home_guard_configuration_persist_failed));
        }
        if (!HomeGuardHelper.isNotificationAccessGranted(context)) {
            markChanged("notifications");
            // API 27 and later use the `cmd notification` listener command. Older releases edit
            // the secure-setting list directly.
            if (Build.VERSION.SDK_INT >= 27) {
                runStep(R.string.wireless_adb_step_notifications,
                        "cmd notification allow_listener "
                                + shellQuote(HomeGuardHelper.getListenerComponent(context)
                                        .flattenToString()) + " " + uid);
            } else {
                updateComponentList("enabled_notification_listeners",
                        HomeGuardHelper.getListenerComponent(context).flattenToString(), true);
            }
        }
        adb.throwIfCancelled();
        if (!HomeGuardHelper.setGuardEnabled(context, true)) {
            throw new IOException(
                    context.getString(R.string.home_guard_configuration_persist_failed));
        }

        log.append(context.getString(R.string.wireless_adb_verifying));
        // Polls status every 100 ms, for up to `timeoutMillis` (30 s), until `isReady` holds.
        long deadline = SystemClock.elapsedRealtime() + timeoutMillis;
        JSONObject status = HomeGuardHelper.buildStatusJson(context);
        while (!isReady(status) && SystemClock.elapsedRealtime() < deadline) {
            adb.throwIfCancelled();
            Thread.sleep(100L);
            adb.throwIfCancelled();
            status = HomeGuardHelper.buildStatusJson(context);
        }
        status = HomeGuardHelper.buildStatusJson(context);
        // The run reports done only when the ops were verified, the status is ready, and both
        // usage access and overlay are on. In every other case it reports partial.
        int outcome = appOpsVerified && isReady(status)
                && status.optBoolean("usage") && status.optBoolean("overlay")
                ? R.string.wireless_adb_done
                : R.string.wireless_adb_partial;
        log.append(context.getString(outcome));
        if (!status.optBoolean("notifications")) {
            log.append(context.getString(R.string.home_guard_step_notifications));
        }
        if (!status.optBoolean("sync_account")) {
            log.append(context.getString(R.string.home_guard_step_account));
        }
    }

    /**
     * Runs `appops get` and parses the mode from its output. If the mode cannot be parsed, the
     * error is rethrown for a required op, while for an optional op a message is logged and null
     * is returned.
     */
    public String getAppOp(String op, boolean optional)
            throws IOException, InterruptedException {
        String command = "appops get --user " + uid + " "
                + shellQuote(context.getPackageName()) + " " + op;
        CommandResult result = execShell(command);
        try {
            return readAppOpMode(op, result.getText());
        } catch (IOException e) {
            if (!optional) {
                throw e;
            }
            log.append(context.getString(R.string.wireless_adb_optional_op_unavailable, op));
            return null;
        }
    }

    public String getSecureSetting(String key) throws IOException, InterruptedException {
        String value = execShell("settings --user " + uid + " get secure " + key).getText();
        // `settings get` prints the text `null` for an unset key, and that is returned as an empty
        // string.
        return "null".equals(value) ? "" : value;
    }

    public void putSecureSetting(String key, String value)
            throws IOException, InterruptedException {
        execShell("settings --user " + uid + " put secure " + key + " " + shellQuote(value))
                .getText();
        // The value is read back after writing, and any mismatch counts as a failed write.
        if (!value.equals(getSecureSetting(key))) {
            throw new IOException("Setting write was not applied: " + key);
        }
    }

    /**
     * Checks for cancellation, sets `changed[key]` to true, and persists the record at once.
     */
    public void markChanged(String key) throws IOException, JSONException {
        adb.throwIfCancelled();
        state.getJSONObject("changed").put(key, true);
        saveState();
    }

    /**
     * Works like `runStep`, but turns a non-zero exit code into an exception.
     */
    public void runCommand(int messageRes, String command)
            throws IOException, InterruptedException {
        if (!runStep(messageRes, command)) {
            throw new IOException(context.getString(R.string.wireless_adb_restore_verification));
        }
    }

    /**
     * Undoes only what `changed` marks, restoring and verifying each recorded value. The order is
     * notification access, then app ops, then the accessibility list, then
     * `WRITE_SECURE_SETTINGS`. Any failure throws before the record is deleted, so the record
     * stays for another attempt.
     */
    public void revokeAuthorization() throws IOException, InterruptedException, JSONException {
        JSONObject changed = state.getJSONObject("changed");
        // Notification access is only taken away when setup granted it and it was not granted
        // before.
        if (changed.optBoolean("notifications") && !state.getBoolean("notifications")) {
            if (Build.VERSION.SDK_INT >= 27) {
                runCommand(R.string.wireless_adb_step_notifications,
                        "cmd notification disallow_listener "
                                + shellQuote(HomeGuardHelper.getListenerComponent(context)
                                        .flattenToString()) + " " + uid);
            }
            // This runs on every API level, including after the `cmd` call on 27 and later, so the
            // setting list is also cleaned.
            updateComponentList("enabled_notification_listeners",
                    HomeGuardHelper.getListenerComponent(context).flattenToString(), false);
            if (HomeGuardHelper.isNotificationAccessGranted(context)) {
                throw new IOException(context.getString(R.string.wireless_adb_restore_verification));
            }
        }
        for (Iterator<String> iterator = state.getJSONObject("ops").keys(); iterator.hasNext(); ) {
            String op = iterator.next();
            if (!changed.optBoolean(op)) {
                continue;
            }
            String mode = state.getJSONObject("ops").getString(op);
            runCommand(R.string.wireless_adb_restore_settings,
                    "appops set --user " + uid + " " + shellQuote(context.getPackageName())
                            + " " + op + " " + mode);
            if (!mode.equals(getAppOp(op, false))) {
                throw new IOException(context.getString(R.string.wireless_adb_restore_verification));
            }
        }
        // The service entry is kept or added if accessibility was originally enabled, and removed
        // otherwise.
        updateComponentList("enabled_accessibility_services",
                HomeGuardHelper.getServiceComponent(context).flattenToString(),
                state.getBoolean("accessibility"));
        String current = getSecureSetting("enabled_accessibility_services");
        // If the service list is now empty and the recorded `accessibility_enabled` was `0`,
        // accessibility is switched off again.
        if (current.isEmpty() && "0".equals(state.getString("accessibility_enabled"))) {
            putSecureSetting("accessibility_enabled", "0");
        }
        if (changed.optBoolean("secure_settings") && !state.getBoolean("secure_settings")) {
            if (HomeGuardHelper.hasSecureSettingsPermission(context)) {
                // Saved before the revoke command so that `isAuthorized` can finish the cleanup by
                // deleting the record once the permission is gone.
                state.put("revoke_pending", true);
                saveState();
                try {
                    runCommand(R.string.wireless_adb_step_secure_settings,
                            "pm revoke --user " + uid + " " + shellQuote(context.getPackageName())
                                    + " android.permission.WRITE_SECURE_SETTINGS");
                } catch (Exception e) {
                    // A failed command is ignored once the permission is gone.
                    if (HomeGuardHelper.hasSecureSettingsPermission(context)) {
                        throw e;
                    }
                }
                if (HomeGuardHelper.hasSecureSettingsPermission(context)) {
                    throw new IOException(
                            context.getString(R.string.wireless_adb_restore_verification));
                }
            }
        }
        // Reached only after every restore step has passed its check.
        file.delete();
        log.append(context.getString(R.string.wireless_adb_revoked));
    }

    /**
     * Ready means the service is running, secure settings are granted, and either the notification
     * listener is bound or the sync account exists with master sync on. A missing `sync_recovery`
     * counts as sync on. For example, `running`, `secure_settings` and `sync_account` all true
     * with no `sync_recovery` gives true.
     */
    public static boolean isReady(JSONObject status) {
        JSONObject recovery = status.optJSONObject("sync_recovery");
        return status.optBoolean("running")
                && status.optBoolean("secure_settings")
                && (status.optBoolean("notification_bound")
                        || (status.optBoolean("sync_account")
                        && (recovery == null || recovery.optBoolean("master_sync", true))));
    }

    public void saveState() throws IOException {
        // Locks the class, the same lock that the static synchronized `isAuthorized` and
        // `readAuthorization` hold. `failWrite` drops the partial write, so the previous record
        // survives a failed save.
        synchronized (HomeGuardSetup.class) {
            FileOutputStream output = null;
            try {
                output = file.startWrite();
                output.write(state.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                file.finishWrite(output);
            } catch (Exception e) {
                file.failWrite(output);
                throw e;
            }
        }
    }

    /**
     * The record must have version 1, this process's uid and this package name. Each following
     * getter throws `JSONException` if its field is missing or has the wrong type. Each op must be
     * a known op name with one of the listed mode words.
     */
    public static synchronized JSONObject readAuthorization(AtomicFile file, Context context)
            throws IOException, JSONException {
        JSONObject record = new JSONObject(new String(file.readFully(), StandardCharsets.UTF_8));
        if (record.getInt("version") != 1
                || record.getInt("uid") != android.os.Process.myUid()
                || !context.getPackageName().equals(record.getString("package"))) {
            throw new IOException(context.getString(R.string.home_guard_authorization_invalid));
        }
        record.getBoolean("secure_settings");
        record.getBoolean("notifications");
        record.getBoolean("accessibility");
        record.getString("accessibility_enabled");
        record.getJSONObject("changed");
        JSONObject ops = record.getJSONObject("ops");
        for (String op : REQUIRED_APP_OPS) {
            ops.getString(op);
        }
        for (Iterator<String> iterator = ops.keys(); iterator.hasNext(); ) {
            String op = iterator.next();
            if (!(Arrays.asList(REQUIRED_APP_OPS).contains(op)
                    || Arrays.asList(OPTIONAL_APP_OPS).contains(op))
                    || !ops.getString(op).matches("allow|ignore|deny|default|foreground|errored")) {
                throw new IOException(context.getString(R.string.home_guard_authorization_invalid));
            }
        }
        return record;
    }

    /**
     * Edits a colon-separated component list, comparing entries as `ComponentName` values. For
     * example, with `a/.X:b/.Y` and target `b/.Y`, disabling writes `a/.X`, while enabling finds
     * the target already present and writes nothing.
     */
    public void updateComponentList(String key, String component, boolean shouldEnable)
            throws IOException, InterruptedException {
        String current = getSecureSetting(key);
        ComponentName target = ComponentName.unflattenFromString(component);
        ArrayList<String> components = new ArrayList<>();
        boolean exists = false;
        if (!current.isEmpty()) {
            // The `-1` limit keeps empty entries. Those entries parse to null and never match the
            // target, so they are kept.
            for (String item : current.split(":", -1)) {
                ComponentName parsed = ComponentName.unflattenFromString(item);
                boolean sameComponent = target.equals(parsed);
                exists |= sameComponent;
                if (shouldEnable || !sameComponent) {
                    components.add(item);
                }
            }
        }
        if (shouldEnable && !exists) {
            components.add(component);
        }
        String updated = TextUtils.join(":", components);
        // Unchanged lists are not written, which avoids an extra `putSecureSetting` and its
        // read-back.
        if (!current.equals(updated)) {
            putSecureSetting(key, updated);
        }
    }

    /**
     * The shell uid must be 2000 or 0. The reported SDK must equal this build's `SDK_INT`, and the
     * current foreground user must equal `uid`.
     */
    public void verifyEnvironment() throws IOException, InterruptedException {
        String rawUid = execShell("id -u").getText();
        if (!"2000".equals(rawUid) && !"0".equals(rawUid)) {
            throw new IOException(context.getString(R.string.wireless_adb_environment_unverified));
        }
        String sdk = execShell("getprop ro.build.version.sdk").getText();
        String userId = null;
        CommandResult currentUserResult = execShell("am get-current-user");
        if (currentUserResult.exitCode == 0 && currentUserResult.output.matches("[0-9]+")) {
            userId = currentUserResult.output;
        } else {
            // Fall back to dumpsys when get-current-user gives no usable answer.
            log.append(context.getString(R.string.wireless_adb_current_user_fallback));
            CommandResult dumpResult = execShell(
                    "dumpsys activity | grep -E 'mCurrentUser|mStartedUserArray'");
            if (dumpResult.exitCode == 0) {
                // Matches lines such as `mCurrentUser=10` or `mCurrentUserId = 0`. If there is
                // none, it falls back to a `mStartedUserArray` that holds exactly one user, such
                // as `[0]`.
                Matcher current = Pattern.compile("(?m)^\\s*mCurrentUser(?:Id)?\\s*=\\s*([0-9]+)\\b")
                        .matcher(dumpResult.output);
                if (current.find()) {
                    userId = current.group(1);
                } else {
                    Matcher started = Pattern.compile("(?m)^\\s*mStartedUserArray:\\s*"
                            + "\\[\\s*([0-9]+)\\s*\\]\\s*$").matcher(dumpResult.output);
                    if (started.find()) {
                        userId = started.group(1);
                    }
                }
            }
            if (userId == null) {
                throw new IOException(
                        context.getString(R.string.wireless_adb_environment_unverified));
            }
        }
        if (!String.valueOf(Build.VERSION.SDK_INT).equals(sdk)
                || !String.valueOf(uid).equals(userId)) {
            throw new IOException(context.getString(R.string.wireless_adb_environment_unverified));
        }
    }

    public CommandResult execShell(String command) throws IOException, InterruptedException {
        log.append("$ " + command);
        adb.throwIfCancelled();
        if (adb.connection == null) {
            throw new IOException("ADB is not connected");
        }
        // The exit code is printed after a random marker so it can be split from the output.
        String marker = "__TV_GUARD_" + UUID.randomUUID().toString().replace("-", "") + "__";
        // For example, `id -u` becomes `id -u; __tv_guard_rc=$?; printf '\n<marker>%s\n'
        // "$__tv_guard_rc"`, so the output ends with a newline, the marker and the exit code, and
        // `parseResult` splits on that.
        String wrapped = command + "; __tv_guard_rc=$?; printf '\\n" + marker
                + "%s\\n' \"$__tv_guard_rc\"";
        // `adb.abort` is scheduled to fire after `commandTimeoutMs`, and the `finally` block
        // cancels it once the stream ends either way.
        Runnable timeoutTask = adb::abort;
        Future<?> timeout = adb.scheduler.schedule(timeoutTask, adb.commandTimeoutMs,
                TimeUnit.MILLISECONDS);
        CommandResult result;
        try (AdbStream stream = adb.connection.open("shell:" + wrapped)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk;
            while ((chunk = stream.read()) != null) {
                adb.throwIfCancelled();
                // Output is capped at 65536 bytes in total, counting each chunk before it is
                // appended.
                if (output.size() + chunk.length > 65536) {
                    throw new IOException("ADB output exceeds 64 KiB");
                }
                output.write(chunk);
            }
            adb.throwIfCancelled();
            result = TitleCleaner.parseResult(output.toString("UTF-8"), marker);
        } catch (Exception e) {
            // If the session was cancelled, `throwIfCancelled` reports that before the original
            // stream error is rethrown.
            adb.throwIfCancelled();
            throw e;
        } finally {
            timeout.cancel(false);
        }
        log.append("exit=" + result.exitCode
                + (result.output.isEmpty() ? "" : "\n" + result.output));
        return result;
    }

    /**
     * Logs the step as ok or failed and returns whether the exit code was 0, without throwing.
     */
    public boolean runStep(int titleRes, String command) throws IOException, InterruptedException {
        CommandResult result = execShell(command);
        log.append(context.getString(titleRes) + ": "
                + context.getString(result.exitCode == 0
                        ? R.string.wireless_adb_step_ok : R.string.wireless_adb_step_failed));
        return result.exitCode == 0;
    }

    @Override
    public void close() {
        adb.close();
    }

    /**
     * For example, `GET_USAGE_STATS: allow; time=...` yields `allow`. Output containing `No
     * operations` means the op was never set, so it is read as `default`.
     */
    public static String readAppOpMode(String op, String output) throws IOException {
        // Accepts the operation's name or a numeric operation id.
        Pattern pattern = Pattern.compile("(?:" + Pattern.quote(op)
                + "|[0-9]+):\\s*(allow|ignore|deny|default|foreground|errored)\\b");
        Matcher matcher = pattern.matcher(output);
        if (matcher.find()) {
            return matcher.group(1);
        }
        if (output.contains("No operations")) {
            return "default";
        }
        throw new IOException("Cannot read original AppOp " + op + ": " + output);
    }

    public static String shellQuote(String value) {
        // Wraps the value in single quotes and replaces each inner quote with a sequence that
        // closes the quote, adds an escaped quote and reopens it, so `a'b` becomes `'a'\''b'`.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
