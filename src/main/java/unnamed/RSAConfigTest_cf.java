/*
 * Collects configuration details over SNMP: two table columns are fetched, joined on the row key,
 * and each row with a usable label is reported as a measure named by that label, carrying the
 * second column's value. getMeasure builds each column as a key-to-value table with blank values
 * replaced by "-", and computeMeasures treats that same "-" as a missing label. Nothing is kept
 * between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RSAConfigTest_cf extends EgSnmpGenericTest{

	/**
	 * Given to setMeasureCount in the constructor.
	 */
	private static final int RSACONFIG_MEASURECOUNT = 2;
	
	public RSAConfigTest_cf(String[] args){
		super(args);
		this.setConfigInfoTestFlag(true);
		this.snmpPortNo = this.getValueForParam("snmpPort");
		this.snmpVersion = this.getValueForParam("snmpVersion");
		this.community = this.getValueForParam("snmpCommunity");
		this.setMeasureCount(RSACONFIG_MEASURECOUNT);
	}
	
	/**
	 * Runs one poll against a fixed sample host, SNMP port, version and community, with an empty
	 * threshold table.
	 */
	public static void main(String[] args){		 
		String argv[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161","-snmpVersion","v1","-snmpCommunity","public" };
		RSAConfigTest_cf demo = new RSAConfigTest_cf(argv);
		Hashtable thresholds = new Hashtable();
		demo.computeMeasures(thresholds);

	}
	
	/**
	 * computeMeasures() : This method is used to create object of measurement , which contains measurement name & measurement value.
	 * @param      thresholds :  hashtable containing thresholds 
	 */
	public void computeMeasures(Hashtable thresholds){
		try{
			Hashtable instanceLabel = this.getMeasure(".1.3.6.1.4.1.2197.20.24.1.1");
			Hashtable instancename = this.getMeasure(".1.3.6.1.4.1.2197.20.24.1.2");
			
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
					// If the name column has no row for this key, null goes into the measure list
					// as is.
					String instNamevalue = (String) instancename.get(key);

					// A label of "-" comes from getMeasure's blank substitution, so rows with no
					// real label are skipped; the comparison trims spaces, but the stored label
					// keeps them.
					if (instLabelvalue != null && instLabelvalue.trim().length() != 0 && !instLabelvalue.trim().equalsIgnoreCase("-")){
						instLabel = instLabelvalue;
						List measureList = new ArrayList();  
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
