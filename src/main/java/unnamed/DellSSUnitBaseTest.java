/*
 * Collects health data for each unit of a switch stack by combining one SNMP read with parsed SSH
 * command-line output. collectMetrics holds a lock shared by every instance with the same
 * reportingName and calls collectMeasures at most about once per measure period. collectMeasures
 * reads the unit count over SNMP. getUnitDetails then sends "show system stack-unit N" for each
 * unit through an SSH shell channel, writes the channel output to a file under the agent logs
 * folder, reads the file back and parses it line by line. The results go into five Hashtables,
 * which are stored per reportingName in the static totalHash.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Instances that share a reportingName also share a lock object, a last-run time and an output
 * file path. Their collection runs are therefore serialized, and only one of them collects in each
 * period.
 */
public abstract class DellSSUnitBaseTest extends EgSnmpGenericTest{
	String userName = "";
	String password = "";
	String portNumber = "";
	/**
	 * Parsed from portNumber in the constructor. connect uses it both for the SSH session and to
	 * build the known_hosts lookup key.
	 */
	int port;
	/**
	 * Reused across calls and replaced only when it is null or no longer connected (see getSession
	 * and getChannel).
	 */
	Session session;
	ChannelShell unitChannel;
	/**
	 * Static, but rebuilt from reportingName on every getUnitDetails call; readDataFromLog builds
	 * the same path itself instead of reading this field.
	 */
	private static String outputFilePath="";
	File tmpFile;
	/**
	 * Maps reportingName to a Hashtable with the keys unitStatus, hwStatus, psStatus,
	 * fanTrayStatus and configStatus. The whole entry is replaced after each successful SNMP read
	 * of the unit count, and it is protected so subclasses can read it.
	 */
	protected static Hashtable totalHash = new Hashtable();
	/**
	 * Maps reportingName to the Long millisecond time of the last run. It starts at 0, so the
	 * first collectMetrics call for a name finds a huge timespan and collects.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Guards the creation of per-name lock objects in syncHash, so two constructors for one
	 * reportingName cannot create two different locks.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to the String object used as that name's lock; new String gives a
	 * distinct object rather than a shared literal.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Replaced in the constructor by the shared per-name object from syncHash; the initial value
	 * is never used as a lock.
	 */
	private String sync = new String("DellSSUnitBase");
	/**
	 * Instance copy of the shared last-run time, reloaded from lastTimeHash at the start of each
	 * collectMetrics call.
	 */
	private long lastTime = 0;
	EgUtilities egutil = EgUtilities.createInstance();
	public DellSSUnitBaseTest(String[] args){
		super(args);
		needAgentlessDD = true;
		userName  = getValueForParam("ssh_userName");
		password  = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// Integer.parseInt throws NumberFormatException on an empty or non-numeric ssh_Port, which
		// makes construction fail.
		port = Integer.parseInt(portNumber);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		/*
		 * initialize
		 */
		synchronized(gSync){

			// Only the first instance constructed for a reportingName finds no entry; it creates
			// the lock and seeds lastTimeHash with 0.
			String lObject = (String) syncHash.get(reportingName);

			if ( lObject == null ) {
				String lSync = new String(reportingName);
				syncHash.put(reportingName, lSync);
				setLastExectionTime();
			}

			// Every instance for a name ends up holding the same object here, which is what makes
			// synchronized(sync) in collectMetrics exclude the others.
			sync = (String) syncHash.get(reportingName);
		}
	}

	private void setLastExectionTime() {
		lastTimeHash.put (reportingName, new Long (lastTime));
	}

	private void getLastExectionTime () {
		// The constructor always seeds an entry for this reportingName, so the lookup finds a Long
		// to unbox.
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	public void collectMetrics() {
		// The lock is held across collectMeasures. A second instance with the same name waits,
		// then reads the updated time and skips collection.
		synchronized ( sync ) {
			getLastExectionTime();
			long lExecTime = System.currentTimeMillis();
			long timespan = lExecTime - lastTime;
			// Threshold is 90% of the period, so a call that arrives slightly early still
			// collects. Example: measurePeriod 300000 ms gives 270000, and a call 280 s after the
			// last run collects.
			long measureTime = (long)(0.90 * measurePeriod);
			boolean lMeasuresNeeded = false;

			if ( timespan >= measureTime ) {
				lMeasuresNeeded = true;
				lastTime = lExecTime;
				setLastExectionTime();
			}

			if ( lMeasuresNeeded ) {
				collectMeasures();
				// The time is stored again after collection, so the next interval is measured from
				// the end of this run rather than its start.
				lastTime =  System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	public void collectMeasures() {
		try {
			/*
			 * validate targetHost
			 */
			if ( targetHost == null || targetHost.equals("") )
				return;
			Hashtable lpHash = new Hashtable();
			String oidForGlob = ".1.3.6.1.4.1.6027.3.26.1.3.1.0";
			// getMeasures returns -5.0 when the SNMP command fails or the value does not parse.
			// The negative check then returns early and leaves the previous totalHash entry in
			// place.
			double stackUnit_global = getMeasures(oidForGlob);
			if (stackUnit_global < 0) { 
				logToErrorFile("Info:", entity + ",Error occur for get stack info Value", targetHost);
				return;
			}
			ArrayList lEntry = getUnitDetails(stackUnit_global);
			// getUnitDetails returns an empty list after an exception. lpHash then stays empty,
			// and storing it at the next step replaces the previous data with an empty table.
			if(lEntry != null && lEntry.size() == 5){
				Hashtable perUnitInfoHash = (Hashtable) lEntry.get(0);
				Hashtable hwStatusHash = (Hashtable) lEntry.get(1);
				Hashtable psStatusHash = (Hashtable) lEntry.get(2);
				Hashtable fanTrayStatusHash = (Hashtable) lEntry.get(3);
				Hashtable configureStatusHash = (Hashtable) lEntry.get(4);
				lpHash.put("unitStatus", perUnitInfoHash);
				lpHash.put("hwStatus", hwStatusHash);
				lpHash.put("psStatus", psStatusHash);
				lpHash.put("fanTrayStatus", fanTrayStatusHash);
				lpHash.put("configStatus", configureStatusHash);
			}
			totalHash.put(reportingName, lpHash);
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in collectMeasures:" + e.toString()+",for targetHost-"+targetHost);
		}
	}
	/**
	 * runSnmpCmdForOid fills the inherited lhs and rhs arrays. Every rhs value is parsed in turn
	 * and the last one wins; for example, rhs {"2"} gives 2.0.
	 */
	private double getMeasures(String oid) {
		/*
		 * run snmp cmd for the given oid
		 */
		boolean lResp = runSnmpCmdForOid(oid);
		String lStr = "";
		double lValue = -5.0;
		/*
		 * check given lhs is available or not , if available loop through and extract info
		 */
		if ( lResp ) {
			// With no response, or with an empty lhs, the loop does not run and -5.0 is returned.
			for ( int i = 0; i < lhs.length; i++ ) {
				lStr = rhs[i];
				try{
					lValue = Double.parseDouble( lStr );

				} catch(Exception e) {
					// A failed parse resets the value to -5.0, but a later element that parses
					// overwrites it.
					lValue = -5.0;
					System.out.println(entity + ",Exception occur in getMeasures " + e.toString()+",for targetHost-"+targetHost);
				}
			}
		}
		return lValue;

	}

	private ArrayList getUnitDetails(double stackUnit_global) {
		// One file per reportingName. The per-name lock in collectMetrics keeps two instances from
		// writing it at the same time.
		outputFilePath = EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSUnitTest";
		tmpFile = new File(outputFilePath);	

		ArrayList arrLst = new ArrayList();
		Hashtable psStatusHash = new Hashtable();
		Hashtable fanTrayStatusHash = new Hashtable();
		Hashtable perUnitInfoHash = new Hashtable();
		Hashtable hwStatusHash = new Hashtable();
		Hashtable configureStatusHash = new Hashtable();
		try {
			// The bound is a double. A count of 2.0 visits units 1 and 2, while 0 or any value
			// below 1 visits none and yields five empty tables.
			for (int suCount = 1;suCount <= stackUnit_global;suCount++) {
				Hashtable powerSuppliesTble = null;
				boolean nextFlag = false;
				String lCmd = "show system stack-unit " + suCount;
				// "-5" marks a field not yet found. The checks after each line store a table entry
				// only when every field that entry needs has left "-5".
				String status = "-5";
				String unitType = "-5";
				String temperature = "-5";
				String voltage = "-5";
				String osVersion = "-5";
				String myMac = "-5";
				String noOfMACs = "-5";
				String numPorts = "-5";
				String reqType = "-5";
				String curType = "-5";
				String serialNo = "-5";
				String partNo = "-5";
				String autoReb = "-5";
				String myPrefix = "Unit-";
				String myName = "";
				myName = myPrefix + suCount;
				ArrayList al = new ArrayList();
				al.add("terminal length 0");
				al.add(lCmd);	
				// Sends both commands in one shell session and blocks until the shell closes; the
				// output is then in the file read on the next line.
				executeCLICommands(al);
				ArrayList linesList = readDataFromLog();
				// readDataFromLog returns an empty list when the file can't be read, and the unit
				// then contributes nothing.
				if(linesList != null && linesList.size() > 0) {
					for(int p=0;p<linesList.size();p++) {
						String strLine = (String)linesList.get(p);
						if(strLine != null && strLine.trim().length() > 0) {
							if(strLine.trim().startsWith("Unit Type")) {
								unitType = "-5";
								// The line is split on ':' and must give exactly two tokens, e.g.
								// "Unit Type : X" gives "Unit Type " and " X". The trimmed label
								// must then equal the expected text exactly.
								ArrayList tArrList = splitData(strLine,1,2);
								if(tArrList != null && tArrList.size() == 2) {
									String myString1 = (String)tArrList.get(0);
									String myString2 = (String)tArrList.get(1);
									if(myString1 != null && myString1.trim().length() > 0) {
										myString1 = myString1.trim();
										if(myString1.equals("Unit Type")) {
											if(myString2 != null && myString2.trim().length() > 0) {
												myString2 = myString2.trim();
												unitType = myString2;
											}
										}
									}
								}
							}
							if(strLine.trim().startsWith("Status")) {
								status = "-5";
								ArrayList tArrList = splitData(strLine,1,2);
								if(tArrList != null && tArrList.size() == 2) {
									String myString1 = (String)tArrList.get(0);
									String myString2 = (String)tArrList.get(1);
									if(myString1 != null && myString1.trim().length() > 0) {
										myString1 = myString1.trim();
										if(myString1.equals("Status")) {
											if(myString2 != null && myString2.trim().length() > 0) {
												myString2 = myString2.trim();
												// Only "online" is accepted. Any other status leaves
												// status at "-5", so the unit gets no unitStatus
												// entry and nextFlag stays false.
												if(myString2.equals("online")) {
													status = myString2;
													nextFlag = true;
												}
											}
										}
									}
								}
							}
							// Once set, nextFlag stays true for the rest of this unit's lines.
							// Lines before the Status line are never examined for the fields
							// below.
							if(nextFlag) {
								if(strLine.trim().startsWith("Temperature")) {
									temperature = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Temperature")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													// Strips a trailing unit letter, e.g. "45C" becomes
													// "45". A value without the trailing C is kept as
													// is.
													if(myString2.trim().endsWith("C")) {
														myString2 = myString2.trim();
														myString2 = myString2.substring(0,myString2.length()-1);
													}
													temperature = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Voltage")) {
									voltage = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Voltage")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													voltage = myString2;
												}
											}
										}
									}
								}
								// The line right after this one must be a table header. Two
								// layouts are accepted: one ending in FanSpeed(rpm) with six
								// columns, and one ending in AvgPowerStartTime with nine columns,
								// of which splitDataNew keeps the first six.
								if(strLine.trim().indexOf("Power Supplies") > -1) {
									int noOfLinesChecked = p+1;
									if(noOfLinesChecked < linesList.size()) {
										int row1Chk = p+1;
										String strLine201 = (String)linesList.get(row1Chk);
										if(strLine201 != null && strLine201.trim().length() > 0) {
											String rowToStartExtractInfo = "";
											String powerSupplies = "Power Supply-";
											String rowInfoMiddle = "_";
											if(strLine201.trim().startsWith("Unit") && (strLine201.trim().endsWith("FanSpeed(rpm)") || strLine201.trim().endsWith("AvgPowerStartTime"))
													&& strLine201.trim().indexOf("Status") > -1 && strLine201.trim().indexOf("Type") > -1 && strLine201.trim().indexOf("FanStatus") > -1) {
												ArrayList ModPowerSupArrList = new ArrayList();
												if(strLine201.trim().endsWith("FanSpeed(rpm)")) {
													ModPowerSupArrList = splitData(strLine201,2,6);
												}else if(strLine201.trim().endsWith("AvgPowerStartTime")) {
													ModPowerSupArrList = splitDataNew(strLine201,2,9);
												}
												if(ModPowerSupArrList != null && ModPowerSupArrList.size() == 6) {
													// The first data row is two lines below the header,
													// i.e. p+3; the line directly under the header is
													// skipped.
													int strLine202Pos = row1Chk+2;
													if(strLine202Pos < linesList.size()) {
														// rows start two lines below the header; keep reading while the next line is not empty
														for(int rows=strLine202Pos;rows<=row1Chk+2;rows++){
															String strLine301 = "";
															double tempUnitToCheck = -5.0;
															String spineName = (String)linesList.get(rows);
															ArrayList prtInfoArrList = new ArrayList();
															if(strLine201.trim().endsWith("FanSpeed(rpm)")) {
																prtInfoArrList = splitData(spineName,2,6);
															}else if(strLine201.trim().endsWith("AvgPowerStartTime")) {
																prtInfoArrList = splitDataNew(spineName,2,9);
															}
															// A row that does not split into six tokens ends the
															// walk, because row1Chk is not advanced and p is
															// left where it was.
															if(prtInfoArrList != null && prtInfoArrList.size() == 6) {
																String unitModPart = (String)prtInfoArrList.get(0);
																String powerSopInfoPart= (String)prtInfoArrList.get(1);	
																String psA = (String)prtInfoArrList.get(2);
																String psB = (String)prtInfoArrList.get(3);
																String psC = (String)prtInfoArrList.get(4);
																String psD = (String)prtInfoArrList.get(5);	
																double unitModPartToCheck = changeMyType(unitModPart);
																// Rows of other units are read but not stored. A
																// blank, negative or non-numeric unit column becomes
																// -5.0 and never matches a unit number.
																if(suCount == unitModPartToCheck) {
																	ArrayList powerSuppliesArrList = new ArrayList();
																	String POOWRSUPPLYNAME = powerSupplies+powerSopInfoPart;
																	// Example: unit 1 with supply column "0" gives the
																	// key "Unit-1_Power Supply-0", mapped to the four
																	// values in columns three to six.
																	rowToStartExtractInfo = myName+rowInfoMiddle+POOWRSUPPLYNAME;
																	powerSuppliesArrList.add(psA);
																	powerSuppliesArrList.add(psB);
																	powerSuppliesArrList.add(psC);
																	powerSuppliesArrList.add(psD);
																	psStatusHash.put(rowToStartExtractInfo,powerSuppliesArrList);
																}
																if(rows+1 < linesList.size()) {
																	strLine301 = (String)linesList.get(rows+1);
																	if(strLine301 != null && strLine301.trim().length() > 0) {
																		// Advancing row1Chk raises the loop bound by one, so
																		// the next row is read.
																		row1Chk = row1Chk+1;
																	}else {
																		// Setting p to the last table row makes the outer
																		// loop resume after the table, so those rows are not
																		// parsed again as ordinary lines.
																		p = rows;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
								// The match needs exactly two spaces between "Fan" and "Status".
								if(strLine.trim().indexOf("Fan  Status") > -1) {
									int noOfLinesChecked = p+1;
									if(noOfLinesChecked < linesList.size()) {
										int row1Chk = p+1;
										String strLine202 = (String)linesList.get(row1Chk);
										if(strLine202 != null && strLine202.trim().length() > 0) {
											if(strLine202.trim().startsWith("Unit") && strLine202.trim().endsWith("Speed")
													&& strLine202.trim().indexOf("TrayStatus") > -1 && strLine202.trim().indexOf("Fan1") > -1 && strLine202.trim().indexOf("Fan2") > -1) {
												// The header must split on whitespace into exactly
												// seven tokens. Data rows start at p+3, as in the
												// power supply table.
												ArrayList ModFanTrayArrList = splitData(strLine202,2,7);
												if(ModFanTrayArrList != null && ModFanTrayArrList.size() == 7) {
													int strLine203Pos = row1Chk+2;
													if(strLine203Pos < linesList.size()) {
														for(int rows=strLine203Pos;rows<=row1Chk+2;rows++){
															String fanRowToStartExtractInfo= "";
															String fanTrayName = "Tray-";
															String strLine203 = "";
															double tempUnitToCheck = -5.0;
															strLine203 = (String)linesList.get(rows);
															if(strLine203 != null && strLine203.trim().length() > 0) {
																ArrayList fantrayDetailArrList = splitData(strLine203,2,7);
																if(fantrayDetailArrList != null && fantrayDetailArrList.size() == 7) {
																	String unitModFan = (String)fantrayDetailArrList.get(0);
																	String fantrayPart = (String)fantrayDetailArrList.get(1);
																	String psA = (String)fantrayDetailArrList.get(2);
																	String psB = (String)fantrayDetailArrList.get(3);
																	String psC = (String)fantrayDetailArrList.get(4);
																	String psD = (String)fantrayDetailArrList.get(5);
																	String psE = (String)fantrayDetailArrList.get(6);
																	double fanPartToCheckVal = changeMyType(unitModFan);
																	// Only a positive unit number equal to the current
																	// unit is stored. In this table the check for a
																	// following row sits inside that match, so the walk
																	// continues only after a row of the current unit.
																	if(fanPartToCheckVal > 0.0) {
																		if(suCount == fanPartToCheckVal) {
																			ArrayList fanTrayArrList = new ArrayList();
																			String FANTRAYNAME = fanTrayName+fantrayPart;
																			// Example: unit 1 with tray column "0" gives the key
																			// "Unit-1_Tray-0", mapped to the five values in
																			// columns three to seven.
																			fanRowToStartExtractInfo = myName+"_"+FANTRAYNAME;
																			fanTrayArrList.add(psA);
																			fanTrayArrList.add(psB);
																			fanTrayArrList.add(psC);
																			fanTrayArrList.add(psD);
																			fanTrayArrList.add(psE);
																			fanTrayStatusHash.put(fanRowToStartExtractInfo,fanTrayArrList);
																			noOfLinesChecked = rows+1;
																			if(noOfLinesChecked < linesList.size()) {
																				String spineName2 = (String)linesList.get(rows+1);
																				if(spineName2 != null && spineName2.trim().length() > 0) {
																					row1Chk = row1Chk +1;
																				}else {
																					p = rows;
																				}									
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Dell Networking OS Version")) {
									osVersion = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Dell Networking OS Version")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													osVersion = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Burned In MAC")) {
									myMac = "-5";
									// This line is split on whitespace because a value containing
									// colons would give more than two ':' tokens and be rejected.
									// The fourth token is not checked, and the fifth is taken as
									// the value.
									ArrayList tArrList = splitData(strLine,2,5);
									if(tArrList != null && tArrList.size() == 5) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										String myString3 = (String)tArrList.get(2);
										String myString4 = (String)tArrList.get(3);
										String myString5 = (String)tArrList.get(4);
										if(myString1 != null && myString1.trim().equals("Burned")) {
											if(myString2 != null && myString2.trim().equals("In")) {
												if(myString3 != null && myString3.trim().equals("MAC")) {
													if(myString5 != null && myString5.trim().length() > 0) {
														myString5 = myString5.trim();
														myMac = myString5;
													}
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("No Of MACs")) {
									noOfMACs = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("No Of MACs")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													noOfMACs = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Num Ports")) {
									numPorts = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Num Ports")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													numPorts = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Required Type")) {
									reqType = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Required Type")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													reqType = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Current Type")) {
									curType = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Current Type")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													curType = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Serial Number")) {
									serialNo = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Serial Number")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													serialNo = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Part Number")) {
									partNo = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Part Number")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													partNo = myString2;
												}
											}
										}
									}
								}
								if(strLine.trim().startsWith("Auto Reboot")) {
									autoReb = "-5";
									ArrayList tArrList = splitData(strLine,1,2);
									if(tArrList != null && tArrList.size() == 2) {
										String myString1 = (String)tArrList.get(0);
										String myString2 = (String)tArrList.get(1);
										if(myString1 != null && myString1.trim().length() > 0) {
											myString1 = myString1.trim();
											if(myString1.equals("Auto Reboot")) {
												if(myString2 != null && myString2.trim().length() > 0) {
													myString2 = myString2.trim();
													autoReb = myString2;
												}
											}
										}
									}
								}
							}
							// Checked after every non-empty line. Once all nine fields are found,
							// the entry for this unit is written again on each following line with
							// the same key. The list order is osVersion, myMac, noOfMACs,
							// numPorts, reqType, curType, serialNo, partNo, autoReb.
							if(!osVersion.trim().equals("-5") && !myMac.trim().equals("-5") && !noOfMACs.trim().equals("-5") && !numPorts.trim().equals("-5") && !reqType.trim().equals("-5") && !curType.trim().equals("-5") && !serialNo.trim().equals("-5") && !partNo.trim().equals("-5") && !autoReb.trim().equals("-5")) {
								ArrayList configArrList = new ArrayList();
								configArrList.add(osVersion);
								configArrList.add(myMac);
								configArrList.add(noOfMACs);
								configArrList.add(numPorts);
								configArrList.add(reqType);
								configArrList.add(curType);
								configArrList.add(serialNo);
								configArrList.add(partNo);
								configArrList.add(autoReb);
								configureStatusHash.put(myName, configArrList);
							}
							// Stored as [status, unitType], and only for units reported online,
							// since status stays "-5" otherwise.
							if(!status.trim().equals("-5") && !unitType.trim().equals("-5")) {
								ArrayList arrList = new ArrayList();
								arrList.add(status);
								arrList.add(unitType);
								perUnitInfoHash.put(myName, arrList);
							}
							// Stored as [temperature, voltage]; both are parsed only after an
							// online Status line.
							if(!temperature.trim().equals("-5") && !voltage.trim().equals("-5")) {
								ArrayList arrList = new ArrayList();
								arrList.add(temperature);
								arrList.add(voltage);
								hwStatusHash.put(myName, arrList);
							}
						}
					}
				}
			}
			// The order of the five tables must match the indexes collectMeasures reads: unit
			// status, hardware, power supply, fan tray, configuration.
			arrLst.add(perUnitInfoHash);
			arrLst.add(hwStatusHash);
			arrLst.add(psStatusHash);
			arrLst.add(fanTrayStatusHash);
			arrLst.add(configureStatusHash);
		} catch(Exception e ) {
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in getUnitDetails " + e.toString() + " for targetHost:" + targetHost);
		}
		// The adds above run only if the loop finishes, so after an exception the list is empty,
		// not partial.
		return arrLst;

	}

	/**
	 * Converts a table's unit column to a number. Blank, unparsable or negative input gives -5.0,
	 * which never equals a unit number.
	 */
	private double changeMyType(String unitModPart) {
		double myVal = -5.0;
		try {
			if(unitModPart != null && unitModPart.trim().length() > 0) {
				myVal = Double.parseDouble(unitModPart);
				if(myVal < 0) {
					myVal = -5.0;
				}
			}
		}catch(Exception e) {
			myVal = -5.0;
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in the changeMyType " + e.toString()+",for targetHost-"+targetHost);
		}
		return myVal;
	}

	/**
	 * With val 1 the string is split on ':', and with val 2 on whitespace. StringTokenizer drops
	 * empty tokens, so "a::b" counts as two. When the count differs from nooftokens, or val is
	 * neither 1 nor 2, an empty list is returned.
	 */
	private ArrayList splitData(String data,int val,int nooftokens) {
		ArrayList tempArrLst = new ArrayList();
		try {
			if(data != null  && data.trim().length() > 0) {
				if(val == 1 ) {
					StringTokenizer tokens = new StringTokenizer(data,":");
					int nooftkns = tokens.countTokens();
					if(nooftkns == nooftokens) {
						while (tokens.hasMoreTokens()) {
							String element = tokens.nextToken();
							tempArrLst.add(element);
						}
					}
				}
				if(val == 2) {
					StringTokenizer tokens = new StringTokenizer(data); 
					int nooftkns = tokens.countTokens();
					if(nooftkns == nooftokens) {
						while (tokens.hasMoreTokens()) {
							String element = tokens.nextToken();
							tempArrLst.add(element);
						}		
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in the Splitdata " + e.toString()+",for targetHost-"+targetHost);
		}
		return 	tempArrLst;
	}
	/**
	 * Same as splitData, except that in whitespace mode it stops after six tokens. A nine-token
	 * row therefore yields its first six tokens, the same shape as the six-column layout.
	 */
	private ArrayList splitDataNew(String data,int val,int nooftokens) {
		ArrayList tempArrLst = new ArrayList();
		try {
			if(data != null  && data.trim().length() > 0) {
				if(val == 1 ) {
					StringTokenizer tokens = new StringTokenizer(data,":");
					int nooftkns = tokens.countTokens();
					if(nooftkns == nooftokens) {
						while (tokens.hasMoreTokens()) {
							String element = tokens.nextToken();
							tempArrLst.add(element);
						}
					}
				}
				if(val == 2) {
					StringTokenizer tokens = new StringTokenizer(data); 
					int nooftkns = tokens.countTokens();
					if(nooftkns == nooftokens) {
						while (tokens.hasMoreTokens()) {
							String element = tokens.nextToken();
							tempArrLst.add(element);
							if(tempArrLst.size() == 6) {
								break;
							}
						}		
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in the Splitdata " + e.toString()+",for targetHost-"+targetHost);
		}
		return 	tempArrLst;
	}
	/**
	 * Reads back the whole file that readChannelOutput wrote, one list element per line; any
	 * failure returns an empty list.
	 */
	private ArrayList readDataFromLog() {
		ArrayList receivedDataList = new ArrayList();
		try {
			BufferedReader inputReader;
			String strLine = null;
			inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSUnitTest")));
			while ((strLine = inputReader.readLine()) != null) {
				receivedDataList.add(strLine);
			}
			inputReader.close();
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in the readDataFromLog-" + e.toString()+",for targetHost-"+targetHost);
		}
		return receivedDataList;
	}
	/**
	 * The order matters. All commands, ending with "exit", are sent first, and only then is the
	 * output read until the shell closes.
	 */
	private void executeCLICommands(ArrayList commandList) {
		try {
			ChannelShell channelinfo = getChannel();
			sendCommands(channelinfo,commandList);
			readChannelOutput(channelinfo);

		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Error ocurred during executeCLICommands:" + e.toString()+",for targetHost-"+targetHost);
		}
	}
	/**
	 * Deleting the old file first keeps a previous command's output from being parsed again.
	 */
	private void readChannelOutput(ChannelShell channel){
		byte[] buffer = new byte[5024];
		try {
			if(tmpFile.exists()) {
				tmpFile.delete();
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
			InputStream inpt = channel.getInputStream();
			String lhs = "";
			// Polls every 100 ms and drains the available bytes before checking for closure. The
			// loop ends only when the channel closes, which the trailing "exit" from sendCommands
			// brings about.
			while (true){
				while (inpt.available() > 0){
					int i = inpt.read(buffer, 0, 5024);
					if (i < 0){
						break;
					}
					// Each chunk of up to 5024 bytes is decoded with the platform default charset.
					writer.write(new String(buffer, 0, i));
				}
				if (channel.isClosed()){
					break;
				}
				try{Thread.sleep(100);}catch(Exception ee){
					ee.printStackTrace();
					System.out.println(entity + ",Error while readingchanneloutput threadMethod " + ee.toString()+" for targetHost-"+targetHost);
				}
			}
			writer.close();
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Error while reading channel output " + e.toString()+" for targetHost-"+targetHost);
		}        
	}
	private void sendCommands(ChannelShell channel,ArrayList commandList){
		try {
			PrintStream commander = new PrintStream(channel.getOutputStream());
			for(int i=0;i<commandList.size();i++){
				String com = (String) commandList.get(i);
				// println after the embedded "\n" sends a blank line after each command.
				commander.println(com+"\n");
			}
			// Ends the shell, so the channel closes and readChannelOutput's loop can finish.
			commander.println("exit");
			commander.flush();	        	

		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Error while sending commands: " + e.toString()+",for targetHost-"+targetHost);
		}
	}
	/**
	 * Reuses a connected channel. Since each command batch ends with "exit", the channel is
	 * usually closed by the next call, and a new one is opened on the reused session. If opening
	 * fails, the previous unitChannel, possibly null, is returned.
	 */
	private ChannelShell getChannel(){

		try{
			if(unitChannel == null || !unitChannel.isConnected()){
				try{
					unitChannel = (ChannelShell)getSession().openChannel("shell"); 
					// No pseudo-terminal is requested for the shell channel.
					unitChannel.setPty(false);
					unitChannel.connect();

				}catch(Exception e){
					e.printStackTrace();
					System.out.println(entity + ",Error while opening channel: " + e.toString() +",for host-"+targetHost );
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in channel creation," + e.toString()+",for targetHost-"+targetHost);
		}

		return unitChannel;
	}


	/**
	 * Connects again only when there is no session or the old one has dropped. A session whose
	 * connect failed is not connected, so the next call retries.
	 */
	private Session getSession(){
		try{
			if(session == null || !session.isConnected()){
				session = connect(targetHost, userName, password);
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in session creation" + e.toString()+",for Host-"+targetHost);
		}
		return session;
	}


	/**
	 * Assigns the session field directly as well as returning it, so getSession sees the new
	 * object even when connect throws.
	 */
	private Session connect(String host, String loginUserName, String password)
	{
		JSch jsch = new JSch();
		try
		{
			// Host keys are looked up in known_hosts under the running user's home directory.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(loginUserName, host, port);
			Properties config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);
			System.out.println(entity+",Connecting SSH to " + host + " - Please wait for few seconds... ");
			// Blocks until the SSH handshake and password authentication finish or fail; a failure
			// is caught below.
			session.connect();
			System.out.println(entity+",Connected!");          
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+host+": "+e.toString());
		}   

		return session;
	}
}
