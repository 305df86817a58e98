package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * Started when the manager's answer to an upload holds "control=true", with controlMode
 * already set. While in control mode the agent keeps asking the manager's control servlet
 * (com.eg.control under the manager URL) whether control goes on; the request carries the
 * same identification as an upload (marker "a", Ip=..., the identity digest). Control ends,
 * and controlMode is cleared under controlSync, when the manager no longer answers
 * "control=true" or can't be reached.
 */
public class AgentControlThread extends Thread
{
	private static final long POLL_PERIOD = 10 * 1000L;

	private EgMainAgent parent = null;
	private String mgrUrl = null;

	public AgentControlThread(EgMainAgent parent, String mgrUrl)
	{
		this.parent = parent;
		this.mgrUrl = mgrUrl;
		setName("AgentControlThread");
		setDaemon(true);
		start();
	}

	public void run()
	{
		System.out.println("AgentControlThread: control mode started " + new Date());
		try {
			while (EgMainAgent.controlMode) {
				if (!isControlContinued()) {
					break;
				}
				try {
					Thread.sleep(POLL_PERIOD);
				} catch (InterruptedException ie) {
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("AgentControlThread: " + e);
			e.printStackTrace();
		} finally {
			synchronized (EgMainAgent.controlSync) {
				EgMainAgent.controlMode = false;
			}
			System.out.println("AgentControlThread: control mode ended " + new Date());
		}
	}

	/**
	 * Asks the manager whether control goes on.
	 */
	private boolean isControlContinued()
	{
		HttpURLConnection con = null;
		try {
			URL url = new URL(mgrUrl + "com.eg.control");
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html");
			if ((EgMainAgent.isProxySet) && (EgMainAgent.isAuthenticationRequired)) {
				con.setRequestProperty("Proxy-Authorization", "Basic " + com.eg.Base64Coder.encodeString(EgMainAgent.proxyUsername + ":" + EgMainAgent.proxyPassword));
			}
			ArrayList toSend = new ArrayList();
			toSend.add("a");
			toSend.add("Ip=" + EgMainAgent.ipStr);
			toSend.add(parent == null ? "" : parent.idDigestStr);
			ConnectionThread thread = new ConnectionThread(con, false, toSend);
			if (!waitFor(thread)) {
				System.out.println("AgentControlThread: the manager did not answer in time");
				return false;
			}
			if (thread.code != 200 || thread.data == null) {
				System.out.println("AgentControlThread: the manager answered " + thread.code);
				return false;
			}
			for (int i = 0; i < thread.data.size(); i++) {
				String line = ("" + thread.data.get(i)).trim();
				if (line.equalsIgnoreCase("control=true")) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			System.out.println("AgentControlThread: Unable to connect to the manager ... " + e);
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Waits up to the response-code timeout for the connection thread.
	 */
	private boolean waitFor(ConnectionThread thread)
	{
		long availableTime = EgConfigInfo.getResponseCodeTimeout;
		long waited = 0;
		long step = 250;
		while (waited < availableTime) {
			if (thread.done) {
				return true;
			}
			try {
				Thread.sleep(step);
			} catch (InterruptedException ie) {
				break;
			}
			waited += step;
		}
		if (thread.done) {
			return true;
		}
		thread.interrupt();
		return false;
	}
}
