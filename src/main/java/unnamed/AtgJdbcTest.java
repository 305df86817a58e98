/*
 * Polls pool tables over SNMP and, for each pool, reports the percentage of the maximum
 * connections in use and the ratio of idle to used connections, under a result set keyed by site
 * and pool name. Pool names, their table indexes and the maximum sizes are rediscovered only every
 * maxRediscPeriod calls, while idle and used counts are fetched on every call. getOrder lines each
 * fetched column up with the stored indexes, so a pool with no entry in a column gets null and its
 * percentage becomes -1.0.
 */
package unnamed;

import java.util.ArrayList;

public class AtgJdbcTest extends EgSnmpTest {
	private static String poolNamesOid	= ".1.3.6.1.4.1.2725.1.5.1.1.2";
    	private static String maxConnsOid		= ".1.3.6.1.4.1.2725.1.5.1.1.4";
    	private static String idleConnsOid		= ".1.3.6.1.4.1.2725.1.5.1.1.8";
    	private static String usedConnsOid		= ".1.3.6.1.4.1.2725.1.5.1.1.9";

// These indices are with respect to the first field, i.e., pool name.
//
	private static int pctConnUsedIndex	= 0;			// started with zero offset
	private static int pctIdleConnIndex	= 1;

	private String poolName = null;
	private double pctConnUsed	 	= 0.0;
	private double pctIdleConn   	= 0.0;

	/**
	 * Filled in parallel with indexes: the same position holds a pool's name and its SNMP index.
	 */
	ArrayList poolNames  = new ArrayList();
	ArrayList indexes    = new ArrayList();
	ArrayList maxConns   = new ArrayList();
	ArrayList freeConns  = new ArrayList();
	ArrayList usedConns  = new ArrayList();
	int maxRediscPeriod, currDiscCount;

	public AtgJdbcTest(String testParams[]){
		super( testParams );

		numOutputFields = 2;
		maxRediscPeriod = 6;
		currDiscCount = 0;	// Do the discovery in the first call
	}
	
	public static void main(String args[]){
		AtgJdbcTest testObj = new AtgJdbcTest(args);
		testObj.executeTest();
	}
	
	public boolean executeTest(){

		initTest();

		String siteKey = siteName + siteAndInfoSeparator + infoFieldSeparator;

		if (currDiscCount == 0) {
			getPoolNames();
			if (poolNames == null || poolNames.size() == 0) {
				updateAllResultSets();
				return false;
			}
			// Cleared before the fetch because getMaxConns returns early on an empty reply; with
			// the list left empty every pool reads a maximum of -1.
			maxConns = new ArrayList();
			getMaxConns();
		}

		// With maxRediscPeriod 6 the count runs 1 to 5 and then wraps to 0, so discovery runs on
		// calls 1, 7, 13 and so on.
		currDiscCount++;
		if (currDiscCount == maxRediscPeriod) currDiscCount = 0;
		getIdleConns();
		getUsedConns();

		for (int j = 0; j < poolNames.size(); j++) {

			String rsKey = siteKey;							// Site key

			rsKey = rsKey + (String)poolNames.get(j); 	// site key + poole name = result set key

		  String tmpcon =  j < maxConns.size() ? (String) maxConns.get(j) : null; 	// index is the same
		  String tmpfrcon =  (String) freeConns.get(j); 	// index is the same
		  String tmpusecon =  (String) usedConns.get(j); 	// index is the same


			int mxconx=0,ftra=0,utra=0;

			if (tmpcon != null)
			  mxconx = Integer.parseInt(tmpcon) ;
			else
			  mxconx= -1;

			if (tmpfrcon != null)
			  ftra = Integer.parseInt(tmpfrcon) ;
			else
			  ftra= -1;

			if (tmpusecon != null)
			  utra = Integer.parseInt(tmpusecon) ;
			else
			  utra= -1;

			// Used 5 of a maximum 20 gives 25.0; a missing or zero maximum gives -1.0.
			if (mxconx > 0 && utra >= 0) 
			  pctConnUsed = (utra*100.0)/mxconx;  
			else 
			  pctConnUsed = -1.0;


			// This ratio divides by used connections: 3 idle with 5 used gives 60.0, and zero used
			// gives -1.0.
			if (utra > 0 && ftra >= 0) 
			  pctIdleConn = (ftra*100.0)/utra;
			else 
			  pctIdleConn = -1.0;


			addValueToResultSet ( rsKey, pctConnUsedIndex, pctConnUsed );
			addValueToResultSet ( rsKey, pctIdleConnIndex, pctIdleConn );
		}

		// Both lists are rebuilt by the next call before they are read.
		freeConns	= null;
		usedConns	= null;

		updateAllResultSets();
		return true;
	}

	public void getPoolNames() {
		String oidToPrune = poolNamesOid;

		boolean rc = runSnmpCmdForOid(oidToPrune);
		// An empty reply leaves the previously discovered names and indexes in place.
		if (this.rhs == null || this.rhs.length == 0) return;
			
		poolNames  = new ArrayList();
		indexes    = new ArrayList();
		for (int i = 0; i < this.rhs.length; i++) {
			poolNames.add(this.rhs[i]);
			indexes.add(this.lhs[i]);
		}
	}

	public void getMaxConns() {
		String oidToPrune = maxConnsOid;

		boolean rc = runSnmpCmdForOid(oidToPrune);
		if (this.rhs == null || this.rhs.length == 0) return;
			
		maxConns  = new ArrayList();
		String[] tmpVals = getOrder( indexes, this.lhs, this.rhs );
		for (int i = 0; i < tmpVals.length; i++)
			maxConns.add(tmpVals[i]);

	}

	// Orders the values so that they line up with the pool indexes
	private String[] getOrder( ArrayList idxs, String lhs[], String rhs[] ) {
		String[] vals = new String[idxs.size()];
		for (int i = 0; i < vals.length; i++)
			vals[i] = null;
		// A reply index that matches no stored pool is ignored, and a pool absent from the reply
		// keeps null.
		for (int i = 0; i < lhs.length; i++) {
			int idx = idxs.indexOf(this.lhs[i]);
			if (idx != -1) vals[idx] = rhs[i];
		}
		return vals;
		
	}

	public void getIdleConns() {
		String oidToPrune = this.idleConnsOid;
		boolean rc = runSnmpCmdForOid(oidToPrune);
			
		freeConns  = new ArrayList();
		
		String[] tmpVals = getOrder( indexes, this.lhs, this.rhs );
		for (int i = 0; i < tmpVals.length; i++)
			freeConns.add(tmpVals[i]);
	}

	public void getUsedConns() {

		String oidToPrune = usedConnsOid;
		boolean rc = runSnmpCmdForOid(oidToPrune);
			
		usedConns  = new ArrayList();

		String[] tmpVals = getOrder( indexes, this.lhs, this.rhs );
		for (int i = 0; i < tmpVals.length; i++)
			usedConns.add(tmpVals[i]);
	}

}
