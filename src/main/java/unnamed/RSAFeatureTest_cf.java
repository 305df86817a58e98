/*
 * Collects feature and license configuration over SNMP: four table columns are fetched and joined
 * on the label column's row keys, and each row with a usable label becomes a measure named by that
 * label. getMeasure replaces blank values with "-", and computeMeasures skips rows whose label is
 * null, blank or "-". The measure list holds text values, and no state is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RSAFeatureTest_cf extends EgSnmpGenericTest{
	
	/**
	 * Given to setMeasureCount in the constructor.
	 */
	private static final int RSAFEATURE_MEASURECOUNT = 4;
	
	public RSAFeatureTest_cf(String[] args) {
		super(args);
		this.setConfigInfoTestFlag(true);
		this.snmpPortNo = this.getValueForParam("snmpPort");
		this.snmpVersion = this.getValueForParam("snmpVersion");
		this.community = this.getValueForParam("snmpCommunity");
		this.setMeasureCount(RSAFEATURE_MEASURECOUNT);
	}
	
	
	/**
	 * Runs one poll against a fixed sample host, SNMP port, version and community, with an empty
	 * threshold table.
	 */
	public static void main(String[] args){		 
		String argv[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161","-snmpVersion","v1","-snmpCommunity","public" };
		RSAFeatureTest_cf demo = new RSAFeatureTest_cf(argv);
		Hashtable thresholds= new Hashtable();
		demo.computeMeasures(thresholds);

	}
	
	
	/**
	 * computeMeasures() : This method is used to create object of measurement , which contains measurement name & measurement value.
	 * @param      thresholds :  hashtable containing thresholds 
	 */
	public void computeMeasures(Hashtable thresholds){
		try{
			// All four columns use the same row keys, so a value is matched to its label only by
			// key.
			Hashtable instanceLabel = this.getMeasure(".1.3.6.1.4.1.2197.20.19.1.1");
			Hashtable applicationname = this.getMeasure(".1.3.6.1.4.1.2197.20.19.1.2");
			Hashtable licensetype = this.getMeasure(".1.3.6.1.4.1.2197.20.19.1.3");
			Hashtable licensekey = this.getMeasure(".1.3.6.1.4.1.2197.20.19.1.4");
			
			String instLabel = "";
			// An empty label table is logged as info and ends the poll with no measures added.
			if (instanceLabel == null || instanceLabel.isEmpty() || instanceLabel.size() == 0) {
				logToErrorFile("Info:", ","+"No data available for Info", this.targetHost);
				return;
			} else {
				Enumeration e = instanceLabel.keys();
				while (e != null && e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String instLabelvalue = (String) instanceLabel.get(key);					
					// Hashtable.get returns null when a column lacks this key, and that null goes
					// into the list unchanged.
					String instNamevalue = (String) applicationname.get(key);
					String instLicensetype = (String) licensetype.get(key);
					String instLicensekey = (String) licensekey.get(key);

					// Rows whose trimmed label is empty or "-" (getMeasure's blank marker) are not
					// reported.
					if (instLabelvalue != null && instLabelvalue.trim().length() != 0 && !instLabelvalue.trim().equalsIgnoreCase("-")){
						instLabel = instLabelvalue;
						// Order: license type, license key, application name.
						List measureList = new ArrayList();
						measureList.add(instLicensetype);
						measureList.add(instLicensekey);
						measureList.add(instNamevalue);
						
						this.addNewMeasure(instLabel, measureList);				
						
					}				
				}
			}			
		}catch (Exception e) {
			logToErrorFile("Error:", entity +","+ "Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}		
	}
	
	/**
	 * getMeasure() : This method is used to fetch the measure value.
	 * @param      snmpOID :  snmpOid 
	 */
	
	private Hashtable getMeasure(String snmpOID){
		Hashtable measures = new Hashtable();
		String lh = null;
		String rh = null;
		boolean success = this.runSnmpCmdForOid(snmpOID);
		
		if(success){			
			for(int i=0;i<lhs.length;i++){
				// Rows whose left side starts with a dot are dropped; null or blank right sides
				// become "-", so every kept key maps to a non-null value.
				if(lhs[i].startsWith(".")==false){					
					lh = lhs[i];
					if(rhs[i] !=null && rhs[i].trim().length() > 0){
						rh = rhs[i];
					}else{
						rh = "-";
					}
					measures.put(lh, rh);
				}
			}
		}

		return measures;
	}
	
	

}
