/*
 * Reads two SNMP OIDs and reports them as two status values. computeMeasures reads each OID
 * through getMeasure and turns any negative result into -5. It rewrites a value of 1 as 3 and
 * hands both values, in a fixed order, to addNewMeasure. getMeasure calls runSnmpCmdForOid and
 * parses the inherited rhs array that the call fills, with -5 meaning no usable value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKTSSPowerStTest extends EgSnmpGenericTest {

	//SNMP OID Constants
	private static final String PKTSS_POWERSTATUS1 				= ".1.3.6.1.4.1.14501.11.2.1.4.10";
	private static final String PKTSS_POWERSTATUS2 				= ".1.3.6.1.4.1.14501.11.2.1.4.12"; 
	
	/**
	 * This must equal the number of values computeMeasures adds to each list, which is two.
	 */
	private static final int PKTSSPOWERSUPPLYTEST_MEASURECOUNT = 2;

	public PKTSSPowerStTest(String[] args) {
		super(args);
		setMeasureCount(PKTSSPOWERSUPPLYTEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]){
		PKTSSPowerStTest dlswt = new PKTSSPowerStTest(args);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}
	
	public void computeMeasures(Hashtable htForget) {
		
		try{
			
			double tmpSupply1Ind = getMeasure(PKTSS_POWERSTATUS1);
			double tmpSupply2Ind = getMeasure(PKTSS_POWERSTATUS2);
			
			// Every negative reading, for example -1, is reported as the single marker -5.
			if (tmpSupply1Ind < 0.0){
				tmpSupply1Ind = -5.0;
			}
			
			if (tmpSupply2Ind < 0.0){
				tmpSupply2Ind = -5.0;
			}
			
			//report status 1 as 3
			if(tmpSupply1Ind==1) {
				tmpSupply1Ind=3;				
			}
			
			if(tmpSupply2Ind==1) {
				tmpSupply2Ind=3;				
			}
			
			// The list order, supply 1 and then supply 2, fixes which measure each value is
			// reported as.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(tmpSupply1Ind));
			measureList.add(new Double(tmpSupply2Ind));
			addNewMeasure(measureList);
			
		}catch(Exception e){
			logToErrorFile("Error:",entity+",Error occur in computeMeasures:::",e.toString());
			e.printStackTrace();
		}
		
	}
	
	public double getMeasure(String oid){
		// The -5 default is returned unchanged when the SNMP call fails or returns no rows.
		double tmpSupplyInd = -5.0;	
		boolean ret = runSnmpCmdForOid(oid);	
		if(ret){
			double measureVal = -5.0;
			String meaVal=null;
			// Each row overwrites the result, so the last row decides it. A blank value parses as
			// -5, and an unparseable one is logged and gives -5.
			for( int i = 0; i < lhs.length; i++) {
				
				if (rhs[i] != null && rhs[i].trim().length() > 0){					
					meaVal = rhs[i].trim();					
				}else{
					meaVal = "-5";
				}
				
				try{
					measureVal = Double.parseDouble(meaVal);
					tmpSupplyInd = measureVal;
				}catch(Exception e){
					tmpSupplyInd= -5.0;	
					logToErrorFile("Error:",entity+",Error occurred in getMeasure:::",e.toString());
					e.printStackTrace();
				}
				
			}
			
		}
		
		return tmpSupplyInd;
	}	

}
