/*
 * Reads three SNMP values by fixed OID and reports them as this test's three measures, with -5.0
 * standing for a value that could not be read. getMeasure runs the SNMP query and parses the
 * returned text; computeMeasures calls it once per OID and hands the three results to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSGCPUTest extends EgSnmpGenericTest {
	
	private static final  int CiscoSG_CPUtest_MeasureCount=3;

	public CisSGCPUTest(String args[]) {
		super(args);
		setMeasureCount(CiscoSG_CPUtest_MeasureCount);
		
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	
	public static void main(String args[]) {
			
		// Fixed name/value argument pairs for a local run.
		args = new String[10];
	
	   args[0] = "-host" ;
	   args[1] = "192.168.8.247" ;
	   args[2] = "-port" ;
	   args[3] = "NULL" ;
	   args[4] = "-snmpPort" ;
	   args[5] = "161" ;
	   args[6] = "-snmpVersion" ;
	   args[7] = "v1" ;
	   args[8] = "-snmpCommunity" ;
	   args[9] = "public" ;
	     	
	   CisSGCPUTest buddy = new  CisSGCPUTest(args);
	   Hashtable testParametersTable = new Hashtable();
	   buddy.computeMeasures(testParametersTable);
	}

	public void computeMeasures(Hashtable measuresInfo) {
	   
		try {
        
        	double  firstMeasure = getMeasure(".1.3.6.1.4.1.9.6.1.101.1.7.0");
        	double  secondMeasure = getMeasure(".1.3.6.1.4.1.9.6.1.101.1.8.0");
        	double  thirdMeasure = getMeasure(".1.3.6.1.4.1.9.6.1.101.1.9.0");
        	
        	// This is an else-if chain, so only the first negative value in order is set to -5.0;
        	// the others pass on as read.
        	if(firstMeasure < 0.0){
        		firstMeasure = -5.0;
        	}else if(secondMeasure < 0.0){
        		secondMeasure = -5.0;
        	}else if(thirdMeasure < 0.0){
        		thirdMeasure = -5.0;
        	}
        	
        	
        	ArrayList retList = new ArrayList();
        	retList.add(new Double(firstMeasure));
			retList.add(new Double(secondMeasure));
			retList.add(new Double(thirdMeasure));
        	
			addNewMeasure(retList);
        
		} catch (Exception ex) {
			logToErrorFile("Error:", entity+","+"error occur in computeMeasures", ex.toString());
			ex.printStackTrace();
		}
	   
   }
	
	/**
	 * Returns -5.0 if the SNMP run fails, lhs is empty, or the last rhs entry does not parse as a
	 * number.
	 */
	public double getMeasure(String pOID) {
				
		boolean isNormalSnmpRun = runSnmpCmdForOid(pOID);
		String value = null;
		double  newValue = -5.0;
		if(isNormalSnmpRun ){			
			int lhslength=lhs.length;
			// Each pass overwrites newValue, so the result comes from the last rhs entry only.
			for(int i=0;i<lhslength;i++){
			value = rhs[i];	
			try{
				newValue = Double.parseDouble(value);
			}catch(Exception ex){
				 newValue = -5.0;
				logToErrorFile("Error:", entity+","+"error occurred in getMeasure", ex.toString());
				ex.printStackTrace();
			}
				
			}
		}
		
		return newValue;
		
	}
	
	
}
