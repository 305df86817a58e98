/*
 * Collects configuration settings from an NVIDIA service's REST API as one row of fourteen
 * measures. The constructor builds a base URL from the ssl parameter, target host and port.
 * computeMeasures then makes three reads through NvidiaHelper (host id, version, configuration
 * list), fills each measure from the responses and passes them in a fixed order to addNewMeasure.
 * A measure whose data is missing stays "-", and any exception drops the whole row and is logged
 * instead.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class NvidiaConfigTest_cf extends GenericTest
{	
	/**
	 * Holds scheme, host and port with no trailing slash; each request appends a path that starts
	 * with "/".
	 */
	private String url = "";
	private boolean isSSL = false;
	
	public NvidiaConfigTest_cf(String[] commandLineTestParams)
	{
		super(commandLineTestParams);
		
		setMeasureCount(measureCount);
		//Disabling the global config test
		setConfigInfoTestFlag(false);
		
		String strSsl = getValueForParam("ssl");
		// Only "true" or "yes", trimmed and in any case, selects https; a missing or empty
		// parameter gives http.
		if(strSsl != null && strSsl.trim().length() > 0 && 
			(strSsl.trim().equalsIgnoreCase("true") || strSsl.trim().equalsIgnoreCase("yes")))
			isSSL = true;
		else
			isSSL = false;
		 
		if(isSSL)
			url = "https://";
		else
			url = "http://";
		
		url += targetHost + ":" + portNo;
	}

	public void computeMeasures(Hashtable measureValTable)
	{
		if(url == null || url.trim().length() == 0){
			return;
		}
		
		// "-" marks a measure that the responses did not supply.
		String mHostId = "-";	
		String mVersion = "-";
		
		String mLicensingBackupUri = "-";
		String mLicensingMainUri = "-";
		String mFneSyncToEnabled = "-";
		String mFneSyncToMainUri = "-";
		String mFneSyncToRepeats = "-";
		String mFneSyncToPageSize = "-";
		String mFneSyncToRetryCount = "-";
		String mFneSyncToRetryRepeats = "-";
		String mLoggingDirectory = "-";
		String mLoggingThreshold = "-";
		String mGraylogHost = "-";
		String mGraylogThreshold = "-";
		
		try
		{
			//Read the Host Id
			long configReadTimeout = 300;
			String tempUrl = "";
			
			tempUrl = url + "/api/1.0/hostids/selected";
			// The reply is cast to JsonObject, so a reply of another JSON type throws
			// ClassCastException and no measures are reported; the same timeout of 300 is passed
			// to all three reads.
			JsonObject nvidiaHostJsonObj = (JsonObject)NvidiaHelper.readFromUrl(tempUrl, isSSL, configReadTimeout);
			
			if(nvidiaHostJsonObj != null)
			{
				String hostType = NvidiaHelper.getJsonObjectString(nvidiaHostJsonObj, "type");
				String hostValue = NvidiaHelper.getJsonObjectString(nvidiaHostJsonObj, "value");
				// Value and type join as value(type): value "abc" with type "uuid" gives
				// "abc(uuid)". A missing type leaves just the value, and a missing value leaves
				// "-" even when a type is present.
				if(hostValue != null && !hostValue.equalsIgnoreCase("-")){
					mHostId = hostValue;
					if(hostType != null && !hostType.equalsIgnoreCase("-"))
						mHostId += "(" + hostType + ")";
				}
			}
			
			//Read the Version Info
			tempUrl = url + "/api/1.0/version";
			if(tempUrl == null || tempUrl.trim().length() <= 0)
				tempUrl = "";
			else
			{
				JsonObject nvidiaSysJsonObj = (JsonObject)NvidiaHelper.readFromUrl(tempUrl, isSSL, configReadTimeout);
				
				if(nvidiaSysJsonObj != null && nvidiaSysJsonObj.isJsonObject())
				{
					String keyOfSysObj = "";
					
					// Each top-level member whose value is an object supplies a version, so with
					// several such members the last one iterated wins.
					for (Map.Entry<String, JsonElement> objEntry : nvidiaSysJsonObj.entrySet()) 
					{
						String entryKey = objEntry.getKey();
					    if(entryKey == null || entryKey.trim().length() == 0)
					    	continue;
					    
					    JsonObject objectEntry = NvidiaHelper.getJsonObject(nvidiaSysJsonObj, entryKey);
					    if(objectEntry == null)
					    	continue;

					    mVersion = NvidiaHelper.getJsonObjectString(objectEntry, "version");
					}
				}
			}
			
			//Read the Configuration values
			tempUrl = url + "/api/1.0/instances/~/configuration";
			
			// Expects an array of objects, each with an "id" and a "values" array; entries lacking
			// either are skipped.
			JsonArray nvidiaConfigJsonArray = (JsonArray)NvidiaHelper.readFromUrl(tempUrl, isSSL, configReadTimeout);
			
			if(nvidiaConfigJsonArray != null && nvidiaConfigJsonArray.isJsonArray())
			{
				int arraySize = nvidiaConfigJsonArray.size();
				for(int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++)
				{
					JsonElement nvidiaConfigJsonObj = nvidiaConfigJsonArray.get(arrayIndex);
					
					JsonObject jsonObj = nvidiaConfigJsonObj.getAsJsonObject();
					
					String key = NvidiaHelper.getJsonObjectString(jsonObj, "id");
					if(key == null || key.trim().length() == 0 ||
						key.equalsIgnoreCase("-"))
						continue;
					
					key = key.trim();

					JsonElement jsonArrayObj = jsonObj.get("values");
					JsonArray jsonArray = null;
					
					String value = "";
					
					if(jsonArrayObj != null && jsonArrayObj.isJsonArray())
						jsonArray = jsonArrayObj.getAsJsonArray();
					else
						continue;
					
					if(jsonArray == null || jsonArray.size() == 0)
						continue;
					
					int size = jsonArray.size();
					
					// Non-blank values are trimmed and joined by commas, so ["a", " ", "b "]
					// becomes "a,b" once the trailing comma below is removed.
					for(int indexId = 0; indexId < size; indexId++)
					{
						String stringValue = "";
						JsonElement jsonValue = jsonArray.get(indexId);

						if(jsonValue != null)
							stringValue = jsonValue.getAsString();
						
						if(stringValue != null && stringValue.trim().length() > 0)
							value += stringValue.trim() + ",";
					}

					if(value.endsWith(","))
						value = value.substring(0, value.length() - 1);

					// If every value is blank, the measure stays "-".
					if(value == null || value.trim().length() == 0)
						continue;
					
					value = value.trim();
					
					// Ids match case-insensitively, unrecognised ids are ignored, and a repeated
					// id lets the later entry win.
					if(key.equalsIgnoreCase("licensing.backup.uri"))
					{
						mLicensingBackupUri = value;
					}
					else if(key.equalsIgnoreCase("licensing.main.uri"))
					{
						mLicensingMainUri = value;
					}
					else if(key.equalsIgnoreCase("fne.syncTo.enabled"))
					{
						// Any value other than true or false leaves this measure at "-".
						if(value.equalsIgnoreCase("true"))
							mFneSyncToEnabled = "Yes";
						else if(value.equalsIgnoreCase("false"))
							mFneSyncToEnabled = "No";
					}
					else if(key.equalsIgnoreCase("fne.syncTo.mainUri"))
					{
						mFneSyncToMainUri = value;
					}
					else if(key.equalsIgnoreCase("fne.syncTo.repeats"))
					{
						mFneSyncToRepeats = value;
					}
					else if(key.equalsIgnoreCase("fne.syncTo.pagesize"))
					{
						mFneSyncToPageSize = value;
					}
					else if(key.equalsIgnoreCase("fne.syncTo.retryCount"))
					{
						mFneSyncToRetryCount = value;
					}
					else if(key.equalsIgnoreCase("fne.syncTo.retryRepeats"))
					{
						mFneSyncToRetryRepeats = value;
					}
					else if(key.equalsIgnoreCase("logging.directory"))
					{
						mLoggingDirectory = value;
					}
					else if(key.equalsIgnoreCase("logging.threshold"))
					{
						mLoggingThreshold = value;
					}
					else if(key.equalsIgnoreCase("graylog.host"))
					{
						mGraylogHost = value;
					}
					else if(key.equalsIgnoreCase("graylog.threshold"))
					{
						mGraylogThreshold = value;
					}
				}
			}

			// Each value's position identifies its measure, so this order must stay in step with
			// the test's measure definitions.
			ArrayList vals = new ArrayList();
			vals.add(mHostId);
			vals.add(mVersion);
			
			vals.add(mLicensingBackupUri);
			vals.add(mLicensingMainUri);
			vals.add(mFneSyncToEnabled);
			vals.add(mFneSyncToMainUri);
			vals.add(mFneSyncToRepeats);
			vals.add(mFneSyncToPageSize);
			vals.add(mFneSyncToRetryCount);
			vals.add(mFneSyncToRetryRepeats);
			vals.add(mLoggingDirectory);
			vals.add(mLoggingThreshold);
			vals.add(mGraylogHost);
			vals.add(mGraylogThreshold);
	
			addNewMeasure(vals);
		}
		catch(Exception exp)
		{
			// Nothing is added for this run, so the row is missing rather than partly filled.
			String error = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("ERROR", entity, error);
		}
	}
	
	public static void main(String[] args)
	{
		// The table only satisfies the method signature; computeMeasures never reads it.
		Hashtable measureValTable = new Hashtable();
		NvidiaConfigTest_cf test = new NvidiaConfigTest_cf(args);
		test.computeMeasures(measureValTable);
	}
}
