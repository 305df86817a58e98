/*
 * Walks a name column and a status column over SNMP and reports one single-value row per name.
 * Each row carries the status found under the same key, or -5 when that status is absent or blank.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxChassServerTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty name walk is logged, so later empty walks are not logged.
	 */
	boolean isFirst = true;

	public VrtxChassServerTest(String[] args) {
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
			Hashtable nameMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.7");
			Hashtable statusMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.4");
			
			
			if (nameMap == null || nameMap.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxChassServerTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration oidsEnumeration = nameMap.keys();
			 
			 while(oidsEnumeration.hasMoreElements()){
			 	String oid = (String) oidsEnumeration.nextElement();
			 	String oidName = (String) nameMap.get(oid);
			 	String status = (String) statusMap.get(oid);	
			 		
			 	if(status==null || status.trim().length()==0)
			 		status="-5";

			 	ArrayList perOidValues = new ArrayList();
			 	
				// An unparsable status throws here, and the catch ends the run, so later rows are
				// not added.
				perOidValues.add(new Double(status));
				
							 	
				addNewMeasure(oidName, perOidValues);
			
			 }	 	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
		
	}

		/**
		 * Gives an empty map when the walk fails, and skips entries whose left side starts with a
		 * dot.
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
			logToErrorFile("Error :", "VrtxChassServerTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return measureData;
	}
	
   }
