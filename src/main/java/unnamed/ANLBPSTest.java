/*
 * Queries a single status value over SNMP for a fixed OID, prints it and records it as the only
 * measure. The constructor reads the port, version and community settings from the argument list.
 * computeMeasures delegates to getMeasure, which runs the query and parses the reply from the
 * inherited lhs and rhs arrays. A failed query, a blank or unparsable reply, or a negative value
 * all end as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ANLBPSTest extends EgSnmpGenericTest {
	private static final int ANLBPSTEST_MEASURECOUNT = 1;

	public ANLBPSTest(String args[]) {
		super(args);
		setMeasureCount(ANLBPSTEST_MEASURECOUNT);
		snmpPortNo =getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}
	
	public static void main(String ar[]) {
		String agrs[] = { "-host", "192.168.9.90", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public" };
		ANLBPSTest test = new ANLBPSTest(agrs);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);

	}
	
	public void computeMeasures(Hashtable ht) {
		try{
			double psStatus = getMeasure(".1.3.6.1.4.1.7564.32.3.0");
			if(psStatus<0){
				psStatus = -5;
			}
			
			ArrayList al = new ArrayList();
			al.add(new Double(psStatus));
			System.out.println("psStatus===>"+psStatus);
			addNewMeasure(al);
		}catch(Exception e){
			logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
			e.printStackTrace();
		}
        
	}

	public double getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);
		double psStatus=-5;
		String psStatusStr = null; 
		
		if(flag){
			// Later entries overwrite earlier ones, so replies "1" then "" give -5 from the blank
			// branch.
			for(int count=0;count<lhs.length;count++){				
				String key=lhs[count];		
				if(rhs[count]!=null && rhs[count].trim().length()>0){
					psStatusStr = rhs[count].trim();
				}else{
					psStatusStr="-5"; 
				}
				
				// A non-numeric reply makes parseDouble throw NumberFormatException; the catch
				// sets -5 and the loop continues with the next entry.
				try{
					psStatus = Double.parseDouble(psStatusStr);
				}catch(Exception e){
					psStatus=-5;
					logToErrorFile("Error:",entity+",error occur in getMeasure",e.toString());
					e.printStackTrace();
				}
			}
		}
		return psStatus;
	}
}
