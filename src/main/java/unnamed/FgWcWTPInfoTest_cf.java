/*
 * Reports one row per access point entry from one SNMP table, named by its model value.
 * computeMeasures queries six columns through getMeasures, each an index-to-value table. For each
 * key of the model column it reads serial, SSID, channel, state and band. State and band codes
 * become labels, and the other values are passed through as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgWcWTPInfoTest_cf extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty poll, so that message is logged only once per instance.
	 */
	boolean isFirst = true;
	/**
	 * The Constructor
	 */
	public FgWcWTPInfoTest_cf(String [] args) {

		super(args);
		setConfigInfoTestFlag(true);

		setMeasureCount(6);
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

			Hashtable modelList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.3"); 
			Hashtable serialNumList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.4"); 
			Hashtable ssidList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.5"); 
			Hashtable isDisableList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.6"); 
			Hashtable bandList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.11"); 
			Hashtable channelList = getMeasures(".1.3.6.1.4.1.12356.101.14.4.3.1.12"); 

			// Other columns are looked up by the model column's keys; a key missing from the
			// channel, state or band column is read as "-", so that field is left empty.
			if (modelList == null || modelList.size() == 0) { 
				if (isFirst) {
					logToErrorFile("Info ","FgWcWTPInfoTest_cf No WLAN Profile configured for ",targetHost);
					isFirst = false;
				}
				return;	
			} 

			Enumeration keyEn = modelList.keys();
				String key = null;

				while (keyEn.hasMoreElements()) {
					key = (String)keyEn.nextElement();
					String model = (String)modelList.get(key);
					// Serial and SSID have no "-" default, so a key missing from their column
					// gives null.
					String serial = (String)serialNumList.get(key);
					String ssid = (String)ssidList.get(key);
					String channel = channelList.containsKey(key) ? (String)channelList.get(key) : "-";
					String isDisable = isDisableList.containsKey(key) ? (String)isDisableList.get(key) : "-";
					String radioBand = bandList.containsKey(key) ? (String)bandList.get(key) : "-";

					String status = "";
					String band = "";
					String stat = "";

					// A missing or blank state ("-") leaves status empty; "1" gives "Disabled" and
					// any other value gives "Enabled".
					if (!isDisable.equals("-")) {
						if (isDisable.equals("1")) {
							status = "Disabled";
						} else {
							status = "Enabled";
						}
					}

					if (!radioBand.equals("-")) {
						band = getRadioBand(radioBand);
					}
					// The channel value is reported as it is.
					if (!channel.equals("-")) {
						stat = channel;
					}


					ArrayList measureList = new ArrayList();
					measureList.add(serial);
					measureList.add(ssid);
					measureList.add(band);
					measureList.add(stat);
					measureList.add(status);
					System.out.println(entity+" MeasureList :"+measureList);
					addNewMeasure(model,measureList);
				}


		}
		catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWTPInfoTest_cf Exception occured in computeMeasure for "+targetHost,ex.toString() );
		}
	}// end of computeMeasure()

	/**
	 * Parses the trimmed code, so "2" gives "Band5GHz"; a number outside 0 to 2 returns "", and
	 * non-numeric text is logged and returns "".
	 */
	private String getRadioBand(String radioBand) {
		String band = "";

		try {
			switch(Integer.parseInt(radioBand.trim())) {
				case 0 : band = "Other";  
						 break;
				case 1: band ="Band2GHz";
						 break; 
				case 2: band ="Band5GHz";
						 break; 


			}
		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWLANProfTest_cf Exception occured in getRadioBand for "+targetHost,ex.toString() );
		}
		return band;
	}

	/**
	 * Blank values are stored as "-", so computeMeasures treats them like missing keys; a failed
	 * query returns an empty table, and an exception returns the rows stored so far.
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
					} else {
						rs = "-";
					}

					list.put(lh,rs);
				}
			}
		}
		catch (Exception ex) {
			logToErrorFile("Exception ","FgWcWTPInfoTest_cf Exception occured in getMeasures for "+targetHost,ex.toString() );
		}

		return list;
	}


	/**
	 * Runs one poll with an instance built from args and an empty previous-data table.
	 */
	public static void main(String[] args) {

		FgWcWTPInfoTest_cf egt = new FgWcWTPInfoTest_cf(args);

		Hashtable oldDataList = new Hashtable();

		egt.computeMeasures(oldDataList);
	}

} // End of the class
