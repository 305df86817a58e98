/*
 * Polls per-volume SNMP tables and reports, per volume name, per-interval deltas of read, write,
 * sequential and derived random counts plus a total. getMeasure turns each table walk into an
 * index-to-value Hashtable, and computeMeasures joins these by index and stores raw values per
 * volume name in currentHash. It then compares each volume with previousHash through getDiff and
 * calls addNewMeasure once per volume. previousHash carries state between calls, so a volume gets
 * real deltas only from its second poll on and gets seven -5 values before that.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 @Note: 
 Per volume (volume name from 2.1.3):
 Read IOPS => Delta(2.1.13)
 Write IOPS => Delta(2.1.34)
 Seq R IOPS	=> Delta(2.1.16)
 Seq W IOPs	=> Delta(2.1.37)
 Rnd R IOPS => Delta((2.1.13) - (2.1.16))
 Rnd W IOPS	=> Delta((2.1.34) - (2.1.37))
 Total IOPS		=> 		Read IOPS + Write IOPS
 array list to be sent to metric ===> Rnd R IOPS, Rnd W IOPS, Seq R IOPS, Seq W IOPS, Read IOPS, Write IOPS, Total IOPS
 */
public class NimbleVolIOPSTest extends EgSnmpGenericTest {
	/**
	 * Limits the empty-name-table error to one log entry per instance; nothing sets it back to
	 * true.
	 */
	boolean isFirst = true;
	private Hashtable currentHash = new Hashtable();
	private Hashtable previousHash = new Hashtable();
	
	public NimbleVolIOPSTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable aenv) {
		try {
			Hashtable hashNames = getMeasure(".1.3.6.1.4.1.37447.1.2.1.3"); 
			//read/write volume values 	
			Hashtable hashIOReads = getMeasure(".1.3.6.1.4.1.37447.1.2.1.13");
			Hashtable hashIOWrites = getMeasure(".1.3.6.1.4.1.37447.1.2.1.34");
			//sequential OIDs
			Hashtable hashSeqIOReads = getMeasure(".1.3.6.1.4.1.37447.1.2.1.16");
			Hashtable hashSeqIOWrites = getMeasure(".1.3.6.1.4.1.37447.1.2.1.37");
			
			// Without the name table nothing is reported and previousHash is left unchanged, so
			// the next good poll still computes deltas against the last good one.
			if(hashNames == null || hashNames.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", "NimbleVolIOPSTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}				
				return;		
			}
			
			// Cleared rather than replaced, so previousHash must hold a separate table, which is
			// why a clone is taken below.
			currentHash.clear();
			Enumeration keys = hashNames.keys();
			while(keys.hasMoreElements()) {
				String ind = (String) keys.nextElement();
				String volumeName = (String) hashNames.get(ind);
				
				// An index missing from a table gives null, which getDoubleValue turns into -5.
				String strIoReads = (String) hashIOReads.get(ind);
				String strSeqIoReads = (String) hashSeqIOReads.get(ind);
				String strIoWrites = (String) hashIOWrites.get(ind);
				String strSeqIoWrites = (String) hashSeqIOWrites.get(ind);
			
				double ioReads = getDoubleValue(strIoReads);
				double seqIoReads = getDoubleValue(strSeqIoReads);
				double ioWrites = getDoubleValue(strIoWrites);
				double seqIoWrites = getDoubleValue(strSeqIoWrites);
			
				double randomIOReads = -5L;
				if(ioReads >=0 && seqIoReads >= 0) {
					randomIOReads = ioReads - seqIoReads;	
				}
				double randomIOWrites = -5L;
				if(ioWrites >= 0 && seqIoWrites >= 0) {
					randomIOWrites = ioWrites - seqIoWrites;
				}
			
				// Raw counters stored in the order reads, writes, sequential reads, sequential
				// writes, random reads, random writes. The delta step below reads them back by
				// these positions.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(ioReads));
				measureList.add(new Double(ioWrites));
				measureList.add(new Double(seqIoReads));
				measureList.add(new Double(seqIoWrites));	
				measureList.add(new Double(randomIOReads));
				measureList.add(new Double(randomIOWrites));
			
				// If two indexes share a volume name, the one enumerated later replaces the
				// earlier in currentHash.
				System.out.println("[NimbleVolIOPSTest]  measureList===>" + measureList);
			
				// currentHash is rebuilt on each poll, so only volumes seen in this poll
				// are reported.
				currentHash.put(volumeName, measureList);
			}
			
			if(currentHash != null && currentHash.size() > 0) {
				Enumeration enumKey = currentHash.keys();
				while(enumKey.hasMoreElements()) {
					String entityName = (String) enumKey.nextElement();
					ArrayList currentArray = (ArrayList) currentHash.get(entityName);
					
					// a volume without previous values gets the unavailable values below
					if(previousHash != null && previousHash.size() > 0 && previousHash.get(entityName) != null) {
						ArrayList previousArray = (ArrayList) previousHash.get(entityName);
						
						// Unboxes the stored values; the lists hold no nulls because every entry
						// was added as a new Double.
						double currentIOReads = (Double) currentArray.get(0);
						double currentIOWrites = (Double) currentArray.get(1);
						double currentSeqIOReads = (Double) currentArray.get(2);
						double currentSeqIOWrites = (Double) currentArray.get(3);
						double currentRandomIOReads = (Double) currentArray.get(4);
						double currentRandomIOWrites = (Double) currentArray.get(5);
						
						double previousIOReads = (Double) previousArray.get(0);
						double previousIOWrites = (Double) previousArray.get(1);
						double previousSeqIOReads = (Double) previousArray.get(2);
						double previousSeqIOWrites = (Double) previousArray.get(3);
						double previousRandomIOReads = (Double) previousArray.get(4);
						double previousRandomIOWrites = (Double) previousArray.get(5);
						
						// Each delta is divided by timeSinceLastTest. Example: reads going from
						// 1,000 to 1,600 with timeSinceLastTest at 60 give 10.0.
						double delta_randomIOReads = getDiff(currentRandomIOReads, previousRandomIOReads, true);
						double delta_randomIOWrites = getDiff(currentRandomIOWrites, previousRandomIOWrites, true);
						
						double delta_seqIOReads = getDiff(currentSeqIOReads, previousSeqIOReads, true);
						double delta_seqIOWrites = getDiff(currentSeqIOWrites, previousSeqIOWrites, true);
													
						double delta_ioReads = getDiff(currentIOReads, previousIOReads, true);
						double delta_ioWrites = getDiff(currentIOWrites, previousIOWrites, true);
						double delta_totalIOPS = -5L;
						// The total is reported only when both the read and the write deltas are
						// valid.
						if(delta_ioReads >= 0 && delta_ioWrites >= 0) {
							delta_totalIOPS = delta_ioReads + delta_ioWrites;
						}
							
						// The output order differs from the stored order: random first, then
						// sequential, then plain reads and writes and the total, seven values in
						// all.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(delta_randomIOReads));
						measureList.add(new Double(delta_randomIOWrites));
						
						measureList.add(new Double(delta_seqIOReads));
						measureList.add(new Double(delta_seqIOWrites));
						
						measureList.add(new Double(delta_ioReads));
						measureList.add(new Double(delta_ioWrites));
						
						measureList.add(new Double(delta_totalIOPS));	
						
						addNewMeasure(entityName, measureList);			
						
					} 
					else {
						// Seven -5 values, matching the length of the delta list.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						measureList.add(new Double(-5L));
						
						addNewMeasure(entityName, measureList);	
					}					
				}
				
				// Hashtable.clone is shallow, so the map itself is copied and the clear at the
				// next poll does not empty it. The value lists are shared, which has no effect
				// because they are not changed after insertion.
				previousHash = (Hashtable) currentHash.clone();
				
			}//end if			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null, blank or unparsable text yields -5.
	 */
	private double getDoubleValue(String value) {
		double vol = -5L;
		try {
			if(value != null && value.trim().length() > 0) {
				vol = Double.parseDouble(value);
			}
		}
		catch(Exception e) {
			vol = -5L;
		}
		
		return vol;
	}
	
	/**
	 * Keeps only rows whose lhs entry does not start with a dot, keyed by that entry. A failed
	 * query gives an empty table and an exception a partial one, but the result is never null.
	 */
	private Hashtable getMeasure(String oid) {
		boolean success = runSnmpCmdForOid(oid);
		System.out.println(entity + " OID:" + oid + " Result :" + success);
		String skey = "";
		String currentArrIndex = "";
		
		Hashtable resultHash = new Hashtable();
		try {
			if(success && success) {
				for (int i = 0; i < lhs.length; i++) {
					if(!lhs[i].startsWith(".")) {
						resultHash.put(lhs[i], rhs[i]);					
					}
				}
			}
		}
		catch(Exception e) {
			logToErrorFile("Error :", "NimbleVolIOPSTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		
		return resultHash;
	}
	
	/**
	 * Delta between current and prev, per second when isPerSec is set; -5 when not available.
	 */
	private double getDiff(double current, double prev, boolean isPerSec) {
		double diff = -5L;
		// Zero is accepted as a counter value here, and a negative delta becomes -5.
		if(current >= 0 && prev >= 0) {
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
		// Runs a single poll, so every volume reports the seven -5 values.
		NimbleVolIOPSTest demo = new NimbleVolIOPSTest(args);		
		
		demo.computeMeasures(new Hashtable());		
	}

}
