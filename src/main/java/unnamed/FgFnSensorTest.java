/*
 * Reads a sensor count over SNMP and, when it is nonzero, reports each sensor's value under that
 * sensor's name. The versionoid probe picks which of two OID sets is queried. Name and value
 * tables are joined on their shared key, walking from the name table. A zero count ends the call
 * with no measures and is logged once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnSensorTest extends EgSnmpGenericTest{
	
	private static String versionoid=".1.3.6.1.4.1.12356.1.1.0";
	 boolean b_result=false;
	 /**
	  * Limits the "no sensors" error to the first call that sees a zero count.
	  */
	 boolean isFirst = true;
	 
	public FgFnSensorTest(String[] parameters) {
		
		super(parameters);
		setMeasureCount(1);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable staticMap) {

		try {

			Hashtable NoSenorsTable = new Hashtable();
			Hashtable SenorNameTable = new Hashtable();
			Hashtable SenorValueTable = new Hashtable();

			b_result=runSnmpCmdForOid(versionoid);	
			System.err.println("[FgFnSensorTest:] b_result::"+b_result);
			
			if(b_result)
				NoSenorsTable = getMeasure(".1.3.6.1.4.1.12356.1.110.1.0");
			else
				NoSenorsTable = getMeasure(".1.3.6.1.4.1.12356.101.4.3.1.0"); //sysFgSensors

			if (NoSenorsTable != null && NoSenorsTable.size() > 0) {

				Enumeration en = NoSenorsTable.keys();

				while (en.hasMoreElements()) {

					String val = (String) en.nextElement();
					String count = (String) NoSenorsTable.get(val);
					// A count that is not an integer throws NumberFormatException into the outer
					// catch, so no sensor measures are added.
					int Intcount = Integer.parseInt(count);
					if (Intcount == 0) {
						if (isFirst) {
							errorMsg = "No sensors detected so skipping the test.";
							logToErrorFile("ERROR", entity, errorMsg);
							isFirst = false;
						}
						// Returning here, rather than continuing, ends the whole call, including
						// any other rows of the count table.
						return;
					}

					// The name and value tables are read again for each entry of the count table.
					if(b_result){
						SenorNameTable = getMeasure(".1.3.6.1.4.1.12356.1.110.2.1.2"); //SensorName
						SenorValueTable = getMeasure(".1.3.6.1.4.1.12356.1.110.2.1.4"); // Value
					}
					else{
						SenorNameTable = getMeasure(".1.3.6.1.4.1.12356.101.4.3.2.1.2"); //SensorName
						SenorValueTable = getMeasure(".1.3.6.1.4.1.12356.101.4.3.2.1.4"); // Value
					}

					// Rows are walked from the name column; a row with no value is skipped.
					Enumeration idx=SenorNameTable.keys();

					while (idx.hasMoreElements()) {
						
						ArrayList SensorValueList=new ArrayList();
						
						String idxval = (String) idx.nextElement();
						String Sensorname = (String) SenorNameTable.get(idxval);
						String SensorValue = (String) SenorValueTable.get(idxval);
						if (SensorValue == null)
							continue;
						// A value that does not parse as a number throws, and the outer catch then
						// ends the loop, so sensors after it in enumeration order get no measure
						// this call.
						SensorValueList.add(new Double(SensorValue));
						System.out.println("[fgHwSensorsTest]InfoName=====>"+Sensorname+"\t"+"measureList=====>"+SensorValueList);
						addNewMeasure(Sensorname, SensorValueList);
						
					}// end of sensor while

				}// end of first while

			}// end of large if

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns a table mapping lhs[i] to rhs[i] for entries whose lhs does not start with "."; it
	 * is empty when the query fails or throws.
	 */
	public Hashtable getMeasure(String oid) {
	boolean status = runSnmpCmdForOid(oid);
	String key = "";
	String value = "";
	Hashtable hashValue = new Hashtable();
	try {
		if (status) {
			for (int i = 0; i < lhs.length; i++) {

				key = lhs[i];
				if (!key.startsWith(".")) {
					value = rhs[i];
					hashValue.put(key, value);
				}
			}
		}
	} catch (Exception e) {
		logToErrorFile("Error :", "FgFnSensorTest error occured in getMeasure", e.toString());
		e.printStackTrace();
	}
	return hashValue;
    }
}
