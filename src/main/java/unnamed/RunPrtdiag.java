/*
 * Runs the `prtdiag -v` diagnostic command and turns one section of its output into a list of
 * "name#value" strings for a requested component type. When `uname -i` reports a platform name,
 * the command is run from that platform's directory instead. runPrtdiag refreshes the output lines
 * kept in the shared output field once the refresh interval has passed, then calls getValues,
 * which reads that field. getValues works in two passes. First it finds the section's start marker
 * and keeps the rows after its last dashed separator, noting a status or value column from the
 * header row. Then it parses each kept row by component-specific rules, usually scoring good
 * states 100 and others 0.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RunPrtdiag extends GenericTest {

    /**
     * Time in milliseconds of the last refresh attempt; starting at 0 makes the first runPrtdiag
     * call always run the command.
     */
    private long lastUpdateTime = 0;
    /**
     * Compared against a difference of System.currentTimeMillis values, so it is a period in
     * milliseconds; the constructor replaces the initial value with 30.
     */
    private long maxUpdatePeriod = 30000;
    /**
     * Default command; the constructor swaps in a platform-specific path when one can be built.
     */
    private String str_cmd = "prtdiag -v";
    /**
     * Runs the shell commands and returns their output lines.
     */
    protected EgUtilities egutil = null;

    // Output lines of the last prtdiag run
    private ArrayList output = new ArrayList();

    /**
     * Picks the prtdiag path from the platform name and sets the refresh period; no prtdiag run
     * happens until runPrtdiag is called.
     */
    public RunPrtdiag( String[] args ) {
        super(args);
        egutil = EgUtilities.createInstance();

        // Use the platform specific prtdiag when the platform name is known
        ArrayList toks = egutil.getExecOutputLines("uname -i");
        // getExecOutputLines returns a list whose element 0 is the list of output lines; fewer
        // than two elements is treated as a failed run, so the default command stays.
        if(toks!=null && toks.size()>=2){
            ArrayList outputs = (ArrayList)toks.get(0);
            if(outputs!=null && outputs.size()>0){
                // Only the first output line is used as the platform directory name.
                String mainBoardType = (String)outputs.get(0);
                str_cmd = "/usr/platform/" + mainBoardType + "/sbin/prtdiag -v";
            }
        }

	// From here on the cached output is reused only for calls within 30 milliseconds of the last
	// refresh attempt.
	maxUpdatePeriod = 30;
    }

    public static void main(String args[]) {
		// Runs one LED query and prints the formatted result list.
		RunPrtdiag ks = new RunPrtdiag(args);
		ArrayList lst = ks.runPrtdiag("led");
		System.out.println("LED "+lst);
	}

    /*
     * Run prtdiag for the given component type
     */
    public synchronized ArrayList runPrtdiag(String componentType) {
        // The cached output is refreshed at most once per period and shared by all component
        // types, so several component queries in quick succession parse the same run.
        ArrayList res = null;

	// We are running the prtdiag command only after maxUpdatePeriod and using the output
	// to get the values for all the components.
	// Instead of running the prtdiag command for every component.

	long curTime = System.currentTimeMillis();
	long interval = curTime - lastUpdateTime;
	if ( interval >= maxUpdatePeriod ) {
		// The timestamp is set before the command runs, so a failed run also starts a new period;
		// calls within that period then parse whatever output is already cached.
		lastUpdateTime = curTime;

		try {
            ArrayList toks = egutil.getExecOutputLines(str_cmd);
            if(toks==null){
                // A null result gives a null return without touching the cached output.
                errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
                setErrorMessage(errorMsg);

                return null;
            }

            if(toks.size()<2){
                errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
                setErrorMessage(errorMsg);
                return null;

            }

            // Element 0 holds the output lines; they replace the previous run's lines and are read
            // by getValues.
            this.output = (ArrayList)toks.get(0);

		} catch( Exception e ) {
			e.printStackTrace();
			// Any exception clears the cache, so getValues prints a notice and returns null until
			// a later refresh succeeds.
			output = null;
		}

	}

        res = getValues(componentType);

        return res;
    }

    /**
     * Parses the lines of the last prtdiag run for one component type and returns formatted
     * entries, or null when no output is cached. componentType must be one of the ten strings
     * tested below, matched case-sensitively. Voltage, current and LED rows become "a:b#c", with
     * "^d" added when a fourth token exists. System faults yield a single Double count. Every
     * other type yields "name#score" strings.
     */
    public ArrayList getValues(String componentType) {
	if( output == null ) {
		System.out.println("OUTPUT IS NULL!");
		return null;
	}

        boolean isCpu       = false;
        boolean isMemory    = false;
        boolean isDisk   = false;
        boolean isTemperature   = false;
        boolean isFan   = false;
        boolean isPowerSupply   = false;
	boolean isSystemFaults = false;
        boolean isVoltage 	= false;
        boolean isCurrent 	= false;
	boolean isLED		= false;

        int numLines = output.size();
        boolean foundStart = false;
        String expr = null;
        boolean startAlso = false;
        // Any line containing "==" after the start marker ends the section.
        String segmentEnd = "==";

        // Alternative marker which also starts the section
        String endsWith = null;
        // Never assigned another value, so its start branch below does not run.
        String startWith = null;

	// Headers of the prtdiag sections; reaching one of them ends the current section
	ArrayList header = new ArrayList();
	header.add("System Temperatures");
	header.add("Device Temperature Status");
	header.add("Power Supplies");
	header.add("Fan Status");
	header.add("Fans");
	header.add("Led State");
	header.add("Disk Status");
	header.add("Front Status");
	header.add("Voltage sensors:");
	header.add("Temperature sensors:");
	header.add("Keyswitch");
	header.add("Fru Operational Status");
	header.add("Virtual CPUs");
	header.add("Physical Memory");
	header.add("IO Devices");
	header.add("Fan sensors");
	header.add("Temperature sensors");
	header.add("Current sensors");
	header.add("Voltage sensors");
	header.add("Voltage indicators");
	header.add("LEDs");
	header.add("Led State");
	header.add("System LED Status");
	header.add("FRU Status");
	header.add("FW Version");

        // Temperature and fan offsets are one-based token positions, and cpuStatIdx is also
        // counted from one; memStatIdx and psStatIdx are zero-based; -1 means no header with that
        // column was seen.
        int temperatureOffset = -1;
        int fanOffset = -1;
        int cpuStatIdx = -1;
        int memStatIdx = -1;

        StringTokenizer tmp = null;
        String tmpStr = null;

	if ( componentType.equals("cpu") ) {
		expr = "== CPU";
		isCpu = true;
	} else if ( componentType.equals("memory") ) {
		expr = "== Memory";
		isMemory = true;
	} else if ( componentType.equals("temperature") ) {
		// With startAlso set, the marker must begin the line rather than just appear in it; this
		// cuts false starts such as "Fan" inside other lines.
		expr = "System Temperatures";
		endsWith = "Temperature sensors:";
		startAlso = true;
		isTemperature = true;
	} else if ( componentType.equals("fan") ) {
		expr = "Fan";
		isFan = true;
		startAlso = true;
	} else if ( componentType.equals("powersupply") ) {
		expr = "Power Supplies:";
		endsWith = "Fru Operational Status:";
		isPowerSupply = true;
	} else if ( componentType.equals("disk") ) {
		expr = "Disk ";
		endsWith = "Fru Operational Status:";
		isDisk = true;
	} else if ( componentType.equals("system faults") ) {
		expr  = "Detected System Faults";
		startAlso = true;
		isSystemFaults = true;
	} else if ( componentType.equals("voltage") ) {
		expr  = "Voltage sensors";
		startAlso = true;
		isVoltage = true;
	} else if ( componentType.equals("current") ) {
		expr  = "Current sensors";
		startAlso = true;
		isCurrent = true;
	} else if ( componentType.equals("led") ) {
		expr  = "LEDs";
		endsWith = "Led State";
		startAlso = true;
		isLED = true;
	}

	// Collects the data rows of the section; it is replaced on each dashed separator, so only rows
	// after the last separator survive.
	ArrayList readLines = new ArrayList();
	boolean foundHyphen = false;
	boolean isPowerRead = false;
	boolean isDiskRead = false;
	int psStatIdx = -1;
	// First pass: before the start marker each line is tested against expr, then endsWith, and the
	// first one that matches decides. Once started, rows are collected until the section ends.
	for(int i = 0; i < numLines; ++i) {

		String oLine = (String)output.get(i);
		if (oLine == null)
			continue;	
		// Trimming lets startsWith checks work on indented prtdiag lines.
		oLine = oLine.trim();

		// Check if already read first line or not
		if ( foundStart  == true ) {

			// In case found the end of segment break the loop
			if ( oLine.indexOf(segmentEnd) >= 0 ){
				break;
			} else {
				boolean isNextStarted = false;

				// Check if the next section has started
				for ( int j = 0; j < header.size(); ++j ) {
					if ( oLine.startsWith((String)header.get(j)) ) {
						isNextStarted = true;
						break;
					}
				}

				// In case reached the next set then break the loop
				if ( isNextStarted ) {
					break;
				}

				// A separator line is never kept itself; it only flags that the collected rows so
				// far, such as header rows, should be discarded.
				if ( oLine.indexOf("--") >= 0  ) {
					foundHyphen = true;
					continue;
				}

				if ( oLine.length() > 0 ) {
					if ( foundHyphen == true ) {

						// The header row above the separator has already been scanned for its
						// column index before this reset, so the index outlives the rows it came
						// from.
						readLines = new ArrayList();

						foundHyphen = false;
					}

					// Locate the status or value column from the header line
					if ( isPowerSupply == true ) {
						// Only used when the section started on expr rather than the Fru
						// Operational Status marker. For header "Supply Rating Temp Status" it
						// gives 3.
						if ( !isPowerRead && psStatIdx < 0 && oLine.startsWith("Supply") ) {
							tmp = new StringTokenizer(oLine);
							int idx = -1;

							while ( tmp.hasMoreTokens() ) {
								idx ++;
								tmpStr = tmp.nextToken();

								if ( tmpStr.equalsIgnoreCase("status") ) {
									psStatIdx = idx;
									break;
								}
							}
						}
					} else if ( isTemperature == true ) {

						// Header "Location Sensor Temperature" gives 3. The header must start with
						// Location or Device, so the offset is at least 2.
						if (temperatureOffset < 0) {
							if (oLine.startsWith("Location") || oLine.startsWith("Device") ){
								tmp = new StringTokenizer(oLine);
								int offset = 1;
	
								while ( tmp.hasMoreTokens() ) {
									tmpStr = tmp.nextToken();
	
									if (tmpStr.equalsIgnoreCase("temperature")) {
										temperatureOffset = offset;
										break;
									} else
										offset ++;
								}
							}
						}
					} else if ( isFan  == true ) {

						if ( fanOffset < 0 ) {
							// Header "Location Sensor Status" gives 3. The first token is
							// Location, so the offset is at least 2.
							if ( oLine.startsWith("Location") && ( oLine.endsWith("Speed") || oLine.endsWith("Status"))) {
								tmp = new StringTokenizer(oLine);
								int offset = 1;

								while ( tmp.hasMoreTokens() ) {
									tmpStr = tmp.nextToken();

									if ( tmpStr.equalsIgnoreCase("status") ) {
										fanOffset = offset;
										break;
									} else {
										offset ++;
									}
								}
							}
						}
					} else if( isCpu == true ) {
						if ( cpuStatIdx < 0 && oLine.startsWith("CPU") && oLine.toLowerCase().indexOf("status") >= 0 ){
							tmp = new StringTokenizer(oLine);
							int offset = 1;
	
							while ( tmp.hasMoreTokens() ) {
								tmpStr = tmp.nextToken();
	
								if ( tmpStr.equalsIgnoreCase("status") ) {
									// The one-based header position is the zero-based index in
									// a data row, whose frequency takes two tokens ("1062 MHz"):
									// for "CPU Freq Size Implementation Mask Status" it is 6.
									cpuStatIdx = offset;
									break;
								} else
									offset ++;
							}
						}
					} else if ( isMemory == true ) {
	
						if (memStatIdx < 0 ) {
							// The first line containing "status" is used. For "Bank FRU Name
							// Status" the index is 3, then 2 after the "fru name" decrement.
							if ( oLine.toLowerCase().indexOf("status") >= 0 ) {
								tmp = new StringTokenizer(oLine);
								int idx = 0;
								while ( tmp.hasMoreTokens() ) {
									tmpStr = tmp.nextToken();
	
									if ( tmpStr.equalsIgnoreCase("status") ) {
										memStatIdx = idx;
										if ( oLine.toLowerCase().indexOf("fru name") >= 0 ) 
											memStatIdx --;
										break;
									} else
										idx ++;
								}
							}
						}
					}

					// Header rows are kept here too. Separator resets or the minimum-token checks
					// of the second pass may drop them.
					readLines.add(oLine);
				}
	
				continue;

			}

		} else if ( oLine.indexOf(expr) >= 0 ) {

			if ( startAlso ) {
				// A line that contains expr without starting with it is skipped and not tested
				// against endsWith.
				if ( oLine.startsWith(expr) == true ) {	
					foundStart = true;
				} 
			} else {
				foundStart = true;
			}

			continue;
		} else if ( endsWith != null && oLine.indexOf(endsWith) >= 0 ) {
			// The flags record which marker opened the section; that choice selects the parsing
			// branch for power supply and disk rows later.
			if ( !startAlso || oLine.startsWith(endsWith) ) {
				if ( isPowerSupply ) {
					isPowerRead = true;
				} else if ( isDisk ) {
					isDiskRead = true;
				}
				foundStart = true;
			}

			continue;
		} else if ( startWith != null && oLine.indexOf(startWith) >= 0 ) {
			if ( startAlso ) {

				if ( oLine.startsWith(startWith) ) {
					foundStart = true;
				} 
			} else {
				foundStart = true;
			}

			continue;
		}
	}
			
	// Prints the collected rows to standard output on every call.
	System.out.println("\tres = " + readLines);

	ArrayList res = new ArrayList();
	int count = 0;
	boolean isFaultLedOn = false;
	// Second pass. Each kept row is parsed by the rules of the selected component; rows with too
	// few tokens are skipped.
	for ( int p = 0 ; p < readLines.size(); ++ p ) {
		String oLine = (String)readLines.get(p);
		if (isVoltage == true || isCurrent== true || isLED == true) {

			tmp = new StringTokenizer(oLine);

			if ( tmp.countTokens() >= 3 ) {

				String loc = tmp.nextToken();
				String volt = tmp.nextToken();
				String stat = tmp.nextToken();
	
				// "MB/V_+3V3 3.30 ok extra" becomes "MB/V_+3V3:3.30#ok^extra"; tokens past the
				// fourth are ignored.
				String sen = loc + ":" + volt + "#" + stat;

				if ( tmp.countTokens() > 0 ) {
					String netName = tmp.nextToken();
						
					sen = sen + "^" + netName;
				}

				res.add(sen);
			}

			continue;
		}

		if ( isSystemFaults == true ) {

			// Counts rows mentioning "Detected"; the count is added once after the loop.
			if ( oLine.indexOf("Detected") >= 0 )
				++ count;
			continue;
		}

		if( isCpu == true ) {
			tmp = new StringTokenizer(oLine);
			int tCount = tmp.countTokens();

			if (tCount < 4) {
				continue;
 			}


			ArrayList lst = new ArrayList();
	
			while (lst.size() < tCount) {
				lst.add(tmp.nextToken());
			}
	
			// The entry name joins the first four tokens. For "0 1062 MHz 1MB US-IIIi 3.4 on-line"
			// with cpuStatIdx 6, the status is "on-line" and the entry is "0_1062_MHz_1MB#100".
			String posName = (String)lst.get(0)+"_"+(String)lst.get(1)+"_"+(String)lst.get(2)+"_"+(String)lst.get(3);

			String valName = "100";
			// Without a status column, or when the row is too short to reach it, the CPU scores
			// 100.
			if( cpuStatIdx >= 0 && tCount > cpuStatIdx ) {
				String cpuStatus = (String)lst.get(cpuStatIdx);
				if ( !cpuStatus.toLowerCase().startsWith("on") )
					valName = "0";
			}

			posName += "#"+valName;

			// Repeated rows produce only one entry.
			if ( !res.contains(posName) )
				res.add(posName);
	
		} else if( isMemory == true ) {
			tmp = new StringTokenizer(oLine);
			int tCount = tmp.countTokens();

			if (tCount < 5) {
				continue;
			}

			ArrayList lst = new ArrayList();

			while (lst.size() < tCount) {
				lst.add(tmp.nextToken());
			}

			String memName = (String)lst.get(0);
			String condName = (String)lst.get(1);
			String isSized = (String)lst.get(2);
			String dimmORmodule = (String)lst.get(3);
	
			String posName = "";

			String statusOrState = "";

			if ( memStatIdx >= 0 && tCount > memStatIdx) {
				statusOrState = (String)lst.get(memStatIdx);
			}

			String appName = "";
			// A second token of "none" is left out of the name.
			if (!condName.equalsIgnoreCase("none")) {
				posName = memName + "_" + condName;
			} else {
				posName = memName;
			}

			boolean numTest = false;
			try {
				Integer.parseInt(dimmORmodule);
				numTest = true;
			} catch (Exception numE) {
				numTest = false;
			}

			// "0x0 none 512MB 4 okay" with memStatIdx 4 becomes "0x0_512MB_4#100"; a non-numeric
			// fourth token is left out of the name.
			if( numTest == true) {
				posName = posName + "_" + isSized + "_" + dimmORmodule + "#";
			} else {
				posName = posName + "_" + isSized + "#" ;
			}
	

			int sdk_val = -1;
			numTest = false;
			try {
				Integer.parseInt(statusOrState);
				numTest = true;
			} catch (Exception numE) {
				numTest = false;
			}

			// A numeric status value drops the row. An empty status, when no column was found,
			// scores 0.
			if (numTest == false) { //String contains status no digits available
				if(statusOrState.equalsIgnoreCase("Ok")
				|| statusOrState.equalsIgnoreCase("okay")
				|| statusOrState.equalsIgnoreCase("no_status")
				|| statusOrState.equalsIgnoreCase("pass"))
					sdk_val = 100;		
				else 
					sdk_val = 0;

				posName = posName + sdk_val;
				res.add(posName);
			}

		} else if( isTemperature == true ) {
			String posName;
			if( temperatureOffset > 0 ) {
				String str[] = null;
				tmp = new StringTokenizer(oLine);
				if ( tmp.countTokens() < temperatureOffset ) {
					continue;
				}

				str = new String[tmp.countTokens()];
				int idx = 0;

				while ( tmp.hasMoreTokens() ) {
					str[idx] = tmp.nextToken();
					idx ++;
				}

				// A "-" reading means no value, so the row is skipped.
				if ( str[temperatureOffset - 1].equals("-") ) {
					continue;
				}

				posName = "";

				// With offset 3, the row "MB T_AMB 27C" becomes "MB:T_AMB#27". With offset 2, only
				// the first token names the sensor.
				if ( temperatureOffset != 2 )
					posName = posName + str[0] + ":" + str[temperatureOffset - 2];
				else
					posName = str[0];

				posName += "#" + str[temperatureOffset - 1];

				// Strips a trailing unit letter so the value after '#' is numeric.
				if ( posName.endsWith("C") || posName.endsWith("c")
				 ||  posName.endsWith("F") || posName.endsWith("f") ) 
					posName = posName.substring(0,posName.length()-1);

				res.add(posName);
					
			} else {
				// Without a header offset, two-token rows use the second token as the value and
				// longer rows use the third.
				tmp = new StringTokenizer(oLine);
				int tCount = tmp.countTokens();
				if ( tCount < 2 ) 
					continue;

				String head = tmp.nextToken();	

				if ( tCount == 2 ) {
					String attac = tmp.nextToken();	
					posName = head + "#" + attac;
				} else {
					tmp.nextToken();
					String attac = tmp.nextToken();	

					posName = head + "#" + attac;
				}
					
				res.add(posName);
				
			}	

		} else if ( isFan == true ) {
			String posName;
			if( fanOffset > 0 ) {
				String str[] = null;
				tmp = new StringTokenizer(oLine);
				if ( tmp.countTokens() < fanOffset ) {
					continue;
				}

				str = new String[tmp.countTokens()];
				int idx = 0;

				while ( tmp.hasMoreTokens() ) {
					str[idx] = tmp.nextToken();
					++idx;
				}

				// The first two tokens name the fan. The header check guarantees fanOffset is at
				// least 2, so a row that passed the length check has them.
				posName = str[0] + ":" + str[1]; 

				int dVal = 0;
				// "FT0 F0 okay" with fanOffset 3 becomes "FT0:F0#100"; any status outside the four
				// listed ones scores 0.
				String status = str[fanOffset - 1];
				if ( status.equalsIgnoreCase("okay") 
				|| status.equalsIgnoreCase("Ok") 
				|| status.equalsIgnoreCase("[NO_FAULT]")
				|| status.equalsIgnoreCase("self-regulating") ) {
					dVal = 100;
				}

				posName = posName + "#" +  dVal;
				res.add(posName);
					
			} else {
				// Without a header offset, the first token names the fan and only the last token
				// is judged.
				tmp = new StringTokenizer(oLine);
				int tCount = tmp.countTokens();
				if ( tCount < 2 ) 
					continue;


				String head = tmp.nextToken();	

				for( int i = 1; i<tCount-1; ++i ) {
					tmp.nextToken(); 
				}	

				String lastTok = tmp.nextToken();	

				String val = head + "#";

				if ( lastTok.equalsIgnoreCase("Ok") 
				|| lastTok.equalsIgnoreCase("[NO_FAULT]") ) {
					val = val + "100";
				} else { 
						val = val + "0";
				}

					
				res.add(val);
				
			}	

		} else if ( isPowerSupply == true ) {
			// Rows under the Fru Operational Status marker count only with exactly two tokens and
			// a first token beginning "ps", such as "PS0 OK" giving "PS0#100".
			if ( isPowerRead == true ) {
				tmp = new StringTokenizer(oLine);
				if ( tmp.countTokens() == 2 ) {
					String first = tmp.nextToken();
					if ( first.toLowerCase().startsWith("ps") ) {
						String second = tmp.nextToken();

						String val = first + "#";

						if ( second.equalsIgnoreCase("OK")
						|| second.equalsIgnoreCase("okay")
						|| second.equalsIgnoreCase("[NO_FAULT]") )
							val = val + "100";
						else
							val = val + "0";

						res.add(val);
					}
				}
			} else {
				tmp = new StringTokenizer(oLine);
				int tCount = tmp.countTokens();
				if ( tCount < 2 ) 
					continue;

				// For bracketed rows of six or more tokens, all but the last five tokens form the
				// name, and the fifth token from the end decides the score.
				if ( oLine.indexOf("[") >= 0 && tCount >= 6  ) {

					String tName = "";
					for ( int i = 0; i < tCount - 5;  ++ i ) {
						String tok = tmp.nextToken();
						tName += tok + " ";
					}
					tName = tName.trim();

					String faultOrNoFault = tmp.nextToken();
					String val = "";
					if (faultOrNoFault.equalsIgnoreCase("[NO_FAULT")) {
						val = tName + "#" + "100"; 
					} else {
						val = tName + "#" + "0"; 
					}

					res.add(val);
					continue;
				} else if ( (oLine.indexOf("[") >= 0) && tCount <= 4) {
					String tName = "";

					ArrayList strArray = new ArrayList();
							
					// A lone "]" is glued to the token before it. So "PS0 OK [NO_FAULT ]" merges
					// to PS0, OK, [NO_FAULT], and the second-to-last part "OK" gives "PS0#100".
					for ( int i = 0; i < tCount;  ++ i ) {
						String tok = tmp.nextToken();

						if ( tok.equals("]") ) {
							String last = (String)strArray.get(strArray.size()-1);
							last = last + tok;			

							strArray.set(strArray.size()-1,last);
						} else {
							strArray.add(tok);
						}
					}
					

					String statTok = (String)strArray.get(strArray.size() - 2);
					for ( int i = 0; i < strArray.size() - 2; ++ i ) {
						tName += (String)strArray.get(i) + " ";
					}
					
					tName = tName.trim();

					String val = tName + "#";

					if (statTok.equalsIgnoreCase("Ok") 
					|| statTok.equalsIgnoreCase("[OK]")) {
						val = val + "100";
					} else {
						val = val + "0";
					}
					
					res.add(val);
					continue;

				} else {

					String tName = "";
					// With a header index, the data token at the same zero-based position is
					// judged. Rows too short to reach it add nothing.
					if ( psStatIdx > 0 ) {
						int idx = 1;
						String first = tmp.nextToken();	
						String val = first + "#";
						String tok = "";
						while (tmp.hasMoreTokens()) {

							tok = tmp.nextToken();	
	
							if ( idx == psStatIdx ) {
								if ( tok.equalsIgnoreCase("Good")
								|| tok.equalsIgnoreCase("ok")
								|| tok.equalsIgnoreCase("Okay") ) {
									val = val + "100";	
								} else {
									val = val + "0";	
								}

								res.add(val);

								break;

							} 

							++ idx;
									
						}
					} else {
						// Without a header index, all tokens but the last form the name, and an
						// integer second-to-last token is dropped. "Power Supply 1 Ok" becomes
						// "Power Supply#100".
						for ( int i = 0; i < tCount - 1; ++i ) {
							String tok = tmp.nextToken();	
							if ( (i == tCount - 2) && (i != 0) ) {
								boolean numType = false;
								
								try {
									Integer.parseInt(tok);
									numType = true;
								} catch ( Exception numException) {
									numType = false;
								}

								if ( numType == false ) {
									tName += tok + " ";
								} else {
									continue;
								}
	
							} else {
								tName += tok + " ";
							}
						}

						tName = tName.trim();
						String statusStr = tmp.nextToken();

						String val = tName + "#";

						if ( statusStr.equalsIgnoreCase("Ok") ) {
							val = val + "100";	
						} else {
							val = val + "0";	
						}

						res.add(val);
						continue;
						
					}
				}
			}

		} else if ( isDisk == true ) {
			// Rows under the Fru Operational Status marker count only with exactly two tokens and
			// a hard-disk-like first token; "present" also scores 100 here.
			if ( isDiskRead == true ) {
				tmp = new StringTokenizer(oLine);
				if ( tmp.countTokens() == 2 ) {

					String first = tmp.nextToken();	
					String firstLowered = first.toLowerCase();	
					if ( firstLowered.startsWith("hdd") 
						|| firstLowered.indexOf("/hdd") >= 0
						|| firstLowered.indexOf("hdd/") >= 0) {

						String second = tmp.nextToken();	

						String val = "";
						val = first + "#";

						if ( second.equalsIgnoreCase("OK") 
						|| second.equalsIgnoreCase("okay") 
						|| second.equalsIgnoreCase("present") ) 
							val = val + "100";	
						else
							val = val + "0";	

						res.add(val);
					}
				}
			} else if ( oLine.indexOf("LED") < 0 || oLine.indexOf("Presence") < 0 ) {
				// Names and states separated by ':' or ']'
				ArrayList lst = new ArrayList();
				// Splitting on ':' and ']' and then removing a leading '[' turns "Disk 0: [OK]
				// Disk 1: [EMPTY]" into Disk 0, OK, Disk 1, EMPTY.
				tmp = new StringTokenizer(oLine, ":]");

				while ( tmp.hasMoreTokens() ) {
					tmpStr = tmp.nextToken().trim();
					if ( tmpStr.startsWith("[") ) {
						tmpStr = tmpStr.substring(1);
					}

					lst.add(tmpStr);
				}

				int lstSize = lst.size();
				for ( int q = 0; q < lstSize; ++q ) {
					String name;
					String stat;
					// Exactly three parts are read as name, middle part, status. Other counts are
					// read as name/status pairs, or name plus the part two ahead once a Fault LED
					// row has been seen.
					if ( lstSize == 3 ) {
						name = (String)lst.get(0);
						stat = (String)lst.get(2);
					} else {
						name = (String)lst.get(q);
						// Stop when the status part would lie past the end of the list.
						if ( q + (isFaultLedOn ? 2 : 1) >= lstSize ) {
							break;
						}
						if ( isFaultLedOn ) {
							stat = (String)lst.get(q + 2);
						} else {
							stat = (String)lst.get(q + 1);
						}
						++q;
					}

					// An empty slot scores -5, separate from the 0 used for a bad state. The
					// four-part example above yields "Disk 0#100" and "Disk 1#-5".
					if ( stat.equalsIgnoreCase("empty") ) {
						res.add(name + "#-5");
					} else if ( stat.equalsIgnoreCase("Ok")
					|| stat.equalsIgnoreCase("NO_FAULT")
					|| stat.equalsIgnoreCase("OFF") ) {
						res.add(name + "#100");
					} else {
						res.add(name + "#0");
					}

					// In the three-part and Fault LED layouts, each row yields one entry.
					if ( lstSize == 3 || isFaultLedOn ) {
						break;
					}
				}
			} else if ( oLine.indexOf("Fault LED") >= 0 ) {
				// Stays set for all later rows of this call and changes how they are paired.
				isFaultLedOn = true;
			}
		}
	}

	if ( isSystemFaults ) {
		// For system faults, the result holds only this count, boxed as a Double.
		res.add(new Double(count));
	}

	return res;
    }

}
