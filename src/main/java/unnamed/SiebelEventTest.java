/*
 * Turns cumulative session, response, close and request statistics into per-interval figures.
 * computeMeasures reads the systemStats table from collectValues and uses getValues to split each
 * matched entry. It keeps each running total in a prev field so the next call can subtract it.
 * From these deltas it reports three anonymous-session counts and four average times as seven
 * values in a fixed order; the first pass with data has no previous totals, so it reports -5 for
 * all seven.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiebelEventTest extends SiebelSWSEBase {

	/**
	 * Number of values each call adds, matching the seven entries built into al.
	 */
	private int numMeasures = 7;

	/**
	 * Latest cumulative totals, -5 until a matching statistic is read; a statistic absent from a
	 * later table keeps its old value, which gives a zero delta.
	 */
	private double anonSessReq = -5, anonSessRem = -5, anonSessRet = -5;
	private double CurrAnonSessReq = -5, CurrAnonSessRem = -5, CurrAnonSessRet = -5;
	private double CurrtSesTime = -5, CurrtSesCount = -5, CurrtRespTime = -5, CurrtRespCount = -5, CurrtClSessTime = -5, CurrtClSessCount = -5, CurrtReqTime = -5, CurrtReqCount = -5;

	private double tSesTime = -5, tSesCount = -5, avgOpenSesTime = -5, tRespTime = -5, tRespCount = -5, avgRespTime = -5, tClSessTime = -5, tClSessCount = -5, avgClSessTime = -5, tReqTime = -5, tReqCount = -5, avgReqTime = -5;

	private double prevAnonSessReq = -1, prevAnonSessRem = -1, prevAnonSessRet = -1;
	private double prevTSesTime = -1, prevTSesCount = -1, prevTRespTime = -1, prevTRespCount = -1, prevTClSessTime = -1, prevTClSessCount = -1, prevTReqTime = -1, prevTReqCount = -1;

	/**
	 * True until the first full pass ends; while true, every delta is forced to -1.
	 */
	private boolean flag = true;	

	public SiebelEventTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
	}

	public void computeMeasures(Hashtable measureHash) {

		Hashtable TempMeasureHash = new Hashtable();

		TempMeasureHash = collectValues();

		// An empty or null result returns before flag is cleared, so the next call with data is
		// still treated as the first.
		if (TempMeasureHash == null || TempMeasureHash.isEmpty() || TempMeasureHash.size() == 0) {
			return;
		}

		Hashtable systemStatsH = new Hashtable();
		systemStatsH = (Hashtable) TempMeasureHash.get("systemStats");

		Enumeration e1 = systemStatsH.keys();
		ArrayList measureList = new ArrayList();
		
		double vals[] = new double[21];
		String compName = "";

		while (e1.hasMoreElements()) {

			String name = (String) e1.nextElement();

			// Names match ignoring case. Anonymous-session counts take the first value from
			// getValues, while each time statistic takes its total from index 1 and its count from
			// index 2. A non-numeric value throws NumberFormatException out of computeMeasures.
			if ( name.equalsIgnoreCase("Anonymous sessions requested from the pool") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				System.out.println("measureList: "+ measureList);
				anonSessReq = Double.parseDouble( (String) measureList.get(0) );

			} else if ( name.equalsIgnoreCase("Open Session Time") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				System.out.println("measureList: "+ measureList);
				tSesTime = Double.parseDouble( (String) measureList.get(1) );
				tSesCount = Double.parseDouble( (String) measureList.get(2) );

			} else if ( name.equalsIgnoreCase("Anon Session Removed (Timeout etc)") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				System.out.println("measureList: "+ measureList);
				anonSessRem = Double.parseDouble( (String) measureList.get(0) );

			} else if ( name.equalsIgnoreCase("Anonymous sessions returns to the pool") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				anonSessRet = Double.parseDouble( (String) measureList.get(0) );

			} else if ( name.equalsIgnoreCase("Response Time (waiting for service event)") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				tRespTime = Double.parseDouble( (String) measureList.get(1) );
				tRespCount = Double.parseDouble( (String) measureList.get(2) );

			} else if ( name.equalsIgnoreCase("Close Session Time") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				tClSessTime = Double.parseDouble( (String) measureList.get(1) );
				tClSessCount = Double.parseDouble( (String) measureList.get(2) );

			} else if ( name.equalsIgnoreCase("Request Time (waiting for service method to process)") ) {
				measureList = getValues( (ArrayList) systemStatsH.get(name) );
				tReqTime = Double.parseDouble( (String) measureList.get(1) );
				tReqCount = Double.parseDouble( (String) measureList.get(2) );
			}
		}


		// Each pair subtracts the previous total before storing the current one; storing first
		// would make every delta zero.
		if (flag == true) {
			CurrtSesTime = -1;
		}
		else {
			CurrtSesTime = tSesTime - prevTSesTime;
		}
		prevTSesTime = tSesTime;

		if (flag == true) {
			CurrtSesCount = -1;
		}
		else {
			CurrtSesCount = tSesCount - prevTSesCount;
		}
		prevTSesCount = tSesCount;

		if (flag == true) {
			CurrtRespTime = -1;
		}
		else {
			CurrtRespTime = tRespTime - prevTRespTime;
		}
		prevTRespTime = tRespTime;

		if (flag == true) {
			CurrtRespCount = -1;
		}
		else {
			CurrtRespCount = tRespCount - prevTRespCount;
		}
		prevTRespCount = tRespCount;

		if (flag == true) {
			CurrtClSessTime = -1;
		}
		else {
			CurrtClSessTime = tClSessTime - prevTClSessTime;
		}
        prevTClSessTime = tClSessTime;

		if (flag == true) {
			CurrtClSessCount = -1;
		}
		else {
			CurrtClSessCount = tClSessCount - prevTClSessCount;
		}
		prevTClSessCount = tClSessCount;

		// Example: prevTReqTime 500 and tReqTime 800 give CurrtReqTime 300, and prevTReqCount 10
		// and tReqCount 16 give CurrtReqCount 6.
		if (flag == true) {
			CurrtReqTime = -1;
		}
		else {
			CurrtReqTime = tReqTime - prevTReqTime;
		}
		prevTReqTime = tReqTime;

		if (flag == true) {
			CurrtReqCount = -1;
		}
		else {
			CurrtReqCount = tReqCount - prevTReqCount;
		}
		prevTReqCount = tReqCount;


		if (flag == true) {
			CurrAnonSessReq = -1;
		}
		else {
			CurrAnonSessReq = anonSessReq - prevAnonSessReq;
		}
		prevAnonSessReq = anonSessReq;//previous takes the current value for the next run

		if (flag == true) {
			CurrAnonSessRem = -1;
		}
		else {
			CurrAnonSessRem = anonSessRem - prevAnonSessRem;
		}
		prevAnonSessRem = anonSessRem;

		if (flag == true) {
			CurrAnonSessRet = -1;
		}
		else {
			CurrAnonSessRet = anonSessRet - prevAnonSessRet;
		}
		prevAnonSessRet = anonSessRet;


		//***current deltas***
		if (CurrAnonSessReq < 0 && CurrAnonSessRem < 0 && CurrAnonSessRet < 0) {
			// Reached only when all three deltas are negative, as on the first call where each is
			// -1; a single negative delta is reported unchanged.
			CurrAnonSessReq = -5;
			CurrAnonSessRem = -5;
			CurrAnonSessRet = -5;
		}
		// A negative time, or a negative or zero count (first run, a counter reset or no new
		// events), yields -5 instead of an average, e.g. 120 / 4 = 30 otherwise.
		if (CurrtSesTime < 0 || CurrtSesCount <= 0)
			avgOpenSesTime = -5;
		else
			avgOpenSesTime = CurrtSesTime / CurrtSesCount;

		if (CurrtRespTime < 0 || CurrtRespCount <= 0)
			avgRespTime = -5;
		else
			avgRespTime = CurrtRespTime / CurrtRespCount;

		if (CurrtClSessTime < 0 || CurrtClSessCount <= 0)
			avgClSessTime = -5;
		else
			avgClSessTime = CurrtClSessTime / CurrtClSessCount;

		// With the deltas 300 and 6 traced above, avgReqTime becomes 300 / 6 = 50.
		if (CurrtReqTime < 0 || CurrtReqCount <= 0)
			avgReqTime = -5;
		else
			avgReqTime = CurrtReqTime / CurrtReqCount;


		// The add order fixes each value's position: three anonymous-session deltas, then the
		// average open-session, response, close-session and request times.
		ArrayList al = new ArrayList();

		al.add(new Double(CurrAnonSessReq));
		al.add(new Double(CurrAnonSessRem));
		al.add(new Double(CurrAnonSessRet));
		al.add(new Double(avgOpenSesTime));
		al.add(new Double(avgRespTime));
		al.add(new Double(avgClSessTime));
		al.add(new Double(avgReqTime));

		addNewMeasure(al);

		// Cleared only after a full pass, so later calls report real deltas.
		flag = false;
	}

	// first entry as is, then the first two '+'-separated parts of the second entry
	private ArrayList getValues(ArrayList al) {
		int i = 3;
		StringTokenizer tok;
		String str1 = null, str4 = null;
		ArrayList tempAl = new ArrayList();

		// Returns null for fewer than two entries, or when the second entry splits into fewer than
		// two tokens; StringTokenizer skips empty tokens, so "+5" yields one. Example: ["12",
		// "3400+17"] gives ["12", "3400", "17"], and tokens after the second are dropped.
		if (al == null || al.size() < 2)
			return null;

		tempAl.add(0, (String) al.get(0));

		str4 = (String) al.get(1);

		tok = new StringTokenizer(str4, "+");

		if (tok.countTokens() < 2)
			return null;

		tempAl.add(tok.nextToken());
		tempAl.add(tok.nextToken());

		return tempAl;
	}

	public static void main(String[] args) {
		SiebelEventTest siebelEvntTest = new SiebelEventTest(args);
		// If collectValues returns data, this single first pass adds -5 for all seven values.
		siebelEvntTest.computeMeasures(new Hashtable());
	}
}
