/*
 * Reads two scalar temperatures over SNMP, stored as cpuTemp and cmTemp, and reports them as one
 * unnamed row. getMeasure parses each query's result, and any negative or unreadable reading is
 * reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class MPTempTest extends EgSnmpGenericTest
{
	private final static int MPTEMPTEST_MEASURE = 2;
	
	public MPTempTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(MPTEMPTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable measures) {
		try {
			double cpuTemp = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.4.1.0");
			double cmTemp = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.4.3.0");
			// Any negative reading, including the -5 from a failed query, is reported as -5.
			if(cpuTemp <0)
				cpuTemp =-5;
			
			if(cmTemp<0)
				cmTemp = -5;
				
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(cpuTemp));
			measureList.add(new Double(cmTemp));		
			addNewMeasure(measureList);
		}catch(Exception e) {
			logToErrorFile("Error:", entity+",error occur in compute measure",e.toString());
			e.printStackTrace();
		}
	}
	public double getMeasure(String oid) {
		boolean isSuccessful = runSnmpCmdForOid(oid);
		double Val = -5;
		String rhsVal = "";
		if(isSuccessful){
			// The last returned value wins; if it cannot be parsed, the result is -5 and the stack
			// trace is printed.
			for(int i=0;i<lhs.length;i++){
	            rhsVal = rhs[i];
				try{
				  Val =Double.parseDouble(rhsVal);
				}catch(Exception e)	{
				    Val =-5;
				    e.printStackTrace();
				}
			}	
		}
		return Val;
	}//end of getMeasure();
    
	/**
	 * Runs one pass with a fixed argument list; the measures table passed in is not read by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		String[] argList = {"-host", "192.168.8.247", "-port",
		"NULL", "-snmpPort", "161", "-snmpversion", "v1","-snmpCommunity", "public"};
		MPTempTest mptest = new MPTempTest(argList);
		Hashtable measures = new Hashtable();
		mptest.computeMeasures(measures);
	}
}//end of class definition
