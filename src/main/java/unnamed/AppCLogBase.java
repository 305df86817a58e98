/*
 * Tracks growth of one log file, or of the newest file in a log directory, and collects the lines
 * added since the previous poll into a list stored per reportingName. collectValues limits how
 * often polling runs and runs one poll at a time per reportingName. It then calls toGetLatestLogs,
 * where performTestFor picks the file to read and handles a move to a different newest file.
 * readAlertFile compares the stored timestamp and size with the current ones to decide whether to
 * read and from which offset. All bookkeeping lives in static Hashtables keyed by reportingName,
 * or by reportingName, a caret and a path, so instances with the same reportingName share it, and
 * callers fetch the lines afterwards through getNewUpdatedLines.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class AppCLogBase extends GenericTest
{
    /**
     * Last seen modification time per reportingName^file path; readAlertFile overwrites it on
     * every call that reaches its baseline step.
     */
    static Hashtable holdTimeStamp = new Hashtable();
    /**
     * Last seen length per reportingName^file path; when the file has grown, this old length is
     * passed to LogFileReader as the read offset.
     */
    static Hashtable holdFileSize = new Hashtable();
    /**
     * Maps reportingName^directory path, as given by the caller, to the newest file found on the
     * previous poll; the entry is removed when the path is missing, unlistable or empty.
     */
    public static Hashtable dirFileMap = new Hashtable();
    /**
     * Stays true per reportingName until the first toGetLatestLogs call finishes; while true,
     * performTestFor skips the check for a new newest file.
     */
    public static Hashtable htIsFirstTime = new Hashtable();
    private boolean isFirstTime = true;
    private boolean overwrittenFile = false;
    private boolean errorOccured = false;
    private boolean monitorDir = false;
    /**
     * Latest batch of lines per reportingName; it is replaced only on a successful read, so an
     * unchanged file leaves the previous batch in place.
     */
    public static Hashtable holdUpdatedLines = new Hashtable();

    /**
     * Global lock guarding registration in htIsFirstTime and syncHash.
     */
    private static String syncFlag =  new String("ANS");
    private String syncFlag1 =  "";
    /**
     * Holds one lock string per reportingName, shared by every instance with that name.
     */
    private static Hashtable syncHash = new Hashtable();
    
    boolean debug = false;
    
    public AppCLogBase(String[] strArr)
    {
        super(strArr);
        this.needAgentlessDD = true;
        
        // Only the first instance for a reportingName creates the entries; later instances pick up
        // the same lock object, so collectValues on any of them waits on one monitor.
        synchronized (syncFlag)
        {
           if(htIsFirstTime.get(reportingName)==null)
           {
            htIsFirstTime.put(reportingName,new Boolean(true));
            syncHash.put(reportingName,new String(reportingName));
           }
          
           syncFlag1 = (String)syncHash.get(reportingName);
        }
       
        if(debug)
           System.out.println(reportingName+" isFirstTime "+isFirstTime+" for " +entity+"@ "+(new java.util.Date()));
        
    }
	public boolean toGetLatestLogs(String directoryPath)
	{
	    boolean flag =  this.performTestFor(directoryPath);
        // The flag is cleared even when the poll fails, so every later call runs the new-file
        // check.
        htIsFirstTime.put(reportingName, new Boolean(false));
        
        return flag;
	}
	
	public ArrayList getNewUpdatedLines(String reportingName)
	{
        ArrayList tmp = new ArrayList();
        // Returns the stored list itself, or null when nothing has been read yet for that name.
        if((holdUpdatedLines!=null)&&(holdUpdatedLines.containsKey(reportingName)))
            tmp =  (ArrayList)holdUpdatedLines.get(reportingName);
        else
            tmp = null;
        
        return tmp;
    }
	
	private boolean performTestFor(String logFilePath)
	{
	       
        String orgDirName = logFilePath;
        String fileName = "";
        File f =null;
        f = new File(logFilePath);
        if(!f.exists())
        {
            System.out.println(reportingName+"[AppCLogBase] File not exists "+logFilePath);
            String key = reportingName+"^"+orgDirName;
			// Dropping the mapping means that when the path reappears, the next poll has no
			// previous file recorded and reads the newest file from its start.
			dirFileMap.remove(key);
			return false;
        }

        monitorDir = f.isDirectory();
        if(monitorDir)
		{
			// The trailing separator is stripped so that paths built with "/" plus a file name
			// match the keys readAlertFile builds.
			if (logFilePath.endsWith("\\")|| logFilePath.endsWith("/"))
			{
				logFilePath = logFilePath.substring(0,logFilePath.length()-1);
			}
		}
		else
		{
            String filePath = logFilePath  ;
            // For example, "/var/log/app.log" becomes directory "/var/log" and name "app.log"; a
            // backslash is searched only when there is no forward slash.
            int k = filePath.lastIndexOf('/');
            if(k<0)
            {
                k = filePath.lastIndexOf("\\");
            }
			if(k >0)
				logFilePath = filePath.substring(0,k);

			fileName = filePath.substring(k+1);
		}

        try
        {
            long newTimeStamp=0;
			long newFileSize=0;
			boolean retVal = false;
			ArrayList oldLines = null;
           
        	String lastUpdatedFile = null;

			isFirstTime = ((Boolean)htIsFirstTime.get(reportingName)).booleanValue();
			if(monitorDir)
			{
				String files[] = f.list();
				if(files==null)
				{
					String key = reportingName+"^"+orgDirName;
					dirFileMap.remove(key);
					return false;
				}

				// Find out the last most updated file by using last
				// modified option!!
				boolean found =false;
				// Because the comparison is strictly greater, the first listed entry wins among
				// equal timestamps; every entry returned by list is considered.
				for (int i = 0;i< files.length;i++)
				{
					String appcLogFile = logFilePath+"/"+files[i];
					File f2 = new File(appcLogFile);
					long currTimeStamp = f2.lastModified();
					found = true;
					if(currTimeStamp > newTimeStamp)
					{
						newTimeStamp = currTimeStamp;
						newFileSize = f2.length();
						lastUpdatedFile = appcLogFile;
					}
				}
				
				// found stays false only when the directory has no entries.
				if(!found)
				{
					String key = reportingName+"^"+orgDirName;
					dirFileMap.remove(key);
					return false;
				}

				String key = reportingName+"^"+orgDirName;
				String oldUpdatedFile = (String)dirFileMap.get(key);
				dirFileMap.put(key,lastUpdatedFile);

				if(!isFirstTime)
				{
					
					// A new file is assumed when none was recorded before, or when the newest name
					// differs ignoring case, e.g. "app1.log" on the last poll and "app2.log" now.
					boolean handOverDone = ((oldUpdatedFile==null) && (lastUpdatedFile!=oldUpdatedFile) ) ||
					((oldUpdatedFile!=null) && (lastUpdatedFile==null))||
					((oldUpdatedFile!=null) && (!oldUpdatedFile.equalsIgnoreCase(lastUpdatedFile)));

					if(handOverDone) // Hand over done.
					{
						if(lastUpdatedFile != null)
						{
							File f3 = new File(lastUpdatedFile);

							if(f3.exists())
							{
								String newFileName = "";
								if(!logFilePath.endsWith("/"))
									newFileName = logFilePath+"/"+f3.getName();
								else
									newFileName = logFilePath+f3.getName();

								String newKey = reportingName+"^"+newFileName;
								// A zero baseline makes readAlertFile see the whole new file as
								// growth, since its current length differs from the stored 0, so
								// the file is read from its start.
								holdTimeStamp.put(newKey,new Long(0L));
								holdFileSize.put(newKey,new Long(0L));
							}
						}

						long oldTimeStamp=0L;
						long oldFileSize=0L;
						if(oldUpdatedFile != null)
						{
							File f4 = new File(oldUpdatedFile);
							if(f4.exists())
							{
								// If the last updated file was overwritten,
								// the remaining data of the old file is not fetched.
								if(!overwrittenFile)
								{
									oldTimeStamp = f4.lastModified();
									oldFileSize = f4.length();
									// The rest of the previous file is read before its baseline is
									// dropped, and its lines are saved in oldLines because the
									// next readAlertFile call replaces the holdUpdatedLines entry.
									retVal = readAlertFile(oldTimeStamp,oldFileSize,logFilePath,f4.getName(),"none");
									if(retVal)
										oldLines = (ArrayList)holdUpdatedLines.get(reportingName);
								}
							}

							String oldFileName = logFilePath+"/"+f4.getName();
							String key1 = reportingName+"^"+oldFileName;

							// Without its baseline, the old file gets a fresh baseline if it ever
							// becomes newest again.
							holdTimeStamp.remove(key1);
							holdFileSize.remove(key1);
						}
					}
				}

				// Read the contents of the last most updated file
				if(lastUpdatedFile != null)
				{
					File f5 = new File(lastUpdatedFile);
					if(f5.exists())
					{
						// If this read returns false, the entry still holds the list from the
						// old-file read, which is oldLines itself, so returning true still
						// delivers the old file's tail.
						retVal = readAlertFile(newTimeStamp,newFileSize,logFilePath,f5.getName(),"none");
						if(oldLines != null)
						{
							if(retVal)
								((ArrayList)holdUpdatedLines.get(reportingName)).addAll(0, oldLines);
							retVal = true;
						}
					}
				}
			}
			else // Handles single file test.
			{

				retVal = readAlertFile(f.lastModified(),f.length(),logFilePath,fileName,"none");
			}

			return retVal;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The exception is recorded in errorMsg as well as printed.
            errorMsg = errorMsg + "Exception "+e.toString() +" in AppCLogBase";
            return false;
        }
	}
	
	 private boolean readAlertFile(long newTimeStamp,long newFileSize,String logFilePath,String fileName, String readLines)
	 {
        ArrayList result = null;
        String currFileName = "";
        String oldFileString2 = "";
		LogFileReader reader = null;
		ArrayList result2 = null;
		String fileName2 = "";

		// An empty name means logFilePath already is the full file path.
		if((fileName != null) && (fileName.length()>0))
        {
            if(!logFilePath.endsWith("/"))
                currFileName = logFilePath+"/"+fileName;
            else
                currFileName = logFilePath+fileName;
        }
        else
        {
            currFileName = logFilePath;
        }

        reader = null;
		result = new ArrayList();

        String key = reportingName+"^"+currFileName;

		Long timeStamp = (Long)holdTimeStamp.get(key);
        Long fileSize = (Long)holdFileSize.get(key);

        // The first time a key is seen, the current values become the baseline, so the size check
        // below returns false and existing content is skipped.
        if((timeStamp ==null) ||(fileSize==null))
        {
            timeStamp = new Long(newTimeStamp);
            fileSize = new Long(newFileSize);
            holdTimeStamp.put(key,timeStamp);
            holdFileSize.put(key,fileSize);
        }

        long oldFileSize = fileSize.longValue();
        long oldTimeStamp = timeStamp.longValue();

        // The baseline moves forward before any check, so even a false return makes the next call
        // compare against these values.
        holdTimeStamp.put(key,new Long(newTimeStamp));
        holdFileSize.put(key,new Long(newFileSize));

        errorOccured = false;
        // checkFileAccess returns true when the file cannot be opened or read.
        errorOccured = checkFileAccess(currFileName);
        if(errorOccured)
            return false;

        // Example: stored size 1000, now 1500 and a later timestamp, so every branch is passed and
        // reading starts at offset 1000.
        if(newTimeStamp < oldTimeStamp)
            return false ;
        else if((newTimeStamp==oldTimeStamp) && overwrittenFile)
            return false;
        else if(overwrittenFile)
            oldFileSize = 0L;
		else if(newFileSize == oldFileSize)
            return false;
        else if(newFileSize < oldFileSize)// Start reading the first portion.
        {
            File f = new File(logFilePath);
            ArrayList tsList = new ArrayList();
            Hashtable ts_fileMap = new Hashtable();
            if(monitorDir && f.isDirectory())
            {
                File[] f2 = f.listFiles();

                for(int j=0; j<f2.length; j++)
                {
                        Long ts = new Long(f2[j].lastModified());
                        String fName = f2[j].getName();
                        // Keyed by timestamp, so of two files with equal lastModified only the
                        // last one listed is kept.
                        ts_fileMap.put(ts,new String(fName));
                        tsList.add(ts);
                }

                // Sorted descending: index 0 is the newest, index 1 the file before it.
                Collections.sort(tsList);
                Collections.reverse(tsList);
                Long ts2 = new Long(0);

                if(tsList.size()>=2)
			      ts2 = (Long)tsList.get(1);

                fileName2 = (String)ts_fileMap.get(ts2);
                oldFileString2 = logFilePath+"/"+fileName2;

                try
                {
                    reader = new LogFileReader(oldFileString2,oldFileSize,readLines);
                    result2 = reader.readAllLines();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }

            // For a single monitored file tsList is empty and that file is read again.
            if(tsList.size()>0)
            {
                Long ts1 = (Long)tsList.get(0);
                String fileName1 = (String)ts_fileMap.get(ts1);
                currFileName = logFilePath+"/"+fileName1;
            }

            // The offset is reset so that currFileName is read from its beginning.
            oldFileSize = 0L;
        }

         // Start reading new data
		 reader = null;
		 result = null;
         try
         {
            reader = new LogFileReader(currFileName,oldFileSize,readLines);
            result = reader.readAllLines();
            // Lines from the second-newest file are appended after the newest file's lines.
            if((result2!=null)&&(result2.size()>0))
            result.addAll(result2);

         	holdUpdatedLines.put(reportingName,result);
         	
         	if(debug)
         	    System.out.println(reportingName +"AppcLogBase holdUpdatedLines ="+holdUpdatedLines);
         	
         }
		 catch(Exception e)
         {
            e.printStackTrace();
            return false;
         }		   
		 return true;
	 }
	
	private boolean checkFileAccess(String fileName)
    {
        BufferedReader in = null;
        String line = "";
        try
        {
            in = new BufferedReader(new FileReader(fileName));
            // A single line is read only to prove the file opens and reads; its content is
            // discarded.
            if((line = in.readLine()) != null)
            {
            }
            
            in.close();
            in = null;
        }
        catch(IOException ie)
        {
            // An IOException is also written to the error log, while other exceptions are only
            // printed; both report failure.
            logToErrorFile("Error : ","[AppCLogBase]"," exception occured while reading a file:"+ie.toString());
            ie.printStackTrace();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return true;
        }
        finally
        {
            try{
            if(in != null)
            {
                in.close();
                in = null;
            }
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
        return false;
    }
	
	/**
	 * Time of the last poll per reportingName, shared across instances.
	 */
	private static Hashtable htLastTime = new Hashtable();
	public boolean collectValues(String dirName)
	{
	    boolean flag = true;
	    
	    long lastTime = 0;
	    // A lock per reportingName keeps two polls of the same name from running at once.
	    synchronized (syncFlag1)
	    {
	       try
	        {
	            Long time = (Long)htLastTime.get(reportingName);
	            if(time!=null)
	               lastTime=time.longValue();
	            
	            long now = System.currentTimeMillis();
	            long diff = now-lastTime;
	            if(debug)
	               System.out.println(reportingName+" [AppCLogBase] "+entity+ "\tdiff ="+diff+"\tmeasurePeriod="+((0.9)*measurePeriod)+(new java.util.Date()));
	            // A poll runs once 90% of measurePeriod has passed, e.g. a diff of at least 270000
	            // when measurePeriod is 300000; on the first call lastTime is 0, so it always
	            // runs.
	            if(diff>=((0.9)*measurePeriod))
	            {
	                if(debug)
	                        System.out.println(reportingName+" [AppCLogBase] "+entity+"\tcalling toGetLatestLogs @"+(new java.util.Date()));
	                flag = toGetLatestLogs(dirName);
	                // The time stored is the one taken before the poll, not its finish time.
	                htLastTime.put(reportingName,new Long(now));
	            }
            }
            catch(Exception e)
            {
                logToErrorFile("ERROR","AppCLogBase",EgInstallInfo.getStackTraceAsString(e));
	        }
	    }
	    
	    // A call skipped by the interval check returns true.
	    return flag;
	}

}
