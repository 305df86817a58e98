/*
 * Reports how many new alert-log entries of Major, Minor and other severity a storage target
 * gained in each measure period, and keeps their detail lines. The first call only records the
 * current log size as a start position. Each later call compares the new size with that position,
 * requests the entries from that position over the REST log endpoint, groups them by severity in
 * getLogDetails and adds three counts as measures. The position field and the three public detail
 * lists carry state from one call to the next, so calls must run in order on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OraZFSAltLogTest extends OracleZFSStorageBase
{
	/**This is Global variable it holds major ,minor and other alert details*/
	public ArrayList zfsMajorAlertDDArrayList = new ArrayList();
	/**
	 * The minor and other lists, like the major one, hold one fieldSep-joined line per entry
	 * (severity, type, timestamp, description, uuid) from the last period that returned entries.
	 * Each is replaced by a new list, never appended to.
	 */
	public ArrayList zfsMinorAlertDDArrayList = new ArrayList();
	public ArrayList zfsOtherAlertDDArrayList = new ArrayList();
	private String logMessage="";
	/**
	 * Matches the three values that debugComputeMeasures adds: the major, minor and other counts,
	 * in that order.
	 */
	private static final int ORACLE_ZFS_STORAGE_ALERT_LOG_MEASURE_COUNT =3;
	/**
	 * Names both the log whose size is read and the last path segment of the REST request.
	 */
	private static final String LOG_TYPE="alert";
	/**
	 * Hold the log sie in previous test period
	 */
	private double prevLogCount =0;
	/**
	 * True until the first call, which only primes prevLogCount and reports nothing.
	 */
	private boolean isFirstTime=true;
	public OraZFSAltLogTest(String[] initArgs)
	{
		super(initArgs);
	}

	/**
	 * Swaps in empty detail lists so lines from an earlier period are not served again; the log
	 * position and first-call flag are kept.
	 */
	@Override
	public void freeTest()
	{
		zfsMajorAlertDDArrayList = new ArrayList();
		zfsMinorAlertDDArrayList = new ArrayList();
		zfsOtherAlertDDArrayList = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable hashTable)
	{
		debugComputeMeasures(hashTable,false);
	}

	/**
	 * Runs the test standalone. The value after -password is decrypted in place before the
	 * constructor sees the arguments, then debug passes repeat without end, so measures are
	 * printed but never added.
	 */
	public static void main(String[] args)
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		OraZFSAltLogTest oraZFSAltLog = new OraZFSAltLogTest(args);
		int i=0;
		while(true)
		{
			i++;
			oraZFSAltLog.debugComputeMeasures(new Hashtable(),true);
			System.out.println("**********************************  i:"+i);
		}
	}

	@Override
	public void debugComputeMeasures(Hashtable hashTable,boolean debugStatus)
	{
		/**
		 * No of time ,alert type log occurred   between measure period
		 */
		double currentLogCount =0;
		/***
		 * Log size
		 */
		double currentLogSize=0;
		Hashtable logHashTable =new Hashtable();
		String logsREST_URI="/api/log/"+apiVersion+"/logs";

		JSONObject logsJSONObj=null;
		double majorAlertCount =0;
		double minorAlertCount =0;
		double otherAlertCount =0;
		// The size is read before the first-call check so the first call can store it as the start
		// position.
		currentLogSize=getOracleZFSCurrentLogSize(LOG_TYPE);
		//First time make counter =0 and return
		if(isFirstTime)
		{
			prevLogCount =currentLogSize;
			printOut("[debugComputeMeasures] :First time collected log size information and current size for "+LOG_TYPE+" log :"+currentLogSize+" test returning" );
			isFirstTime=false;
			return;
		}

		// A log smaller than the stored position was cleared or rotated, so the position restarts
		// at zero. A size of 0 may be a failed size request and leaves the position as it is.
		if(currentLogSize>0 && currentLogSize<prevLogCount)
		{
			prevLogCount=0;
		}
		// Worked example: a stored position of 120 and a current size of 125 give 5, so entries
		// are requested from position 120. A size equal to the position gives 0, and a size of 0
		// gives -120; in both cases no request is made.
		double  alertLogSize = currentLogSize-prevLogCount;
		if(alertLogSize>0 )
		{
			printOut("[debugComputeMeasures] :Log size in previous measure period :"+prevLogCount
					+",current  measure period :"+currentLogSize+" for the " +LOG_TYPE+" log");
			printOut("[debugComputeMeasures] :"+LOG_TYPE +" :recentLogSize  :"+alertLogSize);
			// The start parameter carries the position as a whole number, so any fraction is
			// dropped.
			String href =logsREST_URI+"/"+LOG_TYPE+"?start="+(long)prevLogCount;
			printOut("[debugComputeMeasures] :"+LOG_TYPE +" : href :"+href);
			logsJSONObj = getJSONObjectData(href);
			printOut("[debugComputeMeasures] :"+LOG_TYPE +" : Logs object :"+logsJSONObj);
			logHashTable=getLogDetails(logsJSONObj);
			// Counts and lists are reset only when the request gave grouped entries. A severity
			// absent from the table then stays at zero and keeps an empty list.
			if(logHashTable!=null&&(!logHashTable.isEmpty())&&logHashTable.size()!=0)
			{
				majorAlertCount =0;
				minorAlertCount =0;
				otherAlertCount =0;
				zfsMajorAlertDDArrayList=new ArrayList();
				zfsMinorAlertDDArrayList=new ArrayList();
				zfsOtherAlertDDArrayList=new ArrayList();
				Enumeration keysEnum  = logHashTable.keys();
				while (keysEnum != null && keysEnum.hasMoreElements())
				{
					// Keys compare ignoring case; the table from getLogDetails holds only the keys
					// Major, Minor and Other.
					String serialityLevel =(String)keysEnum.nextElement();
					ArrayList serialityLevelArrayList= (ArrayList)logHashTable.get(serialityLevel);

					//Major 
					if(serialityLevel.equalsIgnoreCase("Major"))
					{
						if((serialityLevelArrayList!=null)&&(!serialityLevelArrayList.isEmpty()) &&serialityLevelArrayList.size()!=0)
						{
							// The count is the number of lines in the group, and the list itself
							// becomes the detail list, not a copy.
							majorAlertCount =serialityLevelArrayList.size();
							zfsMajorAlertDDArrayList=serialityLevelArrayList;
						}
						else
						{
							majorAlertCount =0;
						}
					}

					else if (serialityLevel.equalsIgnoreCase("Minor"))
					{
						if((serialityLevelArrayList!=null)&&(!serialityLevelArrayList.isEmpty()) &&serialityLevelArrayList.size()!=0)
						{
							minorAlertCount =serialityLevelArrayList.size();
							zfsMinorAlertDDArrayList=serialityLevelArrayList;
						}
						else
						{
							minorAlertCount =0;
						}
					}
					else if (serialityLevel.equalsIgnoreCase("Other"))
					{
						if((serialityLevelArrayList!=null)&&(!serialityLevelArrayList.isEmpty()) &&serialityLevelArrayList.size()!=0)
						{
							otherAlertCount =serialityLevelArrayList.size();
							zfsOtherAlertDDArrayList=serialityLevelArrayList;

						}
						else
						{
							otherAlertCount =0;
						}

					}




				}	

				printOut("[debugComputeMeasures] :Major "+LOG_TYPE+" count :"+majorAlertCount+", zfsMajorAlertDDArrayList :"+zfsMajorAlertDDArrayList);
				printOut("[debugComputeMeasures] :Minor "+LOG_TYPE+" count :"+minorAlertCount+", zfsMinorAlertDDArrayList :"+zfsMinorAlertDDArrayList);
				printOut("[debugComputeMeasures] :Other "+LOG_TYPE+" count :"+otherAlertCount+", zfsOtherAlertDDArrayList :"+zfsOtherAlertDDArrayList);

			}
			else
			{
				logMessage  = "[debugComputeMeasures] :"+LOG_TYPE+" logDataHashtable is null or empty ,,So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// This return adds no measures and leaves prevLogCount unchanged, so the next
				// period requests from the same position again.
				return;
			}


		}
		else
		{

			// No new entries: the three counts stay at zero and are still reported below, while
			// the detail lists keep their previous contents.
			logMessage  = "[debugComputeMeasures] :Log size previous measure period :"+prevLogCount
					+",current  measure period :"+currentLogSize+",So currently no log messages for "+LOG_TYPE
					+" log for the storage "+targetHost+",So returning";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}

		//==============================================
		//to add measure values
		//===============================================
		ArrayList measureArrayList = new ArrayList();
		measureArrayList.add(new Double(majorAlertCount));
		measureArrayList.add(new Double(minorAlertCount));
		measureArrayList.add(new Double(otherAlertCount));

		if(!debugStatus)
		{
			addNewMeasure( measureArrayList );
		}
		// After reporting, the position advances by the raw number of entries fetched, not by the
		// size difference. This includes entries that getLogDetails skipped for an empty severity,
		// for example 120 plus 5 fetched gives 125. When no request was made the position stays
		// where it was.
		printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);


		// increase previous measure value with current measure periods
		prevLogCount=prevLogCount+(logsJSONObj!=null?((JSONArray)logsJSONObj.get("logs")).size():0);
		logMessage  = "[debugComputeMeasures] :Log size starting value for next measure period  :"+prevLogCount;
		printOut(logMessage,debug);
		logMessage = "";

	}


	/**
	 * This function process JSONObj,get  important  details 
	 * @param logJSONObj
	 * @return :Hashtable key lev,values log details as an ArrayList
	 */
	private Hashtable getLogDetails(JSONObject logJSONObj)
	{
		// Returns null, not an empty table, when the JSON or its logs array is null or empty,
		// which the caller treats as nothing to report.
		String methodName = methodNameTemplate("getLogDetails");
		double logsSize=0;
		Hashtable logHashTable = new Hashtable();
		String seriality="";
		String nodename ="";
		String description ="";
		String timestamp  ="";
		String uuidValue="";
		String typeValue="";

		JSONArray logInfoJSArray = null;
		JSONObject messagesJSONObj= null;
		if(logJSONObj==null||logJSONObj.isEmpty()||logJSONObj.size()==0)
		{
			logMessage  =methodName+"JSONObject for "+LOG_TYPE+" log  is null ,"
					+",So returning"+" with null";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}
		logInfoJSArray =(JSONArray)logJSONObj.get("logs");
		//size is zero
		if(logInfoJSArray==null||logInfoJSArray.isEmpty()||logInfoJSArray.size()==0)
		{
			logMessage  =methodName+"JSONArray for "+LOG_TYPE+" log  is null or empty "
					+","
					+",So returning"+" with null";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}
		logsSize = logInfoJSArray.size();
		if(logsSize <=0)
		{
			logMessage  =methodName+"JSONArray for "+LOG_TYPE+" log  size is zero  "
					+","
					+",So returning"+" with null";
			printOut(logMessage,debug);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;

		}
		// Each entry's fields pass through validateString, and the timestamp is then converted by
		// convertTimeStampForEG before it goes into the line.
		for(int i=0;i<logsSize;i++)
		{
			messagesJSONObj =(JSONObject) logInfoJSArray.get(i);
			seriality = validateString(getStringValueFromJSONObject(messagesJSONObj, "severity"));
			timestamp  =validateString(getStringValueFromJSONObject(messagesJSONObj, "timestamp"));
			timestamp = convertTimeStampForEG(timestamp);
			description =validateString(getStringValueFromJSONObject(messagesJSONObj, "description"));
			uuidValue = validateString(getStringValueFromJSONObject(messagesJSONObj, "uuid"));
			typeValue = validateString(getStringValueFromJSONObject(messagesJSONObj, "type"));

			//need to add for log information for each severity level seperately

			if(seriality==null||seriality.trim().length()==0||seriality .equalsIgnoreCase("-") )
			{
				logMessage  =methodName+"Severity value for "+LOG_TYPE+" log  is null or empty "
						+",Skipped to add "+i+" JSONObject information ";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				continue;
			}
			// Severity is matched ignoring case, but the table keys are always the fixed words
			// Minor, Major and Other. Any other non-empty severity goes under Other and keeps its
			// own text as the first field of the line. A key is created with the first entry of
			// its group, so groups with no entries have no key.
			if(seriality.equalsIgnoreCase("Minor"))
			{
				//key exists
				if(logHashTable.containsKey("Minor"))
				{
					((ArrayList)logHashTable.get("Minor")).add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);
				}
				else
				{
					//creating new array list
					ArrayList minorAlertArrayLsit = new ArrayList();
					//add into above arraylist
					minorAlertArrayLsit.add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);
					// put into final hash table for minor
					logHashTable.put("Minor", minorAlertArrayLsit);

				}
			}
			// Major Case
			else if(seriality.equalsIgnoreCase("Major"))
			{
				//key exists
				if(logHashTable.containsKey("Major"))
				{
					((ArrayList)logHashTable.get("Major")).add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);
				}
				else
				{
					//creating new array list
					ArrayList majorAlertArrayLsit= new ArrayList();
					//add into above arraylist
					majorAlertArrayLsit.add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);
					// put into final hash table for major
					logHashTable.put("Major", majorAlertArrayLsit);

				}

			}
			else
			{
				//key exists
				if(logHashTable.containsKey("Other"))
				{
					((ArrayList)logHashTable.get("Other")).add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);

				}
				else
				{
					//creating new array list
					ArrayList otherAlertArrayLsit= new ArrayList();
					//add into above arraylist
					otherAlertArrayLsit.add(seriality+fieldSep+typeValue+fieldSep+timestamp+fieldSep+description+fieldSep+uuidValue);
					// put into final hash table for other
					logHashTable.put("Other", otherAlertArrayLsit);

				}
			}

		}
		// Lines within each group keep the order of the logs array.
		return logHashTable;

	}

}
