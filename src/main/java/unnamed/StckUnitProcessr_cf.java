/*
 * Polls three SNMP OID subtrees through getMeasures, each into a table of instance key to value.
 * The first table's keys drive the loop. For each key, getType turns the first table's numeric
 * code into a processor label, which names the measure. The measure's two values are the matching
 * entries of the second and third tables, each with " MB" appended. If the first table is empty,
 * computeMeasures reports nothing and logs an error only on the first such poll, tracked by
 * isFirst.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StckUnitProcessr_cf extends EgSnmpGenericTest  {
	/**
	 * Cleared after the first empty poll and never set back, so later empty polls are not logged.
	 */
	boolean isFirst=true;
	
	
	public StckUnitProcessr_cf(String args[]) {
		super(args);
		this.setMeasureCount(3);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;	
	}

	@Override
	public void computeMeasures(Hashtable acheck_ht) {
		try{
			// Only this table's keys are iterated; the other two tables are looked up with the
			// same keys.
			Hashtable ht=getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.6.1.1");
			Hashtable ht_b=getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.6.1.3");
			Hashtable ht_c=getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.6.1.4");
			
				if(ht==null || ht.size()==0){
					if(isFirst){
					logToErrorFile("Info :", "StckUnitProcessr_cf error occured in getMeasure for targetHost:",
							targetHost);
					isFirst=false;
					}
					return;
				}
				for (Enumeration allkeys = ht.keys(); allkeys.hasMoreElements();) {
					
					String key=(String)allkeys.nextElement();
					String ins=(String)ht.get(key);
					
					String instance=getType(ins);
					// A value of "512" becomes "512 MB".
					String val1=(String)ht_b.get(key)+" MB";
					String val2=(String)ht_c.get(key)+" MB";
					ArrayList value=new ArrayList();
					value.add(val1);
					value.add(val2);
					addNewMeasure(instance,value);
				
				}	


		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Hashtable getMeasures(String oid) {
		boolean status=runSnmpCmdForOid(oid);

		Hashtable tht = new Hashtable();
		String instance = "";
		String val = "";
		try {
			if(status){
				// After a successful command, lhs and rhs are read as parallel arrays: lhs[i] is
				// the instance key and rhs[i] its value.
				for (int i = 0; i < lhs.length; i++) {
					instance = lhs[i];
					val = rhs[i];

					// A null or empty value is stored as "-", so every key in lhs gets an entry; a
					// failed command returns an empty table.
					if (val != null && val.length() > 0) {
						tht.put(instance, val);
					} 
					else
						tht.put(instance, "-");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tht;
	}
	
	public  String getType(String val){
		String instance="";
		// A non-numeric code such as the "-" placeholder makes parseInt throw, which
		// computeMeasures catches, skipping the remaining instances.
		int temp=Integer.parseInt(val);
		
		// Codes outside 1 to 6 leave the label as an empty string.
		switch(temp){
		
		case 1: instance="Control Processor"; break;
		case 2: instance="Routing Processor1"; break;
		case 3: instance="Routing Processor2"; break;
		case 4: instance="Linecard Processor"; break;
		case 5: instance="Rpm Processor"; break;
		case 6: instance="Routing Processor"; break;
		
		
		}
		return instance;
	}

	
	public static void main(String args[]){
		StckUnitProcessr_cf obj = new StckUnitProcessr_cf(args);
		// Runs a single poll with an empty check table.
		obj.computeMeasures(new Hashtable());
	}

}
