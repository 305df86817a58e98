package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Measures read over SNMP from the server's statistics.
* Measures in the order they are added
* <ol>
* <li> ActiveSessions -  Current active sessions
* <li> NewSession - New sessions
* <li> ActiveRequests - Current active requests
* <li> CompletedRequests - Completed requests
* <li> ProcessedRequests - Processed requests
* <li> AcceptedConns - Accepted connections
* <li> RefusedConns - Refused connections
* <li> BytesIn -  Data in (MB)
* <li> BytesOut - Data out (MB)
* <li> BytesSaved - Data saved with optimizations (MB)
*</ol>
*/
public class SysStatsTest extends EgSnmpGenericTest{
	
	/** OID for active and total sessions. */
	private static final String OID_sessions = ".1.3.6.1.4.1.6213.2.4.1.1";
	/** OID for active and total requests. */
	private static final String OID_requests = ".1.3.6.1.4.1.6213.2.4.1.2";
	/** OID for bytes in, bytes out. */
	private static final String OID_bytes = ".1.3.6.1.4.1.6213.2.4.1.3";
	/** OID for accepted and refused connections, requests processed, bytes saved. */
	private static final String OID_perf = ".1.3.6.1.4.1.6213.2.4.1.4";

	private static int numMeasures = 10;
	/**
	 * -5 marks "no earlier sample". The first run after start stores the counters and reports -5
	 * for every rate, since the "prev >= 0" checks hold only once a real value has been seen.
	 */
	private double prevSessTotal = -5, prevReqTotal = -5, prevBytesIn = -5;
	private double prevBytesOut = -5, prevConnsAccepted = -5;
	private double prevConnsRefused = -5, prevReqProcessed = -5, prevBytesSaved = -5;
	/**
	 * Byte deltas are divided by this, so 3145728 bytes between runs gives 3.0 MB.
	 */
	private static final double MB = 1024*1024;

	public SysStatsTest(String args[]) {
		super(args);
		isSnmpV2=true;
		setMeasureCount(numMeasures);
	}

	/** Returns the double value of rhs at the given position. -5 on any error. */
	private double getValue(int pos) {
		// -5 is the shared "unavailable" value; the "val < 0" checks in computeMeasures depend on
		// it being negative.
		double val = -5.0;
		try {
			val = Double.parseDouble(rhs[pos]);
		} catch (Exception e) { }
		return val;
	}

	/** Reads the statistics over SNMP and adds one set of measures. */
	@Override
	public void computeMeasures(Hashtable params) {
		// Every measure starts at -5, so a missing OID, row or parse failure is reported as
		// unavailable rather than 0.
		double sessTotalAct = -5, sessTotalNew = -5;
		double reqTotalAct = -5, reqTotalNew = -5;
		double bytesInReq = -5, bytesOutReq = -5;
		double connsAcceptedReq = -5, connsRefusedReq = -5, reqProcessedReq = -5;
		double bytesSavedReq = -5;
		int sessFound = 0, reqFound = 0;
		int  bytesInFound = 0, bytesOutFound = 0;
		int  connsAcceptedFound = 0, connsRefusedFound = 0, reqProcessedFound = 0;
		int  bytesSavedFound = 0;
		
		// Sessions & new sessions
		if (runSnmpCmdForOid(OID_sessions)) {
			// Like:  1.0=11,  2.0=333
			for (int i=0; i<lhs.length; i++) {
				if (lhs[i].equals("1.0")) { //ActiveSessions
					double val = getValue(i);
					// Gauge values are reported as read; only a negative result (the -5 from
					// getValue) is mapped to -5.
					sessTotalAct = (val < 0) ? -5 : val;
				} else if (lhs[i].equals("2.0")) { //NewSessions
					double val = getValue(i);
					sessFound = 1;
					if (prevSessTotal >=0) {
						double diff = val - prevSessTotal;
						// A counter going backwards (a reset or wrap) gives -5 for this run; the
						// new value still becomes the baseline, so the next run works again.
						sessTotalNew = (diff < 0) ? -5 : diff;
					}
					// The baseline is updated even when val is -5, so a failed read leaves the
					// next delta unavailable too.
					prevSessTotal = val;
				}
			}
		}

		// ActiveRequests & CompletedRequests
		if (runSnmpCmdForOid(OID_requests)) {
			// Like:  1.0=11,  2.0=333
			for (int i=0; i<lhs.length; i++) {
				if (lhs[i].equals("1.0")) { //ActiveRequests
					double val = getValue(i);
					reqTotalAct = (val < 0) ? -5 : val;
				} else if (lhs[i].equals("2.0")) { //CompletedRequests
					double val = getValue(i);
					reqFound = 1;
					if (prevReqTotal >=0) {
						double diff = val - prevReqTotal;
						reqTotalNew = (diff < 0) ? -5 : diff;
					}
					prevReqTotal = val;
				}
			}
		}

		// BytesIn & BytesOut
		if (runSnmpCmdForOid(OID_bytes)) {
			// Like:  1.0=1,  2.0=666
			for (int i=0; i<lhs.length; i++) {
				if (lhs[i].equals("1.0")) { //BytesIn
					double val = getValue(i);
					bytesInFound = 1;
					if (prevBytesIn >=0) {
						double diff = val - prevBytesIn;
						bytesInReq = (diff < 0) ? -5 : diff;
					}
					prevBytesIn = val;
				} else if (lhs[i].equals("2.0")) { //BytesOut
					double val = getValue(i);
					bytesOutFound = 1;
					if (prevBytesOut >=0) {
						double diff = val - prevBytesOut;
						bytesOutReq = (diff < 0) ? -5 : diff;
					}
					prevBytesOut = val;
				}
			}
		}

		// AcceptedConns & RefusedConns, RequestsProcessed, BytesSaved
		if (runSnmpCmdForOid(OID_perf)) {
			//Like: 1.0=0, 2.0=444, 3.0=56, 4.0=444, 5.0=0, 
			for (int i=0; i<lhs.length; i++) {
				// Row 1.0 of this OID is not read.
				if (lhs[i].equals("2.0")) { //AcceptedConns
					double val = getValue(i);
					connsAcceptedFound = 1;
					if (prevConnsAccepted >=0) {
						double diff = val - prevConnsAccepted;
						connsAcceptedReq = (diff < 0) ? -5 : diff;
					}
					prevConnsAccepted = val;
				} else if (lhs[i].equals("3.0")) { //RefusedConns
					double val = getValue(i);
					connsRefusedFound = 1;
					if (prevConnsRefused >=0) {
						double diff = val - prevConnsRefused;
						connsRefusedReq = (diff < 0) ? -5 : diff;
					}
					prevConnsRefused = val;
				} else if (lhs[i].equals("4.0")) { //RequestsProcessed
					double val = getValue(i);
					reqProcessedFound = 1;
					if (prevReqProcessed >=0) {
						double diff = val - prevReqProcessed;
						reqProcessedReq = (diff < 0) ? -5 : diff;
					}
					prevReqProcessed = val;
				} else if (lhs[i].equals("5.0")) { //BytesSaved
					double val = getValue(i);
					bytesSavedFound = 1;
					if (prevBytesSaved >=0) {
						double diff = val - prevBytesSaved;
						bytesSavedReq = (diff < 0) ? -5 : diff;
					}
					prevBytesSaved = val;
				}
			}
		}

		// These flags force -5 when the row was absent from this run, so a value left over from an
		// earlier branch can never be reported.
		if (sessFound == 0)
			sessTotalNew = -5;
		if (reqFound == 0)
			reqTotalNew = -5;
		if (bytesInFound == 0)
			bytesInReq = -5;
		if (bytesOutFound == 0)
			bytesOutReq = -5;
		if (connsAcceptedFound == 0)
			connsAcceptedReq = -5;
		if (connsRefusedFound == 0)
			connsRefusedReq = -5;
		if (reqProcessedFound == 0)
			reqProcessedReq = -5;
		if (bytesSavedFound == 0)
			bytesSavedReq = -5;
		
		//change bytes in, bytes out, bytes saved to MB
		if (bytesInReq > 0)
			bytesInReq /= MB;
		if (bytesOutReq > 0)
			bytesOutReq /= MB;
		if (bytesSavedReq > 0)
			bytesSavedReq /= MB;

		// The order here sets which measure is which. ProcessedRequests comes before the
		// connection counts, unlike the order the rows are read in.
		ArrayList al = new ArrayList();
		al.add(new Double(sessTotalAct));
		al.add(new Double(sessTotalNew));
		al.add(new Double(reqTotalAct));
		al.add(new Double(reqTotalNew));
		al.add(new Double(reqProcessedReq));
		al.add(new Double(connsAcceptedReq));
		al.add(new Double(connsRefusedReq));
		al.add(new Double(bytesInReq));
		al.add(new Double(bytesOutReq));
		al.add(new Double(bytesSavedReq));
		addNewMeasure(al);
	}

	/** Runs the test once from the command line. */
	public static void main(String args[] ) {
		SysStatsTest test = new SysStatsTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}

}
