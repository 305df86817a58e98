/*
 * Polls three SNMP groups of one server in turn (server, session and request) and reports five
 * values under a result set keyed by site and server name: percent memory used, session creation
 * rate, current session count, request rate and average time per request. The rates come from
 * differences against counters saved in fields on the previous call, so the first call, whose
 * saved counters are still -1, reports -1.0 for them. When a later group is missing or incomplete,
 * the values already computed are reported and the rest are set to -1.0; executeTest returns true
 * on every path.
 */
package unnamed;

public class AtgTest extends EgSnmpTest {
	private static String sysServer		= ".1.3.6.1.4.1.2725.1.1";	// Server group
	private static String sessionOid		= ".1.3.6.1.4.1.2725.1.3";	// Session group
	private static String requestOid		= ".1.3.6.1.4.1.2725.1.4";	// Request group

// These indices are the positions of the values added to the result set
// of the server.
//
	private static int pctMemoryUsedIndex	= 0;			// started with zero offset
	private static int sessionRateIndex	= 1;
	private static int sessionCountIndex	= 2;
	private static int drpRequestRateIndex	= 3;
	private static int drpRespTimeIndex	= 4;



	private String serverName 	= null;
	private double pctMemoryUsed	= 0.0;
	private double sessionRate   	= 0.0;
	private long sessionCount  	= 0L;
	private double drpRequestRate	= 0.0;
	private double drpRespTime   	= 0.0;

	// to compute the derived values
	//
	private long prevCreateSessionCnt = -1L;
	/**
	 * Like prevCreateSessionCnt, these start at -1, meaning no earlier sample, and are replaced
	 * together after each complete request read.
	 */
	private long prevTotReqsServed    = -1L;
	private long prevTotReqTime	 = -1L;



	public AtgTest(String testParams[]){
		super( testParams );
		numOutputFields = 5;
	}
	
	public static void main(String args[]){
		AtgTest testObj = new AtgTest(args);
		testObj.executeTest();
	}
	
	public boolean executeTest(){
		initTest();

		String siteKey = siteName + siteAndInfoSeparator + infoFieldSeparator;

		boolean rc = runSnmpCmdForOid(sysServer);
		// A reply of five entries or fewer ends the call with no values added for this server.
		if (this.rhs == null || this.rhs.length <= 5) {
			updateAllResultSets();
			return true;
		}

		String rsKey = siteKey;							// Site key
//		rhs indices correspond to the oids with indices 1,4, and 5
		boolean nameFound = false;
		boolean memUsedFound = false;
		boolean memSizeFound = false;
		String sysServerName = "";
		String memSize = "";
		String memUsed = "";
		// Entries are matched by their index suffix, so their order in the reply does not matter;
		// if a suffix repeats, the later entry wins.
		for (int j = 0; j < this.lhs.length; j++) {
			if (lhs[j].equals("1")) {
				sysServerName = this.rhs[j];
				nameFound = true;
			} else if (lhs[j].equals("4")) {
				memSize   = this.rhs[j];
				memSizeFound = true;
			} else if (lhs[j].equals("5")) {
				memUsed   = this.rhs[j];
				memUsedFound = true;
			}
		}
		if (nameFound == false || memUsedFound == false || memSizeFound == false) {
			updateAllResultSets();
			return true;
		}

		rsKey = rsKey + sysServerName; // result set key is sys server name

		long memSizeL = Long.parseLong(memSize);
		long memUsedL = Long.parseLong(memUsed);
		// Integer arithmetic truncates before the result is stored as double; size 1000 and used
		// 250 gives 25. A memory size of zero throws.
		pctMemoryUsed = memUsedL*100/memSizeL;
		System.out.println(" the pct mem used is "+ pctMemoryUsed);

		// get session related data
		// The indices are 1 and 2 for CREATED and CURRENT
		//
		rc = runSnmpCmdForOid(sessionOid);
		// From here on pctMemoryUsed is known, so each fallback still reports it and fills the
		// unavailable fields with -1.0.
		if (this.rhs == null || this.rhs.length < 2) {
			addValueToResultSet ( rsKey, pctMemoryUsedIndex, pctMemoryUsed );
			addValueToResultSet ( rsKey, sessionRateIndex  , -1.0          );
			addValueToResultSet ( rsKey, sessionCountIndex , -1.0          );
			addValueToResultSet ( rsKey, drpRequestRateIndex,-1.0          );
			addValueToResultSet ( rsKey, drpRespTimeIndex,   -1.0          );
			updateAllResultSets();
			return true;
		}

		boolean createdFound = false;
		boolean currentFound = false;
		String created = "";
		String current = "";
		for (int j = 0; j < this.lhs.length; j++) {
			if (lhs[j].equals("1")) {
				created = this.rhs[j];
				createdFound = true;
			} else if (lhs[j].equals("2")) {
				current = this.rhs[j];
				currentFound = true;
			}
		}
		if (createdFound == false || currentFound == false) {
			addValueToResultSet ( rsKey, pctMemoryUsedIndex, pctMemoryUsed );
			addValueToResultSet ( rsKey, sessionRateIndex  , -1.0          );
			addValueToResultSet ( rsKey, sessionCountIndex , -1.0          );
			addValueToResultSet ( rsKey, drpRequestRateIndex,-1.0          );
			addValueToResultSet ( rsKey, drpRespTimeIndex,   -1.0          );
			updateAllResultSets();
			return true;
		}
 
		long createdL = Long.parseLong(created);
		sessionCount  = Long.parseLong(current);
		if (timeSinceLastTest > 0.0 && prevCreateSessionCnt >= 0L) {
			// A created count of 160 against a previous 100 with timeSinceLastTest 30 gives 2.0; a
			// drop in the counter gives -1.0.
			sessionRate = (double)(createdL - prevCreateSessionCnt)/timeSinceLastTest;
			if (sessionRate < 0.0) sessionRate = -1.0;
		} else {
			sessionRate = -1.0;
		}
		// Saved before the request group is read, so a later failure in this call does not lose
		// the session baseline.
		prevCreateSessionCnt = createdL;

		// get request related data
		// The indices are 3 and 4 for TOTAL REQUESTS SERVED and CUMULATIVE TIME TO PROCESS REQUESTS
		//
		boolean totalServFound = false;
		boolean totalTimeFound = false;
		String totalServed = "";
		String totalTime = "";
		rc = runSnmpCmdForOid(requestOid);
		// The request baselines are not updated on this fallback or the next one, so the next
		// complete read takes its differences across every call since the last complete one.
		if (this.lhs == null || this.lhs.length < 2) {
			addValueToResultSet ( rsKey, pctMemoryUsedIndex, pctMemoryUsed );
			addValueToResultSet ( rsKey, sessionRateIndex  , sessionRate   );
			addValueToResultSet ( rsKey, sessionCountIndex , sessionCount  );
			addValueToResultSet ( rsKey, drpRequestRateIndex,-1.0          );
			addValueToResultSet ( rsKey, drpRespTimeIndex,   -1.0          );
			updateAllResultSets();
			return true;
		}

		for (int j = 0; j < this.lhs.length; j++) {
			if (lhs[j].equals("3")) {
				totalServed = this.rhs[j];
				totalServFound = true;
			} else if (lhs[j].equals("4")) {
				totalTime = this.rhs[j];
				totalTimeFound = true;
			}
		}
		if (totalServFound == false || totalTimeFound == false) {
			addValueToResultSet ( rsKey, pctMemoryUsedIndex, pctMemoryUsed );
			addValueToResultSet ( rsKey, sessionRateIndex  , sessionRate   );
			addValueToResultSet ( rsKey, sessionCountIndex , sessionCount  );
			addValueToResultSet ( rsKey, drpRequestRateIndex,-1.0          );
			addValueToResultSet ( rsKey, drpRespTimeIndex,   -1.0          );
			updateAllResultSets();
			return true;
		}
 
		long totalServedL = Long.parseLong(totalServed);
		long totalTimeL   = Long.parseLong(totalTime);

		if (timeSinceLastTest > 0.0 && prevTotReqsServed >= 0L) {
			// The difference is divided as is: 450 served against a previous 300 over 30 gives
			// 5.0.
			drpRequestRate = (double)(totalServedL - prevTotReqsServed)/timeSinceLastTest;
		} else {
			drpRequestRate = -1.0;
		}

		if (timeSinceLastTest > 0.0 && prevTotReqTime >= 0L) {
			// Uses prevTotReqsServed; it is always set together with prevTotReqTime, so both are
			// -1 only before the first complete read.
			long numNewReqs = totalServedL - prevTotReqsServed;
			if (numNewReqs < 0) drpRespTime = -1.0;
			else if (numNewReqs == 0) drpRespTime = 0.0;
			else {
				// Both operands are long, so the average is truncated before it becomes a double:
				// 500 units of time over 3 new requests gives 166.0. Zero new requests gives 0.0
				// above instead of a division by zero.
				drpRespTime   = (totalTimeL - prevTotReqTime)/numNewReqs;
				if (drpRespTime < 0.0) drpRespTime = -1.0;
			}
		} else {
			drpRespTime = -1.0;
		}

		prevTotReqsServed = totalServedL;
		prevTotReqTime	 = totalTimeL;

		System.out.println(" Pct Memory Used "+ pctMemoryUsed);
		System.out.println(" Session Rate "+ sessionRate);
		System.out.println(" Session Count "+ sessionCount);
		System.out.println(" Drp Request Rate "+ drpRequestRate);

		addValueToResultSet ( rsKey, pctMemoryUsedIndex, pctMemoryUsed );
		addValueToResultSet ( rsKey, sessionRateIndex  , sessionRate   );
		addValueToResultSet ( rsKey, sessionCountIndex , sessionCount  );
		addValueToResultSet ( rsKey, drpRequestRateIndex,drpRequestRate);
		addValueToResultSet ( rsKey, drpRespTimeIndex,   drpRespTime   );

		updateAllResultSets();
		return true;
	}
	
}
