/*
 * Collects license status details over SNMP. Eight table columns are fetched and joined on the
 * label column's row keys, and each row with a usable label becomes a measure named by that label,
 * carrying seven text values. getMeasure builds each column as a key-to-value table with blank
 * values replaced by "-", and computeMeasures skips rows whose label is null, blank or "-". No
 * state is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RSALicenStatTest_cf extends EgSnmpGenericTest{

	/**
	 * Given to setMeasureCount in the constructor.
	 */
	private static final int RSALICENSE_MEASURECOUNT = 8;
	
	public RSALicenStatTest_cf(String[] args) {
		super(args);
		this.setConfigInfoTestFlag(true);
		this.snmpPortNo = this.getValueForParam("snmpPort");
		this.snmpVersion = this.getValueForParam("snmpVersion");
		this.community = this.getValueForParam("snmpCommunity");
		this.setMeasureCount(RSALICENSE_MEASURECOUNT);
	}
	

	/**
	 * Runs one poll against a fixed sample host, SNMP port, version and community, with an empty
	 * threshold table.
	 */
	public static void main(String[] args){		 
		String argv[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161","-snmpVersion","v1","-snmpCommunity","public" };
		RSALicenStatTest_cf demo = new RSALicenStatTest_cf(argv);
		Hashtable thresholds= new Hashtable();
		demo.computeMeasures(thresholds);

	}
	
	
	/**
	 * computeMeasures() : This method is used to create object of measurement , which contains measurement name & measurement value.
	 * @param      thresholds :  hashtable containing thresholds 
	 */
	public void computeMeasures(Hashtable thresholds){
		try{
			// Each call runs its own SNMP command, so one poll issues eight commands; the columns
			// are matched only through their shared row keys.
			Hashtable instanceLabel = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.1");
			Hashtable componentname = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.2");
			Hashtable componenttype = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.3");
			Hashtable RedundantLicStatus = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.4");
			Hashtable licenseInUse = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.6");
			Hashtable licenseVersion = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.9");
			Hashtable licenseExpDate = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.10");
			Hashtable totalLicenseIssued = this.getMeasure(".1.3.6.1.4.1.2197.20.18.1.12");
			
			String instLabel = "";
			// An empty label table is logged as info and ends the poll with no measures added.
			if (instanceLabel == null || instanceLabel.isEmpty() || instanceLabel.size() == 0) {
				logToErrorFile("Info:", ","+"No data available for Info", this.targetHost);
				return;
			} else {
				Enumeration e = instanceLabel.keys();
				while (e != null && e.hasMoreElements()) {
					String key = (String) e.nextElement();
					// A column with no row for this key yields null, which is added to the list
					// unchanged.
					String instLabelvalue = (String) instanceLabel.get(key);					
					String instNamevalue = (String) componentname.get(key);
					String instComptype = (String) componenttype.get(key);
					String instRedlicstat = (String) RedundantLicStatus.get(key);
					String instLicInUse = (String) licenseInUse.get(key);
					String instLicVersion = (String) licenseVersion.get(key);
					String instLicExpdate = (String) licenseExpDate.get(key);
					String instTotallicIssued = (String) totalLicenseIssued.get(key);

					// Rows whose trimmed label is empty or "-" are skipped; the stored label keeps
					// any surrounding spaces.
					if (instLabelvalue != null && instLabelvalue.trim().length() != 0 && !instLabelvalue.trim().equalsIgnoreCase("-")){
						instLabel = instLabelvalue;
						// The list order differs from the fetch order: name, version, expiry date,
						// component type, redundant status, in use, total issued.
						List measureList = new ArrayList();
						measureList.add(instNamevalue);
						measureList.add(instLicVersion);
						measureList.add(instLicExpdate);
						measureList.add(instComptype);
						measureList.add(instRedlicstat);
						measureList.add(instLicInUse);
						measureList.add(instTotallicIssued);
						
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
