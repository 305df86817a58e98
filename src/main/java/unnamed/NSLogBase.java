/*
 * Watches a text file, or the newest file in a directory, for lines added since the previous pass,
 * and keeps the trimmed text that follows a configured search string in each matching line.
 * collectValues limits runs per reporting name by measurePeriod and locks on a string shared by
 * that name. toGetLatestLogs then runs performTestFor, which picks the file and handles a switch
 * to a newer one, and readAlertFile, which compares the stored time and size to decide what to
 * read. State lives in static tables keyed by reporting name or "reportingName^path", so instances
 * with the same reporting name share it; callers read the result through getNewUpdatedLines.
 */
package unnamed;

import com.egurkha.util.LogFileReader;
import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class NSLogBase extends GenericTest
{
/**
 * Last modification time seen for each "reportingName^filePath". Together with holdFileSize it
 * forms the baseline that readAlertFile compares against; a pair of zeros makes the next read
 * start at the beginning.
 */
static Hashtable holdTimeStamp = new Hashtable();
static Hashtable holdFileSize = new Hashtable();
/**
 * For a monitored directory, maps "reportingName^configured path" to the full name of the newest
 * file found on the previous pass, so a switch to a newer file can be detected.
 */
public static Hashtable dirFileMap=new Hashtable();
/**
 * True for a reporting name until its first toGetLatestLogs call completes; while true, a
 * different newest file is not treated as a file change.
 */
public static Hashtable htIsFirstTime=new Hashtable();
private boolean isFirstTime=true;
private boolean overwrittenFile=false;
private boolean errorOccured=false;
private boolean monitorDir=false;
/**
 * Latest extracted lines per reporting name. readAlertFile replaces the list on each successful
 * read and removes it when the file size is unchanged.
 */
public static Hashtable holdUpdatedLines=new Hashtable();
private static String syncFlag=new String("NSL"); 
private String syncFlag1="";
/**
 * One String per reporting name, used by collectValues as the lock object, so instances with the
 * same reporting name never collect at the same time.
 */
private static Hashtable syncHash = new Hashtable();
boolean debug=false;
/**
 * Time in milliseconds of the last collection for each reporting name.
 */
private static Hashtable htLastTime = new Hashtable();


	public NSLogBase(String args[])
	{
		super(args);

		// The check and the put happen under one lock; otherwise two instances could each store
		// their own lock string and no longer exclude each other.
		synchronized(syncFlag){
			if(((Boolean)htIsFirstTime.get(reportingName))==null){
				htIsFirstTime.put(reportingName,new Boolean(true));
				syncHash.put(reportingName,new String(reportingName));
			}

			syncFlag1=(String)syncHash.get(reportingName);
		}
		if(debug)System.out.println(reportingName+" isFirstTime "+isFirstTime+" for "+entity+"@ "+new java.util.Date());	
	}

	public boolean toGetLatestLogs(String filePath, String searchString, int searchIndex)
	{	
		boolean isSuccess=performTestFor(filePath, searchString, searchIndex);
		// The flag is cleared after every read, successful or not.
		htIsFirstTime.put(reportingName,new Boolean(false));	
		return isSuccess;
	}

	/**
	 * Returns the shared list stored for the name, not a copy, or null when nothing is stored.
	 */
	public ArrayList getNewUpdatedLines(String agentName){
		ArrayList ALNewUpdatedLines=new ArrayList();
		

		if(null!=holdUpdatedLines)
		{
			if(holdUpdatedLines.containsKey(agentName)){
				ALNewUpdatedLines=(ArrayList)holdUpdatedLines.get(agentName);
				return ALNewUpdatedLines;
			}
		}
		return null;
	}

	/**
	 * Resolves the configured path to the file to read, and returns true only when a read took
	 * place. A missing path also drops the remembered newest file for that path.
	 */
	private boolean performTestFor(String alertFilePath, String searchString, int searchIndex)
	{
		boolean isDir = false;	
		String alertFilePathBk = alertFilePath;
		String alertFileName = "";
		File f = new File(alertFilePath);

		if(!f.exists())
		{
			dirFileMap.remove(reportingName+"^"+alertFilePathBk);
			return false;
		}

		if(f.isDirectory())
		{
			isDir = true;
			// The trailing separator is removed so later "/" joins don't double it.
			if(alertFilePath.endsWith("\\")||alertFilePath.endsWith("/"))
				alertFilePath = alertFilePath.substring(0,(alertFilePath.length()-1));
		} 
		else 
		{
			// Splits at the last separator, trying "/" first: "/var/log/ns.log" gives directory
			// "/var/log" and name "ns.log".
			String afp = alertFilePath;
			int inx = afp.lastIndexOf('/');
			
			if (inx < 0) inx = afp.lastIndexOf("\\");
			
			if (inx > 0) alertFilePath = afp.substring(0,inx);
			alertFileName = afp.substring(inx + 1);
		}
		monitorDir = isDir;

		try
		{
           	long lastModified = 0;
           	long length = 0;
			boolean isSuccess = false;
            String finalName = null;

            // The constructor registered this name, so the lookup is present.
            isFirstTime=((Boolean)htIsFirstTime.get(reportingName)).booleanValue();

			if (isDir) 
			{
				String alertFiles[] = f.list();
               
				if (alertFiles == null) 
				{
					dirFileMap.remove(reportingName+"^"+alertFilePathBk);
					return false;
				}

				boolean fileExists = false;

				// Keeps the entry with the largest modification time; on a tie the first one
				// listed stays, and subdirectory entries are compared too.
				for (int i = 0; i < alertFiles.length; i++) 
				{
					String fname = alertFilePath + "/" + alertFiles[i];
					File f1 = new File(fname);
					long l1 = f1.lastModified();
					fileExists = true;

					if (l1 > lastModified) 
					{
						lastModified = l1;
						length = f1.length();
						finalName = fname;
					}
				}

				if(!fileExists){
					dirFileMap.remove(reportingName+"^"+alertFilePathBk);
					return false;
				}

				String preFileName=(String)dirFileMap.get(reportingName+"^"+alertFilePathBk);
				dirFileMap.put(reportingName+"^"+alertFilePathBk,finalName);
			
				boolean isFileChanged=false;
				ArrayList oldLines = null;

				// A change means exactly one of the two names is null, or both exist and differ
				// ignoring case.
				if(!isFirstTime)
					isFileChanged=((preFileName==null&&finalName!=preFileName)||(preFileName!=null&&finalName==null)||(preFileName!=null&&!preFileName.equalsIgnoreCase(finalName)));

				// the newest file changed: start the new file from the beginning and finish reading the previous one
				if (isFileChanged) 
				{
					if (finalName != null) 
					{
						File f1 = new File(finalName);

						if (f1.exists()) 
						{
							String newFilePath;
							if(!alertFilePath.endsWith("/"))
								newFilePath = alertFilePath + "/" + f1.getName();
							else
								newFilePath = alertFilePath + f1.getName();

							// Zero baselines make readAlertFile read the new newest file from its
							// start.
							holdTimeStamp.put(reportingName+"^"+newFilePath,new Long(0));
							holdFileSize.put(reportingName+"^"+newFilePath,new Long(0));
						}
					}

					if (preFileName != null) 
					{
						File f1 = new File(preFileName);
		
						if (f1.exists() && !overwrittenFile) 
						{
							// Reads whatever was appended to the old file since the last pass
							// before it is forgotten; these lines are put before the new file's.
							isSuccess = readAlertFile(f1.lastModified(), f1.length(), alertFilePath , f1.getName(), "none", searchString, searchIndex);
							if (isSuccess)
								oldLines = (ArrayList)holdUpdatedLines.get(reportingName);
						}
		
						// Dropping the old file's baselines means that, if it became newest again,
						// it would be read only from its size at that moment.
						String fnm = alertFilePath + "/" + f1.getName();
						holdTimeStamp.remove(reportingName+"^"+fnm);
						holdFileSize.remove(reportingName+"^"+fnm);
					}
				}

				if (finalName != null) 
				{
					File f1 = new File(finalName);

					if (f1.exists()) 
					{
						isSuccess = readAlertFile(lastModified, length, alertFilePath, f1.getName(), "none", searchString, searchIndex);
						// When the old file gave lines, the new file's lines are appended after
						// them and the merged list is stored; the pass then counts as a success
						// even if the new file gave nothing.
						if (oldLines != null && oldLines.size() > 0)
						{
							if (isSuccess)
								oldLines.addAll((ArrayList)holdUpdatedLines.get(reportingName));
							holdUpdatedLines.put(reportingName, oldLines);
							isSuccess = true;
						}
					}
				}
            } 
            else
            {
				isSuccess |= readAlertFile(f.lastModified(), f.length(), alertFilePath, alertFileName, "none", searchString, searchIndex);
			}

			return isSuccess;
		} 
        
        catch (Exception e) 
        {
            e.printStackTrace();
			// Any failure returns false and appends the error text to errorMsg.
			errorMsg+="Exception "+e.toString()+" in NSLogBase";
            return false;
        }
	}

/**
 * Reads one file from where the previous pass stopped and stores the text after the search string
 * for every matching line. Returns false when nothing new was read or the file cannot be opened.
 */
private boolean readAlertFile(long lastModified, long length, String dirname, String fname, String extension, String searchString, int searchIndex)
{
	ArrayList readAllLines = null;
    long savFileSize = 0;
    long savTimeStamp = 0;
	String holdPath = "";
	String filePath = "";
	
	if(fname != null && fname.length() > 0)
	{
		if(!dirname.endsWith("/"))
			filePath = dirname + "/" + fname;
		else
			filePath = dirname + fname;
	}
	else
	{
		filePath = dirname;
	}

	holdPath=reportingName+"^"+filePath;

	Long tmpTS=(Long)holdTimeStamp.get(holdPath);
	Long tmpFS=(Long)holdFileSize.get(holdPath);

	// A path seen for the first time takes its current time and size as its baseline, so the first
	// pass reads nothing and returns false at the equal-size check.
	if(tmpTS!=null && tmpFS!=null)
	{
		savTimeStamp=tmpTS.longValue();
		savFileSize=tmpFS.longValue();
	}
	else
	{
		savTimeStamp=lastModified;
		savFileSize=length;
		holdTimeStamp.put(holdPath,new Long(savTimeStamp));
		holdFileSize.put(holdPath,new Long(savFileSize));
	}

	// The baseline moves to the current values before any read, so data from a failed read is not
	// tried again on the next pass.
	holdTimeStamp.put(holdPath,new Long(lastModified));
	holdFileSize.put(holdPath,new Long(length));

	errorOccured=false;
	// checkFileAccess returns true on failure, so true here means the file could not be read.
	errorOccured=checkFileAccess(filePath);
	if(errorOccured)return false;
		
	if (lastModified < savTimeStamp) 
		return false;
	else if (lastModified == savTimeStamp) 
	{
		if (overwrittenFile)
			return false;
	}

	if(overwrittenFile) 
	{
		savFileSize = 0;
	}
	else
	{
		// Example: a stored size of 1200 and a current size of 1200 give no new data and remove
		// the stored lines, so the caller sees null; a current size of 1500 passes 1200 to
		// LogFileReader below.
		if (length == savFileSize) 
		{
			holdUpdatedLines.remove(reportingName);
			return false;
          }
		else if (length < savFileSize)
		{
			// the file shrank: in a monitored directory read the rest of the second newest file, then the
			// newest one from the start; a single monitored file is read again from the start
			File f = new File(dirname);
			ArrayList TSAL = new ArrayList();
			Hashtable fhTS = new Hashtable();

			if (monitorDir && f.isDirectory()) 
			{
				File fl[] = f.listFiles();
				for (int lp = 0; lp < fl.length; lp++) 
				{
					long templm = fl[lp].lastModified();
					String tempname = fl[lp].getName();
					fhTS.put(new Long(templm), new String(tempname));	
					TSAL.add(new Long(templm)); 
				}

				// Sorting and then reversing puts the newest time first, so index 1 is the second
				// newest. Names are looked up by time, so files that share a time keep only the
				// last name listed.
				Collections.sort(TSAL);
				Collections.reverse(TSAL);
				Long nTS = new Long(0);

				if (TSAL.size() >= 2) 
					nTS = (Long)TSAL.get(1);
				
				String fnm = (String)fhTS.get(nTS);
				String pfnm = dirname + "/" + fnm;

				try 
				{
					// The second newest file is read from the stored size, and its lines go after
					// the newest file's lines below.
					LogFileReader lfr = new LogFileReader(pfnm, savFileSize, extension);
					readAllLines = lfr.readAllLines();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			if (TSAL.size() > 0)
			{
				Long tltm = (Long)TSAL.get(0);
				String fnm = (String)fhTS.get(tltm);
				// The newest file becomes the path to read, and the zero size reads it from the
				// start.
				filePath = dirname + "/" + fnm;
			}
			savFileSize = 0;
          } // end of else if
    }

	try 
	{
		LogFileReader lfr = new LogFileReader(filePath, savFileSize, extension);

		ArrayList allLines = lfr.readAllLines();
		
		if (readAllLines != null && readAllLines.size() > 0)
			allLines.addAll(readAllLines);

		String searchKey = searchString;
	
		int index=-1;
		boolean addLine = false;
		int argIdx = searchIndex;
		ArrayList updatedLines=new ArrayList();
		
		if (allLines != null && allLines.size() > 0) 
		{
			for (int i = 0; i < allLines.size(); i++) 
			{
				index = -1;
				String lineObj = (String)allLines.get(i);
	
				// A nonzero searchIndex starts the search at that character position; zero
				// searches the whole line.
				if (argIdx != 0) 
					index = lineObj.indexOf(searchKey, argIdx);
				else 
					index = lineObj.indexOf(searchKey);
	
				// Only a match after the first character counts. For key "KEY:" and line "ts KEY:
				// FREEBADMEM 0x1f", the stored text is "FREEBADMEM 0x1f".
				if (index > 0) 
				{
					String Line2Adda=lineObj.substring((index+searchKey.length()));
					updatedLines.add(Line2Adda.trim());
					addLine = true;
				}
			}
		}

		// The list is stored even when empty, replacing the previous pass's lines.
		holdUpdatedLines.put(reportingName,updatedLines);
		
		if(!addLine)
		{
			logToErrorFile("Warn : ","[NSLogBase]"," Given search string \""+searchKey+"\" not found in \""+dirname+"\" file");
		}

		if(debug)System.out.println(reportingName+"- NSLogBase holdUpdatedLines ="+holdUpdatedLines);
		// Returns true once the file was read, whether or not any line matched.
		return true;
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
		return false;
	}
}


/**
 * Backslashes are first turned into "/". It then opens the file and reads one line to test access,
 * and returns true on any failure and false on success.
 */
public boolean checkFileAccess(String filepath){
	filepath= replace(filepath,"\\","/");
	BufferedReader objBufferedReader=null;
	String strDbaLine="";
	try{
		objBufferedReader = new BufferedReader(new FileReader(filepath));
		
		if((strDbaLine = objBufferedReader.readLine()) != null)
		{
		}
		objBufferedReader.close();
		objBufferedReader=null;
	}
	catch(IOException ex)
	{
		logToErrorFile("Error : ","[NSLogBase]"," exception occured while reading a file:"+ ex.toString());
		return true;
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		return true;
	}
	finally
	{
		try
		{
			if(objBufferedReader!=null){
				objBufferedReader.close();
				objBufferedReader=null;
			}
		}
		catch(IOException ex){
			ex.printStackTrace();
		}
	}
	
	return false;

}


/**
 * Reads only when at least measurePeriod has passed since the last run for this reporting name.
 * Otherwise it returns true without reading, and the caller sees the lines kept from the last
 * pass.
 */
public boolean collectValues(String logFilePath, String searchstring, int searchIndex)
{
	boolean isSuccess=true;
	long lastRanTime=0;

	synchronized(syncFlag1){		
		
		try
		{
			Long l=(Long)htLastTime.get(reportingName);
			if(l!=null)lastRanTime=l.longValue();
			long currentTime=System.currentTimeMillis();
			// Example: a last run at 1,000,000 ms and now 1,200,000 ms with measurePeriod 300,000
			// give a diff of 200,000, so the read is skipped. On the first call lastRanTime is 0,
			// so the read runs.
			long diff=currentTime-lastRanTime;
			if(debug)System.out.println(reportingName+" [NSLogBase] "+this.entity+"\tdiff ="+ diff + "\tmeasurePeriod="+0.9*measurePeriod+new java.util.Date());
			if(diff>=measurePeriod)
			{
				if(debug)System.out.println(reportingName+" [NSLogBase] "+this.entity+"\tcalling toGetLatestLogs @"+new java.util.Date());
				logFilePath= replace(logFilePath,"\\","/");
				isSuccess=toGetLatestLogs(logFilePath, searchstring, searchIndex);
				// The time is recorded only after toGetLatestLogs returns; if it throws, the next
				// call tries again.
				htLastTime.put(reportingName,new Long(currentTime));
			}
		}
		catch(Exception e)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","NSLogBase",stackTrace);
		}
	}

	return isSuccess;
}

/**
 * Resolves targetHost and keeps its host name up to the first dot, so "web1.lan" gives "web1".
 * Returns an empty string if the lookup fails.
 */
private String getHostString()
{
	String hS = "";

	try
	{
		InetAddress iT = InetAddress.getByName(this.targetHost);
		hS = iT.getHostName();

		int indx =  hS.indexOf(".");
		
		if(indx > -1)
			hS =  hS.substring(0,indx);
	}
	catch (Exception e)
	{
		String stackTrace = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",this.entity,stackTrace);
	}

	return hS;
}

/**
 * Builds the dotted address from the raw bytes. Each byte is masked with 0xFF because Java bytes
 * are signed, so byte -64 becomes 192.
 */
private String getIpString()
{
	String ipS = "";
		
	try
	{
		InetAddress iT = InetAddress.getByName(this.targetHost);
		byte bA[] =  iT.getAddress();

		for (int i = 0; i < bA.length; i++)
		{
			int tI = 0;

			if (i > 0) ipS += ".";

			tI = bA[i];
			tI = tI & 0x00FF;
			ipS += tI;
	  	}
	}
		catch (Exception e)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",this.entity,stackTrace);
	  	}

	return ipS;
}



/**
 * Cuts the string after each match, so every occurrence of org is replaced: "C:\logs\ns.log" with
 * "\" replaced by "/" gives "C:/logs/ns.log".
 */
private String replace(String str, String org, String repl ){
		StringBuffer retStr=new StringBuffer();
		while(str.indexOf(org) > -1 ){
	      retStr.append(str.substring(0,str.indexOf(org))+repl);
			str=str.substring(str.indexOf(org)+org.length(),str.length());
	    }
	    
	    if(str.length()>0)retStr.append(str);
		return retStr.toString();
	}

}
