/*
 * Checks in the background whether a host answers a reverse DNS query on a given port, by running
 * the dnsjava dig tool in a child JVM with a one-second timeout and one retry. The constructor
 * starts the thread, so callers poll done and then read status.
 */
package com.eg;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class DnsThread extends Thread {
	String hostIp;
	int portNo;
	public boolean done = false;
	public boolean status = false;
	EgUtilities egutil = EgUtilities.createInstance();

	public DnsThread(String hostIp, int portNo) {
		this.hostIp = hostIp;
		this.portNo = portNo;
		setName("DnsThread");
		start();
	}

	public void run() {
		if(EgConfigInfo.todie) return;
		String java_home = System.getProperty("java.home");
		String scriptToExecute = new String(java_home + "/bin/java -cp " + (EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar") + " dig" + " @" + hostIp + " -x " + hostIp + " -p " + portNo + " +time=1 +retry=1"); 
		try {
			ArrayList lines = egutil.getExecOutputLines(scriptToExecute);

			if ((lines == null) || (lines.size() < 2)) {
				status = false;
				done = true;
				return;
				}
			else {
				ArrayList lines1 = ((ArrayList) lines.get(0));
				boolean status1 = false;
				for (int i = 0; i < lines1.size(); i++) {
					if(EgConfigInfo.todie) return;
					// status becomes true when any line of the first output list contains
					// "status".
					if ((((String) lines1.get(i)).indexOf("status")) >= 0) {
						status1 = true;
						break;
						}
					}
				status = status1;
				done = true;
				return;
				}
		} catch (Exception e) {
			status = false;
			done = true;
			return;
			}
	}
}
