/*
 * Walks four SNMP columns and turns each into a map from key to value, then reports one
 * three-value row for each entry of the name column, labelled by that name. The other columns are
 * joined to the name by the same key, and a value that is missing or blank becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxAmpProbeTest extends EgSnmpGenericTest {

	/**
	 * Set to false once the first empty name walk has been logged, so that error is written only
	 * once for each test object.
	 */
	boolean isFirst = true;

	public VrtxAmpProbeTest(String[] args) {
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
			Hashtable nameMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.8");
			Hashtable typeMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.5");
			Hashtable statusMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.6");
			Hashtable amperageMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.16");
			
			if (nameMap == null || nameMap.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxAmpProbeTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration oidsEnumeration = nameMap.keys();
			 
			 // Hashtable key order is unspecified, so rows are added in no fixed order.
			 while(oidsEnumeration.hasMoreElements()){
			 	String oid = (String) oidsEnumeration.nextElement();
			 	String oidName = (String) nameMap.get(oid);
			 	String type = (String) typeMap.get(oid);
			 	String status = (String) statusMap.get(oid);	
			 	String amperage = (String) amperageMap.get(oid);
			 	if(type==null || type.trim().length()==0)
			 		type="-5";
			 	if(status==null || status.trim().length()==0)
			 		status="-5";
			 	if(amperage==null || amperage.trim().length()==0)
			 		amperage="-5";

			 	ArrayList perOidValues = new ArrayList();
			 	
				// A non-numeric value makes the Double constructor throw, and the catch below
				// skips every remaining row of this run.
				perOidValues.add(new Double(type));
				perOidValues.add(new Double(status));
				perOidValues.add(new Double(amperage));
							 	
				addNewMeasure(oidName, perOidValues);
			
			 }	 	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
		
	}

	
		/**
		 * Returns an empty map when the walk fails; otherwise keeps each pair whose left side does
		 * not start with a dot, keyed by that left side.
		 */
		public Hashtable getMeasure(String command) {
		boolean isRun = runSnmpCmdForOid(command);
		
		Hashtable measureData = new Hashtable();
		String oid = "";
		String hostName = "";
		try {
			if (isRun) {
				
				for (int i = 0; i < lhs.length; i++) {
					if(! lhs[i].startsWith(".")){
					measureData.put(lhs[i],rhs[i]);
										
					}	
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error :", "VrtxAmpProbeTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return measureData;
	}
    	
    }
