/*
 * Walks a name, a status and an RPM column over SNMP and reports one two-value row per name,
 * joining the other columns to it by the shared walk key. A status or RPM that is absent or blank
 * is reported as -5, so every row has both values unless parsing fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxCoolingUnitTest extends EgSnmpGenericTest {

	/**
	 * Set to false after the first empty name walk is logged, which limits that error to one log
	 * line.
	 */
	boolean isFirst = true;
	
	public VrtxCoolingUnitTest(String[] args) {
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
			Hashtable nameMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.7");
			Hashtable statusMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.8");
			Hashtable rpmMap = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.5");
			

			if (nameMap == null || nameMap.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxCoolingUnitTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration oidsEnumeration = nameMap.keys();
			 
			 // Enumeration order of the Hashtable is unspecified, so row order can change between
			 // runs.
			 while(oidsEnumeration.hasMoreElements()){
			 	String oid = (String) oidsEnumeration.nextElement();
			 	String oidName = (String) nameMap.get(oid);
			 	String status = (String) statusMap.get(oid);	
			 	String rpm = (String) rpmMap.get(oid);
			 	
			 	if(status==null || status.trim().length()==0)
			 		status="-5";
			 	if(rpm==null || rpm.trim().length()==0)
			 		rpm="-5";

			 	ArrayList perOidValues = new ArrayList();
			 	
				// Text that is not a number throws here; the catch ends the run, and rows not yet
				// added are skipped.
				perOidValues.add(new Double(status));
				perOidValues.add(new Double(rpm));
							 	
				addNewMeasure(oidName, perOidValues);

			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}

	
	
	/**
	 * Returns an empty map if the walk did not run; otherwise maps each left side that does not
	 * start with a dot to its right side.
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
			logToErrorFile("Error :", "VrtxCoolingUnitTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return measureData;
	}
	
   }
