/*
 * Runs iostat, and sar on HP-UX, through execCommand and turns each disk row of the captured
 * output into one '#'-joined string of numbers, collected in an ArrayList. Each platform has a
 * no-argument method that picks the command and a parsing overload that takes the captured lines,
 * so output can be parsed without running anything. Column positions come either from fixed token
 * order (Solaris) or from the header line's tokens (Linux, AIX, HP-UX). A value that was not read
 * stays -5, or -1 when getValue meets non-numeric text. Times given in milliseconds are divided by
 * 1000, and utilisation is capped at 100.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Declares no fields; besides locals, its methods only touch the inherited cmdToExec, which each
 * no-argument method sets just before calling execCommand.
 */
public class DiskActivityGeneric extends TestGeneric {

	/**
	 * All three constructors pass their arguments unchanged to the TestGeneric constructor with
	 * the same parameter list.
	 */
	public DiskActivityGeneric(String nodeName, String userName, int
	passwordHolder, String sshPublicKeyPath, String password) {
		super(nodeName,userName,passwordHolder,sshPublicKeyPath,password);
	}

	public DiskActivityGeneric(String nodeName, String userName, int
		passwordTokenHolder,
	String sshPublicKeyPath, String sshPrivateKeyPath, String passPhrase,
	String password){
		super(nodeName,userName,passwordTokenHolder,sshPublicKeyPath,
			sshPrivateKeyPath,passPhrase,password);
	}

	public DiskActivityGeneric(String nodeName,String userName,int
	passwordTokenHolder,
	String sshPublicKeyPath,String sshPrivateKeyPath,String passPhrase,String password,
	boolean bRemoteMonitoring){
		super(nodeName,userName,passwordTokenHolder, sshPublicKeyPath,
			sshPrivateKeyPath,passPhrase,password,bRemoteMonitoring);
	}

	/**
	 * Asks iostat for two reports five seconds apart: -x extended columns, -d disks only, -n
	 * descriptive device names.
	 */
	public ArrayList getActualResultsOnSolaris(){
		/*
		**
			Disk Activity ( w/r/s/%util/%wait/svc_time )
		**
		*/
			cmdToExec = "iostat -xdn 5 2";
			String[]                    cmdAndArgs       = null;
			String[]					envp			 = null;

			ArrayList outData =	execCommand( cmdToExec );
			return getActualResultsOnSolaris( outData );
	}

	// Parses the output of iostat -xdn.
	public ArrayList getActualResultsOnSolaris( ArrayList outData ) {
		// lineCount stays 0 only on the null path, which returns null rather than an empty list.
		int                         lineCount        = 0;
		if (outData != null){//if outData is null no need to go further
			lineCount = outData.size();
			ArrayList listData = new ArrayList();
			String lineData = "";
			StringTokenizer st = null;
			int tokenCount = 0;
			String deviceName = "";
			double dReads = -5, dWrites = -5, dQueueSize = -5,dBlock=-5,
			dDiskUSage = -5,dTotalWaitTime = -5, dActiveWaitTime = -5, dRDT =
	    	-5, dWDT = -5, dKReads = -5, dKWrites = -5, dRCT = -5, dWCT = -5;

			boolean bFound = false;

			int i = 2; //the first two lines of the output are skipped

			// bFound switches once, at the first banner; from then on every line is tried as a
			// data row.
			for (; i< lineCount; i++){
				lineData = (String) outData.get(i);
				if (!bFound){
					// skip lines until the statistics header is reached
					if (lineData.indexOf("extended device statistics") >= 0){
						// Together with the loop's own increment, this i++ steps over the
						// column-name line, so parsing resumes at the first device row.
						bFound = true;
						//skip the column header line as well
						i++;
						continue;
					}
				}
				else{
					//process lineData
					st = new StringTokenizer(lineData);
					try{
						double val = 0;
						// Rows need at least 11 tokens. A later banner line is shorter and is
						// skipped. A later column-name line fails in parseDouble and only prints a
						// message, so rows from both reports end up in the list.
						if ((tokenCount = st.countTokens()) >=11){
							// Tokens are taken by position: the first five go to reads, writes,
							// kilobytes read, kilobytes written and queue size. The sixth is
							// dropped, the seventh and eighth are times, the ninth is skipped, the
							// tenth is utilisation and the eleventh is the device name.
							dReads = Double.parseDouble(st.nextToken());
							dWrites = Double.parseDouble(st.nextToken());

							dKReads = Double.parseDouble(st.nextToken());
							dKWrites = Double.parseDouble(st.nextToken());
							dQueueSize = Double.parseDouble(st.nextToken());
							String strDTime = st.nextToken();
							dActiveWaitTime = Double.parseDouble(st.nextToken());

							// Example: an eighth token of 12.5 gives 0.0125, which is also stored
							// as the block time.
							dTotalWaitTime = Double.parseDouble(st.nextToken())/1000;
							dBlock = dTotalWaitTime;
							// The seventh token, also in milliseconds, becomes dWCT after the same
							// division.
							dWCT = dActiveWaitTime/1000;
							st.nextToken();
							val = Double.parseDouble(st.nextToken());
							if (val > 100)
								val = 100;
							dDiskUSage = val;
							deviceName = st.nextToken();
							// Example: dWCT 0.002 plus total wait 0.0125 gives 0.0145.
							double dTotalTime = dWCT + dTotalWaitTime;
							// Names containing ':' are left out of the result.
							if (deviceName.indexOf(":") < 0){
								// Fifteen fields. dRDT, dWDT and dRCT are never assigned, so they
								// are always written as -5.0, and the total wait time appears
								// twice.
								String strTemp = deviceName + "#" + dDiskUSage + "#" + dRDT
								+ "#"  + dWDT + "#"  + dTotalWaitTime + "#"  + dBlock + "#"  + dQueueSize
								+ "#"  + dRCT + "#" + 	dReads	+ "#" +	dKReads
								+ "#"  + dWrites + "#" + dKWrites
								+ "#"  + dTotalWaitTime + "#"  + dWCT + "#"  + dTotalTime;
								listData.add(strTemp);
							}
						}
					}catch(NumberFormatException nfe){
						System.err.println("Error in the ouput received from the command...");
					}
				}
			}//end of for parsing lines of given output string

			return listData;
		}
		return null;
	}



	/**
	 * Same two-report iostat form on Linux; -k asks for kilobyte columns, so the parser looks up
	 * rkB/s and wkB/s.
	 */
	public ArrayList getActualResultsOnLinux(){
		cmdToExec = "iostat -x -d -k 5 2";
		String[] cmdAndArgs = null;
		String[]					envp =	null;

		ArrayList outData = execCommand( cmdToExec );
		return getActualResultsOnLinux(outData);
	}

	// Parses the output of iostat -x -d, falling back to the basic report
	// when the extended one gives no output.
	public ArrayList getActualResultsOnLinux(ArrayList outData) {
		// Prints the whole captured list to standard output on every call, before any check.
		System.out.println("DiskActivityGeneric outData:"+outData);
		int                         lineCount   = 0;
		// An empty or null capture triggers a second run without -k. If that run also yields an
		// empty list, the basic report below is used instead.
		if (outData!= null && outData.size() > 0 ) {
			lineCount = outData.size();
		} else {
			outData = execCommand("iostat -x -d 5 2");
			if (outData==null){
				return null;
			}
			lineCount = outData.size();
		}
		int i = 0;
		ArrayList listData = new ArrayList();
		ArrayList listHeaders = new ArrayList();
		String lineData = "";
		StringTokenizer st = null;
		double dReads = -5, dWrites = -5, dQueueSize = -5,
						dDiskUSage = -5,dTotalWaitTime = -5, dActiveWaitTime = -5, dRDT =
								-5, dWDT = -5, dKReads = -5, dKWrites = -5, dRCT = -5, dWCT = -5;
		String strHeader = null;
		boolean bFound = false;
		int lineCountOfDevice = 0;

		// Header tokens to look up. The matching *Val indices stay -1 until the first header line
		// is read, and a column absent from the header also stays -1.
		String readAttrName = "r/s";
		String writeAttrName = "w/s";
		String avgQuSzAttrName = "avgqu-sz";
		String avgSvcTmAttrName = "svctm";
		String utilAttrName = "%util";
		String rabwName = "rkB/s";
		String wabwName = "wkB/s";
		String awtName = "await";
		int readAttrVal = -1;
		int writeAttrVal = -1;
		int avgQuSzAttrVal = -1;
		int avgSvcTmAttrVal = -1;
		int utilAttrVal = -1;
		int rabwVal = -1; //index of the read bandwidth column
		int wabwVal = -1; //index of the write bandwidth column
		int awtVal = -1; //index of the average I/O time column

		// no extended output at all: use the basic iostat report instead
		if (lineCount == 0) {
			// Third attempt: the basic report has no extended columns. Reads and writes both map
			// to tps, so both carry the same value. The placeholder names and "" never equal a
			// header token, since StringTokenizer yields no empty tokens, so those fields come out
			// as -5.
			outData = execCommand("iostat -d 5 2");
			if (outData == null || outData.size() == 0) {
				return null;
			}
			readAttrName = "tps";
			writeAttrName = "tps";
			avgQuSzAttrName = "nothing to do";
			avgSvcTmAttrName = "nothing to do";
			utilAttrName = "nothing to do";
			rabwName = "Blk_read/s";
			wabwName = "Blk_wrtn/s";
			awtName = "";
			lineCount = outData.size();
		}
		try{
			// A line containing "Device" or "Disks:" counts as a header. lineCountOfDevice counts
			// such lines, so rows are read only while exactly two headers have been seen, that is,
			// from the second report.
			for (; i < lineCount; i++) {
				lineData = (String) outData.get(i);
				// header lines are handled in the else branch
				if (lineData.indexOf("Device") < 0 && lineData.indexOf("Disks:") < 0) {
					if (bFound){
						// only the lines after the second header (second sample) are used
						if (lineCountOfDevice == 2) {
							//process lineData
							StringTokenizer tempst = new StringTokenizer(lineData);
							ArrayList firstline= new ArrayList();
							while (tempst.hasMoreTokens()) {
								firstline.add(tempst.nextToken());
							}

							if (firstline.size() != 0) {
								String strname = (String)firstline.get(0);
								// Rows whose first token contains ':' or equals /dev/hda, ignoring
								// case, are skipped.
								if ((strname.indexOf(":") < 0) && !strname.equalsIgnoreCase("/dev/hda")) { //it is device

									dReads = getValue(firstline,readAttrVal);
									getValue(firstline,writeAttrVal);
									dWrites = getValue(firstline,writeAttrVal);
									// Bandwidth values are passed on as reported, without scaling.
									double rbw = getValue(firstline,rabwVal);
									double wbw = getValue(firstline,wabwVal);
									double avgQueueLength = getValue(firstline,avgQuSzAttrVal);

									// Only positive values are divided. The -5 and -1 markers pass
									// through unchanged, so a negative field always means not
									// read. Example: svctm 4 ms gives 0.004 s.
									double avg_service_time = getValue(firstline,avgSvcTmAttrVal);
									if (avg_service_time > 0)
										avg_service_time = avg_service_time / 1000;
									// The block time reported is the same number as the average
									// service time.
									double block_time = avg_service_time;

									double device_disk_usage = getValue(firstline,utilAttrVal);
									if (device_disk_usage > 100)
										device_disk_usage = 100;

									// await and svctm are read again here on their own; both are
									// converted to seconds the same way.
									double awt = getValue(firstline,awtVal);
									double service_time = getValue(firstline,avgSvcTmAttrVal);
									if (awt > 0)
										awt = awt / 1000;

									if (service_time > 0)
										service_time = service_time / 1000;

									double queue_wait_time;
									// Queue wait is await minus service time, e.g. 0.012 - 0.004 =
									// 0.008 s; it is -5 when either is missing or when await is
									// smaller than service time.
									if (awt < 0 || service_time < 0)
										queue_wait_time = -5;
									else {
										if (awt >= service_time) {
											queue_wait_time = awt - service_time;
										} else {
											queue_wait_time = -5;
										}

									}
									// Fifteen fields: dRDT, dWDT and dWCT are never assigned and
									// always go out as -5.0. The service time appears twice, and
									// the last three fields are service time, queue wait and
									// await.
									String strTemp = strname + "#" + device_disk_usage + "#" +
													dRDT + "#"  + dWDT + "#"  +
													avg_service_time + "#"  + block_time +
													"#" + avgQueueLength + "#"  +
													dWCT + "#" + dReads + "#" + rbw +
													"#" + dWrites
													+ "#"  + wbw + "#" + service_time
													+ "#"  + queue_wait_time + "#"  + awt;
									listData.add(strTemp);
								}
							}
						}
					}
				}
				else{
					// Every header line advances the count, but only the first one fills
					// listHeaders and sets the column indices.
					lineCountOfDevice++;
					//get the index of attributes which are required to display
					if (!bFound) {
						st = new StringTokenizer(lineData);
						while (st.hasMoreTokens()) {
							strHeader = new String(st.nextToken());
							listHeaders.add(strHeader);
						}
						//get the index of the given attributes
						readAttrVal = listHeaders.indexOf(readAttrName);
						writeAttrVal = listHeaders.indexOf(writeAttrName);
						avgQuSzAttrVal = listHeaders.indexOf(avgQuSzAttrName);
						avgSvcTmAttrVal = listHeaders.indexOf(avgSvcTmAttrName);
						utilAttrVal = listHeaders.indexOf(utilAttrName);
						rabwVal = listHeaders.indexOf(rabwName);
						wabwVal = listHeaders.indexOf(wabwName);
						awtVal = listHeaders.indexOf(awtName);
					}
					bFound = true;
				}

			}//end of for loop

		return listData;
		}catch(Exception e){
			// Any runtime failure in parsing, such as a bad cast, drops the whole result and
			// returns null, not a partial list.
			e.printStackTrace();
			return null;
		}
	}//end of method


	// Returns the numeric value at the given index, or a negative value
	// when the index is missing or the value is not numeric.
	private double getValue(ArrayList l, int index) {
		// Checks run in order, so a negative index gives -5 even for a null list. Example: row
		// [sda, 1.5] gives 1.5 at index 1, -5 at index 3, and -1 at index 0, since "sda" is not
		// numeric.
		if (index < 0)
			return -5;

		if (l == null)
			return -1;
		if (index>=l.size()){
			return -5;
		}
		String val = (String) l.get(index);
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			return -1;
		}
	}//end of method

	/**
	 * Needs two captures: the -d report supplies tps, %tm_act and kilobyte counts, while the -D
	 * report supplies per-device read, write and queue times.
	 */
	public ArrayList getActualResultsOnAix(){
		cmdToExec = "iostat -d 5 2";

		ArrayList outDataIostat =	execCommand( cmdToExec );

		String                      cmdToExec1        = "iostat -D 5 2";

		ArrayList outDataIostatD =	execCommand( cmdToExec1 );
		return getActualResultsOnAix(outDataIostat, outDataIostatD);
	}
	public ArrayList getActualResultsOnAix(ArrayList outDataIostat, ArrayList outDataIostatD){
		int                         lineCount        = 0;
		// Only the -d capture is required. A null -D capture is handled further down by setting
		// the time fields to -5.
		if (outDataIostat!= null) {//if outData is null no need to go further
			ArrayList temp = new ArrayList();
			String lineData1 = "";
			for (int i1 = 0; i1 < outDataIostat.size(); i1++) {
				lineData1 = ((String) outDataIostat.get(i1)).trim();
				// Trimmed lines containing "turned off" are dropped, so later counts and offsets
				// are based on the filtered list.
				if (!lineData1.startsWith("Disk history flag turned off") &&
									lineData1.indexOf("turned off") <= -1) {
					temp.add(lineData1);
				}
			}
			ArrayList outData = (ArrayList) temp.clone();
			lineCount = outData.size();
			ArrayList listData = new ArrayList();
			ArrayList listHeaders = new ArrayList();
			String lineData = "";
			StringTokenizer st = null;
			String deviceName = "";
			double dReads = -5, dWrites = -5, dQueueSize = -5,
							dDiskUSage = -5,
							dTotalWaitTime = -5, dActiveWaitTime = -5, dRDT =
									-5, dWDT = -5, dKReads = -5, dKWrites = -5, dRCT = -5, dWCT = -5;
			String strHeader = null;
			boolean bFound = false;

			double readRate, writeRate, Average_read_resp_time,
							Average_read_service_time,Average_read_waited_time = -5,
							Average_write_resp_time,
							Average_write_service_time, Average_write_waited_time = -5,
							total_resp_time = -5, total_service_time = -5;

			String tpsAttrName = "tps";
			String utilAttrName = "%_tm_act"; //% tm_act attribute
			String rabwName = "Kb_read"; //aix Kilobytes read
			String wabwName = "Kb_wrtn"; //aix Kilobytes written
			int tpsAttrVal = -1;
			int utilAttrVal = -1;
			int rabwVal = -1; //index of the Kilobytes read column
			int wabwVal = -1; //index of the Kilobytes written column
			// Example: 12 kept lines give maxLineCount 10, half 5 and counter 7, so rows at
			// indices 7 to 11 are parsed.
			int maxLineCount = lineCount - 2; //for skipping 2 lines
			int half = maxLineCount / 2; //to go for half of the output to get the information
			int counter = lineCount - half; //only the lines of the second sample are processed
			ArrayList iostatDData = outDataIostatD;
			String lineData2 = "";
			String stringToken = null;
			try {
				for (int i = 0; i < lineCount; i++) {
					lineData = (String) outData.get(i);
					// header line of the iostat report
					if (lineData.indexOf("Disks:") >= 0) {
						if (!bFound) {
							// Joins "% tm_act" into one token so the header splits into the same
							// number of columns as the data rows below it.
							lineData = replace(lineData,"% tm_act","%_tm_act");
							st = new StringTokenizer(lineData);
							while (st.hasMoreTokens()) {
								strHeader = new String(st.nextToken());
								listHeaders.add(strHeader);
							}
							//get the index of the given attributes
							tpsAttrVal = listHeaders.indexOf(tpsAttrName);
							utilAttrVal = listHeaders.indexOf(utilAttrName);
							rabwVal = listHeaders.indexOf(rabwName);
							wabwVal = listHeaders.indexOf(wabwName);
						}
						bFound = true;
					}
					else if (bFound) {
						// Beyond the index limit, empty lines and lines starting with "cd" are
						// skipped.
						if (i >= counter && lineData.length() != 0 && !lineData.startsWith("cd")
								&& lineData.indexOf("Disk history flag turned off.") < 0) {
							//process lineData
							st = new StringTokenizer(lineData);
							ArrayList tempIostat = new ArrayList();
							while (st.hasMoreTokens()) {
								tempIostat.add(st.nextToken());
							}
							if (tempIostat.size() != 0) {
								String strname = (String) tempIostat.get(0);
								if ((strname.indexOf(":") < 0)) {
									deviceName = strname;
									//tps
									double tps = getValue(tempIostat, tpsAttrVal);
									double reads_throughput = tps;
									double read_bandwidth_used = getValue(tempIostat, rabwVal);
									// Kilobyte counts are divided by 5, the interval passed to
									// iostat. Example: Kb_read 100 gives a readRate of 20.
									readRate = read_bandwidth_used / 5;
									double write_bandwidth_used = getValue(tempIostat, wabwVal);
									writeRate = write_bandwidth_used / 5;
									double temp_ix = getValue(tempIostat, utilAttrVal);
									if (temp_ix > 100)
										temp_ix = 100;
									dDiskUSage = temp_ix;

									int startIx = -5;
									int diskBlockStart = -5;
									// maxLineCount is reused here as the last valid index of the
									// -D capture.
									maxLineCount = iostatDData != null ? iostatDData.size() - 1 : 0;
									if (iostatDData != null) {
										// Scans every line, and each one containing '-' moves
										// startIx past it, one line further when the next line is
										// the history-flag notice or empty. The last such line
										// wins.
										for (int m = 0; m < maxLineCount; m++) {
											lineData2 = (String) iostatDData.get(m);
											if (lineData2.indexOf("-") > -1) {
												lineData2 = (String) iostatDData.get(m + 1);
												if (lineData2.indexOf("Disk history flag turned off.") <= -1
														&& lineData2 != null && lineData2.length() != 0) {
													startIx = m + 1;
												} else {
													startIx = m + 2; //for skipping the "Disk history flag turned off" line of IOSTAT -D <interval>
												}
											}
										}

										// Looks for an "xfer:" line whose first token equals this
										// device's name. The matching read, write and queue
										// statistics are expected at fixed offsets below it, each
										// checked against the last index.
										for (int j = startIx; j < maxLineCount; j++) {
											Average_read_resp_time = -5;
											Average_read_waited_time = -5;
											Average_read_service_time = -5;
											Average_write_resp_time = -5;
											Average_write_service_time = -5;
											Average_write_waited_time = -5;
											lineData2 = (String) iostatDData.get(j);
											st = new StringTokenizer(lineData2);

											if (lineData2.indexOf("xfer:") > -1) {
												String strReadOfD = "";
												String strWriteOfD = "";
												String strWaitQueueOfD = "";
												String strReadStatOfD = "";
												String strWriteStatOfD = "";
												String strAvgServQueTimeOfD = "";
												String deviceNameD = st.nextToken();
												if (deviceNameD.equals(deviceName)) {
													if (j + 2 <= maxLineCount) {
														strReadOfD = (String) iostatDData.get(j + 2);
														if (strReadOfD != null && strReadOfD.indexOf("read:") > 0) {
															if (j + 3 <= maxLineCount) {
																strReadStatOfD = (String) iostatDData.get(j + 3);
															}
														} //for read, if

													}//for read, if
													if (j + 4 <= maxLineCount) {
														strWriteOfD = (String) iostatDData.get(j + 4);
														if (strWriteOfD != null &&
																strWriteOfD.indexOf("write:") > 0) {
															if (j + 5 <= maxLineCount) {
																strWriteStatOfD = (String) iostatDData.get(j + 5);
															}
														} //for write, if
													}//for write, if
													if (j + 6 <= maxLineCount) {
														strWaitQueueOfD = (String) iostatDData.get(j + 6);
														if (strWaitQueueOfD != null && strWaitQueueOfD.indexOf("queue:") > 0) {
															if (j + 7 <= maxLineCount) {
																strAvgServQueTimeOfD = (String) iostatDData.get(j + 7);
															}
														} //for wait queue, if
													}//for wait queue, if

													if (strReadStatOfD != null && strWriteStatOfD != null && strAvgServQueTimeOfD != null) {
														if (strReadStatOfD != null && strReadStatOfD.length() != 0) {
															// The second token of the read-statistics line is
															// taken as the average read response time and
															// converted from milliseconds. A parse failure
															// leaves -5.
															st = new StringTokenizer(strReadStatOfD);
															stringToken = st.nextToken();
															stringToken = st.nextToken();
															try{
																Average_read_resp_time = Double.parseDouble(stringToken);
																Average_read_resp_time = Average_read_resp_time / 1000;
															}catch(Exception e){
																Average_read_resp_time = -5;
															}
														}
														if (strWriteStatOfD != null && strWriteStatOfD.length() != 0) {
															st = new StringTokenizer(strWriteStatOfD);
															stringToken = st.nextToken();
															stringToken = st.nextToken();
															try{
																Average_write_resp_time = Double.parseDouble(stringToken);
																Average_write_resp_time = Average_write_resp_time / 1000;
															}catch(Exception e){
																Average_write_resp_time = -5;
															}
														}
														//For finding out the total response, service and waiting times
														if (strAvgServQueTimeOfD != null && strAvgServQueTimeOfD.length() != 0) {
															// From the queue-statistics line, the first token is
															// divided by 1000 and used as the read service time.
															// Two tokens are skipped, the fourth is kept as the
															// write service time without division, and the fifth
															// is the write wait.
															st = new StringTokenizer(strAvgServQueTimeOfD);
															stringToken = st.nextToken();
															try{
																Average_read_service_time = Double.parseDouble(stringToken);
																Average_read_service_time = Average_read_service_time / 1000;
															}catch(Exception e){
																Average_read_service_time = -5;
															}
															stringToken = st.nextToken();
															stringToken = st.nextToken();

															stringToken = st.nextToken();
															try{
																Average_write_service_time = Double.parseDouble(stringToken);
															}catch(Exception e){
																Average_write_service_time = -5;
															}

															stringToken = st.nextToken();
															try{
																Average_write_waited_time = Double.parseDouble(stringToken);
															}catch(Exception e){
																Average_write_waited_time = -5;
															}
														}
														// Read and write response times are added only when
														// both are non-negative. Example: 0.004 + 0.006
														// gives 0.010, and adding a read service time of
														// 0.002 gives a total of 0.012.
														dRDT = -5;
														total_resp_time = -5;
														if (Average_read_resp_time >= 0 && Average_write_resp_time >= 0)
															dRDT = Average_read_resp_time + Average_write_resp_time;

														total_service_time = Average_read_service_time;
														if (dRDT >= 0 & total_service_time >= 0)
															total_resp_time = dRDT + total_service_time;
														// Stops at the first matching xfer line, so a device
														// listed more than once uses its first entry from
														// startIx on.
														break;
													}
												} //for deviceNameD equals deviceName
											}
										} //for (j < maxLineCount)
									} else {
										// Without a -D capture, the three time fields are set to
										// -5.
										dRDT = -5;
										total_service_time = -5;
										total_resp_time = -5;
									}

									// Fifteen fields in an order of its own. reads_throughput
									// repeats tps, and the fields between usage and tps are always
									// -5.0.
									String strTemp = deviceName + "#" + temp_ix + "#"
													+ dReads + "#"
													+ dWrites + "#"
													+ dQueueSize + "#"
													+ dTotalWaitTime + "#"
													+ dActiveWaitTime + "#"
													+ dKReads + "#"
													+ tps + "#"
													+ readRate + "#"
													+ reads_throughput + "#"
													+ writeRate + "#"
													+ dRDT + "#"
													+ total_service_time + "#"
													+ total_resp_time;
									listData.add(strTemp);
								} //for if(strname.indexOf...
							} //tempIostat.size()
						} //starts with cd
					} //end of bFound
				} //end of for
				return listData;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}//end of getActualResultsOnAix

	/**
	 * Replaces every occurrence by restarting the search from the start after each substitution,
	 * so the replacement text must not contain the pattern. Example: "Disks: % tm_act Kbps"
	 * becomes "Disks: %_tm_act Kbps".
	 */
	private String replace(String str, String pattern, String replace) {
		int e = 0;
		do{
			e = str.indexOf(pattern);
			if (e != -1){
				String fir = str.substring(0,e);
				fir = fir + replace;
				str = fir + str.substring(e+pattern.length());
			}
		}while(e != -1);
		return str;
	}

	/**
	 * HP-UX: iostat supplies per-disk sps, bps and msps, and sar -d supplies the average service
	 * and queue values used below.
	 */
	public ArrayList getActualResultsOnHPUnix(){
		cmdToExec = "iostat 5 2";

		ArrayList outData =	execCommand( cmdToExec );

		String                      cmdToExec1        = "sar -d 5 2";

		ArrayList outDataSar =	execCommand( cmdToExec1 );

		return getActualResultsOnHPUnix(outData, outDataSar);
	}

	public ArrayList getActualResultsOnHPUnix(ArrayList outData, ArrayList outDataSar){
		// Both captures must be present, otherwise null is returned.
		if (outData!= null && outDataSar != null){//if outData is null no need to go further
			ArrayList listData = new ArrayList();
			ArrayList listHeaders = new ArrayList();
			String lineData = "";
			StringTokenizer st = null;
			double dReads = -5, dWrites = -5, dQueueSize = -5,
							dDiskUSage = -5,
							dTotalWaitTime = -5, dActiveWaitTime = -5, dRDT =
									-5, dWDT = -5, dKReads = -5, dKWrites = -5, dRCT = -5, dWCT = -5;
			String strHeader = null;
			boolean bFound = false;

			String spsName = "sps";
			String bpsName = "bps";
			String msName = "msps";
			int spsVal = -1;
			int bpsVal = -1;
			int msVal = -1;
			String stringToken = null;

			ArrayList listDiskNames = new ArrayList();
			try {
				for (int i = 0; i < outData.size(); i++) {
					lineData = (String) outData.get(i);
					// Only a line containing lowercase "device" counts as the header; the first
					// one sets the column indices.
					if (lineData.indexOf("device") >= 0) { //header line of the iostat output
						if (!bFound) {
							st = new StringTokenizer(lineData);
							while (st.hasMoreTokens()) {
								strHeader = new String(st.nextToken());
								listHeaders.add(strHeader);
							}
							//get the index of the given attributes
							spsVal = listHeaders.indexOf(spsName);
							bpsVal = listHeaders.indexOf(bpsName);
							msVal = listHeaders.indexOf(msName);
						}
						bFound = true;
					} else if (bFound) {
						//process lineData
						if (lineData.length() != 0) {
							st = new StringTokenizer(lineData);
							ArrayList temp = new ArrayList();
							while (st.hasMoreTokens()) {
								temp.add(st.nextToken());
							}
							if (temp.size() != 0) {
								String strname = (String) temp.get(0);
								// the first occurrence of a disk belongs to the first sample, only the second is used
								if (!listDiskNames.contains(strname)) {
									listDiskNames.add(strname);
								} else {
									if ((strname.indexOf(":") < 0)) { //it is device

										// sps and bps are stored twice, as dReads and dWrites and
										// again under their own names, so the output carries each
										// value twice.
										double spsd = getValue(temp,spsVal);
										dReads = spsd;
										double bsps = getValue(temp,bpsVal);
										dWrites =bsps;
										// msps is converted from milliseconds when positive and is
										// written as both service and block time.
										double avserv = getValue(temp,msVal);
										if (avserv > 0)
											avserv = avserv / 1000;
										double avqueue = -5;
										double average_service_tim = -5;
										double total_time = -5;
										if (outDataSar != null) {
											boolean found = false;
											// Searches sar lines from index 3 for an "Average" row
											// whose second token equals this disk's name.
											for (int m = 3; m < outDataSar.size(); m++) {
												String strSar = "";
												lineData = (String) outDataSar.get(m);
												if (lineData != null) {
													st = new StringTokenizer(lineData);
													if (st.countTokens() >= 7 &&
															(st.nextToken()).indexOf("Average") != -1) {
														stringToken = st.nextToken();
														if ((stringToken).trim().equals(strname)) {
															found = true;
															// Skips the third to sixth tokens. The seventh is
															// taken as the service time and the eighth as the
															// queue value; a non-numeric token throws to the
															// outer catch and the method returns null.
															st.nextToken();
															st.nextToken();
															st.nextToken();
															st.nextToken();
															stringToken = st.nextToken();
															average_service_tim = Double.parseDouble(stringToken);
															stringToken = st.nextToken();
															avqueue =
																	Double.parseDouble(stringToken);
															if (average_service_tim > 0)
																average_service_tim =
																		average_service_tim / 1000;

															if (avqueue > 0)
																avqueue = avqueue / 1000;

															// Example: service 5 and queue 3 become 0.005 and
															// 0.003, giving a total of 0.008. With no matching
															// row, all three stay -5.
															total_time = average_service_tim + avqueue;
															break;
														}
													}//for checking token
												}//for checking lineData != null
											} //for(m)
											if (found == false) {
												avqueue = -5;
												average_service_tim = -5;
												total_time = -5;
											}

										} //for if(outDataSar != null)
										else {
											avqueue = -5;
											average_service_tim = -5;
											total_time = -5;
										}
										// Fifteen fields. Usage, queue size, dRDT, dActiveWaitTime
										// and dWDT are never assigned here and are always -5.0.
										String strTemp = strname + "#" + dDiskUSage + "#" +
														dQueueSize + "#"  + dRDT + "#"  +
														avserv + "#"  + avserv +
														"#" + dActiveWaitTime + "#"  +
														dWDT + "#" + spsd + "#" + bsps
														+ "#"  + dReads + "#" + dWrites
														+ "#"  + avqueue + "#"  + average_service_tim + "#"  + total_time;
										listData.add(strTemp);
									} //for if strname.indexOf(":") < 0
								} //listDiskNames.contains(strname)
							} //for if temp.size() != 0
						} //for lineData.length() != 0
					} //lineData is a header or not?
				} //end of for(i)
				return listData;
			}catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;

	} //end of method getActualResultsOnHPUnix()

	public static void main(String[] args) {


	}
}
