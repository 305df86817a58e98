/*
 * Fetches a host's latest per-VM performance data and returns the first sample as parallel lists
 * of column names and numeric values. getMemoryInfo first asks the host for its clock through
 * getTimeSecs, then sends an authenticated GET for rrd_updates starting from that time. It waits
 * on a ConnectionThread, bounded by checkForTimeout, and passes the first returned line to
 * parseString. The credentials, SSL flag, agentless flag and timeout set in the constructor are
 * shared by the HTTP request, the SSH time query and the wait limit.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class XenGuestMemoryHelper {

	private String hostIP = null;
	private String username = null;
	private String password = null;
	private boolean isSSL = false;
	private boolean meAgentless = false;
	/**
	 * Timeout in seconds: checkForTimeout multiplies it by 1000, and it is also passed to the SSH
	 * session.
	 */
	private long timeout = 0;

	public XenGuestMemoryHelper(String hostIP, String username, String password, boolean isSSL, boolean meAgentless, long timeout) {
		this.hostIP = hostIP;
		this.username = username;
		this.password = password;
		this.isSSL = isSSL;
		this.meAgentless = meAgentless;
		this.timeout = timeout;
	}

	/**
	 * Returns null when the connection yields no output. It returns an empty table when a failure
	 * is caught or no row is found. Otherwise the table holds "ColumnList" and "ValueList".
	 */
	public Hashtable getMemoryInfo() {
		Hashtable h = new Hashtable();
		try {
			long currentTime = getTimeSecs();
			String protocol = "";
			if(!isSSL) {
				protocol = "http://";
			}else {
				protocol = "https://";
			}
			String siteUrl = protocol + hostIP + "/rrd_updates?start=" + currentTime;
			HttpURLConnection conn = (HttpURLConnection) new URL(siteUrl).openConnection();
			// The stored password is decrypted only here. The user:password pair is then sent as
			// HTTP Basic credentials.
			String userpass = username + ":" + EgCrypt.decrypt(password);
			String encoded = com.eg.Base64Coder.encodeString(userpass);
			conn.setRequestProperty("Authorization", "Basic " + encoded);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Content-length", "" + 0);
			conn.setRequestMethod("GET");
			conn.connect();

			ConnectionThread ct = new ConnectionThread(conn, false);
			int code = 0;
			ArrayList getOutputList = null;
			// code and data are read only if the thread finished in time. Otherwise the output
			// list stays null and the method returns null.
			if (checkForTimeout(ct)) {
				code = ct.code;
				getOutputList = ct.data;
			}
			conn.disconnect();
			if(getOutputList == null || getOutputList.size() == 0) {
				return null;
			}
			String res = getOutputList.get(0).toString();
			h = parseString(res);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * Runs date +%s on the host, either locally or over SSH on port 22 when agentless. This makes
	 * the window start on the host's clock rather than this machine's.
	 */
	private long getTimeSecs() {
		long currentTime = -1;
		String cmd = "date +%s";
		try {
			ArrayList getOutputList = null;
			try {
				if (!meAgentless) {
					getOutputList = XenHelper.getInstance().getCommandOutput(cmd);
				} else {
					EgJavaSSH ssh = new EgJavaSSH(hostIP, 22, username, password, timeout);
					getOutputList = ssh.executeCommand(cmd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Two-element output is treated as a wrapper whose first element holds the actual
			// output lines.
			if (getOutputList != null && getOutputList.size() == 2)
				getOutputList = (ArrayList) getOutputList.get(0);
			if (getOutputList == null || getOutputList.size() == 0) {
				// Empty output gives a start time of 0. A non-numeric result is caught and yields
				// -1.
				return 0;
			} else {
				String res = getOutputList.get(0).toString();
				// start the update window 15 seconds before the host's current time
				currentTime = Long.parseLong(res) - 15;
				return currentTime;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	/**
	 * Expects tag-delimited text. The fixed offsets 6, 9, 8, 7, 5, 3 and 4 are the lengths of the
	 * opening or closing tags they skip.
	 */
	private Hashtable parseString(String str) {
		Hashtable h = new Hashtable();

		try {
			int rowsInt = -1;
			if (str.indexOf("<rows>") > -1 && str.indexOf("</rows>") > -1) {
				String rows = str.substring(str.indexOf("<rows>") + 6, str.indexOf("</rows>"));
				rowsInt = Integer.parseInt(rows);
			}

			int colInt = -1;
			if (str.indexOf("<columns>") > -1 && str.indexOf("</columns>") > -1) {
				String cols = str.substring(str.indexOf("<columns>") + 9, str.indexOf("</columns>"));
				colInt = Integer.parseInt(cols);
			}

			String legend = "";
			int legendEndPos = -1;
			if (str.indexOf("<legend>") > -1 && str.indexOf("</legend>") > -1) {
				int legendStartPos = str.indexOf("<legend>");
				legendEndPos = str.indexOf("</legend>");
				legend = str.substring(legendStartPos + 8, legendEndPos);
			}

			// Takes colInt entries, cutting the legend after each one. For example, an entry of
			// a:vm:b:c becomes b:c, which is the text after the first ":vm:".
			ArrayList columnList = new ArrayList();
			if (legend.indexOf("<entry>") > -1 && legend.indexOf("</entry>") > -1) {
				for (int i = 0; i < colInt; i++) {
					int start = legend.indexOf("<entry>");
					int end = legend.indexOf("</entry>");
					String value = legend.substring(start + 7, end);
					int pos = value.indexOf(":vm:");
					value = value.substring(pos + 4);
					columnList.add(value);
					legend = legend.substring(end + 8);
				}
			}

			String data = str.substring(legendEndPos);
			if (data.indexOf("<row>") <= -1 || data.indexOf("</row>") <= -1) {
				return h;
			}
			// Only the first row is read, so a single sample per column is returned. Its timestamp
			// is extracted but not stored.
			String row = data.substring(data.indexOf("<row>") + 5, data.indexOf("</row>"));
			String row_time = row.substring(row.indexOf("<t>") + 3, row.indexOf("</t>"));
			ArrayList valueList = new ArrayList();
			// Values are read in legend order, so index i of ValueList matches index i of
			// ColumnList.
			for (int i = 0; i < colInt; i++) {
				int start = row.indexOf("<v>");
				int end = row.indexOf("</v>");
				String value = row.substring(start + 3, end);
				double v = Double.parseDouble(value);
				valueList.add(new Double(value));
				row = row.substring(end + 4);
			}

			h.put("ColumnList", columnList);
			h.put("ValueList", valueList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	}

	private boolean checkForTimeout(ConnectionThread ct) {
		long sleepIntervalAsDuration = timeout * 1000;
		// Polls every 250 ms, or at least EgAgentCommon.minimumSleep. With a timeout of 30 the
		// limit is 30000 ms, which is about 120 polls.
		long sleepInterval = 250;
		long totalSleep = 0;
		long timerTimeout = sleepIntervalAsDuration;
		do {
			if (sleepInterval < EgAgentCommon.minimumSleep)
				sleepInterval = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepInterval);
			if (ct.done) {
				return true;
			}
			totalSleep += sleepInterval;
			if (totalSleep >= sleepIntervalAsDuration) {
				ct.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct.stop();
				return false;
			} else {
				// The last poll is shortened to the remaining time, so the total wait does not
				// pass the limit.
				timerTimeout = sleepIntervalAsDuration - totalSleep;
				sleepInterval = (sleepInterval < timerTimeout) ? sleepInterval : timerTimeout;
			}
		} while (timerTimeout > 0);
		ct.interrupt();
		Thread.currentThread();
		Thread.yield();
		ct.stop();
		return false;
	}

	private void suspendForPeriod(long timeout) {
		long endTime = System.currentTimeMillis() + timeout;
		while (timeout > 0) {
			try {
				Thread.sleep(timeout);
			} catch (Exception ex) {
				System.out.println(ex);
			}
			// Recomputes the remaining time after each sleep. An early wake-up sleeps again until
			// the end time is reached.
			timeout = endTime - System.currentTimeMillis();
		}
	}

	public static void main(String[] args) {
		XenGuestMemoryHelper helper = new XenGuestMemoryHelper("192.168.10.236", "root", "<PASSWORD>", false, true, 30);
		Hashtable h = helper.getMemoryInfo();
		System.out.println("h :" + h);
	}

}
