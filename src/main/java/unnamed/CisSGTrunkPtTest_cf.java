/*
 * Reads three scalar SNMP values and reports them together as one unnamed row of strings.
 * computeMeasures calls getMeasure for each value, turns the first code into text and passes all
 * three strings to addNewMeasure in a fixed order. The constructor marks this as not a
 * configuration test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSGTrunkPtTest_cf extends EgSnmpGenericTest 
{
	private final static int CiscoSG_TrunkPort_MeasureCount = 3;

	public CisSGTrunkPtTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(CiscoSG_TrunkPort_MeasureCount);
		snmpPortNo = getValueForParam("snmpPort");// to get the snmpport
		// number from the test
		// arguments
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]) {
		String params[] = new String[] { "-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161","-snmpVersion", "v1", "-snmpCommunity",
				"public"};

		Hashtable ht = new Hashtable();
		CisSGTrunkPtTest_cf temp = new CisSGTrunkPtTest_cf(params);
		temp.computeMeasures(ht);
	}

	/**
	 * Overriden method to compute the measures for the test.
	 */
	public void computeMeasures(Hashtable connectedDevices) {
		try {
			String portTunkSupport= getMeasure(".1.3.6.1.4.1.9.6.1.101.65.5.0");
			String portTunkcapacity = getMeasure(".1.3.6.1.4.1.9.6.1.101.65.3.0");
			String portTunkAllocate = getMeasure(".1.3.6.1.4.1.9.6.1.101.65.4.0");
			
			
			// Only "0" and "1" are translated; any other value, including "-" or an empty string
			// from a failed query, is reported as it is.
			if(portTunkSupport.equalsIgnoreCase("0"))
			portTunkSupport="Not supported";
			else if(portTunkSupport.equalsIgnoreCase("1"))
			portTunkSupport="Trunk or LACP supports";	
			
				
			ArrayList arr = new ArrayList();
			
			arr.add(portTunkSupport);//0
			arr.add(portTunkcapacity);//1
			arr.add(portTunkAllocate);//2
			
			addNewMeasure(arr);
			

		} catch (Exception e) {
			logToErrorFile("Error :", 
                          entity+"error occured in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	
	
	

	/**
	 * Returns the rhs value of the last row, "-" when that value is blank or no rows came back,
	 * and an empty string when the query reports failure.
	 */
	public String getMeasure(String oid) {
		boolean blnresult = runSnmpCmdForOid(oid);
		String result = "";
		
		try {
			if (blnresult) {
				// keeps the value of the last row returned
				for (int i = 0; i < lhs.length; ++i) {
					result=rhs[i];
				}
				if (result.trim().length() == 0) {
					result = "-";
				}
			}
		} catch (Exception Exc) {
			logToErrorFile("Error :", 
                          entity+"error occured in getMeasure", Exc.toString());
			Exc.printStackTrace();
		}
		return result;
	}

	

	
}
