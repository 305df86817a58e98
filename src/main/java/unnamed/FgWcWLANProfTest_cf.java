/*
 * Lists the configured WLAN profiles from one SNMP table, giving one row of text per profile named
 * by its profile name. computeMeasures runs getMeasures for each of ten columns, each mapping row
 * index to value, then walks the keys of the profile-name column and reads the same key from every
 * other column. Fixed switches turn the state, security, encryption and authentication codes and
 * the fastRoam flag into labels. Cache time, purge, reauth period and rate map id are passed
 * through as read. A "-" value, whether the key is missing or the value blank, leaves its label
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgWcWLANProfTest_cf extends EgSnmpGenericTest {


	/**
	 * Cleared after the first empty poll, so the "no profile" message is logged once per instance.
	 */
	boolean isFirst = true;
	/**
	 * The Constructor
	 */
	public FgWcWLANProfTest_cf(String [] args) {

		super(args);
		setConfigInfoTestFlag(true);

		setMeasureCount(10);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion"); 
		community = getValueForParam("snmpCommunity"); 

	}

	/** 
	 * Compute the new measure
	 * and add it to the newMeasureList
	 */
	public void computeMeasures(Hashtable oldDataHash) {

		try {
			Hashtable profileNameList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.1"); 
			Hashtable isDisabledList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.2"); 
			Hashtable securityList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.3"); 
			Hashtable encryptTypeList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.4"); 
			Hashtable authTypeList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.5"); 
			Hashtable pmkCacheTimeList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.6"); 
			Hashtable pmkCachePurgeList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.7"); 
			Hashtable eapReauthPeriodList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.9"); 
			Hashtable fastRoamList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.10"); 
			Hashtable ratemapIdList = getMeasures(".1.3.6.1.4.1.12356.101.14.3.1.11"); 
			
			
			// Other columns are read by the profile column's index keys; a key missing from
			// a coded column is read as "-", so that field is left empty.
			if (profileNameList == null || profileNameList.size() == 0) { 
				if (isFirst) {
					logToErrorFile("Info ","FgWcWLANProfTest_cf No WLAN Profile configured for ",targetHost);
					isFirst = false;
				}
				return;	
			} 

			Enumeration keyEn = profileNameList.keys();
				String key = null;

				while (keyEn.hasMoreElements()) {
					key = (String)keyEn.nextElement();
					String profileName = (String)profileNameList.get(key);
					// Only the coded columns default to "-"; pmkCacheTime, pmkCachePurge,
					// eapReauthPeriod and ratemapId are null when their column lacks the key.
					String isDisable = isDisabledList.containsKey(key) ? (String)isDisabledList.get(key) : "-";
					String securityType = securityList.containsKey(key) ? (String)securityList.get(key) : "-";
					String encryptMethod = encryptTypeList.containsKey(key) ? (String)encryptTypeList.get(key) : "-";
					String authType = authTypeList.containsKey(key) ? (String)authTypeList.get(key) : "-";
					String pmkCacheTime = (String)pmkCacheTimeList.get(key);
					String pmkCachePurge = (String)pmkCachePurgeList.get(key);
					String eapReauthPeriod = (String)eapReauthPeriodList.get(key);
					String fastRoam = fastRoamList.containsKey(key) ? (String)fastRoamList.get(key) : "-";
					String ratemapId = (String)ratemapIdList.get(key);


					String macFilter = "";
					String status = "";
					String securType = "";
					String encryptType = "";
					String authenType	= "";
					// The value "1" gives "Disabled" and any other value gives "Enabled"; for
					// example, "2" gives "Enabled".
					if (!isDisable.equals("-")) {
						if (isDisable.equals("1")) {
							status = "Disabled";
						} else {
							status = "Enabled";
						}
					}
					if (!securityType.equals("-")) {
						securType = getSecurityType(securityType);
					}
					if (!encryptMethod.equals("-")) {
						encryptType = getEncryptMethod(encryptMethod);
					}
					if (!authType.equals("-")) {
						authenType = getAuthType(authType);
					}
					// The fastRoam flag fills the macFilter field by the same rule: "1" gives
					// "Disabled" and anything else gives "Enabled".
					if (!fastRoam.equals("-")) {
						if (fastRoam.equals("1")) {
							macFilter = "Disabled";
						} else {
							macFilter = "Enabled";
						}
					}



				   ArrayList measureList = new ArrayList();
					measureList.add(status);
					measureList.add(securType);
					measureList.add(encryptType);
					measureList.add(authenType);
					measureList.add(pmkCacheTime);
					measureList.add(pmkCachePurge);
					measureList.add(eapReauthPeriod);
					measureList.add(macFilter);
					measureList.add(ratemapId);
					System.out.println(entity+" MeasureList :"+measureList);
					// The profile name is the row name; a blank name was stored as "-" and is used
					// as it is.
					addNewMeasure(profileName,measureList);
				}
			}
		catch (Exception ex) {
			// Profiles after the one that threw are not added in this poll.
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in computeMeasure for "+targetHost,ex.toString() );
		}

	}// end of computeMeasure()

	/**
	 * Parses the trimmed code and maps 0 to 3 to labels, so "2" gives "radius-server"; any other
	 * number leaves "", and non-numeric text is logged and also gives "".
	 */
	private String getAuthType(String aType) {
		String ret = "";
		try {
			switch(Integer.parseInt(aType.trim())) {
				case 0 : ret = "Other";  
						 break;
				case 1: ret ="psk";
						 break; 
				case 2: ret ="radius-server";
						 break; 
				case 3: ret ="User-Group";
						 break; 
			}
		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in getAuthType for "+targetHost,ex.toString() );
		}
		return ret;
	}

	/**
	 * Maps codes 0 to 4, so "3" gives "AES"; an unknown number returns "", and text that does not
	 * parse is logged and returns "".
	 */
	private String getEncryptMethod(String eMethod) {
		String ret = "";
		try {
			switch(Integer.parseInt(eMethod.trim())) {
				case 0 : ret = "Other";
						 break; 
				case 1: ret = "None";
						 break; 
				case 2: ret ="Tkip";
						 break; 
				case 3: ret ="AES";
						 break;
				case 4: ret = "TkipAES";
						 break;
			}

		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in getEncryptMethod for "+targetHost,ex.toString() );
		}
		return ret;
	}

	/**
	 * Maps codes 0 to 13 to security labels, so "7" gives "WPA2 Only Personal"; an unknown number
	 * or unparsable text returns "", the latter after logging.
	 */
	private String getSecurityType(String secType) {
		String ret = "";

		try {

			switch(Integer.parseInt(secType.trim())) {
				case 0 : ret = "Other";  
						 break;
				case 1: ret ="Open";
						 break; 
				case 2: ret ="Captive-Portal";
						 break; 
				case 3: ret ="WEB64";
						 break; 
				case 4: ret ="WEB128";
						 break; 
				case 5: ret ="WPA Only Personal";
						 break;
				case 6: ret = "WPA Only Enterprise";
						 break;
				case 7: ret = "WPA2 Only Personal";
						 break;
				 case 8: ret = "WPA2 Only Enterprise";
						 break; 
				 case 9: ret ="WPA Personal";
						 break;
				case 10: ret = "WPA Enterprise";
						 break;
				case 11: ret ="WPA Only Personal Captive-Portal";
						 break;
				case 12: ret = "WPA2 Only Personal Captive-Portal";
						 break;
				case 13: ret = "WPA Personal Captive-Portal";
						 break;

			}
		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in getSecurityType for "+targetHost,ex.toString() );
		}
		return ret;
	}
	/**
	 * Runs one query and pairs the inherited lhs and rhs arrays by position into index-to-value.
	 * Blank values are stored as "-", which computeMeasures treats like a missing key, and a
	 * failed query gives an empty table.
	 */
	private Hashtable getMeasures(String oid) {

		Hashtable list = new Hashtable();
		String lh = ""; 
		String rs = "";

		boolean isValid = runSnmpCmdForOid(oid);

		try {
			if (isValid) {
				for (int i=0; i<lhs.length; i++) {

					lh = (lhs[i]).trim();						

					if(rhs[i]!=null && rhs[i].trim().length() > 0) {
						rs = rhs[i].trim();
					}
					else {
						rs = "-";
					}

					list.put(lh,rs);

				}
			}
		}
		catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in getMeasures for "+targetHost,ex.toString() );
		}

		return list;
	}


	/**
	 * Runs one poll with an instance built from args and an empty previous-data table.
	 */
	public static void main(String[] args) {

		FgWcWLANProfTest_cf egt = new FgWcWLANProfTest_cf(args);

		Hashtable oldDataList = new Hashtable();

		egt.computeMeasures(oldDataList);
	}

} // End of the class
