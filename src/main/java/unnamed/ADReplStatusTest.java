/*
 * Reports per-partner replication health of a domain controller from two repadmin commands, run
 * locally or on the remote host through XCmdGeneric. computeMeasures resolves the computer name
 * and runs /replsummary for the measures and /showrepl /csv for drill-down rows. It then splits
 * the summary into source and destination sections. setMeasures turns each summary row into four
 * values under a descriptor such as "Source DC:<name>", using getSeconds for the latency.
 * setValidDDOutput rebuilds ddHash from the CSV rows, grouped under "Destination DC:<name>" keys,
 * which ADReplStatusTest_DD reads by descriptor.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Monitors the replication traffic of this domain controller with its source and destination DCs,
* including replication failures.
*/

public class ADReplStatusTest extends GenericTest {

	/**
	 * Maps "Destination DC:<name>" to a list of rows, each row a list of CSV fields. A run that
	 * returns before the commands run keeps the previous map.
	 */
	public Hashtable ddHash = new Hashtable();

	private long minsToSecs = 60;

	/**
	 * 60 × 60 = 3600 seconds per hour, so daysToSecs is 24 × 3600 = 86400.
	 */
	private long hrsToSecs = minsToSecs*minsToSecs;

	private long daysToSecs = 24*hrsToSecs;

	private String computerName = "";
	
	private boolean isFirstTime = true;

	/**
	 * Counts agentless runs modulo maxCheckCount (runs 1, 4, 7 and so on query the remote name).
	 */
	private int checkCount = 0;
	
	private int maxCheckCount = 3;

	public ADReplStatusTest(String[] targetInfo) {
		super(targetInfo);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	* Cleanup not used objects and garbage 
	*/
	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	/**
	* computes the Measures for the current interval and adds the value to Arraylist 
	*/
	public void computeMeasures(Hashtable  hash) {
			
		try {
			ArrayList validOutput = null;
			String command = null;
			String ddCommand = null;
			ArrayList output = null;
			ArrayList ddOutput = null;
			if(!meAgentless) {
				if(isFirstTime) {
	
				   computerName = System.getenv( "COMPUTERNAME" );
				   if(computerName != null && computerName.trim().length() > 0) {
						computerName = computerName.trim();
				   }
				   
				   isFirstTime = false;
				}
				 
				// A null or empty COMPUTERNAME from the first run makes every later run return
				// here without touching ddHash.
				if(computerName == null || computerName.length() == 0) return;

				// Forms the command to be executed.
				command = "repadmin /replsummary "+ computerName+" /bysrc /bydest /sort:delta";
				ddCommand = "repadmin /showrepl "+ computerName+" /csv";

				// passes cmd to  EgUtilites class.
				EgUtilities egUtil = EgUtilities.createInstance();
				output = egUtil.getExecOutputLines(command);
				ddOutput = egUtil.getExecOutputLines(ddCommand);
			}else {
				checkNbt();
				if( nbtName == null || nbtName.length() == 0 ) {
					System.out.println( "[ADReplStatusTest] Failed to get NbtName for : "+targetHost );
					stopTest();
					return;
				}

				XCmdGeneric xcmd = new XCmdGeneric(nbtName);
				
				// The remote computer name is refreshed every maxCheckCount runs.
				if(checkCount == 0) {

					String cmd = "echo %computername%";

					ArrayList tmpOutput = xcmd.executeRemoteCommand(cmd);

					if(tmpOutput != null && tmpOutput.size() > 0) {
						ArrayList tmpRes0 = (ArrayList)tmpOutput.get(0);
						if(tmpRes0 != null && tmpRes0.size() > 0) {
							int size2 = tmpRes0.size();
							for(int m =0;m < size2; m++) {
								String tmpHost = (String)(tmpRes0.get(m));
								if(tmpHost != null && tmpHost.trim().length() != 0) {
									tmpHost = tmpHost.trim();
									// No NetBIOS-name match is made here. Any non-empty line
									// lacking "ok" and "egdone" overwrites computerName, and the
									// last such line wins.
									if(tmpHost.toLowerCase().indexOf("ok") <= -1 && tmpHost.toLowerCase().indexOf("egdone") <= -1) {
										 computerName = tmpHost;
									}
								}
							}
						}
					}
				}
				checkCount++;
				if(checkCount >= maxCheckCount) {
					checkCount = 0;
				}

				if( computerName == null || computerName.length() == 0 ) return;

				command = "repadmin /replsummary "+ computerName+" /bysrc /bydest /sort:delta";
				ddCommand = "repadmin /showrepl "+computerName+" /csv";

				output = xcmd.executeRemoteCommand(command);
				ddOutput = xcmd.executeRemoteCommand(ddCommand);
			}
				
			// Gets the valid output for the command.( other than error messages )
			validOutput = getValidOutput(output);
			// Parses the DD output.
			setValidDDOutput(ddOutput);

			// setValidDDOutput has already run, so drill-down rows are refreshed even when the
			// summary yields no rows.
			if( validOutput == null || validOutput.size() == 0 ) return;
			
			// Lines before the "Destination" header go to srcList, minus the "Source" header, and
			// every line after it goes to destList. The "Destination" header itself is dropped.
			// With no such header, all rows count as source rows.
			boolean bShouldAdd = true;
			ArrayList srcList = new ArrayList();
			ArrayList destList = new ArrayList();
					
			// Seperate Source DC and destination DC.
			int size = validOutput.size();
			for(int i =0;i < size; i++) {
				String line = (String)(validOutput.get(i));
				if(line.startsWith("Destination")) {
					bShouldAdd = false;
				} else if(bShouldAdd) {
					if(line.startsWith("Source")) continue;
					srcList.add(line);
				} else {
					destList.add(line);
				}
			}
		
			// Source DC Status.
			int size1 = srcList.size();
			for( int j =0; j < size1; j++ ) {
				setMeasures((String)(srcList.get(j)), "Source DC");
			}
				
			// Destination DC Status.
			int size2 = destList.size();
			for( int j =0; j < size2; j++ ) {
				setMeasures((String)(destList.get(j)), "Destination DC");
			}
				
		}catch(Exception e) {
			System.out.println("[ADReplStatusTest] Exception occured while calling the computeMeasures method : "+e);
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
			e.printStackTrace();
		}
	}

	/**
	* Parses the given line to forms the measures.
	*/
	private void setMeasures(String ddLine, String prefix) {
		ArrayList ansList = new ArrayList();
		StringTokenizer stk = new StringTokenizer(ddLine);
		// Rows with fewer than six whitespace tokens add no measure. The first token names the row
		// and the second is the latency string. The third, fifth and sixth feed the failed,
		// percent and naming-context values.
		if(stk.countTokens() >= 6) {
			
			String namingContext = stk.nextToken().trim();
			String largestDelta = stk.nextToken().trim();
			String fails = stk.nextToken().trim();
			String total = stk.nextToken().trim();
			String percenterror = stk.nextToken().trim();
			String nameingContContr = stk.nextToken().trim();

			// Each value is -5 when its token is empty or not parseable.
			double failedTraffic = parseDoubleValue(fails);
			double percentErr = parseDoubleValue(percenterror);
			double nameNContr = parseDoubleValue(nameingContContr);
			double largestLatency = getSeconds(largestDelta);

			ArrayList aLisData = new ArrayList();
			String ddName = prefix+":"+namingContext;

			// Replication Failures
			aLisData.add(new java.lang.Double(percentErr)); 
			
			// Failed Replications
			aLisData.add(new java.lang.Double(failedTraffic)); 
			
			// Naming Context Contributed
			aLisData.add(new java.lang.Double(nameNContr)); 
			
			// Largest Latency
			aLisData.add(new java.lang.Double(largestLatency)); 

			// Values go in the order percent, failed, naming context, then latency in seconds.
			addNewMeasure(ddName, aLisData);
		}
	}

	/**
	* Converts the given time string into equivalent seconds value.
	*/
	private long getSeconds(String timeStr) {
		long parsedDays = 0;
		long parsedHrs = 0;
		long parsedMins = 0;
		long parsedSecs = 0;
	   
		String days = "";
		String hrs = "";
		String mins = "";
		String secs = "";
		// Splits on ":" and keeps each part up to its unit letter. "1d:02h:03m:04s" gives 86400 +
		// 7200 + 180 + 4 = 93784. "2d.05h:10m:20s" gives 172800 + 18000 + 600 + 20 = 191420.
		// "10m:20s" gives 620, "45s" gives 45 and ">60d" gives 5184000.
		StringTokenizer stk = new StringTokenizer(timeStr, ":");
		int size = stk.countTokens();

		// Form the days, hours, minutes and seconds using delimitor ":"
		if(size >= 4) {
			days = stk.nextToken().trim();
			hrs = stk.nextToken().trim();
			mins = stk.nextToken().trim();
			secs = stk.nextToken().trim();

			// A part without its unit letter makes indexOf return -1 and substring throw. The
			// exception leaves setMeasures and ends that run's row loop in computeMeasures' catch.
			days = days.substring(0, days.indexOf("d") );			
			hrs = hrs.substring(0, hrs.indexOf("h") );
			mins = mins.substring(0, mins.indexOf( "m") );
			secs = secs.substring(0, secs.indexOf("s") );
		} else if(size >= 3) {
			 hrs = stk.nextToken().trim();
			 // The first token may carry the days as "<n>d.<n>h".
			 if( hrs.indexOf("d.") > 0) {
				StringTokenizer stk1 = new StringTokenizer(hrs, ".");
				if(stk1.countTokens() == 2) {
					String dStr = stk1.nextToken().trim();
					hrs = stk1.nextToken().trim();
					days = dStr.substring(0, dStr.indexOf( "d" ));
				}
			 }
			 mins = stk.nextToken().trim();
			 secs = stk.nextToken().trim();

			 hrs = hrs.substring(0, hrs.indexOf( "h") );
			 mins = mins.substring(0, mins.indexOf("m"));
			 secs = secs.substring(0, secs.indexOf("s"));
		} else if(size >= 2) {
			mins = stk.nextToken().trim();
			secs = stk.nextToken().trim();
			mins = mins.substring(0, mins.indexOf("m"));
			secs = secs.substring(0, secs.indexOf("s"));
		} else if(size >= 1) {
			 secs = stk.nextToken().trim();
			 if(secs.startsWith(">")) {
				days = secs.substring( secs.indexOf(">") + 1, secs.indexOf("d") );
			 } else {
				 secs = secs.substring(0, secs.indexOf("s"));
			 }
		}

		// Parts left empty count as 0, so units absent from the string add nothing.
		parsedDays = parseLongValue( days );
		parsedHrs = parseLongValue( hrs );
		parsedMins = parseLongValue( mins );
		parsedSecs = parseLongValue( secs );
		
		long totalSecs = (parsedDays*daysToSecs) + (parsedHrs*hrsToSecs) + (parsedMins*minsToSecs) + parsedSecs;
		
		return totalSecs;
	}

	/**
	* Returns only the valid values.
	*/
	private ArrayList getValidOutput(ArrayList output) {

		ArrayList tmpValidOutput = new ArrayList();

		if(output != null && output.size() >= 2) {
			ArrayList tmpOutput  = (ArrayList)(output.get(0));
			if(tmpOutput != null && tmpOutput.size() != 0) {
				int size = tmpOutput.size();
				for(int i=0;i < size; i++) {
					String line = (String)(tmpOutput.get(i));
					if(line != null) {
						line = line.trim();
						// Keeps the two section headers and any line with "/" after its first
						// character, which is how data rows are recognised. The two banner lines
						// are excluded explicitly.
						if(line.length() != 0 && (!(line.startsWith("Replication Summary Start Time:") ))&& !(line.startsWith("Beginning data collection for replication summary")) && ( line.startsWith("Source") || line.startsWith("Destination") || line.indexOf("/") > 0)) {
							tmpValidOutput.add(line);
						}
					}
				}
				return tmpValidOutput;
			}
			return tmpValidOutput;
		}
		return tmpValidOutput;
	}

	/**
	* Parses and form the lines to be used for Domain Drill Down Datas.
	*/
	private void setValidDDOutput(ArrayList output) {
		// Starts empty on each call. A null, one-element or empty result leaves it empty.
		ddHash = new Hashtable();

		if(output != null && output.size() >= 2) {
			ArrayList tmpOutput  = (ArrayList)(output.get(0));

			if(tmpOutput != null && tmpOutput.size() != 0) {
				int size = tmpOutput.size();

				for(int i=0;i < size; i++) {
					String line = (String)(tmpOutput.get(i));

					if(line != null) {
						line = line.trim();
						if(line.length() != 0 && (!(line.startsWith("showrepl_COLUMNS,") ))) {

							// StringTokenizer returns no empty tokens, so consecutive commas give
							// no field and later positions shift left.
							StringTokenizer stk = new StringTokenizer(line, ",");
							ArrayList aList = new ArrayList();
							boolean isOrigTime = true;
							while(stk.hasMoreTokens()) {
								String nextToken = stk.nextToken();
								// A field quoted at both ends is kept with its quotes.
								if(nextToken.startsWith("\"") && nextToken.endsWith("\"") ) {
									aList.add(nextToken);
									continue;
								}
								// The first quoted value containing commas is joined back together.
								if(nextToken.startsWith("\"") && isOrigTime) {
									// Appends tokens until one ends in a quote. If none does, the
									// joined text is never added. After one join isOrigTime is
									// false, so later split quoted values are added piece by
									// piece.
									while(stk.hasMoreTokens()) {
										String tmpOrigTime = stk.nextToken();
										if(tmpOrigTime.endsWith("\"")) {
											aList.add(nextToken + ","+tmpOrigTime);
											isOrigTime = false;
											break;
										}
										nextToken = nextToken + ","+tmpOrigTime;
									}
									continue;
								}
								aList.add(nextToken);
							}
							
							// Rows with at least 11 fields are grouped by field 2 under the
							// "Destination DC:" prefix, the same form setMeasures uses for
							// destination descriptors. Shorter rows are dropped.
							if(aList.size() >= 11) {
								String srcDC = (String)(aList.get(2));
								String key = "Destination DC:"+srcDC;
								
								if(ddHash.containsKey(key)) {
									ArrayList tmp = (ArrayList)(ddHash.get(key));
									tmp.add(aList);
									ddHash.put(key, tmp);
								} else {
									ArrayList tmp = new ArrayList();
									tmp.add(aList);
									ddHash.put(key, tmp);
								}
							}
						}
					}
				}
				return;
			}
			return;
		}
	}

	/**
	* Forms the double value from the string.
	*/
	private double parseDoubleValue(String doubleStr) {
		// Gives -5 for an empty string or when getDoubleValue throws.
		double tmpVal = -5;
		doubleStr = doubleStr.trim();
		if(doubleStr == null || doubleStr.length() == 0) {
			return tmpVal;
		}
		try {
			tmpVal = EgLangInfo.getDoubleValue(doubleStr);
		}catch(Exception ex) {
		}
		return tmpVal;
	}

	/**
	* Forms the long value from the string.
	*/
	private long parseLongValue(String longStr) {
		// Gives 0 for an empty or non-numeric string, which getSeconds relies on for absent units.
		long tmpVal = 0;
		longStr = longStr.trim();
		if(longStr == null || longStr.length() == 0) {
			return tmpVal;
		}
		try {
			tmpVal = Long.parseLong( longStr );
		}catch(Exception ex) {
		}
		return tmpVal;
	}
}
