/*
 * Reads one SNMP value with getMeasure, turns a negative result into -5, prints it to standard
 * output, and passes it as the single measure to addNewMeasure. getMeasure depends on
 * runSnmpCmdForOid filling the inherited lhs and rhs arrays. The constructor's SNMP port, version
 * and community settings must be in place before computeMeasures runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ANLBTempTest extends EgSnmpGenericTest {

	/**
	 * One measure, matching the single value computeMeasures adds.
	 */
	private static final int ANLBTEMPTEST_MEASURECOUNT = 1;
	public ANLBTempTest(String[] args) {
		super(args);
		this.setMeasureCount(ANLBTEMPTEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		this.isNewDynamicInfoTest=true;
		
	}
	
	public static void main(String args[]) {
		String[] dat= {
				 "-host","192.168.9.90",
		 		 "-port","NULL",
		 		 "-snmpPort","161",
		 		 "-snmpVersion","v1",
		 		 "-snmpCommunity","public"
		 		 };
		ANLBTempTest objANLBSys = new ANLBTempTest(dat);
		Hashtable dd = new Hashtable();
		objANLBSys.computeMeasures(dd);
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
		 double cpuSysTemp = getMeasure(".1.3.6.1.4.1.7564.32.1.0");
		
		if(cpuSysTemp<0){
			cpuSysTemp=-5;
		}
		ArrayList tempList = new ArrayList();
		tempList.add(new Double(cpuSysTemp));
		System.out.println("cpuSysTemp===>"+cpuSysTemp);
		addNewMeasure(tempList);
		}catch(Exception exe) {
			logToErrorFile("Error:",entity+","+"error occur in computeMeasures",exe.toString());
			exe.printStackTrace();
		}
		
	}
	
	public double getMeasure(String oid){
		boolean isError = runSnmpCmdForOid(oid);
		String data = null;
		String rData = null;
		double valSys=-5;
		
		// Rows are read only when runSnmpCmdForOid returns true; otherwise valSys keeps its
		// starting value of -5.
		if (isError) {
			for (int i=0; i<lhs.length; i++){
				data= lhs[i];
				rData = rhs[i];
				if (rData!=null && rData.trim().length()>0){
					rData =rData.trim();
				}else {
					rData ="-5";
				}
				try {
				// A value such as "42" yields 42.0; text that does not parse is logged and gives
				// -5.
				valSys=Double.parseDouble(rData);
				}catch(Exception ex) {
					valSys=-5;
					logToErrorFile("Error:",entity+","+"error occur in getMeasure",ex.toString());
					ex.printStackTrace();
				}
			}
		}
		return valSys;
}


}
