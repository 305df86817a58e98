/*
 * Reads seven values over SNMP, one per OID, and reports them as one row of numbers, with -5 for
 * any value that is missing or not numeric.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanSessionTest extends EgSnmpGenericTest {

	public PanSessionTest(String[] args) {
//		To collect session active information from snmp.		
		super(args);
		snmpPortNo  = getValueForParam("snmpPort");		 
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramTable) {
		double panSessionSslProxyUtilization = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.3");
		double panSessionMax = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.4");
		double panSessionUtilization = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.5");
		double panSessionMaxICMP = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.6");
		double panSessionMaxTCP = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.7");
		double panGlobalProtectSSLVPNTunnels = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.1");
		double panSessionMaxUDP = getMeasure(".1.3.6.1.4.1.25461.2.1.2.3.8");
		
		// Report order differs from fetch order (utilization comes before the maximum), and the
		// position in this list is what identifies each measure.
		ArrayList measureList=new ArrayList();
		measureList.add(new Double(panSessionSslProxyUtilization));	
		measureList.add(new Double(panSessionUtilization));
		measureList.add(new Double(panSessionMax));
		measureList.add(new Double(panSessionMaxICMP));
		measureList.add(new Double(panSessionMaxTCP));
		measureList.add(new Double(panGlobalProtectSSLVPNTunnels));
		measureList.add(new Double(panSessionMaxUDP));
		System.out.println("[PanSessionTest]:Non Info====================>" + measureList);
		addNewMeasure(measureList);
	}
	//		Returns the last numeric value of the OID, or -5 if it is missing or not numeric
	public double getMeasure(String oid){
		// lhs and rhs come from runSnmpCmdForOid; each row overwrites retValue, so a non-numeric
		// last row yields -5 even when earlier rows parsed.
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
