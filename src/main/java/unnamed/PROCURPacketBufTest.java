/*
 * Reads three SNMP OIDs for the small packet buffer and reports its size, initial count and
 * failure count. computeMeasures gets each number through getMeasure and maps negatives to -5. It
 * converts the size to kilobytes and passes the three values in fixed order to addNewMeasure.
 * getMeasure parses the rhs rows that runSnmpCmdForOid leaves in the inherited arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PROCURPacketBufTest extends EgSnmpGenericTest{

	private static final String HP_BUFF_SMALL_SIZE = ".1.3.6.1.4.1.11.2.14.11.5.1.1.1.2.1.1.7";
	private static final String HP_BUFF_SMALL_INITIALS = ".1.3.6.1.4.1.11.2.14.11.5.1.1.1.2.1.1.6";
	private static final String HP_BUFF_SMALL_FAILURES = ".1.3.6.1.4.1.11.2.14.11.5.1.1.1.2.1.1.2";
	
	private static final int PROCURPktBufTest_MeasureCount = 3;
	
	public PROCURPacketBufTest(String[] args) {
		super(args);
		setMeasureCount(PROCURPktBufTest_MeasureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]){
		String[] argLst 	= new String[]{"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		PROCURPacketBufTest dlswt = new PROCURPacketBufTest(argLst);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}

	
	public void computeMeasures(Hashtable htForget){
		try{
			double pktSize = getMeasure(HP_BUFF_SMALL_SIZE);
			double pktInitials = getMeasure(HP_BUFF_SMALL_INITIALS);
			double pktFailures = getMeasure(HP_BUFF_SMALL_FAILURES);			
			
			if (pktSize < 0.0) {
				pktSize = -5.0;
			} else {
				// The size is divided by 1024, so 2048 is reported as 2.0, while negatives skip
				// the division and stay -5.
				pktSize = (pktSize/1024.0); 
			}
			
			if (pktInitials < 0.0) {
				pktInitials = -5.0;
			}
			
			if (pktFailures < 0.0) {
				pktFailures = -5.0;
			}
			
			// The list order (size, initials, failures) must match the measure count of 3.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(pktSize));
			measureList.add(new Double(pktInitials));
			measureList.add(new Double(pktFailures));
			
			addNewMeasure(measureList);
		}catch(Exception e){
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
		}
	}

	public double getMeasure(String oid) {
		boolean ret = runSnmpCmdForOid(oid);
		// This -5 is returned as-is when the SNMP call fails or gives no rows.
		double tmpPktValue = -5.0;
		String key=null;
		String tmpValue=null;
		if(ret) {
			// Each row replaces the result, so the last row wins. Blank values parse as -5, and
			// parse failures are logged and set -5.
			for( int i = 0; i < lhs.length; i++) {
				key=lhs[i];
				if( rhs[i]!= null && rhs[i].trim().length()>0 ) {
					tmpValue=rhs[i].trim();
				} else {
					tmpValue = "-5";
				}
				try{			
					tmpPktValue = Double.parseDouble(tmpValue);
				} catch(Exception e) {
					tmpPktValue = -5.0;
					logToErrorFile("Error:",entity+",error occur in getMeasure",e.toString());
					e.printStackTrace();
				}			
			}
		}
		return tmpPktValue;
	}

}
