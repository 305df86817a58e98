/*
 * Collects Elasticsearch monitoring data over HTTP, driven by INI mapping sections. The
 * constructor resolves host, port, credentials, protocol and an optional remote host into the
 * shared esInfo. Callers then build a REST URL for a subject, picking a version-specific path from
 * the URL mapping section, and fetch JSON with getElasticsearchJSONData or getMoreThanOneJson.
 * JSON paths from a named INI section are read out into a measure-name table. updateMeasureIndex
 * then places each value at its INI-given position in a list whose slots start at -5.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.apm.EgLogbackManager;
import org.slf4j.Logger;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

public class ElasticSearchBase extends GenericTest {
	
	/**
	 * Filled by the constructor and read by every URL and HTTP method, so the constructor must run
	 * to completion before they are used.
	 */
	public ElasticSearchInfo esInfo = null;
	/**
	 * Set only when isSSH is true and alos equals LINUX in any case, and copied into esInfo.
	 */
	boolean isItAgentLessComp = false;
	private final static int ELASTIC_SEARCH_DEFAULT_PORT = 9200;
	private final static String ELASTIC_SEARCH_DEFAULT_IP = "127.0.0.1";
	private final static String ELASTIC_SEARCH_DEFAULT_PROTOCOL = "http";
	private final static String ELASTICSEARCH_TEST_URL_MAPPING_SUB = "ELASTICSEARCH_TEST_URL_MAPPING";
		
	/**
	 * Prefix for iniFilePath; both mapping-table methods open installDir plus iniFilePath again on
	 * every call.
	 */
	public static String installDir = EgInstallInfo.getInstallDir();
	private static String iniFilePath="/agent/config/eg_measures.ini";
	static {
        // Apache HttpClient logs through commons-logging, so this static setting routes its output
        // to NoOpLog before any client here is built.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
    }
	
	public static final Logger logger = EgLogbackManager.getInstance().getLogger("ELASTIC_SEARCH_LOGGER");
	protected String logPrefix;
	
	public ElasticSearchBase(String[] args)
	{
		super(args);
		
		// Built after super so the inherited reportingName, portNo and entity are already set;
		// every log line in this class starts with it.
		logPrefix=" ["+reportingName+":"+portNo+"] ["+entity+"] ";
		// Any exception in the rest of setup is only logged, so esInfo may be null or only partly
		// filled when construction finishes.
		try
		{
			logger.info(logPrefix+"Initializing ElasticSearchBase ...");
			esInfo = new ElasticSearchInfo(reportingName);
		
			// A missing, empty or "none" target host falls back to the loopback address 127.0.0.1.
			if (targetHost==null || targetHost.length()<=0 || targetHost.equalsIgnoreCase("none")){
				logger.info( logPrefix+" "+"targetHost is null or empty or none : "+targetHost );
				logger.info( logPrefix+" Using Default targetHost :"+ELASTIC_SEARCH_DEFAULT_IP);
				esInfo.setElasticSearchIp(ELASTIC_SEARCH_DEFAULT_IP);
			} else{
				logger.info( logPrefix+" Using targetHost :"+targetHost);
				esInfo.setElasticSearchIp(targetHost);
			}

			if (portNo==null || portNo.length()<=0  || portNo.equalsIgnoreCase("none")){
				logger.info( logPrefix+" "+"portNo is null or empty or none : "+portNo );
				logger.info( logPrefix+" "+"Using Default portNo :"+ELASTIC_SEARCH_DEFAULT_PORT);
				esInfo.setElasticSearchPort(ELASTIC_SEARCH_DEFAULT_PORT);
			} else {
				try{
					// A non-numeric value such as "92x0" reaches the catch below and uses 9200,
					// the same as a missing port.
					int elasticsearch_Port=Integer.parseInt(portNo);
					logger.info( logPrefix+" "+"Using portNo :"+elasticsearch_Port);
					esInfo.setElasticSearchPort(elasticsearch_Port);
				}catch(NumberFormatException numberFormatException){
					logger.info( logPrefix+" "+"Invalid portNo : "+portNo+" Using Default portNo :"+ELASTIC_SEARCH_DEFAULT_PORT);
					esInfo.setElasticSearchPort(ELASTIC_SEARCH_DEFAULT_PORT);
				}
			}
			
			if (isSSH && alos != null && alos.equalsIgnoreCase("LINUX")) {
				isItAgentLessComp = true;
			} else {
				isItAgentLessComp = false;
			}
			
			// Each of these four values is "none", or "false" for ssl, when the parameter is
			// missing, empty or "none".
			String elasticsearch_UserName=readInputParameters("elasticsearch_UserName","Elastic_Search_user","none");
			String elasticsearch_Password=readInputParameters("elasticsearch_Password","Elastic_Search_password","none");
			String ssl_Enabled=readInputParameters("ssl_Enabled","ssl","false");
			String elasticsearch_RemoteHost=readInputParameters("elasticsearch_RemoteHost","Cloud_Instance_URL","none");
			
			//protocol will be based on whether the ssl is enabled/disabled
			String elasticsearch_Protocol;
			elasticsearch_Protocol=ELASTIC_SEARCH_DEFAULT_PROTOCOL;
			// Only "true" or "yes", with spaces trimmed and in any case, switch to https; any
			// other text keeps http.
			if(ssl_Enabled.trim().equalsIgnoreCase("true") || ssl_Enabled.trim().equalsIgnoreCase("yes"))
			{
				elasticsearch_Protocol="https";
			}
			
			esInfo.setItAgentLessComp(isItAgentLessComp);
			esInfo.setElasticSearchUser(elasticsearch_UserName);
			esInfo.setElasticSearchPass(elasticsearch_Password);
			esInfo.setElasticSearchProtocol(elasticsearch_Protocol);
			esInfo.setElasticSearchRemoteHost(elasticsearch_RemoteHost);
		}
		catch (Exception initException)
		{
			logger.error( logPrefix+" "+"Exception while initializing ElasticSearchBase",initException);
		}
		
	}

	/**
	 * Returns the parameter value, or defaultValue when it is null, empty or "none" in any case; a
	 * null key returns null without reading anything.
	 */
	protected String readInputParameters(String displayString,String parameterKey,String defaultValue)
	{
		if(parameterKey==null)
			return null;
		
		String parameterValue=getValueForParam(parameterKey);
		
		if(parameterValue==null || parameterValue.length()<=0  || parameterValue.equalsIgnoreCase("none"))
		{
			logger.debug(logPrefix+displayString+" is null or empty or none or false or disabled : "+parameterValue);
			parameterValue=defaultValue;
			logger.info(logPrefix+"Using default "+displayString+" as "+parameterValue);
		}
		else
		{
			// For keys containing "pass" or "pwd", the log says only that a value was given and
			// never shows it.
			if(parameterKey.contains("pass") || parameterKey.contains("password")|| parameterKey.contains("pwd"))
				logger.info(logPrefix+"Given "+displayString+" is succesfully entered");
			else
				logger.info(logPrefix+"Given "+displayString+" is "+parameterValue);
		}
		
		return parameterValue;
	}

	/**
	 * Returns size slots each holding -5.0; updateMeasureIndex overwrites only the slots it finds
	 * values for, so -5 is left wherever a measure has no value.
	 */
	public ArrayList finalMeasures(int size)
	{
		ArrayList measure = new ArrayList();
		for (int z=0; z<size; z++)
        {
			measure.add(new Double(-5));
		}
		logger.debug(logPrefix+" [finalMeasures] creating and initializing the measure list ");
		return measure;
	}
	
	/**
	 * Inverts an INI section, mapping each value to its key. A value "a~!~b" under key K yields
	 * a->K and b->K. A value repeated under two keys keeps the key read last. On any error the
	 * entries put so far are returned.
	 */
	public Hashtable getElasticSearchNamesMappingTable(String subject)
	{
		Hashtable keyValueMapingTable = new Hashtable();

		try
		{
			IniFile egMeasure =new IniFile(installDir+iniFilePath);
			
			String[] keyVariables=egMeasure.getVariables(subject);
			
			for(int j=0;j<keyVariables.length;j++)
			{
				String name=egMeasure.getValue(subject,keyVariables[j]);
				
				if(name.contains("~!~"))
				{
					// StringTokenizer treats "~!~" as a set of delimiter characters, so the text
					// is split at every '~' and every '!'.
					StringTokenizer stringTokenizer= new StringTokenizer(name,"~!~");
					
					while(stringTokenizer.hasMoreTokens())
					{
						String versionBasedNameing=stringTokenizer.nextToken();
						keyValueMapingTable.put(versionBasedNameing,keyVariables[j]);
					}
					
				}
				else
					keyValueMapingTable.put(name,keyVariables[j]);
				
			}
			

		}
		catch(Exception nameMapingException)
		{
			logger.error( logPrefix+" [getElasticSearchNamesMappingTable] Exception Occured while mapping the ke value of table for the subject :"+subject,nameMapingException);
		}
		logger.debug( logPrefix+" [getElasticSearchNamesMappingTable] returning the table of Elastic Search key value pair for the "+subject+" in keyValueMapingTable : "+keyValueMapingTable);
		return keyValueMapingTable;
	}
	
/**
 * Unlike the names table, keeps the INI direction, mapping key to raw value. updateMeasureIndex
 * parses each value as a list index.
 */
public Hashtable getElasticSearchIndexMappingTable(String subject)
{
	Hashtable indexMappingTable = new Hashtable();
	
	try
	{
		IniFile egMeasure =new IniFile(installDir+iniFilePath);
		
		String[] esIndexTable=egMeasure.getVariables(subject);
		
		for(int i=0;i<esIndexTable.length;i++)
		{
			indexMappingTable.put(esIndexTable[i],egMeasure.getValue(subject,esIndexTable[i]));
		}
		
	}
	catch(Exception indexMappingException)
	{
		logger.error( logPrefix+" [getElasticSearchIndexMappingTable] Exception Occured while mapping the key value of table for the subject :"+subject,indexMappingException);
	}
	
	logger.debug( logPrefix+" [getElasticSearchIndexMappingTable] returning the table of INI name and index of the Subject "+subject+" in indexMappingTable : "+indexMappingTable);
	return indexMappingTable;
}
	
/**
 * Keeps the inverted URL-mapping entries whose INI key equals subject. The returned strings are
 * expected to look like "v.5.0:/path", as parsed by getElasticSearchRestURLForTest.
 */
public ArrayList getRestURLs(String subject)
{
	ArrayList list = new ArrayList();
	String name,nameKey;
	Hashtable mappingTable = getElasticSearchNamesMappingTable(ELASTICSEARCH_TEST_URL_MAPPING_SUB);

	Iterator names=(Iterator)mappingTable.keys();
	while(names.hasNext())
	{
	name=(String)names.next();
	nameKey=(String)mappingTable.get(name);

	if(nameKey.equals(subject))
		list.add(name);
	}
	logger.debug( logPrefix+" [getRestURLs] returning the list of ElasticSearch URL of the Subject "+subject+" in ElasticSearchURLList : "+list);
	return list;
}

public String formValidElasticsearchRestURL()
{
	String elasticRestURL = "";
	String remoteHost = esInfo.getElasticSearchRemoteHost();
	String elasticHost = esInfo.getElasticSearchIp();
	if( remoteHost == null || remoteHost.equalsIgnoreCase("none") )
	{
		elasticRestURL = esInfo.getElasticSearchProtocol() +"://"+esInfo.getElasticSearchIp() +":"+ esInfo.getElasticSearchPort();
	} else {
		elasticRestURL = esInfo.getElasticSearchProtocol() +"://"+esInfo.getElasticSearchRemoteHost();
	}
	logger.debug( logPrefix+" [formValidElasticsearchRestURL] The host URL of the component is : "+elasticRestURL );
	return elasticRestURL;
}


/**
 * Returns major.minor from the root endpoint, for example "7.10" from "7.10.2". It stays "5.0"
 * when the fetch yields nothing, the version path is missing, or parsing fails.
 */
public String getElasticsearchVersion()
{
	String version="5.0";
	String elasticRestURL = formValidElasticsearchRestURL();
	String jsonData =  getElasticsearchJSONData(elasticRestURL);
	
	try
	{
		// The text "Null" is also tested because a response read as a string can carry that text
		// instead of being null.
		if(jsonData!=null && !jsonData.equals("") && !jsonData.equalsIgnoreCase("Null"))			
		{
		jsonData=JsonPath.read(jsonData,"$['version']['number']");
		
		version=jsonData.substring(0, jsonData.lastIndexOf("."));
		}
		else
		{
			logger.warn( logPrefix+" [getElasticsearchVersion] JSON data is NULL or Empty.  jsonData : "+jsonData);
			return version;
		}
		
	}catch(PathNotFoundException versionException){
		logger.warn( logPrefix+" [getElasticsearchVersion] $['version'] not found, Using default version number {}",version);
	}catch(Exception versionException)
	{
		logger.error(logPrefix+" [getElasticsearchVersion] Exception Occured while fetching the version :",versionException);
		logger.warn( logPrefix+" [getElasticsearchVersion] Using default version number {}",version);
	}
	logger.debug( logPrefix+" [getElasticsearchVersion] The version of the component is : "+version );
	return version;
}

	
	public String getElasticSearchRestURLForTest(String subject)
{
	String elasticRestURL = formValidElasticsearchRestURL();
	Double esVersionTemp=5.0;
	try{	
		// Versions of 5.0 or above become 5.0 and lower ones become 2.0. So "7.10" gives 5.0,
		// "2.4" gives 2.0, and an unparsable string keeps 5.0.
		esVersionTemp=Double.parseDouble(getElasticsearchVersion());
		esVersionTemp=esVersionTemp>=5.0 ? 5.0:2.0;
		logger.debug( logPrefix+" [getElasticSearchRestURLForTest] Assigning Version {} API URLs to this component ",esVersionTemp);
	}catch(NumberFormatException e){logger.debug( logPrefix+" [getElasticSearchRestURLForTest] Unable to parse ElasticsearchVerson due to "+e.getMessage());}
	
	// Double.toString gives "5.0" or "2.0", so this key is "v.5.0" or "v.2.0" and must match the
	// INI prefix before ':'.
	String elasticVersion="v."+esVersionTemp;
	ArrayList urlList= getRestURLs(subject);
	for(int i=0;i<urlList.size();i++)
	{
		String value = (String)urlList.get(i);
		// Entries without a ':' make indexOf return -1, and substring then throws, so every mapped
		// URL must carry a version prefix.
		String iniVersion=value.substring(0,value.indexOf(":"));
		if(iniVersion.equals(elasticVersion))
		{
			subject=value.substring(value.indexOf(":")+1);
			String urlName="";
			String elasticRestURL1="";
			if(subject.contains("(*)"))
			{
				// Splits on each of the characters '(', '*' and ')'. Each part is appended to the
				// base URL and followed by "(~!~)", the marker getMoreThanOneJson splits on. For
				// example "/a(*)/b" becomes "base/a(~!~)base/b(~!~)".
				StringTokenizer tokenizer = new StringTokenizer(subject,"(*)");
				while(tokenizer.hasMoreTokens())
				{
					urlName=tokenizer.nextToken();
					elasticRestURL1=elasticRestURL1+elasticRestURL+urlName+"(~!~)";
				}
			elasticRestURL=elasticRestURL1;
			}
			else
			{
				elasticRestURL=elasticRestURL+subject;
			}
		}
		
	}
	logger.debug( logPrefix+" [getElasticSearchRestURLForTest] The test URL is : "+elasticRestURL );
	return elasticRestURL;
}

	
	/**
	 * Performs one GET and returns the body as text, or null when no response was received.
	 * Connection errors are logged, not thrown.
	 */
	public String getElasticsearchJSONData(String elasticRestURL)
{
	String JSONData = null;
	CloseableHttpResponse response = null;
	CloseableHttpClient httpclient = null;
	
	SSLContextBuilder builder = new SSLContextBuilder();

	String user = esInfo.getElasticSearchUser() != null ? esInfo.getElasticSearchUser() : "";
	String pass = esInfo.getElasticSearchPass() != null ? esInfo.getElasticSearchPass() : "";
	
	CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
	try
	{
		// Accept self-signed server certificates
		builder.loadTrustMaterial(null,new TrustSelfSignedStrategy());
		
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build());	
        
        HttpGet httpGet = new HttpGet( elasticRestURL );		

		// Basic credentials are registered for any scope only when a user or password is
		// non-empty; otherwise the provider stays empty.
		if (user.length() > 0 || pass.length() > 0)
		{
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(user, pass);
			credentialsProvider.setCredentials(AuthScope.ANY, credentials);
		}
		
		// The SSL factory is applied to every client, so https URLs use the self-signed trust rule
		// while plain http URLs are unaffected.
		httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).setDefaultCredentialsProvider(credentialsProvider).build();

		response = httpclient.execute(httpGet);
		}
		catch (HttpHostConnectException  connectionException)
		{
			 logger.error( logPrefix+" [getElasticsearchJSONData] Unable to connect Elasticsearch server : ", connectionException);
		}
		catch (SocketTimeoutException  connectionException)
		{
			 logger.error( logPrefix+" [getElasticsearchJSONData] Unable to connect Elasticsearch server due to Socket Timed out " , connectionException);
		}
		catch (Exception connectionException)
		{
			 logger.error( logPrefix+" [getElasticsearchJSONData] Exception occured while fetching the connection with the component ", connectionException);
		}
		finally
		{
			try
			{
				// The body is read in finally so that it is consumed and the response closed even
				// after an exception. A failure while reading leaves the result null.
				if(response!=null){
					JSONData = EntityUtils.toString(response.getEntity())+"";
					response.close();
				}
			}
			catch(Exception jsonException)
			{
				logger.error( logPrefix+" [getElasticsearchJSONData] Exception occured while fetching the Json values from the component "+jsonException);
			}
			try
			{
				// Closed separately from the response, so a failed body read still releases the
				// client.
				if(httpclient!=null)
					httpclient.close();
			}
			catch(Exception closeException)
			{
				logger.debug( logPrefix+" [getElasticsearchJSONData] Exception occured while closing the http client "+closeException);
			}
		}
		logger.debug( logPrefix+" [getElasticsearchJSONData] URL "+elasticRestURL+"\n The JSON data of the component is : "+JSONData);
		return JSONData;
}

	
/**
 * Looks up each JSON path from the inverted INI section and stores the hit under its measure name.
 * Missing paths and null values are skipped. Only null input returns null; an empty table means
 * nothing matched.
 */
public Hashtable getValueForKeyFromJSON_NonInfoBased(String JSONData,String testJSONPathSub)
{
	if(JSONData == null)
		return null;
	String json=null;
	String jsonName=null;
	Hashtable jsonTable= getElasticSearchNamesMappingTable(testJSONPathSub);
	Hashtable finalmeasureTable=new Hashtable();
	Iterator jsonNames=(Iterator)jsonTable.keys();
	Object finalValue;
	
	try
	{
		while(jsonNames.hasNext())
		{
		json=(String)jsonNames.next();
		jsonName=(String)jsonTable.get(json);
		try
		{
			finalValue=JsonPath.read(JSONData,json);
			if(finalValue!=null)
			{
				finalmeasureTable.put(jsonName,finalValue);
			}
		}catch(PathNotFoundException e){logger.debug(logPrefix+" [getValueForKeyFromJSON_NonInfoBased] Path {} not found in JsonData {}",json,JSONData);}
		}
	}
	catch(Exception jsonException)
	{
		logger.error( logPrefix+" [getValueForKeyFromJSON_NonInfoBased] Exception occured while mapping the values from testTable ",jsonException);
	}
	
	logger.debug( logPrefix+" [getValueForKeyFromJSON_NonInfoBased] The Name and Value table  of the component is : "+finalmeasureTable);
	return finalmeasureTable;
}

	
/**
 * For each descriptor, prefixes every JSON path with that descriptor. Each result is stored under
 * "Summary" when the descriptor is $['_all'], and otherwise under the name in its second bracket.
 */
public Hashtable jsonBuilder(String JSONData, String testJSONPathSub,ArrayList discriptor)
{
	String disc;
	String json=null;
	String jsonName=null;
	Hashtable jsonTable= getElasticSearchNamesMappingTable(testJSONPathSub);
	Hashtable measureTable=new Hashtable();
	try{
		for(int i=0;i<discriptor.size();i++)
		{
		
		Hashtable finalmeasureTable=new Hashtable();
		disc=(String)discriptor.get(i);
		json=null;jsonName=null;
		Iterator jsonNames=(Iterator)jsonTable.keys();
		while(jsonNames.hasNext())
		{
			json=(String)jsonNames.next();
			jsonName=(String)jsonTable.get(json);
			json=disc+json;
			finalmeasureTable.put(jsonName,json);
		}

		if(disc.equalsIgnoreCase("$['_all']"))
		{
			measureTable.put("Summary",finalmeasureTable);
		}
		else
		{
		// For "$['nodes']['abc']", the first ']' is at index 9, so the span from 12 to length
		// minus 2 (15) yields "abc". Descriptors must therefore have two quoted bracket parts.
		measureTable.put(disc.substring(disc.indexOf("]")+3,disc.length()-2), finalmeasureTable);
		}
		}
	}
	catch(Exception jsonException)
	{
		logger.error( logPrefix+" [jsonBuilder] Exception occured while mapping the values from testTable ",jsonException);
	}
	logger.debug( logPrefix+" [jsonBuilder] The Name and Value table  of the component is : "+measureTable);
	return measureTable;
}

	
/**
 * Returns "" unless the URL holds the "(~!~)" marker. Otherwise it fetches each part and joins the
 * bodies with "|*|". A null body appears as the text "null".
 */
public String getMoreThanOneJson(String elasticRestURL)
{
	String jsonData="";
	if(elasticRestURL.contains("(~!~)"))
	{
	// Splits at every one of the characters '(', '~', '!' and ')', so the URL parts themselves
	// must not contain those characters.
	StringTokenizer stringTokenizer= new StringTokenizer(elasticRestURL,"(~!~)");	
	while(stringTokenizer.hasMoreTokens())
		{
		jsonData=jsonData+getElasticsearchJSONData(stringTokenizer.nextToken())+"|*|";
		}
	// Removes the trailing three-character "|*|" added after the last body.
	jsonData=jsonData.substring(0,(jsonData.length())-3);
	}
	return jsonData;
}

/**
 * Starts from a list of measureCount slots holding -5. It writes each value whose name has an
 * index in the INI section. Values that parse as numbers are stored as Double and all others as
 * String. Names with no index are ignored.
 */
public ArrayList updateMeasureIndex(Hashtable finalmeasureTable,String testJSONIndexSub,int measureCount)
{
	ArrayList measure = finalMeasures(measureCount);
	double finalValue;
	int index;
	String key,value;
	Hashtable iniJSONIndexTable=getElasticSearchIndexMappingTable(testJSONIndexSub);
	Iterator jsonNames=(Iterator)finalmeasureTable.keys();
	while(jsonNames.hasNext())
	{
    key=(String)jsonNames.next();
    value=finalmeasureTable.get(key).toString();
	if(iniJSONIndexTable.containsKey(key))
	{
		// An index outside 0 to measureCount-1 makes measure.set throw, so the INI indexes must
		// fit the size given by the caller.
		index=Integer.parseInt(iniJSONIndexTable.get(key).toString());
		try
		{
			finalValue=Double.parseDouble(value);
			measure.set(index,finalValue);
		}
		catch(Exception parseException)
		{
			measure.set(index,value);
		}
	}
	}
	logger.debug( logPrefix+" [updateMeasureIndex] The measure list after filling the values in the respective index : "+measure);
	return measure;
}

	
}
