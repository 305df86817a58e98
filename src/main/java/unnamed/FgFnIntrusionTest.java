/*
 * Polls six intrusion-related counters over SNMP and reports how much each one grew since the
 * previous run. A successful query of versionoid selects the first OID set and a failure selects
 * the second; each counter is then read through getMeasure and kept in currList. prevList holds
 * the raw readings of the last completed run, so the first run reports six -5 placeholders. Each
 * later run reports differences, with -5 for any counter that could not be read or that went down.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgFnIntrusionTest extends EgSnmpGenericTest {

	/**
	 * Raw counter readings of the current run, in the same six-position order as the getMeasure
	 * calls; prevList follows that order.
	 */
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Records whether the versionoid query succeeded in the latest run, and is reassigned at the
	 * start of every computeMeasures call.
	 */
	boolean b_result = false;
	public FgFnIntrusionTest(String args[]) {
		super(args);
		// Six values are reported per run, matching the six positions of currList.
		this.setMeasureCount(6);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		this.isNewDynamicInfoTest = true;

	}

	boolean flag = true;

	public void computeMeasures(Hashtable snmpParamSettingHash) {
		try {
		
double mgr_tcp_flood_offset = -5;
double mgr_udp_flood_offset = -5;
double mgr_icmp_flood_offset = -5;
double tcp_syn_offset = -5;
double ip_src_session_offset = -5;
double ip_dst_session_offset = -5;

		// This query runs on every call rather than once, so the OID set is chosen again each
		// time.
		b_result = runSnmpCmdForOid(versionoid);
		System.err.println("[FgFnIntrusionTest:] b_result::" + b_result);
		
		if(b_result){
		mgr_tcp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.2"); //tcp_syn_flood
		mgr_udp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.3"); //udp_flood
		mgr_icmp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.4"); //icmp_flood
		tcp_syn_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.5"); //tcp_syn_flood
		ip_src_session_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.6"); //ip_src_session
		ip_dst_session_offset = getMeasure(".1.3.6.1.4.1.12356.16.4.1.9"); //ip_session
		}else{
		mgr_tcp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.1"); //tcp_syn_flood                                                                  
		mgr_udp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.2"); //udp_flood                                                                  
		mgr_icmp_flood_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.3"); //icmp_flood
		tcp_syn_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.4"); //tcp_syn_flood                                                                      
		ip_src_session_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.5"); //ip_src_session                                                          
		ip_dst_session_offset = getMeasure(".1.3.6.1.4.1.12356.101.9.2.1.1.8"); //ip_session                                                             
		}
	
		currList = new ArrayList();
		currList.add(new Double(mgr_tcp_flood_offset));
		currList.add(new Double(mgr_udp_flood_offset));
		currList.add(new Double(mgr_icmp_flood_offset));
		currList.add(new Double(tcp_syn_offset));
		currList.add(new Double(ip_src_session_offset));
		currList.add(new Double(ip_dst_session_offset));

		if (currList != null && currList.size() > 0) {
			// prevList is empty only before the first successful run; that run seeds prevList and
			// reports six -5 values.
			if (prevList != null && prevList.size() > 0) {
				double currmgr_tcp_flood_offset = ((Double) currList.get(0)).doubleValue();
				double currmgr_udp_flood_offset = ((Double) currList.get(1)).doubleValue();
				double currmgr_icmp_flood_offset = ((Double) currList.get(2)).doubleValue();
				double currtcp_syn_offset = ((Double) currList.get(3)).doubleValue();
				double currip_src_session_offset = ((Double) currList.get(4)).doubleValue();
				double currip_dst_session_offset = ((Double) currList.get(5)).doubleValue();
				
				double prevmgr_tcp_flood_offset = ((Double) prevList.get(0)).doubleValue();
				double prevmgr_udp_flood_offset = ((Double) prevList.get(1)).doubleValue();
				double prevmgr_icmp_flood_offset = ((Double) prevList.get(2)).doubleValue();
				double prevtcp_syn_offset = ((Double) prevList.get(3)).doubleValue();
				double previp_src_session_offset = ((Double) prevList.get(4)).doubleValue();
				double previp_dst_session_offset = ((Double) prevList.get(5)).doubleValue();

				double tcpFloods =-5;
				double udpFloods = -5;
				double icmpFloods =-5;
				double tcpSyns = -5;
				double srcSessions = -5;
				double dstSessions = -5;
				// Each difference needs both readings to be non-negative, so a -5 from a failed
				// read keeps the placeholder. For example, 40 previous and 55 current floods give
				// 15.
				if (currmgr_tcp_flood_offset >= 0 && prevmgr_tcp_flood_offset >= 0)
					tcpFloods = currmgr_tcp_flood_offset - prevmgr_tcp_flood_offset;
				if (currmgr_udp_flood_offset >= 0 && prevmgr_udp_flood_offset >= 0)
					udpFloods = currmgr_udp_flood_offset - prevmgr_udp_flood_offset;
				if (currmgr_icmp_flood_offset >= 0 && prevmgr_icmp_flood_offset >= 0)
					icmpFloods = currmgr_icmp_flood_offset - prevmgr_icmp_flood_offset;
				if (currtcp_syn_offset >= 0 && prevtcp_syn_offset >= 0)
					tcpSyns = currtcp_syn_offset - prevtcp_syn_offset;
				if (currip_src_session_offset >= 0 && previp_src_session_offset >=0)
					srcSessions = currip_src_session_offset - previp_src_session_offset;
				if (currip_dst_session_offset >= 0 && previp_dst_session_offset >=0)
					dstSessions = currip_dst_session_offset - previp_dst_session_offset;
							
				
				// Negative growth, such as a counter read as 55 and then 10, becomes -5 instead of
				// -45.
				tcpFloods = (tcpFloods < 0) ? -5 : tcpFloods;
				udpFloods = (udpFloods < 0) ? -5 : udpFloods;
				icmpFloods = (icmpFloods < 0) ? -5 : icmpFloods;
				tcpSyns = (tcpSyns < 0) ? -5 : tcpSyns;
				srcSessions = (srcSessions < 0) ? -5 : srcSessions;
				dstSessions = (dstSessions < 0) ? -5 : dstSessions;
				
				
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(tcpFloods));
				tmpArray.add(new Double(udpFloods));
				tmpArray.add(new Double(icmpFloods));
				tmpArray.add(new Double(tcpSyns));
				tmpArray.add(new Double(srcSessions));
				tmpArray.add(new Double(dstSessions));
				System.out.println("[FgFnIntrusionTest]  measureList===>" + tmpArray);
				addNewMeasure(tmpArray);
			}else{
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				tmpArray.add(new Double(-5));
				
				System.out.println("[FgFnIntrusionTest]  value===>" + tmpArray);

				addNewMeasure(tmpArray);

			}
			// Stored after reporting so the next run subtracts from these raw readings rather than
			// from the differences.
			this.prevList = (ArrayList) currList.clone();

		} // end of not null currlist


		} catch (Exception e) {
			// Any exception ends the run with no measure reported, and because the copy above is
			// skipped, prevList keeps the older readings.
			e.printStackTrace();
		}

	} //end of computemeasures

	/**
	 * A failed query yields -5. Otherwise rhs entries are parsed one after another into value, so
	 * the last entry decides the result, and a non-numeric last entry yields -5.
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

		} //end of res
		
	return value; 
	} 
}
