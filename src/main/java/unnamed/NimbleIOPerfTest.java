package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 @Note:
 Sequential read IOPS ==> Diff of 3.3 / poll interval
 Sequential write IOPS ==> Diff of 3.5 / poll interval
 Random read IOPS ===> Diff of (3.2 - 3.3) / poll interval
 Random write IOPS ===> Diff of (3.4 - 3.5) / poll interval
 ReadIOPS ==> Diff of 3.2 / poll interval
 WriteIOPS ===> Diff of 3.4 /poll interval
 Read Avg Latency ==> (Diff of 3.6 / Diff of 3.2) / 1000
 Write Avg Latency ==> (Diff of 3.7 / Diff of 3.4) / 1000
 Avg Latency ==> (Read Avg Latency + Write Avg Latency) / 2
 TotalIOPS => ReadIOPS + WriteIOPS
 array list to be sent to metric ===> Seq Read IOPS, Seq Write IOPS, Random Read IOPS, Random Write IOPS, Read IOPS, Write IOPS, Read Avg Latency, Write Avg Latency, Avg Latency, TotalIOPS 
 */
public class NimbleIOPerfTest extends EgSnmpGenericTest {
	//random read/write values	
	private double prev_RandomIORead = -5L;
	private double prev_RandomIOWrite = -5L;
	//sequential OIDs
	private double prev_SeqIOReads = -5L;
	private double prev_SeqIOWrites = -5L;
	
	private double prev_ioReads = -5L;
	private double prev_ioWrites = -5L;
	private double prev_ioReadTime = -5L;
	private double prev_ioWriteTime = -5L;
	
	private double randomIOReadOper = -5L;
	private double randomIOWriteOper = -5L;
	
	public NimbleIOPerfTest(String[] args) {
		super(args);
		// The measure count comes from the inherited field, while the list below always holds ten
		// values in a fixed order.
		setMeasureCount(measureCount);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable aenv) {
		try {
			double ioReads = getMeasure(".1.3.6.1.4.1.37447.1.3.2");
			double ioWrites = getMeasure(".1.3.6.1.4.1.37447.1.3.4");			
			
			double seqIOReads = getMeasure(".1.3.6.1.4.1.37447.1.3.3");
			double seqIOWrites = getMeasure(".1.3.6.1.4.1.37447.1.3.5");			
			
			double ioReadTime = getMeasure(".1.3.6.1.4.1.37447.1.3.6");
			double ioWriteTime = getMeasure(".1.3.6.1.4.1.37447.1.3.7");		
						
			// A failure in any of the six counters discards every baseline, because random counts
			// and latencies need several counters from the same poll.
			if(ioReads < 0 || ioWrites < 0 || seqIOReads < 0 || seqIOWrites < 0
				|| ioReadTime < 0 || ioWriteTime < 0) {
				prev_RandomIORead = -5L;
				prev_RandomIOWrite = -5L;
				prev_SeqIOReads = -5L;
				prev_SeqIOWrites = -5L;
				
				prev_ioReads = -5L;
				prev_ioWrites = -5L;	
				prev_ioReadTime = -5L;
				prev_ioWriteTime = -5L;
				return;		
			}
			
			// Random operations are total minus sequential. Example: 1,000 reads with 300
			// sequential gives 700 random.
			if(ioReads >= 0 && seqIOReads >= 0) {
				randomIOReadOper = ioReads - seqIOReads;	
			}
			else {
				randomIOReadOper = -5L;
			}				
			
			if(ioWrites >= 0 && seqIOWrites >= 0) {
				randomIOWriteOper = ioWrites - seqIOWrites;	
			}
			else {
				randomIOWriteOper = -5L;
			}	
			
			// calculate delta for required values
			
			double delta_RandomIORead = getDiff(randomIOReadOper, prev_RandomIORead, true);
			double delta_RandomIOWrite = getDiff(randomIOWriteOper, prev_RandomIOWrite, true);			
			
			double delta_SeqIOReads = getDiff(seqIOReads, prev_SeqIOReads, true);
			double delta_SeqIOWrites = getDiff(seqIOWrites, prev_SeqIOWrites, true);
			
			double delta_ioReads = getDiff(ioReads, prev_ioReads, true);
			double delta_ioWrites = getDiff(ioWrites, prev_ioWrites, true);
			double delta_ioReadTime = getDiff(ioReadTime, prev_ioReadTime, true);
			double delta_ioWriteTime = getDiff(ioWriteTime, prev_ioWriteTime, true);
			
			double delta_totalIOPS = -5L;
			
			double readAverageLatency = 0.0;
			if(delta_ioReadTime > 0) {
				if(delta_ioReads > 0) {
					// The time delta and the read delta are both divided by the interval, so the
					// division cancels it out. Example: 6,000,000 ns over 3,000 reads gives 2
					// microseconds, not milliseconds as in NimbleIOLatencyTest.
					readAverageLatency = (delta_ioReadTime / delta_ioReads)/1000;	//convert nanosecond to microsecond	
				}	
			}
			double writeAverageLatency = 0.0;
			if(delta_ioWriteTime > 0) {
				if(delta_ioWrites > 0) {
					writeAverageLatency = (delta_ioWriteTime / delta_ioWrites)/1000;	//convert nanosecond to microsecond				
				}
			}
				
			double averageLatency = -5L;
			// Both latencies are 0.0 or more by construction, so the average is computed whenever
			// the block is reached, with an idle side counting as 0.
			if(readAverageLatency >= 0 && writeAverageLatency >= 0 ) {
				averageLatency = (readAverageLatency + writeAverageLatency) / 2;
			}
			
			// Total IOPS is reported only when both per-second deltas are valid; otherwise it
			// stays -5.
			if(delta_ioReads >= 0 && delta_ioWrites >= 0) {
				delta_totalIOPS = delta_ioReads + delta_ioWrites;
			}			
	
			// The list order is the metric column order and must match the measure definitions
			// exactly.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(delta_SeqIOReads));
			measureList.add(new Double(delta_SeqIOWrites));
			measureList.add(new Double(delta_RandomIORead));
			measureList.add(new Double(delta_RandomIOWrite));
			
			measureList.add(new Double(delta_ioReads));
			measureList.add(new Double(delta_ioWrites));

			measureList.add(new Double(readAverageLatency));
			measureList.add(new Double(writeAverageLatency));
									
			measureList.add(new Double(averageLatency));
			measureList.add(new Double(delta_totalIOPS));	
			
			System.out.println("[NimbleIOPerfTest]  measureList===>" + measureList);
			addNewMeasure(measureList);			
			
			prev_RandomIORead = randomIOReadOper;
			prev_RandomIOWrite = randomIOWriteOper;
			prev_SeqIOReads = seqIOReads;
			prev_SeqIOWrites = seqIOWrites;
			
			prev_ioReads = ioReads;
			prev_ioWrites = ioWrites;
			prev_ioReadTime = ioReadTime;
			prev_ioWriteTime = ioWriteTime;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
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
	 * Delta between current and prev, per second when isPerSec is set; -5 when not available.
	 */
	private double getDiff(double current, double prev, boolean isPerSec) {
		double diff = -5L;
		// A counter sitting at exactly 0 is treated as unavailable, so a new volume reports -5
		// until its counter grows.
		if(current > 0 && prev > 0) {
			diff = current - prev;
			if(timeSinceLastTest > 0 && (diff >= 0 && isPerSec)) {
				diff = diff/timeSinceLastTest;
			}
			if(diff < 0) {
				diff = -5L;
			}
		}
		return diff;
	}
	
	public static void main(String[] args) {
		String[] argv = {"-host", "192.168.10.170", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		NimbleIOPerfTest demo = new NimbleIOPerfTest(argv);		
		
		try {			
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
