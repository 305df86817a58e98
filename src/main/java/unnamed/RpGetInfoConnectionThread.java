/*
 * Checks whether a monitoring target can be reached on its web-service endpoint and, if so, makes
 * it load its details. The constructor stores the target and starts the thread at once, so run
 * executes isConnectedToEsx alongside the caller. That method picks one of three branches by the
 * target's runtime type. Each branch builds a /sdk/vimService URL from the target's address, port
 * and SSL flag, connects, loads details, then disconnects. The outcome goes into the volatile done
 * and status flags, which another thread can poll.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

public class RpGetInfoConnectionThread extends Thread {
	/**
	 * Set to true once run has finished, whether it succeeded or threw. It is volatile so a
	 * polling thread sees the write without locking.
	 */
	public volatile boolean done = false;

	/**
	 * Outcome of isConnectedToEsx, meaningful only after done is true. On the normal path it is
	 * written before done.
	 */
	public volatile boolean status = false;
	private Object testReference = null;

	/**
	 * Because the constructor already starts the thread, callers must not call start again; a
	 * second start throws IllegalThreadStateException.
	 */
	public RpGetInfoConnectionThread(Object obj) {
		testReference = obj;
		this.start();
	}

	public void run() {
		try {
			status = isConnectedToEsx();
			done = true;
		} catch (Exception e) {
			System.out.println("Failed to connect to esxserver " + e);
			done = true;
			status = false;
		}
	}

	/**
	 * Returns true only when the connection opens and the details step finishes without an
	 * exception. A target of any other type falls through to false.
	 */
	public boolean isConnectedToEsx() {
		int index = 0;
		URL url = null;
		boolean isConnected = false;
		String serviceURL = "";
		if (testReference instanceof RpGetInfo) {
			RpGetInfo cfi = (RpGetInfo) testReference;
			String ip = null;
			String webPort = null;
			try {
				ip = cfi.strVirtualCenterIp;
				webPort = cfi.strWebPort;
				if (webPort == null || webPort.length() == 0)
					webPort = "default";
				// When no virtual center address is set, the target's own host field is used
				// instead.
				if (ip != null && ip.length() > 0)
					ip = ip;
				else
					ip = cfi.host;
				ip = IPV6Helper.getValidIPAddress(ip);
				if (cfi.isSsl) {
					if (webPort.equalsIgnoreCase("default")) {
						serviceURL = "https://" + ip + "/sdk/vimService";
					} else {
						serviceURL = "https://" + ip + ":" + webPort
								+ "/sdk/vimService";
					}
					url = new URL(serviceURL);
				} else {
					if (webPort.equalsIgnoreCase("default")) {
						serviceURL = "http://" + ip + "/sdk/vimService";
					} else {
						serviceURL = "http://" + ip + ":" + webPort
								+ "/sdk/vimService";
					}
					url = new URL(serviceURL);
				}
				// Any exception while building the URL or connecting is printed and ends the check
				// with false.
				isConnected = cfi.getEsxConnection(url, cfi.userName,
						cfi.password);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			try {
				// No connection was opened, so there is nothing to disconnect.
				if (!isConnected)
					return false;
				// Details are loaded while the session is open, and the session is closed right
				// after, so success leaves no connection behind.
				cfi.toSetRpDetails();
				cfi.disconnectEsx();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// isConnected is always true here, since the false case returned earlier, so the
				// session opened above is closed before the failure is reported.
				if (isConnected)
					cfi.disconnectEsx();
				System.out
						.println("Error in establishing connection to server ["
								+ serviceURL + "] " + e);

				return false;
			}
		} else if (testReference instanceof ClusterRpGetInfo) {
			ClusterRpGetInfo cfi = (ClusterRpGetInfo) testReference;
			String ip = null;
			String webPort = null;
			try {
				ip = cfi.strVirtualCenterIp;
				webPort = cfi.strWebPort;
				if (webPort == null || webPort.length() == 0)
					webPort = "default";
				// Unlike the RpGetInfo branch, there is no fallback to a host field; the address
				// goes on to IPV6Helper as it stands.
				if (ip != null && ip.length() > 0)
					ip = ip;
				else
					ip = "";
				ip = IPV6Helper.getValidIPAddress(ip);
				if (cfi.isSsl) {
					if (webPort.equalsIgnoreCase("default")) {
						serviceURL = "https://" + ip + "/sdk/vimService";
					} else {
						serviceURL = "https://" + ip + ":" + webPort
								+ "/sdk/vimService";
					}
					url = new URL(serviceURL);
				} else {
					if (webPort.equalsIgnoreCase("default")) {
						serviceURL = "http://" + ip + "/sdk/vimService";
					} else {
						serviceURL = "http://" + ip + ":" + webPort
								+ "/sdk/vimService";
					}
					url = new URL(serviceURL);
				}
				isConnected = cfi.getEsxConnection(url, cfi.userName,
						cfi.password);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			try {
				if (!isConnected)
					return false;
				cfi.toSetRpDetails();
				cfi.disconnectEsx();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				if (isConnected)
					cfi.disconnectEsx();
				System.out
						.println("Error in establishing connection to server ["
								+ serviceURL + "] " + e);

				return false;
			}
		} else if (testReference instanceof VCDatacenterInfo) {
			String ip = null;
			String webPort = null;
			VCDatacenterInfo vcdcInfo = (VCDatacenterInfo) testReference;
			try {
				url = null;
				ip = vcdcInfo.strVirtualCenterIp;
				webPort = vcdcInfo.strWebPort;
				if (webPort == null || webPort.length() == 0)
					webPort = "default";
				// The URL is built only when an address exists; otherwise url stays null and is
				// still handed to getEsxConnection.
				if (ip != null && ip.length() > 0) {
					ip = (ip);
					ip = IPV6Helper.getValidIPAddress(ip);
					if (vcdcInfo.isSsl) {
						if (webPort.equalsIgnoreCase("default")) {
							serviceURL = "https://" + ip + "/sdk/vimService";
						} else {
							serviceURL = "https://" + ip + ":" + webPort
									+ "/sdk/vimService";
						}
						url = new URL(serviceURL);
					} else {
						if (webPort.equalsIgnoreCase("default")) {
							serviceURL = "http://" + ip + "/sdk/vimService";
						} else {
							serviceURL = "http://" + ip + ":" + webPort
									+ "/sdk/vimService";
						}
						url = new URL(serviceURL);
					}
				}
				isConnected = vcdcInfo.getEsxConnection(url,
						vcdcInfo.userName, vcdcInfo.password);
			} catch (Exception e) {
				e.printStackTrace();
				System.out
						.println("Error in RpGetInfoConnectionThread when establishing connection to server ["
								+ serviceURL + "] ");
				return false;
			}
			try {
				if (!isConnected)
					return false;
				// This branch loads data through toSetVCDetails rather than toSetRpDetails; the
				// order of connect, load and disconnect is the same.
				vcdcInfo.toSetVCDetails();
				vcdcInfo.disconnectEsx();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				if (isConnected)
					vcdcInfo.disconnectEsx();
				System.out
						.println("Error in RpGetInfoConnectionThread when establishing connection to server ["
								+ serviceURL + "] " + e);

				return false;
			}
		}
		return false;
	}

}
