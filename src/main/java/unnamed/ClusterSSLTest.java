package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls a per-cluster SNMP table and reports four SSL session counters per cluster as deltas since
 * the previous poll, with -5 standing for "no value".
 */
public class ClusterSSLTest extends EgSnmpGenericTest {
	
	private static final String OID_clusterName  = ".1.3.6.1.4.1.6213.2.4.2.3.1.2" ;
	private static final String OID_clusterIndex = ".1.3.6.1.4.1.6213.2.4.2.3.1.1" ;
	private static final String OID_clusterTable = ".1.3.6.1.4.1.6213.2.4.2.3" ;
	
	/**
	 * Must match the number of values added per cluster in computeMeasures: listen new, listen
	 * reused, target new, target reused.
	 */
	private static int numMeasures = 4 ;
	private int numClusters ;
	private int count = 0 ;
	/**
	 * Cluster names are rediscovered on the first call and then once every 12 calls, so newly
	 * added clusters can go unseen for up to 11 polls.
	 */
	private int discCount = 12 ;
	
	private Hashtable indexToName = new Hashtable();
	
	/**
	 * Previous raw counter per full row OID; each call reads it and then overwrites it, so every
	 * delta spans one poll interval.
	 */
	private Hashtable prevListenNewSessionsMap = new Hashtable();
	private Hashtable prevListenReusedSessionsMap = new Hashtable();
	private Hashtable prevTargetNewSessionsMap = new Hashtable();
	private Hashtable prevTargetReusedSessionsMap = new Hashtable();
	
	public ClusterSSLTest(String args[]) {
		super(args) ;
		isSnmpV2 = true ;
		setMeasureCount(numMeasures) ;
		isDynamicInfoTest = true;
	}
	
	/**
	 * Returns -5.0 when the cell is not numeric or the index is out of range, so a bad cell reads
	 * the same as a missing value.
	 */
	private double getValue(final int i) 
	{
		double val = -5.0;
		try {
			val = Double.parseDouble(rhs[i]);
		} catch(Exception ex) {}
		return val;
	}
	
	private void discoverClusters() {
		
		// Replaced rather than cleared, so a failed walk leaves the map empty and computeMeasures
		// returns without reporting.
		indexToName = new Hashtable();
		
		if( runSnmpCmdForOid(OID_clusterName) && rhs!=null && rhs.length > 0 )  {
			for(int i=0; i<rhs.length; i++) {
				// Quotes are blanked and then trimmed, so a value of "web1" becomes web1 and lines
				// up with the names reported elsewhere.
				rhs[i] = (rhs[i].replace('"', ' ')).trim();
				rhs[i] = (rhs[i].replace('\'', ' ')).trim();
				// The key is the row OID exactly as the walk returns it, and computeMeasures looks
				// it up against the last dotted component of the table rows, so the two forms have
				// to agree.
				indexToName.put(lhs[i], rhs[i]);
			}
		}	
		System.out.println(indexToName) ;
	}   // DiscoverClusters
	
	
	@Override
	public void computeMeasures(final Hashtable prevInput) {
		
		    //Individual records maintained in the SNMP table
		    double curListenNewSessions 	= -5;
			double curListenReusedSessions 	= -5;
			double curTargetNewSessions 	= -5;
			double curTargetReusedSessions 	= -5;
			
			//Deltas of the above SNMP metrics
		    double listenNewSessionsDiff = -5;
			double listenReusedSessionsDiff = -5;
			double targetNewSessionsDiff = -5;
			double targetReusedSessionsDiff = -5;
			
			//Book keeping variables
			int listenNewSessionSeen = 0;
			int listenReusedSessionSeen = 0;
			int targetNewSessionSeen = 0;
			int targetReusedSessionSeen = 0;
			
			//Hash tables to save the metric values for each index
			Hashtable curListenNewSessionsMap = new Hashtable();
			Hashtable curListenReusedSessionsMap = new Hashtable();
			Hashtable curTargetNewSessionsMap = new Hashtable();
			Hashtable curTargetReusedSessionsMap = new Hashtable();
			
			//Rediscover the index and name association on the first run and every discCount runs.
			if( count == 0 )
				discoverClusters() ;
			
			count ++ ;
			
			// Wraps the counter so count == 0 comes round again; with discCount 12 the calls run
			// 0..11 and discovery happens at 0.
			if( count == discCount )
		  		count = 0 ;

            //If there is no index to name hash reset the previous values of all the metrics and return without sending any metrics.
			if( indexToName.size() == 0) 
			{
				// With no clusters, the stored history is dropped so that the first poll after
				// recovery does not work out a delta against stale counters.
				prevListenNewSessionsMap = new Hashtable();
		  		prevListenReusedSessionsMap = new Hashtable();
				prevTargetNewSessionsMap = new Hashtable();
				prevTargetReusedSessionsMap = new Hashtable();
			  	return;
			}
		  
		    if( runSnmpCmdForOid(OID_clusterTable) ) 
		  	{
			   //Walk the table rows and compute the deltas of each column per index.
			  	for(int i=0; i<lhs.length; i++) 
				{
					String strIndex = "";
					// The index is the text after the last dot; for example, 1.3.7 gives index 7.
					// If there is no dot, or it comes first, the index stays "" and the row fits
					// no cluster.
					int ind = lhs[i].lastIndexOf('.');
					if(ind > 0) strIndex = lhs[i].substring(ind + 1, lhs[i].length()) ;
									
					// Column is told apart by the leading part of the row OID; "1.10" and "1.11"
					// have no trailing dot because "1.1." would also catch the start of 1.10 and
					// 1.11.
					if(lhs[i].startsWith("1.3.")) 
					{
						curListenNewSessions = getValue(i) ;
			   			listenNewSessionSeen = 1;
						//Find out the difference between cur and prev and then make cur as prev.
						double tmpVal;
						try 
						{
							Double prevVal = (Double) prevListenNewSessionsMap.get(lhs[i]);
							if(prevVal != null)
							tmpVal = prevVal.doubleValue();
							else
							tmpVal = -5.0;
						}
						catch (Exception e) {
							tmpVal = -5.0;
						}
						
						// A previous value of -5 means there was no earlier sample, so no delta is
						// made; the first poll therefore reports -5.
						if (tmpVal >= 0) 
						{
							listenNewSessionsDiff = curListenNewSessions - tmpVal;
							// A counter that went down, for example after a restart, gives -5
							// instead of a negative rate.
							if (listenNewSessionsDiff < 0) listenNewSessionsDiff = -5.0;
						}
						else listenNewSessionsDiff = -5.0;
						
						// The raw value is stored even when it is -5, so a parse failure blocks
						// the delta on the next poll too.
						prevListenNewSessionsMap.put(lhs[i], new Double(curListenNewSessions));
						// put in hashTable.
						curListenNewSessionsMap.put(strIndex, new Double(listenNewSessionsDiff));
					}
					
					else if(lhs[i].startsWith("1.4.")) 
					{
						curListenReusedSessions = getValue(i) ;
						listenReusedSessionSeen = 1;
						
						//Find out the difference between cur and prev and then make cur as prev.
						double tmpVal;
						try 
						{
							Double prevVal = (Double)prevListenReusedSessionsMap.get(lhs[i]);
							if(prevVal != null)
							tmpVal = prevVal.doubleValue();
							else
							tmpVal = -5.0;	
							
						}
						catch (Exception e) {
							tmpVal = -5.0;
						}
						if (tmpVal >= 0) 
						{
							listenReusedSessionsDiff = curListenReusedSessions - tmpVal;
							if (listenReusedSessionsDiff < 0) listenReusedSessionsDiff = -5.0;
						}
						else listenReusedSessionsDiff = -5.0;
						prevListenReusedSessionsMap.put(lhs[i], new Double(curListenReusedSessions));
						// put in hashTable.
						curListenReusedSessionsMap.put(strIndex, new Double(listenReusedSessionsDiff));
				
					}
					
					else if(lhs[i].startsWith("1.10")) 
					{
						curTargetNewSessions = getValue(i) ;
						targetNewSessionSeen = 1;
						//Find out the difference between cur and prev and then make cur as prev.
						double tmpVal;
						try 
						{
							Double prevVal = (Double) prevTargetNewSessionsMap.get(lhs[i]);
							if(prevVal != null)
							tmpVal = prevVal.doubleValue();
							else
							tmpVal = -5.0;
						}
						catch (Exception e) {
							tmpVal = -5.0;
						}
						
						if (tmpVal >= 0) 
						{
							targetNewSessionsDiff = curTargetNewSessions - tmpVal;
							if (targetNewSessionsDiff < 0) targetNewSessionsDiff = -5.0;
						}
						else targetNewSessionsDiff = -5.0;
						
						prevTargetNewSessionsMap.put(lhs[i], new Double(curTargetNewSessions));
						// put in hashTable.
						curTargetNewSessionsMap.put(strIndex, new Double(targetNewSessionsDiff));
					}
					
	    			else if(lhs[i].startsWith("1.11")) 
					{
						curTargetReusedSessions = getValue(i) ;
						targetReusedSessionSeen = 1;
						//Find out the difference between cur and prev and then make cur as prev.
						double tmpVal;
						try 
						{
							Double prevVal = (Double) prevTargetReusedSessionsMap.get(lhs[i]);
							if(prevVal != null)
							tmpVal = prevVal.doubleValue();
							else
							tmpVal = -5.0;
						}
						catch (Exception e) {
							tmpVal = -5.0;
						}
						
						if (tmpVal >= 0) 
						{
							targetReusedSessionsDiff = curTargetReusedSessions - tmpVal;
							if (targetReusedSessionsDiff < 0) targetReusedSessionsDiff = -5.0;
						}
						else targetReusedSessionsDiff = -5.0;
						
						prevTargetReusedSessionsMap.put(lhs[i], new Double(curTargetReusedSessions));
						// put in hashTable.
						curTargetReusedSessionsMap.put(strIndex, new Double(targetReusedSessionsDiff));
					}
		  	   }
		  	}
		  			
			   // If a column was absent this time, its history is dropped, so a counter that comes
			   // back starts again without a delta.
			   if( listenNewSessionSeen == 0 )
					prevListenNewSessionsMap = new Hashtable();					
			   if( listenReusedSessionSeen == 0 )
					prevListenReusedSessionsMap = new Hashtable();					
			   if( targetNewSessionSeen == 0 )
					prevTargetNewSessionsMap = new Hashtable();					
			   if( targetReusedSessionSeen == 0 )
					prevTargetReusedSessionsMap = new Hashtable();
		
	// All the SNMP get call have been made now extract the entities
	Enumeration en = indexToName.keys();
	String mKey, mName = null;
	while( en.hasMoreElements() ) 
	{
		mKey = (String)en.nextElement();
		mName = (String)indexToName.get(mKey);
		ArrayList values = new ArrayList();
		
		// Values are added in a fixed order that must match the measure order; a cluster with no
		// row in a column gets -5.
		Double tmpDouble = (Double)(curListenNewSessionsMap.get(mKey));
		if( tmpDouble == null ) 
								values.add(new Double(-5.0)) ;
		else 					values.add(new Double(tmpDouble.doubleValue())) ;
		
		tmpDouble = (Double)(curListenReusedSessionsMap.get(mKey));
		if( tmpDouble == null ) 
								values.add(new Double(-5.0)) ;
		else 					values.add(new Double(tmpDouble.doubleValue())) ;
		
		tmpDouble = (Double)(curTargetNewSessionsMap.get(mKey));
		if( tmpDouble == null ) 
								values.add(new Double(-5.0)) ;
		else 					values.add(new Double(tmpDouble.doubleValue())) ;
		
		tmpDouble = (Double)(curTargetReusedSessionsMap.get(mKey));
		if( tmpDouble == null )  
								values.add(new Double(-5.0)) ;
		else 					values.add(new Double(tmpDouble.doubleValue())) ;

		addNewMeasure(mName, values);
	}
  }  //compute Measures
  
 public static void main( String args[] ) {
 	ClusterSSLTest rlTest = new ClusterSSLTest(args);
 	rlTest.computeMeasures(new Hashtable());
 }  // main
 
}  // class ClusterSSLTest
