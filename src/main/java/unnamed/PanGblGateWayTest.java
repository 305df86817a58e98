/*
 * Reads two values over SNMP, one per OID, and reports them as numbers in a fixed order, using -5
 * when a value is missing or not numeric.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanGblGateWayTest extends EgSnmpGenericTest {

	public PanGblGateWayTest(String[] args) {
//		To collect gateway information.
		super(args);
		snmpPortNo  = getValueForParam("snmpPort");		 
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramTable) {
		double ActiveGBLProtectGatewayCount = getMeasure(".1.3.6.1.4.1.25461.2.1.2.5.1.3");
		double ActiveGBLRegionCount = getMeasure(".1.3.6.1.4.1.25461.2.1.2.5.1.1.0");
		ArrayList measureList=new ArrayList();
		measureList.add(new Double(ActiveGBLProtectGatewayCount));	
		measureList.add(new Double(ActiveGBLRegionCount));
		System.out.println("[PanGblGateWayTest]:Non Info====================>" + measureList);
		addNewMeasure(measureList);
	}
	//		Returns the last numeric value of the OID, or -5 if it is missing or not numeric
	public double getMeasure(String oid){
		// lhs and rhs are filled by runSnmpCmdForOid; each row overwrites retValue, so a
		// non-numeric last row gives -5 even when earlier rows parsed.
		boolean metricExists = runSnmpCmdForOid(oid); 
		String lhsMsg = "";
		double retValue = -5;
		if(metricExists){
			for(int i=0;i<lhs.length;i++){
				lhsMsg = rhs[i];
				try{
					retValue = Double.parseDouble(lhsMsg);
				}catch(Exception e){
					retValue = -5;
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}
	
	public static void main(String[] args) {
	}

}
