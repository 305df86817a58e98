/*
 * Polls four SNMP byte counters and derives two random values, each a total counter minus its
 * sequential one. It reports the per-interval changes through addNewMeasure as five values:
 * sequential read, sequential write, random read, random write and their total. getMeasure fetches
 * each counter, and getDiff turns each change against the prev fields into MB divided by
 * timeSinceLastTest. The prev fields persist between calls, so each result depends on the call
 * before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 @Note:
 Read bandwidth === .37447.1.3.8.0 and 37447.1.3.9.0
 Write bandwidth === .37447.1.3.10.0 and 37447.1.3.11.0
 
 Read (seq): 3.9
 Read (Random): 3.8 - 3.9
 Write (seq): 3.11
 Write (Random): 3.10 - 3.11
 Each value is sent as Diff in MB / poll interval
 array list to be sent to metric ===> Seq Read MB/s, Seq Write MB/s, Random Read MB/s, Random Write MB/s, Total MB/s
 */
public class NimblePerfTest extends EgSnmpGenericTest {
	//random read/write values	
	private double prev_RandomIOReadBytes = -5L;
	private double prev_RandomIOWriteBytes = -5L;
	//sequential OIDs
	private double prev_SeqIOReadBytes = -5L;
	private double prev_SeqIOWriteBytes = -5L;
	
	/**
	 * Derived values for the current poll, which are copied to the prev fields at the end of
	 * computeMeasures. Each is -5 when either of its inputs failed.
	 */
	double randomIOReadBytes = -5L;
	double randomIOWriteBytes = -5L;
	
	/**
	 * Bytes per MB (2^20); getDiff divides each positive byte delta by this.
	 */
	private double byteToMB = 1048576;
	
	public NimblePerfTest(String[] args) {
		super(args);
		setMeasureCount(5);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable aenv) {
		try {
			double readBytes = getMeasure(".1.3.6.1.4.1.37447.1.3.8.0");
			double writeBytes = getMeasure(".1.3.6.1.4.1.37447.1.3.10.0");			
			
			double seqIOReadBytes = getMeasure(".1.3.6.1.4.1.37447.1.3.9.0");
			double seqIOWriteBytes = getMeasure(".1.3.6.1.4.1.37447.1.3.11.0");						

			// The subtraction happens only when both inputs were fetched. Otherwise -5 is stored,
			// which getDiff then treats as unavailable.
			if(readBytes >= 0 && seqIOReadBytes >= 0) {
				randomIOReadBytes = readBytes - seqIOReadBytes;	
			}
			else {
				randomIOReadBytes = -5L;
			}				
			
			if(writeBytes >= 0 && seqIOWriteBytes >= 0) {
				randomIOWriteBytes = writeBytes - seqIOWriteBytes;	
			}
			else {
				randomIOWriteBytes = -5L;
			}	
			
			// calculate delta for required values
			
			double delta_RandomIOReadBytes = getDiff(randomIOReadBytes, prev_RandomIOReadBytes);
			double delta_RandomIOWriteBytes = getDiff(randomIOWriteBytes, prev_RandomIOWriteBytes);			
			
			double delta_SeqIOReadBytes = getDiff(seqIOReadBytes, prev_SeqIOReadBytes);
			double delta_SeqIOWriteBytes = getDiff(seqIOWriteBytes, prev_SeqIOWriteBytes);
						
			double delta_totalBytes = -5L;
			
			// The total is reported only when all four deltas are valid; otherwise it stays -5.
			if(delta_RandomIOReadBytes >= 0 && delta_RandomIOWriteBytes >= 0 
			   && delta_SeqIOReadBytes >= 0 && delta_SeqIOWriteBytes >= 0) {
				delta_totalBytes = delta_RandomIOReadBytes + delta_RandomIOWriteBytes + 
				delta_SeqIOReadBytes + delta_SeqIOWriteBytes;
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(delta_SeqIOReadBytes));
			measureList.add(new Double(delta_SeqIOWriteBytes));
			measureList.add(new Double(delta_RandomIOReadBytes));
			measureList.add(new Double(delta_RandomIOWriteBytes));			
			measureList.add(new Double(delta_totalBytes));		
			
			System.out.println("[NimblePerfTest]  measureList===>" + measureList);
			addNewMeasure(measureList);			
			
			// Failed fetches cause no early return, so a -5 value becomes the baseline and the
			// next poll's delta for that value is also -5.
			prev_RandomIOReadBytes = randomIOReadBytes;
			prev_RandomIOWriteBytes = randomIOWriteBytes;
			prev_SeqIOReadBytes = seqIOReadBytes;
			prev_SeqIOWriteBytes = seqIOWriteBytes;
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
	 * Delta between current and prev in MB per second; -5 when not available.
	 */
	private double getDiff(double current, double prev) {
		double diff = -5L;
		// Both values must be strictly positive, so a zero counter counts as unavailable. Example:
		// 10,485,760 bytes more than last time is 10.0 MB, and with timeSinceLastTest at 10 the
		// result is 1.0.
		if(current > 0 && prev > 0) {
			diff = current - prev;
			if(diff > 0) {
				diff = diff / byteToMB;
			}
			if(timeSinceLastTest > 0 &&  diff >= 0) {
				diff = diff/timeSinceLastTest;
			}
			// A negative delta, as when a counter drops, skips both divisions and becomes -5.
			if(diff < 0) {
				diff = -5L;
			}
		}
		return diff;
	}
	
	public static void main(String[] args) {
		String[] argv = {"-host", "192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		NimblePerfTest demo = new NimblePerfTest(argv);		
		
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
