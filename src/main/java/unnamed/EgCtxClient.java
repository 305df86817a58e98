/*
 * Runs a shell command through EgUtilities and caches its trimmed standard-output lines in static
 * fields shared by every instance. execute skips the run when the same command ran less than freq
 * milliseconds ago, unless forceToExec is set. It checks this once without locking and again
 * inside a lock on the static whoami string, so concurrent callers run the command once. getLines
 * returns a copy of the latest cached lines, which may come from another instance's command.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EgCtxClient {
    private static String whoami = new String("EgCtxClient");
    private static long lastRunTime = 0;
    private static String lastCommand = null;
    private static EgUtilities egutil = EgUtilities.createInstance();
    private static ArrayList allLines = new ArrayList();
    private String command = "";
    private boolean forceToExec = false;

    public EgCtxClient(String cmd) {
        this.command = cmd;
    }

    public EgCtxClient(String cmd, boolean forceToExec) {
        this.command = cmd;
        this.forceToExec = forceToExec;
    }

    public ArrayList getLines() {
        ArrayList result = null;
        try {
            // The copy lets callers iterate while another thread replaces allLines.
            result = (ArrayList)allLines.clone();
        } catch (Exception e) {
            result = new ArrayList();
        }
        return result;
    }

    public void execute() {
        // Default window is half of EgMainAgent.ctxProcsRefresh.
        execute(EgMainAgent.ctxProcsRefresh / 2);
    }

    public void execute(long freq) {
        long cTime = System.currentTimeMillis();
        if ((!forceToExec) && command.equals(lastCommand) && (cTime - lastRunTime < freq)) {
            return;
        }
        synchronized (whoami) {
            if ((!forceToExec) && command.equals(lastCommand) && (cTime - lastRunTime < freq)) {
                return;
            }
            ArrayList rtnBufs = new ArrayList();
            ArrayList runOutput = egutil.getExecOutputLines(command);
            lastCommand = command;
            // Fewer than two result lists counts as failure and empties the cache; lastRunTime is
            // left alone, so the next call runs the command again.
            if ((runOutput == null) || (runOutput.size() < (1 + 1))) {
                System.out.println("Failed to run" + command);
                allLines = rtnBufs;
                return;
            }

            ArrayList stdOutBuf = null;

            // Element 0 holds stdout; null lines are skipped and the rest are trimmed.
            ArrayList stdOutLines = (ArrayList)runOutput.get(0);
            if ((stdOutLines != null) && (stdOutLines.size() > 0)) {
                for (int i = 0, size = stdOutLines.size(); i < size; i++) {
                    String line = (String)stdOutLines.get(i);
                    if (line != null) {
                        rtnBufs.add(line.trim());
                    }
                }
            }
            allLines = rtnBufs;
            lastRunTime = System.currentTimeMillis();
        }
    }
    public static void main(String[] args) {
        EgCtxClient ctx = new EgCtxClient(args[0]);
        ctx.execute();
        ArrayList procBufs = ctx.getLines();
        System.out.println(procBufs);
    }
}
