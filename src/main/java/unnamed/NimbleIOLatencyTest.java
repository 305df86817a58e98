/*
 * Polls four SNMP counters each time computeMeasures runs and turns their change since the
 * previous poll into a read and a write average latency. getMeasure fetches one value per OID,
 * getDiff forms each delta against the prev fields, and the two latencies go to addNewMeasure as a
 * two-entry list. The prev fields carry state between calls, so results depend on successive calls
 * on the same instance, and the first successful call only sets the baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 @Note:
 Avg Latency(ms) == (Diff b/w current ioReadTime and prev ioReadTime) / (Diff b/w current ioReads and prev ioReads)
 array list to be sent to metric ===> Read Avg Latency(ms), Write Avg Latency(ms)
 */
public class NimbleIOLatencyTest extends EgSnmpGenericTest {
	/**
	 * Baselines from the last successful poll. The value -5 marks that there is no baseline yet,
	 * which makes getDiff return -5 on the next call.
	 */
	private double prevIOReadTime = -5L;
	private double prevIOWriteTime = -5L;
	private double prevIOReads = -5L;
	private double prevIOWrites = -5L;
	
	public NimbleIOLatencyTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable aenv) {
		try {
			double ioReadTime = getMeasure(".1.3.6.1.4.1.37447.1.3.6");
			double ioWriteTime = getMeasure(".1.3.6.1.4.1.37447.1.3.7");		
			double ioReads = getMeasure(".1.3.6.1.4.1.37447.1.3.2");
			double ioWrites = getMeasure(".1.3.6.1.4.1.37447.1.3.4");
			
			// If any fetch failed, all four baselines are reset and no measure is added for this
			// poll, so the next good poll only re-establishes a baseline.
			if(ioReads < 0 || ioWrites < 0 || ioReadTime < 0 || ioWriteTime < 0) {
				prevIOReadTime = -5L;
				prevIOWriteTime = -5L;
				prevIOReads = -5L;
				prevIOWrites = -5L;
				return;		
			}
			
			// calculate diff
			
			double diff_ioReadTime = getDiff(ioReadTime, prevIOReadTime);
			double diff_ioWriteTime = getDiff(ioWriteTime, prevIOWriteTime);
			double diff_ioReads = getDiff(ioReads, prevIOReads);
			double diff_ioWrites = getDiff(ioWrites, prevIOWrites);
			
			System.out.println("[NimbleIOLatencyTest] ReportingName :" + reportingName +  " diff_ioReadTime :" + diff_ioReadTime );
			System.out.println("[NimbleIOLatencyTest] ReportingName :" + reportingName +  " diff_ioWriteTime :" + diff_ioWriteTime );
			System.out.println("[NimbleIOLatencyTest] ReportingName :" + reportingName +  " diff_ioReads :" + diff_ioReads );
			System.out.println("[NimbleIOLatencyTest] ReportingName :" + reportingName +  " diff_ioWrites :" + diff_ioWrites );
			
			// Avg Latency(ms) == (Diff b/w current ioReadTime and prev ioReadTime) / (Diff b/w current ioReads and prev ioReads) 
			double readAverageLatency = 0.0;
			// A latency is computed only when both the time delta and the count delta are
			// positive. The first poll, an idle interval or a counter that went backwards
			// therefore reports 0.0. Example: a time delta of 6,000,000 over 3 reads gives
			// 2,000,000 / 1,000,000 = 2.0.
			if(diff_ioReadTime > 0) {
				if(diff_ioReads > 0) {
					readAverageLatency = (diff_ioReadTime / diff_ioReads)/1000000;	//convert nanosecond to millisecond	
				}	
			}
			double writeAverageLatency = 0.0;
			if(diff_ioWriteTime > 0) {
				if(diff_ioWrites > 0) {
					writeAverageLatency = (diff_ioWriteTime / diff_ioWrites)/1000000;	//convert nanosecond to millisecond				
				}
			}
			
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(readAverageLatency));
			measureList.add(new Double(writeAverageLatency));
			
			System.out.println("[NimbleIOLatencyTest]  measureList===>" + measureList);
			addNewMeasure(measureList);			
			
			// Baselines advance only after a measure was added; an exception above leaves them at
			// the older poll.
			prevIOReadTime = ioReadTime;
			prevIOWriteTime = ioWriteTime;
			prevIOReads = ioReads;
			prevIOWrites = ioWrites;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the SNMP query and parses each returned rhs value, keeping the last one. A parse
	 * failure sets -5, but a later row that parses overwrites it, and a failed query or no rows
	 * returns -5.
	 */
	public double getMeasure(String oid) {
		boolean success = runSnmpCmdForOid(oid);
		String skey = "";
		double vol = -5L;
		if(success) {
			for (int i = 0; i < lhs.length; i++) {
				String str = rhs[i];
				try {
					vol = Double.parseDouble(str);
				}
				catch(Exception e) {
					vol = -5L;
					e.printStackTrace();
				}
			}
		}
		return vol;
	}
	
	/**
	 * Delta between current and prev; -5 when either value or the delta is negative.
	 */
	private double getDiff(double current, double prev) {
		double diff = -5L;
		if(current >= 0 && prev >= 0) {
			diff = current - prev;			
			if(diff < 0) {
				diff = -5L;
			}
		}
		return diff;
	}
	
	public static void main(String[] args) {
		String[] argv = {"-host", "192.168.10.170", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		NimbleIOLatencyTest demo = new NimbleIOLatencyTest(argv);		
		
		try {			
			// Polls every 1000 ms until an exception ends the loop.
			while(true) {
				Hashtable env = new Hashtable();
				demo.computeMeasures(env);
				Thread.sleep(1000);
			}	
		}
		catch(Exception e) {
			e.printStackTrace();
		}			
	}
}
