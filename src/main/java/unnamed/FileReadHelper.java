/*
 * Expands comma-separated path patterns, in which '*' may appear in directory names and in the
 * file name, into existing files, then returns the lines added to each file since the previous
 * poll. readFiles resolves each pattern through setFileNames and merges the results without
 * duplicates. It then passes each file's modification time and length to readLogFile, which keeps
 * the last seen values per file. One instance must be reused across polls, and its very first read
 * only records a baseline.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileReadHelper
{
	ArrayList path = new ArrayList();
	ArrayList fileNames = new ArrayList();
	ArrayList aliasNames = new ArrayList();
	
	/**
	 * Last seen lastModified value and length per file, keyed by the path concatenated with the
	 * file name; readLogFile overwrites both on every call.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();
	
	/**
	 * Lines from the most recent readLogFile call; it is reset to an empty list at the start of
	 * each call, so a poll with no change leaves it empty.
	 */
	ArrayList al_FileLines = new ArrayList() ; 	
	
	private boolean isFirstTime = true;
	
	/**
	 * Files resolved by the latest setFileNames call, which clears and reassigns it.
	 */
	private ArrayList a_fileList = new ArrayList();
	
	public static void main(String[] args)
    {
        FileReadHelper frh = new FileReadHelper();

        frh.parseFile("c:\\temp\\TestPattern.java", "TestPattern.java");
        
    }
	
    public boolean parseFile(String filePath, String fileName)
    {
        long l_timeStamp = 0;
        long l_fileSize = 0;
        int i_seekPos = 0;
        Long lObj_timeStamp = null; 
        Long lObj_seekSize = null;
        Long l_obj_seekSize = null; 
        File f_fileObj = null;

        f_fileObj = new File(filePath);

        if(!readLogFile(f_fileObj.lastModified(), f_fileObj.length(), filePath, fileName))
        {
        	return false;
        }
        return true;
    }
    
    
    /**
     * Returns true only when lines were read into al_FileLines. Reading starts at the previously
     * recorded length, so only appended content comes back: a file that grew from 2048 to 3000
     * bytes with a new timestamp is read from offset 2048.
     */
    private boolean readLogFile(long currTimeStamp, long currFileSize, String logFilePath, String logFileName)
    {
    	long l_Value = 0;
    	
    	al_FileLines = new ArrayList() ;    	
    	
    	long prevTimeStamp = 0;
    	long prevFileSize = 0;
    	Long lObj_timeStamp = (Long)(holdTimeStamp.get(logFilePath + logFileName));
    	Long lObj_seekSize = (Long)(holdFileSize.get(logFilePath + logFileName));

    	if(lObj_timeStamp != null && lObj_seekSize != null)
    	{
    	    prevTimeStamp = lObj_timeStamp.longValue();
    	    prevFileSize = lObj_seekSize.longValue();
    	}
    	else
    	{
    	    // A file with no stored entry takes its current values as the previous ones, so the
    	    // change test below fails and it is first read on a later poll.
    	    prevTimeStamp = currTimeStamp;
    	    prevFileSize = currFileSize;
            holdTimeStamp.put(logFilePath + logFileName, new Long(prevTimeStamp));
            holdFileSize.put(logFilePath + logFileName, new Long(prevFileSize));
    	}
	    holdTimeStamp.put(logFilePath + logFileName, new Long(currTimeStamp));
	    holdFileSize.put(logFilePath + logFileName, new Long(currFileSize));
    	
    	// The first call only records the baseline and reads nothing
        if(isFirstTime)
        {
            isFirstTime = false;
            return false;
        }
    	// Both timestamp and length must differ; a rewrite of the same length, or a size change
    	// with an unchanged timestamp, is not read.
    	if((currTimeStamp != prevTimeStamp) && (currFileSize != prevFileSize))
    	{
    		// For example, a previous length of 5000 and a current length of 1200 restarts the
    		// read at offset 0.
    		if(prevFileSize > currFileSize)
    		{
    			// Log file is changed
    			l_Value = 0;
    		}
    		else 
    		{
    			l_Value = prevFileSize;
    		}
    	
    		isFirstTime = false;

    		InputStream is_logFile = null;
        
    		try
    		{
    			al_FileLines = (new LogFileReader(logFilePath, l_Value)).readAllLines();
    			if(al_FileLines != null && al_FileLines.size() > 0)
    			{
    				return true;
    			}
    		}
    		catch(Exception e)
    		{
    			// The failure is only printed; al_FileLines keeps the empty list set at the start
    			// and false is returned.
    			e.printStackTrace();
    		}
    	}
		
		return false;
    }

	private void setFileNames(String s_patternedPath)
	{
		try 
		{
			if(a_fileList != null)
			{
				a_fileList.clear();
			}
			if(s_patternedPath.indexOf("/") < 0)
			{
				System.out.println("Error in File Name Input String ");
				return;
			}
			if(s_patternedPath.indexOf("*") < 0)
			{
				a_fileList.add(s_patternedPath);
				return;
			}
			
			String s_fileName = s_patternedPath.substring(s_patternedPath.lastIndexOf("/")+1);
			if(s_fileName == null || s_fileName.length() == 0)
			{
				System.out.println("Error in File Name Input String ");
				return;
			}
			
			String s_filePath = new String(s_patternedPath);
			s_filePath = s_filePath.substring(0, s_filePath.lastIndexOf("/")+1);
			
			String s_finalPath = "";
			
			StringTokenizer fileNameTokens = new StringTokenizer(s_filePath, "/", true);
			String token = "";
			while(fileNameTokens.hasMoreTokens())
			{
				token = fileNameTokens.nextToken();
				// A wildcard segment replaces the list with the matching subdirectories, either of
				// the literal prefix or of each directory found so far.
				if(token.indexOf("*") >= 0)
				{
					if(a_fileList == null || a_fileList.size() == 0)
					{
						//Handle the case of directory / file match
						a_fileList = getMatchingFiles(s_finalPath, token, true);
					}
					else
					{
						a_fileList = getMatchingFiles((ArrayList)(a_fileList.clone()), token, true);
					}
				}
				else
				{
					if(a_fileList == null || a_fileList.size() == 0)
					{
						s_finalPath += token;
					}
					else
					{
						// After directories have been matched, literal tokens are appended to
						// every entry instead of to the prefix.
						updateList(token); 
					}
				}
			}
			if(a_fileList == null || a_fileList.size() == 0)
			{
				a_fileList = getMatchingFiles(s_finalPath, s_fileName, false);
			}
			else 
			{
				a_fileList = getMatchingFiles((ArrayList)(a_fileList.clone()), s_fileName, false);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes entries in place, e.g. '/var/app' with 'logs' becomes '/var/app/logs'.
	 */
	private void updateList(String token)
	{
		int i_arrSize = a_fileList.size();
		String s_srcStr = "";
		for(int i=0; i< i_arrSize; i++)
		{
			s_srcStr = (String) a_fileList.get(i) ;
			a_fileList.set(i, s_srcStr+"/"+token) ;
		}
	}

	private ArrayList getMatchingFiles(ArrayList fileList, String s_fileName, boolean isPath)
	{
		int i_tempListSize = fileList.size();
		ArrayList a_matchedNames = new ArrayList();
		ArrayList a_finalList = new ArrayList();
		for(int i=0; i<i_tempListSize ; i++)
		{
			a_matchedNames = getMatchingFiles((String)fileList.get(i),s_fileName, isPath);
			if(a_matchedNames != null)
			{
				a_finalList.addAll(a_matchedNames);
			}			
		}
		return a_finalList;
	}
	
	/**
	 * Returns null unless s_filePath names a directory. Otherwise it returns the absolute paths of
	 * the children whose names match the pattern: directories when isPath is true, other entries
	 * when it is false. An exception is printed, and the matches gathered so far are returned.
	 */
	private ArrayList getMatchingFiles(String s_filePath, String s_fileName, boolean isPath)
	{
		ArrayList a_matchedNames = new ArrayList();
		try
		{
			File f_obj = new File (s_filePath);
			if((f_obj.exists() || (!f_obj.exists() && s_filePath != null)) && f_obj.isDirectory())
			{
				File[] f_fileList = f_obj.listFiles();
				if(f_fileList != null && f_fileList.length > 0)
				{
					int i_len = f_fileList.length;
					for(int i=0; i<i_len; i++)
					{
						if(isPath)
						{
							if(f_fileList[i].isDirectory() && PatternHelper.doesPatternMatch(f_fileList[i].getName(), s_fileName, true))
							{
								a_matchedNames.add(f_fileList[i].getAbsolutePath());
							}
							
						}
						else
						{
							if( !f_fileList[i].isDirectory() && PatternHelper.doesPatternMatch(f_fileList[i].getName(), s_fileName, true))
							{
								a_matchedNames.add(f_fileList[i].getAbsolutePath());
							}
						}
					}
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return a_matchedNames;
	}
	
	/**
	 * Replaces each non-overlapping occurrence from left to right: ('a.b.c', '.', '/') gives
	 * 'a/b/c'.
	 */
	public String findAndReplaceString(String s_srcStr, String s_fromStr, String s_toStr)
	{
		StringBuffer s_finalStr = new StringBuffer();
		
		while(s_srcStr.indexOf(s_fromStr) > -1)
		{
			s_finalStr.append(s_srcStr.substring(0, s_srcStr.indexOf(s_fromStr))+s_toStr);
			s_srcStr = s_srcStr.substring(s_srcStr.indexOf(s_fromStr)+s_fromStr.length(), s_srcStr.length());
		}
		if(s_srcStr.length() > 0)
		{
			s_finalStr.append(s_srcStr);
		}
		return s_finalStr.toString();
	}
	
	public ArrayList getFileList() 
	{
		return a_fileList;
	}
	
	public ArrayList getAllLines()
	{
		return al_FileLines; 
	}
	
	public void clearAllLines()
	{
		al_FileLines = new ArrayList(); 
	}
	
	/**
	 * All patterns are resolved before any file is read. The result joins, in order, the new lines
	 * of each file that parseFile reports as changed, and an exception returns the lines gathered
	 * so far.
	 */
	public ArrayList readFiles(String s_strFileNames)
	{
		ArrayList returnList = new ArrayList();
		try 
		{
			String s_fileName = "";
			String s_failureStr = "";
			StringTokenizer fileNameTokens = new StringTokenizer(s_strFileNames, ",");
			
			ArrayList tempList = new ArrayList();
			ArrayList a_finalArrayList = new ArrayList();
			String s_tempStr = "";
			while(fileNameTokens.hasMoreTokens())
			{
				s_tempStr = fileNameTokens.nextToken();
				setFileNames(s_tempStr);	
				// The next setFileNames call clears this list, so its entries are copied out right
				// away.
				tempList = getFileList();
				if(tempList != null && tempList.size() > 0)
				{
					mergeFileList(a_finalArrayList, tempList);
				}
			}
			if(a_finalArrayList == null || a_finalArrayList.size() == 0)
			{
				return returnList;
			}
			int i_fileCount = a_finalArrayList.size();
			for(int i=0; i<i_fileCount ; i++)
			{
				s_tempStr = (String) a_finalArrayList.get(i);
				
				// The text after the last '/' is passed as the name, and the path plus that name
				// keys the stored time and length.
				if(parseFile(s_tempStr, s_tempStr.substring(s_tempStr.lastIndexOf("/")+1)))
				{
					ArrayList tempParseList = getAllLines();
					if(tempParseList != null && tempParseList.size() > 0)
					{
						returnList.addAll(tempParseList);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return returnList;
	}
	/**
	 * Adds each non-null entry, trimmed, unless an equal string is already present; first-seen
	 * order is kept and the caller's list is changed in place.
	 */
	private void mergeFileList(ArrayList a_finalArrayList, ArrayList tempList)
	{
		try 
		{
			if(tempList == null || tempList.size() == 0)
			{
				return;
			}
			if(a_finalArrayList == null)
			{
				a_finalArrayList = new ArrayList();
			}
			String tempStr = "";
			int size = tempList.size();
			for(int i=0; i<size; i++)
			{
				tempStr = (String) tempList.get(i);
				if(tempStr != null)
				{
					tempStr = tempStr.trim();
					if(!a_finalArrayList.contains(tempStr))
					{
						a_finalArrayList.add(tempStr);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
