package com.eg;

import java.io.File;
import java.util.Hashtable;

/**
 * Common part of the readers of eg_managers.ini, the list of the managers of a manager cluster:
 * the file's name for the role and the table of managers read from it (server name to
 * EgManagerInfo).
 */
public class EgManagersIniCommon {

	/** Longest wait for a reload of the file by another process to end (msec). */
	private static final long MAX_RELOAD_WAIT = 30 * 1000;

	protected Hashtable otherManagers = new Hashtable();
	protected String egManagersFile;

	public EgManagersIniCommon(String whoami) {
		egManagersFile = new EgConfigInfo(whoami).getManagerIniFile(whoami);
	}

	/**
	 * While the file is being rewritten its lock file (the file name followed by "_LOCK") exists;
	 * waits until it is gone, for at most 30 seconds.
	 */
	public void waitIfFileIsBeingReloaded() {
		File lock = new File(egManagersFile + "_LOCK");
		long end = System.currentTimeMillis() + MAX_RELOAD_WAIT;
		while (lock.exists() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
