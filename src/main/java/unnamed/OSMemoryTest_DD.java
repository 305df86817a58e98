/*
 * Builds and uploads a drill-down of the processes using the most memory, from data an
 * OSMemoryTest has already collected. Physical_mem_utilze_dd picks a parser from the collection
 * mode and the OS. Agentless collection without perfmon sends linux, aix, solaris or sunos text
 * lines to getTopTenMemOnLinux and hpux lines to getTopTenMemOnHpux. Agent or perfmon collection
 * sends the row lists to topTenMemProcesses. Each parser returns strings joined by fieldSep, which
 * are passed to addLine after clear() and then uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class OSMemoryTest_DD extends EgTest_DD {
	/**
	 * Holds what the last completed uploadResults call returned; an upload that throws leaves it
	 * unchanged.
	 */
	boolean uploadStatus = false;

	public OSMemoryTest_DD(String inputTestPath) {
		super(inputTestPath);
	}

	/**
	 * The second argument passed to uploadResults is measureName; targetHost is never read. The upload
	 * below runs even when list building throws, so a failure there uploads whatever lines exist
	 * at that point.
	 */
	public void Physical_mem_utilze_dd( String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, 
						String msmtTime, String state, EgTest egTest) {
		String errmsg = "";
		ArrayList topTenProcessLst = null;
		try {
			OSMemoryTest memTest = (OSMemoryTest) egTest;
			// Agentless non-perfmon collection parses command text in otherOSddOutput; agent or
			// perfmon collection reads prepared rows from osMemList_dd instead.
			if (memTest.meAgentless && !memTest.isPerfmon) {
				if(memTest.alos.equalsIgnoreCase("linux") || memTest.alos.equalsIgnoreCase("aix")||  
						memTest.alos.equalsIgnoreCase("solaris") || memTest.alos.equalsIgnoreCase("sunos")) {
					ArrayList perfmonOutput = memTest.otherOSddOutput;
					// Missing or empty output returns before the upload block, so nothing is sent
					// this run.
					if(perfmonOutput == null || perfmonOutput.size() == 0){					
						return;					
					}	
					topTenProcessLst = getTopTenMemOnLinux(perfmonOutput);
				}
				else if (memTest.alos.equalsIgnoreCase("hpux")) {
					ArrayList perfmonOutput = memTest.otherOSddOutput;
					if(perfmonOutput == null || perfmonOutput.size() == 0){					
						return;					
					}	
					// hpuxRamSize divides every process value, so a zero or negative size ends the
					// method without an upload.
					int totalMem = memTest.hpuxRamSize;
					if(totalMem <= 0)
						return;
					int pageSize = memTest.hpuxPageSize;
					// Integer division by 1024, e.g. 4096 becomes 4; a size below 1024 becomes 0,
					// so every rss is 0 and every row is dropped, while a non-positive size passes
					// on unchanged.
					if(pageSize > 0)
						pageSize = pageSize/1024; //		KB
					
					topTenProcessLst = getTopTenMemOnHpux(perfmonOutput, totalMem, pageSize);
				}
				else {
					// Other agentless operating systems have no parser here and are not uploaded.
					return;
				}
			}
			else {
				@SuppressWarnings("rawtypes")
				ArrayList osMemList_dd = memTest.osMemList_dd;
				if(osMemList_dd == null || osMemList_dd.size() == 0){					
					return;					
				}
				topTenProcessLst = topTenMemProcesses(osMemList_dd);
			}

			clear();
			String line = "";
			if (topTenProcessLst != null) {
				int size = topTenProcessLst.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						line = (String) topTenProcessLst.get(i);
						addLine(line);
					}
				}
			}
		} catch (Exception ex) {
			// Parse failures are printed, not rethrown, so control still reaches the upload; lines
			// are added only if a parser returned.
			ex.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, info, msmtHost, msmtTime, state);
			return;
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads at most the first 10 lines, in input order and unsorted, split on spaces as pid, page
	 * count, process name and then the rest as user. Example: 2560 pages at 4 KB give 10240 KB,
	 * divided to 10 MB; with totalRam 1000 that is 1.0 percent, written as pid, percentage to 4
	 * places, user and process name.
	 */
	private ArrayList getTopTenMemOnHpux(ArrayList output, int totalRam, int pageSize) {
		ArrayList topMemProcess = new ArrayList();
		try {
			if (output == null || output.size() == 0) {
				return topMemProcess;
			}
			double cumulativeMem = 0;						//	Memory in MB
			int size = output.size();	
			if(size > 10)
				size = 10;
			String line = null;
			String pid = null;
			String RSS = null;
			String remainingStr = null;
			String user = null;
			String processName = null;
			long rss = 0;
			for (int i = 0; i < size; i++) {
				line = (String) output.get(i);
				// A null entry is not trimmed and throws at indexOf; the outer catch logs it and
				// returns the rows built so far.
				if (line != null) {
					line = line.trim();
				}
				int index = line.indexOf(" ");
				if(index >= 0) {
					pid = line.substring(0, index);
					remainingStr = line.substring(index);
					if(remainingStr != null) { 
						remainingStr = remainingStr.trim();
						index = remainingStr.indexOf(" ");
						if(index >= 0) {
							RSS = remainingStr.substring(0, index);
							remainingStr = remainingStr.substring(index);
							if(remainingStr != null) {
								remainingStr = remainingStr.trim();
								index = remainingStr.indexOf(" ");
								if(index >= 0) {
									processName = remainingStr.substring(0, index).trim();
									user = remainingStr.substring(index+1).trim();
									try {
										rss = Long.parseLong(RSS);
										rss = rss * pageSize;
										// The MB step divides a long, so a process under 1 MB
										// becomes 0 and is dropped by the zero check below.
										rss = rss / 1024;		//	in MB
										cumulativeMem = (rss / (double)totalRam) * 100;
										if(cumulativeMem != 0) {
											topMemProcess.add(pid + fieldSep + round(cumulativeMem,4) + fieldSep +  user + fieldSep +  processName);
										}
									} catch(NumberFormatException  ex) {
										// An unparsable page count skips only this line; the loop
										// continues.
										logToErrorFile("Error", "OSMemoryTest_DD", EgInstallInfo.getStackTraceAsString(ex));
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "OSMemoryTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		return topMemProcess;
	}

	/**
	 * Each row must hold a Long pid, String process, Double value, String instance and String
	 * owner at indexes 0 to 4. Any other type throws, and the exception reaches the caller's catch
	 * before any addLine.
	 */
	private ArrayList topTenMemProcesses(@SuppressWarnings("rawtypes") ArrayList memDetailsList) {
		if (memDetailsList == null || memDetailsList.size() == 0) {
			return null;
		}
		double maxValue = 0;
		ArrayList topTenMem = new ArrayList();
		@SuppressWarnings("rawtypes")
		ArrayList currentRow = null;
		int size = memDetailsList.size();
		double doubleArr[] = new double[size];
		String[] processName = new String[size];
		String[] instanceName = new String[size];
		String[] instanceOwner = new String[size];
		long[] pid = new long[size];
		String alertName = "", alertDetails = "", alertType = "";
		long id = 0;
		for (int i = 0; i < size; i++) {
			currentRow = (ArrayList) memDetailsList.get(i);
			pid[i] = (Long) currentRow.get(0);
			processName[i] = (String) currentRow.get(1);
			doubleArr[i] = ((Double) currentRow.get(2)).doubleValue();
			instanceName[i] = (String) currentRow.get(3);
			instanceOwner[i] = (String) currentRow.get(4);
		}
		// Exchange sort into descending order: for each i, every earlier slot with a smaller value
		// swaps with slot i, leaving slots 0 to i sorted. Example: 1, 3, 2 becomes 3, 1, 2 at i =
		// 1, then 3, 2, 1. All five arrays swap together so rows stay aligned.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < i; j++) {
				if (doubleArr[i] > doubleArr[j]) {
					maxValue = doubleArr[i];
					doubleArr[i] = doubleArr[j];
					doubleArr[j] = maxValue;
					String str = processName[i];
					processName[i] = processName[j];
					processName[j] = str;
					long processId = pid[i];
					pid[i] = pid[j];
					pid[j] = processId;
					String instance = instanceName[i];
					instanceName[i] = instanceName[j];
					instanceName[j] = instance;
					String owner = instanceOwner[i];
					instanceOwner[i] = instanceOwner[j];
					instanceOwner[j] = owner;
				}
			}
		}

		String line = "";
		for (int i = 0; i < doubleArr.length; i++) {
			// To display only top 10 processes
			if (i < 10) {
				// Only the first ten sorted slots are used, and non-positive values are skipped,
				// so fewer than ten lines can result.
				if (doubleArr[i] <= 0)
					continue;
				line = pid[i] + fieldSep + round(doubleArr[i], 2) + fieldSep + processName[i] + fieldSep
						+ instanceName[i] + fieldSep + instanceOwner[i];
				topTenMem.add(line);
			}

		}

		return topTenMem;
	}
	
	/**
	 * Keeps every qualifying line in input order, with no sort or ten-line limit. Each splits on
	 * spaces as pid, memory percentage, process name and then user, and is written as pid,
	 * percentage, user and process name.
	 */
	private ArrayList getTopTenMemOnLinux(ArrayList perfmonOutput) {
		ArrayList freshData = new ArrayList();
		try { 
			// Null input returns null, and empty input returns that same list after a console
			// message.
			if (perfmonOutput == null) {
				return perfmonOutput;
			}
        	int count = perfmonOutput.size();
    		if (count <= 0) {
    			System.out.println("Problem while executing the command ");
    			return perfmonOutput;
    		}
    		String m_pid = null;
    		String memperc = null;
    		String remainingStr = null;
    		String user = null;
    		String processName = null;
    		String currentLine = null;
    		for (int i = 0; i < count; i++) {
    			currentLine = (String) perfmonOutput.get(i);
    			currentLine = currentLine.trim();
    			int index = currentLine.indexOf(" ");
    			if(index >= 0) {
    				m_pid = currentLine.substring(0, index);
    				// A first token containing PID marks the header line.
    				if(m_pid.startsWith("PID") || m_pid.indexOf("PID") >=0 || m_pid.equalsIgnoreCase("PID")){						
    					continue;	//	This Line is Header Line 
    				}
    				remainingStr = currentLine.substring(index);
    				if(remainingStr != null) { 
    					remainingStr = remainingStr.trim();
    					index = remainingStr.indexOf(" ");
    					if(index >= 0) {
    						memperc = remainingStr.substring(0, index);
    						// Only the exact text 0.0 counts as zero; 0.00 would be kept.
    						if(memperc.equals("0.0"))
    							continue;
    						remainingStr = remainingStr.substring(index);
    						if(remainingStr != null) {
    							remainingStr = remainingStr.trim();
    							index = remainingStr.indexOf(" ");
    							if(index >= 0) {
    								processName = remainingStr.substring(0, index).trim();
    								user = remainingStr.substring(index+1).trim();
    								freshData.add(m_pid + fieldSep + memperc + fieldSep +  user + fieldSep +  processName);
    							}
    						}
    					}	
    				}
    			}
    		}    		
    	} catch (Exception ex) {
    		return freshData;
    	}
		return freshData;
	}
}
