/*
 * Reports three current readings per partition, with no previous state and no deltas. One walk of
 * descOid returns every column, and rows under columns 2, 53, 40 and 10 are sorted by prefix into
 * the name table and three value tables keyed by row index. For each partition name the matching
 * values are read, and blank or missing ones become -5. The three are then parsed as doubles and
 * added under the name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*  This Test is used to get FramesCount, BWFailuresCount, CirFailsCount
*  through Snmp Commands
*   
**/
public class PsPartStatusTest extends EgSnmpGenericTest
{	
  /**
   * Walk root; each returned suffix starts with the column number that selects a table below.
   */
  private static String descOid =  ".1.3.6.1.4.1.2334.2.1.3.2.1" ;
  
  /**
   * Per-call tables rebuilt by start, keyed by the row index left after the column prefix is cut.
   */
  Hashtable partitionNameHT = new Hashtable();
  Hashtable framesCountHT = new Hashtable();
  Hashtable bwFailHT = new Hashtable();
  Hashtable cirFailsHT = new Hashtable();
	   
  /**
   * Matches the three values added per partition.
   */
  private static final int PsPartStatusTest_measureCount = 3; 
	/**
   * Constructor. Initializes measure count.
   */
  	public PsPartStatusTest(String[] args)
  	{
    	super(args);
    	setMeasureCount(PsPartStatusTest_measureCount);
  	}
  	
  	/**
   	* Initializes the necessary variables for collecting data.
   	*/
  	private void start() 
  	{
	    partitionNameHT = new Hashtable();
	    framesCountHT = new Hashtable();
	    bwFailHT = new Hashtable();
	    cirFailsHT = new Hashtable();
  	}
  	  	
	public void computeMeasures(Hashtable measures) 
	{
		start();
    	try
    	{
      		boolean success = runSnmpCmdForOid(descOid); // snmpcmd
      		// With no rows nothing is reported for this call, and nothing is carried between calls
      		// here.
      		if(success == false) return;
      
      		// No values returned then return
      		if(lhs == null || lhs.length == 0) return;
      
      		for (int i=0; i < lhs.length; i++)
      		{
				// The one-digit "2." prefix is cut with two characters and the two-digit ones with
				// three, so "53.4" becomes "4", the key it shares with the name row "2.4". Rows of
				// other columns are skipped.
				if(lhs[i].startsWith("2.")){
					lhs[i] = lhs[i].substring(2);
					partitionNameHT.put(lhs[i],rhs[i]);	
				}
				
				else if(lhs[i].startsWith("53.")){
					lhs[i] = lhs[i].substring(3);
					framesCountHT.put(lhs[i],rhs[i]);	
				}
				
				else if(lhs[i].startsWith("40.")){
					lhs[i] = lhs[i].substring(3);
					bwFailHT.put(lhs[i],rhs[i]);
				}
				
				else if(lhs[i].startsWith("10.")){
					lhs[i] = lhs[i].substring(3);
					cirFailsHT.put(lhs[i],rhs[i]);
				}			
      		}

      		if(debug)
      		{
        		System.out.println();
        		System.out.println("*************SNMP WALK Output Hashtable values************");
        		System.out.println("[PsPartStatusTest] Descriptor value "+ partitionNameHT );
        		System.out.println("[PsPartStatusTest] Frames count "+ framesCountHT);
        		System.out.println("[PsPartStatusTest] Bandwidth failures "+ bwFailHT);
        		System.out.println("[PsPartStatusTest] CIR fails count "+ cirFailsHT);
              	System.out.println("**********************************************************");
              	System.out.println();
			} 
			    
      		// Get Element from partitionNameHT
      		for (Enumeration e = partitionNameHT.keys(); e != null && e.hasMoreElements();)
      		{
      	  		String key = (String)e.nextElement();
      	  	
		      	// If Key Start with '.' we avoid to put in Measurement Hashtable '.'
		      	if(key.startsWith(".")){
		      		continue;	
		      	}	 
      	
		      	String descriptor = (String)partitionNameHT.get(key);
		      	String framesCount = (String)framesCountHT.get(key);
		      	String bwFailures = (String)bwFailHT.get(key);
		      	String cirFailsCount = (String)cirFailsHT.get(key);
		      	
		      	// Missing readings become the string "-5" so the parse below still yields a
		      	// number.
		      	if( framesCount == null || framesCount.trim().length() == 0)
		      	 	framesCount = "-5";
		      	
		      	if( bwFailures == null || bwFailures.trim().length() == 0)
		      	 	bwFailures = "-5";
		      	 
		      	if( cirFailsCount == null || cirFailsCount.trim().length() == 0)
		      		cirFailsCount = "-5";
		      	 
      	
		      	if(debug)
		      	{
		        	System.out.println();
		          	System.out.println("[PsPartStatusTest] Frames count ==> " + framesCount );
		          	System.out.println("[PsPartStatusTest] Bandwidth Failures ==> " + bwFailures);
		          	System.out.println("[PsPartStatusTest] Cir fails count ==> " + cirFailsCount);
		        	System.out.println();
		      	} 
      	
		      	// List of measurement values added under the descriptor
		      	ArrayList topList = new ArrayList();
		      	// Double(String) parses the text; a non-numeric reading throws
		      	// NumberFormatException, which ends the loop at the catch below and leaves later
		      	// partitions unreported.
		      	topList.add(new Double(framesCount));
		      	topList.add(new Double(bwFailures));
		      	topList.add(new Double(cirFailsCount));
		      	addNewMeasure(descriptor, topList);
      		}
      			
    	}
    	catch(Exception e)
   		{
      		// Errors are logged and the call returns; partitions added before the error stay
      		// reported.
      		logToErrorFile("Error:",(entity + ",error occur in computeMeasures"), e.toString());
      		e.printStackTrace();
   		}	
  	}
  	/**
  	 * Runs one collection; computeMeasures does not read the table passed in.
  	 */
  	public static void main(String args[])
  	{
    	PsPartStatusTest obj = new PsPartStatusTest(args);
    	Hashtable measures = new Hashtable();
    	obj.computeMeasures(measures);		
  	}
}
