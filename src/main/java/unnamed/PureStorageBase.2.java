package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class has common methods / constructor etc, which is used to get data from PureStorage array.
 * 
 *
 */
public class PureStorageBase extends GenericTest
{

	/**
	 * 
	 * variable used to store API token to be used for the REST call.
	 *
	 */
	protected String apiToken = null;
	
	/**
	 * variable used for log message
	 */
	protected String logMessage = null;
	
	
	/**
	 * 
	 * This method collects the status of the array controllers.
	 * Use "array?controllers=true" URL to get the details of array controllers.
	 * 
	 * @return A hashtable holding the controller status values under "measures",
	 *         or null if no API version, session or response could be obtained.
	 *
	 */
	protected Hashtable getPureArrayControllers(String apiVersion, boolean isAllInteger)
		{
		// The result starts empty, so when no controller survives the filtering the caller gets an
		// empty table rather than null.
		Hashtable outPut = new Hashtable();
		Double controllerStatus = null;
		ArrayList controllerStatusArray = null;// controller status as Double
		ArrayList controllerArray = null;// controller mode and status strings
		Hashtable mapForControllerHealthStatus = new Hashtable();
		String logPrefix = "[getPureArrayControllers] :";
		String responseString = null;
		String uri = "array?controllers=true";
		String controllerName = "";
		String mode = "";
		String status = "";
		String sessionCookie = null;

		try
		{
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
		
			// Every return null from here on leaves the method without reaching deleteSession at
			// the end, so a session opened here is not invalidated on those paths.
			sessionCookie = startSession(apiToken,apiVersion);
			if (sessionCookie == null || sessionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
		
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
		
			try 
			{
			//parse the responseString in JSONArray
			jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
		
			JSONObject jsonObjectForIndividual = null;
		
			// If parsing failed above, jsonArrays is still null and this call throws; the outer
			// catch then logs it and the empty outPut is returned.
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length());
		
			/**
			 * 
			 * This loop is used to run the for the number of output returned by API.
			 */
			for (int j = 0; j < jsonArrays.length(); j++) 
			{
				try
				{
					jsonObjectForIndividual = (JSONObject) jsonArrays.getJSONObject(j);
					printOut(logPrefix+" API Result for individual from array controller: "+jsonObjectForIndividual,debug);
					
					// Controller name is the key of the map below, so two entries with the same
					// name leave only the last one.
					controllerName =  getValueFromJSONObject( jsonObjectForIndividual,  "name"); 
					
					mode =  getValueFromJSONObject( jsonObjectForIndividual,  "mode");
					
					status =  getValueFromJSONObject( jsonObjectForIndividual,  "status");
				
					// controllers without a known mode or status are skipped
					if(  mode == null || mode.equalsIgnoreCase("-") ||  status == null || status.equalsIgnoreCase("-")	)
						continue;
					// The list order is fixed: index 0 is mode and index 1 is status, and the
					// conversion loop reads them back by those positions.
					ArrayList arrayList = new ArrayList();
					arrayList.add(mode);
					arrayList.add(status);
					// Hashtable rejects a null key, so a controller with no name throws here and
					// the exception is caught by the outer catch, not the JSONException catch.
					mapForControllerHealthStatus.put(controllerName,arrayList);									
				}
				catch (JSONException jason) 
				{
					logMessage = logPrefix+"JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage , jason);
					logMessage = "";
					jason.printStackTrace();
				}
			
				
			}
			// Reset so the conversion loop below starts from empty values and not from the last
			// parsed controller.
			mode = "";
			status = "";
			controllerName = "";
			/**
			 * 
			 * Loop to convert the collected controller status values.
			 */
			if(mapForControllerHealthStatus != null && !mapForControllerHealthStatus.isEmpty() && mapForControllerHealthStatus.size()>0  )
			{
				Hashtable tempoutput = new Hashtable();
				Enumeration keys = mapForControllerHealthStatus.keys();
				while(keys != null && keys.hasMoreElements())
				{
					controllerName = (String)keys.nextElement(); 
					// An empty name only skips this controller; the remaining controllers are
					// still converted.
					if(controllerName == null || controllerName.trim().length()==0)
					{
						logMessage = logPrefix+" Controller name null or empty ,"+",Could not proceed further "+",So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						continue;
					
					} 
					
					controllerArray = (ArrayList)mapForControllerHealthStatus.get(controllerName);
					
					if(controllerArray != null && controllerArray.size()>0)
					{
						printOut(logPrefix+" Controller name "+controllerName);
						
						// The entries were built with exactly two elements (mode, status), so
						// get(1) is in range whenever size is above zero.
						mode = ""+controllerArray.get(0);//key's 0-th index value
						status = ""+controllerArray.get(1);//key's 1st index value
						/**
						 * 
						 * Change the String datas to Double
						 */
						
						controllerStatus = -1d;
						printOut(logPrefix+" Staus   :"+status);
						// Status mapping, case-insensitive after trimming: "ready" gives 2, "not
						// ready" 1, "updating" 0, "unknown" or anything else -1.
						if(status != null && status.trim().length()>0 )
						{
							status = status.trim();
							if(status.equalsIgnoreCase("ready"))
							{
								controllerStatus = 2d;
							}
							else if(status.equalsIgnoreCase("not ready"))
							{
								controllerStatus = 1d;
							}
							else if(status.equalsIgnoreCase("updating"))
							{
								controllerStatus = 0d;
							}
							else if(status.equalsIgnoreCase("unknown"))
							{
								controllerStatus = -1d;
							}
							else
							{
								controllerStatus = -1d;
							}
							
						}
						
						// Each value goes out as a one-element list holding a Double, the same
						// shape used by the other collectors.
						controllerStatusArray = new ArrayList();// array to create java.lang.double object to output 
						
						controllerStatusArray.add(new Double(controllerStatus));
					
						if(mode != null && mode.trim().length()>0 )
						{
							mode = mode.trim();
						}
						
						/**
						 * 
						 * Put the data to Hashtable with mode/controller name (Key) and its value (value) 
						 * 
						 */
						if(controllerName != null && controllerName.trim().length()>0 )
						{
							controllerName = controllerName.trim();
							// The output key joins mode and name with a slash, e.g. mode "m" and
							// name "CT0" give "m/CT0", so two controllers with the same name but
							// different modes stay apart.
							tempoutput.put(mode+"/"+controllerName,controllerStatusArray);
						}
					}
					/**
					 * 
					 * Update the hashtable with the controller status values under "measures".
					 */
					outPut.put("measures",tempoutput);
				}
			}
			
		} 
		catch (Exception e) 
		{
			logMessage = logPrefix+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage , e);
			
			logMessage = "";
			e.printStackTrace();
		
		}
				
		printOut(logPrefix+"  Output Hashtable :"+outPut);
		printOut(logPrefix+"Calling session invalidate process after collecting informations");
		// Runs after the catch, so the session is invalidated even when parsing threw; it is
		// skipped by the early returns above.
		deleteSession(sessionCookie,apiVersion);
		
		return outPut;
	}

	
	/**
	 * 
	 * This method collects information about the connected (replicated) arrays.
	 * Use "array/connection" URL to get the details of the array connections.
	 * 
	 * @return A hashtable holding the connection status under "measures" and the other
	 *         connection details under "ddMeasures", or null if no API version, session
	 *         or response could be obtained or an array name is null or empty.
	 *
	 */
	public Hashtable getPureReplicatedArrays(String apiVersion, boolean isAllInteger)
	{
		Hashtable outPut = null;
		
		ArrayList driveArray = null;// connection details of one array
		// A flat empty table is returned when no connection was parsed; only a non-empty result is
		// wrapped in measures and ddMeasures.
		outPut = new Hashtable();
		Hashtable mapForDRIVElevel = new Hashtable();
		String logPrefix = "[getPureReplicatedArrays] :";
		String uri = "array/connection";
		String arrayName ="";
	
		String essionCookie = null;
		
		try
		{
			String throttled = "";
			String id = "";
			String version = "";
			String connected = "";
			String managementAddress = "";
			String replicationAddress = "";
			String type = "";
			
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
			/**
			 * Creating session
			 */
			essionCookie = startSession(apiToken,apiVersion);
			if (essionCookie == null || essionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			String responseString = getURLDetails(apiVersion, essionCookie, uri);
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
		
			try 
			{
			//parse the responseString in JSONArray
			jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
		
			JSONObject jsonObjectForIndividual = null;
		
			// A parse failure leaves jsonArrays null, so this call throws and the outer catch
			// returns the empty outPut.
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length());
		
			for (int j = 0; j < jsonArrays.length(); j++) 
			{
			try
				{
				jsonObjectForIndividual = (JSONObject) jsonArrays.getJSONObject(j);
				printOut(logPrefix+" API Result for individual from array : "+jsonObjectForIndividual,debug);
				arrayName =  getValueFromJSONObject( jsonObjectForIndividual,  "array_name");
				
				throttled =  getValueFromJSONObject( jsonObjectForIndividual,  "throttled");
				
				id =  getValueFromJSONObject( jsonObjectForIndividual,  "id");
				
				version =  getValueFromJSONObject( jsonObjectForIndividual,  "version");
				
				// the connection state comes as "connected" or, failing that, as "status"
				if(jsonObjectForIndividual.has("connected"))
				{
					connected =  getValueFromJSONObject( jsonObjectForIndividual,  "connected");
				}
				else if(jsonObjectForIndividual.has("status"))
				{
					connected =  getValueFromJSONObject( jsonObjectForIndividual,  "status");
				}
				else{connected = "-";}
				
				managementAddress =  getValueFromJSONObject( jsonObjectForIndividual,  "management_address");
				
				replicationAddress =  getValueFromJSONObject( jsonObjectForIndividual,  "replication_address");
				
				// The type value comes through the array helper as one string.
				type =  getValueFromJSONArrayAsString( jsonObjectForIndividual,  "type");
				
				// List order is fixed: throttled, id, version, connected, management address,
				// replication address, type, read back by index 0 to 6 below.
				driveArray = new ArrayList();
				
				driveArray.add(throttled);
				driveArray.add(id);
				driveArray.add(version);
				driveArray.add(connected);
				driveArray.add(managementAddress);
				driveArray.add(replicationAddress);				
				driveArray.add(type);
				// Array name is the key, so a duplicate name keeps only the last connection, and a
				// null name throws into the outer catch.
				mapForDRIVElevel.put(arrayName,driveArray);
				
				printOut(logPrefix+"  ArrayName  \t\t:"+arrayName);
				printOut(logPrefix+"  Throttled\t\t:"+throttled);
				printOut(logPrefix+"  ID\t\t\t\t:"+id);
				printOut(logPrefix+"  Version\t\t \t:"+version);
				printOut(logPrefix+"  Connected \t \t:"+connected);
				printOut(logPrefix+"  ManagementAddress :"+managementAddress);			
				printOut(logPrefix+"  ReplicationAddress :"+replicationAddress);
				printOut(logPrefix+"  Type\t\t \t\t:"+type);
				
				}
			catch (JSONException jason) 
				{
				logMessage = logPrefix+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
				}
			
				
			}
			
			arrayName = "";
			throttled = "";
			id = "";
			version = "";
			connected = "";
			managementAddress = "";			
			replicationAddress = "";
			type = "";
			
			
			if(mapForDRIVElevel != null && !mapForDRIVElevel.isEmpty() && mapForDRIVElevel.size()>0  )
			{
				// A new table is used so the entries put below are the per-array measures, later
				// placed under "measures".
				outPut = new Hashtable();
				Hashtable ddOutPut = new Hashtable();
				Enumeration keys = mapForDRIVElevel.keys();
				while(keys != null && keys.hasMoreElements())
				{
					arrayName = (String)keys.nextElement(); 
					if(arrayName == null || arrayName.trim().length()==0)
					{
						logMessage = logPrefix+" Array name null or empty ,"+",Could not proceed further "+",So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						// One empty array name discards every array gathered so far and returns
						// null without invalidating the session.
						return null;
						
					} 
					
					driveArray = (ArrayList)mapForDRIVElevel.get(arrayName);
					
					if(driveArray != null && driveArray.size()>0)
					{
						
						
						throttled = ""+driveArray.get(0);
						
						id = ""+driveArray.get(1);
						
						version = ""+driveArray.get(2);
						
						connected = ""+driveArray.get(3);
						
						managementAddress = ""+driveArray.get(4);
						replicationAddress = ""+driveArray.get(5);
						type = ""+driveArray.get(6);
						
						
						// Defaults to -1, which also covers a blank or "-" value.
						double Connected = -1d;
						printOut(logPrefix+" Connected   :"+connected);
						// Mapping, case-insensitive after trimming: "true", "yes" or "connected"
						// give 100, "false" or "no" give 0, anything else -1.
						if(connected != null && connected.trim().length()>0 )
						{
							connected = connected.trim();
							if(connected.equalsIgnoreCase("true") || connected.equalsIgnoreCase("yes") || connected.equalsIgnoreCase("connected"))
							{
								Connected = 100d;
							}
							else if(connected.equalsIgnoreCase("false") || connected.equalsIgnoreCase("no") )
							{
								Connected = 0d;
							}
							else
							{
								Connected = -1d;
							}
						}
						
						
						ArrayList arr = new ArrayList();
						
						
						arr.add(new Double(Connected));

						
						// Same order as driveArray without the connected value: throttled, id,
						// version, management address, replication address, type.
						ArrayList arr1 = new ArrayList();
						
						arr1.add(throttled);
						arr1.add(id);
						arr1.add(version);
						arr1.add(managementAddress);			
						arr1.add(replicationAddress);
						arr1.add(type);
						/**
						 * Put the data to Hashtable with array name (Key) and its value (value) 
						 */
						if(arrayName != null && arrayName.trim().length()>0 )
						{
							arrayName = arrayName.trim();
							outPut.put(arrayName,arr);
							ddOutPut.put(arrayName,arr1);
							
						}
					}
				}
				/**
				 * Group the connection status under "measures" and the other details under "ddMeasures".
				 */
				Hashtable subtable = new Hashtable();
				
				subtable.put("measures",outPut);

				subtable.put("ddMeasures",ddOutPut);
				// outPut now holds the wrapper, with the per-array status under "measures" and the
				// text details under "ddMeasures".
				outPut = subtable;
				
			}
		} 
		catch (Exception e) 
		{
			logMessage = logPrefix+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage , e);
			logMessage = "";
			e.printStackTrace();
	    }
	
			printOut(logPrefix+"  Output Hashtable :"+outPut);
			printOut(logPrefix+"Calling session invalidate process after collecting informations");
			// Runs after the catch, so the session is invalidated even when parsing threw, but not
			// after the early returns above.
			deleteSession(essionCookie,apiVersion);
		return outPut;
	}
	
	
	/**
	 * 
	 * This method collects the performance values of the array.
	 * Use "array?space=true" URL to get the array host name and
	 * "array?action=monitor" URL to get the performance values.
	 * 
	 * @return A hashtable holding the performance values under "measures",
	 *         or null if no API version, session or response could be obtained.
	 *
	 */
	protected Hashtable getArrayPerformance(String apiVersion, boolean isAllInteger)
	{
		String logPrefix = "[getArrayPerformance] :";
		String responseString = null;
		String sessionCookie = null;
		String hostname = null;
		
		String readBytes_per_milSec = "";
		String writeBytes_per_milSec = "";
		String read_ops_per_milSec = "";
		String write_ops_per_milSec = "";
		String readLatency_per_milSec = "";
		String writeLatency_per_milSec = "";
		String queueDepth_per_milSec = "";
		
		
		Hashtable outPut = new Hashtable();
		Hashtable hmOutPut = new Hashtable();//Array performance output
		ArrayList outArray = null ;
		

		try
		{
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
			/**
			 * Creating session
			 */
			sessionCookie = startSession(apiToken,apiVersion);
			if (sessionCookie == null || sessionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
	
			
			/**
			 * To collect the hostname 
			 */
			String	uri = "array?space=true";
			
			// The first call is used only to read the hostname, which becomes the key of the
			// performance values.
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			JSONObject jsonObjectForIndividual = null;
			
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"To collect "+"array name,"+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
			
			try 
			{
				//parse the responseString in JSONArray
				jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" To collect "+"array name,"+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
				// A parse failure on this response returns null, while a parse failure on the
				// monitor response further down falls through to the outer catch and returns the
				// empty outPut.
				return null;
			}
			
			printOut(logPrefix+" To collect "+"array name,  jsonArrays.length() :"+jsonArrays.length());
			
			int _idx = 0;
			try
			{
				// Only the first element is read; any further entries in the response are ignored.
				jsonObjectForIndividual = (JSONObject) jsonArrays.getJSONObject(_idx);
				printOut(logPrefix+" To collect "+"array name,API Result for individual from array  : "+jsonObjectForIndividual,debug);
				
				/**
				 * To collect the hostname 
				 */
				hostname = getValueFromJSONObject(jsonObjectForIndividual,  "hostname");
				
			}
			catch (Exception jason) 
			{
				logMessage = logPrefix+"To collect "+"array name,"+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
			}
			
			printOut(logPrefix+" output :"+outArray,debug);
			
			jsonObjectForIndividual = null;
			
			// The same session is reused for the second request.
			uri = "array?action=monitor";
			
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
				jsonArrays = null;
			
			try 
			{
				//parse the responseString in JSONArray
				jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length(),debug);
			
			
			 _idx = 0;
			try
			{
				// Only the first element of the monitor response is read.
				jsonObjectForIndividual = (JSONObject) jsonArrays.getJSONObject(_idx);
				printOut(logPrefix+" API Result for individual from array performance: "+jsonObjectForIndividual,debug);
				readBytes_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "output_per_sec");
				
				writeBytes_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "input_per_sec");
				
				read_ops_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "reads_per_sec");
				
				write_ops_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "writes_per_sec");
				
				readLatency_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "usec_per_read_op");
				
				writeLatency_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "usec_per_write_op");
				
				queueDepth_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "queue_depth");
				
				
			}
			catch (JSONException jason) 
			{
				logMessage = logPrefix+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
			}
			
			/**
			*Converting the String values to Double values
			*/
		double readBytes_per_second = 0d;
	    
		// Each field is converted on its own; values left as "" after a failed parse go through
		// convertToDouble as they are.
		readBytes_per_second = convertToDouble(readBytes_per_milSec);
		printOut(logPrefix+" Read bytes in String :"+readBytes_per_milSec);
		printOut(logPrefix+" Read bytes     :"+readBytes_per_second);
		
	    double writeBytes_per_second = 0d;
	    
	    writeBytes_per_second = convertToDouble(writeBytes_per_milSec);
	    printOut(logPrefix+" Write bytes in String :"+writeBytes_per_milSec);
	    printOut(logPrefix+" Write bytes "+writeBytes_per_second);
    double read_ops_per_second = 0d;
    
    read_ops_per_second = convertToDouble(read_ops_per_milSec);
    printOut(logPrefix+" Read operations in String :"+read_ops_per_milSec);
    printOut(logPrefix+" Read operations :"+read_ops_per_second);
	double write_ops_per_second = 0d;
	write_ops_per_second = convertToDouble(write_ops_per_milSec);
	printOut(logPrefix+"  Write operations in String :"+write_ops_per_milSec);
	printOut(logPrefix+"  Write operations :"+write_ops_per_second);

    double readLatency_per_second = 0d;
    
    readLatency_per_second = convertToDouble(readLatency_per_milSec);
    printOut(logPrefix+"  Read latency in String :"+readLatency_per_milSec);
    	printOut(logPrefix+"  Read latency :"+readLatency_per_second);
	double writeLatency_per_second = 0d;
	
	writeLatency_per_second = convertToDouble(writeLatency_per_milSec);
	printOut(logPrefix+" Write latency in String :"+writeLatency_per_milSec);
	printOut(logPrefix+" Write latency  :"+writeLatency_per_second);
	double queueDepth_per_second = 0d;
	queueDepth_per_second = convertToDouble(queueDepth_per_milSec);
	printOut(logPrefix+" Depth in String :"+queueDepth_per_milSec);
	printOut(logPrefix+" Depth  :"+queueDepth_per_second);
	
    // List order is fixed and read by position: output_per_sec, input_per_sec, reads_per_sec,
    // writes_per_sec, usec_per_read_op, usec_per_write_op, queue_depth.
    ArrayList readWriteBytesArray = new ArrayList();
    
    readWriteBytesArray.add(new Double(readBytes_per_second));//output_per_sec
    readWriteBytesArray.add(new Double(writeBytes_per_second));//input_per_sec
    readWriteBytesArray.add(new Double(read_ops_per_second));//reads_per_sec
    readWriteBytesArray.add(new Double(write_ops_per_second));//writes_per_sec
    readWriteBytesArray.add(new Double(readLatency_per_second));//usec_per_read_op
    readWriteBytesArray.add(new Double(writeLatency_per_second));//usec_per_write_op
    readWriteBytesArray.add(new Double(queueDepth_per_second));//queue_depth
    
    // Hashtable rejects a null key, so a missing hostname throws here, the outer catch runs, and
    // outPut is returned without "measures".
    hmOutPut.put(hostname,readWriteBytesArray);
    outPut.put("measures",hmOutPut);
           
           
          } 
          catch (Exception e) 
          {
            logMessage = logPrefix+"Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage , e);
            logMessage = "";
            e.printStackTrace();
           }
		
          printOut(logPrefix+"  Output Hashtable :"+outPut);
          printOut(logPrefix+"Calling session invalidate process after collecting informations");
          // Runs after the catch, so the session is invalidated even when parsing threw; it is
          // skipped by the early returns above.
          deleteSession(sessionCookie,apiVersion);
		
		return outPut;
		
		
	}
	
	

}
