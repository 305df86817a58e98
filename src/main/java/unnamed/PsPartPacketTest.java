/*
 * Reports, for each partition, how much seven packet counters grew since the previous call. The
 * partition-name column and each counter column are fetched by separate walks through
 * getStringFromSnmp, which copies the inherited lhs and rhs output into a table before the next
 * walk overwrites it. getDiff pairs each current table with the one finish saved last time. The
 * loop over partition names looks up each delta by the same key and uses -5 where a column has
 * none. finish runs after the try block, so each call's tables become the next call's baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsPartPacketTest extends EgSnmpGenericTest
{
	/**
	 * Its returned keys drive the partition loop, and each counter table is looked up with the
	 * same key.
	 */
	private static String descOid =  ".1.3.6.1.4.1.2334.2.1.3.2.1.2";
	/**
	 * One walk per counter column; the results are kept in separate tables and matched to
	 * partitions only by key.
	 */
	private static String packetOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.6";
	private static String tcpPacketOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.7";
	private static String tcpReXmitPktOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.8";
	private static String LBLateDropPacketOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.41";
	private static String HBLateDropPacketOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.42";
	private static String LBSchedulerDropPktOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.45";
	private static String HBSchedulerDropPktOid = ".1.3.6.1.4.1.2334.2.1.3.2.1.46";
	
	/**
	 * Tables saved by finish from the last call; before any call they are empty, so first-call
	 * deltas are -5.
	 */
	private Hashtable prevPacketCountHT = new Hashtable();
	private Hashtable prevTCPacketHT = new Hashtable();
	Hashtable prevTCPReXmitPacketHT = new Hashtable();
	Hashtable prevLBLateDropPacketHT = new Hashtable();
	Hashtable prevHBLateDropPacketHT = new Hashtable();
	Hashtable prevLBSchedulerDropPktHT = new Hashtable();
	Hashtable prevHBSchedulerDropPktHT = new Hashtable();

	/**
	 * Current-call tables, each replaced by the result of its own walk.
	 */
	Hashtable partitionNamesHT = new Hashtable();
	Hashtable packetCountHT = new Hashtable();
	Hashtable tcpPacketHT = new Hashtable();
	Hashtable tcpReXmitPktHT = new Hashtable();
	Hashtable LBLateDropPacketHT = new Hashtable();
	Hashtable HBLateDropPacketHT = new Hashtable();
	Hashtable LBSchedulerDropPktHT = new Hashtable();
	Hashtable HBSchedulerDropPktHT = new Hashtable();
			
	/**
	 * Equals the seven deltas added to each partition's list.
	 */
	private static final int PsPartPacket_MeasureCount = 7; 
	
	/**
   		* Constructor. Initializes measure count.
   	*/
	public PsPartPacketTest(String[] args)
	{
		super(args);
		setMeasureCount(PsPartPacket_MeasureCount);
	}
	/**
	 * Swaps references, not contents: the prev fields now point at this call's tables, which are
	 * replaced rather than cleared on the next call.
	 */
	private void finish()
	{
		this.prevPacketCountHT = this.packetCountHT;
		this.prevTCPacketHT = this.tcpPacketHT; 
		this.prevTCPReXmitPacketHT = this.tcpReXmitPktHT;
		this.prevLBLateDropPacketHT = this.LBLateDropPacketHT; 
		this.prevHBLateDropPacketHT = this.HBLateDropPacketHT; 
		this.prevLBSchedulerDropPktHT = this.LBSchedulerDropPktHT; 
		this.prevHBSchedulerDropPktHT = this.HBSchedulerDropPktHT; 
	}
	
	/**
	 * Resets the current tables; computeMeasures then overwrites each one with a fresh walk
	 * result.
	 */
	private void start()
	{
 		partitionNamesHT = new Hashtable();
 		packetCountHT = new Hashtable();
 		tcpPacketHT = new Hashtable();
 		tcpReXmitPktHT = new Hashtable();
 		LBLateDropPacketHT = new Hashtable();
 		HBLateDropPacketHT = new Hashtable();
 		LBSchedulerDropPktHT = new Hashtable();
 		HBSchedulerDropPktHT = new Hashtable();
	}
	/**
   * Compute Measures.
   * @param measures not used
   */
  	public void computeMeasures(Hashtable measures) 
  	{
		start();
  		try
    	{
		    // Each walk reuses the inherited lhs and rhs arrays, so getStringFromSnmp copies one
		    // walk's rows into their own table before the next walk runs.
		    partitionNamesHT = getStringFromSnmp(PsPartPacketTest.descOid);
	      	packetCountHT = getStringFromSnmp(PsPartPacketTest.packetOid);
	      	tcpPacketHT=getStringFromSnmp(PsPartPacketTest.tcpPacketOid);
		  	tcpReXmitPktHT = getStringFromSnmp(PsPartPacketTest.tcpReXmitPktOid);
		  	LBLateDropPacketHT = getStringFromSnmp(PsPartPacketTest.LBLateDropPacketOid);
		  	HBLateDropPacketHT = getStringFromSnmp(PsPartPacketTest.HBLateDropPacketOid);
		  	LBSchedulerDropPktHT = getStringFromSnmp(PsPartPacketTest.LBSchedulerDropPktOid);
		  	HBSchedulerDropPktHT = getStringFromSnmp(PsPartPacketTest.HBSchedulerDropPktOid);
		  
      	  	// Each diff table holds keys only from the current readings, and the loop below treats
      	  	// a missing key as -5.
      	  	Hashtable diffPacketCountHT = getDiff(packetCountHT,prevPacketCountHT);
      	  	Hashtable diffTCPacketHT = getDiff(tcpPacketHT,prevTCPacketHT);
      	  	Hashtable diffTCPReXmitPacketHT = getDiff(tcpReXmitPktHT,prevTCPReXmitPacketHT);
		  	Hashtable diffLBLateDropPacketHT = getDiff(LBLateDropPacketHT,prevLBLateDropPacketHT);
		  	Hashtable diffHBLateDropPacketHT = getDiff(HBLateDropPacketHT,prevHBLateDropPacketHT);
		  	Hashtable diffLBSchedulerDropPktHT = getDiff(LBSchedulerDropPktHT,prevLBSchedulerDropPktHT);
		  	Hashtable diffHBSchedulerDropPktHT = getDiff(HBSchedulerDropPktHT,prevHBSchedulerDropPktHT);
    		 
	      	// Get Element from partitionNamesHT
	      	for (Enumeration e = partitionNamesHT.keys(); e != null && e.hasMoreElements();)
	      	{
	      		String key = (String)e.nextElement();
		      	// These -5 starting values are overwritten below, and a missing delta
		      	// keeps them.
		      	double packetCount=-5,
		      	tcPacketCount=-5,
		      	tcPReXmtPktCnt=-5,
				LBLatePktCnt=-5,
				HBLatePktCnt=-5,
				LBSchedulerPktCnt=-5,
				HBSchedulerPktCnt=-5;
		      	
		      	// If Key Start with '.' we avoid to put in Measurement Hashtable '.'
		      	if(key.startsWith("."))
		      	{
		      		continue;	
		      	}	 
		      	
		      	String descriptor = (String)partitionNamesHT.get(key);
		      	// A column with no usable value for this row keeps its -5 starting value.
		      	if (diffPacketCountHT.get(key) != null) packetCount = ((Double)diffPacketCountHT.get(key)).doubleValue();
		      	if (diffTCPacketHT.get(key) != null) tcPacketCount = ((Double)diffTCPacketHT.get(key)).doubleValue();
		      	if (diffTCPReXmitPacketHT.get(key) != null) tcPReXmtPktCnt = ((Double)diffTCPReXmitPacketHT.get(key)).doubleValue();
				if (diffLBLateDropPacketHT.get(key) != null) LBLatePktCnt = ((Double)diffLBLateDropPacketHT.get(key)).doubleValue();
				if (diffHBLateDropPacketHT.get(key) != null) HBLatePktCnt = ((Double)diffHBLateDropPacketHT.get(key)).doubleValue();
				if (diffLBSchedulerDropPktHT.get(key) != null) LBSchedulerPktCnt = ((Double)diffLBSchedulerDropPktHT.get(key)).doubleValue();
				if (diffHBSchedulerDropPktHT.get(key) != null) HBSchedulerPktCnt = ((Double)diffHBSchedulerDropPktHT.get(key)).doubleValue();
		      	
		      	if (debug)
		      	{
		      		System.out.println("[PsPartPacketTest] Packet_count Diff value " + packetCount);
		      		System.out.println("[PsPartPacketTest] Tcp_packet_count Diff value " + tcPacketCount);
		      		System.out.println("[PsPartPacketTest] Tcp_Retransmit packet_count Diff value " + tcPReXmtPktCnt);
		      		System.out.println("[PsPartPacketTest] lowerbyte_dropPacketCount_count Diff value " + LBLatePktCnt);
		      		System.out.println("[PsPartPacketTest] Highbyte_dropPacketCount_count Diff value " + HBLatePktCnt);
		      		System.out.println("[PsPartPacketTest] lowerbyte_schedulerPacketCount_count Diff value " + LBSchedulerPktCnt);
					System.out.println("[PsPartPacketTest] lowerbyte_schedulerPacketCount_count Diff value " + HBSchedulerPktCnt);
		      	}
		      	
		      	// List of measurement values added under the descriptor
		      	ArrayList topList = new ArrayList();
		      	// Seven values in a fixed order, one per counted measure; a -5 here means no delta
		      	// was available for that column.
		      	topList.add(new Double(packetCount));
		      	topList.add(new Double(tcPacketCount));
		      	topList.add(new Double(tcPReXmtPktCnt));
		      	topList.add(new Double(LBLatePktCnt));
		      	topList.add(new Double(HBLatePktCnt));
		      	topList.add(new Double(LBSchedulerPktCnt));
		      	topList.add(new Double(HBSchedulerPktCnt));
		      	if(debug)
		      	{
		      		System.out.println("[PsPartPacketTest] ===>" + descriptor +" ===> "+topList);
		      	}		
		      	// Files the seven values under the partition name taken from the name table.
		      	addNewMeasure(descriptor, topList);
	      	}
    	}
    	catch(Exception e)
		{
      		// An exception stops the partition loop; partitions already added stay reported, and
      		// finish still runs.
      		logToErrorFile("Error:",(entity + ",error occur in computeMeasures"), e.toString());
      		e.printStackTrace();
    	}
    	// Runs on both normal and exceptional exits, so readings from a partly failed call still
    	// become the next baseline.
    	finish();
  	}
  	
  	/**
   		* Runs the snmp command for the oid and returns a hashtable of the non-empty values
   		* @param oid : the oid to query
   		* @return h : Hashtable containing values 
   	*/
  	private Hashtable getStringFromSnmp(String oid)
  	{
	    // Keys are the lhs entries exactly as returned and values are trimmed; rows with null or
	    // blank values are left out.
	    Hashtable h = new Hashtable();
	    boolean success = runSnmpCmdForOid(oid);
	    // A failed or empty command gives an empty table. getDiff then yields no deltas, and any
	    // partition row met in the loop keeps -5 for that column.
	    if(success == false || lhs == null || lhs.length == 0) return h;
	    String str = null;
		// The try wraps each row, so an exception on one row is logged and the remaining rows are
		// still copied.
		for( int i = 0; i < lhs.length; i++)
		{
			try
			{
		  		str = rhs[i];
		  		if ( str != null && str.trim().length() != 0)
		  		{
		  			h.put(lhs[i],str.trim());
		  		}
			}
			catch(Exception e)
			{
				logToErrorFile("Error:",(entity + ",error in getStringFromSnmp"), e.toString());
			    e.printStackTrace();
			}			
		}
		return h;
  	}
  	
  	/**
   		* Get the difference of current & previous Measurement Values
   		* @param currHashtable : Current value Hashtable
   		* @param prevHashtable : Previous value Hashtalbe
   		* @return diff : Current hashtable value minus the previous hashtable value
   	*/
	private Hashtable getDiff(Hashtable currHashtable,Hashtable prevHashtable)
	{
		// The result holds current minus previous for each key, with -5 for a missing previous
		// value, a negative previous value or a drop. Example: current "1200" and previous "1000"
		// give 200.0; current "800" and previous "1000" give -5.
		Hashtable diff = new Hashtable();
		if(currHashtable == null || prevHashtable == null) return diff;
		for(Enumeration e = currHashtable.keys(); e != null && e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
		  	String currStr = (String)currHashtable.get(key);
		  	String prevStr = (String)prevHashtable.get(key); 
		  	double measure = -5,currVal = -5, prevVal = -5;
		    try
		  	{
		    	// A blank current value adds no entry, so the caller keeps its -5 starting value
		    	// for that column.
		    	if(currStr == null || currStr.trim().length() <= 0) continue;
		      	currVal = Double.parseDouble(currStr);
		      	// A key missing from the previous call, as on the first call, gets -5 rather than
		      	// its full count.
		      	if(prevStr == null || prevStr.trim().length() <= 0)
		      	{
		        	diff.put(key, new Double(-5));
		        	continue;
		      	}
		      	prevVal = Double.parseDouble(prevStr);
		    	// A previous value below zero, or a current value below the previous one, gives
		    	// -5; otherwise the difference is stored.
		    	if(prevVal < 0) 
					{ 
						measure = -5; 
				}
		        else
		        {
		          	if(currVal < prevVal)
		          	{
		            	measure = -5;
		          	}
		          	else
		          	{
		            	measure =  currVal - prevVal;
		          	}
		        }  
		        // Only -5 ever stands for an unusable delta.
		        if(measure < 0)
		        {
		          measure = -5;
		        } 
		        diff.put(key, new Double(measure));
		     }
		     catch(Exception iex)
		     {
		          // A value that fails to parse is logged and gets no entry, so the caller keeps
		          // -5 for it and the remaining keys are still processed.
		          logToErrorFile("Error:","PsPartPacketTest.getDiff", iex.toString());
		          iex.printStackTrace();
		     }	
		}
		return diff;
	}	
		
	
	  /**
	   * Runs one collection; computeMeasures does not read the table passed in.
	   */
	  public static void main(String args[])
	  {
	    	PsPartPacketTest obj = new PsPartPacketTest(args);
	    	Hashtable measures = new Hashtable();
	    	obj.computeMeasures(measures);		
	  }
}
