/*
 * Collects storage-processor (SP) measures for a VNXe array by running several CLI commands
 * through egu.getExecOutputLines and parsing their text output. The first command lists SPs, and
 * each record's health, memory and descriptive fields become a per-SP list in vnxeSPHT, keyed by
 * the upper-cased name. A time window from timeConvertion drives a CPU-utilization history
 * command: its summary maximum and average are appended to each list, and its per-interval samples
 * become detail rows. Uptime and temperature commands then append two more values. Each SP's seven
 * values are reported through addNewMeasure, and uptimes are saved to a file so the next run can
 * detect a drop; -5 marks unavailable values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeSPTest extends VNXeBase {

	/**
	 * Matches the seven values reported per SP (health, memory, max CPU, average CPU, uptime,
	 * uptime-changed flag, temperature) and the length of the all -5 rows sent when no SP is
	 * found.
	 */
	private static final int VNXE_SP_MEASURE_COUNT = 7;
	
	/**
	 * Holds the full path of this target's uptime file, not a directory; the constructor sets it.
	 */
	private String installdir = "";
	/**
	 * The uptime file is overwritten by writeUpTimeToFile and read back by readUpTimeFromFile on
	 * the next run.
	 */
	private File file = null;
	/**
	 * Both stream fields are opened, closed and reset to null inside a single synchronized method
	 * call, so they carry nothing between calls.
	 */
	private DataOutputStream dos = null;
	private DataInputStream   dis = null;
	
	/**
	 * Per-SP lists of CPU-utilization detail rows, filled only for SPs whose maximum CPU value is
	 * above zero, and cleared by freeTest.
	 */
	public Hashtable vnxeCpuUtilDDHT = new Hashtable();	
	/**
	 * Per-SP lists holding the descriptive key string, filled only when the SP's health number is
	 * above zero; freeTest does not clear this table.
	 */
	public Hashtable vnxESPDDHT = new Hashtable();
	private ArrayList vnxESysTimeList  = new ArrayList();
	
	public VNXeSPTest(String[] targetParmas)
	{
		super(targetParmas);
		setMeasureCount(VNXE_SP_MEASURE_COUNT);
		// Gives a path such as installDir + "/agent/logs/VnxECPUuptime_" + targetHost + "_" +
		// reportingName, so each host and reporting name keeps its own uptime history.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/VnxECPUuptime_"+targetHost+"_"+reportingName;
		file = new File(installdir);
	}

	/**
	 * Only the CPU detail table is replaced; vnxESPDDHT keeps its entries across runs.
	 */
	public void freeTest()
	{
		vnxeCpuUtilDDHT = new Hashtable();    
	}
	
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params,false);
	}
	
	/**
	 * With debugFlag true, collectMeasures still parses and prints everything but skips every
	 * addNewMeasure call; the SP address comes from the base field spaIP.
	 */
	public void debugComputeMeasures(Hashtable params,boolean debugFlag)
	{
		String spIP = spaIP;
		collectMeasures(params,spIP,debugFlag);
	}
	
	/**
	 * Runs the SP listing, CPU history, uptime and temperature commands in that order, growing
	 * each SP's list to seven values by position, then reports them. Any early return or exception
	 * stops the run before the later commands.
	 */
	public void collectMeasures(Hashtable params,String spIP,boolean debugFlag)
	{
		try{			
			ArrayList outputArrayList =  null;
			String command = null;
			int i =0;
			String line = null;
			String outputTmpLine = null;
			String histArg = null;
			
			// Only versions 1600 and 3200 select a command.
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				command = VNXE_1600_CMDS.get("SP");	  
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				command = VNXE_3200_CMDS.get("SP");
			}		 
			String cmd = cmdPath+" "+command;
			if (debug) {
			  printOut(cmdPathDebug+" "+command);
			}
			Hashtable vnxeSPHT = new Hashtable();    
			
			// The result is used as two lists: index 0 holds output lines and index 1 holds error
			// lines. With fewer than two entries, the run ends.
			outputArrayList = egu.getExecOutputLines(cmd, tmp_timeout, cmd,"UTF-16");
			
  		if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() < 2) {
  			printOut("Error  outarraylist value is null");
  			putErrorMessageToLogfile("Error  outarraylist value is null" );
  			return;
      }else{
				ArrayList linesArrayList = (ArrayList) outputArrayList.get(0);
				ArrayList erroroutputArrayList = (ArrayList) outputArrayList.get(1);
				// Error lines are only logged here and parsing continues. Empty output, by
				// contrast, returns.
				if (erroroutputArrayList != null && !erroroutputArrayList.isEmpty() && erroroutputArrayList.size() > 0) {
					printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
					printOut("Error in execute commands",debug);
					putErrorMessageToLogfile("Error in execute commands" );
				} else if (linesArrayList == null || linesArrayList.isEmpty() || linesArrayList.size() == 0 ) {
        	printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
          putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
          printOut("Error in execute commands output null",debug);
          putErrorMessageToLogfile("Error in execute commands output null" );
          return;
        }
    		if(linesArrayList != null && !linesArrayList.isEmpty() && linesArrayList.size() > 0) {
					StringTokenizer flukeTokenizer = null;
					String healthState = null;
					String name = null;
					String dpe = null;
					String mode = null;
					String healthDetails = null;
					String model = null;
					double memSize = 0;			
					String healthDetailsKey = "";
					int count = linesArrayList.size();
					// Fields read from the lines accumulate in the local variables until the next
					// id line flushes them into an SP entry.
					for( i= 0; i < count ; i++) {
						line = (String)linesArrayList.get(i);
						if(line != null && line.trim().length() != 0) {				
							line = line.trim();
							outputTmpLine = line.toLowerCase();	
							printOut("OutputLine-------> :"+line,debug);
		  				printOut("OutputTmpLine-------> :"+outputTmpLine,debug);
							// These four known CLI messages are matched by lower-case prefix, and
							// each one aborts the whole run before any measure is added.
							if(outputTmpLine.startsWith("the system was unable to connect to the storage server")){
								printOut(line);
								putErrorMessageToLogfile(line);
								return ; 
							}
							if(outputTmpLine.startsWith("you do not have access to perform the requested operation")) {
								printOut("Error in Connection either user/pass incorrect : "+line);
								putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+line);
								return ;
							}
							if(outputTmpLine.startsWith("internal error on server side")) {
								printOut("Error Internal error on server side : "+line);
								putErrorMessageToLogfile("Error Internal error on server side : "+line);
								return ; 
							}					
							if(outputTmpLine.startsWith("remote server is not available")) {
								printOut("Error Remote server is not available : "+line);
								putErrorMessageToLogfile("Error Remote server is not available : "+line);
								return ;
							}
							
							// an "id" line starts a new SP; store the previous one
							if(outputTmpLine.indexOf("id") > -1){
		  					flukeTokenizer = new StringTokenizer(outputTmpLine);		  			
		  					String stoken=null;
		  					boolean idFound = false;		  			
		  					while(flukeTokenizer.hasMoreTokens()) {
		  						stoken = flukeTokenizer.nextToken().trim();
		  						if(stoken.equalsIgnoreCase("id")) {
		  							idFound = true;
		  						}
		  					}
		  					if(idFound) {
		  						// getTokens with "=" supplies the name of the SP that this id line
		  						// begins.
		  						stoken = getTokens(line,"=");
		  						// The first id line only records the name. Each later one stores
		  						// the previous SP before switching. The other fields are not
		  						// reset, so a record missing a field inherits the previous SP's
		  						// value.
		  						if(name == null || name.trim().length() == 0){
		  							name = stoken;
		  						}else{	  							
		  							// The descriptive key joins NAME, health details, dpe, mode,
		  							// model and two "-" placeholders with fieldSep.
		  							healthDetailsKey = name.toUpperCase() + fieldSep + healthDetails +  fieldSep + dpe + fieldSep + mode + fieldSep + model +  fieldSep + "-" + fieldSep + "-";  
		  							// checkState turns the health-state text into the numeric
		  							// first value of the SP's list.
		  							double currentTimeasDouble = checkState(healthState);
		  							// Each SP list starts as [health number, memory, descriptive
		  							// key]; indexes 3 to 6 are appended by the later commands.
		  							ArrayList tmpArryList = new ArrayList();
		  							tmpArryList.add(new Double(currentTimeasDouble));
		  							tmpArryList.add(new Double(memSize));
		  							tmpArryList.add(healthDetailsKey);		  						
		  							vnxeSPHT.put(name.toUpperCase(),tmpArryList);
		  							name = stoken;
		  						}	  						
		  					}
		  				}
		  				// This uses indexOf rather than a prefix test, so any line containing
		  				// "health state" sets the value.
		  				if(outputTmpLine.indexOf("health state") > -1) {
		  					healthState = getTokens(line,"=");
		  				}

		  				// A value such as "8589934592 (8G)" is cut before "(", leaving "8589934592
		  				// ". parseDouble ignores the trailing space, and dividing by 1073741824
		  				// (2^30) gives 8.0.
		  				if(outputTmpLine.startsWith("memory size")){
		  					String totalmem = getTokens(line,"=");
		  					
		  					if(totalmem.indexOf("(") > -1){
		  						totalmem = totalmem.substring(0,totalmem.indexOf("("));
		  					}
		  					memSize = Double.parseDouble(totalmem);
		  					memSize = memSize /1073741824 ;		  					
		  				}
		  				
		  				if(outputTmpLine.startsWith("name")){
		  					String totalmem = getTokens(line,"=");
		  					if (totalmem.equalsIgnoreCase("-5")) {
                totalmem = "-";
              }
		  				}
		  				// As with the other text fields, a "-5" value is shown as "-".
		  				if(outputTmpLine.startsWith("health details")){
		  					String totalmem = getTokens(line, "=");
		  					if (totalmem.equalsIgnoreCase("-5")) {
                totalmem = "-";
              }
		  					healthDetails = totalmem;
		  				}
		  				if (outputTmpLine.startsWith("dpe")){
		  					String totalmem = getTokens(line,"=");
		  					if (totalmem.equalsIgnoreCase("-5")) {
                totalmem = "-";
              }
		  					dpe = totalmem;
		  				}
		  				// The "mode" prefix also matches "model" lines, so those are excluded here
		  				// and handled by the next block.
		  				if(outputTmpLine.startsWith("mode")  && !outputTmpLine.startsWith("model")) {
		  					String totalmem = getTokens(line, "=");
		  					if (totalmem.equalsIgnoreCase("-5")) {
                totalmem = "-";
              }
		  					mode = totalmem;

		  				}
		  				if(outputTmpLine.startsWith("model")) {
		  					String totalmem =  getTokens(line, "=");
		  					if (totalmem.equalsIgnoreCase("-5")) {
                totalmem = "-";
              }
		  					model = totalmem;
		  				}
						}
					}
					
					// The last record is stored after the loop because no later id line flushes
					// it. If no id line was seen, name is still null and this call throws, which
					// the outer catch logs.
					String endScriptKey2 = name.toUpperCase() + fieldSep + healthDetails +  fieldSep + dpe + fieldSep + mode + fieldSep + model +  fieldSep + "-" + fieldSep + "-";
					double currentTimeasDouble = checkState(healthState);
					ArrayList tmpArryList = new ArrayList();
					tmpArryList.add(new Double(currentTimeasDouble));
					tmpArryList.add(new Double(memSize));
					tmpArryList.add(endScriptKey2);
					// key will be name like spa, spb etc
					if(name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5")){
						vnxeSPHT.put(name.toUpperCase(),tmpArryList);
					}
					
				}
				
				ArrayList timeCmdOutputArrayList = null;
			
				// timeConvertion must yield exactly two strings, the start and end of the window.
				// Otherwise the final else logs the failure and returns without reporting
				// anything.
				timeCmdOutputArrayList = timeConvertion();

				if(timeCmdOutputArrayList != null && !timeCmdOutputArrayList.isEmpty() && timeCmdOutputArrayList.size() == 2) {

					String startTime = (String) timeCmdOutputArrayList.get(0);
					String endTime = (String) timeCmdOutputArrayList.get(1) ;

					// Builds arguments like: -from 'START' -to  'END' -interval N -summary. The
					// command output then holds per-interval rows followed by a summary section.
					histArg =  "-from '"+startTime+"' -to  '"+endTime  +"' -interval "+intervalCLI+" -summary";

					String vnxeSPMeasureCMD  = null;

					if (vnxeVersion.equalsIgnoreCase("1600")) {
						vnxeSPMeasureCMD  = VNXE_1600_CMDS.get("cpuUtilization");	  
					} else if (vnxeVersion.equalsIgnoreCase("3200")) {
						vnxeSPMeasureCMD  = VNXE_3200_CMDS.get("cpuUtilization");
					}
					cmd= cmdPath+" "+vnxeSPMeasureCMD+" "+histArg+"";
					
			    if (debug) {
  			    printOut(cmdPathDebug+" "+vnxeSPMeasureCMD+" "+histArg);
	      	}
		      
		      Hashtable vnxeCPUDDListHT = new Hashtable();
          outputArrayList = egu.getExecOutputLines(cmd, tmp_timeout, cmd,"UTF-16");

      		if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() < 2) {
		      	printOut("Error  outarraylist value is null");
				    putErrorMessageToLogfile("Error  outarraylist value is null" );
		      	return;
	      	}else{
		      	
						linesArrayList = (ArrayList) outputArrayList.get(0);
						erroroutputArrayList = (ArrayList) outputArrayList.get(1);
						if (erroroutputArrayList != null && !erroroutputArrayList.isEmpty() && erroroutputArrayList.size() > 0) {
							printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
			        printOut("Error in execute commands",debug);
			        putErrorMessageToLogfile("Error in execute commands" );
						} else if (linesArrayList == null || linesArrayList.isEmpty() || linesArrayList.size() == 0 ) {
		        	printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
		          putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
		          printOut("Error in execute commands output null",debug);
		          putErrorMessageToLogfile("Error in execute commands output null" );
		          return;
		        }
				
		        
		    		if(linesArrayList != null) {
	    			
							Hashtable outArrayListmaxHt = new Hashtable();
							Hashtable outArrayListavgHt = new Hashtable();
							Hashtable ddhashTable = new Hashtable();
							// isSummary turns on at the first line starting with "summary" and
							// never turns off. Before that point, SP rows are interval samples;
							// after it, the "average" and "maximum" headers choose which table
							// receives SP values.
							boolean isSummary = false;
							boolean isSummaryAverage = false;
							boolean isSummaryMax = false;
							String ddKey = "";
							String blank = "";
							String tmpTime = "";
							int count = linesArrayList.size();
						  StringTokenizer fukeTokenizer1 = null;
							for( i= 0; i < count ; i++) {
								line = (String)linesArrayList.get(i);
								if(line != null && line.trim().length() != 0) {						 			
									line = line.trim();
		  				  outputTmpLine = line.toLowerCase();	
		  				  printOut("OutputLine-------> :"+line,debug);
		  				  printOut("OutputTmpLine-------> :"+outputTmpLine,debug);		  										
									if(outputTmpLine.startsWith("summary")){
										isSummary = true;
									}
									if(isSummary != true){	
										// The first "|" field is taken as the sample time unless
										// it is the SP name itself, so tmpTime carries over. With
										// "T1 | SPA | 12" then "SPB | 10", both rows get time T1.
										if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
											fukeTokenizer1 = new StringTokenizer(line, "|");
											String firstToken = null;
		          				if(fukeTokenizer1.countTokens() == 0) {
		          					firstToken = "-";
		          				}else{
		          					firstToken = fukeTokenizer1.nextToken().trim();
		          				}
		          				if(firstToken.trim().length() > 0 && firstToken != null && !firstToken.equalsIgnoreCase("SPA") && !firstToken.equalsIgnoreCase("SPB")) {
		          					tmpTime = firstToken;
		          				}
											if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
												// getSPLineValues is expected to give [SP key,
												// Double value]; any other shape skips the row.
												ArrayList lcc = getSPLineValues(line);
												String key = "-";
												double Fdmval = 0.0;
												if(lcc != null && !lcc.isEmpty() && lcc.size() == 2) {
													key = (String)lcc.get(0);
													Fdmval = ((Double)lcc.get(1)).doubleValue();
													// ddhashTable maps each SP key to its [time, key,
													// value-string] rows in output order.
													if(ddhashTable.containsKey(key)){		              					
														ddKey = blank+Fdmval;
														ArrayList oldOati = (ArrayList)ddhashTable.get(key);
		                    	ArrayList fdmdata = new ArrayList();
														fdmdata.add(tmpTime);
														fdmdata.add(key);
		                    	fdmdata.add(ddKey);
		                    	oldOati.add(fdmdata);
		                    	ddhashTable.put(key,oldOati);
		              					}else{
		              						ddKey = blank+Fdmval;
		              						ArrayList devFailList = new ArrayList();
		              						devFailList.add(tmpTime);
		              						devFailList.add(key);
		              						devFailList.add(ddKey);
		              						ArrayList oldOati = new ArrayList();
		              						oldOati.add(devFailList);
		              						ddhashTable.put(key,oldOati);
		              					}
												}
											}
										}
									}
									if(isSummary){
										// Once "maximum" is seen, the average mode stays off.
										// Within a table, a later row for the same key overwrites
										// the earlier one.
										if(outputTmpLine.startsWith("average")){
											isSummaryAverage = true;
										}
										if(outputTmpLine.startsWith("maximum")){
											isSummaryAverage = false;
											isSummaryMax = true;
										}
										if(isSummaryAverage == true){
											if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1)	{
												ArrayList lcc = getSPLineValues(line);
												String key = "-";
												double Fdmval = 0.0;
												if(lcc != null && !lcc.isEmpty() && lcc.size() == 2) {
													key = (String)lcc.get(0);
													Fdmval = ((Double)lcc.get(1)).doubleValue();
													outArrayListavgHt.put(new String(key), new Double(Fdmval));
												}
		    							}
		    						}
	              } // end of if
	              // isSummaryMax is set only inside the summary block and is never cleared, so
	              // every SP row after the "maximum" header lands in the max table.
	              if(isSummaryMax == true){
									if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
										ArrayList lcc = getSPLineValues(line);
		      					String key = "-";
		      					double Fdmval = 0.0;
		      					if(lcc != null && !lcc.isEmpty() && lcc.size() == 2) {
		      						key = (String)lcc.get(0);
		      						Fdmval = ((Double)lcc.get(1)).doubleValue();
		      	  		  		outArrayListmaxHt.put(new String(key), new Double(Fdmval));
		      					}
		    					}
	              } // end of if
		        	} // end of outputLine 
							} // for loop
							// getDDHT reshapes the sample rows. Later, each element for an SP is
							// read as a fieldSep-joined "time, key, value" string.
							if(ddhashTable != null && ddhashTable.size() > 0) {
								vnxeCPUDDListHT.put("CPUUTIL", getDDHT(ddhashTable));		
		    			}
							printOut("vnxeSPHT "+vnxeSPHT);
							// If the first command produced no SP, one row of seven -5 values is
							// reported (unless debugging) and the run stops before the uptime and
							// temperature commands.
							if(vnxeSPHT == null || vnxeSPHT.size() <= 0) {
								ArrayList dataList = new ArrayList();
								for(int counter = 0; counter < VNXE_SP_MEASURE_COUNT; counter++) {
									dataList.add(new Double(-5));
								}
								if(!debugFlag) {
									addNewMeasure(dataList);
								}
								printOut("Error : measureArrayList value is empty");
								putErrorMessageToLogfile("measureArrayList value is empty" );
		      			return ;
		      		}
							// enumerate through SP HT
							Enumeration outputKeys = vnxeSPHT.keys();
							while(outputKeys != null && outputKeys.hasMoreElements()) {		    							
								String key = (String)outputKeys.nextElement();
								ArrayList dataList = (ArrayList) vnxeSPHT.get(key);
								// The maximum goes to index 3 and the average to index 4, with -5
								// for an SP absent from the summary. A lookup hits only when
								// getSPLineValues yields the same upper-case name that keys
								// vnxeSPHT.
								if( outArrayListmaxHt.containsKey(key)) {
									double tmp = ((Double)outArrayListmaxHt.get(key)).doubleValue();											
									dataList.add(new Double(tmp));
								} else{
									dataList.add(new Double(-5));
								}
								if( outArrayListavgHt.containsKey(key)) {
									double tmp = ((Double)outArrayListavgHt.get(key)).doubleValue();			
									dataList.add(new Double(tmp));
								} else{
									dataList.add(new Double(-5));
								}								
							} // end of while							
							printOut("vnxeSPHT "+vnxeSPHT);
						} // end of if lineout is not null
						// The two commands run in this order, so uptime is appended at position 5
						// and temperature at position 6; a command that gives only error lines
						// appends -5.
						ArrayList commandList = new ArrayList();
						if (vnxeVersion.equalsIgnoreCase("1600")) {
							commandList.add(VNXE_1600_CMDS.get("cpuUptime"));
							commandList.add(VNXE_1600_CMDS.get("spTemperature"));
						} else if (vnxeVersion.equalsIgnoreCase("3200")) {
							commandList.add(VNXE_3200_CMDS.get("cpuUptime"));
							commandList.add(VNXE_3200_CMDS.get("spTemperature"));
						}
						for(int index = 0; index < commandList.size(); index++) {
							cmd = null;
							cmd = cmdPath+" "+(String)commandList.get(index);
							
					    if (debug) {
	  				    printOut(cmdPathDebug+" "+commandList.get(index));
				      }
				      
		        	outputArrayList = egu.getExecOutputLines(cmd, tmp_timeout, cmd,"UTF-16");
			
		      		// A missing result from either command ends the run, so no SP is reported for
		      		// it.
		      		if (outputArrayList == null || outputArrayList.size() < 2) {
								if(debug) {
								  printOut("Error:  Measures not available" );
				        }
			
			    			putErrorMessageToLogfile("Measures not available" );
			    				return ;			
							} else{
			    			linesArrayList = (ArrayList) outputArrayList.get(0);
			    			erroroutputArrayList = (ArrayList) outputArrayList.get(1);
			    			// Error lines are logged but not fatal. If output lines also exist,
			    			// they are still parsed.
			    			if (erroroutputArrayList != null && !erroroutputArrayList.isEmpty() && erroroutputArrayList.size() > 0) {
									printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
						      putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
						      printOut("Error in execute commands",debug);
						      putErrorMessageToLogfile("Error in execute commands" );
								} else if (linesArrayList == null || linesArrayList.isEmpty() || linesArrayList.size() == 0 ) {
			      			printOut("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList,debug);
				        	putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutputArrayList+" OutputArrayList lines "+linesArrayList);
				        	printOut("Error in execute commands output null",debug);
				        	putErrorMessageToLogfile("Error in execute commands output null" );
				        	return;
				      	}
			    			if(linesArrayList != null) {
									Hashtable valueHashTable = new Hashtable();
									int count = linesArrayList.size();
									for( i= 0; i < count ; i++) {
										line = (String)linesArrayList.get(i);
										if(line != null && line.trim().length() != 0) {		
											line = line.trim();
				  				  outputTmpLine = line.toLowerCase();	
				  				  printOut("OutputLine-------> :"+line,debug);
				  				  printOut("OutputTmpLine-------> :"+outputTmpLine,debug);			 
											// The value is read from the text starting at "spa"
											// (or "spb" below). A line mentioning both sets both,
											// and a later matching line overwrites an earlier one.
											if(outputTmpLine.indexOf("spa") > -1) {
												double memorySize = removeExpAndRound(getTokensDouble(line.substring(outputTmpLine.indexOf("spa")),"|"));
												valueHashTable.put(new String("SPA"), new Double(memorySize));
											}
											if(outputTmpLine.indexOf("spb") > -1) {
												double memorySize = removeExpAndRound(getTokensDouble(line.substring(outputTmpLine.indexOf("spb")),"|"));
												valueHashTable.put(new String("SPB"), new Double(memorySize));
											}			
				        	}
									}	  
									if(vnxeSPHT == null || vnxeSPHT.isEmpty() || vnxeSPHT.size() <= 0) {
										ArrayList dataList = new ArrayList();
										for(int counter = 0; counter < VNXE_SP_MEASURE_COUNT; counter++) {
											dataList.add(new Double(-5));
										}
										if(!debugFlag) {
											addNewMeasure(dataList);
										}
										printOut("Error : measureArrayList value is empty");
										putErrorMessageToLogfile("measureArrayList value is empty" );
				      			return ;
				      		}
				      		// enumerate through SP HT
									Enumeration keys = vnxeSPHT.keys();
									// Each command appends one value to every SP list, so the
									// first command fills index 5 and the second index 6.
									while(keys != null && keys.hasMoreElements()) {		    							
										String key1 = (String)keys.nextElement();
										ArrayList dataList = (ArrayList)vnxeSPHT.get(key1);
										if(valueHashTable.containsKey(key1)) {
											double memSizeDbl = ((Double)valueHashTable.get(key1)).doubleValue();
											dataList.add(new Double(memSizeDbl));
										} else{
											dataList.add(new Double(-5));
										} // end of if
									} // end of while
								} // end of lineOut is not null
							} // end of count < 2
						}// end of for index 
						
						printOut("Before adding measure vnxeCPUDDListHT "+vnxeCPUDDListHT,debug);
						printOut("Before adding measure vnxeSPHT "+vnxeSPHT,debug);
						i = 0;
						if(vnxeSPHT != null && !vnxeSPHT.isEmpty() && vnxeSPHT.size() > 0) {
		      			// Collects the uptimes to persist. The file is rewritten once after the
		      			// loop, so SPs absent from this run drop out of it.
		      			Hashtable upTimeHT = new Hashtable();
							Enumeration keys = vnxeSPHT.keys();
							while(keys != null && keys.hasMoreElements()) {	
								String key = (String)keys.nextElement();
								ArrayList mList = (ArrayList)vnxeSPHT.get(key);
								ArrayList ddmeasureList = new ArrayList();
								ArrayList measureList = new ArrayList();
								// upTimechanged: 1 when the uptime went down since the last run, -5 when unknown
								double healthSt = 0,memSize1 = 0,maxCPUUtil = 0,avgCPUUtil = 0,cliUpTime = 0,spTemperature = 0,upTimechanged = 0;
								// Reads list positions 0 to 6 as built above. Index 2 is the
								// descriptive key, not a number.
								healthSt = ((Double)mList.get(0)).doubleValue();
								memSize1 = ((Double)mList.get(1)).doubleValue();							
								ddmeasureList.add(mList.get(2));
								maxCPUUtil = ((Double)mList.get(3)).doubleValue();
								avgCPUUtil = ((Double)mList.get(4)).doubleValue();
								cliUpTime = ((Double)mList.get(5)).doubleValue();
								spTemperature = ((Double)mList.get(6)).doubleValue();										
								if(healthSt > 0){
									vnxESPDDHT.put(key, ddmeasureList);
								}			
								// prevUpTime is -5 when the file is missing or has no entry for
								// this SP.
								double prevUpTime =  readUpTimeFromFile(key);
								if(cliUpTime != -5) {
									if(prevUpTime != -5) {
										// A smaller uptime than last run's means a restart. For
										// example, prev 5000 and now 300 gives 1, while prev 5000
										// and now 5300 gives 0. With no previous value, the flag
										// keeps its initial 0.
										if(cliUpTime < prevUpTime) {
											upTimechanged = 1;
										} else{
											upTimechanged = 0;
										}
									}
								} else {
									printOut("CLI uptime commands empty data for uptime "+cliUpTime+" prevUptime "+prevUpTime+"TimesinceLastTest "+timeSinceLastTest );
									// When the CLI gave no uptime, it is estimated by adding
									// timeSinceLastTest to the stored value: prev 3600 and 300
									// since the last test give 3900, with flag 0. Without both
									// inputs, the values become -5.
									if((timeSinceLastTest > 0) && (prevUpTime > 0)) {
										cliUpTime = prevUpTime + timeSinceLastTest;
										upTimechanged = 0;
									} else {
										cliUpTime = -5;
										upTimechanged = -5;
									}
								}

								printOut("CLI uptime "+cliUpTime+" ,prevUptime read from log "+prevUpTime );
								// The estimated uptime is saved too, so it becomes the baseline
								// for the next run's comparison.
								if(cliUpTime !=-5){
									upTimeHT.put(new String(key), new Double(cliUpTime));
								}
								// The division happens after saving, so the file keeps raw units
								// while the reported value is divided by 60 (3900 becomes 65). The
								// -5 marker is left unchanged.
								if(cliUpTime >= 0) {
									cliUpTime = cliUpTime / 60;
								} // end of if
								// Every reported number passes through removeExpAndRound first,
								// including the -5 markers.
								healthSt = removeExpAndRound(healthSt);						
		    		    memSize1 = removeExpAndRound(memSize1);
								maxCPUUtil = removeExpAndRound(maxCPUUtil);
		    		  	avgCPUUtil = removeExpAndRound(avgCPUUtil);
		    		  	cliUpTime = removeExpAndRound(cliUpTime);
		    		  	upTimechanged = removeExpAndRound(upTimechanged);
		    		  	spTemperature = removeExpAndRound(spTemperature);
		    		  	// The reported order differs from the list order: the uptime-changed flag
		    		  	// is placed before the temperature.
		    		  	measureList.add(new Double(healthSt));
		    		  	measureList.add(new Double(memSize1));
		    		  	measureList.add(new Double(maxCPUUtil));
		    		  	measureList.add(new Double(avgCPUUtil));
		    		  	measureList.add(new Double(cliUpTime));
		    		  	measureList.add(new Double(upTimechanged));
		    		  	measureList.add(new Double(spTemperature));			
								// Each CPU sample becomes a row of key, four "-" placeholders,
								// time and rounded value joined by fieldSep. StringTokenizer
								// treats every character of fieldSep as a delimiter when the
								// stored string is split into time, key and value.
								if(vnxeCPUDDListHT.containsKey("CPUUTIL")) {								
									Hashtable tmpHT = (Hashtable)vnxeCPUDDListHT.get("CPUUTIL");
									if(tmpHT.containsKey(key)) {
										ArrayList aList = (ArrayList)tmpHT.get(key);
										ArrayList ddList = new ArrayList();
										for(int j = 0; j < aList.size(); j++) {
			            		String lcs = (String)aList.get(j);
											StringTokenizer st = new StringTokenizer(lcs, fieldSep);
											String tmptime = st.nextToken();
											String tmpkey =  st.nextToken();
											double tmpvalue = Double.parseDouble(st.nextToken().trim());
											tmpvalue = removeExpAndRound(tmpvalue);
											String tmpvalue1 = ""+tmpvalue;
											ddList.add(tmpkey+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+""+tmptime+fieldSep+tmpvalue1);	
										} // end of for
		
										// Rows are kept only when the maximum CPU is above zero,
										// so a -5 or 0 maximum leaves this SP out of the detail
										// table.
										if (maxCPUUtil > 0) {
                      vnxeCpuUtilDDHT.put(key,ddList);
                    }
									} // end of tmpHT.containsKey(key)
								} // end of vnxeCPUDDListHT.containsKey("CPUUTIL")							
								printOut("ddInfo "+key+" ddmeasureList "+vnxESPDDHT,debug);
								printOut("Info "+key+" measureList "+measureList,debug);
								printOut("ddInfo "+key+" ddCPUTopUtilmeasureList "+vnxeCpuUtilDDHT,debug);
								if(!debugFlag) {
									addNewMeasure(key, measureList);
									printOut("measure added");
								}
							} // end of while
							printOut("uptimeHT "+ upTimeHT);
							// The file is written even when the table is empty, which leaves only
							// an empty file behind.
							writeUpTimeToFile(upTimeHT);
		        } else{
							// With no SP entries, one row of seven -5 values stands in for the
							// target.
							ArrayList dataList = new ArrayList();
							for(int counter = 0; counter < VNXE_SP_MEASURE_COUNT; counter++) {
								if(!debugFlag) {
									dataList.add(new Double(-5));								
								}
							}	
							if(!debugFlag) {
								addNewMeasure(dataList);
							}
							printOut("Error : Measurelist value is empty.So adding default values");
							putErrorMessageToLogfile("Measurelist value is empty.So adding default values" );			    			
		      		return ;
		      	}	
		      }
				} else{
					timeCmdOutputArrayList = new ArrayList();
	      	printOut("Error in getting time in vnxe "+timeCmdOutputArrayList);
				  putErrorMessageToLogfile("Error in getting time in vnxe "+timeCmdOutputArrayList );
				  return;
	      } // end of if time
	    } // end of condition
		} catch(Exception e) {
			printOut("Error in adding measure" );
			putErrorMessageToLogfile("Error in adding measure" );
			e.printStackTrace();
			return ;
		}	
	}		
	
	
	/**
	 * Serialises the table as one line of "KEY=value," pairs, for example "SPA=3900.0,SPB=120.0,",
	 * replacing the previous file content. It is synchronized because dos is a shared field, and
	 * failures are printed rather than thrown.
	 */
	private synchronized void writeUpTimeToFile(Hashtable uptimeHT) {
		StringBuffer strbuff = null;
		try{
			strbuff = new StringBuffer();
			Enumeration keys = uptimeHT.keys();
			while(keys != null && keys.hasMoreElements()) {	
				String key = (String)keys.nextElement();	
				double uptime = ((Double)uptimeHT.get(key)).doubleValue();
				strbuff.append(key);
				strbuff.append("=");
				strbuff.append(uptime+"");
				strbuff.append(",");
			}
			printOut("strbuff "+strbuff);
			// FileOutputStream truncates the file first. writeBytes keeps only the low byte of
			// each char, which is enough for SP names and decimal numbers.
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeBytes(strbuff.toString());
			dos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(dos != null){
					dos.close();
				}			
			}catch(Exception e){
				e.printStackTrace();
			}
			dos = null;
		}
	}

	/**
	 * Scans the uptime file for the comma-separated "KEY=value" token whose key equals info and
	 * returns its value, else -5; the trailing comma written by writeUpTimeToFile adds no token.
	 */
	private synchronized double readUpTimeFromFile(String info) {
		double returnVal = -5;
		try{
			
			if(!file.exists()) {
				return returnVal;
			}
			dis = new DataInputStream(new FileInputStream(file));
			String str;
			// All lines are scanned, so if a key appears more than once, the last occurrence wins.
			while ((str = dis.readLine()) != null){
				printOut("[readUpTimeFromFile] info "+info+", logfile line "+str);
				StringTokenizer st = new StringTokenizer(str,",");
				while (st.hasMoreTokens()) {
					String token1 = st.nextToken();
					// Only the token whose key before "=" equals info is used.
					if(token1.startsWith(info + "=")) {
						// A value that fails to parse jumps to the catch, and the method returns
						// whatever was found before it, -5 if nothing was.
						returnVal = Double.parseDouble(token1.substring(info.length()+1));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(dis != null){
					dis.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			dis = null;
		}
		return returnVal;
	}	

	/**
	 * Runs one collection with the command-line arguments as target parameters. Since debugFlag is
	 * false, the measures are reported through addNewMeasure.
	 */
	public static void main(String args[])
	{	
		new VNXeSPTest(args).computeMeasures(new Hashtable());
	}	
}
