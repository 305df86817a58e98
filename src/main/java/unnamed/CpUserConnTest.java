/*
 * Polls one SNMP value and reports it as a single numeric measure, or -5 when the request fails or
 * the value does not parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpUserConnTest extends EgSnmpGenericTest {
	
	boolean isFirst=true;	
	public CpUserConnTest(String[] args) {
		super(args);
		setMeasureCount(1);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			String numUserConnOID  = ".1.3.6.1.4.1.2620.1.1.25.3";
			double numUserConn = getMeasure(numUserConnOID); 
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(numUserConn));
			addNewMeasure(measureList);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public double getMeasure(String oid){
		boolean bool =  runSnmpCmdForOid(oid);
		double retValue = -5;
		String retString = "";
		if(bool) {
			// Every row is parsed and the last row decides; a failed parse resets the result to -5
			// even if an earlier row parsed.
			for(int i=0; i<lhs.length; ++i) {				
				
				String currVal = rhs[i];
				
				try {
					retValue = Double.parseDouble(currVal);
				}catch(Exception e){
					retValue = -5;
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}
}
