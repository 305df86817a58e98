/*
 * Polls two SNMP tables of sessions and user entries and keeps one entry per user name. Each run
 * reports three values: users currently listed, users new since the previous run, and users gone
 * since the previous run. Which set of OIDs is queried depends on whether the query for versionoid
 * succeeds. Each computeMeasures call rebuilds ddHashtable, newUsrList, disConnectList and
 * disconnHash, which FgFnVpnLoginTest_DD reads afterwards to write detail rows, so those methods
 * reflect the last completed run. prevList and prevDDHash carry one run's result into the next;
 * while prevList is empty, the new and gone counts are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnVpnLoginTest extends EgSnmpGenericTest {
	/**
	 * Static, so one date helper is shared by every instance of this test.
	 */
	private static com.eg.EgDateInfo dateInfo = new  com.eg.EgDateInfo();
	/**
	 * Maps each user name to its detail row [name, start date, current date, minutes connected];
	 * it is replaced on each measured run.
	 */
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	/**
	 * User names measured on the previous run; new and gone users are found by comparing against
	 * this list.
	 */
	public ArrayList prevList = new ArrayList();
	public ArrayList ddPrevList = new ArrayList();
	/**
	 * Detail rows of the previous run, the only source for rows of users who are no longer listed.
	 */
	public Hashtable prevDDHash=new Hashtable();
	Hashtable disconnHash = new Hashtable();
	ArrayList newUsrList = null;
	ArrayList disConnectList = null;
	private static  String  versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	boolean b_result = false;

	public FgFnVpnLoginTest(String[] param) {
		super(param);
		// Matches the three values added per run at the end of computeMeasures.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dbAgent) {
		try {
			Hashtable fgFnVpnSslTunnelSessionIndex = new Hashtable();
			Hashtable currentUsers = new Hashtable();
			Hashtable accStartTime = new Hashtable();
			Hashtable localIP = new Hashtable();
			Hashtable remoteIP = new Hashtable();
			// A successful reply to versionoid selects the first OID set below; a failed query
			// falls back to the second set.
			b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnVpnLoginTest:] b_result::" + b_result);
			if (b_result) {
				fgFnVpnSslTunnelSessionIndex = getMeasure(".1.3.6.1.4.1.12356.9.5.1.3");
				currentUsers = getMeasure(".1.3.6.1.4.1.12356.9.6.1.3");

				accStartTime = getMeasure(".1.3.6.1.4.1.12356.9.6.1.6");

				localIP = getMeasure(".1.3.6.1.4.1.12356.9.6.1.7");
				remoteIP = getMeasure(".1.3.6.1.4.1.12356.9.6.1.8");

			} else {
				fgFnVpnSslTunnelSessionIndex = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.2");
				currentUsers = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.3");
				accStartTime = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.6");
				localIP = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.7");
				remoteIP = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.8");
			}
			ArrayList connectedList = new ArrayList();
			ArrayList valueList = new ArrayList();
			newUsrList = new ArrayList();
			disConnectList = new ArrayList();

			int valCount = 0;

			Hashtable index = new Hashtable();

			// All user names, duplicates included, so getInfoPresenceCount can tell how many
			// entries share a name.
			ArrayList info = new ArrayList();
			Enumeration kayEnum = currentUsers.keys();
			while (kayEnum.hasMoreElements()) {
				String key = (String) kayEnum.nextElement();
				info.add((String) currentUsers.get(key));
			}
			// keep one session per user name; duplicate sessions without addresses are skipped
			kayEnum = currentUsers.keys();
			while (kayEnum.hasMoreElements()) {
				String key = (String) kayEnum.nextElement();
				String Name = (String) currentUsers.get(key);
				String localIPAddrs = (String) localIP.get(key);
				String RemotelIPAddrs = (String) remoteIP.get(key);

				// Example: k1 and k2 are both named bob; if k1 has both addresses "0" it is
				// skipped, and k2 is kept unless bob is already stored under another key. A name
				// seen once is kept as is, and enumeration order decides which of two addressed
				// duplicates survives.
				if (getInfoPresenceCount(Name, info) > 1) {
					if ((localIPAddrs.equals("0") && RemotelIPAddrs.equals("0")) || (index!= null && index.containsValue(Name))) {
						continue;
					} else {
						index.put(key, Name);
					}
				} else {
					index.put(key, Name);
				}
			}

			System.out.println(entity + " Info Hash ==>" + index);
			if (fgFnVpnSslTunnelSessionIndex != null && fgFnVpnSslTunnelSessionIndex.size() > 0) {

				Enumeration keys = fgFnVpnSslTunnelSessionIndex.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					// The value must be a decimal integer, or parseInt throws and nothing is
					// measured this run. A zero entry is skipped unless every entry is zero, in
					// which case the last one is measured.
					valCount = Integer.parseInt((String) fgFnVpnSslTunnelSessionIndex.get(key));
					System.out.println("[FgFnVpnLoginTest] valCount:" + valCount);
					if (valCount == 0 && keys.hasMoreElements()) {
						continue;
					}
					String descr = "";
					String strLocalIp = "";
					String strRemoteIp = "";
					String startTime = "";
					String accName = "";
					// Rebuilt so the detail rows hold only this run's users.
					ddHashtable = new Hashtable();

					disconnHash = new Hashtable();
					double retransmit = 0;
					double lastTime = 0;
					double lastAck = 0;
					// -5 stays as the reported value when there is no previous list to compare
					// with.
					double ConnectedUserVal = -5;
					double disconnectUserVal = -5;
					double retransmitVal = 0;
					Enumeration indexKeys = index.keys();
					while (indexKeys.hasMoreElements()) {
						key = (String) indexKeys.nextElement();

						accName = (String) index.get(key);

						startTime = (String) accStartTime.get(key);

						// accStartTime holds elapsed seconds: it is multiplied by 1000 and
						// subtracted from the current UTC time to get the start date, and divided
						// by 60 for minutes. Example: "300" gives a start 300000 ms before now and
						// 5.0 passed to round with 0 places.
						long egetUTCDate = dateInfo.egetUTCDate();
						long startAcc = Long.parseLong(startTime);
						String accTime = round((Double.parseDouble(startTime) / (double) 60), 0);

						String strStartTime = dateInfo.egetDate(egetUTCDate - (startAcc * 1000));
						String strCurrentTime = (dateInfo.egetDate(egetUTCDate));
						// Element order matters because FgFnVpnLoginTest_DD drops index 2, the
						// current date, from the total-users rows.
						ArrayList subList = new ArrayList();
						subList.add(accName);
						subList.add((strStartTime.toString()));
						subList.add((strCurrentTime.toString()));
						subList.add((accTime));
						// connectedList is not reset between outer iterations; only one entry is
						// measured per run, so each name is added once.
						connectedList.add(accName);
						System.out.println(entity + " UserName == >" + accName + " DD List == >" + subList);
						ddHashtable.put(accName, subList);

					}

					ArrayList MeasureList = new ArrayList();
					// Example: prevList [amy, bob] and connectedList [bob, cal] give newUsrList
					// [cal] and disConnectList [amy], so the measures are 2, 1, 1.
					if ((prevList.size() > 0) && (prevList != null)) {
						for (int i = 0; i < connectedList.size(); i++) {
							String objListElem = (String) connectedList.get(i);
							if (!(prevList.contains(objListElem))) {
								newUsrList.add(objListElem);
							}
						}

						for (int i = 0; i < prevList.size(); i++) {
							String objListElem = (String) prevList.get(i);
							if (!(connectedList.contains(objListElem))) {
								disConnectList.add(objListElem);
							}
						}
						disconnectUserVal = disConnectList.size();
						ConnectedUserVal = newUsrList.size();
					}

					// Rows come from prevDDHash because a user who left has no row in this run's
					// ddHashtable.
					if ((disConnectList.size() > 0) && (disConnectList != null)) {
						Enumeration e = prevDDHash.keys();
						while (e.hasMoreElements()) {
							String Elem = (String) e.nextElement();

							if (!(ddHashtable.containsKey(Elem))) {
								ArrayList subList = (ArrayList) prevDDHash.get(Elem);

								disconnHash.put(Elem, subList);
							}
						}
					}
					// The clones become the baseline for the next call, which builds fresh lists
					// of its own.
					prevList = (ArrayList) connectedList.clone();
					prevDDHash = (Hashtable) ddHashtable.clone();
					MeasureList.add(new Double(connectedList.size()));
					MeasureList.add(new Double(ConnectedUserVal));
					MeasureList.add(new Double(disconnectUserVal));
					System.out.println("measureList:" + MeasureList);
					addNewMeasure(MeasureList);
					// Leaves the loop after the first entry that is measured, so at most one set
					// of values is added per run.
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts case-insensitive matches of sampleInfo in info; the result is 0 when info is empty.
	 */
	private int getInfoPresenceCount(String sampleInfo, ArrayList info) {
		int presenceCount = 0;
		String x = "";
		for (int i = 0; i < info.size(); i++) {
			x = (String) info.get(i);
			if (sampleInfo.equalsIgnoreCase(x)) {
				presenceCount++;
			}
		}
		return presenceCount;
	}

	/**
	 * Returns the rhs value of the last row of the query, or an empty string when the query fails
	 * or returns no rows.
	 */
	public String getMeasure1(String oid) {
		boolean result = runSnmpCmdForOid(oid);
		String key1 = "";
		String value1 = "";
		if (result) {
			for (int i = 0; i < lhs.length; i++) {
				key1 = lhs[i];
				value1 = rhs[i];
			}
		}
		return value1;
	}

	/**
	 * Reads the inherited lhs and rhs arrays as parallel key and value pairs after the query, and
	 * leaves out keys starting with ".". A failed query gives an empty table rather than null.
	 */
	public Hashtable getMeasure(String oid) {
		boolean result = runSnmpCmdForOid(oid);
		Hashtable h = new Hashtable();
		String key1 = "";
		String value = "";
		try {
			if (result) {
				for (int i = 0; i < lhs.length; i++) {
					if (!(lhs[i].startsWith("."))) {
						h.put(lhs[i], rhs[i]);
					}
				}
			}

		} catch (Exception ex) {
			logToErrorFile("Error :", "FgFnVpnLoginTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return h;
	}

	/**
	 * Runs the test once a second with fixed parameters until an exception or interrupt ends the
	 * loop.
	 */
	public static void main(String args[]) {
		String[] param = { "-host", "192.168.10.254", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "<snmp-community>" };
		FgFnVpnLoginTest cls = new FgFnVpnLoginTest(param);
		try {
			while (true) {
				cls.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
