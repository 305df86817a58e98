/*
 * Collects the health state of each battery from the storage CLI and turns it into one measure per
 * battery. collectMeasures runs the version-specific battery command and scans its output lines in
 * order, gathering each battery's fields until the next name line closes it. Each battery is then
 * registered through addNewMeasure with its health value. Batteries whose value is above 0.0 also
 * get their detail string placed in vnxEBatteryDDHT, where VNXeBatteryTest_DD reads it. freeTest
 * resets that map between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeBatteryTest extends VNXeBase {
	/**
	 * Number of values in each battery's measure list; the fallback list built when no battery is
	 * parsed holds this many -5.0 entries.
	 */
	private static final int VNXE_BATTERY_MEASURE_COUNT = 1;
	
	/**
	 * Battery name mapped to a one-element list holding the fieldSep-joined detail string; only
	 * batteries with a health value above 0.0 are put here.
	 */
	public Hashtable vnxEBatteryDDHT = new Hashtable(); 
	
	public VNXeBatteryTest(String args[]) {
		super(args);
		this.setMeasureCount(VNXE_BATTERY_MEASURE_COUNT);
	}
	
	public void freeTest() {
		// collectMeasures only adds keys and never clears this map, so without this reset details
		// from an earlier run would still be found.
		vnxEBatteryDDHT = new Hashtable();
	}
	
	/**
	 * Collects the health state of the batteries of the VNXe storage.
	 */
	public void computeMeasures(Hashtable tot_measure) {
		// Passes isDebug false so the parsed values are registered with addNewMeasure.
		debugComputeMeasures(tot_measure, false);
	}

	public void debugComputeMeasures(Hashtable tot_measure, boolean isDebug) {
		collectMeasures(tot_measure, this.spaIP, isDebug);
	}
	
	/**
	 * isDebug true parses and logs everything but registers no measures, not even the -5.0
	 * fallback.
	 */
	public void collectMeasures(Hashtable tot_measure, String spaIP, boolean isDebug) {
		try {
			String singleCommand = null;
			Hashtable batteryHash = new Hashtable();
			
			// Only versions 1600 and 3200 pick a command; any other version leaves singleCommand
			// null when it is appended to the command line.
			if(this.vnxeVersion.equalsIgnoreCase("1600")) {
				singleCommand = VNXE_1600_CMDS.get("battery");
			} else if(this.vnxeVersion.equalsIgnoreCase("3200")) {
				singleCommand = VNXE_3200_CMDS.get("battery");
			}
			
			if(this.debug) {
				printOut(this.cmdPathDebug+" "+singleCommand);
			}
			String logCmd=this.cmdPath+" "+singleCommand;
			// The result is read as a list whose index 0 holds the output lines and index 1 the
			// error lines, hence the size check below.
			ArrayList outArrList = this.egu.getExecOutputLines(logCmd, this.tmp_timeout, logCmd, "UTF-16");
			
			if(outArrList == null || outArrList.isEmpty() || outArrList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			
			ArrayList outputArrList = (ArrayList) outArrList.get(0);
			ArrayList errorArrList = (ArrayList) outArrList.get(1);
			
			// Error lines are only logged here; unlike the empty-output branch, this branch does
			// not return, so any output lines are still parsed.
			if (errorArrList != null && !errorArrList.isEmpty() && errorArrList.size() > 0 ) {
				printOut("[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList,this.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList);
				printOut("Error in execute commands",this.debug);
				putErrorMessageToLogfile("Error in execute commands");
			} else if(outputArrList == null || outputArrList.isEmpty() || outputArrList.size() == 0) {
				printOut("[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList,this.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList);
				printOut("Error in execute commands output null",this.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}
				if(outputArrList != null && !outputArrList.isEmpty() && outputArrList.size() > 0) {
					String name 				= null;
					String healthState 			= null;
					double healthStatus			= -5.0;
					String tmpHash 				= null;
					String spName 				= null;
					String slotName 			= null;
					String healthDetails 		= null;
					String manufacturer 		= null;
					String model 				= null;
					int outputArrSize 			= outputArrList.size();
					String outLine 				= null;
					String outTmpLine			= null;
					
					for(int j=0; j<outputArrSize; j++){
						outLine = (String)outputArrList.get(j);
						
						// Blank lines are skipped; matching uses a lower-case copy while values
						// are cut from the trimmed original so their case is kept.
						if(outLine != null && outLine.trim().length()!=0) {
							outLine = outLine.trim();
							outTmpLine = outLine.toLowerCase();
		
							printOut("OutputLine-------> :"+outLine,this.debug);
							printOut("OutputTmpLine-------> :"+outTmpLine,this.debug);
							// These four server or login messages return before the -5.0 fallback,
							// so no measure at all is added for the run.
							if(outTmpLine.startsWith("the system was unable to connect to the storage server")) {
								printOut(outLine);
								putErrorMessageToLogfile(outLine);
								return;
							} else if (outTmpLine.startsWith("you do not have access to perform the requested operation")) {
								printOut("Error in Connection either user/pass incorrect : "+outLine);
								putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outLine);
								return;
							} else if (outTmpLine.startsWith("internal error on server side")) {
								printOut("Error Internal error on server side : "+outLine);
								putErrorMessageToLogfile("Error Internal error on server side : "+outLine);
								return;
							} else if (outTmpLine.startsWith("remote server is not available")) {
								printOut("Error Remote server is not available : "+outLine);
								putErrorMessageToLogfile("Error Remote server is not available : "+outLine);
								return;
							} 
							
							// Fields are not cleared when a new name starts, so a field missing
							// from one battery's block keeps the previous battery's value.
							if (outTmpLine.startsWith("name")) {		
								tmpHash = getTokens(outLine,"=");
								
								// A new name starts the next battery, so store the one collected so far
								if(name != null && name.trim().length()!=0) {
									double healthStatusTmp = checkState(healthState);
									
									String ddStr = spName + fieldSep +slotName+ fieldSep +healthDetails+ fieldSep +manufacturer+ fieldSep+ model; 
									ArrayList tmpArrayList = new ArrayList();
									tmpArrayList.add(new Double(healthStatusTmp));
									tmpArrayList.add(new String(ddStr));
									
									// A blank name or the value "-5" from getTokens is never
									// stored.
									if( name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5") ) {
										batteryHash.put(name, tmpArrayList);
									}
									name = tmpHash;
								}
								name = tmpHash;
							}  
							
							// Uses indexOf instead of startsWith, so a health state label anywhere
							// in the line matches.
							if(outTmpLine.indexOf("health state") > -1) {		
								tmpHash = getTokens(outLine,"=");
								healthState = tmpHash;
							} 
							
							if (outTmpLine.startsWith("sp")) {		
								tmpHash = getTokens(outLine,"=");
								// A "-5" from getTokens is written as "-" so the joined detail
								// string shows a dash for that field.
								if(tmpHash.equalsIgnoreCase("-5")) {
									tmpHash = "-";
								}
								spName = tmpHash;
							}
							
							if (outTmpLine.startsWith("slot")) {		
								tmpHash = getTokens(outLine,"=");
								if(tmpHash.equalsIgnoreCase("-5")) {
									tmpHash = "-";
								}
								slotName = tmpHash;
							}
							
							if (outTmpLine.startsWith("health details")) {		
								tmpHash = getTokens(outLine,"=");
								if(tmpHash.equalsIgnoreCase("-5")) {
									tmpHash = "-";
								}
								healthDetails = tmpHash;
							}
							
							if (outTmpLine.startsWith("manufacturer")) {		
								tmpHash = getTokens(outLine,"=");
								if(tmpHash.equalsIgnoreCase("-5")) {
									tmpHash = "-";
								}
								manufacturer = tmpHash;
							}
								
							if (outTmpLine.startsWith("model")) {		
								tmpHash = getTokens(outLine,"=");
								if(tmpHash.equalsIgnoreCase("-5")) {
									tmpHash = "-";
								}
								model = tmpHash;
							}							
						}
					}
					
					// The last battery has no following name line to close it, so it is stored
					// here; with no name line at all, name stays null and nothing is stored.
					double healthStatusTmp = checkState(healthState);
					
					String ddStr = spName + fieldSep +slotName+ fieldSep +healthDetails+ fieldSep +manufacturer+ fieldSep+ model; 
					ArrayList tmpArrayList = new ArrayList();
					tmpArrayList.add(new Double(healthStatusTmp));
					tmpArrayList.add(new String(ddStr));
					
					if( name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5") ) {
						batteryHash.put(name, tmpArrayList);
					}
				}
			printOut("VNXe Battery hashtable before adding measure : " +batteryHash, this.debug);
			Enumeration keys = null;
			String key = null;
			ArrayList tmpInfo = null;
			ArrayList measureArrayList;
			ArrayList ddmeasureArrayList;
			// Example: output with only error lines yields an empty map, so one list holding -5.0
			// is added without a key.
			if(batteryHash == null || batteryHash.isEmpty() || batteryHash.size() == 0) {
				ArrayList defarrList = new ArrayList();
				for(int i=0;i<VNXE_BATTERY_MEASURE_COUNT;i++) {
					defarrList.add(new Double(-5.0));
				}
				if(!isDebug) {
					this.addNewMeasure(defarrList);
				}
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}
			try {
				if(batteryHash != null && !batteryHash.isEmpty() && batteryHash.size() > 0) {
					keys = batteryHash.keys();

					// Hashtable enumeration order is unspecified, so batteries are registered in
					// no fixed order.
					while(keys != null && keys.hasMoreElements()){
						key = (String)keys.nextElement();
						tmpInfo = (ArrayList) batteryHash.get(key);
						
						measureArrayList = new ArrayList();
						ddmeasureArrayList = new ArrayList();
						
						measureArrayList.add(tmpInfo.get(0));
						ddmeasureArrayList.add(tmpInfo.get(1));
						
						printOut("Info   " + key + "measureArrayList   " + measureArrayList, this.debug);
						printOut("ddInfo " + key + "ddmeasureArrayList " + ddmeasureArrayList, this.debug);
						
						// Example: a battery whose checkState value is 0.0 or negative is still
						// measured but has no detail entry.
						if((Double)measureArrayList.get(0) > 0.0) {
							vnxEBatteryDDHT.put(key, ddmeasureArrayList);
						}
						if(!isDebug) {
							// The key is the battery name, so each battery becomes its own measure
							// row.
							addNewMeasure(key, measureArrayList);
						}
					}
				}
			} catch(Exception e) {
				printOut("Error in adding measure "+e);
				putErrorMessageToLogfile("Error in adding measure "+e);
				e.printStackTrace();
				return;
			}
		} catch(Exception e){ 
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
			return ;
		}
	}
	public static void main(String args[]) {
		// Runs the normal path, so measures are registered.
		new VNXeBatteryTest(args).computeMeasures(new Hashtable());
	}
}
