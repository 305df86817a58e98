/*
 * Counts the clients in each group of the "Security" section of the collected client data and
 * keeps one detail line per client. computeMeasures calls collectMetrics and then groups the
 * entries by the key part before "/". It reports one count measure per group and fills ddHash with
 * each group's joined detail strings. MkiSAClientsTest_DD later reads ddHash under the same key,
 * and freeTest swaps it for an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiSAClientsTest extends MerakiClientBase {

	/**
	 * The separator is static, so one value serves every instance; the first constructor that
	 * finds it empty fills it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Maps a group key to its detail strings; entries from earlier passes stay until overwritten
	 * or reset by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	private boolean isFirst = true;

	public MkiSAClientsTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		// The second check inside the lock keeps a constructor that waited on sync0 from fetching
		// the separator again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable parameters) {

		try {
			collectMetrics();

			// If reportingName has no entry, totalclientinfo is null and the next line throws; the
			// catch logs it and no measures are added.
			Hashtable totalclientinfo = (Hashtable) totalClientHash.get(reportingName);

			Hashtable Total_clients_Hash = (Hashtable) totalclientinfo.get("Security");

			double Total_clients = 0.0;

			ArrayList clientList = new ArrayList();
			if (Total_clients_Hash != null && Total_clients_Hash.size() != 0) {

				Enumeration clientInfo_Enum = Total_clients_Hash.keys();

				// group the client entries by the key part before "/"
				Hashtable validPckt = new Hashtable();
				while (clientInfo_Enum.hasMoreElements()) {
					String interAddKey = (String) clientInfo_Enum.nextElement();

					ArrayList interfaceInfo = (ArrayList) Total_clients_Hash.get(interAddKey);
					String Ap_Name = "";
					String Port_No = "";
					// "ap1/3" gives Ap_Name "ap1" and Port_No "3"; a key with no slash, or
					// starting with one, leaves both empty, so its entry joins group "".
					if (interAddKey.indexOf("/") > 0) {
						Ap_Name = interAddKey.substring(0, interAddKey.indexOf("/"));
						Port_No = interAddKey.substring(interAddKey.indexOf("/") + 1, interAddKey.length());
					}
					// An empty list stays under its full key, so the next loop reports a count of
					// 0 for it and writes no detail lines.
					if (interfaceInfo.size() == 0) {
						validPckt.put(interAddKey, interfaceInfo);
					} else {
						// The port goes onto the very list held in Total_clients_Hash, after the
						// fields read below.
						interfaceInfo.add(Port_No);
						ArrayList tempArrayList = new ArrayList();
						if (validPckt.containsKey(Ap_Name)) {
							ArrayList tempList = (ArrayList) validPckt.get(Ap_Name);
							tempList.add(interfaceInfo);

						} else {

							tempArrayList.add(interfaceInfo);
							validPckt.put(Ap_Name, tempArrayList);
						}

					}
				}

				Hashtable ddValues = new Hashtable();

				Enumeration resultEnum = validPckt.keys();

				while (resultEnum.hasMoreElements()) {
					String key = (String) resultEnum.nextElement();
					ArrayList temp_List = (ArrayList) validPckt.get(key);

					// Non-empty entries "ap1/1" and "ap1/2" give a count of 2.0 for "ap1".
					Total_clients = temp_List.size();
					ArrayList tempList = new ArrayList();
					tempList.add(new Double(Total_clients));

					ArrayList Ddlist = null;
					String Ddvalues = null;
					if (Total_clients > 0) {
						Ddlist = new ArrayList();
						Ddvalues = null;
						// Indices 2, 3, 4 and 6 are read, so a list shorter than seven throws and
						// ends the pass.
						for (int i = 0; i < temp_List.size(); i++) {
							ArrayList infoList = (ArrayList) temp_List.get(i);
							String client_Name = (String) infoList.get(2);
							String client_Type = (String) infoList.get(3);
							String IP_Address = (String) infoList.get(4);
							String OS = (String) infoList.get(6);
							Ddvalues = OS + fieldSep + client_Name + fieldSep + client_Type + fieldSep + IP_Address;
							if (Ddvalues != null) {
								Ddlist.add(Ddvalues);
							}
							// Re-putting the same list each time leaves ddHash with all the
							// group's lines once the loop ends.
							ddHash.put(key, Ddlist);
						}
					}

					addNewMeasure(key, tempList);
				}

			} else {

				if (isFirst) {
					logToErrorFile("Info :",
							"MkiSAClientsTest No Clients currently connected with Meraki wireless Device for ",
							targetHost);
					isFirst = false;
				}
				return;
			}
		} catch (Exception e) {
			// A failure skips the remaining groups, but measures already added stay.
			logToErrorFile("Exception :",
					"MkiSAClientsTest Exception occured in computeMeasures for ", targetHost);
		}
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	public static void main(String args[]) {
	
		MkiSAClientsTest obj = new MkiSAClientsTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
