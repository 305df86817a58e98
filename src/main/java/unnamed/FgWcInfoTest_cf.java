/*
 * Reads five single SNMP values from the device and reports them unchanged, in query order, as one
 * row of text measures. computeMeasures calls getMeasures once for each OID; each call runs one
 * query and keeps one value, and any failure is logged with the exception text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgWcInfoTest_cf extends EgSnmpGenericTest {

	/**
	 * The Constructor
	 */
	public FgWcInfoTest_cf(String [] args) {

		super(args);

		setConfigInfoTestFlag(false);

		// Equal to the five values added in computeMeasures.
		setMeasureCount(5);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion"); 
		community = getValueForParam("snmpCommunity"); 

	}

	/** 
	 * Compute the new measure
	 * and add it to the newMeasureList
	 */
	public void computeMeasures(Hashtable oldDataHash) {
	
		try {
			String systemDesc = null;
			String apMax = null;
			systemDesc = getMeasures(".1.3.6.1.4.1.12356.101.14.2.1");
			apMax = getMeasures(".1.3.6.1.4.1.12356.101.14.2.2");
			String apCount = getMeasures(".1.3.6.1.4.1.12356.101.14.2.3");
			String upTime = getMeasures(".1.3.6.1.4.1.12356.101.14.2.4");
			String max = getMeasures(".1.3.6.1.4.1.12356.101.14.2.6");
			
			
			ArrayList measureList = new ArrayList();      	

			measureList.add(systemDesc);
			measureList.add(apMax);
			measureList.add(apCount);
			measureList.add(upTime);
			measureList.add(max);
			System.out.println(entity+" MeasureList :"+measureList);

			addNewMeasure(measureList);

		}
		catch (Exception ex) {
			logToErrorFile("Exception ","FgWcInfoTest_cf Exception occured in computeMeasure for "+targetHost,ex.toString() );
		}

	}// end of computeMeasure()


	/**
	 * Keeps only the value of the last result row, since rs is overwritten on each pass; a blank
	 * value becomes "-", and a failed or empty query returns "".
	 */
	private String getMeasures(String oid) {

		String rs = "";

		boolean isValid = runSnmpCmdForOid(oid);

		try {
			if (isValid) {
				for (int i=0; i<lhs.length; i++) {

					if(rhs[i]!=null && rhs[i].trim().length() > 0) {
						rs = rhs[i].trim();
					} else {
						rs = "-";
					}

				}
			}
		}
		catch (Exception ex) {
			logToErrorFile("Exception ","FgWcInfoTest_cf Exception occured in getMeasures for "+targetHost,ex.toString() );
		}

		return rs;
	}


	public static void main(String[] args) {

		FgWcInfoTest_cf egt = new FgWcInfoTest_cf(args);

		Hashtable oldDataList = new Hashtable();

		egt.computeMeasures(oldDataList);
	}

} // End of the class
