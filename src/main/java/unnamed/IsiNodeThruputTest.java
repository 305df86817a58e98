/*
 * Reports per-node network throughput for a cluster as three measures per node: incoming, outgoing
 * and their total. computeMeasures calls collectMetrics, then reads the node list and the paired
 * throughput strings stored under reportingName in totalHash, plus an optional cluster name from
 * cluNameHash. getUnit and getDouble split each throughput string into a unit letter and a number,
 * and the number is brought to a common scale on which an M value is kept as is. -5 marks any
 * value that could not be read, and one measure list is added per node, named after the cluster
 * and the node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeThruputTest extends IsiNodeStBase {
	/**
	 * Set to false after the first missing-data log, so that message is written at most once per
	 * instance.
	 */
	boolean             isFirst = true;

	public IsiNodeThruputTest(String[] args) {
		super(args);
		// Three measures per node, in the order they are added to mList: incoming, outgoing,
		// total.
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable iHash) {
		try {
			collectMetrics();
			String thrupName = "";
			Hashtable nodeDataHash = (Hashtable) totalHash.get(reportingName);
			Hashtable cluHash = (Hashtable) cluNameHash.get(reportingName);
			ArrayList nwThruputList = (ArrayList) nodeDataHash.get( "NwThruputList" );
			ArrayList nodeList = (ArrayList) nodeDataHash.get("NodeList");
			ArrayList cluList  = cluHash == null ? null : (ArrayList) cluHash.get("ClusterName");
			String clusterName = null;
			// The cluster name is picked in this order: the first ClusterName entry; else the text
			// before the last '-' in the second node-list entry (e.g. "c1-2" gives "c1"); else the
			// fixed default. A node list with fewer than two entries throws here and ends in the
			// catch block.
			if( cluList != null && cluList.size() > 0 )
			   clusterName = (String)cluList.get( 0 );
			else if( nodeList != null ) {
				String tmpCluName = (String) nodeList.get( 1 );
				if( tmpCluName.lastIndexOf("-") > -1 )
				    clusterName = tmpCluName.substring( 0 , tmpCluName.lastIndexOf("-"));
				else
					clusterName = "Isilon";
			} else
				clusterName = "Isilon";
			// Missing data ends the pass with no measures, and only the first such pass is logged.
			if ( nwThruputList == null  || nodeList == null ) {
				if(isFirst) {
				   logToErrorFile("Info", "IsiNodeThruputTest : Error occured while getting measures from the targethost ", targetHost);
				   isFirst = false;
				}
				return;
			}
			// Each node has an incoming and an outgoing throughput entry
			if( 2 * nodeList.size() != nwThruputList.size() ) {
				// A count mismatch would pair entries with the wrong node, so the pass ends here
				// without logging.
				return;
			}
			for( int i =0; i < nodeList.size() ; i++) {
				 double inThruput = -5.0D;
			     double outThruput = -5.0D;
		    	 double totThruput = -5.0D;
		    	 String thruputStr = "";
		    	 String tmpNode = (String) nodeList.get(i);
		    	 // An "All" entry is reported as "All Nodes"; any other node is named
		    	 // cluster-node, e.g. "c1-3".
		    	 if( tmpNode.equalsIgnoreCase( "All") ) {
		    		 thrupName = "All Nodes";
		    	 } else {
		    		 thrupName = clusterName + "-" + tmpNode;
		    	 }
		    	 // Entry 2i holds node i's incoming value and 2i+1 its outgoing value; for i=2
		    	 // that is entries 4 and 5.
		    	 int nIdx = 0;
		    	 if( i > 0)
		    		 nIdx = i * 2;
		    	 String iTp = (String) nwThruputList.get( nIdx );
		    	 String iTpUnit = getUnit( iTp );
		    	 String oTp = (String) nwThruputList.get( (nIdx+1) );
		    	 String oTpUnit = getUnit( oTp );
		    	 // An M value is kept, G is multiplied by 1024, k is divided by 1024, and B or no
		    	 // letter is divided by 1024*1024. The letter is dropped by cutting the last
		    	 // character, so "2G" gives 2048 and "512k" gives 0.5. A negative or unreadable
		    	 // number becomes -5.
		    	 if( iTpUnit.equalsIgnoreCase("M")) {
		    		 inThruput = getDouble( iTp.substring( 0 , iTp.trim().length() - 1 ) );
		    		 if( inThruput < 0.0D )
		    			 inThruput = -5.0D;
		    	 } else if( iTpUnit.equalsIgnoreCase("G") ) {
		    		 inThruput =  getDouble( iTp.substring( 0 , iTp.trim().length() - 1 ) );
		    		 if( inThruput >= 0.0D )
		    		     inThruput = inThruput * 1024;
		    	     else 
		    		     inThruput = -5.0D;
		    	 } else if( iTpUnit.equalsIgnoreCase("B") ) {
		    		 inThruput =  getDouble( iTp.substring( 0 , iTp.trim().length() - 1 ) );
		    		 if( inThruput >= 0.0D )
		    		    inThruput = inThruput / ( 1024 * 1024.0D );
		    		 else 
		    			inThruput = -5.0D; 
		    	 } else if( iTpUnit.equalsIgnoreCase("k") ) {
		    		 inThruput = getDouble( iTp.substring( 0 , iTp.trim().length() - 1 ) );
		    		 if( inThruput >= 0.0D )
		    		    inThruput = inThruput / 1024.0D;
		    		 else
		    			 inThruput = -5.0D;
		    	 } else {
		    		 inThruput = getDouble( iTp );
		    		 if( inThruput >= 0.0D )
		    		    inThruput = inThruput / ( 1024 * 1024.0D );
		    		 else 
		    			inThruput = -5.0D;
		    	 }
		    	 // The outgoing value is scaled exactly as the incoming one.
		    	 if( oTpUnit.equalsIgnoreCase("M")) {
		    		 outThruput = getDouble( oTp.substring( 0 , oTp.trim().length() - 1 ) );
		    		 if( outThruput < 0.0D )
		    		    outThruput = -5.0D;
		    	 } else if( oTpUnit.equalsIgnoreCase("G") ) {
		    		 outThruput = getDouble( oTp.substring( 0 , oTp.trim().length() - 1 ) );
		    		 if( outThruput >= 0.0D )
		    		     outThruput =  outThruput * 1024.0D;
		    		 else 
		    			 outThruput = -5.0D; 
		    	 } else if( oTpUnit.equalsIgnoreCase("B") ) {
		    		 outThruput = getDouble( oTp.substring( 0 , oTp.trim().length() - 1 ) );
		    		 if( outThruput >= 0.0D )
		    		    outThruput = outThruput / ( 1024 * 1024.0D );
		    		 else
		    			 outThruput = -5.0D;
		    	 } else if( oTpUnit.equalsIgnoreCase("k") ) {
		    		 outThruput = getDouble( oTp.substring( 0 , oTp.trim().length() - 1 ) );
		    		 if( outThruput >= 0.0D )
		    		    outThruput = outThruput / 1024.0D;
		    		 else
		    			 outThruput = -5.0D;
		    	 } else {
		    		 outThruput = getDouble( oTp );
		    		 if( outThruput >= 0.0D )
		    		    outThruput = outThruput / ( 1024 * 1024.0D );
		    		 else
		    			 outThruput = -5.0D;
		    	 }
		    	 // The total stays -5 unless both directions were read, so a partial reading never
		    	 // produces a sum.
		    	 if( inThruput >= 0.0D && outThruput >= 0.0D )
		    	     totThruput = inThruput + outThruput;
		    	 ArrayList mList = new ArrayList();
		    	 mList.add(new Double( inThruput ));
		    	 mList.add(new Double( outThruput ));
		    	 mList.add(new Double( totThruput ));
		    	 System.out.println( entity + " IsiNodeThruputTest : MeasureList ==> " + mList );
		    	 addNewMeasure( thrupName, mList);
		    }
		} catch( Exception ex) {
			logToErrorFile("Error", "IsiNodeThruputTest : Error occured while getting measures from the targethost ", targetHost);
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the first unit letter found, in either case, testing M, G, B, then k, or "" when
	 * none is present. The order matters when a string holds several letters: M wins over B.
	 */
	private String getUnit( String thruput ) {
		String unitStr = "";
		try {
			if( thruput.indexOf("M") > -1 || thruput.indexOf("m") > -1 )
	    		 unitStr = "M";
	    	 else if( thruput.indexOf("G") > -1 || thruput.indexOf("g") > -1  )
	    		 unitStr = "G";
	    	 else if( thruput.indexOf("B") > -1 || thruput.indexOf("b") > -1  )
		         unitStr = "B";
	    	 else if( thruput.indexOf("k") > -1 || thruput.indexOf("K") > -1  )
		         unitStr = "k";
		} catch(Exception ex) {
			logToErrorFile("Exception :", "IsiNodeThruputTest Exception occured in getUnit() ",targetHost);
		}
		return unitStr;
	}
	/**
	 * Cuts everything from the first '*' (e.g. "3.2*" gives 3.2) and maps a lone "e" to -5. Null
	 * or unparseable text yields -5, and a parse failure is logged.
	 */
	private double getDouble( String val ) {
		double doubleVal = -5.0D;
		try {
			if( val != null ) {
				if( val.indexOf("*") > -1 )
					val = val.substring(0 , val.indexOf("*"));
				else if( val.equalsIgnoreCase("e") )
					val =  "-5";	
				doubleVal = Double.parseDouble( val );
			}
		} catch(Exception ex) {
			logToErrorFile("Exception :", "IsiNodeThruputTest Exception occured in getDouble() ",targetHost);
		}
		return doubleVal;
	}
	/**
	 * Runs a single pass with the given command-line arguments.
	 */
	public static void main(String[] args) {
		Hashtable iHash = new Hashtable();
		IsiNodeThruputTest isiThru = new IsiNodeThruputTest(args);
		isiThru.computeMeasures(iHash);
	}
}
