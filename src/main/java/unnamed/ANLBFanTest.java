/*
 * Reads one numeric status value over SNMP for a fixed OID and records it as the single measure.
 * The constructor takes the SNMP port, version and community from the parsed arguments.
 * computeMeasures calls getMeasure, which runs the query and then parses the reply from the
 * inherited lhs and rhs arrays. A failed query or a negative reading is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ANLBFanTest extends EgSnmpGenericTest {
	private static final int ANLBFANTEST_MEASURECOUNT = 1;

	public ANLBFanTest(String args[]) {
		super(args);
		setMeasureCount(ANLBFANTEST_MEASURECOUNT);
		snmpPortNo =getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}
	
	public static void main(String ar[]) {
		String agrs[] = { "-host", "192.168.9.90", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" };
		ANLBFanTest test = new ANLBFanTest(agrs);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
	
	public void computeMeasures(Hashtable ht) {
		try{
			double fanStatus = getMeasure(".1.3.6.1.4.1.7564.32.2.0");
			// Any negative result, such as a parsed -2, becomes -5, so only one sentinel value
			// reaches the measure list.
			if(fanStatus<0){
				fanStatus = -5;
			}
			
			ArrayList al = new ArrayList();
			al.add(new Double(fanStatus));
			addNewMeasure(al);
		}catch(Exception e){
			logToErrorFile("Error:",entity+",Error occur in computeMeasures",e.toString());
			e.printStackTrace();
		}
        
	}
	
	public double getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);
		double fanStatus=-5;
		String fanStatusStr = null; 
		
		if(flag){
			// Each entry overwrites fanStatus, so the last entry decides the result; with zero
			// entries the initial -5 stands.
			for(int count=0;count<lhs.length;count++){				
				String key=lhs[count];		
				if(rhs[count]!=null && rhs[count].trim().length()>0){
					fanStatusStr = rhs[count].trim();
				}else{
					// A null or blank reply is turned into the sentinel text, so parsing it yields
					// -5 without an exception.
					fanStatusStr="-5"; 
				}
				
				try{
					fanStatus = Double.parseDouble(fanStatusStr);
				}catch(Exception e){
					fanStatus=-5;
					logToErrorFile("Error:",entity+",Error occur in getMeasure",e.toString());
					e.printStackTrace();
				}
			}
		}
		return fanStatus;
	}
}
