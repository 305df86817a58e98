/*
 * Polls the storage appliance's system log in steps and counts new entries by priority. Each run
 * reads the current log size and fetches entries through the REST log path, starting at a stored
 * position. It sorts those entries into error, warning, notice and other buckets. The first run
 * only records the size and returns. Later runs report four counts as measures and leave each
 * bucket's formatted lines in public lists, which the detail class reads from the same instance.
 * The stored position moves forward by the number of entries fetched, so the next run starts after
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OraZFSSysLogTest extends OracleZFSStorageBase
{
	/**
	 * Detail lines for each priority bucket, each one a String built in getLogDetails. They stay
	 * public because the detail class reads them straight from the test instance after a
	 * collection.
	 */
	public ArrayList zfsErrorDDArrayList = new ArrayList();
	public ArrayList zfsWarningDDArrayList = new ArrayList();
	public ArrayList zfsNoticeDDArrayList = new ArrayList();
	public ArrayList zfsOtherDDArrayList = new ArrayList();
	
	/**
	 * Scratch text for log output, set back to "" after each use.
	 */
	private String logMessage = "";
	
	/**
	 * Matches the four values that debugComputeMeasures adds to the measure list.
	 */
	private static final int ORACLE_ZFS_STORAGE_SYSTEM_LOG_MEASURE_COUNT = 4;
	
	private static final String LOG_TYPE="system";
	
	/**
	 * Shared by all instances and loaded once from EgTesterInfo. An empty value means it has not
	 * been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for loading fieldSep. new String gives a separate object rather than the
	 * interned literal, so no other code that happens to lock on "x" shares this lock.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Log position where the next fetch starts. The first run sets it to the log size, and each
	 * later run adds the number of entries fetched.
	 */
	private double prevLogCount=0.0D;
	
	/**
	 * Cleared after the first run, which only takes a baseline and reports nothing.
	 */
	private boolean isFirstTime=true;
	
	 
	public OraZFSSysLogTest(String inArgs[])
	{
	    super(inArgs);
	    if (fieldSep.length() == 0)
	    {
	      synchronized (sync0)
	      {
	        // The second check inside the lock stops two constructors that both saw an empty
	        // separator from loading it twice.
	        if (fieldSep.length() == 0)
	        {
	          EgTesterInfo ingTesterInfo = new EgTesterInfo("agent");
	          fieldSep =ingTesterInfo.getDDSeparator1();    
	             }
	      }
	    }
	 
	}
	
	/**
	 * Replaces all four detail lists, so a later detail run finds them empty.
	 */
	public void freeTest()
	{
		zfsErrorDDArrayList = new ArrayList();
		zfsWarningDDArrayList = new ArrayList();
		zfsNoticeDDArrayList = new ArrayList();
		zfsOtherDDArrayList = new ArrayList();
	}
	    
	/**
	 * Agent entry point. Passing false makes the run report its measures.
	 */
	public void computeMeasures(Hashtable prevMeasures)
	{
	    debugComputeMeasures(prevMeasures,false);
	}
	  
	/**
	 * Standalone run. The value after -password is decrypted in place before the constructor
	 * parses the arguments. A fresh instance is always on its first run, so this only records the
	 * log size and returns.
	 */
	public static void main(String arg[])
	{
		for(int i=0;i<arg.length;i++)
		{
			if (arg[i].equalsIgnoreCase("-password"))
			{
				arg[i+1] = EgCrypt.decrypt(arg[i+1]);
				break;
			}
		}
	    new OraZFSSysLogTest(arg).debugComputeMeasures(new Hashtable(),true);
	}
	
	/**
	 * Keeps prevLogCount, isFirstTime and the four public lists across calls. When local is true,
	 * the measures are only printed.
	 */
	public void debugComputeMeasures(Hashtable prevMeasures,boolean local)
	{
	    double maxLogDetailsSize=0.0D;
	    double curLogDetailsSize=0.0D;
	    String href=null;
	    Hashtable logsHashtable=new Hashtable();
	    String urlPath="/api/log/"+apiVersion+"/logs";
	    
	    JSONObject logObject=null;
	    
	    double errorsCount=0.0D;
	    double warningsCount=0.0D;
	    double noticesCount=0.0D;
	    double otherAlertCount=0.0D;
	    double fetchedLogCount=0.0D;
	    
	    // Treated as an entry count, because it is compared with a position that moves forward by
	    // the number of fetched entries.
	    double currentLogSize=getOracleZFSCurrentLogSize(LOG_TYPE);
	    
	    if(isFirstTime)
	    {
	    	prevLogCount=currentLogSize;
	    	printOut("[debugComputeMeasures] :First time collected log size information and current size for "+LOG_TYPE+" log :"+currentLogSize+" test returning" );
	    	isFirstTime=false;
	    	return;
	    }
	    
	    // A log smaller than the stored position was cleared or rotated, so the position restarts
	    // at zero. A size of 0 may be a failed size request and leaves the position as it is.
	    if(currentLogSize>0 && currentLogSize<prevLogCount)
	    {
	    	prevLogCount=0.0D;
	    }
	    // For example, a stored position of 100 and a current size of 108 give 8 new entries, and
	    // the fetch starts at 100. A size of 0 makes this zero or negative, which takes the
	    // no-new-entries branch.
	    double recentLogSize=currentLogSize-prevLogCount;
	    
	    if(recentLogSize>0.0D)
	    {
	    	printOut("[debugComputeMeasures] :Log size in previous measure period :"+prevLogCount+",current  measure period :"+currentLogSize+" for the "+LOG_TYPE+" log");
	    	
	    	printOut("[debugComputeMeasures] :"+LOG_TYPE+" :recentLogSize  :"+recentLogSize);
	    	
	    	// For example, "/api/log/{apiVersion}/logs/system?start=100". The cast drops any
	    	// fraction of the position.
	    	href=urlPath+"/"+LOG_TYPE+"?start="+(long)prevLogCount;
	    	
	    	printOut("[debugComputeMeasures] :"+LOG_TYPE+" : href :"+href);
	        
	        logObject=getJSONObjectData(href);
	        
			printOut("[debugComputeMeasures] :"+LOG_TYPE+" : Logs object :"+logObject);
	        
			logsHashtable=getLogDetails(logObject);
	    	
			// Returns without adding measures and without moving prevLogCount, so the next run
			// fetches again from the same position.
			if(logsHashtable==null || logsHashtable.isEmpty() || logsHashtable.size()==0)
	    	{
	    		logMessage ="[debugComputeMeasures] :"+LOG_TYPE+" logDataHashtable is null or empty ,,So returning";
		        printOut(logMessage,debug);
		        putWarningMessageToLogfile(logMessage);
		        logMessage="";
		        return;
	    	}
	    	
	    	// logObject is not null here, because getLogDetails returned a non-empty table only
	    	// for an object with a non-empty "logs" array.
	    	fetchedLogCount=(double)((JSONArray)logObject.get("logs")).size();
	    	
	    	errorsCount=0.0D;
			warningsCount=0.0D;
			noticesCount=0.0D;
			otherAlertCount=0.0D;
	    	
			// New empty lists, so a bucket with no entries this period reports no leftover lines
			// from the previous one.
			zfsErrorDDArrayList= new ArrayList();
			zfsWarningDDArrayList= new ArrayList();
			zfsNoticeDDArrayList= new ArrayList();
			
			Enumeration priorityKeys=logsHashtable.keys();
			String priorityValue=null;
			ArrayList priorityList=null;
			
			// The keys are bucket names made by getLogDetails. Each list is stored by reference,
			// not copied.
			while(priorityKeys!=null && priorityKeys.hasMoreElements())
			{
				priorityValue=(String)priorityKeys.nextElement();
				
				priorityList=(ArrayList)logsHashtable.get(priorityValue);
				
				// The keys match without regard to case. "Other" is written here the way
				// getLogDetails stores it.
				if(priorityValue.equalsIgnoreCase("error"))
				{
					if(priorityList==null || priorityList.isEmpty() || priorityList.size()==0)
					{
						errorsCount=0.0D;
					}
					else
					{
						errorsCount=(double)priorityList.size();
						zfsErrorDDArrayList=priorityList;
					}
				}
				else if(priorityValue.equalsIgnoreCase("warning"))
				{
					if(priorityList==null || priorityList.isEmpty() || priorityList.size()==0)
					{
						warningsCount=0.0D;
					}
					else
					{
						warningsCount=(double)priorityList.size();
						zfsWarningDDArrayList=priorityList;
					}
				
				}
				else if(priorityValue.equalsIgnoreCase("notice"))
				{
					if(priorityList==null || priorityList.isEmpty() || priorityList.size()==0)
					{
						noticesCount=0.0D;
					}
					else
					{
						noticesCount=(double)priorityList.size();
						zfsNoticeDDArrayList=priorityList;
					}
				}
				else if(priorityValue.equalsIgnoreCase("Other"))
				{
					if(priorityList==null || priorityList.isEmpty() || priorityList.size()==0)
					{
						otherAlertCount=0.0D;
					}
					else
					{
						otherAlertCount=(double)priorityList.size();
						zfsOtherDDArrayList=priorityList;
					}	
				}
					
			}
    		printOut("[debugComputeMeasures] :Errors count :"+errorsCount+", zfsErrorDDArrayList :"+zfsErrorDDArrayList);
			printOut("[debugComputeMeasures] :Warnings count :"+warningsCount+", zfsWarningDDArrayList :"+zfsWarningDDArrayList);
			printOut("[debugComputeMeasures] :Notice count :"+noticesCount+", zfsNoticeDDArrayList :"+zfsNoticeDDArrayList);
			printOut("[debugComputeMeasures] :Other alert count :"+otherAlertCount+", zfsOtherDDArrayList :"+zfsOtherDDArrayList);
			
	    }
	    else
	    {
	    	// No new entries. All four counts stay 0 and are still reported below, and
	    	// fetchedLogCount is 0, so the position does not move.
	    	logMessage ="[debugComputeMeasures] :Log size previous measure period :"+prevLogCount+",current  measure period :"+currentLogSize+",So currently no log messages for "+LOG_TYPE+" log for the storage "+targetHost+",So returning";
	        printOut(logMessage,debug);
	        putWarningMessageToLogfile(logMessage);
	        logMessage="";
	    }
	    
	    // Fixed order of values: errors, warnings, notices, then other.
	    ArrayList measureList=new ArrayList();
	    
	    measureList.add(new Double(errorsCount));
	    measureList.add(new Double(warningsCount));
	    measureList.add(new Double(noticesCount));
	    measureList.add(new Double(otherAlertCount));
	    
	    if(!local)
	    {
	    	addNewMeasure(measureList);
	    		    }
	    printOut("[debugComputeMeasures] :MeasureArrayList :"+measureList);
	    
	    // The start position advances by every entry fetched. For example, 100 plus 5 fetched
	    // entries gives 105. Entries skipped for a missing priority are added too.
	    prevLogCount=prevLogCount+fetchedLogCount;
	    
	    logMessage ="[debugComputeMeasures] :Log size starting value for next measure period  :"+prevLogCount;
	    printOut(logMessage, debug);
	   logMessage="";
	    
	}
	
	/**
	 * Returns null for a null or empty object, or for a missing or empty "logs" array. Otherwise
	 * it returns a table from bucket name to lines, in array order. A priority of error, warning
	 * or notice, matched without regard to case, goes to its own bucket. Any other non-blank
	 * priority goes under "Other". A blank priority or "-" skips the entry and logs a warning.
	 */
	private Hashtable getLogDetails(JSONObject logObject)
	{
		String methodName = methodNameTemplate("getLogDetails");
		double JSONArraysize=0.0D;
		Hashtable allLogDetailsHashtable=new Hashtable();
		
		String priority = null;
		String logCreateTime=null;
		String logText =null;
		String moduleText =null;
		
		ArrayList tempArrayList=null;
		
		if(logObject ==null || logObject.isEmpty() || logObject.size()==0)
		{
			logMessage =methodName+"JSONObject for "+LOG_TYPE+" log  is null ,"+",So returning"+" with null";
	        printOut(logMessage,debug);
	        putWarningMessageToLogfile(logMessage);
	        logMessage="";
	        return null;
		}
		
		JSONArray logDetailsJsonArr=(JSONArray)logObject.get("logs");
		
		if(logDetailsJsonArr ==null || logDetailsJsonArr.isEmpty() || logDetailsJsonArr.size()==0)
		{
			logMessage =methodName+"JSONArray for "+LOG_TYPE+" log  is null or empty ,"+",So returning"+" with null";
	        printOut(logMessage,debug);
	        putWarningMessageToLogfile(logMessage);
	        logMessage="";
	        return null;
		}
		
		JSONArraysize=(double)logDetailsJsonArr.size();
		
		if(JSONArraysize >0.0D)
		{
			JSONObject tempObject=null;
		
			for(int i=0;i<JSONArraysize;i++)
			{
				tempObject=(JSONObject)(logDetailsJsonArr.get(i));
				priority=validateString(getStringValueFromJSONObject(tempObject,"priority"));
				
				logCreateTime=validateString(getStringValueFromJSONObject(tempObject,"timestamp"));
				// The timestamp is reformatted by the base helper before it is joined into the
				// line.
				logCreateTime=convertTimeStampForEG(logCreateTime);
				
				logText=validateString(getStringValueFromJSONObject(tempObject,"text"));
				moduleText=validateString(getStringValueFromJSONObject(tempObject,"module"));
				
				// For example, "Critical" goes to the Other bucket, while "-" or a blank value is
				// skipped.
				if(priority !=null && priority.trim().length()>0 && !priority.equalsIgnoreCase("-"))
				{
					if(priority.equalsIgnoreCase("error"))
					{
					  // The first entry of a priority creates its list, and later entries are
					  // appended to it.
					  if(allLogDetailsHashtable.containsKey("error"))
					  {
					    tempArrayList=(ArrayList)allLogDetailsHashtable.get("error");
					    // Line layout: time, module, priority as sent, then text, joined by
					    // fieldSep.
					    tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
					  }
					  else
					  {
						  tempArrayList=new ArrayList();
						  tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						  allLogDetailsHashtable.put("error",tempArrayList);
					  }
					}
					else if(priority.equalsIgnoreCase("warning"))
					{
					 	if(allLogDetailsHashtable.containsKey("warning"))
						{
						   tempArrayList=(ArrayList)allLogDetailsHashtable.get("warning");
						   tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						 }
						else
						{
						   tempArrayList=new ArrayList();
						   tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						   allLogDetailsHashtable.put("warning",tempArrayList);
						  }
					}
					else if(priority.equalsIgnoreCase("notice"))
					{
					 	if(allLogDetailsHashtable.containsKey("notice"))
						{
						 tempArrayList=(ArrayList)allLogDetailsHashtable.get("notice");
						 tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
					  }
						else
						{
						tempArrayList=new ArrayList();
						tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						allLogDetailsHashtable.put("notice",tempArrayList);
						}
					}
					else 
					{
						if(allLogDetailsHashtable.containsKey("Other"))
						{
						   tempArrayList=(ArrayList)allLogDetailsHashtable.get("Other");
						   tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						}
						else
						{
						tempArrayList=new ArrayList();
						tempArrayList.add(logCreateTime+fieldSep+moduleText+fieldSep+priority+fieldSep+logText);
						allLogDetailsHashtable.put("Other",tempArrayList);
						}
					
					}
				
				}
				else
				{
			    	logMessage =methodName+"Priority value for "+LOG_TYPE+" log  is null or empty ,Skipped to add "+(i)+" JSONObject information ";
			        printOut(logMessage,debug);
			        putWarningMessageToLogfile(logMessage);
			        logMessage="";
				}
			}			
		}
		else
		{
			logMessage =methodName+"JSONArray for "+LOG_TYPE+" log  size is zero  ,"+",So returning"+" with null";
	        printOut(logMessage,debug);
	        putWarningMessageToLogfile(logMessage);
	        logMessage="";
	        return null;
		}
		
		
		return allLogDetailsHashtable;
	}	
	
}
