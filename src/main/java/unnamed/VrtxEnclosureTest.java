/*
 * Walks a name, a temperature and a status column over SNMP and reports one two-value row per
 * name, in the order temperature, status. Both values are found by the key of the name entry, and
 * either one that is absent or blank becomes -5 before it is parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxEnclosureTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty name walk is logged, so that error is logged once for each
	 * test object.
	 */
	boolean isFirst = true;

	public VrtxEnclosureTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
			Hashtable nameMap = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.2");
			Hashtable tempMap = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.24");
			Hashtable statusMap = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.23");
						
			
			if (nameMap == null || nameMap.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxEnclosureTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration oidsEnumeration = nameMap.keys();
			 
			 // Hashtable keys come out in unspecified order, so rows are added in no fixed order.
			 while(oidsEnumeration.hasMoreElements()){
			 	String oid = (String) oidsEnumeration.nextElement();
			 	String oidName = (String) nameMap.get(oid);
			 	String temp = (String) tempMap.get(oid);
			 	String status = (String) statusMap.get(oid);	
			 		
			 	if(temp==null || temp.trim().length()==0)
			 		temp="-5";
			 	if(status==null || status.trim().length()==0)
			 		status="-5";

			 	ArrayList perOidValues = new ArrayList();
			 	
				// A non-numeric temperature or status throws, and the catch ends the run before
				// later rows are added.
				perOidValues.add(new Double(temp));
				perOidValues.add(new Double(status));
				
							 	
				addNewMeasure(oidName, perOidValues);
			
			 }	 	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
		
	}

		/**
		 * Empty when the walk fails; otherwise holds each pair whose left side lacks a leading
		 * dot, keyed by that left side.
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
			logToErrorFile("Error :", "VrtxEnclosureTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return measureData;
	}
	
    }
