/*
 * Polls per-port network counters over SNMP and turns them into six output fields per port: five
 * rates derived from successive samples of cumulative byte and session counters, plus a session
 * limit reported as read. Each executeTest call fetches the port-name column and six value
 * columns, then walks them in matching row order. The previous sample for each port is kept in
 * parallel lists, keyed by the port's position in arrPortNames. A port's first sample only records
 * a baseline, so its rates appear from the second call on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DominoNetTest extends EgSnmpTest {
	
	public static final boolean verbose = false;
	
	/**
	 * These six index constants are positions within a port's output row, matching the
	 * numOutputFields count set in the constructor.
	 */
	private static int bytesRcvdRateIndex = 0;
	private static int bytesSentRateIndex = 1;
	private static int inboundSessionRateIndex = 2;
	private static int outboundSessionRateIndex = 3;
	private static int dropSessionRateIndex = 4;
	private static int concurrSessionLimitIndex = 5;

	private double bytesRcvdRate = -1;
	private double bytesSentRate = -1;
	private double inboundSessionRate = -1;
	private double outboundSessionRate = -1;
	private double dropSessionRate = -1;
	private long concurrSessionLimit = -1;
	private ArrayList arrByteRcvd = null;
	private ArrayList arrByteSent = null;
	private ArrayList arrInSess = null;
	private ArrayList arrOutSess = null;
	private ArrayList arrDropSess = null;
	
	
	/**
	 * These five lists and arrPortNames are parallel: element k of each prev list holds the last
	 * sample of the port stored at index k of arrPortNames. Entries are only appended, never
	 * removed, so the indexes stay aligned across calls.
	 */
	private ArrayList prevArrByteRcvd = new ArrayList();
	private ArrayList prevArrByteSent = new ArrayList();
	private ArrayList prevArrInSess = new ArrayList();
	private ArrayList prevArrOutSess = new ArrayList();
	private ArrayList prevArrDropSess = new ArrayList();
	private ArrayList arrPortNames = new ArrayList();
	private String portName = ""; 
	private long bytesRcvd = -1;
	private long bytesSent = -1;
	private long inboundSession = -1;
	private long outboundSession = -1;
    private long dropSession = -1;
	private int entry = 0;

	/**
	 * executeTest pairs row i of each value column with row i of portNameOid, so every column must
	 * come back in the same row order.
	 */
	private static String bytesRcvdOid = ".1.3" +
			".6.1.4.1.334.72.1.1.7.6.1.3";

	private static String bytesSentOid = ".1.3" +
			".6.1.4.1.334.72.1.1.7.6.1.4";

	private static String inboundSessionOid = ".1.3" +
			".6.1.4.1.334.72.1.1.7.6.1.5";

	private static String outboundSessionOid = ".1.3" +
			".6.1.4.1.334.72.1.1.7.6.1.6";

    private static String dropSessionOid = ".1.3.6" +
    		".1.4.1.334.72.1.1.7.6.1.11";

	private static String concurrSessionLimitOid = ".1.3.6.1" +
			".4.1.334.72.1.1.7.6.1.7";

	private static String portNameOid = ".1.3.6.1" +
			".4.1.334.72.1.1.7.6.1.2";

	public DominoNetTest(String[] args)
	{
		super(args);

		numOutputFields = 6;
	}

	public static void main(String[] args)
	{
		// Sample run that calls executeTest four times, 5 seconds apart, so the later runs have a
		// previous sample to compute rates from.
		String[] args2 = new String[6];
		int index=0;
		args2[index++] = "-host";
		args2[index++] = "192.168.10.40";
		args2[index++] = "-snmpPort";
		args2[index++] = "161";
		args2[index++] = "-snmpCommunity";
		args2[index++] = "public";
		DominoNetTest dominoNet = new DominoNetTest(args2);

		try
		{
			for(int i=0; i<4; i++)
			{
				dominoNet.executeTest();
				Thread.sleep(5000);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean executeTest()
	{
		initTest();
		
		// This test produces 6 fields for each port. Each field has a
		// sitename, which is combined with the port name but does not
		// change. It's cached so it only has to be computed once.
		String siteNameFull = siteName + siteAndInfoSeparator
				+ infoFieldSeparator;

		String displayName = "";
		String portname = "";
		

		// When the port names come back null or empty, no rows are added and only
		// updateAllResultSets runs.
		ArrayList portNames = getPortNames(portNameOid);
		
		// Each getMeasure returns null when its SNMP query fails. One failed column leaves all six
		// current-sample fields holding their earlier values (initially -1) for every port in this
		// run.
		long bytesRcvdValues[] = getMeasure(bytesRcvdOid);
		long bytesSentValues[] = getMeasure(bytesSentOid);
		long inboundSessionValues[] = getMeasure(inboundSessionOid);
		long outboundSessionValues[] = getMeasure(outboundSessionOid);
		long dropSessionValues[] = getMeasure(dropSessionOid);
		long concurrSessionLimitValues[] = getMeasure(concurrSessionLimitOid);

		if(portNames!=null && portNames.size()>0) {
			for(int i=0; i< portNames.size(); i++ ) {
				
				portname = (String)portNames.get(i);
				portname=portname.trim();
				displayName = siteNameFull + portname;
				
				if(bytesRcvdValues!=null && bytesSentValues!=null && inboundSessionValues!=null
							  && outboundSessionValues!=null && dropSessionValues!=null && concurrSessionLimitValues!=null) {
					bytesRcvd=bytesRcvdValues[i]; 
					bytesSent=bytesSentValues[i]; 
					inboundSession=inboundSessionValues[i];
					outboundSession=outboundSessionValues[i];
					dropSession=dropSessionValues[i];
					concurrSessionLimit=concurrSessionLimitValues[i];
				}
					
					// entry is the port's slot in the parallel lists, found by its trimmed name,
					// or -1 for a port not seen before.
					entry = arrPortNames.indexOf(portname);
					if(entry==-1) {
						// A new port's name and counters are appended at the same index in every
						// list. Rates need two samples, so all six fields, including the session
						// limit, report -1 this time.
						arrPortNames.add(portname);
						long longObj=bytesRcvd;
						prevArrByteRcvd.add(new Long(longObj));
						longObj=bytesSent;
						prevArrByteSent.add(new Long(longObj));
						longObj=inboundSession;
						prevArrInSess.add(new Long(longObj));
						longObj=outboundSession;
						prevArrOutSess.add(new Long(longObj));
						longObj=dropSession;
						prevArrDropSess.add(new Long(longObj));
						// If we got here for the first time, set all rate values to 
						// -1.
						
						addValueToResultSet(displayName,bytesRcvdRateIndex,-1);
						addValueToResultSet(displayName,bytesSentRateIndex,-1);
						addValueToResultSet(displayName,inboundSessionRateIndex,-1);
						addValueToResultSet(displayName,outboundSessionRateIndex,-1);
						addValueToResultSet(displayName,dropSessionRateIndex,-1);
						addValueToResultSet(displayName,concurrSessionLimitIndex,-1);
						
					} else {
					// We have previous values from which to base the rates.
					
						if(timeSinceLastTest<0) {
							// Set all rates to -1 if no interval time
							addValueToResultSet(displayName,bytesRcvdRateIndex,-1);
							addValueToResultSet(displayName,bytesSentRateIndex,-1);
							addValueToResultSet(displayName,inboundSessionRateIndex,-1);
							addValueToResultSet(displayName,outboundSessionRateIndex,-1);
							addValueToResultSet(displayName,dropSessionRateIndex,-1);
							addValueToResultSet(displayName,concurrSessionLimitIndex,-1);
						} else {
							
							// The previous values are replaced by the current sample, so each
							// rate is measured from the last sample.
							long Temp1 = ((Long)prevArrByteRcvd.get(entry)).longValue();
							// Each previous counter must be read before the set calls below
							// overwrite it with the current sample; otherwise every rate would
							// come out as zero.
							long Temp2 = ((Long)prevArrByteSent.get(entry)).longValue();
							long Temp3 = ((Long)prevArrInSess.get(entry)).longValue();
							long Temp4 = ((Long)prevArrOutSess.get(entry)).longValue();
							long Temp5 = ((Long)prevArrDropSess.get(entry)).longValue();
							prevArrByteRcvd.set(entry, new Long(bytesRcvd));
							prevArrByteSent.set(entry, new Long(bytesSent));
							prevArrInSess.set(entry, new Long(inboundSession));
							prevArrOutSess.set(entry, new Long(outboundSession));
							prevArrDropSess.set(entry, new Long(dropSession));

							// Rate is the counter change divided by timeSinceLastTest: 1000 before
							// and 4000 now, with an interval of 30, gives 100. A falling counter,
							// such as 4000 dropping to 1000, gives -100 and is reported as -1
							// instead.
							bytesRcvdRate = ((double)bytesRcvd - (double)Temp1)
												   / timeSinceLastTest;
							bytesRcvdRate = (bytesRcvdRate < 0) ? -1 : bytesRcvdRate;
					
							bytesSentRate = ((double)bytesSent - (double)Temp2)
							 					  / timeSinceLastTest;					  
							bytesSentRate = (bytesSentRate < 0) ? -1 : bytesSentRate;					  
					
							inboundSessionRate = ((double)inboundSession - (double)Temp3)
												   / timeSinceLastTest;
							inboundSessionRate = (inboundSessionRate < 0) ? -1 : inboundSessionRate;				   
					
							outboundSessionRate = ((double)outboundSession - (double)Temp4)
												   / timeSinceLastTest;
							outboundSessionRate = (outboundSessionRate < 0) ? -1 : outboundSessionRate;					   
					
							dropSessionRate = ((double)dropSession - (double)Temp5)
												   / timeSinceLastTest;
							dropSessionRate = (dropSessionRate < 0) ? -1 : dropSessionRate;				   

							addValueToResultSet(displayName,bytesRcvdRateIndex,bytesRcvdRate);
							addValueToResultSet(displayName,bytesSentRateIndex,bytesSentRate);
							addValueToResultSet(displayName,inboundSessionRateIndex,inboundSessionRate);
							addValueToResultSet(displayName,outboundSessionRateIndex,outboundSessionRate);
							addValueToResultSet(displayName,dropSessionRateIndex,dropSessionRate);
							// The session limit is not a counter, so its current reading is
							// reported directly.
							addValueToResultSet(displayName,concurrSessionLimitIndex,concurrSessionLimit);
							updateAllResultSets(true);
							
						}
						
					}
				}
		} else {
			updateAllResultSets(true);
		}
		return true;
	}

	/**
	 * Converts each value of the queried column to a long, and returns null when the SNMP query
	 * fails. A value that is not a decimal number makes Long.parseLong throw, and nothing here
	 * catches it.
	 */
	private long[] getMeasure(String oid) {
		long tempArr[] = null;
		long tmpValue = -1;

		if (runSnmpCmdForOid(oid))
		{
			tempArr = new long[rhs.length];
			for (int i = 0; i < lhs.length; i++) {
				tmpValue = Long.parseLong(rhs[i]);
				tempArr[i]=tmpValue;
			}
		}
		
		if(tempArr!=null) {
			return tempArr;
		} else {
			return null;
		}
	}
	
	/**
	 * Decodes hex digit pairs into one char per pair, so "4142" becomes "AB". If a pair fails to
	 * parse, or an odd length makes the final two-byte read run past the end, the caught exception
	 * returns the input unchanged.
	 */
	public String convert(String str) {
		byte[] bytes = str.getBytes();
		StringBuffer buf = new StringBuffer();
		int i = 0;
		int ascii = 0;
		while(i < bytes.length) {
			try {
				ascii = Integer.parseInt(new String(bytes,i,2),16);
				buf.append((char)ascii);
			} catch (Exception e) {
				return str;
			}
			i = i+2;
			
		}
		return buf.toString();
	}
	
	/**
	 * Each name is stripped of spaces, hex-decoded where possible and trimmed. The method returns
	 * an empty list when the SNMP query fails, and null as soon as any row value is null.
	 */
	private ArrayList getPortNames(String oid) {
		ArrayList arrValues = new ArrayList();
		if (runSnmpCmdForOid(oid))
		{
			for (int i = 0; i < lhs.length; i++) {
				if(rhs[i]!=null) {
					arrValues.add(convert(removeSpace(rhs[i])).trim());
				} else {
					return null;
				}
			}

		}

		return arrValues;
	}
	
	
	/**
	 * Joins the space-separated tokens, so "41 42 43" becomes "414243", ready for convert.
	 */
	private String removeSpace(String inputString) {
		StringTokenizer st = new StringTokenizer(inputString," ");
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreTokens()) {
			sb.append(st.nextToken());
		}
		return sb.toString();
		
	}

}
