/*
 * Tests whether a remote Windows host accepts the given credentials by running ipconfig on it and
 * printing the output. main reads the -user, -password, -domain and -ip pairs, decrypting the
 * password through EgCrypt, then checks the local OS name to choose a command form. On Windows it
 * builds a command for a bundled remote-execution binary and runs it through EgUtilities.
 * Elsewhere it builds a command line for another runner and sends it to getCommandOutputLines,
 * which finds sh through getShell and reads one stream of the started process.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EgWinConnect {
	public static void main(String args[]) {

		String ip = "";
		String uname = "";
		String pwd = "";
		String domain = "";

		// Fewer than eight arguments cannot hold the four flag/value pairs, so only usage is
		// printed; flags are matched case-sensitively and an unknown one is skipped by itself.
		if (args.length < 8) {
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("Command Usage : java EgWinConnect -user <username> -password <password> -domain <domainname> -ip <ipAddress>");
			System.out.println("--------------------------------------------------------------------------------");
			return;
		}

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-user")) {
				uname = args[++i];
			} else if (args[i].equals("-password")) {
				pwd = EgCrypt.decrypt(args[++i]);
			} else if (args[i].equals("-domain")) {
				domain = args[++i];
			} else if (args[i].equals("-ip")) {
				ip = args[++i];				
			}
		}
		
		boolean bWin = false;
		String sys = System.getProperty("os.name");
		if (null != sys && sys.length() > 0) {
			sys = sys.toLowerCase();
			sys = sys.trim();
			if (sys.startsWith("windows") || sys.startsWith("microsoft") || sys.indexOf("win") > 0 || sys.indexOf("microsoft") > 0 || sys.indexOf("vista") > 0)
				bWin = true;
		}
		
		if (bWin) {
			String cmd = "..\\bin\\eGRemote " + "\\\\" + ip + " /user:";
			// An empty domain or "none" leaves out the domain prefix; with domain CORP and user
			// admin this gives /user:"CORP\admin".
			if (domain.equals("") == false && domain.equals("none") == false) {
				cmd += "\"" + domain + "\\";
			} else {
				cmd += "\"";
			}
			cmd += uname + "\" /pwd:" + pwd + " /R /T:60 ipconfig";
			System.out.println("****************************");
			System.out.println("Attempt to connect and execute for " + ip);
			ArrayList runSuccess = EgUtilities.createInstance().getExecOutputLines(cmd);
			System.out.println("Output is " + runSuccess);
			System.out.println("****************************");
		} else {
			String head = "/opt/egurkha/lib/vmgfiles/winexe -U ";
			if (domain.equals("") == false && domain.equals("none") == false) {
				head += "\"" + domain + "/";
			} else {
				head += "\"";
			}
			String cmd = "ipconfig";
			head += uname + "%" + pwd + "\" //" + ip + " \"" + cmd + "\"";
			System.out.println("****************************");
			System.out.println("Attempt to connect and execute " + cmd + " for " + ip);
			// useShell is true, so the command always goes through sh -c and only standard output
			// is read.
			ArrayList runSuccess = getCommandOutputLines(head, true, false);
			if(runSuccess != null && runSuccess.size() > 0){
				int nC = runSuccess.size();
				for (int j = 0; j < nC; j++) {
					System.out.println((String)runSuccess.get(j));
				}
			}
			System.out.println("****************************");
		}
	}
	
	private static ArrayList getCommandOutputLines(String command, boolean useShell, boolean getErrorStream) {
		EgUtilities util = EgUtilities.createInstance();
		ArrayList outputLines;
		String shell = "";
		// The direct path is taken only without a pipe after the first character and without
		// useShell; the list it gets back holds standard-output lines at index 0 and error lines
		// at index 1.
		if ( command.indexOf("|")<=0 && useShell==false) {
			outputLines = util.getExecOutputLines(command);
			if(outputLines==null || outputLines.size()==0) {
				return null;
			} else {
				if(getErrorStream==false) {
					outputLines = (ArrayList)outputLines.get(0);
				} else {
					outputLines = (ArrayList)outputLines.get(1);
				}
				return outputLines;
			}
		} else {
			shell = getShell(util);
			outputLines = new ArrayList();
		}
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		// Set to 0 and never changed, so exec always gets shell, -c and the command, and the
		// Ok/EgDone/Failed filtering below is never applied.
		int bGetDefaultOuput = 0;
		BufferedReader is = null;
		boolean bFailed = false;

		try {
			if (bGetDefaultOuput == 0) {
				proc = runtime.exec(new String[] { shell, "-c", command });
			} else {
				proc = runtime.exec(command);
			}
			String oneLine;
			if(getErrorStream==false) {
				if (util.useUTF8) {
					is = new BufferedReader(new InputStreamReader(proc.getInputStream(), "UTF-8"));
				} else {
					is = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				}
			} else {
				if (util.useUTF8) {
					is = new BufferedReader(new InputStreamReader(proc.getErrorStream(), "UTF-8"));
				} else {
					is = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				}
			}

			oneLine = null;
			while ((oneLine = is.readLine()) != null) {
				if (bGetDefaultOuput != 0) {
					if (oneLine.indexOf("Ok")>=0 || oneLine.indexOf("EgDone")>=0) {
						continue;
					}
					if (oneLine.trim().length() == 0)
						continue;
					if ( oneLine.indexOf("Failed")>=0 && oneLine.indexOf("=")<0) {
						bFailed = true;
					}
				}
				if(bFailed == false)
					outputLines.add(oneLine);
			}
		} catch (Exception io) {
			io.printStackTrace();
		} finally {
			// Runs whether or not reading failed, so the process is destroyed and the reader
			// closed; after an exception the lines read so far are returned.
			try {
				if (null != proc)
					proc.destroy();
			} catch (Exception e2) {
			}
			try {
				if (null != is) {
					is.close();
				}
			} catch (Exception e11) {
			}
		}

		if(bFailed)
			return new ArrayList();
		else
			return outputLines;
	}
	
	private static String getShell(EgUtilities util) {
		String shell;
		ArrayList outputLines;

		outputLines = util.getExecOutputLines("/usr/bin/which sh");
		if (null == outputLines || outputLines.size() == 0) {
			System.out.println("Could not get shell....");
			// A single space comes back when sh cannot be located, and getCommandOutputLines
			// passes it to exec as the program.
			return " ";
		}
		outputLines = (ArrayList) outputLines.get(0);
		if (null == outputLines || outputLines.size() == 0) {
			return " ";
		}
		shell = (String) outputLines.get(0);
		return shell;
	}

}
