/*
 * Walks SNMP tables on the target to report, for each virtual server, its availability, a remapped
 * availability status and the percentage of its pool members whose status is "1". It also keeps
 * detailed-diagnosis lines in ddHash. computeMeasures first groups member rows from four walks,
 * then walks eight tables keyed by server index and joins each server to its member group through
 * the pool name. getMeasure turns each walk into a key-to-value map, and getIPAddr and getType
 * turn raw values into display text. LtmVServerTest_DD reads ddHash after computeMeasures has
 * filled it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * info - Detail information about Virtual Server 
 * 
 * Reports the availability, the availability status and the health (%) of the
 * pool members for each virtual server, and keeps the DD lines in ddHash.
 * 
 */

class LtmVServerTest extends EgSnmpGenericTest {

	/**
	 * Separator placed between the seven fields of each DD line. It is static so one value serves
	 * all instances, and it stays empty until the first constructor loads it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object used only to serialise the first load of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Maps each virtual server name to its DD lines. Element 0 is the server's own line and each
	 * later element is one pool member line. It is filled only when measureCount is above 1.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public LtmVServerTest(String[] argV) {
		super(argV);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
        
		// The length is checked again inside the lock so constructors racing here load the
		// separator once. If getDDSeparator1 returns an empty string, later constructions fetch it
		// again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		
	}

	public void computeMeasures(Hashtable measureHash) {
		try {
			Hashtable poolHashTable = new Hashtable();
			
			Hashtable vServer_Name = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.1");
			Hashtable vServer_Pool_Name = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.9");
			Hashtable vServer_Pool_Port = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.5");
			Hashtable vServer_Pool_disabled_All = getMeasure(".1.3.6.1.4.1.3375.2.2.5.6.2.1.3");
			
			// Each row becomes [vServer_Pool_NameValue, address, vServer_Pool_PortValue], and rows
			// sharing the same first-walk value are collected in one list under that value. The
			// second loop reads the third element as a member status code.
			for (Enumeration keys = vServer_Name.keys(); keys.hasMoreElements();) {
				 
				String key = (String) keys.nextElement();
				String Name = (String) vServer_Name.get(key);
				String vServer_Pool_NameValue = (String) vServer_Pool_Name.get(key);
				String vServer_Pool_PortValue = (String) vServer_Pool_Port.get(key);
				// The value from this walk goes through getIPAddr, which turns hex bytes into
				// dotted text or gives "-" when it cannot.
				String vServer_Pool_disabled_AllValue = getIPAddr((String) vServer_Pool_disabled_All.get(key));
				
				ArrayList vServerMeasureList = new ArrayList();		
				vServerMeasureList.add(vServer_Pool_NameValue);
				vServerMeasureList.add(vServer_Pool_disabled_AllValue);
				vServerMeasureList.add(vServer_Pool_PortValue);
				
				// 1. MeasureHashTable: poolHashTable <Pool Name, ArrayList>
				if (poolHashTable != null && poolHashTable.containsKey(Name)) {
					ArrayList measureList = (ArrayList) poolHashTable.get(Name);
					measureList.add(vServerMeasureList);
				} else {
					ArrayList vServerTempMeasureList = new ArrayList();
					vServerTempMeasureList.add(vServerMeasureList);
					poolHashTable.put(Name, vServerTempMeasureList);
				}
			}	
		
			Hashtable vipPoolNameHash = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.19");
			
			Hashtable vServerIndexHash = getMeasure(".1.3.6.1.4.1.3375.2.2.10.13.2.1.1");
			Hashtable vServerAvailabilityHash = getMeasure(".1.3.6.1.4.1.3375.2.2.10.13.2.1.3");		
			Hashtable vServerAvailabilityStatus = getMeasure(".1.3.6.1.4.1.3375.2.2.10.13.2.1.2");	
			Hashtable vipCidrHash= getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.3");
			Hashtable vipTypeHash= getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.15");
			Hashtable vipPortHash= getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.6");
			Hashtable vipNameHash= getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.29");
			
			// Every table used in this loop shares the same row key, so a value missing from one
			// walk only leaves that field null.
			for (Enumeration keys = vServerIndexHash.keys(); keys.hasMoreElements();) {
				ArrayList vServerStatusList = new ArrayList();
				
				String key = (String) keys.nextElement();
				String Name = (String) vServerIndexHash.get(key);
				String vServerAvailabilityValue = (String) vServerAvailabilityHash.get(key);
				String vServerAvailabilityStatusValue = (String) vServerAvailabilityStatus.get(key);
				String vipCidrValue = (String) vipCidrHash.get(key);
				String vipTypeValue = (String) vipTypeHash.get(key);
				String vipNameValue = (String) vipNameHash.get(key);
				String vipPortValue = (String) vipPortHash.get(key);
				String vipPoolValue = (String) vipPoolNameHash.get(key);
				
				String newVserverCidr ="";
				String newVserverType ="";
				if(vipCidrValue !=null && vipCidrValue.trim().length()>0)
				{
					newVserverCidr = getIPAddr(vipCidrValue);
				}
				if(vipTypeValue !=null && vipTypeValue.trim().length()>0)
				{
					newVserverType = getType(vipTypeValue);
				}
								
					String statusTypeStr = null;
					// The server line has seven fields: name, address, port, type and three "-"
					// placeholders. A missing name or port prints as "null", while a missing
					// address or type prints as empty.
					String poolData = vipNameValue + fieldSep + newVserverCidr + fieldSep + vipPortValue + fieldSep + newVserverType + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
					System.out.println(entity + " DD LINE :" + poolData);
					ArrayList poolList = new ArrayList();
					poolList.add(poolData);
					
				
					double totalPoolMember = 0.000d;
					double totalActivePoolMember = 0.000d;
					// Members are found through this server's pool name. With no match the server
					// keeps only its own line and totalPoolMember stays 0.
					if (poolHashTable != null && vipPoolValue != null && poolHashTable.containsKey(vipPoolValue)) {
							ArrayList poolMemberHashArray = (ArrayList) poolHashTable.get(vipPoolValue);
							if (poolMemberHashArray != null && poolMemberHashArray.size() > 0) {
								for (int z = 0; z < poolMemberHashArray.size(); z++) {
									statusTypeStr = fieldSep;
									ArrayList poolMemberDataList = (ArrayList) poolMemberHashArray.get(z);
									if (poolMemberDataList != null && poolMemberDataList.size() > 0) {
										String poolNameData = (String) poolMemberDataList.get(0);
										String poolIpData = (String) poolMemberDataList.get(1);
										String poolPortData = (String) poolMemberDataList.get(2);
										statusTypeStr = "-";
										// Only members with a non-blank status count toward
										// totalPoolMember, and only status "1" also counts as
										// active. A blank status shows "-" and is left out of the
										// health figure.
										if (poolPortData != null &&  poolPortData.trim().length()>0) 
										{
											if (poolPortData.trim().equals("1")) 
											{
												totalActivePoolMember++;
												statusTypeStr = "Available";
											} 
											else 
											{
												statusTypeStr = "";
												if (poolPortData.equals("0")) {
													statusTypeStr = "Error";
												} else if (poolPortData.equals("2")) {
													statusTypeStr = "Currently not available";
												} else if (poolPortData.equals("3")) {
													statusTypeStr = "Not available";
												} else if (poolPortData.equals("4")) {
													statusTypeStr = "Unknown";
												} else if (poolPortData.equals("5")) {
													statusTypeStr = "Un-Licensed";
												}
												 else {
													statusTypeStr = "-";
												}
											}
											totalPoolMember++;		
										}
										 
										// Member lines put "-" in the first four fields and fill
										// the last three, so they line up under the server line's
										// columns.
										poolData = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + poolNameData + fieldSep + poolIpData + fieldSep + statusTypeStr;
										System.out.println(entity + " TMP DD LINE :" + poolData);
										if (poolData != null) {
											poolList.add(poolData);
										}
									}
								}
							}
						}
				// Remaps the reported status: "0" to 1, "1" to 2, "2" to 3, "3" to 4, "4" to 0, a
				// missing value to -5, and anything else to 5.
				String newvServerAvailabilityValue = "0";
				if (vServerAvailabilityValue == null || vServerAvailabilityValue.length() == 0) {
					vServerAvailabilityValue = "-5";
				}			
				if (vServerAvailabilityStatusValue == null || vServerAvailabilityStatusValue.length() == 0) {
					vServerAvailabilityStatusValue = "-5";
				}
				
				if (vServerAvailabilityStatusValue.equalsIgnoreCase("0")) {
					newvServerAvailabilityValue = "1";
				} else if (vServerAvailabilityStatusValue.equalsIgnoreCase("1")) {
					newvServerAvailabilityValue = "2";
				} else if (vServerAvailabilityStatusValue.equalsIgnoreCase("2")) {
					newvServerAvailabilityValue = "3";
				} else if (vServerAvailabilityStatusValue.equalsIgnoreCase("3")) {
					newvServerAvailabilityValue = "4";
				} else if (vServerAvailabilityStatusValue.equalsIgnoreCase("4")) {
					newvServerAvailabilityValue = "0";
				} else {
					if (vServerAvailabilityStatusValue.equalsIgnoreCase("-5")) {
						newvServerAvailabilityValue = "-5";
					} else {
						newvServerAvailabilityValue = "5";
					}
				}
			
				
				System.out.println("Info ==>"+Name +" Total Pool Member ==>"+totalPoolMember +" Total Healthy PoolMember ==>"+totalActivePoolMember);

				// Health is the share of counted members that are active. For example, 2 active of
				// 3 counted gives 66.666..., which then passes through getParseDoubleValue with
				// precision 2. With no counted members it stays -5.
				double healthPct = -5.0;
				if (totalPoolMember > 0) {
					healthPct = (totalActivePoolMember * 100.000d) / totalPoolMember;
				}
				
				if (healthPct >= 0) {
					healthPct = getParseDoubleValue(healthPct, 2);
				}
				
				// status and health are only reported for an available virtual server
				if (!vServerAvailabilityValue.equals("1")) {
						newvServerAvailabilityValue ="-5";
						healthPct = -5.0;
				}
				
				
				// Above 1, the list holds availability and the remapped status, and above 2 it
				// adds health; the DD lines are stored only in this branch. A non-numeric
				// availability value makes the Double constructor throw, which ends the whole loop
				// in the catch below.
				if (measureCount > 1) {
					vServerStatusList.add(new Double(vServerAvailabilityValue));
					vServerStatusList.add(new Double(newvServerAvailabilityValue));
					if (measureCount > 2) {
						vServerStatusList.add(new Double(healthPct));
					}
					ddHash.put(Name, poolList);
					addNewMeasure(Name, vServerStatusList);
				} else {
					vServerStatusList.add(new Double(vServerAvailabilityValue));
					addNewMeasure(Name, vServerStatusList);
				}
		 	 System.out.println(entity + " DDHash:" + ddHash);
				
			}
			
		} catch (Exception e) {
			// Any exception ends the loop, so later servers are not processed; the error is logged
			// rather than thrown.
			logToErrorFile("Exception ", "Exception occured in computeMeasures() for"+targetHost, e.toString());
		}
	}

	/**
	 * Trims the code and maps 0 through 8 to type labels. Any other number, or text that does not
	 * parse as an integer, gives "Unknown".
	 */
	private String getType(String type) {
		String vipTypeValue = "";
		try {
			if (type != null) {
				type = type.trim();
			}
			switch (Integer.parseInt(type)) {
			case 0:
				vipTypeValue = "Pool Based";
				break;
			case 1:
				vipTypeValue = "IP Forward";
				break;
			case 2:
				vipTypeValue = "L2 Forward";
				break;
			case 3:
				vipTypeValue = "Reject";
				break;
			case 4:
				vipTypeValue = "Fast L4";
				break;
			case 5:
				vipTypeValue = "Fast HTTP";
				break;
			case 6:
				vipTypeValue = "Stateless";
				break;
			case 7:
				vipTypeValue = "DHCP-Relay";
				break;
			case 8:
				vipTypeValue = "Internal";
				break;
			default:
				vipTypeValue = "Unknown";
				break;
			}

		} catch (Exception ex) {
			logToErrorFile("Exception :", "LtmVServerTest Exception occured in getType method for ", targetHost);
			vipTypeValue = "Unknown";
		}
		return vipTypeValue;
	}

	private String getIPAddr(String ipaddr) {
		String convertedIPaddr = "";
		try {
			System.out.println(entity + " Input String :" + ipaddr);
			double result1 = 0.000d;
			int i = 0;

			StringTokenizer stk = new StringTokenizer(ipaddr);
			int totalToken = stk.countTokens();
			String temp = "";
			while (stk.hasMoreTokens()) {
				i++;
				String str1 = stk.nextToken();
				str1 = str1.trim();

				// Only the two characters after "0x" are kept, so a longer token is cut to its
				// first byte. A token shorter than four characters throws, which makes the whole
				// result "-".
				if (str1.startsWith("0x")) {
					str1 = str1.substring(2, 4);
				}
				int result = Integer.parseInt(str1, 16);
				if (i <= totalToken) {
					temp = temp + result + ".";
				}

			}
			int index = temp.lastIndexOf(".");
			if (index > -1)
				convertedIPaddr = temp.substring(0, temp.length() - 1);
			else
				convertedIPaddr = "-";

			System.out.println(entity + " Converted IP Address :" + convertedIPaddr);
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Exception :", "LtmVServerTest Exception occured in getIPAddr method for ", targetHost);
			convertedIPaddr = "-";
		}
		return convertedIPaddr;
	}

	/**
	 * Runs one SNMP walk and pairs each lhs[i] with rhs[i] from the base class. A failed walk
	 * gives an empty table, and a repeated key keeps its last value.
	 */
	public Hashtable getMeasure(String oid) {
		boolean snmpStatus = runSnmpCmdForOid(oid);
		Hashtable retHash = new Hashtable();
		String oidString = "";
		String retString = "";

		if (snmpStatus) {
			for (int i = 0; i < lhs.length; i++) {
				retHash.put(lhs[i], rhs[i]);
			}
		}
		return retHash;
	}
	
	/**
	 * Passes value through round with por places and parses the result back. A null, blank or
	 * unparsable result gives -5.
	 */
	protected double getParseDoubleValue(double value, int por) {
		double d = -5.0d;
		String str = round(value, por);
		try {
			if (str == null || str.trim().length() == 0) {
				d = -5.0d;
			} else {
				d = Double.parseDouble(str.trim());
			}
		} catch (Exception e) {
			d = -5.0d;
		}
		return d;
	}
	
	public static void main(String[] argV) {
		new LtmVServerTest(argV).computeMeasures(new Hashtable());
	}
	
}
