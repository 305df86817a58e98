/*
 * Runs a shell command line and collects its output. getCommandOutputLines first finds sh by
 * running which through EgUtilities.getExecOutputLines, then launches that shell with -c and the
 * given text. getBufferedStream supplies the process streams, and getData reads each one to its
 * end. Standard output is read completely before standard error is read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class RunCmd {
	/**
	 * Used in this class only for the which lookups.
	 */
	public EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Returns a two-element list: stdout lines, then stderr lines, each trimmed. Returns an empty
	 * list when no sh path is found, and null if the retry after an empty lookup gives too
	 * few results.
	 */
	public ArrayList getCommandOutputLines(String cmds) {
		Process process = null;
		BufferedReader[] outAndErrStrms = null;
		ArrayList outLines_al = new ArrayList();
		String[] cmd1 = { "which", " sh" };
		ArrayList whichResults = egutil.getExecOutputLines(cmd1);
		// A lookup result with fewer than two entries counts as failed, and a second which call is
		// tried before giving up.
		if (whichResults == null || whichResults.size() < 2) {
			String[] cmd2 = { "which", "sh" };
			whichResults = egutil.getExecOutputLines(cmd2);
		}
		if (whichResults == null || whichResults.size() < 2) {
			return new ArrayList();
		}
		ArrayList whichResultsStdOut = (ArrayList) whichResults.get(0);
		if (whichResultsStdOut == null || whichResultsStdOut.size() < 1) {
			String[] cmd2 = { "which", "sh" };
			whichResults = egutil.getExecOutputLines(cmd2);
			if (whichResults == null || whichResults.size() < 2) {
				return null;
			}
			whichResultsStdOut = (ArrayList) whichResults.get(0);
		}
		if (whichResultsStdOut == null || whichResultsStdOut.size() < 1) {
			return new ArrayList();
		}
		String[] commands = new String[3];
		// The first line of which's standard output, trimmed, is taken as the shell path.
		commands[0] = whichResultsStdOut.get(0).toString().trim();
		commands[1] = "-c";
		commands[2] = cmds;
		System.out.println("[RunCmd] [getCommandOutputLines] commands ==>"
				+ whichResultsStdOut.get(0) + " -c " + cmds);
		try {
			process = Runtime.getRuntime().exec(commands);
			outAndErrStrms = getBufferedStream(process);
		} catch (Exception ee) {
			ee.printStackTrace();
			// If the launch fails, both readers stay null, so getData returns null for each and
			// the result is a two-element list of nulls rather than an exception.
			outAndErrStrms = new BufferedReader[2];
		}
		ArrayList outLines = null;
		outLines = getData(outAndErrStrms[0]);
		ArrayList errLines = getData(outAndErrStrms[1]);
		ArrayList lstOfOutAndErr = new ArrayList();
		lstOfOutAndErr.add(outLines);
		lstOfOutAndErr.add(errLines);
		// Each reader is closed inside its own guard, so a failure closing standard output still
		// lets standard error be closed.
		try {
			if (outAndErrStrms[0] != null)
				outAndErrStrms[0].close();
		} catch (Exception exp) {
		} finally {
			try {
				if (outAndErrStrms[1] != null) {
					outAndErrStrms[1].close();
				}
			} catch (Exception e) {
			}
		}
		return lstOfOutAndErr;
	}

	/**
	 * Reads lines until end of stream, trimming each one; an I/O error stops reading and returns
	 * the lines collected so far.
	 */
	public ArrayList getData(BufferedReader outAndErrReader) {
		if (outAndErrReader == null)
			return null;
		ArrayList outLines_al = new ArrayList();
		String outLine2 = null;
		try {
			while ((outAndErrReader != null)
					&& ((outLine2 = outAndErrReader.readLine()) != null)) {
				outLines_al.add(outLine2.toString().trim());
			}
		} catch (Exception exp) {
			System.out.println("[runCmd] getData " + exp);
		}
		return outLines_al;
	}

	/**
	 * Index 0 wraps standard output and index 1 wraps standard error, the order
	 * getCommandOutputLines relies on.
	 */
	public BufferedReader[] getBufferedStream(Process process) {
		BufferedReader[] outAndErrStrms = new BufferedReader[2];
		if (process == null)
			return null;
		try {
			outAndErrStrms[0] = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			outAndErrStrms[1] = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
		} catch (Exception e) {
			System.out.println("[runCmd] BufferedStream Error ==>" + e);
		}
		return outAndErrStrms;
	}

	public static void main(String args[]) throws Exception {

		RunCmd cmd = new RunCmd();
		ArrayList output = null;
		output = cmd.getCommandOutputLines("ps -ef -o pmem,pid,args ");
		Vector vec = new Vector((ArrayList) output.get(0));
		// Only the standard output lines, the first list in the result, are sorted and printed.
		Collections.sort(vec);
		System.out.println("output for cmd is ===> " + vec);
	}

}
