/*
 * Opens a libvirt connection on its own thread as soon as the object is built, and sets isConnDone
 * when run finishes.
 */
package unnamed;

import java.util.Hashtable;

import org.libvirt.Connect;
import org.libvirt.LibvirtException;

public class KVMConnThread extends Thread {

	private String reportingName = "";
	private String connectionURI = "";
	/**
	 * The connection is shared through the static connHash, keyed by reporting name.
	 */
	public static Hashtable connHash = new Hashtable();
	private Connect conn = null;
	public boolean isConnDone = false;

	public KVMConnThread(String name, String URI) {
		reportingName = name;
		connectionURI = URI;
		start();
	}

	@Override
	public void run() {
		isConnDone = isConnectedToKVM();
	}

	public boolean isConnectedToKVM() {
		boolean isConnected = false;
		try {
			// The true argument requests a read-only libvirt connection.
			conn = new Connect(connectionURI, true);
			isConnected = true;
			connHash.put(reportingName, conn);
		} catch (LibvirtException e) {
			e.printStackTrace();
			isConnected = false;
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e1) {
					// do nothing
				}
			}
			// On failure the entry for this name is removed, so no old connection stays mapped to
			// it.
			connHash.remove(reportingName);

		}

		return isConnected;
	}

	public static void main(String[] args) {

	}

}
