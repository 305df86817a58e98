/*
 * Polls three SNMP values, reads each with getMeasure, turns any negative result into -5, and
 * passes the three doubles in a fixed order to addNewMeasure. The constructor sets the measure
 * count and the SNMP port, version and community from the parsed parameters before computeMeasures
 * runs. getMeasure relies on runSnmpCmdForOid filling the inherited lhs and rhs arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ANLBSysStTest extends EgSnmpGenericTest {

	/**
	 * Matches the three values computeMeasures adds, in the order CPU, memory, disk.
	 */
	private static final int ANLBSYSSTATTEST_MEASURECOUNT = 3;
	public ANLBSysStTest(String[] args) {
		super(args);
		this.setMeasureCount(ANLBSYSSTATTEST_MEASURECOUNT);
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
	 	ANLBSysStTest objANLBSys = new ANLBSysStTest(dat);
		Hashtable dd = new Hashtable();
		objANLBSys.computeMeasures(dd);
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		try {
		double cpuAVGUsage =getMeasure(".1.3.6.1.4.1.7564.30.1.0");
		double memoryAVGUsage = getMeasure(".1.3.6.1.4.1.7564.30.2.0");
		double diskTotal = getMeasure(".1.3.6.1.4.1.7564.30.3.0");
		// Any negative reading, including the -5 that getMeasure returns on failure, is reported
		// as -5.
		if(cpuAVGUsage<0){
			cpuAVGUsage=-5;
		}
		if(memoryAVGUsage<0){
			memoryAVGUsage=-5;
		}
		if(diskTotal<0){
			diskTotal=-5;
		}
		ArrayList ivListsys = new ArrayList();
		ivListsys.add(new Double(cpuAVGUsage));
		ivListsys.add(new Double(memoryAVGUsage));
		ivListsys.add(new Double(diskTotal));
		addNewMeasure(ivListsys);
		}catch(Exception exe) {
			logToErrorFile("Error:",entity+","+"Error occur in computeMeasures",exe.toString());
			exe.printStackTrace();
		}
		
	
	}
	
	public double getMeasure(String oid){
		  boolean isError = runSnmpCmdForOid(oid);
			String data = null;
			String rData = null;
			double valSys=-5;
			
			if (isError) {
				// When several rows come back, each one overwrites valSys, so the last row's value
				// is returned; a null or blank value yields -5.
				for (int i=0; i<lhs.length; i++){
					data= lhs[i];
					rData = rhs[i];
					if (rData!=null && rData.trim().length()>0){
						rData =rData.trim();
					}else {
						rData ="-5";
					}
					try {
					valSys=Double.parseDouble(rData);
					}catch(Exception ex) {
						valSys=-5;
						logToErrorFile("Error:",entity+","+"Error occur in getMeasure",ex.toString());
						ex.printStackTrace();
					}
				}
			}
			return valSys;
	}

}
