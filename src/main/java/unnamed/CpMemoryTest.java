/*
 * Polls three scalar SNMP values for total, used and free memory, divides each by 1024 cubed,
 * derives a used percentage and reports the four numbers as one measure set. getMeasure does one
 * SNMP request per OID and returns -5 when the request fails or no row holds a number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CpMemoryTest extends EgSnmpGenericTest {
	/**
	 * Equals 1073741824, so a raw value of 2147483648 becomes 2.0.
	 */
	private double bytesToGb = 1024.0*1024.0*1024.0;
	
	public CpMemoryTest(String[] args) {
		super(args);
		setMeasureCount(4);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			double total = getMeasure(".1.3.6.1.4.1.2620.1.6.7.4.3.0");
			double used = getMeasure(".1.3.6.1.4.1.2620.1.6.7.4.4.0");
			double free = getMeasure(".1.3.6.1.4.1.2620.1.6.7.4.5.0");
			double usedPercent = -5;
			if(total > 0)
				total = ( total/bytesToGb);
			
			if(used > 0)
				used = ( used/bytesToGb );
			
			if(free > 0)
				free = ( free/bytesToGb );

			// Stays -5 unless both are positive; used 1.5 of total 2.0 gives 75.
			if(total > 0 && used > 0)
				usedPercent = (used/total)*100;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(total));
			measureList.add(new Double(used));
			measureList.add(new Double(free));
			measureList.add(new Double(usedPercent));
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
			// The last row whose value parses wins; a failed parse keeps the earlier value.
			for(int i=0; i<lhs.length; ++i) {
				String currVal = rhs[i];
				
				try {
					retValue = Double.parseDouble(currVal);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}
}
