/*
 * Reports, for each partition, how much six flow counters grew since the previous call. One walk
 * of descOid returns every column, and each row is sorted into a table by the column number that
 * leads its suffix. getDiff then subtracts the tables saved by the last call from the new ones.
 * start replaces the current tables before the walk and finish hands them to the prev fields after
 * it, so every delta on the first call is -5, as is any delta from a blank, unparseable, negative
 * or falling reading. The six deltas for each partition name go to addNewMeasure in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*  This Test is used to get TcpflowCount, TcpFlowsExitedCount, TcpFlowsRefusedCount, 
*  TcpFlowsIgnoredCount, TcpFlowsAbortedCount, TcpFlowsDeniedCount through Snmp Commands
*   
**/
public class PsPartFlowTest extends EgSnmpGenericTest
{	
  /**
   * Root of the single walk; the partition name and every counter come back as rows under it, told
   * apart by the leading column number of each returned suffix.
   */
  private static String descOid =  ".1.3.6.1.4.1.2334.2.1.3.2.1" ;
  /**
   * Raw counter strings from the last call that reached finish, keyed by row index; getDiff
   * subtracts them from the new readings.
   */
  private Hashtable prevTcpFlowHT = new Hashtable();
  private Hashtable prevTcpExitHT = new Hashtable();
  private Hashtable prevTcpRefusedHT = new Hashtable();
  private Hashtable prevTcpIgnoredHT = new Hashtable();
  private Hashtable prevTcpAbortedHT = new Hashtable();
  private Hashtable prevTcpDeniedHT = new Hashtable();
    
  /**
   * Current-call tables rebuilt by start: the partition name and the six raw counter strings, each
   * keyed by the row index left after the column prefix is cut off.
   */
  Hashtable PartNameHT = new Hashtable();
  Hashtable tcpFlowHT = new Hashtable();
  Hashtable tcpExitHT = new Hashtable();
  Hashtable tcpRefusedHT = new Hashtable();
  Hashtable tcpIgnoredHT = new Hashtable();
  Hashtable tcpAbortedHT = new Hashtable();
  Hashtable tcpDeniedHT = new Hashtable();
	
	 
  /**
   * Matches the six values put in each partition's list.
   */
  private static final int PsPartFlowTest_measureCount = 6; 
	
  /**
   * Constructor. Initializes measure count and SNMP parameters.
   */
  public PsPartFlowTest(String[] args)
  {
    super(args);
    setMeasureCount(PsPartFlowTest_measureCount);
    snmpPortNo=getValueForParam("snmpport");
    snmpVersion=getValueForParam("snmpVersion");
    community=getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }
	
  /**
   * Initializes the necessary variables for collecting data.
   */
  private void start() 
  {
    PartNameHT = new Hashtable();
    tcpFlowHT = new Hashtable();
    tcpExitHT = new Hashtable();
    tcpRefusedHT = new Hashtable();
    tcpIgnoredHT = new Hashtable();
    tcpAbortedHT = new Hashtable();
    tcpDeniedHT = new Hashtable();
  }
	
  /**
   * Finish collecting data. Set Previous variables to Current variables.
   */
  private void finish() 
  {
    prevTcpFlowHT = tcpFlowHT;
    prevTcpExitHT= tcpExitHT;
    prevTcpRefusedHT= tcpRefusedHT;
    prevTcpIgnoredHT= tcpIgnoredHT;
    prevTcpAbortedHT= tcpAbortedHT;
    prevTcpDeniedHT= tcpDeniedHT;
  }
  /**
   * Compute Measures.
   * @param measures not used
   */
  public void computeMeasures(Hashtable measures) 
  {
    // start must run first so the tables filled below hold only this call's rows, while the prev
    // fields still point at the last call's tables.
    start();
    try
    {
      boolean success = runSnmpCmdForOid(descOid); // snmpcmd
      // These early returns leave the try without reaching finish, so the previous tables stay as
      // they were and the next call is still diffed against them.
      if(success == false) return;
      
      // No values returned then return
      if(lhs == null || lhs.length == 0) return;
      
      // Each entry of the inherited lhs array is a suffix such as "14.7": the part before the
      // first dot picks the column, the rest is the row index, and the value is at the same
      // position in rhs. Rows matching none of the prefixes below are dropped.
      for (int i=0; i < lhs.length; i++)
      {
      	if(lhs[i].startsWith("2."))
      	{
      	  // Cutting two characters turns "2.7" into "7"; the stripped index is also written back
      	  // into lhs.
      	  lhs[i] = lhs[i].substring(2);
      	  PartNameHT.put(lhs[i],rhs[i]);
      	} 
      	else if(lhs[i].startsWith("14."))
      	{
      	  // Three characters cover a two-digit column and its dot, so "14.7" becomes "7", the key
      	  // it shares with the name table.
      	  lhs[i] = lhs[i].substring(3);
      	  tcpFlowHT.put(lhs[i],rhs[i]);	
      	}
      	else if(lhs[i].startsWith("15."))
      	{
      	  lhs[i] = lhs[i].substring(3);
      	  tcpExitHT.put(lhs[i],rhs[i]);
      	}
      	else if(lhs[i].startsWith("16."))
      	{
      	  lhs[i] = lhs[i].substring(3);
      	  tcpRefusedHT.put(lhs[i],rhs[i]);
      	}
      	else if(lhs[i].startsWith("17."))
      	{
      	  lhs[i] = lhs[i].substring(3);
      	  tcpIgnoredHT.put(lhs[i],rhs[i]);
      	}
      	else if(lhs[i].startsWith("18"))
      	{
      	  lhs[i] = lhs[i].substring(3);
      	  tcpAbortedHT.put(lhs[i],rhs[i]);
      	}
      	else  if(lhs[i].startsWith("19."))
      	{
      	  lhs[i] = lhs[i].substring(3);
      	  tcpDeniedHT.put(lhs[i],rhs[i]);
      	}		
      }

      if(debug)
      {
        System.out.println();
        System.out.println("SNMP WALK Output Hashtable values");
        System.out.println();
        System.out.println("[PsPartFlowTest] Descriptor value "+ PartNameHT );
        System.out.println("[PsPartFlowTest] Tcp_flows_count value "+ tcpFlowHT);
        System.out.println("[PsPartFlowTest] Tcp_flows_exited_count value "+ tcpExitHT);
        System.out.println("[PsPartFlowTest] Tcp_flows_refused_count value "+ tcpRefusedHT);
        System.out.println("[PsPartFlowTest] Tcp_flows_ignored_count value "+ tcpIgnoredHT);
        System.out.println("[PsPartFlowTest] Tcp_flows_aborted_count value "+ tcpAbortedHT);
        System.out.println("[PsPartFlowTest] Tcp_flows_denied_count value "+ tcpDeniedHT);
        System.out.println();
      } 
      
      // Each diff table takes its keys only from the current readings; on the first call every
      // previous table is empty, so all deltas come out as -5.
      Hashtable diffTcpFlowHT = getDiff(tcpFlowHT,prevTcpFlowHT);
      Hashtable diffTcpExitHT = getDiff(tcpExitHT,prevTcpExitHT);
      Hashtable diffTcpRefusedHT = getDiff(tcpRefusedHT,prevTcpRefusedHT);
      Hashtable diffTcpIgnoredHT = getDiff(tcpIgnoredHT,prevTcpIgnoredHT);
      Hashtable diffTcpAbortedHT = getDiff(tcpAbortedHT,prevTcpAbortedHT);
      Hashtable diffTcpDeniedHT = getDiff(tcpDeniedHT,prevTcpDeniedHT);
    
      // Get Element from PartNameHT
      for (Enumeration e = PartNameHT.keys(); e != null && e.hasMoreElements();)
      {
      	String key = (String)e.nextElement();
      	
      	// If Key Start with '.' we avoid to put in Measurement Hashtable '.'
      	if(key.startsWith("."))
      	{
      	  continue;	
      	}	 
      	
      	String descriptor = (String)PartNameHT.get(key);
      	// The unboxing throws if a diff table has no entry for this key, for example when that
      	// counter's row was not returned. The exception leaves the loop, skipping this and any later
      	// partitions.
      	double TcpFlowCount = ((Double)diffTcpFlowHT.get(key)).doubleValue();
      	double TcpFlowExitCount = ((Double)diffTcpExitHT.get(key)).doubleValue();
      	double TcpFlowRefusedCount = ((Double)diffTcpRefusedHT.get(key)).doubleValue();
      	double TcpFlowIgnoredCount = ((Double)diffTcpIgnoredHT.get(key)).doubleValue();
      	double TcpFlowAbortedCount = ((Double)diffTcpAbortedHT.get(key)).doubleValue();
      	double TcpFlowdeniedCount = ((Double)diffTcpDeniedHT.get(key)).doubleValue();
      	
      	if(debug)
      	{
      	  System.out.println();
      	  System.out.println("[PsPartFlowTest] Differential value of previous & current measure"); 
      	  System.out.println();
      	  System.out.println("[PsPartFlowTest] Tcp_flows_count Diff value " + TcpFlowCount);
      	  System.out.println("[PsPartFlowTest] Tcp_flows_exited_count Diff value " + TcpFlowExitCount);
      	  System.out.println("[PsPartFlowTest] Tcp_flows_refused_count Diff value " + TcpFlowRefusedCount);
      	  System.out.println("[PsPartFlowTest] Tcp_flows_ignored_count Diff value " + TcpFlowIgnoredCount);
      	  System.out.println("[PsPartFlowTest] Tcp_flows_aborted_count Diff value " + TcpFlowAbortedCount);
      	  System.out.println("[PsPartFlowTest] Tcp_flows_denied_count Diff value " + TcpFlowdeniedCount);
      	  System.out.println();
      	}
      	
      	// List of measurement values added under the descriptor
      	ArrayList topList = new ArrayList();
      	// The six deltas go in a fixed order, one per counted measure, and the list is filed under
      	// the partition's name.
      	topList.add(new Double(TcpFlowCount));
      	topList.add(new Double(TcpFlowExitCount));
		topList.add(new Double(TcpFlowRefusedCount));
		topList.add(new Double(TcpFlowIgnoredCount));
		topList.add(new Double(TcpFlowAbortedCount));
		topList.add(new Double(TcpFlowdeniedCount));
		
		if(debug)
		{
		  System.out.println("[PsPartFlowTest] ===>" + descriptor +" ===> "+topList);
		}  
		addNewMeasure(descriptor, topList);
      }
    }
    catch(Exception e)
    {
      // An error ends the partition loop but not the call; finish below still runs, so this call's
      // readings become the baseline.
      logToErrorFile("Error:",(entity + ",error occur in computeMeasures"), e.toString());
      e.printStackTrace();
    }
    // Handing the current tables to the prev fields is what lets the next call compute deltas;
    // start then swaps in new tables and leaves these untouched.
    finish();  
  }	
  
  
  /**
   * Get the difference of current & previous Measurement Values
   * @param currHashtable : Current value Hashtable
   * @param prevHashtable : Previous value Hashtalbe
   * @return diff : Current hashtable value minus the previous hashtable value
   */
  private Hashtable getDiff(Hashtable currHashtable,Hashtable prevHashtable)
  {
    // For each key of the current table the result holds current minus previous, or -5 when either
    // side is blank, the previous value is negative or the counter went down. Example: current
    // "150" and previous "100" give 50.0; current "90" and previous "100" give -5.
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
        // A blank current value stores -5 for the key, as a blank previous value does.
        if(currStr == null || currStr.trim().length() <= 0) { diff.put(key, new Double(-5)); continue; }
        currVal = Double.parseDouble(currStr);
      
        // A key absent from the previous call, as on the first run or for a new row, gets -5
        // rather than its full count.
        if(prevStr == null || prevStr.trim().length() <= 0)
        {
          diff.put(key, new Double(-5));
          continue;
        }
        prevVal = Double.parseDouble(prevStr);
        
        measure = -5;
        
        if(prevVal < 0) { measure = -5; }
        else
        {
          // A reading lower than the previous one gives -5 instead of a negative delta.
          if(currVal < prevVal)
          {
            measure = -5;
          }
          else
          {
            measure =  currVal - prevVal;
          }
        }  
        // Final guard, so no negative other than -5 is ever stored.
        if(measure < 0)
        {
          measure = -5;
        } 
        diff.put(key, new Double(measure));
      }
      catch(Exception iex)
      {
        // A value that cannot be parsed is stored as -5. It is logged, and the
        // rest of the keys are still processed.
        diff.put(key, new Double(-5));
        logToErrorFile("Error:",(entity + ",error occur in getdiff"), iex.toString());
        iex.printStackTrace();
      }	
    }
    return diff;
  }	
   
    
  /**
   * Runs one collection with the given arguments; computeMeasures does not read the table passed
   * in, and a single run has no previous readings, so every delta is -5.
   */
  public static void main(String args[])
  {
    PsPartFlowTest obj = new PsPartFlowTest(args);
    Hashtable measures = new Hashtable();
    obj.computeMeasures(measures);		
  }
}
