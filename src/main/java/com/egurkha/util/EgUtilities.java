package com.egurkha.util;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands for the tests and hands back what they print.
 *
 * The getExecOutputLines family returns a list of two lists: index 0 holds the standard output
 * lines and index 1 the standard error lines. When the command cannot be started at all (no such
 * program, no permission) null is returned, which callers treat as "the command did not run".
 * A command that runs but fails shows its messages in the error list.
 *
 * Timeouts are in seconds; 0 or less waits for the command however long it takes. A command that
 * outlasts its timeout is killed, and the lines it printed until then are returned.
 */
public class EgUtilities
{
	/**
	 * TRUE reads the output of commands as UTF-8 where the caller names no encoding.
	 */
	public static boolean useUTF8 = false;

	/**
	 * TRUE runs the signed copies of the PowerShell scripts; set by the agent from its tester
	 * configuration.
	 */
	public static boolean isPSSignedScriptEnabled = false;

	/**
	 * Timeout in seconds for the calls that take none; 0 waits without limit.
	 */
	private int timeout = 0;

	private boolean debug = false;

	/**
	 * Time given to the stream readers after a killed process, in ms.
	 */
	private static final long READER_WAIT_AFTER_KILL = 2000;

	private EgUtilities()
	{
	}

	public static EgUtilities createInstance()
	{
		return new EgUtilities();
	}

	/**
	 * debug TRUE prints each command run and the size of its output.
	 */
	public static EgUtilities createInstance(boolean debug)
	{
		EgUtilities egu = new EgUtilities();
		egu.debug = debug;
		return egu;
	}

	/**
	 * Sets the timeout, in seconds, of the calls that take none.
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * The operating system name as Java reports it, for example "Linux", "AIX" or "Windows Server
	 * 2019".
	 */
	public static String getOSName()
	{
		String os = System.getProperty("os.name");
		if (os == null)
			os = "";
		return os;
	}

	/**
	 * The language abbreviation of the Windows host (for example "ENU" or "CHS"); "" where the host
	 * has none to give.
	 */
	public String getOSLanguage()
	{
		String lang = WindowsHost.getOSLanguage();
		if (lang == null)
			lang = "";
		return lang;
	}

	private static boolean isWindows()
	{
		return getOSName().toLowerCase().startsWith("windows");
	}

	// ------------------------------------------------------------------------------------------
	// Running commands
	// ------------------------------------------------------------------------------------------

	public ArrayList getExecOutputLines(String command)
	{
		return execute(command, null, null, timeout, null, null, debug);
	}

	/**
	 * encoding names the charset the command writes in, for example "UTF-16" or "Cp1251".
	 */
	public ArrayList getExecOutputLines(String command, String encoding)
	{
		return execute(command, null, null, timeout, null, encoding, debug);
	}

	public ArrayList getExecOutputLines(String[] command)
	{
		return execute(null, command, null, timeout, null, null, debug);
	}

	/**
	 * envp holds "NAME=value" entries that are set for the command on top of the agent's own
	 * environment, for example a password the command reads from there.
	 */
	public ArrayList getExecOutputLines(String[] command, String[] envp)
	{
		return execute(null, command, mergeEnvironment(envp), timeout, null, null, debug);
	}

	/**
	 * procName is the name the command is known by in the messages about a timeout (it may be null).
	 */
	public ArrayList getExecOutputLines(String command, long timeout, String procName)
	{
		return execute(command, null, null, timeout, procName, null, debug);
	}

	public ArrayList getExecOutputLines(String command, long timeout, String procName, String encoding)
	{
		return execute(command, null, null, timeout, procName, encoding, debug);
	}

	public ArrayList getExecOutputLines(String command, long timeout, String procName, boolean debug)
	{
		return execute(command, null, null, timeout, procName, null, debug || this.debug);
	}

	public ArrayList getExecOutputLinesForUnix(String command)
	{
		return execute(command, null, null, timeout, null, null, debug);
	}

	/**
	 * envp holds "NAME=value" entries that are set for the command on top of the agent's own
	 * environment, for example a LD_LIBRARY_PATH the command needs.
	 */
	public ArrayList getExecOutputLinesForUnix(String command, String[] envp)
	{
		return execute(command, null, mergeEnvironment(envp), timeout, null, null, debug);
	}

	/**
	 * Runs a PowerShell command or script (with its arguments) through powershell.
	 */
	public ArrayList getExecOutputLinesForPSCommand(String psCommand)
	{
		return execute(null, new String[] {"powershell", "-NonInteractive", "-Command", psCommand}, null, timeout, "powershell", null, debug);
	}

	/**
	 * Runs a PowerShell command in the console file consolePath (for example an Exchange
	 * exshell.psc1); a null, empty or "none" console runs the command in a plain shell.
	 */
	public ArrayList getExecOutputLinesForPSCommand(String consolePath, String psCommand)
	{
		String[] cmd = null;
		if (consolePath == null || consolePath.trim().length() == 0 || consolePath.equalsIgnoreCase("none"))
			cmd = new String[] {"powershell", "-NonInteractive", "-Command", psCommand};
		else
			cmd = new String[] {"powershell", "-NonInteractive", "-PSConsoleFile", consolePath, "-Command", psCommand};
		return execute(null, cmd, null, timeout, "powershell", null, debug);
	}

	/**
	 * Runs a PowerShell command, killing it after timeout seconds; procName names it in the
	 * messages.
	 */
	public ArrayList getExecOutputLinesForPSCommand(String psCommand, String procName, long timeout)
	{
		return execute(null, new String[] {"powershell", "-NonInteractive", "-Command", psCommand}, null, timeout, procName, null, debug);
	}

	/**
	 * Runs a complete command line that starts PowerShell itself (for example "powershell.exe
	 * \"script.ps1\" args" or an eGRunAS line) and waits for it to end.
	 */
	public ArrayList getSyncExecOutputLinesForPSCommand(String commandLine)
	{
		return execute(commandLine, null, null, timeout, "powershell", null, debug);
	}

	/**
	 * Runs a command line that starts with eGRunAS (the command runs under the account named in
	 * the line).
	 */
	public ArrayList getExecOutputLinesFromeGRunas(String commandLine)
	{
		return execute(commandLine, null, null, timeout, "eGRunAS", null, debug);
	}

	/**
	 * Runs the command through the 32-bit command interpreter of a 64-bit Windows; where there is
	 * none, the command is run as it is.
	 */
	public ArrayList getExecOutputLinesFor32BitCmd(String command)
	{
		if (isWindows()) {
			File cmd32 = new File(getSystemRoot(), "SysWOW64\\cmd.exe");
			if (cmd32.exists())
				return execute(null, new String[] {cmd32.getAbsolutePath(), "/c", command}, null, timeout, "cmd", null, debug);
		}
		return execute(command, null, null, timeout, null, null, debug);
	}

	/**
	 * Runs a PowerShell command in the 32-bit PowerShell of a 64-bit Windows. launcher, when given,
	 * is the command line that starts it (for example a program that runs it in a user's session);
	 * consolePath is a console file as for getExecOutputLinesForPSCommand.
	 */
	public ArrayList getExecOutputLinesFor32BitPSCommand(String consolePath, String psCommand, String launcher)
	{
		String ps = "powershell";
		if (isWindows()) {
			File ps32 = new File(getSystemRoot(), "SysWOW64\\WindowsPowerShell\\v1.0\\powershell.exe");
			if (ps32.exists())
				ps = "\"" + ps32.getAbsolutePath() + "\"";
		}
		StringBuffer cmd = new StringBuffer();
		if (launcher != null && launcher.trim().length() > 0 && !launcher.equalsIgnoreCase("none"))
			cmd.append(launcher).append(" ");
		cmd.append(ps).append(" -NonInteractive");
		if (consolePath != null && consolePath.trim().length() > 0 && !consolePath.equalsIgnoreCase("none"))
			cmd.append(" -PSConsoleFile \"").append(consolePath).append("\"");
		cmd.append(" -Command ").append(psCommand);
		return execute(cmd.toString(), null, null, timeout, "powershell", null, debug);
	}

	private static String getSystemRoot()
	{
		String root = System.getenv("SystemRoot");
		if (root == null || root.length() == 0)
			root = "C:\\Windows";
		return root;
	}

	/**
	 * The lines a command prints: its standard output, or [output lines, error lines] when
	 * getErrorStream is TRUE. useShell runs the command through the shell (needed for pipes and
	 * redirections; a command with a pipe always goes through it). null when the command could
	 * not be run.
	 */
	public ArrayList getCommandOutputLines(String command, boolean useShell, boolean getErrorStream)
	{
		ArrayList result = null;
		if (command == null)
			return null;
		if (command.indexOf("|") <= 0 && useShell == false) {
			result = execute(command, null, null, timeout, null, null, debug);
		} else {
			String[] cmd = null;
			if (isWindows())
				cmd = new String[] {"cmd.exe", "/c", command};
			else
				cmd = new String[] {getShell(), "-c", command};
			result = execute(null, cmd, null, timeout, null, null, debug);
		}
		if (result == null || result.size() < 2)
			return null;
		if (getErrorStream)
			return result;
		return (ArrayList) result.get(0);
	}

	public ArrayList getCommandOutputLines(String command, boolean useShell)
	{
		return getCommandOutputLines(command, useShell, false);
	}

	public ArrayList getCommandOutputLines(String command)
	{
		return getCommandOutputLines(command, false, false);
	}

	private static String getShell()
	{
		if (new File("/bin/sh").exists())
			return "/bin/sh";
		return "sh";
	}

	/**
	 * Runs a helper program that takes its input as one serialized object on its standard input
	 * (the Vector of arguments) and writes its answer as serialized objects on its standard output.
	 * Returns [objects read, error lines], or null when the program could not be run.
	 */
	public ArrayList getExecOutputObject(String command, Vector args)
	{
		Process proc = null;
		try {
			if (debug)
				System.out.println("[EgUtilities] Executing " + command);
			proc = Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			System.out.println("[EgUtilities] Could not run " + command + " : " + e.getMessage());
			return null;
		}
		EgStreamReaderThread errReader = new EgStreamReaderThread(proc.getErrorStream());
		errReader.start();
		ArrayList objects = new ArrayList();
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			oos = new ObjectOutputStream(proc.getOutputStream());
			oos.writeObject(args);
			oos.flush();
			oos.close();
			oos = null;
			ois = new ObjectInputStream(proc.getInputStream());
			while (true) {
				Object o = ois.readObject();
				objects.add(o);
			}
		} catch (java.io.EOFException eof) {
			// end of the answer
		} catch (Exception e) {
			System.out.println("[EgUtilities] Error reading the answer of " + command + " : " + e);
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
		}
		try {
			proc.waitFor();
		} catch (InterruptedException e) {
			proc.destroy();
		}
		ArrayList result = new ArrayList();
		result.add(objects);
		result.add(errReader.getData(READER_WAIT_AFTER_KILL));
		return result;
	}

	/**
	 * Adds the given "NAME=value" entries to the agent's environment and returns the whole set in
	 * the form Runtime.exec takes.
	 */
	public static String[] mergeEnvironment(String[] envp)
	{
		if (envp == null)
			return null;
		Hashtable env = new Hashtable(System.getenv());
		for (int i = 0; i < envp.length; i++) {
			if (envp[i] == null)
				continue;
			int eq = envp[i].indexOf('=');
			if (eq <= 0)
				continue;
			env.put(envp[i].substring(0, eq), envp[i].substring(eq + 1));
		}
		String[] all = new String[env.size()];
		int i = 0;
		for (Iterator it = env.entrySet().iterator(); it.hasNext();) {
			Map.Entry en = (Map.Entry) it.next();
			all[i++] = en.getKey() + "=" + en.getValue();
		}
		return all;
	}

	/**
	 * Runs either the command line (split on white space, as Runtime.exec does) or the argument
	 * array, and gathers [output lines, error lines].
	 */
	private ArrayList execute(String commandLine, String[] commandArray, String[] envp, long timeoutSecs, String procName, String encoding, boolean debug)
	{
		String shown = commandLine;
		if (shown == null && commandArray != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < commandArray.length; i++) {
				if (i > 0)
					sb.append(" ");
				sb.append(commandArray[i]);
			}
			shown = sb.toString();
		}
		if (encoding == null || encoding.length() == 0) {
			if (useUTF8)
				encoding = "UTF-8";
			else
				encoding = null;
		}
		// A Windows command (cmd.exe, cscript.exe) on a machine that is not Windows: the Windows
		// host answers it.
		if (!isWindows() && shown != null) {
			String lower = shown.trim().toLowerCase();
			if (lower.startsWith("cmd.exe") || lower.startsWith("cscript.exe"))
				return WindowsHost.run(shown);
		}
		Process proc = null;
		try {
			if (debug)
				System.out.println("[EgUtilities] Executing " + shown);
			if (commandLine != null)
				proc = Runtime.getRuntime().exec(commandLine, envp);
			else
				proc = Runtime.getRuntime().exec(commandArray, envp);
		} catch (Exception e) {
			System.out.println("[EgUtilities] Could not run " + shown + " : " + e.getMessage());
			return null;
		}
		// Nothing is written to the command; closing its input keeps programs that read it (such
		// as powershell) from waiting.
		try {
			OutputStream os = proc.getOutputStream();
			os.close();
		} catch (Exception e) {
		}
		EgStreamReaderThread outReader = new EgStreamReaderThread(proc.getInputStream(), encoding);
		EgStreamReaderThread errReader = new EgStreamReaderThread(proc.getErrorStream(), encoding);
		outReader.start();
		errReader.start();

		boolean finished = true;
		try {
			if (timeoutSecs > 0) {
				finished = proc.waitFor(timeoutSecs, TimeUnit.SECONDS);
			} else {
				proc.waitFor();
			}
		} catch (InterruptedException e) {
			finished = false;
		}
		if (!finished) {
			System.out.println("[EgUtilities] " + (procName != null ? procName : shown) + " did not finish within " + timeoutSecs + " seconds and is killed");
			killTree(proc);
		}
		ArrayList out = outReader.getData(READER_WAIT_AFTER_KILL);
		ArrayList err = errReader.getData(READER_WAIT_AFTER_KILL);
		if (debug)
			System.out.println("[EgUtilities] " + shown + " gave " + out.size() + " output lines and " + err.size() + " error lines");
		ArrayList result = new ArrayList();
		result.add(out);
		result.add(err);
		return result;
	}

	private static void killTree(Process proc)
	{
		try {
			ProcessHandle ph = proc.toHandle();
			ph.descendants().forEach(d -> d.destroyForcibly());
			ph.destroyForcibly();
		} catch (Exception e) {
			proc.destroyForcibly();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Processes
	// ------------------------------------------------------------------------------------------

	/**
	 * Ids (as strings) of the running processes whose command line is one of the given command
	 * lines; a pattern holding '*' is matched as a wildcard pattern, without case.
	 */
	public ArrayList getPid(ArrayList commandLines)
	{
		ArrayList pids = new ArrayList();
		if (commandLines == null || commandLines.size() == 0)
			return pids;
		ArrayList patterns = new ArrayList();
		for (int i = 0; i < commandLines.size(); i++) {
			Object o = commandLines.get(i);
			if (o != null)
				patterns.add(collapseSpaces(o.toString()));
		}
		long self = ProcessHandle.current().pid();
		Iterator it = ProcessHandle.allProcesses().iterator();
		while (it.hasNext()) {
			ProcessHandle ph = (ProcessHandle) it.next();
			if (ph.pid() == self)
				continue;
			Optional cl = ph.info().commandLine();
			if (!cl.isPresent())
				continue;
			String cmdLine = collapseSpaces((String) cl.get());
			for (int j = 0; j < patterns.size(); j++) {
				String p = (String) patterns.get(j);
				if (p.length() == 0)
					continue;
				boolean match = false;
				if (p.indexOf('*') >= 0)
					match = isMatch(cmdLine, p, false);
				else
					match = cmdLine.equalsIgnoreCase(p) || cmdLine.toLowerCase().indexOf(p.toLowerCase()) >= 0;
				if (match) {
					pids.add(Long.toString(ph.pid()));
					break;
				}
			}
		}
		return pids;
	}

	private static String collapseSpaces(String s)
	{
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(s.replace('"', ' '));
		while (st.hasMoreTokens()) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(st.nextToken());
		}
		return sb.toString();
	}

	/**
	 * Kills each process of the list of ids (strings); empty and unknown ids are skipped.
	 */
	public void killProcesses(ArrayList pids)
	{
		if (pids == null)
			return;
		for (int i = 0; i < pids.size(); i++) {
			Object o = pids.get(i);
			if (o == null)
				continue;
			String pid = o.toString().trim();
			if (pid.length() == 0)
				continue;
			try {
				Optional ph = ProcessHandle.of(Long.parseLong(pid));
				if (ph.isPresent()) {
					System.out.println("[EgUtilities] Killing process " + pid);
					((ProcessHandle) ph.get()).destroyForcibly();
				}
			} catch (Exception e) {
				System.out.println("[EgUtilities] Could not kill process " + pid + " : " + e);
			}
		}
	}

	/**
	 * Starts the thread if it is not running yet and waits at most timeout ms for it to end. TRUE
	 * when it ended in time; otherwise it is interrupted and FALSE is returned.
	 */
	public boolean checkForTimeout(Thread thread, long timeout)
	{
		if (thread == null)
			return false;
		if (thread.getState() == Thread.State.NEW)
			thread.start();
		try {
			if (timeout > 0)
				thread.join(timeout);
			else
				thread.join();
		} catch (InterruptedException e) {
		}
		if (thread.isAlive()) {
			thread.interrupt();
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------------------------------------
	// Strings
	// ------------------------------------------------------------------------------------------

	/**
	 * Wildcard match, with case: '*' stands for any run of characters, for example "*java*" or
	 * "eg*.log". A null on either side does not match.
	 */
	public static boolean isMatch(String str, String pattern)
	{
		return isMatch(str, pattern, true);
	}

	public static boolean isMatch(String str, String pattern, boolean isCaseSensitive)
	{
		if (str == null || pattern == null)
			return false;
		if (!isCaseSensitive) {
			str = str.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		if (pattern.indexOf('*') < 0)
			return str.equals(pattern);

		// Split the pattern on '*'; the first piece is anchored at the start and the last at the
		// end unless the pattern begins or ends with '*'.
		ArrayList pieces = new ArrayList();
		int start = 0;
		for (int i = 0; i <= pattern.length(); i++) {
			if (i == pattern.length() || pattern.charAt(i) == '*') {
				pieces.add(pattern.substring(start, i));
				start = i + 1;
			}
		}
		String first = (String) pieces.get(0);
		String last = (String) pieces.get(pieces.size() - 1);
		if (!str.startsWith(first))
			return false;
		int pos = first.length();
		int end = str.length() - last.length();
		if (end < pos)
			return false;
		if (!str.substring(end).equals(last))
			return false;
		for (int i = 1; i < pieces.size() - 1; i++) {
			String piece = (String) pieces.get(i);
			if (piece.length() == 0)
				continue;
			int idx = str.indexOf(piece, pos);
			if (idx < 0 || idx + piece.length() > end)
				return false;
			pos = idx + piece.length();
		}
		return true;
	}

	/**
	 * indexOf without regard to case; -1 when either string is null or empty.
	 */
	public int indexOfIgnoreCase(String source, String key)
	{
		if (source == null || source.length() == 0 || key == null || key.length() == 0)
			return -1;
		return source.toUpperCase().indexOf(key.toUpperCase());
	}
}
