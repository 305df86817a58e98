/*
 * Reads used and free memory byte counts from two SNMP OIDs, turns them into megabyte totals and
 * percentages, and hands five values to addNewMeasure in a fixed order. computeMeasures drives the
 * run and calls getMeasure once per OID. getMeasure depends on runSnmpCmdForOid filling the
 * inherited lhs and rhs arrays. Any value that can't be computed is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeMemoryTest extends EgSnmpGenericTest {

	private static final int Mcafee_Memory_MEASURE_COUNT = 5;
	/**
	 * Divisor of 1048576, which is 1024 × 1024, so 3145728 bytes becomes 3.0.
	 */
	double bytomb = 1048576;
	
	public McfeeMemoryTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_Memory_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}

	public static void main(String[] args) {

		String[] arguments = {"-host", "192.168.8.247", "-port", "NULL", 
				"snmpPort", "161", "snmpversion", "v1", "snmpCommunity", "public"};
		McfeeMemoryTest obj = new McfeeMemoryTest(arguments);
		Hashtable hshResults = new Hashtable();
		obj.computeMeasures(hshResults);

	}

	@Override
	public void computeMeasures(Hashtable hshResults) {

		try {

			double freeMemSize = 0.0;
			double usedMemSize = 0.0;
			double usedMemInfo = -5.0;
			double freeMemInfo = -5.0;
			double percentOfFreeMemInfo = -5.0;

			usedMemSize = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.5.0");
			freeMemSize = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.7.0");
			
			double megFree = -5.0;
			double megUsed = -5.0;
			double megTotal = -5.0;

			// Both readings must be positive, so a -5 from a failed read, or a zero, keeps all
			// five outputs at -5. Example: used 1048576 and free 3145728 give total 4.0, used 1.0,
			// free 3.0, used 25 percent and free 75 percent.
			if (freeMemSize > 0 && usedMemSize > 0) {
				
				megTotal = (freeMemSize + usedMemSize)/bytomb;
				megFree = freeMemSize/bytomb;
				megUsed = usedMemSize/bytomb;

				usedMemInfo = usedMemSize / (freeMemSize + usedMemSize) * 100;
				freeMemInfo = freeMemSize / (freeMemSize + usedMemSize) * 100;

			}
			
			
			

	// The order must match the five measures set in the constructor: total, used, free, used
	// percent, free percent.
	ArrayList ResultsAL = new ArrayList();
		
	ResultsAL.add(new Double(megTotal));		
	ResultsAL.add(new Double(megUsed));
	ResultsAL.add(new Double(megFree));
	ResultsAL.add(new Double(usedMemInfo));
	ResultsAL.add(new Double(freeMemInfo));
	addNewMeasure(ResultsAL);

	} catch (Exception e) {

		logToErrorFile("Error :", entity+"error occured in computeMeasure", e.toString());
		e.printStackTrace();
	}

}

/**
 * Retrieves the Measure(Atomic value) corresponding to the OID
 * 
 * @param mibName
 *            OID
 * @return Measure from the SNMPHost
 */
public double getMeasure(String mibName) {

	double measure = -5.0;

	boolean isValueSet = runSnmpCmdForOid(mibName);

	if(isValueSet) {

		String returnedValue = "";

		// Each rhs entry up to lhs.length is parsed in turn, so the last index wins. A failed
		// parse sets -5, and a later entry can overwrite it.
		for(int cntr=0;cntr<lhs.length;++cntr) {

			returnedValue = rhs[cntr];
			try {

				measure = Double.parseDouble(returnedValue);

			}catch(Exception e){					
				measure = -5.0;
				logToErrorFile("Error :", entity+",error occured in getMeasure", e.toString());
				e.printStackTrace();			
			}
		}
	}

	return measure;

}


}
