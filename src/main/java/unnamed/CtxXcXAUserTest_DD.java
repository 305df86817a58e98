/*
 * Turns per-user data held by a CtxXcXAUserTest into drilldown rows, adds each row with addLine
 * and then sends them all with uploadResults. No_of_sessions_dd parses the user's
 * semicolon-separated process lines and adds to each the published desktop, application name,
 * browser details, session metrics and input delay. When not every desktop process is to be shown
 * and the user has more lines than the maximum, rows are held back and only those picked by
 * getDDPids are added, in CPU order. Connection_strength_dd builds one row from cqiHash, turning
 * quality codes into labels with getConnectionStatus. Rows from both methods have the same 29
 * columns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAUserTest_DD extends EgTest_DD {

	/**
	 * Set to the object passed to the most recent drilldown call; its tables are only read here,
	 * and missing ones are replaced by local empty tables rather than stored back.
	 */
	private CtxXcXAUserTest testObj = null;
	/**
	 * Holds the result of the last uploadResults call that returned; a call that throws leaves the
	 * earlier value in place.
	 */
	boolean uploadStatus = false;

	public CtxXcXAUserTest_DD( String fieldSep ) {
		super( fieldSep );
	}

	/**
	 * Builds the per-process drilldown rows for one user and uploads them. info must hold at
	 * least one character, because its first character is dropped to form the user key. No rows
	 * are added or uploaded when the user has no entry in userDD.
	 */
	public void No_of_sessions_dd( String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj ) {
		// The cast throws ClassCastException if obj is any other EgTest, before any row is built.
		testObj = ( CtxXcXAUserTest ) obj;
		String exObj = "";
		String exId = "";
		
		// The first character of info is dropped, so "Xjdoe" looks up the userDD key "jdoe".
		String userName = info.substring( 1, info.length() );

		// get details on the presented apps
		Hashtable pdHash = testObj.pdHash;

		// userDD maps the user key to that user's raw process lines; a missing or empty list ends
		// the call before anything is uploaded.
		ArrayList currList = ( ArrayList ) testObj.userDD.get( userName );
		if ( currList == null || currList.size() == 0 ) {
			return;
		}

		int cnt = currList.size();

		Hashtable browserHash = testObj.browserHash;

		// Missing tables become empty ones so that the lookups below give null and fall back to
		// "-" defaults instead of throwing.
		if ( browserHash == null ) {
			browserHash = new Hashtable();
		}

		Hashtable apppidMap = testObj.apppidMap;
		if ( apppidMap == null ) {
			apppidMap = new Hashtable();
		}

		// For desktop os processes...
		ArrayList desktopOSProcessesList = testObj.desktopOSProcessesList;
		int desktopOSCount = testObj.desktopOSCount;
		int desktopOSMaxCount = testObj.desktopOSMaxCount;
		boolean isShowAllDesktopProcesses = testObj.isShowAllDesktopProcesses;

		// Used only in limited mode: displayLines keeps per-pid values for ranking and
		// ddPidLineMap the finished row; a repeated pid keeps only its last line.
		Hashtable displayLines = new Hashtable();
		Hashtable ddPidLineMap = new Hashtable();

		Hashtable pidSessionNameMap = testObj.pidSessionNameMap;
		Hashtable sessionNameDetailsMap = testObj.sessionNameDetailsMap;

		if ( pidSessionNameMap == null ) {
			pidSessionNameMap = new Hashtable();
		}

		if ( sessionNameDetailsMap == null ) {
			sessionNameDetailsMap = new Hashtable();
		}

		Hashtable userProcessInputDelayHash = testObj.userProcessInputDelayHash;

		if( userProcessInputDelayHash == null ) {
			userProcessInputDelayHash = new Hashtable();
		}

		String processName = null;
		String pidStr = null;
		ArrayList runningAppsList = null;
		String runningApps = null;
		String validValue = null;
		String appName = null;
		String browserNames = null;
		String browserTitles = null;
		String browserUrls = null;
		String sessionName = null;
		String incomingBandwidth = "";
		String outgoingBandwidth = "";
		String latency = "";

		for ( int i = 0; i < cnt; i++ ) {
			String line = ( String ) currList.get( i );

			if ( line == null || line.length() == 0 ) {
				continue;
			}
			// StringTokenizer merges adjacent semicolons, so an empty field shifts every later
			// field and can drop the count below 11, which skips the line; fields past the
			// eleventh are ignored.
			StringTokenizer st = new StringTokenizer( line, ";" );
			int st_size = st.countTokens();

			if ( st_size < 11 ) {
				continue;
			}

			// Field order is pid, process name, CPU, I/O, page, critical I/O, handles, user name,
			// session, second user name, priority.
			pidStr = st.nextToken().trim();
			processName = st.nextToken().trim();
			String cpuValStr = st.nextToken().trim();
			String ioValStr = st.nextToken().trim();
			String pageVal = st.nextToken().trim();
			String critIoVal = st.nextToken().trim();
			String handlesVal = st.nextToken().trim();
			String usrNameStr = st.nextToken().trim();
			String sessionStr = st.nextToken().trim();
			String usernameStr1 = st.nextToken().trim();
			String priority = st.nextToken().trim();

			double cpuVal = 0;

			// The CPU value is scaled by processor count and capped at 100, e.g. "30" on 4
			// processors gives 120, stored as 100; unparseable text gives 0. Only the graph column
			// uses this value; the row and the ranking keep the raw text.
			try {
				cpuVal = Double.parseDouble( cpuValStr );
				cpuVal = cpuVal * testObj.numberOfProcessors;
				if ( cpuVal >= 100 ) {
					cpuVal = 100;
				}
			} catch (Exception e) {
				cpuVal = 0;
			}

			double displayGraphCpuVal = cpuVal;

			runningApps = getPublishedDesktopForPid( pdHash, pidStr );
			validValue = EgTest.getValidValue( runningApps, 256 );
			appName = ( String ) apppidMap.get( pidStr );

			// A pid with no mapped application, or a blank one, shows "-".
			if ( appName == null || appName.trim().length() == 0 ) {
				appName = "-";
			}

			browserNames = "-";
			browserTitles = "-";
			browserUrls = "-";

			// browserHash maps a pid to a list of [name, title] lists; entries with fewer than two
			// elements are skipped.
			runningAppsList = ( ArrayList ) browserHash.get( pidStr );

			int appsCnt;
			String url;

			if ( runningAppsList != null && runningAppsList.size() > 0 ) {
				appsCnt = runningAppsList.size();
				for ( int k = 0; k < appsCnt; k++ ) {
					// contains Browser name And Title.
					ArrayList currRunningAppList = ( ArrayList ) runningAppsList.get( k );

					if ( currRunningAppList == null || currRunningAppList.size() < 2 ) {
						continue;
					}

					String bName = "";
					String bTitle = "";
					String bUrl = "";

					bName = ( String ) currRunningAppList.get( 0 );
					bTitle = ( String ) currRunningAppList.get( 1 );

					if ( bName.equalsIgnoreCase( "IEFrame" ) ) {
						bUrl = "IEFrame";
					} else if ( bName.equals( "-" ) ) {
						bUrl = "-";
					} else {
						int index = bTitle.indexOf( "://" );
						if ( index > -1 ) {
							String str1 = bTitle.substring( 0, index );
							String str2 = bTitle.substring( index + 3 );
							int slashIndex = str2.indexOf( "/" );
							if ( slashIndex > 0 ) {
								str2 = str2.substring( 0, slashIndex );
								url = str1 + "://" + str2;
								bUrl = url;
							}
						}
					}

					// Several browser entries are joined with "#~#" in each of the three columns,
					// e.g. names "a#~#b".
					if ( k == 0 ) {
						browserNames = bName;
						browserTitles = bTitle;
						browserUrls = bUrl;
					} else {
						url = "#~#";
						browserNames = browserNames + url + bName;
						browserTitles = browserTitles + url + bTitle;
						browserUrls = browserUrls + url + bUrl;
					}
				}
			}

			ArrayList sessionDetailsList = null;
			Double d = null;
			sessionName = ( String ) pidSessionNameMap.get( pidStr );

			// "-5" is the input delay when no session details are found; details need at least 9
			// elements, and positions 0, 5, 6 and 8 hold input delay, incoming bandwidth, outgoing
			// bandwidth and latency.
			String inputDelay = "-5";
			incomingBandwidth = "";
			outgoingBandwidth = "";
			latency = "";
			if ( sessionName != null && sessionName.trim().length() > 0 ) {
				sessionDetailsList = ( ArrayList ) sessionNameDetailsMap.get( sessionName );
				if ( sessionDetailsList != null && sessionDetailsList.size() >= 9 ) {
					inputDelay = ( String ) sessionDetailsList.get( 0 );
					incomingBandwidth = ( String ) sessionDetailsList.get( 5 );
					outgoingBandwidth = ( String ) sessionDetailsList.get( 6 );
					latency = ( String ) sessionDetailsList.get( 8 );
				}
			}

			// Blank text columns fall back to "-", while input delay falls back to "-5".
			if ( sessionName == null || sessionName.trim().length() == 0 ) {
				sessionName = "-";
			}

			if ( inputDelay == null || inputDelay.trim().length() == 0 ) {
				inputDelay = "-5";
			}

			if ( incomingBandwidth == null || incomingBandwidth.trim().length() == 0 ) {
				incomingBandwidth = "-";
			}

			if ( outgoingBandwidth == null || outgoingBandwidth.trim().length() == 0 ) {
				outgoingBandwidth = "-";
			}

			if ( latency == null || latency.trim().length() == 0 ) {
				latency = "-";
			}
		
			// processTitle keeps the raw process name because getDDPids matches it against
			// desktopOSProcessesList; processName may be replaced by a description that is looked
			// up with the lowercased name.
			String processTitle = processName;
			if ( EgMainAgent.isShowProcessDesc ) {
				String processDesc = ( String ) EgMainAgent.processNameDescHash.get( processName.toLowerCase() );
				if ( processDesc != null && processDesc.trim().length() > 0 ) {
					processName = processDesc;
				}
			}
			
			// The numeric input delay is -5 unless the Windows 2019 flag is set; then it is the
			// pid's value from userProcessInputDelayHash, or 0 if the pid has none.
			double inputDelayVal = -5;

			if( testObj.isWindows2019 ) {
				d = ( Double ) userProcessInputDelayHash.get( pidStr );
				if( d != null ) {
					inputDelayVal = d.doubleValue();
				} else {
					inputDelayVal = 0;
				}
			}
			
			// Columns 18 to 23 are placeholders here and carry connection values in
			// Connection_strength_dd rows; outgoing bandwidth comes before incoming, and the
			// scaled CPU sits after the browser URLs.
			String value = pidStr + fieldSep + usernameStr1 + fieldSep + processName + fieldSep + cpuValStr + fieldSep + ioValStr + fieldSep + pageVal + fieldSep + critIoVal + fieldSep + handlesVal + fieldSep +
					usrNameStr + fieldSep + sessionStr + fieldSep + validValue + fieldSep + appName + fieldSep + browserNames + fieldSep + browserTitles + fieldSep + browserUrls + fieldSep + displayGraphCpuVal + fieldSep +
					priority + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
					sessionName + fieldSep + inputDelay + fieldSep + outgoingBandwidth + fieldSep + incomingBandwidth + fieldSep + latency + fieldSep + inputDelayVal;
			
			// cnt counts every line, including ones skipped above, so the limited mode is chosen
			// from the raw list size, e.g. 12 lines with a maximum of 10 buffer every row.
			if ( !isShowAllDesktopProcesses && cnt > desktopOSMaxCount ) {
				ArrayList al = new ArrayList();
				al.add( processTitle );
				al.add( cpuValStr );
				al.add( ioValStr );
				al.add( pageVal );
				al.add( critIoVal );
				displayLines.put( pidStr, al );
				ddPidLineMap.put( pidStr, value );
			} else {
				addLine( value );
			}
		}

		// Buffered rows are added in the order getDDPids returns; a returned pid without a row is
		// skipped, and a null result adds nothing.
		if ( !isShowAllDesktopProcesses && cnt > desktopOSMaxCount ) {
			String pidsArr[] = getDDPids( displayLines, desktopOSProcessesList, desktopOSCount );
			if( pidsArr != null ) {
				String s = null;
				for( String pid : pidsArr ) {
					s = ( String ) ddPidLineMap.get( pid );
					if ( s == null || s.trim().length() == 0 ) {
						continue;
					}
					addLine( s );
				}
			}
		}
		
		// If the upload throws, the error is logged and the rows built so far are not resent here.
		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}//method ends

	/**
	 * Builds one connection-strength row for the user keyed by info without its first character;
	 * returns without adding or uploading when cqiHash is empty, the key is blank or the entry has
	 * fewer than 6 elements.
	 */
	public void Connection_strength_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		testObj = ( CtxXcXAUserTest ) obj;
		String usrInfo = null;
		Hashtable cqiHash = testObj.cqiHash;
		if( cqiHash == null || cqiHash.size() == 0 ) {
			return;
		}

		// An empty info throws here, because substring(1, 0) has an end below its start.
		usrInfo = info.substring( 1, info.length() );

		if( usrInfo == null || usrInfo.trim().length() == 0 ) {
			return;
		}

		ArrayList al = ( ArrayList ) cqiHash.get( usrInfo );

		if( al == null || al.size() < 6 ) {
			return;
		}

		// Positions 0 to 2 hold the overall, upstream and downstream values and 3 to 5 their
		// quality codes; a null value becomes -5, and an element that is not a Double makes the
		// cast throw.
		Double overallDouble = ( Double ) al.get( 0 );
		Double upstreamDouble = ( Double ) al.get( 1 );
		Double dwnStreamCntDouble = ( Double ) al.get( 2 );
		Double overallQual = ( Double ) al.get( 3 );
		Double upstreamQual = ( Double ) al.get( 4 );
		Double dwnStreamQual = ( Double ) al.get( 5 );	

		double overall = -5;
		double upstream = -5;
		double dwnStream = -5;

		if( overallDouble != null ) {
			overall = overallDouble.doubleValue();
		}

		if( upstreamDouble != null ) {
			upstream = upstreamDouble.doubleValue();
		}

		if( dwnStreamCntDouble != null ) {
			dwnStream = dwnStreamCntDouble.doubleValue();
		}

		String overAllQualStr = getConnectionStatus( overallQual );
		String upStreamQualStr = getConnectionStatus( upstreamQual );
		String dwnStreamQualStr = getConnectionStatus( dwnStreamQual );

		String value = "-5" + fieldSep + "-5" + fieldSep + "-" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + 
				"-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + 
				"-" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + overall + fieldSep + upstream + fieldSep + dwnStream + fieldSep + overAllQualStr + fieldSep + upStreamQualStr + fieldSep + 
				dwnStreamQualStr + fieldSep + "-" + fieldSep + "-5" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-5";

		addLine( value );

		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}

	}//method ends

	/**
	 * Maps the code 1 to "Strong", 2 to "Weak", 3 to "Poor"; 4, null and any other value, e.g.
	 * 2.5, give "None".
	 */
	private String getConnectionStatus( Double connQual ) {
		String connectionStr = "None";
		if ( connQual == null )
			return connectionStr;

		try {
			double quality = connQual.doubleValue(); 
			if ( quality == 1 ) {
				connectionStr = "Strong";
			} else if ( quality == 2 ) {
				connectionStr = "Weak";
			} else if ( quality == 3 ) {
				connectionStr = "Poor";
			} else if ( quality == 4 ) {
				connectionStr = "None";
			}
		} catch (Exception e) {
		}
		return connectionStr;
	}
	
 /**
  * Splits pids by whether their title (element 0) is in desktopOSProcessesList, keeps the top
  * count matched pids by CPU, I/O and element 3, adds every unmatched pid and returns them all
  * sorted by CPU, highest first. Entries with fewer than 5 elements are never returned; a null
  * table returns null.
  */
 public String[] getDDPids( Hashtable ddPidsHash, ArrayList desktopOSProcessesList, int count ) {
    	
    	if(ddPidsHash == null){
    		return null;
    	}
    	
    	if(desktopOSProcessesList == null ){
    		desktopOSProcessesList = new ArrayList();
    	}
    	
    	String actPids[] = null;
    	double actCpuVals[] = null;
    	
    	String topIOPids[] = null;
    	double topIOVals[] = null;
    	
    	String topMemPids[] = null;
    	double topMemVals[] = null;
    	
    	ArrayList aprList = new ArrayList();
    	ArrayList nonAPRList = new ArrayList();

    	String pid = null;
    	String pAndExePair = null;
    	ArrayList dispList = null;
    	Enumeration enu = ddPidsHash.keys();
    	
    	while ( enu.hasMoreElements() ) {
    		pid = ( String ) enu.nextElement();
    		dispList = ( ArrayList ) ddPidsHash.get( pid );
    		if ( dispList == null || dispList.size() < 5 ) {
    			continue;
    		}
    		pAndExePair = ( String ) dispList.get( 0 );
    		if ( desktopOSProcessesList.contains( pAndExePair ) ) {
    			aprList.add( pid ); // Custom Applications
    		} else {
    			nonAPRList.add( pid ); // Windows Processes
    		}
    	}

    	// For Topmost Custom Applications...;
    	int aprSize = aprList.size();
    	actPids = new String[ aprSize ];
    	actCpuVals = new double[ aprSize ];
    	double cpuVal = 0;

    	topIOPids = new String[ aprSize ];
    	topIOVals = new double[ aprSize ];
    	double ioVal = 0;

    	topMemPids = new String[ aprSize ];
    	topMemVals = new double[ aprSize ];
    	double memVal = 0;

    	for( int i = 0; i < aprSize; i++ ) {
    		pid = (String) aprList.get(i);
    		ArrayList al = ( ArrayList ) ddPidsHash.get( pid );

    		pAndExePair  =  ( String ) al.get( 0 );
    		String cpuStr = ( String ) al.get( 1 );
    		String ioStr =  ( String ) al.get( 2 );
    		String memStr = ( String ) al.get( 3 );

    		cpuVal = parseDoubleValue( cpuStr );
    		actPids[ i ] = pid;
    		actCpuVals[ i ] = cpuVal;

    		ioVal = parseDoubleValue( ioStr );
    		topIOPids[ i ] = pid;
    		topIOVals[ i ] = ioVal;

    		memVal = parseDoubleValue( memStr );
    		topMemPids[ i ] = pid;
    		topMemVals[ i ] = memVal;
    	}

    	int aprCnt = actPids.length;

    	// For each i, every earlier j swaps with it when i is larger, which works like insertion
    	// and leaves the arrays in descending order, e.g. [1,2,3] becomes [2,1,3] and then
    	// [3,2,1]; the same loop sorts the I/O and element-3 arrays below.
    	for( int i = 0; i < aprCnt; i++ ) {
    		for( int j = 0; j < i; j++ ) {
    			if ( actCpuVals[ i ] > actCpuVals[ j ] ) {
    				double temp = actCpuVals[ i ];
    				actCpuVals[ i ] = actCpuVals[ j ];
    				actCpuVals[ j ] = temp;

    				String pidname = actPids[ i ];
    				actPids[ i ] = actPids[ j ];
    				actPids[ j ] = pidname;
    			}
    		}
    	}

    	aprCnt = topIOPids.length;

    	for( int i = 0; i < aprCnt; i++ ) {
    		for( int j = 0; j < i; j++ ) {
    			if ( topIOVals[ i ] > topIOVals[ j ] ) {
    				double temp = topIOVals[ i ];
    				topIOVals[ i ] = topIOVals[ j ];
    				topIOVals[ j ] = temp;

    				String pidname = topIOPids[ i ];
    				topIOPids[ i ] = topIOPids[ j ];
    				topIOPids[ j ] = pidname;
    			}
    		}
    	}

    	aprCnt = topMemPids.length;

    	for( int i = 0; i < aprCnt; i++ ) {
    		for( int j = 0; j < i; j++ ) {
    			if ( topMemVals[ i ] > topMemVals[ j ] ) {
    				double temp = topMemVals[ i ];
    				topMemVals[ i ] = topMemVals[ j ];
    				topMemVals[ j ] = temp;

    				String pidname = topMemPids[ i ];
    				topMemPids[ i ] = topMemPids[ j ];
    				topMemPids[ j ] = pidname;
    			}
    		}
    	}

    	ArrayList tempList = new ArrayList();
    	int tempCnt = 0;

    	// The number of ranks taken is capped at the matched count; a count of 0 or less selects
    	// no matched pids.
    	if ( actPids.length < count ) {
    		tempCnt = actPids.length;
    	} else {
    		tempCnt = count;
    	}

    	String tempPids = null;

    	// Rank k of each list is taken in turn without duplicates, e.g. with count 1, CPU top A,
    	// I/O top C and element-3 top A give A and C.
    	for( int k = 0; k < tempCnt; k++ ) {
    		tempPids = actPids[ k ];
    		if ( !tempList.contains( tempPids ) ) {
    			tempList.add( tempPids );
    		}
    		if ( k < topIOPids.length ) {
    			tempPids = topIOPids[ k ];
    			if ( !tempList.contains( tempPids ) ) {
    				tempList.add( tempPids );
    			}
    		}
    		if ( k < topMemPids.length ) {
    			tempPids = topMemPids[ k ];
    			if ( !tempList.contains( tempPids ) ) {
    				tempList.add( tempPids );
    			}
    		}
    	}

    	ArrayList finalList = new ArrayList();
    	if ( tempList.size() > 0 ) {
    		finalList.addAll( tempList );
    	}

    	// Custom Applications + Windows Processes...
    	if ( nonAPRList.size() > 0 ) {
    		finalList.addAll( nonAPRList );
    	}

    	// Arranging by CPU...
    	int lCount = finalList.size();
    	String tempPid = null;
    	ArrayList temp1List = null;

    	String[] pPids = new String[ lCount ];
    	double[] domCPUs = new double[ lCount ];

    	String domNameStr = null;
    	for( int m = 0; m < lCount; m++ ) {
    		tempPid = ( String ) finalList.get( m );
    		temp1List = ( ArrayList ) ddPidsHash.get( tempPid );
    		domNameStr = ( String ) temp1List.get(0);

    		cpuVal = parseDoubleValue( (String ) temp1List.get(1) );

    		pPids[ m ] = tempPid;
    		domCPUs[ m ] = cpuVal;
    	}

    	// Since the final list is sorted by CPU again, the pick order above decides only which
    	// pids appear, not where they appear.
    	for( int i = 0; i < lCount; i++ ) {
    		for( int j = 0; j < i; j++ ) {
    			if ( domCPUs[ i ] > domCPUs[ j ] ) {
    				double temp = domCPUs[ i ];
    				domCPUs[ i ] = domCPUs[ j ];
    				domCPUs[ j ] = temp;

    				tempPid = pPids[ i ];
    				pPids[ i ] = pPids[ j ];
    				pPids[ j ] = tempPid;
    			}
    		}
    	}

    	return pPids;
    }


/**
 * Blank, null or unparseable text gives 0, e.g. "12.5" gives 12.5 and "n/a" gives 0.
 */
public double parseDoubleValue( String s ){
	double val = 0;
	if( s == null || s.trim().length() == 0 ){
		return val;
	}
	
	try{
		val = Double.parseDouble( s );
	}catch( Exception e ){
		val = 0;
	}
	return val;
}//method ends


/**
 * Returns the published desktop stored for pid, or "-" when the table is null or empty or has no
 * entry for pid.
 */
public String getPublishedDesktopForPid( Hashtable pdHash, String pid ) {
    if ( pdHash == null ) {
        return "-";
    }

    if ( pdHash.size() == 0 ) {
        return "-";
    }
    if ( pdHash.containsKey( pid ) ) {
        return ( String ) pdHash.get( pid );
    }
    return "-";

}//method ends


}//class ends
