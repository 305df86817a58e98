/*
 * Turns the compression counters for one reporting entity into per-cycle measures. Each call runs
 * collectMetrics, takes the list stored under reportingName in compressionHash, and subtracts the
 * previous cycle's counters, kept in the prev fields, from the current ones. Byte differences are
 * then converted to megabytes, and the seven ratio values are passed through getParseDoubleValue
 * and capped at 100. All 29 results go to addNewMeasure in input order. Because the baseline lives
 * in instance fields, each instance tracks one entity and its calls must run one after another.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds one previous value for each differenced counter, 22 in all, as instance state carried from
 * one call to the next.
 */
public class CtxNsCmpTest extends CtxNsTestBase{

	/**
	 * Last stored reading of each counter, or -1 before the first complete cycle; any negative
	 * previous value turns that counter's difference into -1. Ratio inputs have no field here
	 * because they are reported as read, not differenced.
	 */
	private double prevCompTotalRequests = -1; //negative value is set by default
	private double prevCompTotalRxbytes = -1; //negative value is set by default
	private double prevCompTotalTxbytes = -1; //negative value is set by default
	private double prevCompTotalRxpackets = -1; //negative value is set by default
	private double prevCompTotalTxpackets = -1; //negative value is set by default

	private double prevCompTcpTotalRxbytes = -1; //negative value is set by default
	private double prevCompTcpTotalTxbytes = -1; //negative value is set by default

	private double prevCompTcpTotalRxpacket = -1; //negative value is set by default
	private double prevCompTcpTotalTxpackets = -1; //negative value is set by default

	/**
	 * Quantum, push, EOI and timer counters are differenced like the others but are never
	 * converted to megabytes.
	 */
	private double prevCompTcpTotalQuantum = -1; //negative value is set by default
	private double prevCompTcpTotalPush = -1; //negative value is set by default
	private double prevCompTcpTotalEoi = -1; //negative value is set by default
	private double prevCompTcpTotalTimer = -1; //negative value is set by default

	private double prevDeCompTcpRxbytes = -1; //negative value is set by default
	private double prevDeCompTcpTxbytes = -1; //negative value is set by default

	private double prevDeCompTcpRxpackets = -1; //negative value is set by default
	private double prevDeCompTcpTxpackets = -1; //negative value is set by default
		
	/**
	 * Decompression error counters; their differences close the measure list, at indexes 24 to 28.
	 */
	private double prevDeCompTcpErrdata = -1; //negative value is set by default
	private double prevDeCompTcpErrLessdata = -1; //negative value is set by default
	private double prevDeCompTcpErrMoredata = -1; //negative value is set by default
	private double prevDeCompTcpErrMemory = -1; //negative value is set by default
	private double prevDeCompTcpErrUnknown = -1; //negative value is set by default
	

	/**
	 * Passes the arguments to the base class, then sets the measure count from the inherited
	 * measureCount and marks the test with isNewDynamicInfoTest.
	 */
	public CtxNsCmpTest( String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


	/**
	 * Reports nothing when the entity has no list or a short one, and in that case leaves every
	 * prev field as it was, so the next difference spans all cycles since the last complete one.
	 * Example: a count of 100, then a missing list, then 160 gives 60 on the third call.
	 */
	public void computeMeasures( Hashtable values ){
		try{
			super.collectMetrics();
			ArrayList cmpList = null;
			if( ( compressionHash != null ) && compressionHash.containsKey( reportingName ) ){
				cmpList = ( ArrayList ) compressionHash.get( reportingName );
			}

			// Indexes 0 to 28 are read below, so any list under 29 entries is skipped before a get
			// could throw.
			if( ( cmpList == null ) || ( cmpList.size() < 29 ) ){
				return;
			}

			// Fixed layout: indexes 5, 6, 7, 12, 13, 22 and 23 are Double ratios and all others
			// are Long counters. An entry of another type throws ClassCastException, which the
			// catch below turns into a skipped cycle with the prev fields untouched.
			Long compTotalRequestsL = ( Long ) cmpList.get( 0 );
			Long compTotalRxbytesL = ( Long ) cmpList.get( 1 );
			Long compTotalTxbytesL = ( Long ) cmpList.get( 2 );
			Long compTotalRxpacketsL = ( Long ) cmpList.get( 3 );
			Long compTotalTxpacketsL = ( Long ) cmpList.get( 4 );
			Double compTotalReqCompRatioD = ( Double ) cmpList.get( 5 );
			Double compTotalRxCompRatioD = ( Double ) cmpList.get( 6 );
			Double compTotalTxCompRatioD = ( Double ) cmpList.get( 7 );
			Long compTcpTotalRxbytesL = ( Long ) cmpList.get( 8 );
			Long compTcpTotalTxbytesL = ( Long ) cmpList.get( 9 );
			Long compTcpTotalRxpacketL = ( Long ) cmpList.get( 10 );
			Long compTcpTotalTxpacketsL = ( Long ) cmpList.get( 11 );
			Double compTcpRxCompRatioD = ( Double ) cmpList.get( 12 );
			Double compTcpTxCompRatioD = ( Double ) cmpList.get( 13 );
			Long compTcpTotalQuantumL = ( Long ) cmpList.get( 14 );
			Long compTcpTotalPushL = ( Long ) cmpList.get( 15 );
			Long compTcpTotalEoiL = ( Long ) cmpList.get( 16 );
			Long compTcpTotalTimerL = ( Long ) cmpList.get( 17 );
			Long deCompTcpRxbytesL = ( Long ) cmpList.get( 18 );
			Long deCompTcpTxbytesL = ( Long ) cmpList.get( 19 );
			Long deCompTcpRxpacketsL = ( Long ) cmpList.get( 20 );
			Long deCompTcpTxpacketsL = ( Long ) cmpList.get( 21 );
			Double deCompTcpRxRatioD = ( Double ) cmpList.get( 22 );
			Double deCompTcpTxRatioD = ( Double ) cmpList.get( 23 );
			Long deCompTcpErrdataL = ( Long ) cmpList.get( 24 );
			Long deCompTcpErrLessdataL = ( Long ) cmpList.get( 25 );
			Long deCompTcpErrMoredataL = ( Long ) cmpList.get( 26 );
			Long deCompTcpErrMemoryL = ( Long ) cmpList.get( 27 );
			Long deCompTcpErrUnknownL = ( Long ) cmpList.get( 28 );

			// A null value becomes -5; a counter at -5 makes its difference -1, and once stored,
			// the next run's difference -1 too.
			double currCompTotalRequests = ( compTotalRequestsL != null ) ? compTotalRequestsL.doubleValue() : -5;
			double currCompTotalRxbytes = ( compTotalRxbytesL != null ) ? compTotalRxbytesL.doubleValue() : -5;
			double currCompTotalTxbytes = ( compTotalTxbytesL != null ) ? compTotalTxbytesL.doubleValue() : -5;
			double currCompTotalRxpackets = ( compTotalRxpacketsL != null ) ? compTotalRxpacketsL.doubleValue() : -5;
			double currCompTotalTxpackets = ( compTotalTxpacketsL != null ) ? compTotalTxpacketsL.doubleValue() : -5;
			// Null ratios also become -5, but they are not differenced; the -5 goes straight to
			// getParseDoubleValue below.
			double currCompTotalReqCompRatio = ( compTotalReqCompRatioD != null ) ? compTotalReqCompRatioD.doubleValue() : -5;
			double currCompTotalRxCompRatio = ( compTotalRxCompRatioD != null ) ? compTotalRxCompRatioD.doubleValue() : -5;
			double currCompTotalTxCompRatio = ( compTotalTxCompRatioD != null ) ? compTotalTxCompRatioD.doubleValue() : -5;
			double currCompTcpTotalRxbytes = ( compTcpTotalRxbytesL != null ) ? compTcpTotalRxbytesL.doubleValue() : -5;
			double currCompTcpTotalTxbytes = ( compTcpTotalTxbytesL != null ) ? compTcpTotalTxbytesL.doubleValue() : -5;
			double currCompTcpTotalRxpacket = ( compTcpTotalRxpacketL != null ) ? compTcpTotalRxpacketL.doubleValue() : -5;
			double currCompTcpTotalTxpackets = ( compTcpTotalTxpacketsL != null ) ? compTcpTotalTxpacketsL.doubleValue() : -5;
			double currCompTcpRxCompRatio = ( compTcpRxCompRatioD != null ) ? compTcpRxCompRatioD.doubleValue() : -5;
			double currCompTcpTxCompRatio = ( compTcpTxCompRatioD != null ) ? compTcpTxCompRatioD.doubleValue() : -5;
			double currCompTcpTotalQuantum = ( compTcpTotalQuantumL != null ) ? compTcpTotalQuantumL.doubleValue() : -5;
			double currCompTcpTotalPush = ( compTcpTotalPushL != null ) ? compTcpTotalPushL.doubleValue() : -5;
			double currCompTcpTotalEoi = ( compTcpTotalEoiL != null ) ? compTcpTotalEoiL.doubleValue() : -5;
			double currCompTcpTotalTimer = ( compTcpTotalTimerL != null ) ? compTcpTotalTimerL.doubleValue() : -5;
			double currDeCompTcpRxbytes = ( deCompTcpRxbytesL != null ) ? deCompTcpRxbytesL.doubleValue() : -5;
			double currDeCompTcpTxbytes = ( deCompTcpTxbytesL != null ) ? deCompTcpTxbytesL.doubleValue() : -5;
			double currDeCompTcpRxpackets = ( deCompTcpRxpacketsL != null ) ? deCompTcpRxpacketsL.doubleValue() : -5;
			double currDeCompTcpTxpackets = ( deCompTcpTxpacketsL != null ) ? deCompTcpTxpacketsL.doubleValue() : -5;
			double currDeCompTcpRxRatio = ( deCompTcpRxRatioD != null ) ? deCompTcpRxRatioD.doubleValue() : -5;
			double currDeCompTcpTxRatio = ( deCompTcpTxRatioD != null ) ? deCompTcpTxRatioD.doubleValue() : -5;

			double currDeCompTcpErrdata = ( deCompTcpErrdataL != null ) ? deCompTcpErrdataL.doubleValue() : -5;
			double currDeCompTcpErrLessdata = ( deCompTcpErrLessdataL != null ) ? deCompTcpErrLessdataL.doubleValue() : -5;
			double currDeCompTcpErrMoredata = ( deCompTcpErrMoredataL != null ) ? deCompTcpErrMoredataL.doubleValue() : -5;
			double currDeCompTcpErrMemory = ( deCompTcpErrMemoryL != null ) ? deCompTcpErrMemoryL.doubleValue() : -5;
			double currDeCompTcpErrUnknown = ( deCompTcpErrUnknownL != null ) ? deCompTcpErrUnknownL.doubleValue() : -5;

			// -1 when timeSinceLastTest is negative or the current or previous value is negative.
			// Example: previous 1000 requests, current 1250 gives 250.
			double compTotalRequestsDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTotalRequests < 0 ) || ( currCompTotalRequests < 0 ) ) ? -1 : currCompTotalRequests - prevCompTotalRequests;
			double compTotalRxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTotalRxbytes < 0 ) || ( currCompTotalRxbytes < 0 ) ) ? -1 : currCompTotalRxbytes - prevCompTotalRxbytes;
			double compTotalTxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTotalTxbytes < 0 ) || ( currCompTotalTxbytes < 0 ) ) ? -1 : currCompTotalTxbytes - prevCompTotalTxbytes;
			double compTotalRxpacketsDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTotalRxpackets < 0 ) || ( currCompTotalRxpackets < 0 ) ) ? -1 : currCompTotalRxpackets - prevCompTotalRxpackets;
			double compTotalTxpacketsDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTotalTxpackets < 0 ) || ( currCompTotalTxpackets < 0 ) ) ? -1 : currCompTotalTxpackets - prevCompTotalTxpackets;
			double compTcpTotalRxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalRxbytes < 0 ) || ( currCompTcpTotalRxbytes < 0 ) ) ? -1 : currCompTcpTotalRxbytes - prevCompTcpTotalRxbytes;
			double compTcpTotalTxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalTxbytes < 0 ) || ( currCompTcpTotalTxbytes < 0 ) ) ? -1 : currCompTcpTotalTxbytes - prevCompTcpTotalTxbytes;
			double compTcpTotalRxpacketDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalRxpacket < 0 ) || ( currCompTcpTotalRxpacket < 0 ) ) ? -1 : currCompTcpTotalRxpacket - prevCompTcpTotalRxpacket;
			double compTcpTotalTxpacketsDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalTxpackets < 0 ) || ( currCompTcpTotalTxpackets < 0 ) ) ? -1 : currCompTcpTotalTxpackets - prevCompTcpTotalTxpackets;
			double compTcpTotalQuantumDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalQuantum < 0 ) || ( currCompTcpTotalQuantum < 0 ) ) ? -1 : currCompTcpTotalQuantum - prevCompTcpTotalQuantum;
			double compTcpTotalPushDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalPush < 0 ) || ( currCompTcpTotalPush < 0 ) ) ? -1 : currCompTcpTotalPush - prevCompTcpTotalPush;
			double compTcpTotalEoiDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalEoi < 0 ) || ( currCompTcpTotalEoi < 0 ) ) ? -1 : currCompTcpTotalEoi - prevCompTcpTotalEoi;
			double compTcpTotalTimerDiff = ( ( timeSinceLastTest < 0 ) || ( prevCompTcpTotalTimer < 0 ) || ( currCompTcpTotalTimer < 0 ) ) ? -1 : currCompTcpTotalTimer - prevCompTcpTotalTimer;
			// The decl differences pair the current decompression values with the prevDeComp
			// fields of the same name. timeSinceLastTest is only tested for its sign here and is
			// never used to divide.
			double declTcpTotalRxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpRxbytes < 0 ) || ( currDeCompTcpRxbytes < 0 ) ) ? -1 : currDeCompTcpRxbytes - prevDeCompTcpRxbytes;
			double declTcpTotalTxbytesDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpTxbytes < 0 ) || ( currDeCompTcpTxbytes < 0 ) ) ? -1 : currDeCompTcpTxbytes - prevDeCompTcpTxbytes;
			double declTcpTotalRxpacketsDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpRxpackets < 0 ) || ( currDeCompTcpRxpackets < 0 ) ) ? -1 : currDeCompTcpRxpackets - prevDeCompTcpRxpackets;
			double declTcpTotalTxpacketsDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpTxpackets < 0 ) || ( currDeCompTcpTxpackets < 0 ) ) ? -1 : currDeCompTcpTxpackets - prevDeCompTcpTxpackets;
			double declTcpTotalErrdataDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpErrdata < 0 ) || ( currDeCompTcpErrdata < 0 ) ) ? -1 : currDeCompTcpErrdata - prevDeCompTcpErrdata;
			double declTcpTotalErrLessDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpErrLessdata < 0 ) || ( currDeCompTcpErrLessdata < 0 ) ) ? -1 : currDeCompTcpErrLessdata - prevDeCompTcpErrLessdata;
			double declTcpTotalErrMoreDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpErrMoredata < 0 ) || ( currDeCompTcpErrMoredata < 0 ) ) ? -1 : currDeCompTcpErrMoredata - prevDeCompTcpErrMoredata;
			double declTcpTotalErrMemDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpErrMemory < 0 ) || ( currDeCompTcpErrMemory < 0 ) ) ? -1 : currDeCompTcpErrMemory - prevDeCompTcpErrMemory;
			double declTcpTotalErrUnDiff = ( ( timeSinceLastTest < 0 ) || ( prevDeCompTcpErrUnknown < 0 ) || ( currDeCompTcpErrUnknown < 0 ) ) ? -1 : currDeCompTcpErrUnknown - prevDeCompTcpErrUnknown;

			//save current values as previous for the next cycle
			prevCompTotalRequests = currCompTotalRequests;
			// Saved values stay raw byte and packet counts; the megabyte conversion below changes
			// only the difference variables, so the next subtraction still works in bytes.
			prevCompTotalRxbytes = currCompTotalRxbytes;
			prevCompTotalTxbytes = currCompTotalTxbytes;
			prevCompTotalRxpackets = currCompTotalRxpackets;
			prevCompTotalTxpackets = currCompTotalTxpackets;

			prevCompTcpTotalRxbytes = currCompTcpTotalRxbytes;
			prevCompTcpTotalTxbytes = currCompTcpTotalTxbytes;

			prevCompTcpTotalRxpacket = currCompTcpTotalRxpacket;
			prevCompTcpTotalTxpackets = currCompTcpTotalTxpackets;
			
			prevCompTcpTotalQuantum = currCompTcpTotalQuantum;
			prevCompTcpTotalPush  = currCompTcpTotalPush;
			prevCompTcpTotalEoi  = currCompTcpTotalEoi;
			prevCompTcpTotalTimer  = currCompTcpTotalTimer;
			prevDeCompTcpRxbytes = currDeCompTcpRxbytes;
			prevDeCompTcpTxbytes = currDeCompTcpTxbytes;
			
			prevDeCompTcpRxpackets = currDeCompTcpRxpackets;
			prevDeCompTcpTxpackets = currDeCompTcpTxpackets;
			
			prevDeCompTcpErrdata = currDeCompTcpErrdata;
			prevDeCompTcpErrLessdata = currDeCompTcpErrLessdata;
			prevDeCompTcpErrMoredata = currDeCompTcpErrMoredata;
			prevDeCompTcpErrMemory = currDeCompTcpErrMemory;
			prevDeCompTcpErrUnknown = currDeCompTcpErrUnknown;

			//calculate value in MB
			if( compTotalRxbytesDiff > 0 ){
				// Only a positive difference is divided by 1048576, so the -1 marker and a zero
				// stay unchanged. Example: 5242880 bytes gives 5.0 MB and 524288 bytes gives 0.5.
				compTotalRxbytesDiff = compTotalRxbytesDiff / 1048576.0;
			}

			if( compTotalTxbytesDiff > 0 ){
				compTotalTxbytesDiff = compTotalTxbytesDiff / 1048576.0;
			}

			if( compTcpTotalRxbytesDiff > 0 ){
				compTcpTotalRxbytesDiff = compTcpTotalRxbytesDiff / 1048576.0;
			}

			if( compTcpTotalTxbytesDiff > 0 ){
				compTcpTotalTxbytesDiff = compTcpTotalTxbytesDiff / 1048576.0;
			}

			//if any value of declTcpTotalRxbytesDiff or declTcpTotalTxbytesDiff is greater than 0 then convert it to MB
			if( declTcpTotalRxbytesDiff > 0 ){
				declTcpTotalRxbytesDiff = declTcpTotalRxbytesDiff / 1048576.0;
			}

			if( declTcpTotalTxbytesDiff > 0 ){
				declTcpTotalTxbytesDiff = declTcpTotalTxbytesDiff / 1048576.0;
			}

			// Each ratio is passed through getParseDoubleValue with 2 and then capped: 100 or more
			// becomes exactly 100, so 123.4 is reported as 100, while anything below 100 passes
			// unchanged.
			double totalReqRatio = getParseDoubleValue( currCompTotalReqCompRatio, 2 );
			totalReqRatio = ( totalReqRatio >= 100 ) ? 100 : totalReqRatio;
			double totalRxRatio = getParseDoubleValue( currCompTotalRxCompRatio, 2 );
			totalRxRatio = ( totalRxRatio >= 100 ) ? 100 : totalRxRatio;
			double totalTxRatio = getParseDoubleValue( currCompTotalTxCompRatio, 2 );
			totalTxRatio = ( totalTxRatio >= 100 ) ? 100 : totalTxRatio;
			double tcpRxRatio = getParseDoubleValue( currCompTcpRxCompRatio, 2 );
			tcpRxRatio = ( tcpRxRatio >= 100 ) ? 100 : tcpRxRatio;
			double tcpTxRatio = getParseDoubleValue( currCompTcpTxCompRatio, 2 );
			tcpTxRatio = ( tcpTxRatio >= 100 ) ? 100 : tcpTxRatio;
			double declTcpRxRatio = getParseDoubleValue( currDeCompTcpRxRatio, 2 );
			declTcpRxRatio = ( declTcpRxRatio >= 100 ) ? 100 : declTcpRxRatio;
			double declTcpTxRatio = getParseDoubleValue( currDeCompTcpTxRatio, 2 );
			declTcpTxRatio = ( declTcpTxRatio >= 100 ) ? 100 : declTcpTxRatio;
			
			// Entries follow the input layout one for one, 29 in all, with each ratio back at its
			// input index. Reordering or dropping one would shift every later measure.
			ArrayList currCompList = new ArrayList();
			currCompList.add( new Double( compTotalRequestsDiff ) );
			currCompList.add( new Double( compTotalRxbytesDiff ) );
			currCompList.add( new Double( compTotalTxbytesDiff ) );
			currCompList.add( new Double( compTotalRxpacketsDiff ) );
			currCompList.add( new Double( compTotalTxpacketsDiff ) );
			currCompList.add( new Double( totalReqRatio ) );
			currCompList.add( new Double( totalRxRatio ) );
			currCompList.add( new Double( totalTxRatio ) );
			currCompList.add( new Double( compTcpTotalRxbytesDiff ) );
			currCompList.add( new Double( compTcpTotalTxbytesDiff ) );
			currCompList.add( new Double( compTcpTotalRxpacketDiff ) );
			currCompList.add( new Double( compTcpTotalTxpacketsDiff ) );
			currCompList.add( new Double( tcpRxRatio ) );
			currCompList.add( new Double( tcpTxRatio ) );
			currCompList.add( new Double( compTcpTotalQuantumDiff ) );
			currCompList.add( new Double( compTcpTotalPushDiff ) );
			currCompList.add( new Double( compTcpTotalEoiDiff ) );
			currCompList.add( new Double( compTcpTotalTimerDiff ) );
			currCompList.add( new Double( declTcpTotalRxbytesDiff ) );
			currCompList.add( new Double( declTcpTotalTxbytesDiff ) );
			currCompList.add( new Double( declTcpTotalRxpacketsDiff ) );
			currCompList.add( new Double( declTcpTotalTxpacketsDiff ) );
			currCompList.add( new Double( declTcpRxRatio ) );
			currCompList.add( new Double( declTcpTxRatio ) );
			currCompList.add( new Double( declTcpTotalErrdataDiff ) );
			currCompList.add( new Double( declTcpTotalErrLessDiff ) );
			currCompList.add( new Double( declTcpTotalErrMoreDiff ) );
			currCompList.add( new Double( declTcpTotalErrMemDiff ) );
			currCompList.add( new Double( declTcpTotalErrUnDiff ) );
			
			// Sends the whole list as one measure set for the entity, unlike the per-name
			// addNewMeasure calls used for cache and compression policies.
			addNewMeasure( currCompList );
		}catch( Exception excp ){
			// Any exception ends the cycle without measures. If one is raised after the prev
			// fields are saved, the baseline has already moved forward, so that cycle's change
			// does not reappear in the next call's differences.
			System.out.println( "[CtxNsCmpTest] Exception occured while calling the computeMeasures method " + excp );
			String stackTrace = EgInstallInfo.getStackTraceAsString( excp );
			logToErrorFile( "ERROR", "CtxNsCmpTest", stackTrace );
			excp.printStackTrace();
		}
	}//End of the function

}//End of the Class
