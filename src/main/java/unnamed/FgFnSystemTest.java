/*
 * Reads four system values from a device over SNMP and reports them as one measure row: session
 * count, CPU usage, memory size in MiB and a memory figure derived from the last two. The
 * constructor takes the SNMP port, version and community from the test parameters, and
 * computeMeasures calls getMeasure once for each OID before passing the list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FgFnSystemTest extends EgSnmpGenericTest{
		
	public FgFnSystemTest(String[] msgArgs){
		super(msgArgs);
		setMeasureCount(4);
		snmpPortNo	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community	= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable dynamicInfoHash){
		ArrayList measureList = new ArrayList();
		double sessionCount = -5;
		String sessionCountOid	= ".1.3.6.1.4.1.12356.101.4.1.3.0";
		sessionCount = getMeasure(sessionCountOid);

		double cpuUsage = -5;
		String cpuusageOid	= ".1.3.6.1.4.1.12356.101.4.1.4.0";
		cpuUsage = getMeasure(cpuusageOid);

		double memorySizeInMBytes = -5;
		String memorySizeInBytesOid	= ".1.3.6.1.4.1.12356.101.4.1.5.0";
		double memorySizeInBytes = getMeasure(memorySizeInBytesOid);
		double memoryUsage = -5;
		// Only a positive byte count is converted; otherwise both memory values stay -5. Example:
		// 536870912 bytes is 512 MiB, and with a CPU usage of 25 the derived value is 512*25/100 =
		// 128.
		if (memorySizeInBytes > 0) {
			memorySizeInMBytes = memorySizeInBytes/(1024.0*1024.0);
			memoryUsage = (memorySizeInMBytes*cpuUsage)/100.0;
		}
		
		measureList.add(new Double(sessionCount));
		measureList.add(new Double(cpuUsage));
		measureList.add(new Double(memorySizeInMBytes));
		measureList.add(new Double(memoryUsage));		

		System.out.println("[FgFnSystemTest]measureList===>" +measureList);
		addNewMeasure(measureList);
	}

	/**
	 * Returns the last row read after runSnmpCmdForOid succeeds, parsed as a double. It returns -5
	 * when the call fails, when no rows come back, or when the last row is not numeric.
	 */
	public double getMeasure(String oid){
		double rslt = -5;
		boolean b_result = runSnmpCmdForOid(oid);
		String parseValue = "";
		if(b_result){
			for(int i = 0; i < lhs.length; i++){
				parseValue = rhs[i];
			try{
				rslt = Double.parseDouble(parseValue);
			}catch(Exception e){
				rslt = -5;
			}
			}
		}
			return rslt;
	}		
}
