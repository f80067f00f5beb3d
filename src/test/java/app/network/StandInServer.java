package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Runs the stand-in server (stubs/server/server.py) on a free localhost port for one test. */
public final class StandInServer implements AutoCloseable {
    public final String base;
    private final Process process;

    public StandInServer() throws IOException {
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--quiet",
                "--data", "stubs/server/data").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("stand-in server did not start: " + line);
        }
        base = line.substring("listening on ".length()).trim();
    }

    @Override
    public void close() {
        process.destroy();
        // waits for the exit, so a request made after close finds the server gone
        try {
            process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
