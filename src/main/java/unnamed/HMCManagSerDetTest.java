/*
 * Polls a remote console over SSH or rexec for its managed systems and their states, maps each
 * state to a number from 0 to 3, and reports one measure row per system through addNewMeasure.
 * When EnableHMCEvents is on in eg_tests.ini, it also runs four event-listing commands per system.
 * It merges multi-line event rows with getFormattedList, counts them with checkEvtExists, and
 * keeps the merged lists in four tables keyed by system name. These tables are rebuilt at the
 * start of each computeMeasures call, and HMCManagSerDetTest_DD reads them to build its detail
 * rows.
 */
package unnamed;

import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/*****************************************************************************************
 
 Test Name:HMCManagSerDetTest
 Description: This test monitors Managed system details,open and closed events of hardware:
  If status of system is following then their numerical values are as follows 
   0-pwr_ff   1-operating   2-error   3-pend_nw 
 The system status is sent from HMC.
 *****************************************************************************************/
public class HMCManagSerDetTest extends GenericTest {
	// Open Evts Details
	public Hashtable totSrvEvt_DD = new Hashtable();
	/**
	 * Holds open events first seen within the last measure period, keyed by system name; the table
	 * above holds every open event with no time window.
	 */
	public Hashtable srvEvt_DD = new Hashtable();
	// Closed Open Evts Details
	public Hashtable closed_srvEvt_DD = new Hashtable();
	/**
	 * The console command names no system, so each system's entry holds the output of a separate
	 * run of the same query.
	 */
	public Hashtable consleEvt_DD = new Hashtable();
	
	private boolean debugs = false;
	/**
	 * Read from the AGENT_SETTINGS section during computeMeasures; the DD handlers check it before
	 * showing any rows.
	 */
	public boolean needEvents = false;
	/**
	 * Chooses which HMCTestGeneric constructor computeMeasures uses.
	 */
	boolean highSecure = false;
	

/**
Constructor: Sets basic values
@param inParams[]
*/
	public HMCManagSerDetTest(String[] inParams)	
	{
	    super(inParams);
	    setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// Only "true" or "yes" turn debug output on, and "none" or "null" turn it off, ignoring
		// case; any other value leaves the default false.
		String debugS = getValueForParam("debug");
		if (debugS != null && debugS.length() > 0) {
			debugS = debugS.trim();
			if (debugS.equalsIgnoreCase("none") || debugS.equalsIgnoreCase("null")) {
				debugs = false;
			} else if (debugS.equalsIgnoreCase("true") || debugS.equalsIgnoreCase("yes")) {
				debugs = true;
			}
		}
		
		// Parsed the same way as debug; when true, the extra flag is passed to HMCTestGeneric.
		String hs = getValueForParam("high_security");
		if (hs != null && hs.trim().length() > 0) {
			hs = hs.trim();
			if (hs.equalsIgnoreCase("none") || hs.equalsIgnoreCase("null")) {
				highSecure = false;
			} else if (hs.equalsIgnoreCase("yes") || hs.equalsIgnoreCase("true")) {
				highSecure = true;
			}
		}
	}

    /**
    *  To free up memory
    */
	 public void freeTest() {
		 // Replaces the tables with empty ones so the last run's event lists can be reclaimed; the
		 // DD handlers then find nothing to show.
		 totSrvEvt_DD = new Hashtable();
		 srvEvt_DD = new Hashtable();
		 closed_srvEvt_DD = new Hashtable();
		 consleEvt_DD = new Hashtable();
	}
	public void computeMeasures(Hashtable measures)
	{
		// Open Evts Details
		totSrvEvt_DD = new Hashtable();
		// Fresh tables each run stop a system that has no events now from showing events stored by
		// an earlier run.
		srvEvt_DD = new Hashtable();
		//Closed Open Evts Details
		closed_srvEvt_DD = new Hashtable();
		consleEvt_DD = new Hashtable();
		// Each output line is expected as name:state, for example sysA:Operating.
		String measureName = "lssyscfg -r sys -F name:state";
	
		double totServEvtcnt = -5.0;
		double perServEvtcnt = -5.0;
		double perServClsFndcnt = -5.0;
		double perServConsFndcnt = -5.0;
		double statusMeasure = -5.0;
		try {
			// Only agentless SSH or rexec against a LINUX-configured target does any work;
			// otherwise the method returns without measures or log entries.
			if((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")){ 
				// A user or password of NONE in any case means no credentials, so the run is
				// logged as an error and stops.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
					errorMsg = "HMCManagSerDetTest is configured in Agentless and os/aluser can't  be NONE for "+reportingName;
					logToErrorFile("ERROR",entity,errorMsg);
					return;
				}
				else{
					
					String type = "";
					if (isSSH) type = "ssh";
					else if (isRexec) type = "rexec";
					HMCTestGeneric obj = null;
					if (highSecure) {
						obj = new HMCTestGeneric(type, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);	
					} else {
						obj = new HMCTestGeneric(type, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
					}
					// Remote output comes back as one list entry per line.
					ArrayList list = obj.getCommandOutput(measureName);
					
					if(debugs) System.out.println("[" + entity + "] cmd =>" + measureName + " output list =>" + list);
					// Adding Error msgs if Command not found
					if ( list != null && list.size() != 0 ) { 	
					    // Getting Value for EnableHMCEvents
				 		try {
				 			// The events switch is re-read on every run that has system output;
				 			// only true or yes turn it on, and any failure while reading turns it
				 			// off.
				 			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				 			if (iniFile != null) {
								// AGENT_SETTINGS section
								String value = iniFile.getValue("AGENT_SETTINGS", "EnableHMCEvents");
							    if (value != null && value.trim().length() > 0) {
									value = value.trim();
									if (!value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null")) {
										if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")) {
											needEvents = true;
										} 
									}
								}
							}
				 		} catch (Exception e) {
					 		needEvents = false;
				 		}
					 	int listsize =list.size() ;
					 	for(int i=0; i < listsize; i++) {
							// Starting at -5.0 keeps an unmatched state or skipped event
							// collection apart from a real count of zero.
							double instanceStatus = -5.0;
							double totServEvtCount = -5.0;
							double perServEvtCount = -5.0;
							double perServClsEvtCount = -5.0;
							double perServConEvtCount = -5.0;
							String sl = (String)list.get(i);
							if (sl != null && sl.length() != 0) {
								sl = sl.trim();
								 // Splitting the Systemname:staus(Operating) 
								 // -delimiter is ":"
								int index = sl.indexOf(":");
								 // The line is split at the first colon only, so in sysA:Error -
								 // Terminated the name is sysA and the state keeps its own text; a
								 // line without a colon is skipped. The state is not trimmed, so a
								 // space after the colon matches none of the states below.
								 if (index > -1) {
									 String name = sl.substring(0,index);
									 String tempStatus = sl.substring(index+1);
									
									 //Operating Systems
									 if (tempStatus.equalsIgnoreCase("Operating")) {
										instanceStatus = 1.0;
									 //  Initializing
									 } else if (tempStatus.equalsIgnoreCase("Initializing")) {
										instanceStatus = 1.0;	
									 //	Powered off
									 } else if (tempStatus.equalsIgnoreCase("Power off")) {
										instanceStatus = 0.0;
									 //	Powering Off
									 } else if (tempStatus.equalsIgnoreCase("Powering Off")) {
										instanceStatus = 0.0;
									} 
									//Error i.e 2  
									else if (tempStatus.equalsIgnoreCase("Error")) {
										instanceStatus = 2.0;
									//	Error - Dump in Progress
									} else if (tempStatus.equalsIgnoreCase("Error - Dump in Progress")) {
										instanceStatus = 2.0;
									//	Error - Terminated
									} else if (tempStatus.equalsIgnoreCase("Error - Terminated")) {
										instanceStatus = 2.0;
									//  No Connection 
									} else if (tempStatus.equalsIgnoreCase("No Connection")) {
										instanceStatus = 2.0;
									//  Incomplete 
									} else if (tempStatus.equalsIgnoreCase("Incomplete")) {
										instanceStatus = 2.0;
									// Pending Auth
									} else if (tempStatus.equalsIgnoreCase("Pending authentication")) {
										instanceStatus = 3.0;
									// Failed Auth
									} else if (tempStatus.equalsIgnoreCase("Failed authentication")) {
										instanceStatus = 3.0;
									}
									
										
								 // A state outside the list leaves -5.0, and the system then gets
								 // no measure row at all.
								 if (instanceStatus != -5.0) {
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(instanceStatus));
									if (needEvents) {
										// cmd1 lists every open hardware event of the system with
										// no time window. The next three use -i with measurePeriod
										// divided by 1000, so a measurePeriod of 300000 gives -i
										// 300. Fields are joined by %, which getFormattedList and
										// the DD handlers split on.
										String cmd1 = "lssvcevents -t hardware -m " + name + " --filter \"status=open\" -F last_time%refcode%status%text"; 
										String TotalcmdLog=	"lssvcevents -t hardware -m " + name + " -i " + (measurePeriod/1000) + " --filter \"status=open\" -F last_time%refcode%status%text"; 
								    	String cmd2 = "lssvcevents -t hardware -m " + name + " -i " + (measurePeriod/1000) + " --filter \"status=closed\" -F last_time%refcode%status%text"; 
								    	String cmd3 = "lssvcevents -t console -i " + (measurePeriod/1000) + " -F time%text";
								   
								    	ArrayList values1 = obj.getCommandOutput(cmd1);
										ArrayList value2 = obj.getCommandOutput(TotalcmdLog);
										ArrayList value3 = obj.getCommandOutput(cmd2);
										ArrayList value4 = obj.getCommandOutput(cmd3);
										// Event text can wrap over several output lines; merging
										// first makes each list entry one whole event.
										ArrayList totServList = getFormattedList(values1);//Getting Total Services as a single formatted List
										ArrayList servEvtList = getFormattedList(value2); //Getting details of recent open Evts	
										ArrayList servCloselevtList = getFormattedList(value3); //Getting details of recently closed Evts
										ArrayList consoleEvtList = getFormattedList(value4); 
										// Adding debugs
										if (debugs) {
											System.out.println("[" + entity + "] total serviceable events =>"+cmd1+" output list =>"+totServList);
											System.out.println("[" + entity + "] receant serviceable events =>"+TotalcmdLog+" output list =>"+servEvtList);
											System.out.println("[" + entity + "] recently closed serviceable events =>"+cmd2+" output list =>"+ servCloselevtList);
											System.out.println("[" + entity + "] recent console events =>"+cmd3+" output list =>"+ consoleEvtList);
				 						}
										// Counts come from the merged lists, so a wrapped event
										// counts once and a lone "No results" line counts as zero.
										perServEvtCount = checkEvtExists(servEvtList); //Cheking for Open Event count
										perServClsEvtCount = checkEvtExists(servCloselevtList); //Cheking Closed Evts count
										perServConEvtCount = checkEvtExists(consoleEvtList); //Cheking Cosole EvtsCount
										totServEvtCount = checkEvtExists(totServList);//Cheking Total evts Count
									
										// A list is stored only when it holds at least one event,
										// so a missing key means there is nothing to show for that
										// system.
										if(totServEvtCount>0){
											totSrvEvt_DD.put(name,totServList);
										}//DD for Open Evts count
										
										if(perServEvtCount>0){
											srvEvt_DD.put(name,servEvtList); //DD for recent open Evt 
										}
										if(perServClsEvtCount>0){
											closed_srvEvt_DD.put(name,servCloselevtList);// DD for recently closed Evts
										}
										if(perServConEvtCount>0){
											consleEvt_DD.put(name,consoleEvtList);//DD for recenct Cosole EvtsCount
										}
									}
									// The four event counts follow the status in a fixed order:
									// all open, recent open, recent closed, recent console. With
									// events off, all four stay -5.0.
									if(measureCount >= 5){
										measureList.add(new Double(totServEvtCount));
										measureList.add(new Double(perServEvtCount));
										measureList.add(new Double(perServClsEvtCount));
										measureList.add(new Double(perServConEvtCount));
									}
									if (debugs) System.out.println("[" + entity + "]  info name =>" + name + " and the measure =>" + measureList);
									addNewMeasure(name,measureList);
								 } //end of instance status check
								}
							}
						}//end of for loop
					} else {
						logToErrorFile("ERROR", "HMCManagSerDetTest","Output is empty:");
					  }	
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a remote command, ends the loop, so systems after
			// the failing line get no measure this run.
			logToErrorFile("ERROR", "HMCManagSerDetTest","Unexpected error:" + e);
			e.printStackTrace();
		}
	}
	
	//checking Evts Exists
	private int checkEvtExists(ArrayList list) {
		// A single row counts as one event unless it is blank or contains "No results", which give
		// 0. A null or empty list gives 0, and any longer list gives its size, so three merged
		// rows return 3.
		int totSrvEvt = 0;
		boolean b = true;
		try {
			if (list != null) {
				int sizeList = list.size();
				if (sizeList == 1) {
					String eachRow = (String)list.get(0);
					if(eachRow != null && eachRow.length() >0)		{
						eachRow = eachRow.trim();
						if ((eachRow.equalsIgnoreCase("No results were found.")) || (eachRow.indexOf("No results") > -1)) b = false;
						if (b) totSrvEvt = 1;
						else totSrvEvt = 0;
					}
				} else {
					totSrvEvt = list.size();	
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return totSrvEvt;
	}
	
	// Would get the list with FormattedDate & evt Details. For each time entry there needs to be a new line
	// Getting Final List
	public ArrayList getFormattedList(ArrayList outputList) {
		// A row whose first %-separated field parses as a timestamp starts a new entry; any other
		// non-blank row is appended, with no separator, to the pending entry. For rows R1
		// (timestamp), R2 (plain text) and R3 (timestamp) the result is R1+R2 and R3. A pending
		// entry is written out only when the next timestamped row arrives or at the last index.
		ArrayList formaattedList = new ArrayList();
		boolean isEOF = false;
		boolean valid = false;
		if( (outputList != null) && (outputList.size() !=0) ){
			int lsize = outputList.size();
			String temp = "";
			try {					
				for(int i=0; i < lsize; i++) {
					// isEOF is true only on the last index. If that row is blank or null, the
					// pending entry is added in the else branch below.
					if (i == lsize - 1) isEOF = true;
					String tempRow = (String)outputList.get(i);
					if(tempRow != null && tempRow.trim().length()!=0) {
					// 	Do validations and do pick only the date
						if (tempRow.indexOf("%") > -1) {	
							ArrayList listStr = myTokenizer(tempRow,"%");
							if (listStr != null && listStr.size() > 0) {
								String dateStr = (String)listStr.get(0);
								// A row whose first field is blank adds nothing to the pending
								// entry.
								if (dateStr != null && dateStr.trim().length() > 0) {
									boolean isVaidDate = isValidDate(dateStr.trim());
									if (isVaidDate) {
										// The pending entry is flushed before this timestamped row
										// begins the next one.
										if (temp != null && temp.trim().length() > 0) {
											formaattedList.add(temp); 
											temp = "";
											temp = temp + tempRow;
											if (isEOF) formaattedList.add(temp);
										} else {
											temp = temp + tempRow;
											if (isEOF) formaattedList.add(temp);
										}
									} else {
										// A row containing % but with no timestamp in front, such
										// as wrapped text with a %, is treated as a continuation.
										temp = temp + tempRow;
										if (isEOF) formaattedList.add(temp);
									}
								}
							}
						} else {
							temp = temp + tempRow;
							if (isEOF) formaattedList.add(temp);
						}
						isEOF = false;
						valid = false;
					} else if (isEOF && temp.trim().length() > 0) {
						formaattedList.add(temp);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Null or empty input gives a new empty list.
			return new ArrayList();
		}
		return formaattedList;
	} 
	//  Validaing dates
	public boolean isValidDate(String dateStr) {
		// Non-lenient parsing rejects out-of-range parts such as month 13. parse reads from the
		// start and need not consume the whole string, so a timestamp followed by extra text still
		// counts as valid.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		sdf.setLenient(false);  
		try {
		    sdf.parse(dateStr.trim());
		}catch (ParseException pe) {
		    return false;
		}
		return true;
	}
	
	 // Generic Method To tokenize 
	public ArrayList myTokenizer(String inputStr, String delimiter) {
			if (inputStr != null && inputStr.length() != 0) {	
			 // Unlike StringTokenizer, empty fields are kept and each field is trimmed, so "a%%b"
			 // gives a, an empty string and b. A string without the delimiter gives a one-element
			 // list.
			 ArrayList tempList = new ArrayList();
			 String item = null;
			 int low = 0;
			 int high = 0;
			 try {
			    high = inputStr.indexOf(delimiter);
			    while (high >= 0) {
			       	item = inputStr.substring(low,high);
			       	tempList.add(item.trim());
			       	low = high + delimiter.length();
			       	high = inputStr.indexOf(delimiter, low);
			     }
			     item = inputStr.substring(low);
			     tempList.add(item.trim());
			 } catch (Exception e) {
			       	// On an exception, the tokens collected so far are still returned.
			       	String errMsg = EgInstallInfo.getStackTraceAsString(e);
					System.err.println("["+entity+"] error message ->"+ errMsg);
			 }
			 return tempList;
			} else return new ArrayList();
	 }  
	
	public static void main(String[] args) {		
		// Runs a single measurement pass with the command-line arguments as test parameters.
		HMCManagSerDetTest test = new HMCManagSerDetTest(args);
		Hashtable measures = new Hashtable();
		test.computeMeasures(measures);
	}
}
