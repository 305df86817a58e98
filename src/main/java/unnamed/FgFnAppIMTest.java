/*
 * Polls four instant-messaging counters over SNMP on each run and reports how much each one grew
 * since the previous run. computeMeasures first queries versionoid and uses the result to choose
 * between two OID sets. It then reads each counter through getMeasure and stores the raw readings
 * in currList. prevList carries the readings of the last completed run between calls, so the first
 * run reports the -5 placeholder for all four values and later runs report differences.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgFnAppIMTest extends EgSnmpGenericTest {
	/**
	 * Raw readings of the current run, in the order of the four getMeasure calls; prevList uses
	 * the same order.
	 */
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	boolean b_result = false;
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	public FgFnAppIMTest(String args[]) {
		super(args);
		this.setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		this.isNewDynamicInfoTest = true;
	}

	public  void computeMeasures(Hashtable snmpParamSettingHash) {

	try {
		double chat_session_count = -5;
		double chat_session_pkt_per_sec = -5;
		double count_msn = -5;
		double count_aol = -5;
		// A successful query of versionoid selects the first OID set; a failed query, whatever the
		// cause, falls back to the second set.
		b_result = runSnmpCmdForOid(versionoid);
		System.err.println("[FgFnAppIMTest:] b_result::" + b_result);
		if(b_result){
		chat_session_count = getMeasure(".1.3.6.1.4.1.12356.17.110.1.1.2");
		chat_session_pkt_per_sec = getMeasure(".1.3.6.1.4.1.12356.17.110.1.1.3");
		count_msn = getMeasure(".1.3.6.1.4.1.12356.17.110.1.1.4");
		count_aol = getMeasure(".1.3.6.1.4.1.12356.17.110.1.1.5");
		}else{
		chat_session_count = getMeasure(".1.3.6.1.4.1.12356.101.10.110.1.1.1");
		chat_session_pkt_per_sec = getMeasure(".1.3.6.1.4.1.12356.101.10.110.1.1.2");
		count_msn = getMeasure(".1.3.6.1.4.1.12356.101.10.110.1.1.3");
		count_aol = getMeasure(".1.3.6.1.4.1.12356.101.10.110.1.1.4");
		}
		currList = new ArrayList();
		currList.add(new Double(chat_session_count));
		currList.add(new Double(chat_session_pkt_per_sec));
		currList.add(new Double(count_msn));
		currList.add(new Double(count_aol));

		if (currList != null && currList.size() > 0) {
			// prevList is empty only before the first successful run, so that run emits four -5
			// values and only seeds prevList.
			if (prevList != null && prevList.size() > 0) {
				double currchat_session_count = ((Double) currList.get(0)).doubleValue();
				double prevchat_session_count = ((Double) prevList.get(0)).doubleValue();
				double currchat_session_pkt_per_sec = ((Double) currList.get(1)).doubleValue();
				double prevchat_session_pkt_per_sec = ((Double) prevList.get(1)).doubleValue();
				double currcount_msn = ((Double) currList.get(2)).doubleValue();
				double prevcount_msn = ((Double) prevList.get(2)).doubleValue();
				double currcount_aol = ((Double) currList.get(3)).doubleValue();
				double prevcount_aol = ((Double) prevList.get(3)).doubleValue();
				double chatSessions =-5;
				double chatPacketsPerSec = -5;
				double msnCount =-5;
				double aolCount = -5;
				// A difference is taken only when both readings are non-negative, so a -5 from a
				// failed read on either side keeps the -5 placeholder. For example, a previous
				// reading of 120 and a current one of 150 give 30.
				if (currchat_session_count >= 0 && prevchat_session_count >=0)
					chatSessions= currchat_session_count - prevchat_session_count;
				if (currchat_session_pkt_per_sec >= 0 && prevchat_session_pkt_per_sec >= 0)
					chatPacketsPerSec= currchat_session_pkt_per_sec - prevchat_session_pkt_per_sec;
				if (currcount_msn >= 0 && prevcount_msn >= 0)
					msnCount= currcount_msn - prevcount_msn;
				if (currcount_aol >= 0 && prevcount_aol >=0)
					aolCount= currcount_aol - prevcount_aol;
				// A counter that went down, such as 150 then 100 giving -50, is reported as -5
				// instead of as negative growth.
				chatSessions = (chatSessions < 0) ? -5 : chatSessions;
				chatPacketsPerSec = (chatPacketsPerSec < 0) ? -5 : chatPacketsPerSec;
				msnCount = (msnCount < 0) ? -5 : msnCount;
				aolCount = (aolCount < 0) ? -5 : aolCount;
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(chatSessions));
				tmpArray.add(new Double(chatPacketsPerSec));
				tmpArray.add(new Double(msnCount));
				tmpArray.add(new Double(aolCount));
				
				System.out.println("[FgFnAppIMTest]  value===>" + tmpArray);
				addNewMeasure(tmpArray);
			}else{
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				System.out.println("[FgFnAppIMTest]  value===>" + tmpArray);
				addNewMeasure(tmpArray);
			}
			// Copied after reporting so the next run compares against these raw readings, not
			// against the differences.
			this.prevList = (ArrayList) currList.clone();
		}
		} catch (Exception e) {
			// Any exception ends the run without reporting a measure, and prevList keeps the older
			// readings because the copy above is skipped.
			e.printStackTrace();
		}

	}
	/**
	 * Returns -5 when the SNMP query fails. Otherwise each rhs entry is parsed in turn and
	 * overwrites value, so the result comes from the last entry, or is -5 if that entry is not a
	 * number.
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
