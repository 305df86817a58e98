/*
 * Walks four SNMP columns into key-to-value maps and reports one three-value row per entry of the
 * name column, named by that entry. Type, status and amperage are looked up under the name's key;
 * any that is missing or blank is sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxCoolDeviceTest extends EgSnmpGenericTest {

	/**
	 * Turned off after the first empty name walk is logged, so repeated empty walks add no further
	 * log lines.
	 */
	boolean isFirst = true;

	public VrtxCoolDeviceTest(String[] args) {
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
			Hashtable nameMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.8");
			Hashtable typeMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.5");
			Hashtable statusMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.6");
			Hashtable amperageMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.18");
			
			if (nameMap == null || nameMap.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxCoolDeviceTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration oidsEnumeration = nameMap.keys();
			 
			 // Rows come out in Hashtable key order, which is unspecified.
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
			 	
				// Parsing fails on non-numeric text; the catch then stops the loop, and later rows
				// are lost for this run.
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
		 * A failed walk yields an empty map; on success, pairs whose left side begins with a dot
		 * are dropped and the rest are keyed by their left side.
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
			logToErrorFile("Error :", "VrtxCoolDeviceTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return measureData;
	}
	
    }
