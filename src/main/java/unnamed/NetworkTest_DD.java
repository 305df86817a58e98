/*
 * Produces a hop-by-hop trace for NetworkTest targets. Pkt_loss_pct_dd resolves the target
 * address, runs tracert, turns each hop line into separator-delimited fields, adds them with
 * addLine and uploads the result. The hop limit and wait settings are cached in fields and
 * reloaded from agent configuration at most every ten minutes. runTrace builds the matching
 * traceroute command, and both trace methods return an empty list for blank or invalid hosts and
 * for failed runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class NetworkTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public BufferedReader[] rd;
	private Process process;
	/**
	 * Scratch state reused for each line by runTraceForWin.
	 */
	StringTokenizer st = null;
	int tokCount = 0;
	/**
	 * Defaults apply until configuration is loaded; because lastCheckTime starts at 0, the first
	 * call always reloads.
	 */
	int maxWait = 2;
	int maxHops = 30;
	long lastCheckTime = 0;

	public NetworkTest_DD(String testName) {
	    super(testName);
	}

    public void Pkt_loss_pct_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

	EgTesterInfo egti = null;

	if (System.currentTimeMillis() - lastCheckTime >= 
		EgConfigInfo.msecPerMin * 10) {

	    egti = new EgTesterInfo("agent");
	    maxHops = egti.getNetworkDDHops();
	    maxWait = egti.getNetworkDDWaitTime();
	    egti = null;

            lastCheckTime = System.currentTimeMillis();
	}


		// The cast requires the test passed in to be a NetworkTest; its names and targets arrays
		// map a row's name back to an address.
		NetworkTest egtest = (NetworkTest) test;
		String[] names = egtest.names;
		String[] targets = egtest.targets;

		if (
			names != null &&
			names.length > 0 &&
			targets != null &&
			targets.length > 0) {

			String s = "";
			// The info field names a target as "+name"; a match swaps the targetHost for that target's
			// address.
			if (info.startsWith("+")) {
				s = info.substring(1);
			}
			int index = (Arrays.asList(names).indexOf(s));
			// When no name matches, targetHost stays as it was passed in.
			if (index >= 0) {
				targetHost = targets[index];
			}
		}

		// The Windows tracert form is used whatever the operating system.
		ArrayList al = this.runTraceForWin(targetHost, maxHops, maxWait);


               if (al == null || al.size() == 0) {
                    return;
             }

             int size = al.size();

		for (int i = 0; i < size; i++) {
			String s = (String) al.get(i);


			if (!fieldSep.equals(";")) {
				int idx = s.indexOf(";");
				if (idx < 0) {
					continue;
				}
				String sp1 = s.substring(0, idx);
				String remain = s.substring(idx + 1);
				idx = remain.indexOf(";");
				if (idx < 0) {
					continue;
				}
				String sp2 = remain.substring(0, idx);
				String sp3 = remain.substring(idx + 1);
				s = sp1 + fieldSep + sp2 + fieldSep + sp3;
			}

			addLine(s);
		}

		try {

			// The method returns the same way whether or not the upload succeeded; only an
			// exception is logged.
			uploadStatus =
				this.uploadResults(
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost, 
					msmtTime, 
					state); 


                if (uploadStatus) {
                    return;
                }

			return; 

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		return;
	}

	public ArrayList runTrace(
		String host,
		int maxHops,
		int maxWait,
		int queries,
		String resolveHost) {


		ArrayList tmp = new ArrayList();

		if (checkForNo_val(host) || checkForNo_val(resolveHost)) {
			return tmp;
		}

		if (!isHostName(host)) {
			return tmp;
		}

		String command = "traceroute -m " + maxHops + " -w " + maxWait;

		if (queries > 0) {
			command += " -q " + queries;
		}

		// Passing "I" adds -n, so hop addresses are not resolved to names.
		if (resolveHost.equals("I")) {
			command += " -n ";
		}

		command += " " + host;

		// The run is bounded by wait seconds times hops; e.g. the defaults give 2 * 30 = 60.
		long timeoutInSeconds = 4;
		try {
			timeoutInSeconds = (long) (maxWait * maxHops);
		} catch (Exception _ign_) {
		}
		EgUtilities egutil = EgUtilities.createInstance();

		String binary = "traceroute";

		ArrayList templateList =
			egutil.getExecOutputLines(
				command,
				timeoutInSeconds,
				binary);

		if (templateList == null || templateList.size() < 2) {
			return tmp;
		}



		ArrayList outputList = (ArrayList) templateList.get(0);

		if (outputList == null || outputList.size() == 0) {
			return tmp;
		}

		try {
			for (int i = 0; i < outputList.size(); i++) {
				String str = (String) outputList.get(i);
				str = str.trim();
				// Only lines carrying a timing are kept, with every "ms" removed.
				if (str.indexOf(" ms") >= 0) {
					String myString = findAndReplace(str, "ms", "");
					tmp.add(myString);
				}
			}

			return tmp;
		} catch (Exception io) {

			return tmp;
		}

	}

	public ArrayList runTraceForWin(
		String host,
		int maxHops,
		int maxWait) {


		ArrayList tmp = new ArrayList();

		if (checkForNo_val(host)) {
			return tmp;
		}

		if (!isHostName(host)) {
			return tmp;
		}

		String command = "cmd.exe /c tracert -d -h " + maxHops + " -w " + maxWait;

		command += " " + host;

		long timeoutInSeconds = 4;
		try {
			timeoutInSeconds = (long) (maxWait * maxHops);
		} catch (Exception _ign_) {
		}
		EgUtilities egutil = EgUtilities.createInstance();

		String binary = "tracert";

		ArrayList templateList =
			egutil.getExecOutputLines(
				command,
				timeoutInSeconds,
				binary);

		if (templateList == null || templateList.size() < 2) {
			return tmp;
		}




		ArrayList outputList = (ArrayList) templateList.get(0);

		if (outputList == null || outputList.size() == 0) {
			return tmp;
		}

		try {
			for (int i = 0; i < outputList.size(); i++) {
				String str = (String) outputList.get(i);

				str = str.trim();

				if (str.length() == 0) {
					continue;
				}


				String s = findAndReplace(str, "ms", "");
                s = s.trim();

                // only lines starting with a hop number are kept
				String s1 = new StringTokenizer(s, " ").nextToken();

				try {
				    Integer.parseInt(s1);
                } catch (Exception e) {
				    continue;
                }

				st = new StringTokenizer(s, "  ");

				tokCount = st.countTokens();

				if (tokCount > 2) {
					String[] toks = new String[tokCount];
					int k = 0;
					while (st.hasMoreTokens()) {
						toks[k++] = st.nextToken();
					}

					String tmpS = "";
					if (toks.length >= 1) {
						tmpS = toks[toks.length - 1];
					}

					if (s.indexOf("timed out") >= 0) {
						s = toks[0] + ";" + "*" + ";" + "*" + ";" + "*" + ";" + "*";
					} else {
						s = toks[0] + ";" + tmpS + ";";
						for (int i1 = 1; i1 < toks.length - 1; i1++) {
							s += toks[i1] + ";";
						}

						if (s.endsWith(";")) {
							s = s.substring(0, s.length() - 1);
						}
					}
				}

				String myString = s.trim();
				tmp.add(myString);
			}

			return tmp;
		} catch (Exception io) {
		     io.printStackTrace();
			return tmp;
		}

	}

	private static boolean isHostName(String host) {
		return host != null && host.matches("[A-Za-z0-9._:][A-Za-z0-9._:\\-]*");
	}

	/**
	 * Null or blank input counts as no value.
	 */
	private boolean checkForNo_val(String in) {
		if (in == null || in.trim().length() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Replaces each non-overlapping occurrence from left to right; e.g. "4 ms 5 ms" with "ms"
	 * replaced by "" gives "4  5 ".
	 */
	public String findAndReplace(String inSource, String inPattern, String out) {
		StringBuffer result = new StringBuffer();
		String source = inSource;
		int start = source.indexOf(inPattern);
		while (start > -1) {
			String firstPart = source.substring(0, source.indexOf(inPattern));
			result.append(firstPart + out);
			source = source.substring(source.indexOf(inPattern) + inPattern.length(), source.length());
			start = source.indexOf(inPattern);
		}
		if (source.length() > 0)
			result.append(source);
		return result.toString();
	}
}
