package nordeto.external_data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs a configured bash command (a script path or a command line) with its arguments passed as
 * the positional parameters $1, $2 ..., so an argument is never read as shell syntax.
 */
public final class BashExecutor {

    private static final Logger logger = LoggerFactory.getLogger(BashExecutor.class);

    private BashExecutor() {}

    /**
     * Runs the command and waits for it; returns its standard output and error, or null when bash
     * could not be started or was interrupted.
     */
    public static String exec(String command, String... args) {
        String[] cmd = new String[args.length + 4];
        cmd[0] = "bash";
        cmd[1] = "-c";
        // The args reach the command through "$@", each as one word and never reparsed by the
        // shell. The command text itself is still parsed as shell syntax.
        cmd[2] = command + " \"$@\"";
        // bash -c takes the word after the command as $0, so the args start at $1.
        cmd[3] = "bash";
        System.arraycopy(args, 0, cmd, 4, args.length);
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Output is read to the end before waitFor. A full pipe would stall the process, and
            // waitFor would never return.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int exit = process.waitFor();
            // A non-zero exit is only logged; the output is still returned.
            if (exit != 0) {
                logger.warn("bash command " + command + " exited with " + exit + ": " + output);
            }
            return output;
        } catch (IOException e) {
            logger.warn("cannot run bash command " + command + ": " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
