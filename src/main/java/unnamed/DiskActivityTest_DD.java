/*
 * Builds per-process disk activity rows for a disk activity test and uploads them. Percent_busy_dd
 * can first run an external trace executable through executeReadWriteCommand. That method parses
 * the trace log into per-pid, per-file read and write totals, and setWriteReadInfo stores them as
 * five parallel lists per pid in the test's dd_trace table. Percent_busy_dd then reads per-process
 * totals from the test's dd_results table, with Hyper-V VHD entries merged into that same table.
 * It formats one field-separated line per process, appends the file strings from
 * totalByteValueOrderByDesc, sorts the lines by total with sort, and passes at most ten to addLine
 * before uploadResults. All shared state lives on the DiskActivityTest passed in, so the trace
 * must be parsed before the lines are built.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DiskActivityTest_DD extends EgTest_DD
{
	/**
	 * Holds the return value of the latest uploadResults call; it stays false until an upload
	 * succeeds.
	 */
	boolean uploadStatus = false;

    public DiskActivityTest_DD(String key_){
        super(key_);
    }

	public void Percent_busy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		String[] sortedLines = null;
		ArrayList tempDataStrings = new ArrayList();
		DiskActivityTest at = (DiskActivityTest)test;
		if (EgMainAgent.isDDOptimized)
		{
			if (at.isDDDone)
				return;
			// In optimized mode the method runs only once per test object, and the upload uses "+"
			// as info.
			info = "+";
			at.isDDDone = true;
		}
		// The trace runs only when the test is not agentless, not flagged as Windows 2008, has
		// activity tracing on and has flagged high disk busy. Otherwise at.dd_trace is left as it
		// is and only its existing entries feed the file columns.
		if (!at.meAgentless && !at.isWindows2008 && at.activityTrace && at.isDiskBusyHigh)
		{
			executeReadWriteCommand(at.readSizeInKb, at.writeSizeInKb, at.diskResponseTimeSecs, at.eventCaptureTimeSecs, at.dd_trace);
		}
		// This is the test's own table, not a copy, so the Hyper-V entries put below stay in
		// at.dd_results after this call.
		Hashtable dataStrings = at.dd_results;
		String pidStr = "";
		if (at.isHyperV)
		{
			Hashtable hypVHDData = at.hypervVhdHash;
			if (hypVHDData == null)
			{
				hypVHDData = new Hashtable();
			}
			for (Enumeration vmNames = hypVHDData.keys(); vmNames.hasMoreElements(); )
			{
				pidStr = (String)vmNames.nextElement();
				ArrayList readWriteDataList  = (ArrayList)hypVHDData.get(pidStr);
				// Only indices 0, 1, 2, 4 and 5 are read, but an entry with fewer than seven items
				// is skipped entirely.
				if (readWriteDataList == null || readWriteDataList.size() < 7)
					continue;
				String vmName = "";
				vmName = (String)readWriteDataList.get(0);
				Double readKBdata = (Double) readWriteDataList.get(1);
				Double writeKBdata = (Double) readWriteDataList.get(2);
				Double readTimeSec = (Double) readWriteDataList.get(4);
				Double writeTimeSec = (Double) readWriteDataList.get(5);
				// Reorders the values into the five-slot layout the loop below reads by position:
				// name, read KB, read time, write KB, write time.
				ArrayList valList = new ArrayList();
				valList.add("VM:"+vmName);
				valList.add(readKBdata); //readKB.
				valList.add(readTimeSec); //readSec.
				valList.add(writeKBdata); //writeKB.
				valList.add(writeTimeSec); //writeSec.
				// Uses the same key, so this replaces any dd_results entry already stored under
				// it. The key must later parse as an integer.
				dataStrings.put(pidStr,valList);

			}//end for - Hyper-V VHD loop.
		}//end - isHyperV.

		if(dataStrings == null || dataStrings.size() == 0)
		return;

		String tmp_readKb_String="";
		String tmp_writeKb_String="";
		String tmp_readTime_String="";
		String tmp_writeTime_String="";
		String tmp_readWriteKBPerSec_String="";
		String vals;
		String key;
		Enumeration x = dataStrings.keys();
    
		try{
			int pid;
			double readKB=0;
			double writeKB=0;
			double readWriteKB = 0;
			double readTimeSec = 0;
			double writeTimeSec = 0;
			String aname="";
			while (x.hasMoreElements())
			{
				key = (String) x.nextElement();
				vals = null;
				ArrayList valList = (ArrayList)dataStrings.get(key);

				// A key that is not an integer makes parseInt throw, and the catch below then ends
				// the method without uploading anything.
				pid = Integer.parseInt(key);
				aname = (String) valList.get(0);
				readKB = (Double) valList.get(1);
				readTimeSec = (Double) valList.get(2);
				writeKB = (Double) valList.get(3);
				writeTimeSec = (Double) valList.get(4);
				// Processes with no read or write activity at all produce no line.
				if ((readKB <= 0) && (readTimeSec <= 0) && (writeKB <=0) && (writeTimeSec <= 0)) {
					continue;
				}
				if (pid < 0) 
				{
					continue;
				}

				// Each field keeps this default when its source value is negative; otherwise it is
				// replaced by a rounded value.
				tmp_readKb_String = "-5.0";
				tmp_writeKb_String = "-5.0";
				tmp_readTime_String = "-5.0";
				tmp_writeTime_String = "-5.0";
				tmp_readWriteKBPerSec_String = "-5.0";
				if (readKB >= 0) {
					// Dividing by 1024 scales KB down. For example, readKB 1536 gives 1.5, which
					// round formats as "1.50".
					tmp_readKb_String = round(readKB/1024, 2);

				}
				if (readTimeSec >= 0) {
					tmp_readTime_String = round(readTimeSec, 2);

				}
				if (writeKB >= 0) {
					tmp_writeKb_String = round(writeKB/1024, 2);

				}
				if (writeTimeSec >= 0) {
					tmp_writeTime_String = round(writeTimeSec, 2);

				}

				// Read and write are summed before scaling. For example, 1024 + 2048 gives 3072,
				// which becomes "3.00". This total is the third field, and it is the key sort
				// orders by.
				readWriteKB = readKB + writeKB;
				if(readWriteKB >= 0)
					tmp_readWriteKBPerSec_String = round(readWriteKB/1024, 2);

				String pDesc = getProcessDescription(aname);
				String topFile = "-";
				String secondFile = "-";
				String thirdFile = "-";
				String fourthFile = "-";
				String fifthFile = "-";

				String tmpPid = pid + "";
				// The lookup uses the decimal form of the parsed int, so a trace pid such as "007"
				// would not match key 7.
				if(at.dd_trace.containsKey(tmpPid)){
					ArrayList fileinfovals = (ArrayList)at.dd_trace.get(tmpPid);
					if(fileinfovals != null && fileinfovals.size() >= 5){
						ArrayList contri = totalByteValueOrderByDesc(fileinfovals);
						// A non-null result always holds five joined strings: file names, read,
						// write, total and service time. They land in the line in that order,
						// whatever the local variable names suggest.
						if(contri != null && contri.size() == 5){
							topFile = (String)contri.get(0);
							thirdFile = (String)contri.get(1);
							secondFile = (String)contri.get(2);
							fifthFile = (String)contri.get(3);
							fourthFile = (String)contri.get(4);
						}
					}
				}

				// The field order is pid, name, total, read, read time, write, write time, three
				// fixed placeholders, description, then the five file strings. The sort below
				// reads index 2, so the total must stay third.
				vals = pid +fieldSep + aname+fieldSep+tmp_readWriteKBPerSec_String+fieldSep + tmp_readKb_String + fieldSep + tmp_readTime_String + fieldSep + tmp_writeKb_String + fieldSep + tmp_writeTime_String +fieldSep + "-" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + pDesc + fieldSep+topFile+fieldSep+thirdFile+fieldSep+secondFile+fieldSep+fifthFile+fieldSep+fourthFile;
 
				tempDataStrings.add(vals);
			}//end while()
		} catch (Exception bme) {
			logToErrorFile("Error","Exception double conversion");
			return;
		}

		String[] tmpArr = new String[tempDataStrings.size()];
		for(int i=0; i < tmpArr.length; i++){
			tmpArr[i] = (String)tempDataStrings.get(i);
		}
    // sorting. sorted in decreasing order with the third field (total KB) as sorting key.
	sortedLines = sort(tmpArr);
	
	// The loop adds indices 0 through 9 and then breaks, so at most the ten busiest processes are
	// sent.
	if (sortedLines != null && sortedLines.length > 0){
		int slsize = sortedLines.length;
		for (int i=0; i < slsize; i++) {
			addLine(sortedLines[i]);
			if(i>=9)
				break;
		}
	}
		try{
			// Both outcomes return. A failed upload is only logged, and uploadStatus keeps its
			// earlier value if uploadResults throws.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost,msmtTime, state);
			if(uploadStatus == true)
				return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}

		return;
	}
	
	@Override
	public String round(double val, int places) {
      String result = "";
      if (places <= 0) {
        // With no decimal places the value rounds half away from zero through int truncation. For
        // example, 2.5 gives 3 and -2.5 gives -3.
        int l = (int) (val + ((val > 0) ? 0.5 : -0.5));
        return "" + l;
      }

      double d;
      int c;
      // The sign is written separately so the rest works on the magnitude. Rounding is therefore
      // half away from zero for negatives too.
      if (val < 0) {
       result += "-";
       val = -val;
      }
      // Adding half a unit of the last place lets the truncations below round. For 3.14159 at two
      // places, d becomes 3.14659.
      d = val + 0.5 * Math.pow(10.0, -places);
      if (d >= 1){
       c = (int)(d);
       result += c;
       d -= c;
      }else {
       result += "0";
      }

      // When nothing is left after the integer part, no decimal point or digits are written.
      if (d > 0) {
       result += ".";
       // Adding 1 keeps leading zeros in the fraction. For 1.05 at two places, d is 1.055, times
       // 100 is 105.5, the int is 105, and dropping the leading "1" gives "1.05".
       d += 1;
       int l = (int)(d * Math.pow(10.0, places));
       result += ("" + l).substring(1);
      }
      return result;
	}
	
	public String[] sort(String[] strs)
	{
		int i, j;

		// Sorts a copy, so the caller's array keeps its order.
		String[] strs1 = new String[strs.length];
		j=0;
		while (j < strs1.length) 
		{
			strs1[j] = strs[j];
			j +=1;
		}

		String s1="";
		String s2="";
		String another ="";
		String strTmp = "";
		String s="";
		
		double val1=0.0;
		double val2=0.0;
		String val1Str = "";

		j=0;
		// Each new element is swapped forward past every earlier one with a smaller total, which
		// keeps the prefix in descending order. For totals [1,3,2], j=1 swaps to [3,1,2], and j=2
		// swaps 2 with 1 to give [3,2,1].
		while (j < strs1.length) {
			for (i=0; i < j; i++) {
				s1 = strs1[j];
				s2 = strs1[i];

				// Field index 2 holds the formatted total from Percent_busy_dd, which may be the
				// "-5.0" default.
				ArrayList t1 = myTokenizer(s1,fieldSep);
				another = (String) t1.get(0);
				
				s = (String) t1.get(1);
				
				val1Str = (String) t1.get(2);
				try{
					val1 = Double.parseDouble(val1Str);
				}catch(Exception bme){
					System.out.println("DiskActivityTest exception "+bme.toString()+" "+s1);
					// A total that cannot be parsed is printed to standard output, and only this
					// pair's comparison is skipped.
					continue;
				}

				ArrayList t2 = myTokenizer(s2,fieldSep);
				another = (String) t2.get(0);
				
				s = (String) t2.get(1);
				
				val1Str = (String) t2.get(2);
				try{
					val2 = Double.parseDouble(val1Str);
				}catch(Exception bme){
					System.out.println("DiskActivityTest exception "+bme.toString()+" "+s2);
					continue;
				}
				
				if (val1 > val2) {
					strTmp = strs1[j];
					strs1[j] = strs1[i];
					strs1[i] = strTmp;
				}
			}
			j +=1;
		}
		return(strs1);
	}
		
	/**
	 * Splits on the literal delimiter string and keeps empty tokens. For example, "a|b||c" split
	 * on "|" gives [a, b, "", c]. A null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String str,String delimStr)
	{
		if (str == null || str.length() == 0)
		{
			return(new ArrayList());
		}

		String s = null;

		ArrayList ll = null;
		int curInd = 0;
		int nxtInd = 0;

		ll = new ArrayList();
		nxtInd = str.indexOf(delimStr);
		while (nxtInd >= 0)
		{
			s = str.substring(curInd, nxtInd);

			ll.add(s);
			curInd = nxtInd + delimStr.length();

			nxtInd = str.indexOf(delimStr, curInd);
		}
		s = str.substring(curInd);
		ll.add(s);
		return(ll);
	}
	
	private String getProcessDescription(String process)
	{
		String procName = "";
		if (process == null || process.trim().length() == 0)
			return procName;

		try
		{
			// The name ends at the first ".exe " when present, then at ".exe", then at the first
			// space. A match at position 0 or no match returns the input unchanged.
			int ind = process.indexOf(".exe ");
			if (ind == -1)
			{
				ind = process.indexOf(".exe");
			}
			if (ind == -1)
			{
				ind = process.indexOf(" ");
			}
			if (ind > 0)
			{
				String tmpProcName = process.substring(0, ind);
				if (tmpProcName != null && tmpProcName.trim().length() > 0)
				{
					tmpProcName = tmpProcName.toLowerCase();
					// Keeps the part after the last "/" or "\" so the lookup key has no directory.
					// For example, "C:\Windows\svchost.exe -k x" becomes "svchost".
					int ind1 = tmpProcName.lastIndexOf("/");
					int ind2 = tmpProcName.lastIndexOf("\\");
					String tmpProcName1 = "";
					if (ind1 > ind2)
					{
						tmpProcName1 = tmpProcName.substring(ind1 + 1);
					}
					else
					{
						tmpProcName1 = tmpProcName.substring(ind2 + 1);
					}
					String tmpDescName = (String)EgMainAgent.processNameDescHash.get(tmpProcName1);
					if (tmpDescName != null && tmpDescName.trim().length() > 0)
					{
						procName = tmpDescName;
					}
					else
					{
						// With no description in processNameDescHash, the full original string is
						// used, not the shortened name.
						procName = process;
					}
				}
			}
			else
			{
				procName = process;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return procName;
	}//end - public String getProcessDescription().

	
	public void executeReadWriteCommand(double read_transfer_size_kb, double write_transfer_size_kb, double disk_service_time_secs, double event_capturing_time_secs, Hashtable trace)
	{
		try {
		String exefile = EgInstallInfo.getInstallDir() + "/lib/DiskActivityTrace.exe";
		String logFile = EgInstallInfo.getInstallDir() +"/agent/logs/DiskActivityTracelog.txt";
		// The tool takes sizes in bytes. For example, 4 KB becomes 4096.0, and it is written into
		// the command in that form.
		double read_transfer_size_bytes = 1024 * read_transfer_size_kb;
		double write_transfer_size_bytes = 1024 * write_transfer_size_kb;

		EgUtilities eguts = EgUtilities.createInstance();

		File dataFile = new File(logFile);
		// Removing the previous log means the existence check after the run reflects only this
		// run.
		if(dataFile.exists()){
			dataFile.delete();
		}

		try {
			String commandStr = exefile + " -EventCapturingTimeInSec " + event_capturing_time_secs + " -LogFilePath " + logFile + " -ReadTransferSizeInByte " + read_transfer_size_bytes + " -WriteTransferSizeInByte " + write_transfer_size_bytes + " -DiskServiceTimeInSec " + disk_service_time_secs;
			
			// The command's output lines are ignored; results come only through the log file.
			eguts.getExecOutputLines(commandStr);
			
		}catch(Exception ee){
			logToErrorFile("Error","Exception while script executing");
			return ;
		}

		if(!dataFile.exists()) {
			return;
		}

		Hashtable  writeTraceData = new Hashtable();
		Hashtable  readTraceData = new Hashtable();

		String curLine = "";
		BufferedReader br= null;
		InputStreamReader isReader = null;
		boolean isReadStr = false;
		boolean isWriteStr = false;
		String file_name = "";
	
		isReader = new InputStreamReader(new FileInputStream(dataFile), "UTF8");
		br = new BufferedReader(isReader);

		try {
		while( ( curLine = br.readLine()) != null){
		
			if( curLine == null || curLine.trim().length() == 0)
				continue;

			curLine = curLine.trim();

			String pid = "";
			String transferSize = "";
			String disk_service_time_msec = "";
			double value = 0;
			double msec = 0;
			int no_of_events = 1;

			int indEndTag = 0;
			int indStartTag = 0;

			// A "File name is" line sets the file that the following events are charged to. It
			// also clears the read and write mode until the next section header.
			if(curLine.startsWith("File name is")) {
				// The +1 skips the single character after the phrase before the name.
				file_name = curLine.substring("File name is".length()+1);
				// Do nothing and continue to process next line.
				if(file_name == null || file_name.trim().length() == 0) {
					continue;
				}
				file_name = file_name.trim();
				isReadStr = false;
				isWriteStr = false;
			}
			else if(curLine.startsWith("Read events are")) {
			 isReadStr = true;
			 isWriteStr = false;
			}
			else if(curLine.startsWith("Write events are")) {
			 isReadStr = false;
			 isWriteStr = true;
			}
			// Lines before any read or write header are ignored. The header lines themselves fall
			// through to the "<Event" check and are skipped there.
			if( (isReadStr == false) && (isWriteStr == false)){
			 continue;
			}
			if(!curLine.startsWith("<Event"))
			 continue;
			indStartTag = curLine.indexOf("PID=");
			indEndTag = curLine.indexOf("PName=");

			if ((indStartTag != -1) && (indEndTag != -1) && (indEndTag >= indStartTag)) {
			 // The pid is the text between "PID=" and one character before "PName=", with the
			 // spaces and quotes removed.
			 pid = curLine.substring(indStartTag + 4, indEndTag - 1);
			 pid = pid.trim();
			 pid =findAndReplace(pid,"\"","");
			}
			if (pid == null || pid.trim().length() == 0){ 
			  continue;
			}


			indStartTag = curLine.indexOf("TransferSize=");
			indEndTag = curLine.indexOf("ByteOffset=");

			if ((indStartTag != -1) && (indEndTag != -1) && (indEndTag > indStartTag)) {
			 // This skips three characters past the 13-character "TransferSize=" tag and drops the
			 // two before "ByteOffset=". After the quotes are removed, the text is parsed as base
			 // 16.
			 transferSize = curLine.substring(indStartTag + 16, indEndTag - 2);
			}

			if (transferSize != null && transferSize.trim().length() > 0){ 
				transferSize = findAndReplace(transferSize,"\"","");
				value = (double)Integer.parseInt(transferSize, 16);
			}

			indStartTag = curLine.indexOf("DiskServiceTimeMSec=");
			indEndTag = curLine.indexOf("/>");

			if ((indStartTag != -1) && (indEndTag != -1) && (indStartTag < indEndTag)) {
			 // This skips two characters past the 20-character tag and stops two before "/>". The
			 // value is parsed as a decimal number of milliseconds.
			 disk_service_time_msec = curLine.substring(indStartTag + 22, indEndTag - 2);
			}

			if (disk_service_time_msec != null && disk_service_time_msec.trim().length() > 0) {
				msec = Double.parseDouble(disk_service_time_msec);
			}
			

			// Negative sizes and times are clamped to zero before they are summed. The event still
			// counts toward no_of_events.
			if (value < 0) {
			 value = 0;
			}
			if (msec < 0) {
			 msec = 0;
			}

			if (isReadStr == true)
			{
				// Each pid maps to a per-file table of [summed size, summed milliseconds, event
				// count].
				Hashtable  rfile_trace_info = (Hashtable) readTraceData.get(pid);
				if(rfile_trace_info == null || rfile_trace_info.size() == 0)
				{
					rfile_trace_info = new Hashtable();
				}
				ArrayList rFileValues = (ArrayList) rfile_trace_info.get(file_name);
				if (rFileValues != null && rFileValues.size() >= 3)
				{
					double totalTransferSize = (Double) rFileValues.get(0);
					double totalTransferTime = (Double) rFileValues.get(1);
					no_of_events= (Integer) rFileValues.get(2);
					// This adds the earlier totals for the same pid and file to this event. For
					// example, a prior [100, 5, 2] plus an event of 50 and 1 gives [150, 6, 3].
					value = totalTransferSize + value;
					msec = totalTransferTime + msec;
					no_of_events = no_of_events+1;
				}

				rFileValues = new ArrayList();
				rFileValues.add(new Double(value));
				rFileValues.add(new Double(msec));
				rFileValues.add(new Integer(no_of_events));

				rfile_trace_info.put(file_name, rFileValues);
				readTraceData.put(pid, rfile_trace_info);
			}// end - if(isReadStr == true)
			else if (isWriteStr == true)
			{
				Hashtable  wfile_trace_info = (Hashtable) writeTraceData.get(pid);
				if(wfile_trace_info == null || wfile_trace_info.size() == 0)
				{
					wfile_trace_info = new Hashtable();
				}
				ArrayList wFileValues = (ArrayList) wfile_trace_info.get(file_name);
				if (wFileValues != null && wFileValues.size() >= 3) 
				{
					double totalTransferSize = (Double) wFileValues.get(0);
					double totalTransferTime = (Double) wFileValues.get(1);
					no_of_events= (Integer) wFileValues.get(2);
					value = totalTransferSize + value;
					msec = totalTransferTime + msec;
					no_of_events = no_of_events+1;
				}
				
				wFileValues = new ArrayList();
				wFileValues.add(new Double(value));
				wFileValues.add(new Double(msec));
				wFileValues.add(new Integer(no_of_events));

				wfile_trace_info.put(file_name, wFileValues);
				writeTraceData.put(pid, wfile_trace_info);
		 	}//end - if (isWriteStr == true)
		}//end while()
		} finally {
			// The reader is closed whether the loop finishes or a parse error escapes to the outer
			// catch. In that case setWriteReadInfo is never called and trace is unchanged.
			br.close();
		}
		
		// Order matters. The write pass records every written file and merges its read totals. The
		// read pass then adds only files that were read but never written, so no file appears
		// twice.
		setWriteReadInfo(writeTraceData, readTraceData,true ,trace);
		setWriteReadInfo(readTraceData, writeTraceData,false, trace);

		
		}catch (Exception ee){
			ee.printStackTrace();
		}
	
	}//end - public void executeReadWriteCommand()
	
	// Per pid, trace holds five parallel lists: file names, read KB, write KB, total KB and average service time (sec).
	private void setWriteReadInfo(Hashtable first, Hashtable second, boolean isWrite, Hashtable trace)
	{
		// Each call fills trace from the first table and looks up matching pid and file entries in
		// the second. isWrite decides which side the first table's totals count as.
		if(first == null || first.size() == 0) {
			return;
		}

		for(Enumeration pids = first.keys();pids.hasMoreElements();)
		{
			String pid = (String) pids.nextElement();
			if(pid == null){
				continue;
			}

			Hashtable  tracevals = (Hashtable) first.get(pid);
			if(tracevals == null || tracevals.size() ==0){
				continue;
			}


			ArrayList fileName = new ArrayList();
			ArrayList readKB = new ArrayList();
			ArrayList writeKB = new ArrayList();
			ArrayList readWriteKB = new ArrayList();
			ArrayList transferTimeSecList = new ArrayList();

			// Lists already stored for this pid are appended to. This lets the read-only pass
			// extend the lists the write pass created for the same pid.
			ArrayList tempvals = (ArrayList)trace.get(pid);
			if(tempvals != null && tempvals.size() >= 5)
			{
				fileName = (ArrayList)tempvals.get(0);
				readKB = (ArrayList)tempvals.get(1);
				writeKB = (ArrayList)tempvals.get(2);
				readWriteKB = (ArrayList)tempvals.get(3);
				transferTimeSecList = (ArrayList)tempvals.get(4);
			}

			for(Enumeration filenames = tracevals.keys();filenames.hasMoreElements();) {
				String key = (String) filenames.nextElement();
				if(key == null){
					continue;
				}
				
				double totalReadKb = 0;
				double totalWriteKb = 0;
				int no_of_events = 0;
				double writeTransferTime = 0;
				double readTransferTime = 0;
				
				tempvals = (ArrayList)tracevals.get(key);
				if(tempvals != null && tempvals.size() >= 2) {
					if(isWrite)
					{
						totalWriteKb = (Double) tempvals.get(0);
						writeTransferTime = (Double) tempvals.get(1);
						no_of_events = (Integer) tempvals.get(2);
					}
					else
					{
						totalReadKb = (Double) tempvals.get(0);
						readTransferTime = (Double) tempvals.get(1);
						no_of_events = (Integer) tempvals.get(2);
					}
				}
				if(isWrite)
				{
					// For a file that was both written and read, the read totals and event count
					// are folded into the same row.
					if(second.containsKey(pid))
					{
						Hashtable  traceSecondValues = (Hashtable) second.get(pid);
						if (traceSecondValues != null && traceSecondValues.size() > 0)
						{
							ArrayList sTraceVals = (ArrayList)traceSecondValues.get(key);
							if(sTraceVals != null && sTraceVals.size() >= 2)
							{
								totalReadKb = (Double) sTraceVals.get(0);
								readTransferTime = (Double) sTraceVals.get(1);
								no_of_events = no_of_events + (Integer) sTraceVals.get(2);
							}
						}
					}
				}
				else
				{
					// Files that also appear in the write table were already recorded by the write
					// pass.
					Hashtable  traceSecondValues = (Hashtable) second.get(pid);
					if(traceSecondValues != null && traceSecondValues.size() > 0 && traceSecondValues.containsKey(key)) {
						continue;
					}
				}

				// The summed sizes are divided by 1024 only when positive. For example, 2048
				// written and 1024 read give 2 and 1, so transferKB is 3.
				if(totalWriteKb > 0){
					totalWriteKb = totalWriteKb/1024;
				}

				if(totalReadKb > 0){
					totalReadKb = totalReadKb/1024;
				}
				
				double transferKB = totalWriteKb + totalReadKb;
				// Service times are summed in milliseconds, so this converts them to seconds and
				// averages them per event. When both read and write data exist, the count covers
				// both tables. For example, 30 ms over 3 events gives 0.01 s.
				double transferTimeSec = (writeTransferTime + readTransferTime)/1000;
				if(no_of_events > 0)
					transferTimeSec = transferTimeSec/no_of_events;
				
				fileName.add(new String(key));
				readKB.add(new Double(totalReadKb));
				writeKB.add(new Double(totalWriteKb));
				readWriteKB.add(new Double(transferKB));
				transferTimeSecList.add(new Double(transferTimeSec));

			}//end for()
			ArrayList inList = new ArrayList();
			inList.add(fileName);
			inList.add(readKB);
			inList.add(writeKB);
			inList.add(readWriteKB);
			inList.add(transferTimeSecList);
			// The five lists stay index-aligned: entry i of each describes the same file.
			trace.put(pid, inList);
		}
	}

	/**
	 * Orders the five parallel per-file lists by total and joins each list into one
	 * "#~#"-separated string. It returns null when any list is null or empty; otherwise it returns
	 * exactly five strings.
	 */
	public ArrayList totalByteValueOrderByDesc(ArrayList listValues) { 

		if(listValues == null || listValues.size() < 5){
			return null;
		}

		ArrayList sortValList = new ArrayList();
		ArrayList unSortedFileName = (ArrayList)listValues.get(0);
		ArrayList unSortedReadMB = (ArrayList)listValues.get(1);
		ArrayList unSortedWriteMB = (ArrayList)listValues.get(2);
		ArrayList unSortedReadWriteMB = (ArrayList)listValues.get(3);
		ArrayList unSortedTransferTime = (ArrayList)listValues.get(4);
		
		if(unSortedFileName == null || unSortedFileName.size() == 0){
			return null;
		}
		if(unSortedReadMB == null || unSortedReadMB.size() == 0){
			return null;
		}
		if(unSortedWriteMB == null || unSortedWriteMB.size() == 0){
			return null;
		}
		
		if(unSortedReadWriteMB == null || unSortedReadWriteMB.size() == 0){
			return null;
		}
		
		if(unSortedTransferTime == null || unSortedTransferTime.size() == 0){
			return null;
		}
		
		String[] tmpfileName = (String[])unSortedFileName.toArray(new String[unSortedFileName.size()]);
		Double[] tmpReadMB = (Double[])unSortedReadMB.toArray(new Double[unSortedReadMB.size()]);
		Double[] tmpWriteMB = (Double[])unSortedWriteMB.toArray(new Double[unSortedWriteMB.size()]);
		Double[] tmpReadWriteMB = (Double[])unSortedReadWriteMB.toArray(new Double[unSortedReadWriteMB.size()]);
		Double[] tmpTransferTime = (Double[])unSortedTransferTime.toArray(new Double[unSortedTransferTime.size()]);

		String strTmp = "";
		double dblTmp = 0;

		// Uses the same insertion-style exchange as sort, descending by total, and moves all five
		// arrays together so each index still describes one file. For totals [1,4], the swap puts
		// the second file first.
		int size = unSortedReadWriteMB.size();
		for (int i=0; i < size; i++) {
			for (int j=0; j < i; j++) {
				if(tmpReadWriteMB[i] > tmpReadWriteMB[j])
				{
					strTmp = tmpfileName[i];
					tmpfileName[i] = tmpfileName[j];
					tmpfileName[j] = strTmp;

					dblTmp = tmpReadMB[i];
					tmpReadMB[i] = tmpReadMB[j];
					tmpReadMB[j] = new Double(dblTmp);

					dblTmp = tmpWriteMB[i];
					tmpWriteMB[i] = tmpWriteMB[j];
					tmpWriteMB[j] = new Double(dblTmp);

					dblTmp = tmpReadWriteMB[i];
					tmpReadWriteMB[i] = tmpReadWriteMB[j];
					tmpReadWriteMB[j] = new Double(dblTmp);

					dblTmp = tmpTransferTime[i];
					tmpTransferTime[i] = tmpTransferTime[j];
					tmpTransferTime[j] = new Double(dblTmp);
				}
			}
		}
		String fileNames = "";
		String readKB = "";
		String writeKB = "";
		String readWriteKB = "";
		String transferTimeSec = "";
		for (int i = 0, len = tmpReadWriteMB.length; i < len; i++) 
		{
			// Files with a zero total are left out of every string, so the five strings keep the
			// same count of entries.
			if (tmpReadWriteMB[i] <= 0)
				continue;
			String tmpFileName = tmpfileName[i];
			double tmpReadKB = (double)tmpReadMB[i];
			double tmpWriteKB = (double)tmpWriteMB[i];
			double tmpReadWriteKB = (double)tmpReadWriteMB[i];
			// Service times get four decimals. The KB values below use Double's default text, such
			// as "2.5".
			String tmpTransferTimeSec = round(tmpTransferTime[i], 4);

			String writeKBStr = tmpWriteKB + "";
			String readKBStr = tmpReadKB + "";
			String readWriteKBStr = tmpReadWriteKB + "";

			// Entries are joined with "#~#". For example, files a and b give "a#~#b". If every
			// total is zero, all five strings are empty.
			if(fileNames.length()==0)
				fileNames = tmpFileName;
			else
				fileNames = fileNames + "#~#" + tmpFileName;

			if(readKB.length()==0)
				readKB = readKBStr;
			else
				readKB = readKB + "#~#" + readKBStr;

			if(writeKB.length()==0)
				writeKB = writeKBStr;
			else
				writeKB = writeKB + "#~#" + writeKBStr;

			if(readWriteKB.length()==0)
				readWriteKB = readWriteKBStr;
			else
				readWriteKB = readWriteKB + "#~#" + readWriteKBStr;

			if(transferTimeSec.length()==0)
				transferTimeSec = tmpTransferTimeSec;
			else
				transferTimeSec = transferTimeSec + "#~#" + tmpTransferTimeSec;
		}//end for()

		sortValList.add(fileNames);
		sortValList.add(readKB);
		sortValList.add(writeKB);
		sortValList.add(readWriteKB);
		sortValList.add(transferTimeSec);
		return sortValList;
	}
}
