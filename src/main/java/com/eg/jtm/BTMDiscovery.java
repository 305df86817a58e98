package com.eg.jtm;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per component store of what the BTM side discovered between two measure periods.
 * <br>Java: the transaction flow details of each request (a HashMap of call key to timings) are
 * added to the working copy; the snapshot timer moves them to the transmit copy, which
 * TransactionFlowTest reads through cloneTransmitCopy() under the key "tftDetails".
 * <br>Node.js: the server details sent with the requests (time zone, custom point cuts, CPU /
 * blocked time support) and the session to user mapping are kept in the DataBaseHT table that
 * NodeTransTestBase reads through getGlobalDetails().
 */
public class BTMDiscovery {

	private static final String SESSION_USER_KEY = "SESSION_USER_KEY";

	private Vector workingCopy = new Vector();
	private Vector transmitCopy = new Vector();
	private Hashtable dataBaseHT = new Hashtable();

	/**
	 * The live list that new transaction flow details are added to.
	 */
	public synchronized Vector getWorkingCopy() {
		return workingCopy;
	}

	/**
	 * Hands the details gathered so far to the transmit copy and starts an empty working copy.
	 */
	public synchronized void updateTransmitCopy() {
		transmitCopy = workingCopy;
		workingCopy = new Vector();
	}

	/**
	 * Returns a table with a copy of the transmit copy under "tftDetails".
	 */
	public synchronized Hashtable cloneTransmitCopy() {
		Hashtable result = new Hashtable();
		result.put("tftDetails", new Vector(transmitCopy));
		return result;
	}

	/**
	 * The live table; callers add their server details to it.
	 */
	public Hashtable getDataBaseHT() {
		return dataBaseHT;
	}

	/**
	 * Records the user of a session under SESSION_USER_KEY; a null session or user is skipped.
	 */
	public synchronized void addUserSessionDetails(String sessionId, String userName) {
		if (sessionId == null || userName == null) {
			return;
		}
		HashMap sessionUserMapping = (HashMap) dataBaseHT.get(SESSION_USER_KEY);
		if (sessionUserMapping == null) {
			sessionUserMapping = new HashMap();
			dataBaseHT.put(SESSION_USER_KEY, sessionUserMapping);
		}
		sessionUserMapping.put(sessionId, userName);
	}

	/**
	 * A copy of the table, so removing the session mapping afterwards does not change what the
	 * caller got.
	 */
	public synchronized Hashtable getGlobalDetails() {
		return (Hashtable) dataBaseHT.clone();
	}

	/**
	 * Drops the session to user mapping once it has been read, so the next period starts with a
	 * new one.
	 */
	public synchronized void removeSessionUserKey() {
		dataBaseHT.remove(SESSION_USER_KEY);
	}
}
