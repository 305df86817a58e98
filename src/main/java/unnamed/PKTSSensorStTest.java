/*
 * Reads two SNMP OIDs and reports them as two sensor status values. computeMeasures gets each
 * value through getMeasure and maps negatives to -5. It prints the list and passes both values, in
 * a fixed order, to addNewMeasure. getMeasure calls runSnmpCmdForOid, then parses the rhs rows
 * that the call leaves in the inherited arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKTSSensorStTest extends EgSnmpGenericTest {

	private static final String PKTSS_SENSORSTATUS1 		= ".1.3.6.1.4.1.14501.11.2.1.4.26";
	private static final String PKTSS_SENSORSTATUS2 		= ".1.3.6.1.4.1.14501.11.2.1.4.28";
	
	/**
	 * This must equal the two values added to measureList in computeMeasures.
	 */
	private static final int PKTSSENSORSTTEST_MEASURECOUNT = 2;

	public PKTSSensorStTest(String[] args) {
		super(args);
		setMeasureCount(PKTSSENSORSTTEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]){
		PKTSSensorStTest dlswt = new PKTSSensorStTest(args);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}
	
	
	public void computeMeasures(Hashtable htForget) {
		
		try{			
			double tmpSupply1Ind = getMeasure(PKTSS_SENSORSTATUS1);
			double tmpSupply2Ind = getMeasure(PKTSS_SENSORSTATUS2);
			
			// A negative reading, whether a parse failure or a device value such as -1, is
			// reported as -5.
			if (tmpSupply1Ind < 0.0){
				tmpSupply1Ind = -5.0;
			}
			
			if (tmpSupply2Ind < 0.0){
				tmpSupply2Ind = -5.0;
			}
			
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(tmpSupply1Ind));
			measureList.add(new Double(tmpSupply2Ind));
			// Prints the entity and the final list to standard output on every poll.
			System.out.println(entity+",measureList====>"+measureList);
			addNewMeasure(measureList);
		}catch(Exception e){
			logToErrorFile("Error:",entity+",Error occur in computeMeasures:::",e.toString());
			e.printStackTrace();
		}
		
	}
	
	public double getMeasure(String oid){
		// The result stays -5 when the SNMP call fails or returns no rows. When there are several
		// rows, each parsed value replaces the previous one, so the last row wins.
		double tmpSupplyInd = -5.0;	
		boolean ret = runSnmpCmdForOid(oid);	
		if(ret){
			double measureVal = -5.0;
			String meaVal=null;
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
