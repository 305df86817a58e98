/*
 * Polls two peer-to-peer bandwidth counters over SNMP and reports how much each changed since the
 * previous run. The versionoid query chooses between two OID pairs, and the readings go into
 * currList. prevList keeps the raw readings of the last completed run, so the first run reports -5
 * twice and later runs report differences, with -5 for an unreadable or falling counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgFnP2PStatsTest extends EgSnmpGenericTest {
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	boolean b_result = false;
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	public FgFnP2PStatsTest(String args[]) {
		super(args);
		// Two values per run: the difference of the first counter, and the difference of the
		// second counter divided by 1024.
		this.setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		this.isNewDynamicInfoTest = true;
	}

	public  void computeMeasures(Hashtable snmpParamSettingHash) {

	try {
		double avgbandwidth = -5;
		double peakbandwidth = -5;
		b_result = runSnmpCmdForOid(versionoid);
		System.err.println("[FgFnP2PStatsTest:] b_result::" + b_result);
		if(b_result){
		avgbandwidth = getMeasure(".1.3.6.1.4.1.12356.17.109.1.1.2");//instbandwidth
		peakbandwidth = getMeasure(".1.3.6.1.4.1.12356.17.109.2.1.3");//instbandwidthavg
		}else{
		 avgbandwidth = getMeasure(".1.3.6.1.4.1.12356.101.10.109.1.1.1");
                 peakbandwidth = getMeasure(".1.3.6.1.4.1.12356.101.10.109.2.1.2");
		}
		currList = new ArrayList();
		currList.add(new Double(avgbandwidth));
		currList.add(new Double(peakbandwidth));

		if (currList != null && currList.size() > 0) {
			// prevList is empty until one run completes, so that first run reports only
			// placeholders.
			if (prevList != null && prevList.size() > 0) {
				double currinstbandwidth = ((Double) currList.get(0)).doubleValue();
				double previnstbandwidth = ((Double) prevList.get(0)).doubleValue();
				double currinstbandwidthavg = ((Double) currList.get(1)).doubleValue();
				double previnstbandwidthavg = ((Double) prevList.get(1)).doubleValue();
				
				double value1 =-5;
				double value2 = -5;
				if (currinstbandwidth >= 0 && previnstbandwidth >= 0)
					value1= currinstbandwidth - previnstbandwidth;
				// The second difference is divided by 1024. For example, 5120 now and 3072 before
				// give 2048, which is reported as 2.0. If either reading is below zero, the value
				// stays -5.
				if (currinstbandwidthavg >= 0 && previnstbandwidthavg >= 0)
					value2= ((currinstbandwidthavg - previnstbandwidthavg)/1024);
				
				
				// A drop in either counter gives a negative difference, which is reported as -5.
				value1 = (value1 < 0) ? -5 : value1; 
				value2 = (value2 < 0) ? -5 : value2;
				
				
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(value1));
				tmpArray.add(new Double(value2));
				

				System.out.println("[FgFnP2PStatsTest]  value===>" + tmpArray);
				addNewMeasure(tmpArray);
			}else{
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				
				System.out.println("[FgFnP2PStatsTest]  value===>" + tmpArray);
				addNewMeasure(tmpArray);
					}
			// Raw readings, not differences, are kept for the next comparison; an exception thrown
			// before this line leaves the older readings in place.
			this.prevList = (ArrayList) currList.clone();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns -5 on a failed query; otherwise the last rhs entry parsed decides the value, and it
	 * is -5 when that entry is not numeric.
	 */
	public double getMeasure(String oid) {
		boolean res;
		res = this.runSnmpCmdForOid(oid);
		double value = -5;
		String key = "";
		if (res == true) {
			for (int i = 0; i < this.lhs.length; i++) {

				String measure = rhs[i];
			       	try {
			    		  value = Double.parseDouble(measure);
			    		} catch (Exception e) {
			    		  value = -5;
			    		}
			}

		} 
	return value;
	}
}
