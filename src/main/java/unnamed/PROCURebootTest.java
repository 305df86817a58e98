/*
 * Reads one numeric value over SNMP from the target and reports it as this test's only measure.
 * The constructor reads the SNMP port, version and community from the parameters. computeMeasures
 * passes a fixed OID to getMeasure, which runs the inherited runSnmpCmdForOid, parses the rhs
 * replies and returns the value that addNewMeasure then stores.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PROCURebootTest extends EgSnmpGenericTest {

	/**
	 * One value per run, so computeMeasures always adds a list holding exactly one entry.
	 */
	private static final int PROCURebootTest_MeasureCount = 1; 

	public PROCURebootTest(String[] parameterArr) {

		super(parameterArr);
		setMeasureCount(PROCURebootTest_MeasureCount);
		
		snmpPortNo = getValueForParam ("snmpport") ;
		snmpVersion = getValueForParam ("snmpVersion") ;
		community = getValueForParam ("snmpCommunity") ;
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {

		// Ten slots hold five flag/value pairs for a standalone run.
		String[] testParams = new String[10];
		testParams[0] = "-host";
		
		testParams[1] = "192.168.8.247";
		testParams[2] = "-port";
		testParams[3] = "NULL";
		
		testParams[4] = "-snmpPort";
        testParams[5] = "161";
        testParams[6] = "-snmpVersion";
        testParams[7] = "v1";
        testParams[8] = "-snmpCommunity";
        testParams[9] = "public";

        PROCURebootTest prob = new PROCURebootTest(testParams);       
		
		prob.computeMeasures(new Hashtable());
	}

	@SuppressWarnings("deprecation")
	public void computeMeasures(Hashtable props) {		 
		
		try
		{
			ArrayList arrObjLastVals = new ArrayList();
			double bootTime = 0.00;

			bootTime = this.getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.25.1.0");
			// Any negative reading, including the -5 that getMeasure returns on failure, is
			// reported as -5.
			if (bootTime < 0) {
				bootTime = -5.00 ;
			}

			arrObjLastVals.add(new Double(bootTime));
			this.addNewMeasure(arrObjLastVals);			

		}catch(Exception exp){
			logToErrorFile("Error:", entity+",error occur in computeMeasures", exp.toString());
			exp.printStackTrace();
		}		
	}

	public double getMeasure(String oid) {
		double dblValue = -5.00 ;
		String strValue  = null ;
		boolean isSuccess = runSnmpCmdForOid(oid) ;

		if (isSuccess == true) {

			// The loop runs over lhs but reads rhs at the same index, and each pass overwrites
			// dblValue. A blank entry counts as -5, so rhs {"12", ""} returns -5.
			for (int i = 0; i < lhs.length; i++) {

				if (rhs[i] != null && rhs[i].trim().length() > 0 ) {
					strValue = rhs[i].trim() ;
				} else {
					strValue  = "-5" ;
				}
				try {
					dblValue = Double.parseDouble(strValue);
				} catch (Exception e) {
					dblValue = -5.00 ;
					logToErrorFile("Error:", entity+",error occur in getMeasure", e.toString());
					e.printStackTrace();
				}
			}
		}

		return dblValue ;
	}
}
