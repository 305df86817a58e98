/*
 * Runs the Export-ActiveSyncLog command for the tests built on this class and offers helpers to
 * read its CSV output. The constructor resolves the shell path, either from a parameter or by
 * searching the Path variable, and resolves the log directory. collectMeasures is throttled per
 * reportingName and serialised on a static lock. It picks the dated log file, lets
 * ActiveSynchHelper process it, runs the export through PowerShell and, when output comes back,
 * records outputPath in measureHashTable. Subclasses then read that directory with
 * checkFileExistsAndUpdated and readCSVFile. The static maps and the firstTime flag are shared by
 * every instance in the process.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgActiveSyncBase extends GenericTest {
	/**
	 * Passed to the PowerShell call; it is null when neither the parameter nor the Path search
	 * yields a value.
	 */
	private String xchg_extension_shell_path = "";
	/**
	 * Directory in which the dated log files are looked up; it stays empty when the Logfile_name
	 * parameter does not name an existing path.
	 */
	private String fileName = "";
	private String outputPath = "";
	/**
	 * A new String object, distinct from the interned literal, used only as the lock in
	 * collectMeasures.
	 */
	private static String sync =  new String("Xchg");
	private static Hashtable lastTimeHash = new Hashtable();
	static public Hashtable measureHashTable = new Hashtable();
	/**
	 * Log file names already handled; a current name missing from it marks a new day's file.
	 */
	private static Hashtable fileHash = new Hashtable();
	/**
	 * Because this is static, only the first call in the process takes the first-time branch.
	 */
	private static boolean firstTime = true;
	public static boolean isDebugOn = false;
	public XchgActiveSyncBase(String[] agrv) {
            super(agrv);
			xchg_extension_shell_path = getValueForParam("XChgExtensionShellPath");
			if(xchg_extension_shell_path == null || xchg_extension_shell_path.length() == 0 
				|| xchg_extension_shell_path.equalsIgnoreCase("none") || xchg_extension_shell_path.equalsIgnoreCase("null")){
				xchg_extension_shell_path = findShellPath();
			}
			String logFileName = getValueForParam("Logfile_name");
			if(logFileName != null){
				logFileName = logFileName.trim();
				if(logFileName.length() > 0 && logFileName != null && !logFileName.equalsIgnoreCase("none") && !logFileName.equalsIgnoreCase("null")){
					File file = new File(logFileName);
					if(file.exists()){

						fileName = logFileName;
					}else{
						logToErrorFile("ERROR", "XchgActiveSyncBase", "You have given wrong file name in Logfile parameter. Please check the file name and path !!!");
					}

				}else{
					logToErrorFile("ERROR", "XchgActiveSyncBase", "You have given the log file name as ->" + logFileName);
				}
			}else{
            	logToErrorFile("ERROR", "XchgActiveSyncBase", "You have given the log file name as ->" + logFileName + " Please check the file name");
        	}
			outputPath = EgInstallInfo.getInstallDir()+"/agent/logs";
	}
	/**
	 * Runs the export at most once per 0.9 of the measure period per reportingName, e.g. a 300000
	 * ms period allows a rerun after 270000 ms. The lock is a static String object, so separate
	 * instances share it.
	 */
	public void collectMeasures() {
		long lastTime = 0;
		// The lock is held through the whole export, so a concurrent caller waits, then sees the
		// new timestamp and returns without exporting.
		synchronized(sync) {
			try {
				// With no entry, lastTime stays 0, so the elapsed time is the whole clock value
				// and the first call for a reportingName is not held back.
				Long lm =(Long) lastTimeHash.get(reportingName);
				if(lm != null) {
					lastTime = lm.longValue();
				}
				long now = System.currentTimeMillis();
				if(now - lastTime < 0.9*measurePeriod) {
					return;
				}
				// The time is stored before the export runs, so a failed export still blocks
				// reruns until the window passes.
				lastTimeHash.put(reportingName, new Long(now));
				if(isDebugOn)
					System.out.println("[XchgActiveSyncBase] [collectMeasures] called at ->" + new Date());
					ArrayList errs = connectPowershellAndExecuteCmd(lastTime);
					// A null result clears only this test's entry.
					if(errs == null){
						measureHashTable.remove(reportingName);
					}else{
						measureHashTable.put(reportingName, outputPath);
					}
			}
			catch(Exception e) {
				logToErrorFile("ERROR", "XchgActiveSyncBase", EgInstallInfo.getStackTraceAsString(e));
			}
		} 
	} 
	/**
	 * Returns the export's output lines. It returns null when the log file is missing or empty, on
	 * the first-time pass, when the helper reports no work, when ActiveSynchLog.log is absent, or
	 * when the command result has fewer than two parts.
	 */
	private ArrayList connectPowershellAndExecuteCmd(long last){
		ArrayList aL = null;
		String mailBxTestUser = "";
		String skipMailBxTestUsers = "none";
		try{
			String logFileCuName = getLogFiles(true);
			if(isDebugOn)
				System.out.println("[XchgActiveSyncBase] ["+reportingName+"] current log file name ->"+logFileCuName);
			File f = new File(logFileCuName);
			if(!f.exists()){
				return  null;
			}
			ActiveSynchHelper helper = new ActiveSynchHelper();
			// The first pass only records the file and lets the helper process it with the
			// first-time flag. No export runs, so collectMeasures stores no output path on this
			// pass.
			if(firstTime)
			{
				if(isDebugOn)
					System.out.println("[XchgActiveSyncBase] ["+reportingName+"] first time called");
				if(fileHash == null)
				{
					fileHash = new Hashtable();
				}
				long size = f.length();
				if(size <= 0)
				{
					if(isDebugOn)
						System.out.println("[XchgActiveSyncBase] ["+reportingName+"] current date file size is zero");
					return null;
				}
				fileHash.put(logFileCuName, logFileCuName);
				boolean isExecuted = helper.performTestFor(logFileCuName, mailBxTestUser, skipMailBxTestUsers, firstTime);
				if(isDebugOn)
					System.out.println("[XchgActiveSyncBase] ["+reportingName+"] first time called isExecuted ->"+isExecuted);
				firstTime = false;
				return aL;
			}else{

				boolean isExecuted = false;
				// A name not seen before means the date in the file name changed; yesterday's
				// file, if it exists and is non-empty, is processed before today's.
				if(fileHash == null || !fileHash.containsKey(logFileCuName))
				{
					if(fileHash == null)
						fileHash = new Hashtable();
					fileHash.put(logFileCuName, logFileCuName);
					String logFilePrevNam = getLogFiles(false);
					if(isDebugOn)
						System.out.println("[XchgActiveSyncBase] ["+reportingName+"] previous day file name  ->"+logFilePrevNam);
					if(logFilePrevNam != null && logFilePrevNam.length() > 0)
					{
						logFilePrevNam = logFilePrevNam.trim();
						File f1 = new File(logFilePrevNam);
						if(f1.exists())
						{
							long size1 = f1.length();
							if(size1 > 0)   		
							{
								isExecuted = helper.performTestFor(logFilePrevNam, logFilePrevNam, skipMailBxTestUsers, false);
							}
						}
					}
					// This assignment replaces the result for yesterday's file, so whether the
					// export runs depends only on today's file.
					isExecuted = helper.performTestFor(logFileCuName, "none", skipMailBxTestUsers, false);
					if(isDebugOn)
						System.out.println("[XchgActiveSyncBase] ["+reportingName+"] current file execute when read previous day file isExecuted ->"+isExecuted);
					if(fileHash != null && fileHash.containsKey(logFilePrevNam))
					{
						if(isDebugOn)
							System.out.println("[XchgActiveSyncBase] ["+reportingName+"] previous day file removed");
						fileHash.remove(logFilePrevNam); 
					}
				}
				else
				{
					if(isDebugOn)
						System.out.println("[XchgActiveSyncBase] ["+reportingName+"] next Time called ");
					isExecuted = helper.performTestFor(logFileCuName, mailBxTestUser, skipMailBxTestUsers, false);
					if(isDebugOn)
						System.out.println("[XchgActiveSyncBase] ["+reportingName+"] next Time called isExecuted ->"+isExecuted);
				}
				aL = null;
				String err = "";
				if(isExecuted == false)
					{
					return null;
					}else{
						// The export reads this file; when it is absent, null is returned without
						// running the command.
						String logFilepath = EgInstallInfo.getInstallDir()+"/agent/logs/ActiveSynchLog.log";
						File file = new File(logFilepath);
						if(!file.exists())
							return aL;

						if(isDebugOn)
							System.out.println("[XchgActiveSyncBase] ["+reportingName+"] log file name while executing the command ->"+logFilepath);
						String inputCommand = "Export-ActiveSyncLog -FileName:\""+logFilepath+"\" -OutputPath:\""+outputPath+"\" -force";
						if(isDebugOn)
							System.out.println("[XchgActiveSyncBase] ["+reportingName+"] command started->"+inputCommand+" at the time ->"+new Date());
						ArrayList result = com.egurkha.util.EgUtilities.createInstance().getExecOutputLinesForPSCommand(xchg_extension_shell_path, inputCommand);
						if(isDebugOn)
							System.out.println("[XchgActiveSyncBase] ["+reportingName+"] command output ->"+result+" at the time ->"+new Date());
						// The result is expected as a pair: output lines first, then error lines.
						if(result ==  null || result.size() < 2)
							return aL;		
						aL = (ArrayList)result.get(0);
						err = result.get(1)+"";
						// "[]" is how an empty list prints, so an empty error list returns the
						// output at once. Non-empty errors are logged, but the output is still
						// returned.
						if(err == null || err.length() == 0 || err.equals("[]")) return aL;	
							ArrayList aL2 = (ArrayList)result.get(1);
							if(aL2 != null && aL2.size() > 0){
								err = aL2.toString();
                				logToErrorFile("ERROR", "XchgActiveSyncBase:"+reportingName, err);
			        		}
					}
			}
		}catch(Exception e){
			logToErrorFile("ERROR", "XchgActiveSyncBase",  EgInstallInfo.getStackTraceAsString(e));
		}
		return aL;
	}

	private String getLogFiles(boolean isToday)
	{
		String logFileCuName = "";
		try
    	{

	    	SimpleDateFormat formatter1 = new SimpleDateFormat("yyMMdd");
            Calendar mCal1 = Calendar.getInstance();
			if(!isToday)
			{
				// Calendar.add rolls the month and year, so the first of a month yields the last
				// day of the previous month.
				mCal1.add(Calendar.DATE,-1);		// previous day
			}
            String mDateStr1 = formatter1.format(mCal1.getTime());
            logFileCuName = fileName+"\\"+"u_ex"+mDateStr1+".log";
			System.out.println("[XchgActiveSyncBase] logFileCuName 1 "+logFileCuName);
			File f1 = new File(logFileCuName);
			if(!f1.exists()){
				System.out.println("[XchgActiveSyncBase] logFileCuName 1 "+logFileCuName + " is not exists!");
				logFileCuName = fileName+"\\"+"ex"+mDateStr1+".log";
				System.out.println("[XchgActiveSyncBase] logFileCuName 2 "+logFileCuName);
			}
	
		}
      	catch(Exception e)
        {
            e.printStackTrace();
		}
        
    	
    	return logFileCuName;
    }

	/**
	 * Returns true only for an existing file modified less than 86700000 ms ago. A stale file
	 * triggers collectMeasures, which may itself be throttled, and this call still returns false.
	 * A null path reaches new File, and the logged exception also gives false.
	 */
	public boolean checkFileExistsAndUpdated(String path){
		boolean statExists = false;
		String str = "";
		try{
			if(path == null || path.trim().length() == 0){
				System.out.println("There is no file path available !!!");
			}
			File file = new File(path);
			if(file.exists()){
				long l1 = file.lastModified();
				if((System.currentTimeMillis() - l1) < 86700000)	
					statExists = true;
				else{
					str = "The files not being updated for long time !!!. So need to execute the commands and file path=> "+path;
					logToErrorFile("ERROR", "XchgActiveSyncBase", str);
					collectMeasures();
				}

			}
		}catch(Exception e){
			logToErrorFile("ERROR", "XchgActiveSyncBase", EgInstallInfo.getStackTraceAsString(e));
		}
		return statExists;
	}

	/**
	 * Returns one token list per data line; on a read error, the rows read so far are returned.
	 */
	public ArrayList readCSVFile(String file){

		ArrayList aL = new ArrayList();
		BufferedReader BR =  null;
		try {
			BR = new BufferedReader(new FileReader(file));
			String line = "";
			while((line =  BR.readLine()) != null){
				line = line.trim();
				// startsWith plus indexOf > 0 drops any line containing these words anywhere, so a
				// data row with one of them inside a field is dropped too.
				if(line.length() == 0 || line.startsWith("User") || (line.indexOf("User") > 0)
					 || line.startsWith("Status")	|| line.indexOf("Status") > 0 || line.startsWith("Server")	
					 || line.indexOf("Server") > 0 || line.startsWith("Total") || line.indexOf("Total") > 0) continue;			// Ignore header lines
				// Only the first leading quote and the last quote are removed, so inner quotes
				// stay in the tokens, and a comma inside a quoted field splits that field.
				if(line.startsWith("\""))
					line = line.substring(1);
				if(line.lastIndexOf("\"") > 0){
					line = line.substring(0, line.lastIndexOf("\""));
				}
				ArrayList tempAL = myTokenizer(line, ",");
				if(tempAL != null && tempAL.size() > 0){
					aL.add(tempAL);
				}		
			}
		}catch(Exception e){
			logToErrorFile("ERROR", "XchgActiveSyncBase", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			if(BR != null)
				BR.close();
			}catch(Exception e){}

		return aL;
	}

	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces so column
	 * positions stay fixed. For example, "a, ,b" gives a, an empty token and b, and "a," gives a
	 * and an empty token.
	 */
	private static ArrayList myTokenizer(String str, String  delimiter){

		if(str == null || str.length() == 0) return new ArrayList();

		ArrayList aL = new ArrayList();
		String token = null;
		int startPts = 0, endPos = startPts;
		endPos  = str.indexOf(delimiter);
		while(endPos >= 0){
			token = str.substring(startPts, endPos);
			token = token.trim();
			aL.add(token);
			startPts  = endPos + delimiter.length();
			endPos = str.indexOf(delimiter, startPts);
		}
		token = str.substring(startPts);
		token = token.trim();
		aL.add(token);
		return aL;
	}

	/**
	 * Runs "set" locally, or remotely when meAgentless is set, and searches the Path line
	 * containing "Exchange Server" for the shell file. When nothing matches, it returns null and
	 * sets an error message.
	 */
	public String findShellPath(){
		ArrayList aL = null;
		BufferedReader BR = null;
		ArrayList ErrAL = null;
		String path;
		String SOurce = null;
		RXTerm rSession  = null;
		XCmdGeneric cmdGen = null;
		String command = "set";
		if(!meAgentless) {
			aL = com.egurkha.util.EgUtilities.createInstance().getExecOutputLines(command);
		}
		else {
			// rSession is never assigned, so this branch always runs in agentless mode.
			if(rSession == null) {
				cmdGen = new XCmdGeneric(nbtName);
				aL = cmdGen.executeRemoteCommand(command);
			}
		}
		if(aL ==  null ||  aL.size() < 2)
			return null;

		ErrAL	= (ArrayList)aL.get(1);
		aL = (ArrayList)aL.get(0);
		
		int sz = aL.size();
		String str = null ;
		int sIndex = 0;
		for(int i = 0; i < sz; i++){
			str = (String)aL.get(i);
			// The "path=" prefix test ignores case; the "Exchange Server" test does not.
			if(str.toLowerCase().startsWith("path=")){
				if(str.indexOf("Exchange Server") >= 0)
				{
					sIndex = str.indexOf("=");
					if(sIndex < 0) continue;
					SOurce = str.substring(sIndex+1);
					StringTokenizer sTokenizer = new StringTokenizer(SOurce, ";");
					int tokenCount = sTokenizer.countTokens();
					String token = "";
					for(int k = 0 ; k < tokenCount ; k++)
					{
						token = sTokenizer.nextToken();
						int h = token.indexOf("Exchange Server");
						int s = token.toLowerCase().indexOf("bin");
						// h > 0 requires text before "Exchange Server" in the entry. Example:
						// D:\Apps\Exchange Server\bin gives D:\Apps\Exchange
						// Server\bin\exshell.psc1. D:\Apps\Exchange Server\Tools is cut after
						// "Server" and reaches the same result through the else branch.
						if(h >  0 && s > 0)
						{
							path = token+"\\exshell.psc1";
							System.out.println("[X2007MboxMountTest] Found path 1 "+path);
							return path;
						}
						else if(h >  0)
						{
							String pst = token.substring(0,h+"Exchange Server".length());
							path = pst+"\\bin\\exshell.psc1";
							System.out.println("[X2007MboxMountTest] Found path "+path);
							return path;
						}
					}
				}

			}
		}
		BR = null;
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);  
		return null;
	}
} // End of XchgActiveSyncBase class
