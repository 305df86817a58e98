/*
 * Runs a command and keeps its trimmed output lines in static fields shared by all instances, so
 * calls within EgMainAgent.ctxProcsRefresh milliseconds reuse one result even if their commands
 * differ. execute refreshes the cache, and getLines returns a copy.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class CtxXcXAGPUs {

	private static String whoami = "CtxXcXAGPUs";
	private static long lastRunTime = 0;
	private static EgUtilities egutil = EgUtilities.createInstance();
	private static ArrayList allLines = new ArrayList();
	private String command = "";

	public CtxXcXAGPUs(String _command) {
		command = _command;
	}

	public ArrayList getLines() {
		try {
			// A shallow copy, so callers adding or removing entries do not touch the shared list.
			return((ArrayList)allLines.clone());
		} catch(Exception e) {
			return (new ArrayList());
		}
	}

	public void execute() {
		// Only run every so often.
		long now = System.currentTimeMillis();

		// Cheap check without the lock; the same test inside the lock stops a thread from
		// rerunning the command right after another thread refreshed it.
		if((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
			return;

		synchronized(whoami) {
			// Recheck, another thread beat us here?
			if((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
				return;

			ArrayList lines = new ArrayList();

			// Run the command.
			ArrayList outList = egutil.getExecOutputLines(command);
			// On failure the cache is emptied but lastRunTime is not moved, so the next call runs
			// the command again.
			if(outList == null || outList.size() < 2) {
				System.out.println("[CtxXcXAGPUs] Failed to run" + command);
				allLines = lines;
				return;
			}

			String line = "";
			ArrayList outputLines = null;

			// The exec result holds the output lines at index 0.
			outputLines = (ArrayList) outList.get(0);
			if(outputLines != null && outputLines.size() > 0) {
				int outLinesSize = outputLines.size();
				for(int i = 0 ; i < outLinesSize ; i++) {
					line = (String)outputLines.get(i);
					if(line == null)
						continue;
					lines.add(line.trim());
				}
			}

			// Global array is replaced at the last minute.
			allLines = lines;
			// Set only after a successful run, which starts the next refresh window.
			lastRunTime = System.currentTimeMillis();
		}
	}

	/**
	 * Runs the command given as the first argument once and prints its lines.
	 */
	public static void main(String[] args) {
		String cmd = args[0];
		CtxXcXAGPUs cmdTmp = new CtxXcXAGPUs(cmd);
		cmdTmp.execute();
		ArrayList out = cmdTmp.getLines();
		System.out.println(out);
	}
}
