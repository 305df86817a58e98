/*
 * Reports one configuration measure per SSID id from the "SSID" section of the data
 * collectConfigMetrics gathers. For each id it emits a list of name, an "Enabled" or "Disabled"
 * status and the authentication mode. An empty section is logged once per instance and yields no
 * measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiSSIDInfoTest_cf extends MerakiConfigurationBase {
	boolean isFirst = true;
	
	public MkiSSIDInfoTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable parameters) {

		try {
			collectConfigMetrics();

			Hashtable totalConfigInfo = (Hashtable) totalConfigurationHash.get(reportingName);
			Hashtable SSID_Hash = (Hashtable) totalConfigInfo.get("SSID");
			
			// A missing or empty section is reported once per instance and then returns quietly on
			// later passes.
			if (SSID_Hash == null || SSID_Hash.size() == 0) {
				if(isFirst) {
				logToErrorFile("Info :",
						"MkiSSIDInfoTest_cf No SSIDs available for ", targetHost);
				isFirst = false;
				}
				return;
			}
			
			Enumeration SSIDInfo_Enum = SSID_Hash.keys();
									
			while (SSIDInfo_Enum.hasMoreElements()) {
				String id = (String) SSIDInfo_Enum.nextElement();

				ArrayList SSIDInfo = (ArrayList) SSID_Hash.get(id);
			
				// Each list needs at least three string elements; a short list or a null enabled
				// value throws and skips the remaining ids.
				String name = (String) SSIDInfo.get(0);
				String enabled = (String) SSIDInfo.get(1);
				String authMode = (String) SSIDInfo.get(2);
				String status;
				// Only "true" in any case, with surrounding spaces ignored, counts as Enabled; any
				// other text counts as Disabled.
				if(enabled.trim().equalsIgnoreCase("true")) {
					status = "Enabled";
				}
				else {
					status = "Disabled";
				}
				
				ArrayList SSIDInfo_list = new ArrayList();
				SSIDInfo_list.add(name);
				SSIDInfo_list.add(status);
				SSIDInfo_list.add(authMode);
				
				addNewMeasure(id, SSIDInfo_list);
			}
		} catch (Exception e) {
			
			// Measures added before the failure stay; no stack trace is printed.
			logToErrorFile("Exception :",
					"MkiSSIDInfoTest_cf Exception occured in computeMeasures for ", targetHost);
		}
	}

	
	
	public static void main(String args[]) {
		MkiSSIDInfoTest_cf obj = new MkiSSIDInfoTest_cf(args);
		obj.computeMeasures(new Hashtable());
	}

}
