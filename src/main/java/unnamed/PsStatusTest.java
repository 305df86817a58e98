/*
 * Reads one SNMP value and reports it as the test's single measure. getMeasure runs the query
 * through the inherited runSnmpCmdForOid and parses the returned value strings into a double, with
 * -5 standing for no data or unreadable data. computeMeasures turns any negative result into -5
 * and passes a one-element list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PsStatusTest extends EgSnmpGenericTest {
	private static final int PsStatus_MeasureCount = 1;

	public PsStatusTest(String[] args) {
		super(args);
		setMeasureCount(PsStatus_MeasureCount);
		
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		args = new String[] {"-host" , "192.168.8.247" , "-port" , "NULL" , "-snmpPort" , "161" , "-snmpVersion" , "v1", "-snmpCommunity" , "public"};
		
    	Hashtable dyParamHash = new Hashtable();
		PsStatusTest testCasetest = new PsStatusTest(args); 
		
		testCasetest.computeMeasures(dyParamHash);
	}
	
	public void computeMeasures(Hashtable dynamicParamHash) {
		try{
			String oid = ".1.3.6.1.4.1.2334.2.1.1.1.0" ;
			double primaryStatus =0;
			primaryStatus = getMeasure(oid);
			// Any negative reading is reported as -5, whether the device returned it or getMeasure
			// substituted it after a failed command or parse.
			if(primaryStatus<0){
				primaryStatus = -5;
			}	
			ArrayList measures = new ArrayList();

			measures.add(new Double(primaryStatus));


			addNewMeasure(measures);

		}catch (Exception ex) {
			logToErrorFile("Error:", entity + ",error occur in computeMeasures", ex.toString());
			ex.printStackTrace();
		}
	}



	public double getMeasure(String oid) 
	{
		boolean isSuccess = runSnmpCmdForOid(oid);		
		String rhsStr = "";	
		double primaryPsuStatus = -5;
		if(isSuccess) 
		{
			// Each returned row overwrites the result, so with several rows the last one wins. rhs
			// is indexed by the same position, so it must be at least as long as lhs. A null or
			// blank value becomes "-5" before parsing.
			for (int s = 0; s < lhs.length; s++) 
			{
				rhsStr = (rhs[s] != null && rhs[s].trim().length() > 0) ? rhs[s].trim() : "-5";
				try {
					primaryPsuStatus = Double.parseDouble(rhsStr);
				} catch(Exception e) {
					primaryPsuStatus = -5;
					logToErrorFile("Error:", entity + ",error occurred in getMeasure", e.toString());
					e.printStackTrace();
				}
			}
		}
		return primaryPsuStatus;
	}
}
