/*
 * Probes a URL over HTTP and reports seven numbers: application availability, connection
 * availability, a code mapped from the response body, the HTTP response code, and the connection,
 * transfer and total times in milliseconds. computeMeasures reads the URL, a body-to-number
 * mapping and a debug switch from the context. getAvailability makes the request and maps the body
 * through the table built by parseKV. debug output appears only when the context's produceDebugLog
 * is "true".
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class HttpResponseTest extends GenericTest {	
	private boolean isDebug = false;

	public HttpResponseTest(String[] testDescriptions) {
		super(testDescriptions);
		this.setMeasureCount(7);
	}
	
	public void computeMeasures(Hashtable context) {
		String restUrl = (String)context.get("rest_url");
		String keyValueMapping = (String)context.get("keyValueMapping");
		// parseBoolean gives false for a missing value or any value other than "true", so debug
		// logging is off by default.
		isDebug = Boolean.parseBoolean((String)context.get("produceDebugLog"));
		// The order of the returned array is the order of the reported measures, seven in all,
		// matching setMeasureCount(7).
		double [] output = getAvailability(restUrl,keyValueMapping);
		ArrayList arrListMeasure = new ArrayList();
		for(double val : output){
			arrListMeasure.add(new Double(val));
		}
		
		addNewMeasure(arrListMeasure);		
	}
	
	private double[] getAvailability(String appURL,String valueKV)
	{
		// The mapping is parsed before the request, so a malformed mapping throws before any
		// connection is made.
		Map<String ,Integer> mappedValues = parseKV(valueKV);

		StringBuffer respBuff = new StringBuffer(); //The buffer that will store all the response from the server
		
		String contentType	=	null;	
		BufferedReader reader = null;
		
		double appAvailability = 100, webServerConnectionAvailability=0,   // succes = 100; failure = 0 ;
		responseCode = -1, 		// -1 indicates failure
		connectionTime = -1, 	// time in milliseconds to make connection
		xferTime=-1, totalTime=-1;
		String responseTrimed = null;
		try {
			Long timeBeforeOpeningConn = new Date().getTime();
			

			debug(":Before opening connection...");
			URL url  = new URL(appURL);
			HttpURLConnection connection = (HttpURLConnection)(url.openConnection());
			// Asking for the response code sends the request and waits for the status line, so
			// connectionTime covers the round trip up to the headers.
			responseCode = connection.getResponseCode();
			debug(":After opening connection...");
			
			/***Section to "connect"***/
			
			debug(":responseCode..."+responseCode);
			Long timeAfterConn = new Date().getTime();
			connectionTime = timeAfterConn - timeBeforeOpeningConn; 
			
			debug(":connectionTime..."+connectionTime);
			
			// if some error comes up, then we will get exception, if the device is connected
			//then its availability is 100
			webServerConnectionAvailability = 100;
			debug(":webServerConnectionAvailability..."+webServerConnectionAvailability);

			contentType = connection.getContentType();
			debug(":contentType..."+contentType);
			
			// For a status of 400 or above the input stream throws. The catch then sets
			// appAvailability to 0, while connection availability stays 100 and responseCode keeps
			// the real status.
			InputStream isResponse = connection.getInputStream();
			debug(":got stream ...");
			
			
			InputStreamReader isrResponse = new InputStreamReader(isResponse);
			 reader = new BufferedReader(isrResponse);
			
			
			String line=null;
			
			/***Section to "download" the data***/
			while((line = reader.readLine())!=null)
			{
				debug(":reived response ..."+line);
				// Lines are joined without separators, so a body of "OK" followed by a newline is
				// looked up under the key "OK".
				respBuff.append(line);
			}
			reader.close(); isrResponse.close(); isResponse.close();
			
			Long timeAfterDownload = new Date().getTime();
			xferTime =  timeAfterDownload - timeAfterConn;
			debug(":xferTime ..."+xferTime);
			// totalTime includes connection time as well as data download duration.
			totalTime =  timeAfterDownload - timeBeforeOpeningConn;
			debug(":totalTime ..."+totalTime);
			
			responseTrimed = respBuff.toString();
			debug(":response ..."+responseTrimed);
			
		} catch (Exception e) {
			// Any connection or HTTP protocol related failure makes the application unavailable.
			if(isDebug) e.printStackTrace();
			appAvailability = 0;
			// On failure the key "-1" is looked up in the mapping, so a mapping can give failures
			// their own number.
			responseTrimed = "-1";
		}
		
		// Example with mapping "OK:1,default:0": body "OK" gives 1 and body "DOWN" gives 0;
		// without a default entry the output is -1.
		Integer numericOutput = mappedValues.get(responseTrimed);
		if(numericOutput == null){
			debug(":Unable to find the suitable numeric for "+responseTrimed);
			numericOutput = mappedValues.get("default");
			if(numericOutput == null){
				debug(":Unable to find the default numeric for "+responseTrimed);
				numericOutput = new Integer(-1);
			}
		}
		
		debug(":URL"+"\t"+"availability"+"\t"+"Output"+"\t"+"Response Code"+"\t"+"Content Type"+"\t"+"Connection Time"+"\t"+"Transfer Time"+"\t"+"Total Time");
		debug(appURL+"\t"+appAvailability+"\t"+numericOutput+"\t"+responseCode+"\t"+contentType+"\t"+connectionTime+"\t"+xferTime+"\t"+totalTime);
		return new double[]{appAvailability,webServerConnectionAvailability,numericOutput.intValue(),responseCode,connectionTime,xferTime,totalTime}; 
	}

	private void debug(String message) {
		if(isDebug){
			System.out.println(new Date()+" "+message);
		}
		
	}

	private Map<String, Integer> parseKV(String valueKV) {
		debug(":valueKV"+valueKV);
		Map<String, Integer> resultMap = new TreeMap<String, Integer>();
		// Entries are comma-separated key:value pairs. Parts are not trimmed, so spaces become
		// part of the key; a repeated key keeps its last value, and a value that is not an integer
		// throws NumberFormatException.
		String[] vKVArray = valueKV.split(",");
		for(String keyValueKV : vKVArray){
			String[] KV = keyValueKV.split(":");
			resultMap.put(KV[0], Integer.parseInt(KV[1]));
		}
		debug(":resultMap"+resultMap);
		return resultMap;
	}

}
