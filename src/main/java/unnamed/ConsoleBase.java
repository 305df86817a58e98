package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the console tests (CSL*): they run shell commands on the console of the target host
 * through the eG agent listening there (targetHost:port), with the same request form as the
 * inside-view requests of VmRequestThread ("eGurkha:" + ip + ":" + quoted command, encrypted
 * when VmInfo.isToEncryptVmAgentData is set), and parse the lines it answers.
 */
public class ConsoleBase extends GenericTest {

	/** "host:port" -> time (ms) of the last successful connection to that console. */
	public static Hashtable workingIps = new Hashtable();
	/** "host:port" of targets that have no console (ESX 3i), which the tests skip. */
	public static Vector esx3iIps = new Vector();

	protected String port = null;
	private String messageHeader = "eGurkha:";
	/** Milli seconds allowed for one command. */
	protected int consoleTimeout = 60000;

	public ConsoleBase(String[] args) {
		super(args);
		port = portNo;
		String timeoutStr = getValueForParam("timeout");
		if (timeoutStr != null && timeoutStr.trim().length() > 0) {
			try {
				consoleTimeout = Integer.parseInt(timeoutStr.trim()) * 1000;
			} catch (Exception e) {
				consoleTimeout = 60000;
			}
		}
	}

	/**
	 * Tries a connection to the console agent; on success the target is remembered in
	 * workingIps.
	 */
	protected boolean getSocketConnection() {
		Socket client = null;
		String key = targetHost + ":" + port;
		try {
			client = new Socket();
			client.connect(new InetSocketAddress(targetHost, Integer.parseInt(port.trim())), consoleTimeout);
			workingIps.put(key, new Long(System.currentTimeMillis()));
			return true;
		} catch (Exception e) {
			System.err.println("Error connecting to " + key + " at " + new Date() + " " + e.toString());
			workingIps.remove(key);
			return false;
		} finally {
			try {
				if (client != null)
					client.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the command on the console; returns its output lines, or null when the console could
	 * not be asked.
	 */
	protected ArrayList executeCommand(String command) {
		Socket client = null;
		BufferedReader serverToClient = null;
		PrintWriter clientToServer = null;
		try {
			client = new Socket();
			client.connect(new InetSocketAddress(targetHost, Integer.parseInt(port.trim())), consoleTimeout);
			client.setSoTimeout(consoleTimeout);
			serverToClient = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			clientToServer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8")));
			String strCmd = command;
			if (!strCmd.startsWith("\"")) {
				strCmd = "\"" + strCmd + "\"";
			}
			strCmd = messageHeader + targetHost + ":" + strCmd;
			if (VmInfo.isToEncryptVmAgentData) {
				strCmd = EgCrypt.oldencrypt(strCmd);
			}
			clientToServer.println(strCmd);
			clientToServer.flush();

			ArrayList lines = new ArrayList();
			String tempStr = null;
			while ((tempStr = serverToClient.readLine()) != null) {
				tempStr = EgCrypt.decrypt(tempStr);
				if (tempStr.startsWith("Not Authenticated")) {
					logToErrorFile("ERROR", "ConsoleBase", "Not authenticated by the console agent of " + targetHost + ":" + port);
					return null;
				}
				if (tempStr.indexOf("EgDone") >= 0 || tempStr.trim().length() == 0) {
					continue;
				}
				lines.add(tempStr);
			}
			workingIps.put(targetHost + ":" + port, new Long(System.currentTimeMillis()));
			return lines;
		} catch (Exception e) {
			System.err.println("Can't run " + command + " on " + targetHost + ":" + port + " " + new Date() + " " + e);
			return null;
		} finally {
			try {
				if (clientToServer != null)
					clientToServer.close();
			} catch (Exception e) {
			}
			try {
				if (serverToClient != null)
					serverToClient.close();
			} catch (Exception e) {
			}
			try {
				if (client != null)
					client.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the command on the console; when separateErrors is set the result is a pair: index 0
	 * the output lines, index 1 the error lines, that is the lines of the form
	 * "program: message" written by one of the programs of the command's pipeline
	 * (e.g. "sort: open failed: +1nr: No such file or directory"). Null when the console could not
	 * be asked.
	 */
	protected ArrayList executeCommand(String command, boolean separateErrors) {
		ArrayList lines = executeCommand(command);
		if (!separateErrors || lines == null) {
			return lines;
		}
		ArrayList programs = new ArrayList();
		String plain = command.replace('"', ' ');
		StringTokenizer segments = new StringTokenizer(plain, "|;&");
		while (segments.hasMoreTokens()) {
			StringTokenizer words = new StringTokenizer(segments.nextToken(), " \t");
			if (words.hasMoreTokens()) {
				String program = words.nextToken();
				int pos = program.lastIndexOf('/');
				programs.add(program.substring(pos + 1) + ":");
			}
		}
		ArrayList out = new ArrayList();
		ArrayList err = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			boolean isError = false;
			for (int j = 0; j < programs.size(); j++) {
				if (line.startsWith((String) programs.get(j) + " ")) {
					isError = true;
					break;
				}
			}
			if (isError) {
				err.add(line.trim());
			} else {
				out.add(line);
			}
		}
		ArrayList result = new ArrayList();
		result.add(out);
		result.add(err);
		return result;
	}
}
