/*
 * Polls an admin port for a metrics dump, splits the text into lines and parses selected metric
 * lines into per-section tables cached under a caller's reference key. getMetrics decides when a
 * refresh is due and stores the parsed result in the static ohsServerHT. The getOHS...DataList
 * readers later pull one section for that key and turn the requested attributes into Doubles,
 * using 0 when a value is missing or unparsable. The HTTP request runs on an
 * OHS12cConnectionThread that checkForTimeout polls and stops if it runs too long. Every method
 * reuses the methodName and logMessage fields as scratch text.
 */
package unnamed;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class OHS12cBase extends GenericTest{

	protected final static String 		EG_TIME_FORMAT		= "MM/dd/yyyy HH:mm:ss";
	/**
	 * Single static formatter shared by every instance; printOut uses it to timestamp each console
	 * line.
	 */
	protected final static SimpleDateFormat EG_SDF				= new SimpleDateFormat(EG_TIME_FORMAT);
	 /**
	  * Set by enableSSLForOHSRESTAPI only after the default socket factory has been installed, so
	  * that setup runs once per instance and is retried on the next fetch if it failed.
	  */
	 boolean 		isSSLEnabaled		= false;

	protected final static String METHOD_GET            = "GET";
	protected final static  String AUTHORIZATION_KEY    = "Authorization";
	protected final static  String CONTENT_TYPE_KEY    = "Content-Type";
	protected final static  String CONTENT_TYPE_VALUE    = "application/xml";
	

	 
    protected final static String CACHE_CONTROL_KEY     = "Cache-Control";
    protected final static String CACHE_CONTROL_VALUE   = "no-cache";

	/**
	 * Both timeouts are in milliseconds and are applied to the connection in getJSONDataFromURL:
	 * 15 s to connect and 60 s to read.
	 */
	protected final static int DEFAULT_CONNECTION_TIMEOUT 	= 15000;
	protected final static int DEFAULT_READ_TIMEOUT 		= 60000;
	protected final static int DEFAULT_MINUS_FIVE		 	= -5;

	/**
	 * Placeholder only; the constructor overwrites it from the Admin_port parameter.
	 */
	protected String adminPort = "9999";
	protected String 	ssl = "false";
	protected boolean isSSL= false;

      

	/**
	 * Maps a reference key to the table built by getOHSServerData, which holds six section tables
	 * named Response, Server, Module, vHost, Process and System. Being static, it is shared by all
	 * instances.
	 */
	private static Hashtable ohsServerHT = new Hashtable();
	/**
	 * Maps a reference key to the time in milliseconds of its last successful parse. A value of 0
	 * means the key has never been filled.
	 */
	private static Hashtable ohs12cHome = new Hashtable();
	 
    ///Logging
	String methodName = "";
	 /**
	  * Scratch buffer for log text, written by this class and by the connection thread. Each user
	  * resets it to "" once the message has been logged.
	  */
	 protected String logMessage=null;
	/**
	 * Reads the Admin_port and ssl parameters through the base class and prints both. These values
	 * decide the URL scheme and port used by getJSONDataFromURL.
	 */
	public OHS12cBase( String[] args){
		super(args);
		fixedTestPeriod= true;

		this.adminPort = getValueForParam("Admin_port");
		this.ssl = getValueForParam("ssl");
		
		/// If Admin Port is wrong or non configured, using default 
		if (adminPort.equalsIgnoreCase("NULL") || adminPort.equalsIgnoreCase("NONE") ||(adminPort.trim().length()==0)) adminPort = "9999";
		
		
		
        // Only "yes" or "true", in any letter case, switch to https. Any other value, including
        // "false", keeps plain http.
        if ((ssl.equalsIgnoreCase("yes")) || (ssl.equalsIgnoreCase("true"))) isSSL = true;
		 
		 printOut("Admin port " + adminPort );
		 printOut("SSL " + ssl );
		
		 
	}


	/**
	 * Refreshes the cache for referenceKey when enough time has passed since the last good parse.
	 * For example, with dataInterval 300000 the threshold is 270000 ms, and on the first call the
	 * stored 0 makes the difference always large enough.
	 */
	protected synchronized 	void  getMetrics(String referenceKey,long dataInterval ){
	methodName = "[getMetrics] ";
	String response= null;
	ArrayList dataList = null;
	try {
	    // Seeds 0 for a new key, so the very first call always fetches.
	    if (! ohs12cHome.containsKey(referenceKey))
	    	ohs12cHome.put(referenceKey,new Long(0));
	    	
    	
    	printOut(methodName+ "ohs12cHome " + ohs12cHome);
	    long currentTime = System.currentTimeMillis();
    	// The 0.9 factor means a call that arrives up to a tenth of the interval early still
    	// refreshes instead of waiting a whole extra interval.
    	if ( (currentTime -  ((Long)ohs12cHome.get(referenceKey)).longValue())  >= (dataInterval * 0.9000))  {
			printOut(methodName+"Reading data for the test "+ entity);
			response = getJSONDataFromURL();
			dataList = getRequiredMetrics(response);
			if (dataList!= null && dataList.size()!=0) {
				// The timestamp is only advanced when lines were obtained. A failed or rejected
				// fetch therefore leaves the old time and data in place, and the next call tries
				// again. The stored time is the moment the check began, not the moment the fetch
				// ended.
				ohsServerHT.put(referenceKey,getOHSServerData(dataList));
			    ohs12cHome.put(referenceKey,new Long(currentTime));	
			}
    	}
    	



	}catch(Exception e) {
		// Any failure is logged and the cache keeps its previous contents.
		e.printStackTrace();
		logMessage = methodName +"[Error] " +e;;
           printOut(logMessage);
		   printOutStackTrace(logMessage,e);
		   logMessage="";
	}		
		
		
	}


	/**
	 * Returns null when compName has no cached data or its Process section is empty. Otherwise it
	 * returns one Double per expected attribute, in the same order. For example,
	 * {"upTime.value","x"} against a Process table of {upTime.value="1234"} gives [1234.0, 0.0].
	 */
	protected ArrayList getOHSProcessDataList  (String compName, String[] expectedAttributes) {
			methodName = "[getOHSProcessDataList] ";
			ArrayList returnValues = null;
	 		Hashtable attributeData = null;
			try {
	 		    if (! ohsServerHT.containsKey(compName))
	 		    return returnValues;
			
				// compName must be the same reference key that was passed to getMetrics, because
				// that is the key of ohsServerHT.
				attributeData = ((Hashtable)((Hashtable)ohsServerHT.get(compName)).get("Process"));
				/// No Data
				if((attributeData==null) || (attributeData.size()==0)) return returnValues;
	            returnValues = new ArrayList();
		    	for(int i=0;i<expectedAttributes.length;i++) {
	            	// Attribute names are trimmed before lookup, so stray spaces in the caller's
	            	// list do not cause a miss.
	            	String key = expectedAttributes[i].trim();
	                String returnedValue = null;
	                if (attributeData.containsKey(key))
	                returnedValue =  ((String)attributeData.get(key)).trim();
	                else returnedValue = "0";
	                try {
	                returnValues.add(new Double(returnedValue));
	
	                 /// Conversion error
	                }catch(Exception exp) {
					printOut(methodName+"[Error] converting string to double, so passing default value for the attribute : " + returnedValue);
	               returnValues.add(new Double(0));
	                } /// catch
		     	}/// for loop
		}catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName +"[Error] " +e;;
	           printOut(logMessage);
			   printOutStackTrace(logMessage,e);
			   logMessage="";
		}
		printOut(methodName+"Data returned for Process "+ returnValues);
		return returnValues;
}


/**
 * Builds a table from vhost name to a list of Doubles, one per expected attribute. The cached
 * vHost keys are the raw group header lines kept by the parser, so those lines become the names
 * unless "vhostName.value" is requested.
 */
protected Hashtable getOHSvHostDataList (String compName, String[] expectedAttributes) {
		methodName = "[getOHSvHostDataList] ";
		Hashtable returnValues = null;
 		Hashtable attributeData = null;
		 
		try {
 		    if (! ohsServerHT.containsKey(compName))
 		    return returnValues;

			attributeData = ((Hashtable)((Hashtable)ohsServerHT.get(compName)).get("vHost"));
			/// No Data
			if((attributeData==null) || (attributeData.size()==0)) return returnValues;
			Enumeration vhost = attributeData.keys();
			String vhostName =null;
			returnValues = new Hashtable();
			while(vhost.hasMoreElements()) {
				 vhostName = (String)vhost.nextElement();
							
				Hashtable vhostHT  = (Hashtable)attributeData.get(vhostName);
				ArrayList vhostValues = new ArrayList();
				for(int i=0;i<expectedAttributes.length;i++) {
				String key = expectedAttributes[i].trim();
				String returnedValue = null;
				
	            // When "vhostName.value" is among the expected attributes, its stored text
	            // replaces the header line as the result key and adds no number. The list is then
	            // one entry shorter than expectedAttributes.
	            if (key.equalsIgnoreCase("vhostName.value")) {
					vhostName = (String) vhostHT.get(key);
				}else {
	            if (vhostHT.containsKey(key))
	            returnedValue =  ((String)vhostHT.get(key)).trim();
	            else returnedValue = "0";
				try {
			    vhostValues.add(new Double(returnedValue));

			    }catch(Exception exp) {
					printOut(methodName+"[Error] converting string to double, so passing default value for the attribute : " + returnedValue);
					vhostValues.add(new Double(0));
			} /// catch
				}/// end of else loop
			
				}/// outer for loop
				// Two vhosts that end up with the same name overwrite each other. Hashtable
				// enumeration order is unspecified, so which one survives is not fixed.
				returnValues.put(vhostName,vhostValues);
			}/// while vhost name 
		}catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName +"[Error] " +e;;
	           printOut(logMessage);
			   printOutStackTrace(logMessage,e);
			   logMessage="";
		}
printOut(methodName+"Data to returned for vHost "+ returnValues);
return returnValues;
}

/**
 * Same lookup and conversion as the other readers, but over the Module section, which yields one
 * list per module. The attribute keys inside each module already had "/OHS/Modules/" removed by
 * the parser.
 */
protected Hashtable getOHSModulesDataList (String compName, String[] expectedAttributes) {
		methodName = "[getOHSModulesDataList] ";
		Hashtable returnValues = null;
 		Hashtable attributeData = null;
		try {
 		    if (! ohsServerHT.containsKey(compName))
 		    return returnValues;
 
			attributeData = ((Hashtable)((Hashtable)ohsServerHT.get(compName)).get("Module"));
			/// No Data
			if((attributeData==null) || (attributeData.size()==0)) return returnValues;
			returnValues = new Hashtable();
			Enumeration modules = attributeData.keys();
			while(modules.hasMoreElements()) {
			String moduleName = (String)modules.nextElement();
			
			Hashtable moduleData = (Hashtable)attributeData.get(moduleName);
			
	        // Renames a raw header key by putting "ohs_module" before the text that precedes the
	        // marker. For example, "abc[type=ohs_module]" becomes "ohs_moduleabc", and any leading
	        // spaces in that text are kept.
	        if(moduleName.indexOf("[type=ohs_module]") > -1) {
                    moduleName = "ohs_module"+ moduleName.substring(0,moduleName.indexOf("[type=ohs_module]"));
            }
            
			
			ArrayList moduleValues = new ArrayList();
			for(int i=0;i<expectedAttributes.length;i++) {
			String key = expectedAttributes[i].trim();
			String returnedValue = null;
			if (moduleData.containsKey(key))
			returnedValue =  ((String)moduleData.get(key)).trim();
			else returnedValue = "0";
			try {
			moduleValues.add(new Double(returnedValue));

			}catch(Exception exp) {
				printOut(methodName+"[Error] converting string to double, so passing default value for the attribute : " + returnedValue);
				moduleValues.add(new Double(0));
				 
			}
			}/// inner for loop
			returnValues.put(moduleName,moduleValues);
			}/// outer loop
}catch(Exception e) {
	e.printStackTrace();
	logMessage = methodName +"[Error] " +e;;
	printOut(logMessage);
	printOutStackTrace(logMessage,e);
	logMessage="";
}
printOut("Data to returned for module "+ returnValues );

return returnValues;

}


/**
 * Reads the Response section, whose keys are the status-counter names such as
 * "Success_OK_200.count". It returns null when there is no data, otherwise one Double per expected
 * attribute.
 */
protected ArrayList getOHSResponseDataList  (String compName, String[] expectedAttributes) {
	methodName = "[getOHSResponseDataList] ";
	ArrayList returnValues = null;
 	Hashtable attributeData = null;
	try {
 	    if (! ohsServerHT.containsKey(compName))
 	    	return returnValues;
		
		attributeData = ((Hashtable)((Hashtable)ohsServerHT.get(compName)).get("Response"));
		/// No Data
		if((attributeData==null) || (attributeData.size()==0)) return returnValues;
        returnValues = new ArrayList();
    	for(int i=0;i<expectedAttributes.length;i++) {
        	String key = expectedAttributes[i].trim();
            String returnedValue = null;
            if (attributeData.containsKey(key))
            returnedValue =  ((String)attributeData.get(key)).trim();
            else returnedValue = "0";
            try {
            returnValues.add(new Double(returnedValue));

             /// Conversion error
            }catch(Exception exp) {
				printOut(methodName+"[Error] converting string to double, so passing default value for the attribute : " + returnedValue);
               returnValues.add(new Double(0));
            } /// catch
	     	}/// for loop
	}catch(Exception e) {
		e.printStackTrace();
		logMessage = methodName +"[Error] " +e;;
           printOut(logMessage);
		   printOutStackTrace(logMessage,e);
		   logMessage="";
	}
	printOut("Data to returned for response "+ returnValues );

	return returnValues;
}

/**
 * Reads the Server section, which holds the request, connection, size, error, get, post and time
 * counters taken from single-indented lines.
 */
protected ArrayList getOHSServerDataList  (String compName, String[] expectedAttributes) {
	methodName = "[getOHSServerDataList] ";
	ArrayList returnValues = null;
 	Hashtable attributeData = null;
	try {
 	    if (! ohsServerHT.containsKey(compName))
 	    	return returnValues;
		
		attributeData = ((Hashtable)((Hashtable)ohsServerHT.get(compName)).get("Server"));
		/// No Data
		if((attributeData==null) || (attributeData.size()==0)) return returnValues;
        returnValues = new ArrayList();
    	for(int i=0;i<expectedAttributes.length;i++) {
        	String key = expectedAttributes[i].trim();
            String returnedValue = null;
            if (attributeData.containsKey(key))
            returnedValue =  ((String)attributeData.get(key)).trim();
            else returnedValue = "0";
            try {
            returnValues.add(new Double(returnedValue));

             /// Conversion error
            }catch(Exception exp) {
				printOut(methodName+"[Error] converting string to double, so passing default value for the attribute : " + returnedValue);
               returnValues.add(new Double(0));
            } /// catch
	     	}/// for loop
	}catch(Exception e) {
		e.printStackTrace();
		logMessage = methodName +"[Error] " +e;;
           printOut(logMessage);
		   printOutStackTrace(logMessage,e);
		   logMessage="";
	}
	
	printOut("Data to returned for server "+returnValues);
	return returnValues;
}

/**
 * Fetches the dump as raw text from http(s)://targetHost:adminPort/dms/. It returns null if the
 * URL is bad, the connection cannot be opened or GET is rejected, and also when the request times
 * out. For a completed request with a code other than 200, it returns the error-stream body, which
 * getRequiredMetrics then rejects unless it begins with "<DMSDUMP".
 */
public String getJSONDataFromURL() {
	String dmsPath = "dms/";
	String responseString = null;
	String logPrefix = "[getJSONDataFromURL] :";
	String baseURL = null;

	if (isSSL) baseURL = "https://" + targetHost + ":" + adminPort;
	else baseURL = "http://" + targetHost + ":" + adminPort;

	printOut(logPrefix + " Base URL  :" + baseURL);
	// This must run before openConnection, because an HttpsURLConnection takes the default socket
	// factory when the connection object is created.
	enableSSLForOHSRESTAPI();

	URL url = null;
	try {
		// A null context URL makes the string be parsed as an absolute URL.
		url = new URL(null, baseURL + "/" + dmsPath);
		printOut(logPrefix + " Endpoint URL  :" + url);
	} catch (MalformedURLException urlExp) {
		logMessage = logPrefix + " MalformedURLException ";
		printOutStackTrace(logMessage, urlExp);
		logMessage = "";
		urlExp.printStackTrace();
		return null;
	}

	HttpURLConnection connection = null;
	try {
		// openConnection does not connect yet. The actual connect happens on the helper thread.
		connection = (HttpURLConnection) url.openConnection();
		printOut(logPrefix + " Connection opened  ", debug);
	} catch (IOException ioExp) {
		logMessage = logPrefix + " HttpURLConnection  error ";
		printOutStackTrace(logMessage, ioExp);
		logMessage = "";
		ioExp.printStackTrace();
		return null;
	}

	try {
		connection.setRequestMethod(METHOD_GET);
	} catch (ProtocolException protoExp) {
		logMessage = logPrefix + " Your HTTP connection does not support  setRequestMethod ";
		printOutStackTrace(logMessage, protoExp);
		logMessage = "";
		protoExp.printStackTrace();
		return null;
	}

	connection.setDoInput(true);
	connection.setDoOutput(true);
	connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
	connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
	connection.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
	connection.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);

	/// The request runs in its own thread so that it can be abandoned on timeout
	OHS12cConnectionThread connThread = new OHS12cConnectionThread(this, connection, logPrefix);
	int responseCode = 0;
	boolean completed = checkForTimeout(connThread);
	if (completed) {
		// code and responseString are only read once done is true, which is set after the body has
		// been read and the stream closed.
		responseCode = connThread.code;
		if (responseCode != 200) {
			logMessage = logPrefix + " Error in  method REST URL connection .Response code :" + responseCode;
			putErrorMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}
		responseString = connThread.responseString;
	}
	// A non-200 response is logged twice, as an error above and as a warning here, while a timeout
	// gets only the warning.
	if (!completed || responseCode != 200) {
		logMessage = logPrefix + " Timing out or invalid response code:" + responseCode;
		putWarningMessageToLogfile(logMessage);
		printOut(logMessage);
		logMessage = "";
	}
	// Disconnect runs on every path that reached this point, including after a timeout.
	connection.disconnect();
	return responseString;
}
	
/**
 * Walks the dump line by line with one section flag active at a time, chosen by marker substrings
 * such as "[type=ohs_responses]". Module and vhost groups are collected into lastModule under
 * their header line lastKey and handed to getParseData when the next group or section begins. A
 * non-server line that matches no marker is read under the current flag. Values keep the text
 * after the first ":" up to its first space; for example, "  Success_OK_200.count: 42 ops" stores
 * "42".
 */
private Hashtable getOHSServerData(ArrayList metricsAL) {	
		 	methodName = "[getOHSServerData] ";
		 	Hashtable ohsServerData = new Hashtable();
		 	try {
    
		 	ArrayList metricsLines = metricsAL;
			Hashtable serverValues = new Hashtable();
			Hashtable responseValues = new Hashtable();
			Hashtable moduleVlaues = new Hashtable();
			Hashtable vHostValues = new Hashtable();
			Hashtable systemValues = new Hashtable();
			Hashtable processalues = new Hashtable();
			String token = "";
			String lastKey = "";
     		Hashtable lastModule =  new Hashtable();

			boolean isResponses = false;
			boolean isModules = false;
			boolean isVHosts = false;
			boolean isSystem = false;
			boolean isProcess = false;
			
		 	for(int index=0;index<metricsLines.size();index++) {
		 	
		 	token = (String) metricsLines.get(index);

            if (token.indexOf("[type=ohs_responses]") > -1  ) {
                isResponses = true;
                
                isModules = false;
                isVHosts = false;
                isProcess = false;
                isSystem = false;
            } else if (token.indexOf("[type=ohs_moduleSet]") >-1)  {	
                isModules = true;
                
                isResponses = false;
                isVHosts = false;
                isProcess = false;
                isSystem = false;
            	// A new module set closes any pending module or vhost group first. After a
            	// successful store, lastKey and lastModule are reset so the next group starts
            	// empty.
            	if(getParseData( token, moduleVlaues,  vHostValues,  lastKey,  lastModule)) {
                    lastKey = "";
                    lastModule = new Hashtable();
               }
            } else if (token.indexOf("[type=ohs_vhostSet]") > -1) {
            	// The pending group is stored before the flags switch to vhosts, so it is filed
            	// under its own type.
            	if(getParseData( token, moduleVlaues,  vHostValues,  lastKey,  lastModule)) {
                    lastKey = "";
                    lastModule = new Hashtable();
               }	
                isVHosts = true;
                
                isModules = false;
                isResponses = false;
                isProcess = false;
                isSystem = false;		
        
            } else if (token.indexOf("[type=system]") > -1) {
                isSystem = true;
                
                isResponses = false;
                isModules = false;
                isVHosts = false;
                isProcess = false;		
        
            } else if (token.indexOf("[type=dms_cProcessInfo]") > -1) {
                isProcess = true;
                
                isResponses = false;
                isModules = false;
                isVHosts = false;
                isSystem = false;		
                
            } else {
            //// Server Metrics 
            if ((token.startsWith(" request.active") || token.startsWith(" request.completed") || token.startsWith(" connection.active") ||
                token.startsWith(" connection.completed") || token.startsWith(" responseSize.value") || token.startsWith(" error.count") ||
                token.startsWith(" post.count") || token.startsWith(" get.count") || token.startsWith(" request.time"))) {
                
                // Server counters are recognised by their single leading space whatever section is
                // active. They end any pending group and clear every flag, so later lines belong
                // to no section until the next marker.
                if(getParseData( token, moduleVlaues,  vHostValues,  lastKey,  lastModule)) {
                    lastKey = "";
                    lastModule = new Hashtable();	
                }
                
                isModules = false;
                isResponses = false;
                isVHosts = false;
                isProcess = false;
                isSystem = false;
                
                // A matching line without ":" throws here. The outer catch then returns a table
                // with no sections, because the sections are only attached after the loop.
                String key = token.substring(0,token.indexOf(":")).trim();
                String value = token.substring(token.indexOf(":")+1).trim();
                // If the value has no space, indexOf gives -1 and the substring is empty, so "5"
                // alone is stored as "". The readers later turn that into 0.
                serverValues.put(key,value.substring(0,value.indexOf(" ")+1).trim());
                
            }/// end of if (Server Metrics)
            
            /// Response Metrics
            if(isResponses) {
                
                // Only these status counters, indented by two spaces, are kept. Other lines inside
                // the responses section are ignored.
                if(token.startsWith("  SvrErr_Not_Extended_510.count") || token.startsWith("  SvrErr_Insufficient_Storage_507.count") || token.startsWith("  SvrErr_Variant_Also_Negotiates_506.count") || 
                token.startsWith("  SvrErr_VersionNotSupp_505.count") || token.startsWith("  SvrErr_GtwyTimeout_504.count") || token.startsWith("  SvrErr_SvcUnavail_503.count") ||	token.startsWith("  SvrErr_BadGateway_502.count")  || 
                token.startsWith("  SvrErr_NotImplemented_501.count") || token.startsWith("  SvrErr_InternalError_500.count") ||	token.startsWith("  CltErr_Failed_Dependency_424.count") || 
                token.startsWith("  CltErr_Locked_423.count") || token.startsWith("  CltErr_Unprocessable_Entity_422.count") || token.startsWith("  CltErr_ExpectFailed_417.count") || token.startsWith("  CltErr_BadRange_416.count") ||
                token.startsWith("  CltErr_UnsuppMediaType_415.count") || token.startsWith("  CltErr_URITooLarge_414.count") || token.startsWith("  CltErr_ReqEntityTooLarge_413.count") || token.startsWith("  CltErr_PreCondFail_412.count") || 
                token.startsWith("  CltErr_LengthRequired_411.count") || token.startsWith("  CltErr_Gone_410.count") || token.startsWith("  CltErr_Conflict_409.count") || token.startsWith("  CltErr_Timeout_408.count") || 
                token.startsWith("  CltErr_ProxyAuthReq_407.count") || token.startsWith("  CltErr_Not_Acceptable_406.count") || token.startsWith("  CltErr_Method_Not_Allowed_405.count") || token.startsWith("  CltErr_Not_Found_404.count") || 
                token.startsWith("  CltErr_Forbidden_403.count") || token.startsWith("  CltErr_Payment_Required_402.count") || token.startsWith("  CltErr_Authorization_Required_401.count") || token.startsWith("  CltErr_Bad_Request_400.count") ||
                token.startsWith("  Redirect_Temporary_307.count") || token.startsWith("  Redirect_UseProxy_305.count") || token.startsWith("  Redirect_NotModified_304.count") || token.startsWith("  Redirect_SeeOther_303.count") || 
                token.startsWith("  Redirect_Found_302.count") || token.startsWith("  Redirect_Moved_301.count") || token.startsWith("  Redirect_MultiChoice_300.count") || token.startsWith("  Success_Multi-Status_207.count") || 
                token.startsWith("  Success_PartialContent_206.count") || token.startsWith("  Success_ResetContent_205.count") || token.startsWith("  Success_NoContent_204.count") || token.startsWith("  Success_NonAuthInfo_203.count") || 
                token.startsWith("  Success_Accepted_202.count") || token.startsWith("  Success_Created_201.count") || token.startsWith("  Success_OK_200.count")) {
                    String key = token.substring(0,token.indexOf(":")).trim();
                    String value = token.substring(token.indexOf(":")+1).trim();
                    responseValues.put(key,value.substring(0,value.indexOf(" ")+1).trim());
                }
                
                /// Module metrics 		
            }else if (isModules) {
                /// If another module metrics found and have values for the Last
                if( (token.indexOf("[type=ohs_module]") > -1) && (lastKey.indexOf("[type=ohs_module]") > -1) )
                    if(getParseData( token, moduleVlaues,  vHostValues,  lastKey,  lastModule)) {
                        lastKey = "";
                        lastModule = new Hashtable();
                    } 
                    /// if new module found 
                    lastKey = (token.indexOf("[type=ohs_module]") > -1) ? token : lastKey;
                    // Non-header lines become attributes of the current module. For example,
                    // "/OHS/Modules/x.count" is stored as "x.count".
                    if(token.indexOf("[type=ohs_module]") == -1) {
                        String key = token.substring(0,token.indexOf(":")).trim();
                        String value = token.substring(token.indexOf(":")+1).trim();
                        value = value.substring(0,value.indexOf(" ")+1).trim();
                        key = ((key.indexOf("/OHS/Modules/") > -1)) ? key.replace("/OHS/Modules/","").trim() : key;
                        lastModule.put(key,value);
                    } /// end of else 
            } else if (isVHosts) { 		
                //// If data for the last vHost then parse and reset the lastModule/.. 
                if( (token.indexOf("[type=ohs_virtualHost]") > -1)  && (lastKey.indexOf("[type=ohs_virtualHost]") > -1))
                    if(getParseData( token, moduleVlaues,  vHostValues,  lastKey,  lastModule))  {
                        lastKey = "";
                        lastModule = new Hashtable();
                    }
                    
                    /// We are not interested in  Network address of vhost
                    if((token.indexOf("[type=ohs_virtualHostAddrs]") > -1) || (token.indexOf("[type=ohs_virtualHostAddr]") > -1)) continue;
                    /// If new vhost found 
                    lastKey = (token.indexOf("[type=ohs_virtualHost]") > -1) ? token : lastKey;
                    // Header lines only set lastKey. Other lines are attributes of the current
                    // vhost, and unlike the server and response cases, a value with no space is
                    // kept whole.
                    if(token.indexOf("[type=ohs_virtualHost]") == -1) {
                        String key = token.substring(0,token.indexOf(":")).trim();
                        String value = token.substring(token.indexOf(":")+1).trim();
                        value = (value.indexOf(" ") > -1) ? value.substring(0,value.indexOf(" ")+1).trim() : value;
                        printOut("Value "+ value);
                        lastModule.put(key,value);
                    }
            } else if(isProcess) {
                /// Only one metric is read from the process element
                if(token.startsWith(" upTime.value")) {
                    // The whole value is kept when there is no space to cut at.
                    String key = token.substring(0,token.indexOf(":")).trim();
                    String value = token.substring(token.indexOf(":")+1).trim();
                    value = (value.indexOf(" ") > -1) ? value.substring(0,value.indexOf(" ")+1).trim() : value.trim();
                    processalues.put(key,value);
                }
            } /// end of else if isProcess
            //// System 
            else if (isSystem) {
                // Only these two-space-indented system keys are kept.
                if((token.startsWith("  cpuIdle.value")) || (token.startsWith("  freePhysicalMem.value")) || (token.startsWith("  totalPhysicalMem.value")) || (token.startsWith("  numProcessors.value")) || 
                (token.startsWith("  pid.value")) || (token.startsWith("  component_name.value")) ||  (token.startsWith("  component_type.value"))) {
                    String key = token.substring(0,token.indexOf(":")).trim();
                    String value = token.substring(token.indexOf(":")+1).trim();
                    systemValues.put(key,value.substring(0,value.indexOf(" ")+1).trim());
                }/// else if inner child loop system
            }	/// else if system 		
            }/// end of else
            }/// end of for loop

            // The six sections are attached only after the loop finishes, so an exception leaves
            // the returned table empty.
            ohsServerData.put("Response",responseValues);
            ohsServerData.put("Server",serverValues);
            ohsServerData.put("Module",moduleVlaues);
            ohsServerData.put("vHost",vHostValues);
            ohsServerData.put("Process",processalues);
            ohsServerData.put("System",systemValues);
		 }catch(Exception e) {
            e.printStackTrace();
            logMessage = methodName +"[Error] " +e;;
            printOut(logMessage);
            printOutStackTrace(logMessage,e);
            logMessage="";
		 }
		 printOut(methodName+"Final HT data after parsing logic "+ ohsServerData);
		 return ohsServerData;
	}	/// method 
	/**
	 * Returns the response split into lines, or an empty list (never null) when the text is null,
	 * empty, does not start with "<DMSDUMP" or lacks "<statistics>". An empty list makes
	 * getMetrics skip the cache update.
	 */
	private ArrayList getRequiredMetrics(String responseString) {
		methodName = "[getRequiredMetrics] ";
		String token = "";
		ArrayList alResponse = new ArrayList();	
		
		/// Error Metrics

		if((responseString==null) || (responseString.length()==0)|| (!responseString.startsWith("<DMSDUMP")) || (responseString.indexOf("<statistics>") == -1)) {
			printOut(methodName+"[Error] responseString is empty or with error "+  responseString);
			return alResponse;			
		}

		// StringTokenizer skips empty lines. A trailing "\r" stays on each line but is removed by
		// the trims applied to values.
		StringTokenizer st = new StringTokenizer(responseString,"\n");
		while (st.hasMoreTokens()) {
				token = st.nextToken();
				alResponse.add(token);
		}/// end of while
	
	return alResponse	;	 
	
						
		}/// end of method
		

/**
 * Decides only by lastKey. It files lastModule under that header in the module or vhost table and
 * returns true when it did so. The table is stored by reference, which is why every caller
 * replaces lastModule after a true result; otherwise the next group's attributes would go into the
 * stored table.
 */
private boolean getParseData(String newModuleName, Hashtable moduleVlaues,  Hashtable vHostValues, String lastKey, Hashtable lastModule) {

		boolean isCompElement = false;
		/// If there is last data to be added to agent metrics hashtable. And it is module, add it
                if(lastKey.indexOf("[type=ohs_module]") > -1) {
                    moduleVlaues.put(lastKey,lastModule);
                    isCompElement = true;
		}
		 /// If there is last data to be added to agent metrics hashtable. And it is vhost, add it
                if(lastKey.indexOf("[type=ohs_virtualHost]") > -1) {
                    vHostValues.put(lastKey,lastModule);
                    isCompElement = true;
		}
		return isCompElement;
}/// end of method



/**
 * Always prints; the two-argument form lets callers such as the debug-gated line in
 * getJSONDataFromURL suppress output.
 */
public void printOut(String message) {
	printOut(message, true);
}

/**
 * Prefixes each message with reportingName, entity and a timestamp before printing it to standard
 * output.
 */
public  void  printOut(String message, boolean flag){

	 if (flag)
		 System.out.println(" >> [ "+this.reportingName + " ] : [ " + this.entity + " ] : [ " +EG_SDF.format(new Date()) + " ] : >> " + message);

}
/**
 * Tags the message as ERROR and passes it to logToErrorFile together with a "reportingName :
 * entity" label. The INFO and WARNING variants below differ only in the tag.
 */
public void putErrorMessageToLogfile(String message) {
	
	String logMessage = this.reportingName + " : " +  this.entity;

	logToErrorFile("ERROR :", logMessage,  message);
	
	
}
public void putInfoMessageToLogfile(String message) {
	String errorMessage = null;


		errorMessage = this.reportingName + " : " + this.entity;
		logToErrorFile("INFO :", errorMessage,   message);
	
	 
	
}
public void putWarningMessageToLogfile(String message) {
	
	String errorMessage = null;

errorMessage = this.reportingName + " : " + this.entity;
logToErrorFile("WARNING :", errorMessage,  message);

	
	
}

/**
 * Writes only e.toString() to the console but the full stack trace to the error log.
 */
public void printOutStackTrace(String message,Exception e) {

    
        String stackTrace = null;
     StringWriter  stringWriter = null;
        PrintWriter  printWriter = null;
        String logStartMessage = "[StackTrace] :" + message + " :";
    
/* Capture the stack trace as text for the log file */

    try {
         stringWriter = new StringWriter();
         printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
         stackTrace = stringWriter.toString();
         printWriter.close();


    }catch(Exception stackExp) {
        // Fallback if capturing the trace fails: the log gets at least the exception text.
        stackTrace = e.toString();

    }
   
   
    printOut(logStartMessage + e.toString());
    
    putErrorMessageToLogfile(logStartMessage+ stackTrace);
    
}

/**
 * The SSLSession overload defers to the platform's default hostname verifier. The two-String
 * overload is not part of the HostnameVerifier interface and always returns false.
 */
class  OHS12cHostnameVerifier implements HostnameVerifier{
 
    public boolean verify(String hostname, String session) {
        return false;
    }

    public boolean verify(String string, SSLSession ssls) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, ssls);
    }
}

/**
 * Delegates every check to the first X509TrustManager produced by the platform's default
 * TrustManagerFactory, so server chains are checked against the default trust store.
 */
class OHS12cX509TrustManager  implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;

    OHS12cX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the runtime's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        TrustManager[] managers = factory.getTrustManagers();
        for (int i = 0; i < managers.length; i++) {
            if (managers[i] instanceof X509TrustManager) {
                found = (X509TrustManager) managers[i];
                break;
            }
        }
        if (found == null) {
            // Raised as a GeneralSecurityException, which enableSSLForOHSRESTAPI catches, logs,
            // and responds to by leaving SSL setup undone.
            throw new NoSuchAlgorithmException("No X509TrustManager available");
        }
        defaultTrustManager = found;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

}

/**
 * Performs connect, response-code read and body read off the caller's thread so the caller can
 * give up after a time limit. The public fields code, responseString and done are the results read
 * by checkForTimeout and getJSONDataFromURL.
 */
static class OHS12cConnectionThread extends Thread {
	
	
		private HttpURLConnection connection  = null;
		private String  methodName="[run]:";
		public 	String responseString=null;
		public	boolean done = false;
		public int code = 0;
		private final OHS12cBase owner;
		 

		public OHS12cConnectionThread(OHS12cBase owner, HttpURLConnection connection, String  callerName) {
			this.owner = owner;
			this.connection = connection;
			this.methodName = this.methodName +  callerName;
			// The thread is started last, after all fields are assigned, because run may begin at
			// once.
			start();
		}

		
		/**
		 * Any failure returns early with done still false. The waiting caller therefore keeps
		 * polling until its time limit and then treats the request as timed out.
		 */
		public void run() {
			
			
		   int responseCode = 0;
	       
			try {
				connection.connect();
			} catch (IOException ioExp) {
			 
	            owner.logMessage = methodName+ " Error : URL connect and returned ";
	        	owner.printOutStackTrace(owner.logMessage, ioExp);
		    	owner.logMessage="";	
		    	ioExp.printStackTrace();
				return;
			
					
			}
			
		try {
	         responseCode = connection.getResponseCode();
	         // Codes above 300 are logged as info; 300 itself and all lower codes are not.
	         if (responseCode > 300) {
	         	owner.logMessage = methodName+  " and its Response code :" + responseCode;
				owner.printOut(owner.logMessage);
				owner.putInfoMessageToLogfile(owner.logMessage);
				owner.logMessage = "";
			}
	        
		
		}catch(IOException ioException) {						
				 owner.logMessage = methodName+  " Error "; 
			     owner.printOutStackTrace(owner.logMessage, ioException);
				 owner.logMessage="";
			     ioException.printStackTrace();
			     return;
			}
			
			
	         
		    InputStream is = null;
			
	        try {
	            code = connection.getResponseCode();
	            is = (code == 200) ? connection.getInputStream(): connection.getErrorStream();
	       
	        }catch (IOException ioExp) {
	        	owner.logMessage = methodName+  " response  exception "; 
			    owner.printOutStackTrace(owner.logMessage, ioExp);
				owner.logMessage="";
			    ioExp.printStackTrace();
			    return;
	        	
	        } 
	        	
	        try {
	        	responseString = owner.decodeResponse(is);
	        	
	
}catch (IOException ioExp) {
   owner.logMessage = methodName+  " response after decode , Error "; 
owner.printOutStackTrace(owner.logMessage, ioExp);
	owner.logMessage="";
  ioExp.printStackTrace();				
   return;
	}
     finally{
	        	if (null != is) {
	            try {
	               
	            	is.close();
	            }catch (IOException ioExp) {
	                 owner.logMessage = methodName+ "  response close error ";
			          owner.printOutStackTrace(owner.logMessage, ioExp);
		              owner.logMessage="";
			          ioExp.printStackTrace();
	                 
	                	// A close failure returns before done is set, so a body that was already
	                	// read is discarded.
	                	return;
	            }
	           
	        }
	       }
	    	done  = true;
		}
	    
	}
	/*
    Used to read an InputStream into a String.
    */
protected String decodeResponse(InputStream in) throws IOException{
	    // The "\\A" delimiter makes next() return the whole stream as one token. An empty stream
	    // gives "", and so does a missing one.
	    if (in == null) return "";
	    // Scanner decodes the bytes with the platform default charset.
	    Scanner s = new Scanner(in).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}


/**
 * Runs only when https is configured and setup has not yet succeeded on this instance. Its effects
 * are JVM-wide: it registers a security provider, sets a system property and replaces the default
 * HTTPS socket factory.
 */
void enableSSLForOHSRESTAPI()  {
	 
if ((isSSL) && (! isSSLEnabaled)){		

	Security.addProvider(new Provider()); 
		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

	 SSLSocketFactory ssl_factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
	 OHS12cX509TrustManager trustManager = null;
	 try {
		 trustManager = new OHS12cX509TrustManager();
	 } catch (GeneralSecurityException secExp) {
		 logMessage="[enableSSLForOHSRESTAPI]";
		 printOutStackTrace(logMessage, secExp);
		 secExp.printStackTrace();
		 return;
	 }
	
	 SSLContext sslContext=null;
	 KeyManager[] keyManagers = null;
	// No key managers are given, so no client certificate is presented.
	TrustManager[] trustManagers = new TrustManager[] {trustManager};
			 

				try {
					sslContext = SSLContext.getInstance("SSL");
				} catch (NoSuchAlgorithmException algoExp) {
					logMessage="[enableSSLForOHSRESTAPI]";
					printOutStackTrace(logMessage, algoExp);
					algoExp.printStackTrace();
					return;
				}
				try {
					sslContext.init(keyManagers, trustManagers, new SecureRandom());
				} catch (KeyManagementException keyMangExp) {
					logMessage="[enableSSLForOHSRESTAPI]";
					printOutStackTrace(logMessage, keyMangExp);
					keyMangExp.printStackTrace();
					return;
				}
				    
				// Every HttpsURLConnection created afterwards in this JVM uses this factory.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				
				isSSLEnabaled = true;
		}
 }

/**
 * Returns true as soon as the thread sets done. Otherwise it returns false after about 2 *
 * EgConfigInfo.msecPerMin milliseconds, having interrupted and stopped the thread. Each step
 * sleeps 250 ms, or EgAgentCommon.minimumSleep if that is larger, and done is checked after every
 * sleep.
 */
private boolean checkForTimeout(OHS12cConnectionThread thread) {

		long timeElapsed=0;
		long timeLeft  = 0;

			
		long sleepTime = 250;
						
		long waitTime = 	2 * EgConfigInfo.msecPerMin;

        
	   do {

			// Never sleep for less than the agent's minimum sleep period
			if(sleepTime < EgAgentCommon.minimumSleep)
			{                                                            
				sleepTime = EgAgentCommon.minimumSleep;
				
			}

			suspendForPeriod(sleepTime);	

			if (thread.done)
				return true;

			
		// Elapsed time is counted from the planned sleep lengths, not from the clock.
		timeElapsed += sleepTime;


			if (timeElapsed >= waitTime)  {
				break;
			}	
			
			timeLeft = waitTime -  timeElapsed;	
			  
			// The last step is shortened to the time remaining, so the total wait does not
			// overshoot waitTime.
			sleepTime = (sleepTime  < timeLeft) ? sleepTime : timeLeft ;
				
			 
		    // A non-positive step ends the wait at once, with the same stop-and-fail outcome as a
		    // timeout.
		    if (sleepTime <=0) {
		    	logMessage = " sleepTime less than zero in checkForTimeout :" +   System.currentTimeMillis();
        		printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
		    	logMessage = "";
                thread.interrupt();
               	Thread.currentThread().yield();
               	thread.stop();
				 this.logMessage = "";
                return false;
		    }  

				
		}while (true);
            

            logMessage = "Timed out and hence going to kill the thread :" +   System.currentTimeMillis();
        	printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
	    	logMessage = "";
			
            thread.interrupt();
               Thread.currentThread().yield();

            logMessage = " Timed out and killed the thread :" +   System.currentTimeMillis();
        	printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
	    	logMessage = "";

    thread.stop();
			
			return false; 
	}
	
	/**
	 * Keeps sleeping until the full period has passed on the clock, even if sleep ends early.
	 * Interruptions are printed and then ignored.
	 */
	private void suspendForPeriod(long period) {
		
			long endTime  = System.currentTimeMillis() +  period;

			while (period > 0) {
				try {
					Thread.sleep(period);

				} catch (Exception intExp) {
					System.out.println(intExp);
				}

				period = endTime  - System.currentTimeMillis();

			} //  while
	}
	
	/**
	 * Rounds to at most two decimals using DecimalFormat's default half-even rounding. US symbols
	 * make the output use ".", which Double.parseDouble accepts. For example, 3.14159 becomes
	 * 3.14, and 0.125 becomes 0.12. NaN or an infinite value makes new BigDecimal throw, and the
	 * outer catch then returns 0.0.
	 */
	protected double removeExpAndRound(double d) {
		String val="0.0";
		double returnValue=0.0;
		try {
			BigDecimal bd = new BigDecimal(d);
			val  = bd.toString();
			d =     bd.doubleValue();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			try {
			 returnValue = Double.parseDouble(df.format(d).toString());
			}catch(Exception divByZero) {
				returnValue =		Double.parseDouble("0.0");
				val="0.0";
				divByZero.printStackTrace();
			}
			return returnValue;
		
		}catch(Exception e) {
	
				returnValue =		Double.parseDouble(val);
				e.printStackTrace();
		}
		
		return returnValue;
		
	}
	
	/**
	 * Returns a new empty list on every call.
	 */
	protected ArrayList getServerMetrics() {
				ArrayList alComp = new ArrayList();
				return alComp;
	}


/**
 * Builds an instance from the command-line parameters and performs one fetch. The result is not
 * parsed or stored; only the fetch's own log lines are printed.
 */
public static void main(String[] args) {
               	
              	OHS12cBase gg=	new OHS12cBase(args); 
			gg.getJSONDataFromURL();
			
			 

          }
           	

}
