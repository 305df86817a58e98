/*
 * Collects node configuration over SNMP. Four table columns are fetched and joined on the row keys
 * of the label column, and each row with a usable label becomes a measure named by that label,
 * carrying three text values. getMeasure replaces blank values with "-", which computeMeasures
 * also treats as a missing label. Nothing is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RSANodeTest_cf  extends EgSnmpGenericTest{

	/**
	 * Given to setMeasureCount in the constructor.
	 */
	private static final int RSANODE_MEASURECOUNT = 4;
	
	public RSANodeTest_cf(String[] args) {
		super(args);
		this.setConfigInfoTestFlag(true);
		this.snmpPortNo = this.getValueForParam("snmpPort");
		this.snmpVersion = this.getValueForParam("snmpVersion");
		this.community = this.getValueForParam("snmpCommunity");
		this.setMeasureCount(RSANODE_MEASURECOUNT);
	}
	
	
	/**
	 * Runs one poll against a fixed sample host, SNMP port, version and community, with an empty
	 * threshold table.
	 */
	public static void main(String[] args){		 
		String argv[] = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161","-snmpVersion","v1","-snmpCommunity","public" };
		RSANodeTest_cf demo = new RSANodeTest_cf(argv);
		Hashtable thresholds= new Hashtable();
		demo.computeMeasures(thresholds);

	}
	
	
	/**
	 * computeMeasures() : This method is used to create object of measurement , which contains measurement name & measurement value.
	 * @param      thresholds :  hashtable containing thresholds 
	 */
	public void computeMeasures(Hashtable thresholds){
		try{
			// The label is taken from the column fetched first here, and nodefamily from the one
			// after it; the two are joined only by row key.
			Hashtable instanceLabel = this.getMeasure(".1.3.6.1.4.1.2197.20.22.1.2");
			Hashtable nodefamily = this.getMeasure(".1.3.6.1.4.1.2197.20.22.1.1");
			Hashtable cacheauto = this.getMeasure(".1.3.6.1.4.1.2197.20.22.1.3");
			Hashtable cspipn = this.getMeasure(".1.3.6.1.4.1.2197.20.22.1.4");
			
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
					String instNamevalue = (String) nodefamily.get(key);
					String instCacheauto = (String) cacheauto.get(key);
					String instCspipn = (String) cspipn.get(key);

					// Rows whose trimmed label is empty or "-" are skipped.
					if (instLabelvalue != null && instLabelvalue.trim().length() != 0 && !instLabelvalue.trim().equalsIgnoreCase("-")){
						instLabel = instLabelvalue;
						// Order: cacheauto value, cspipn value, nodefamily value; a column missing
						// this key contributes null.
						List measureList1 = new ArrayList();
						measureList1.add(instCacheauto);
						measureList1.add(instCspipn);
						measureList1.add(instNamevalue);
						
						this.addNewMeasure(instLabel, measureList1);				
						
					}				
				}
			}			
			
		}catch (Exception e) {
			logToErrorFile("Error:", entity +","+ "error occur in the computeMeasure", e.toString());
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
