package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one status value per cluster from an SNMP table: 0, 100, or the raw value in between,
 * and -5 if no row is present.
 */
public class ClusterStatusTest extends EgSnmpGenericTest {
	
	private static final String OID_clusterName  = ".1.3.6.1.4.1.6213.2.4.2.5.1.2" ;
	private static final String OID_clusterIndex = ".1.3.6.1.4.1.6213.2.4.2.5.1.1" ;
	private static final String OID_clusterTable = ".1.3.6.1.4.1.6213.2.4.2.5" ;
	
	private static int numMeasures = 1 ;
	private int numClusters ;
	private int count = 0 ;
	/**
	 * Name discovery runs on the first call and then every 12 calls, the same as the other cluster
	 * tests.
	 */
	private int discCount = 12 ;
	
	private Hashtable indexToName = new Hashtable();
	
	
	public ClusterStatusTest(String args[]) {
		super(args) ;
		isSnmpV2 = true ;
		setMeasureCount(numMeasures) ;
		isDynamicInfoTest = true;
	}
	
	private double getValue(final int i) 
	{
		double val = -5.0;
		try {
			val = Double.parseDouble(rhs[i]);
		} catch(Exception ex) {}
		return val;
	}  // getValue
	
	private void discoverClusters() {
		
		indexToName = new Hashtable();
		
		if( runSnmpCmdForOid(OID_clusterName) && rhs!=null && rhs.length > 0 )  {
			for(int i=0; i<rhs.length; i++) {
				rhs[i] = (rhs[i].replace('"', ' ')).trim();
				rhs[i] = (rhs[i].replace('\'', ' ')).trim();
				indexToName.put(lhs[i], rhs[i]);
			}
		}	
	}   // DiscoverClusters
	
	
	@Override
	public void computeMeasures(final Hashtable prevInput) {
		
			double curStatus = 0;
			Hashtable clusterStatus = new Hashtable();
			
			//Rediscover the index and name association on the first run and every discCount runs.
			if( count == 0 )
				discoverClusters() ;
			
			count ++ ;
			
			if( count == discCount )
		  		count = 0 ;

            //If there is no index to name hash, return without sending any metrics.
			if( indexToName.size() == 0) 
			{
			  	return;
			}
		  
		    if( runSnmpCmdForOid(OID_clusterTable) ) 
			{
			   //Walk the table rows and record the status per index from the status column rows.
			  	for(int i=0; i<lhs.length; i++) 
				{
					String strCName = "";
					
					int ind = lhs[i].lastIndexOf('.');
					// Index is the text after the last dot of the row OID, and this key is matched
					// against the keys of indexToName.
					if(ind > 0) strCName = lhs[i].substring(ind + 1, lhs[i].length()) ;
									
					if(lhs[i].startsWith("1.4.")) 
					{
						curStatus = getValue(i) ;
			   			
						// Negative or unparsable values (-5 from getValue) become 0. Anything at
						// or above 1 becomes 100, so only fractions between 0 and 1 pass
						// unchanged.
						if(curStatus < 0)
							curStatus = 0;
							
						if(curStatus >= 1)
							curStatus = 100;
		  	   }   // if
						
					// Only status column rows are stored, so each index keeps its own status.
					if(lhs[i].startsWith("1.4."))
						clusterStatus.put(strCName, new Double(curStatus));
	    }   // for
	}   // if
	
	// All the SNMP get call have been made now extract the entities
	Enumeration en = indexToName.keys();
	String mKey, mName = null;
	while( en.hasMoreElements() ) 
	{
		mKey = (String)en.nextElement();
		mName = (String)indexToName.get(mKey);
		ArrayList values = new ArrayList();
		
		Double tmpDouble = (Double)(clusterStatus.get(mKey));
		if( tmpDouble == null ) 
								values.add(new Double(-5.0)) ;
		else 					values.add(new Double(tmpDouble.doubleValue())) ;
		addNewMeasure(mName, values);
	}
  }  //compute Measures
  
 public static void main( String args[] ) {
 	ClusterStatusTest rlTest = new ClusterStatusTest(args);
 	rlTest.computeMeasures(new Hashtable());
 }  // main
 
}  // class ClusterStatusTest
