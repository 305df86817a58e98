/*
 * Counts the clients in each group of the "Switch" section of the collected client data and keeps
 * one detail line per client. computeMeasures calls collectMetrics and then groups the entries by
 * the key part before "/". It reports one count measure per group and stores each group's joined
 * detail strings in ddHash. MkiSwClientsTest_DD reads ddHash under the same key, and freeTest
 * replaces it with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiSwClientsTest extends MerakiClientBase {
	
	/**
	 * The separator is static and shared by every instance; the first constructor that sees it
	 * empty sets it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Maps a group key to its detail strings; older entries survive until a later pass overwrites
	 * the key or freeTest runs.
	 */
	public Hashtable ddHash = new Hashtable();
	private boolean isFirst = true;
	
	public MkiSwClientsTest(String args[]) {
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				// Rechecking under the lock stops a constructor that waited on sync0 from fetching
				// the separator twice.
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable parameters) {

		try {
		
			collectMetrics();
	
			// A missing reportingName entry makes totalclientinfo null, so the next line throws
			// and the catch logs it.
			Hashtable totalclientinfo = (Hashtable) totalClientHash.get(reportingName);
			
			Hashtable Total_clients_Hash = (Hashtable) totalclientinfo.get("Switch");
	
			double Total_clients = 0.0;
			
			ArrayList clientList = new ArrayList();
			if(Total_clients_Hash == null || Total_clients_Hash.size() == 0) {
				if(isFirst) {
				logToErrorFile("Info :",
						"MkiSwClientsTest No Clients currently connected with Meraki wireless Device for ", targetHost);
				isFirst = false;
				}
				return;
			}
			else {
				
				Enumeration clientInfo_Enum = Total_clients_Hash.keys();
				
				// group the client entries by the key part before "/"
				Hashtable validPckt = new Hashtable();
				while (clientInfo_Enum.hasMoreElements()) {
					String interAddKey = (String) clientInfo_Enum.nextElement();
					
					ArrayList interfaceInfo = (ArrayList) Total_clients_Hash.get(interAddKey);
					String Ap_Name = "";
					String Port_No = "";
					// "sw1/12" gives Ap_Name "sw1" and Port_No "12"; without a slash past position
					// 0 both stay empty and the entry joins group "".
					if(interAddKey.indexOf("/") > 0) {
						Ap_Name = interAddKey.substring(0, interAddKey.indexOf("/"));
						Port_No = interAddKey.substring(interAddKey.indexOf("/") + 1, interAddKey.length());
					}
					// An empty list is kept under its full key, so it is later reported with a
					// count of 0 and no detail lines.
					if(interfaceInfo.size() == 0 || interfaceInfo == null) {
						validPckt.put(interAddKey, interfaceInfo);
					}
					else {
					// The port is appended to the same list object held in Total_clients_Hash.
					interfaceInfo.add(Port_No);
					ArrayList tempArrayList = new ArrayList();
					if(validPckt.containsKey(Ap_Name)) {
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
					
					// Two non-empty entries "sw1/1" and "sw1/2" give a count of 2.0 for "sw1".
					Total_clients = temp_List.size();
					ArrayList tempList = new ArrayList();
					tempList.add(new Double(Total_clients));
					
					ArrayList Ddlist = null;
					String Ddvalues = null;
					if (Total_clients > 0) {
						Ddlist = new ArrayList();
						Ddvalues = null;
						// Indices 2 to 6 are read, so each list needs at least seven elements or
						// the pass ends in the catch.
						for(int i = 0; i < temp_List.size(); i++) {
							ArrayList infoList = (ArrayList) temp_List.get(i);
							String client_Name = (String) infoList.get(2);
							String client_Type = (String) infoList.get(3);
							String IP_Address = (String) infoList.get(4);
							String Mode = (String) infoList.get(5);
							String OS = (String) infoList.get(6);
							// Line layout: OS, name, type, IP, then mode, joined by fieldSep.
							Ddvalues = OS + fieldSep + client_Name + fieldSep + client_Type + fieldSep + IP_Address + fieldSep + Mode;
						if (Ddvalues != null) {
						Ddlist.add(Ddvalues);
						}
						// The same list is put each time, so ddHash ends up holding every line of
						// the group.
						ddHash.put(key, Ddlist);
					}
					}
				
					addNewMeasure(key, tempList);
					
				}
				
			}
		} catch (Exception e) {
			// Groups not yet reached are skipped, and no stack trace is printed.
			logToErrorFile("Exception :",
					"MkiSwClientsTest Exception occured in computeMeasures for ", targetHost);
		}
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	public static void main(String args[]) {
		MkiSwClientsTest obj = new MkiSwClientsTest(args);
		obj.computeMeasures(new Hashtable());
	}
		
}
