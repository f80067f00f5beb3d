package shell;

import java.io.IOException;

/**
 * Exit code and output of one ADB shell command.
 */
public final class CommandResult {
    public final int exitCode;
    public final String output;

    public CommandResult(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /** The output of a command that succeeded; a failed one throws. */
    public String getText() throws IOException {
        if (exitCode != 0) throw new IOException("Command failed (exit " + exitCode + "): " + output);
        return output;
    }
}
