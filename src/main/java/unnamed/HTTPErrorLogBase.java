/*
 * Gathers entries from the newest file in an HTTP error-log folder and keeps them, per reporting
 * name, in the static measureHashTable for other code to read. The constructor resolves and checks
 * the folder. collectMeasures, under a static lock, runs at most once per about 90% of
 * measurePeriod for each reporting name and calls getLogUpdatedFiles, which passes files to
 * HTTPErrorLogHelper.performTestFor and returns the helper's lastUpdatedLogList. The static
 * fileHash remembers the file read last, so when a newer file appears the old one is passed to the
 * helper once more before the new one.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class HTTPErrorLogBase extends GenericTest

{
    /**
     * Folder path; it stays empty when the parameter is missing or does not name an existing
     * directory.
     */
    private String fileName ="";
    
    /**
     * This lock is static, like the tables below that are shared by every instance.
     */
    private static String sync = new String("iis_log");
    private static Hashtable lastTimeHash = new Hashtable();
    public static Hashtable measureHashTable = new Hashtable();
    private static Hashtable fileHash= new Hashtable();
    private static boolean firstTime=true;
    public static boolean isDebugOn = false;
    
    public  HTTPErrorLogBase(String[] args)
    {
        super(args);
       
        String prefix=getValueForParam("log_File_Path");
        if ((prefix == null) || (prefix.trim().length() == 0)) {
            logToErrorFile(
                  "ERROR",
                  "HTTPErrorLogBase",
                  "You have given the log file name as ->"+prefix+" Please check the file name");
			return;
        }else{
        	prefix=prefix.trim();
        	// "null" or "none" is replaced by the windir HTTPERR folder when windir is set;
        	// otherwise the value is unchanged and falls into the INFO branch below.
        	if(prefix == null || prefix.equalsIgnoreCase("null")|| prefix.equalsIgnoreCase("none")){
        		String windir = System.getenv("windir");
        		if (windir != null && windir.trim().length() > 0) {
        			windir = windir.trim();
        			prefix=windir+"\\System32\\LogFiles\\HTTPERR";
        		}
        		
        	}
        		
        	if(!(prefix.equalsIgnoreCase("none") || prefix.equalsIgnoreCase("null"))){
        		
        		File checkFile=new File(prefix);
        		// Only an existing directory is accepted.
        		if(checkFile.exists() && checkFile.isDirectory()){
        			fileName=prefix;
        		}else{
        			logToErrorFile(
                          "ERROR",
                          "HTTPErrorLogBase",
                          "You have given wrong file path in Logfile parameter. Please check the file path !!!");
        		}
        		
        	}else{
        		logToErrorFile(
            			"INFO",
            			"HTTPErrorLogBase","You have given the log file path as ->"+prefix);
        	}        	
        }      
        	
        
    }


    
	public void collectMeasures() 
	{		
			synchronized(sync){
				try
				{
					long nexttime=0l;
					// With no earlier run recorded, nexttime stays 0, so the first poll for a
					// reporting name always runs.
					Long nexttimeObj = (Long) lastTimeHash.get(reportingName);
					if(nexttimeObj != null){
						nexttime = nexttimeObj.longValue();
					}
					long currenttimemillis =System.currentTimeMillis();
					// For example, with measurePeriod 300000 the work runs only when at least
					// 270000 ms have passed. The time is stored before the work starts, so a run
					// that fails still counts.
					if((currenttimemillis-nexttime) >= 0.90*measurePeriod){
						lastTimeHash.put(reportingName,new Long(currenttimemillis));

						if (isDebugOn)
							System.out
									.println("[HTTPErrorLogBase] [collectMeasures] called at ->"
											+ (new Date()));

						ArrayList list = getLogUpdatedFiles(nexttime);

						if (list == null) {
							// A missing or empty log clears only this reporting name's entry.
							measureHashTable.remove(reportingName);
						} else {
							measureHashTable.put(reportingName, list);
						}
					}//end of measure period
					
					
				}catch (Exception e) {

					
					logToErrorFile("ERROR", "HTTPErrorLogBase",
							EgInstallInfo.getStackTraceAsString(e));

				}
			}//end of synchronized Block
																																		
		} //end of collect measure

	private ArrayList getLogUpdatedFiles(long lastPollTime ) {
			
		HTTPErrorLogHelper obj = new HTTPErrorLogHelper();
		
		String prevFileName="";
		String compName="none";
		try {
			String currLogFileName=getLastLogFileName();
			if(isDebugOn)
				System.out.println("[HTTPErrorLogBase] ["+reportingName+"] current log file name ->"+currLogFileName);
			File checkFile=new File(currLogFileName);
			if(!checkFile.exists()){				
				return null;
			}
			boolean isExecuted=false;
			
			// firstTime is static, so only the first call across all instances takes this path;
			// later instances go straight to the comparison with fileHash.
			if (firstTime) {
				if (isDebugOn)
					System.out.println("[HTTPErrorLogBase] ["+reportingName+"] first time called");
				
							
				if (fileHash == null)
					fileHash = new Hashtable();
				
				// An empty file returns null and leaves firstTime set, so the next poll retries
				// the first-time path.
				if (checkFile.length() <= 0) {
					if (isDebugOn)
						System.out
								.println("[HTTPErrorLogBase] ["+reportingName+"] current date file size is zero");					
					return null;
				}
				fileHash.put(currLogFileName, currLogFileName);
				isExecuted=obj.performTestFor(currLogFileName, prevFileName,compName,firstTime);
				
				if(isDebugOn)
					System.out.println("[HTTPErrorLogBase] ["+reportingName+"] first time called isExecuted ->"+ isExecuted);
				firstTime=false;				
				return obj.lastUpdatedLogList;
			}

			// Same newest file as last time: it is read again with no previous file.
			if (fileHash != null
					&& fileHash.containsKey(currLogFileName)) {
				if (isDebugOn)
					System.out
							.println("[HTTPErrorLogBase] ["+reportingName+"] next Time called ");
				isExecuted=obj.performTestFor(currLogFileName, prevFileName,compName,false);
				if(isDebugOn)
					System.out.println("[HTTPErrorLogBase] ["+reportingName+"] next Time called isExecuted ->"+ isExecuted);
				
					
		} else {
			// The key of this folder left after the loop is taken as the previous file; the
			// table should hold just one such entry at this point.
			Enumeration e = fileHash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// Matches keys whose last "/" falls right after the folder path, as
				// getLastLogFileName builds them. For example, with fileName "C:\logs" (7
				// characters), "C:\logs/a.log" has its last "/" at index 7.
				if (key.lastIndexOf("/") == fileName.length() && key.startsWith(fileName)) {
					prevFileName = key;
				}
			}
			
			if(isDebugOn)
				System.out.println("[HTTPErrorLogBase] ["+reportingName+"] previous file name  ->"+ prevFileName);
			
			if (prevFileName != null && prevFileName.length() > 0) {
				prevFileName = prevFileName.trim();
				File prevFileObj = new File(prevFileName);

				// The old file is read once more, with its own name as the previous name, before
				// the new file is read with "none".
				if (prevFileObj.exists()
						&& prevFileObj.length() > 0) {					
						obj.performTestFor(prevFileName,
								prevFileName,compName,false);													
				}
			}
			
			isExecuted=obj.performTestFor(currLogFileName, "none", compName, false);
			
			if(isDebugOn)
				System.out.println("[HTTPErrorLogBase] ["+reportingName+"] current file execute when read previous file isExecuted ->"+isExecuted);

			if (fileHash != null
					&& fileHash.containsKey(prevFileName)) {
				
				if(isDebugOn)
					System.out.println("[HTTPErrorLogBase] ["+reportingName+"] previous file removed");
				// The previous entry is swapped for the current file, so this branch runs again
				// only when the newest file changes.
				fileHash.remove(prevFileName);

			}

			fileHash.put(currLogFileName, currLogFileName);

		} // end of else


		} catch (Exception e) {
				logToErrorFile("ERROR", "HTTPErrorLogBase",
							EgInstallInfo.getStackTraceAsString(e));
			
		}

		// Returned even after a caught exception, holding whatever the helper gathered before it.
		return obj.lastUpdatedLogList;

	} // end of getLogUpdatedFiles


	/**
	 * Picks the entry with the latest lastModified time; on ties the first one listed wins. If
	 * listFiles returns null, the name stays empty and only the folder path with "/" is returned.
	 */
	private String getLastLogFileName() {
				
		String name = "";
		File[] fileObjList = new File(fileName).listFiles();
		long latestModifyTime = 0;
		if (fileObjList != null) {
			int length = fileObjList.length;
			
			for (int index = 0; index < length; index++) {
				long currFileModifiyTime = fileObjList[index].lastModified();
				
				if (currFileModifiyTime > latestModifyTime) {
					latestModifyTime = currFileModifiyTime;
					name = fileObjList[index].getName();
				}
			}// end of for
		}// end of if
		
		
		return fileName + "/" + name ;
} // end of getLastLogFileName

    
}
