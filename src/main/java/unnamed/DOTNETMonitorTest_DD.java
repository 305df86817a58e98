/*
 * Builds drill-down rows for .NET request monitoring and uploads them. Each public *_dd method
 * casts the passed test to DOTNETMonitorTest and gets a category-keyed Hashtable of Profiled
 * requests through getRequestPerCategory. The percentage methods then refresh the masking flags
 * from Settings, format one category's requests with processRequestDetails and addLine, and call
 * uploadResults. Slow_urls_avg_time_dd instead walks every category and unpacks each request's
 * packed SQL and exception data. When the static hashing flags read from eg_apm.ini are set, it
 * sends hashed rows under four other measure names, and static weak maps let a full text go out
 * only on first sighting.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.apm.HashUtilities;
import com.eg.apm.util.IPAddressMaskHelper;
import com.eg.apm.util.QueryMaskHelper;
import com.eg.apm.util.UrlParamMaskHelper;
import com.eg.jtm.BTMConstants;
import com.egurkha.util.IPAddressUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Inherits fieldSep, addLine, uploadResults, logToErrorFile and findAndReplace from EgTest_DD. The
 * instance fields hold per-call state that the public entry methods set before the private helpers
 * read it.
 */
public class DOTNETMonitorTest_DD extends EgTest_DD {
	/**
	 * Overwritten by every uploadResults call in this class, so it reflects only the most recent
	 * upload.
	 */
	boolean uploadStatus=false;
	/**
	 * Assigned from the EgTest argument at the start of each public entry method.
	 * getRequestPerCategory falls back to its measures, so that helper must only run after obj is
	 * set.
	 */
	private DOTNETMonitorTest obj=null;

	/**
	 * Keys into the Hashtable from getAllRequest, each mapping to an ArrayList of Profiled
	 * requests. The stalled populator uses the literal key 101 rather than a constant.
	 */
	private static final Integer HEALTHY_CALL =  new Integer(226);
	private static final Integer SLOW_CALL =new Integer(100);
	private static final Integer ERROR_CALL =new Integer(102);
	/**
	 * Shared static formatters: convertToUtc parses with givenFormat and prints with utcFormat,
	 * whose zone the constructor sets to UTC on every construction.
	 */
	private static SimpleDateFormat givenFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
	private static SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	/**
	 * Static switches that updateStringHashingSettings can only turn on. They decide whether
	 * Slow_urls_avg_time_dd writes SQL and exception text inline or as hashes with side rows.
	 */
	private static boolean doSQLStringHashing = false;
	private static boolean doExceptionStringHashing = false;
	/**
	 * Size limit for the three hash caches. When a cache holds this many entries or more at the
	 * end of Slow_urls_avg_time_dd, it is cleared and replaced, so texts already sent will be sent
	 * again in full.
	 */
	private final static int MAX_SIZE=10000;

	/**
	 * Each map goes from a hash string to the msmtTime under which its full text was first
	 * emitted; being static, they are shared by every instance of this class.
	 */
	private static Map queryWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
	/**
	 * Copied from Settings by each percentage populator before processRequestDetails runs. If
	 * getSettingsObject returns null, they keep the values from the previous call.
	 */
	private boolean publicIPMaskFlag = false;
	private boolean privateIPMaskFlag = false;
	private boolean urlParamsMaskFlag = false;

	/**
	 * Besides naming the test, sets utcFormat to UTC and re-reads the hashing flags from the ini
	 * file on each construction.
	 */
	public DOTNETMonitorTest_DD(String testName){
		super(testName);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		updateStringHashingSettings();
	}

	/**
	 * Turns each Profiled request in req_Cnt into one addLine row, skipping null entries. The two
	 * thresholds are copied into every row unchanged, and tmpPath is only passed on to
	 * getLocationDetails.
	 */
	private void processRequestDetails(ArrayList req_Cnt,String iSlowThreashold,String iStalledThreshold,boolean isAgtless,String tmpPath)
	{
		if(req_Cnt==null||req_Cnt.size()==0) return;

		int Sz=req_Cnt.size();

		for(int i=0;i<Sz;i++)
		{
			Profiled rd=(Profiled)req_Cnt.get(i);
			if(rd==null) continue;

			String URL = rd.getSiteUrl();
			String strQ="";

			// Splits at the first '?': "/app/page.aspx?id=5&x=1" gives URL "/app/page.aspx" and
			// strQ "id=5&x=1". Without a '?', the query field is "-".
			int qMarkIdx = URL.indexOf('?');
			if(qMarkIdx != -1)
			{
				strQ=URL.substring(qMarkIdx+1);
				URL=URL.substring(0,qMarkIdx);
			}
			else
				strQ = "-";

			String sThreadInfo = rd.getCallStack();
			String stime = rd.getTimeStamp();

			String sNode = rd.getCurrentNode();

			/* If node is "-", assign default value "1" to it
			 */
			if(sNode.equals("-")){
				sNode="1";
			}

			// Device type codes map to labels: "228" to ASP, "229" to WCF, and any other value
			// stays "-".
			String sdevType= rd.getDevType();
			String sdevTypeStr = "-";
			if(sdevType.equals("228"))
				sdevTypeStr = "ASP";
			else if(sdevType.equals("229"))
				sdevTypeStr = "WCF";

			String sTimeZone = rd.getTimeZone();
			// For agent-based components, a missing, blank or "-" zone is replaced by this JVM's
			// current zone abbreviation in US locale. Agentless components keep whatever value
			// arrived, even null.
			if(!isAgtless && (sTimeZone == null || sTimeZone.trim().length() == 0 || sTimeZone.trim().equals("-") ))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("z",Locale.US);
				sTimeZone = sdf.format(new Date());
			}
			String utcTime = rd.getRequestTimeUTC();
			String sResID = "Web";
			// The row uses this raw node id. An id containing ".A." marks the row's resource as
			// Thread instead of Web.
			String sNodeID = rd.getCurrentNode();

			if(sNodeID != null && sNodeID.indexOf(".A.") > -1){
				sResID = "Thread";
			}

			String sCountry = "-";
			String sRegion = "-";
			String sCity = "-";
			String sPos = "-";

			// formatIpAddress strips the port, brackets or zone suffix, so the geo lookup and the
			// masking both see a bare address.
			String sClientIP = formatIpAddress(rd.getHostIp());
			ArrayList geoLoc = getLocationDetails(sClientIP, tmpPath);
			// getLocationDetails returns strings in the order country, region, city, position. The
			// size check keeps the "-" defaults when fewer than four are present.
			if(geoLoc != null && geoLoc.size() >= 4)
			{
				sCountry = (String)geoLoc.get(0);
				sRegion = (String)geoLoc.get(1);
				sCity =(String)geoLoc.get(2);
				sPos = (String)geoLoc.get(3);
			}

			String sWebServerIP = formatIpAddress(rd.getGatewayIP());

			// Localhost-like values, including "-", are left unmasked. When the web server IP
			// equals the original client IP, it reuses the already masked client value, so both
			// columns show the same masked text.
			if(privateIPMaskFlag || publicIPMaskFlag) {
				//When both workspace and appserver are on same machine
				String actualClientIP = sClientIP;
				if(!checkIsIpLocalhost(sClientIP)) {
					sClientIP = getMaskedIP(sClientIP);
				}
				if(!checkIsIpLocalhost(sWebServerIP)) {
					if(actualClientIP.equals(sWebServerIP)) {
						sWebServerIP = sClientIP;
					}else {
						sWebServerIP = getMaskedIP(sWebServerIP);
					}
				}
			}
			// UrlParamMaskHelper gets the query with a leading '?', and everything up to the first
			// '?' of its result is dropped again. A query of "-" is never masked.
			if(urlParamsMaskFlag && strQ != null && !strQ.equalsIgnoreCase("-")) {
				StringBuilder tempStrQ = new StringBuilder();
				tempStrQ.append("?").append(strQ);
				strQ = UrlParamMaskHelper.maskURLParams(tempStrQ.toString());
				int maskedQueryParamIdx = strQ.indexOf("?");
				if(maskedQueryParamIdx > -1) {
					strQ = strQ.substring(maskedQueryParamIdx+1);
				}
			}

			// Columns are positional and separated by fieldSep. The literal "-" and "-5.0" entries
			// fill fixed slots; country and position sit mid-row, while city, region and web
			// server IP come near the end, and utcTime is last. Inserting or moving a field shifts
			// every later column.
			addLine(rd.getRequestId() + fieldSep+ sNodeID + fieldSep+"-"+fieldSep + rd.getSiteName() + fieldSep
					+ stime+ fieldSep+ rd.getThreadGuid()+fieldSep + URL + fieldSep+ rd.getTimeElapsed()+ fieldSep
					+ sTimeZone + fieldSep + sClientIP+ fieldSep+ sResID+ fieldSep
					+ sdevTypeStr+ fieldSep+ iSlowThreashold +fieldSep+ iStalledThreshold +fieldSep+ strQ +fieldSep +rd.getSessionId()+fieldSep
					+rd.getsThreadIdentifier()+  fieldSep+rd.getDeviceName()+fieldSep
					+rd.getOsName()+fieldSep+rd.getBrowserName()+fieldSep
					+rd.getUrlRefferer()+	fieldSep+sCountry+fieldSep+"-"+fieldSep+sPos+fieldSep+sThreadInfo+fieldSep
					+rd.getPreProcessorTime()+fieldSep+rd.getUrlRequestType()+	fieldSep+rd.getResponseCode()+fieldSep+rd.getCookies()+fieldSep+
					rd.getHeader()+fieldSep+ rd.getUserName()+fieldSep+rd.getBusinessContext()+fieldSep+"-5.0"+fieldSep+
					"-5.0"+fieldSep+"-5.0"+fieldSep+rd.getUserAgent()+fieldSep +rd.getBrowserVersion()+
					fieldSep+sCity +fieldSep+sRegion +fieldSep
					+sWebServerIP+fieldSep+rd.getExceptionName()+fieldSep+"-"+fieldSep+utcTime);
		}
	}

	/**
	 * Looks up the client IP first in the geo XML file under tmpPath. If that yields fewer than
	 * six fields, it asks the GeoLocationInfo singleton. Both sources give country at index 0,
	 * region at 2, city at 3, and latitude and longitude at 4 and 5; index 1 is not read. Any
	 * exception leaves all four outputs at "-".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList getLocationDetails(String sClientIP, String tmpPath)
	{
		ArrayList result = new ArrayList();
		String sCity = "-";
		String sRegion = "-";
		String sCountry = "-";
		String sPos = "-";

		try
		{
			ArrayList geoLocationDetails=new GeoLocalXmlFile(tmpPath).getLocation(sClientIP);
			if(geoLocationDetails==null||geoLocationDetails.size()<6){
				GeoLocationInfo geoLocationInfoObj = GeoLocationInfo.getInstance();
				ArrayList tmpArrayList = new ArrayList();
				tmpArrayList.add(sClientIP);
				// The singleton is handed a one-element IP list before the single-address query is
				// made.
				geoLocationInfoObj.setIPAddresses(tmpArrayList);
				geoLocationDetails = geoLocationInfoObj.getGeoLocationDetails(sClientIP);
			}

			if(geoLocationDetails != null && geoLocationDetails.size() >= 6)
			{
				sCountry = (String)geoLocationDetails.get(0);
				sRegion = (String)geoLocationDetails.get(2);
				sCity = (String)geoLocationDetails.get(3);

				String sLati = (String)geoLocationDetails.get(4);
				String sLongi = (String)geoLocationDetails.get(5);
				// Latitude "12.9" and longitude "77.6" give the position "12.9,77.6".
				sPos = sLati+","+sLongi;
			}
		}
		catch(Exception ex)
		{
			System.out.println(" {} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} "+ex);
		}

		result.add(sCountry);
		result.add(sRegion);
		result.add(sCity);
		result.add(sPos);
		return result;
	}

	/**
	 * Returns "-" for null, blank, "-" or "null" input, and also when parsing throws. Otherwise it
	 * reformats a "dd/MM/yyyy HH:mm:ss z" time as the same instant in UTC, without the zone
	 * suffix.
	 */
	private String convertToUtc(String pDate){
		String strUTCTime = "-";
		try{
			if(pDate==null){
				return strUTCTime;
			}
			pDate = pDate.trim();
			if(pDate.length() == 0 || pDate.equals("-") || pDate.equals("null")){
				return strUTCTime;
			}
			Date tempDate = givenFormat.parse(pDate);
			strUTCTime = utcFormat.format(tempDate);
		}catch(Exception e){
			e.printStackTrace();
		}
		return strUTCTime;
	}

	/**
	 * Returns the masked address only when masking is enabled for that address class, public or
	 * private. Otherwise it returns the original address. For empty, "-" or "null" input it
	 * returns "-".
	 */
	private String getMaskedIP(String ipAddr) {
		String maskedIpAddr = "-";
		try {

			if(ipAddr==null){
				return maskedIpAddr;
			}
			ipAddr = ipAddr.trim();
			if(ipAddr.length() == 0 || ipAddr.equalsIgnoreCase("-") || ipAddr.equalsIgnoreCase("null")){
				return maskedIpAddr;
			}

			// The second argument, false, goes to IPAddressUtils as is. Any address it does not
			// report as public is governed by privateIPMaskFlag.
			boolean isPublicIPAddr = IPAddressUtils.isValidPublicIp(ipAddr, false);

			if((isPublicIPAddr && publicIPMaskFlag) || (!isPublicIPAddr && privateIPMaskFlag)) {
				// maskIPAddress receives complementary private and public booleans that describe
				// the address class.
				maskedIpAddr = IPAddressMaskHelper.maskIPAddress(ipAddr, !isPublicIPAddr, isPublicIPAddr);
			} else {
				maskedIpAddr = ipAddr;
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
		return maskedIpAddr;
	}
	/**
	 * Resolves the Hashtable of request lists for a category name. A name like "key:Category"
	 * loads measures for "key" from the Repository singleton with the profile type and keeps
	 * "Category" as the lookup name. If tokenizing yields no tokens, it uses the current test's
	 * own measures. Returns null when the first token is blank, when no measures exist, or when
	 * any exception occurs.
	 */
	private Hashtable getRequestPerCategory(String ddName, String categoryName, String profileType)
	{
		Hashtable reqCategory=null;
		Measures measuresObj = null;

		try{
			ArrayList tokens = DOTNETMonitorTest.myTokenizer(categoryName, ":");
			if(tokens!=null && tokens.size()>=1){
				String tmpString = (String)tokens.get(0);
				if(tmpString == null || tmpString.trim().length() == 0){
					return reqCategory;
				}
				measuresObj = Repository.getInstance().getValue(tmpString,0,profileType);
				// indexOf returns -1 for a name without ':', so the +1 starts the substring at 0
				// and the name stays whole.
				categoryName = categoryName.substring(categoryName.indexOf(":") + 1);
			}else{
				measuresObj = this.obj.getMeasures();
			}

			if ( measuresObj ==  null )
			{
				System.out.println("DOTNETMonitorTest_DD:"+ddName + " : No data found !!");
				return reqCategory;
			}

			reqCategory=measuresObj.getAllRequest(categoryName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return reqCategory;


	}

	/**
	 * Uploads drill-down rows for the HEALTHY_CALL list. The early returns sit inside the first
	 * try, so a null category table or an empty list ends the method without calling
	 * uploadResults. An exception while building rows is logged and the upload still runs.
	 */
	public void Healthy_percentage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest testObj)
	{
		try
		{
			this.obj = (DOTNETMonitorTest)testObj;

			String profileName = info;
			// A leading '+' on info is stripped to get the profile name. info itself still goes to
			// uploadResults unchanged.
			if(info.startsWith("+"))
			{
				profileName=info.substring(1);
			}

			Hashtable reqCategory=getRequestPerCategory(measureName,profileName,obj.getProfilerType());

			if(reqCategory==null)
			{
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}

			// The masking flags must be refreshed before processRequestDetails, which reads them
			// from the fields.
			Settings settingsObject = obj.getSettingsObject();
			if(settingsObject != null) {
				publicIPMaskFlag = settingsObject.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObject.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObject.isUrlMaskEnabled();
			}

			// Thresholds are read as strings for the profile and written verbatim into each row.
			String iSlowThreashold= this.obj.getThreshold(profileName,"SlowThreshold");
			String iStalledThreshold= this.obj.getThreshold(profileName,"StalledThreshold");

			ArrayList list = (ArrayList)reqCategory.get((HEALTHY_CALL));
			if(list==null||list.size()==0)
			{
				return;
			}

			processRequestDetails(list, iSlowThreashold, iStalledThreshold, obj.isAgentlessComponent(), reportingName);
		}
		catch (Exception e1){
			logToErrorFile("Error","Exception poplulating Healthy_percentage_dd");
		}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same sequence as Healthy_percentage_dd, for the SLOW_CALL list. As there, no upload happens
	 * when no table or no rows are found.
	 */
	public void Slow_percentage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
	{
		try
		{
			this.obj = (DOTNETMonitorTest)testObj;

			String profileName = info;
			if(info.startsWith("+"))
			{
				profileName=info.substring(1);
			}

			Hashtable reqCategory=getRequestPerCategory(measureName, profileName,obj.getProfilerType());

			if(reqCategory==null)
			{
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
			Settings settingsObject = obj.getSettingsObject();
			if(settingsObject != null) {
				publicIPMaskFlag = settingsObject.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObject.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObject.isUrlMaskEnabled();
			}
			String iSlowThreashold= this.obj.getThreshold(profileName,"SlowThreshold");
			String iStalledThreshold= this.obj.getThreshold(profileName,"StalledThreshold");

			ArrayList list = (ArrayList)reqCategory.get((SLOW_CALL));
			if(list==null||list.size()==0)
			{
				return;
			}
			processRequestDetails(list, iSlowThreashold, iStalledThreshold, obj.isAgentlessComponent(), reportingName);
		}catch (Exception e1)
		{
			logToErrorFile("Error","Exception poplulating Slow_percentage_dd");
		}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same sequence for the ERROR_CALL list. An exception while building rows is printed and
	 * logged, and the upload is still attempted.
	 */
	public void Error_percentage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest testObj)
	{
		try
		{
			this.obj = (DOTNETMonitorTest)testObj;

			String profileName = info;
			if(info.startsWith("+"))
			{
				profileName=info.substring(1);
			}

			Hashtable reqCategory=getRequestPerCategory(measureName, profileName,obj.getProfilerType());

			if(reqCategory==null)
			{
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
			Settings settingsObject = obj.getSettingsObject();
			if(settingsObject != null) {
				publicIPMaskFlag = settingsObject.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObject.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObject.isUrlMaskEnabled();
			}
			String iSlowThreashold= this.obj.getThreshold(profileName,"SlowThreshold");
			String iStalledThreshold= this.obj.getThreshold(profileName,"StalledThreshold");

			ArrayList list = (ArrayList)reqCategory.get(ERROR_CALL);
			if(list==null||list.size()==0)
			{
				return;
			}
			processRequestDetails(list, iSlowThreashold, iStalledThreshold, obj.isAgentlessComponent(), reportingName);
		}catch (Exception e1)
		{
			e1.printStackTrace();
			logToErrorFile("Error","Exception poplulating Error_percentage_dd");
		}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same sequence, reading the list stored under key 101.
	 */
	public void Stalled_percentage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest testObj)
	{
		try
		{
			this.obj = (DOTNETMonitorTest)testObj;

			String profileName = info;
			if(info.startsWith("+"))
			{
				profileName=info.substring(1);
			}

			Hashtable reqCategory=getRequestPerCategory(measureName, profileName,obj.getProfilerType());

			if(reqCategory==null)
			{
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
			Settings settingsObject = obj.getSettingsObject();
			if(settingsObject != null) {
				publicIPMaskFlag = settingsObject.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObject.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObject.isUrlMaskEnabled();
			}
			String iSlowThreashold= this.obj.getThreshold(profileName,"SlowThreshold");
			String iStalledThreshold= this.obj.getThreshold(profileName,"StalledThreshold");

			ArrayList list = (ArrayList)reqCategory.get(new Integer(101));
			if(list==null||list.size()==0)
			{
				return;
			}
			processRequestDetails(list, iSlowThreashold, iStalledThreshold, obj.isAgentlessComponent(), reportingName);
		}catch (Exception e1)
		{
			e1.printStackTrace();
			logToErrorFile("Error","Exception poplulating Stalled_percentage_dd");
		}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
	//Populator for SQL table
	public void Slow_urls_avg_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest testObj)
	{
		// Walks every category and every request that has packed DB data, building one summary row
		// per request. When hashing is on, it also builds side rows for SQL texts, SQL calls,
		// exception texts, stack traces and exception calls. The remained_* lists hold these rows
		// until all requests are parsed. The side batches are then added and uploaded under fixed
		// measure names before the summary rows go out under measureName.
		String RECORD_SEPARATOR = "|~|";
		// Packed layout: records are split by DBDATA_RECORD_SEPARATOR, and each record's header
		// and body by DBDATA_SEPARATOR. Body entries are split by RECORD_SEPARATOR, and the fields
		// within an entry by "[V]".
		String DBDATA_SEPARATOR="[~v*]";
		String DBDATA_RECORD_SEPARATOR="~#*";
		String DOTNETResID="Web";
		ArrayList remained_summary = new ArrayList();
		ArrayList remained_sqls = new ArrayList();
		ArrayList remained_sqls_hashed = new ArrayList();
		ArrayList remained_exps = new ArrayList();
		ArrayList remained_exception_hashed_dtl = new ArrayList();
		ArrayList remained_stacktrace_hashed_dtl = new ArrayList();
		try{
			this.obj = (DOTNETMonitorTest)testObj;
			String profileName = info;
			if(info.startsWith("+"))
			{
				profileName=info.substring(1);
			}

			Hashtable reqCategory=getRequestPerCategory(measureName, profileName,obj.getProfilerType());
			if(reqCategory==null)
			{
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}

			Settings settingsObject = obj.getSettingsObject();
			// SQL masking stays off unless Settings exists and enables it. The IP and URL masking
			// flags are not refreshed here.
			boolean isSqlMaskEnabled=false;
			if(settingsObject != null) {
				isSqlMaskEnabled=settingsObject.isSqlMaskEnabled();
			}

			Enumeration all_categories = reqCategory.keys();

			while(all_categories.hasMoreElements() == true)
			{
				Integer int_current_category =(Integer) all_categories.nextElement();
				if(int_current_category ==null)
				{
					continue;
				}

				ArrayList array_category = (ArrayList)reqCategory.get(int_current_category);
				if(array_category ==null || array_category.size()==0)
				{
					continue;
				}

				int reqSize=array_category.size();
				for(int a=0;a<reqSize;a++)
				{
					Profiled rd = (Profiled)array_category.get(a);
					if(rd == null)
					{
						continue;
					}
					// A request whose DB data is null, empty or "-" produces no summary row at
					// all.
					String dbDataWith = rd.getDBData();
					if(dbDataWith == null || dbDataWith.compareTo("-")==0 || dbDataWith.compareTo("")==0)
					{
						System.out.println("DOTNETMonitorTest_DD: No point cut information");
						continue;
					}

					String TimeStamp_secs = rd.getTimeStamp();
					String ResID=DOTNETResID;
					String Node = rd.getCurrentNode();
					String RequID = rd.getRequestId();

					StringBuilder strbTemp = new StringBuilder();

					// These four key fields begin the summary row. Hashed together with their
					// trailing separators, they give BusinessTxFilterStr, which every hashed SQL
					// and exception row carries so it can be joined back to this request.
					strbTemp.append(TimeStamp_secs).append(fieldSep);
					strbTemp.append(RequID).append(fieldSep);
					strbTemp.append(ResID).append(fieldSep);
					strbTemp.append(Node).append(fieldSep);

					String BusinessTxFilterStr = HashUtilities.getHashOutput(strbTemp.toString());

					String dbData = "";
					// -5.0 stays in both time columns unless at least three records are present.
					double execTime_left = -5.0;
					double execTime_right=-5.0;
					ArrayList remained_db_each = DOTNETMonitorTest.myTokenizer(dbDataWith,DBDATA_RECORD_SEPARATOR);
					if(remained_db_each!=null)
					{
						int counter_remained_db = remained_db_each.size();

						// The last two records hold the execution times
						if(remained_db_each.size() >= 3)
						{
							execTime_left = DTMHelperBase.getDoubleValueOfString((String)(remained_db_each.get(remained_db_each.size()-2)));
							execTime_right = DTMHelperBase.getDoubleValueOfString((String)(remained_db_each.get(remained_db_each.size()-1)));
							// With five records, indexes 3 and 4 are parsed as the times and only
							// 0 to 2 are walked below. With one or two records, nothing is treated
							// as a time.
							counter_remained_db=counter_remained_db-2;
			}

						for(int remained_db_i=0;remained_db_i<counter_remained_db;remained_db_i++)
						{
							String remained_db_current = (String)remained_db_each.get(remained_db_i);
							if(remained_db_current==null) continue;
							if(remained_db_current.length()==0) { continue; }
							// The record kind is chosen by prefix: EXCEPTION, then SQL. Anything
							// else is copied into dbData unchanged.
							if(remained_db_current.startsWith("EXCEPTION") == true)
							{
								String except_source = "";
								String except_strErr = "";
								int idx_exp=remained_db_current.indexOf(DBDATA_SEPARATOR);
								// An EXCEPTION record without the header separator is dropped
								// entirely.
								if(idx_exp == -1)
								{
									continue;
								}
								except_source = remained_db_current.substring(0,idx_exp);
								except_strErr = remained_db_current.substring(idx_exp+DBDATA_SEPARATOR.length());

								StringBuilder each_db = new StringBuilder();
								ArrayList each_remained_records = DOTNETMonitorTest.myTokenizer(except_strErr,RECORD_SEPARATOR);
								if(each_remained_records==null || each_remained_records.size()==0)
								{
								continue;
								}
								int size = each_remained_records.size();
								for(int remained_recordID =0;remained_recordID <size;remained_recordID++)
								{
									String remained_each_record = (String)each_remained_records.get(remained_recordID);
									if(remained_each_record ==null||remained_each_record.trim().length()==0)
									{
										continue;
									}
									ArrayList each_rec_detail = DOTNETMonitorTest.myTokenizer(remained_each_record,"[V]");
									// Entries need at least four "[V]" fields (category, class,
									// function and message); shorter ones are skipped.
									if(each_rec_detail==null||each_rec_detail.size()<4)
									{
										continue;
									}

									String category_name			= (String)each_rec_detail.get(0);
									String classname				= (String)each_rec_detail.get(1);
									String funcname					= (String)each_rec_detail.get(2);
									String message					= (String)each_rec_detail.get(3);

									String msgWrapper = "?^?";
									String exceptionTextFull = "-";
									String stackTrace = "-";

									// The message holds the text and the stack trace joined by
									// "?^?", so "Boom?^?at X" gives text "Boom" and stack "at X".
									// Without the marker, both stay "-".
									int msgSepIdx = message.indexOf("?^?");

									if((msgSepIdx > -1) && (msgSepIdx < message.length()) ) {
										exceptionTextFull = message.substring(0, msgSepIdx);
										stackTrace = message.substring(msgSepIdx + msgWrapper.length());

									}		
									// Each " at " frame in the stack gets "?^?" put in front of
									// it, so the same marker also separates frames.
									stackTrace = splitEachLineWithSeparator(stackTrace);

									if(exceptionTextFull == null || exceptionTextFull.trim().length() == 0){
										exceptionTextFull = "-";
									}else {
										// Text of 2000 characters or more is cut to its first 1996
										// characters plus "...", 1999 in all. Stack traces below
										// use a limit of 25000.
										exceptionTextFull = truncateStringAboveMaxCharLimit(exceptionTextFull, 2000);
									}

									if(classname == null || classname.trim().length() == 0){
										classname = "Exception";
									}
									if(stackTrace == null || stackTrace.trim().length() == 0){
										stackTrace = "No stack trace available";
									}else {
										stackTrace = truncateStringAboveMaxCharLimit(stackTrace, 25000);
									}

									// The key joins class, text and stack, so two throws with the
									// same class and message but different stacks get different
									// keys.
									String exceptionKey = classname + ":" + exceptionTextFull + msgWrapper + stackTrace;

									// When hashing, the exception text and the key are sent as
									// hashes in an EXCEPTION row. The full text goes out once per
									// hash, as exceptionWeakHashMap rows of hash, class and text
									// and stacktraceWeakHashMap rows of hash and key. Nothing is
									// appended to dbData in this mode.
									if(doExceptionStringHashing == true)
									{
										String tmpExceptionTextFull = HashUtilities.getHashOutput(exceptionTextFull);
										String tmpExceptionKey = HashUtilities.getHashOutput(exceptionKey);
										StringBuilder tmpStringBuilder = new StringBuilder();
										tmpStringBuilder.append(BusinessTxFilterStr).append(fieldSep);
										tmpStringBuilder.append("EXCEPTION").append(fieldSep);
										tmpStringBuilder.append(category_name).append(fieldSep);
										tmpStringBuilder.append(funcname).append(fieldSep);
										tmpStringBuilder.append(tmpExceptionTextFull).append(fieldSep);
										tmpStringBuilder.append(tmpExceptionKey);
										remained_exps.add(tmpStringBuilder.toString());
										checkAndUpdateHashInLocalCache(tmpExceptionTextFull, exceptionWeakHashMap, msmtTime, remained_exception_hashed_dtl, classname, exceptionTextFull);
										checkAndUpdateHashInLocalCache(tmpExceptionKey, stacktraceWeakHashMap, msmtTime, remained_stacktrace_hashed_dtl, exceptionKey, null);
									}
									else
									{
										// Without hashing, the entry is rebuilt inline: category,
										// class and function joined by "[V]", then the text, "?^?"
										// and the full key.
										each_db.append(category_name);			each_db.append("[V]");
										each_db.append(classname);			each_db.append("[V]");
										each_db.append(funcname);						each_db.append("[V]");
										each_db.append(exceptionTextFull);		each_db.append("?^?");
										each_db.append(exceptionKey);		each_db.append(RECORD_SEPARATOR);
									}
								}

								// The trailing RECORD_SEPARATOR of the last entry is trimmed
								// before the record is added with its own record separator.
								if(doExceptionStringHashing == false)
								{
									StringBuilder strbDetail = new StringBuilder();
									strbDetail.append("EXCEPTION");
									strbDetail.append(DBDATA_SEPARATOR);
									strbDetail.append(each_db);

									String finalStr = strbDetail.toString();
									if(finalStr.endsWith(RECORD_SEPARATOR) == true){
										finalStr = finalStr.substring(0, finalStr.length()-RECORD_SEPARATOR.length());
									}
									dbData =dbData+(finalStr+DBDATA_RECORD_SEPARATOR);
								}

							}
							else if(remained_db_current.startsWith("SQL") == true)
							{
								StringBuilder each_db = new StringBuilder();

								// The SQL header before DBDATA_SEPARATOR has the form
								// "SQL[H]server[P]type[T]provider[I]instance". Each marker is
								// three characters long, hence the +3 offsets.
								int idx_sql = remained_db_current.indexOf(DBDATA_SEPARATOR);
								if(idx_sql > -1)
								{
									String remained_db_dealed = remained_db_current.substring(0,idx_sql);
									int idx_exp_datasrc1 = remained_db_dealed.indexOf("[H]");
									int idx_exp_datasrc2	= remained_db_dealed.indexOf("[P]");
									int idx_exp_datasrc3	= remained_db_dealed.indexOf("[T]");
									int idx_exp_datasrc4	= remained_db_dealed.indexOf("[I]");
									String ServerName = "-";
									String dbTypeName = "-";
									String ProviderName = "-";
									String DBInstance = "-";

									// Each part is taken only when both of its markers exist and
									// are in order; otherwise it stays "-".
									// "SQL[H]db1[P]MSSQL[T]SqlClient[I]Sales" gives db1, MSSQL,
									// SqlClient and, after trimming and lowercasing, instance
									// "sales".
									if((idx_exp_datasrc1 > -1)&&(idx_exp_datasrc2>-1)&&(idx_exp_datasrc2>idx_exp_datasrc1))
									{
										ServerName		 = remained_db_dealed.substring(idx_exp_datasrc1+3,idx_exp_datasrc2);
									}

									if((idx_exp_datasrc3>-1)&&(idx_exp_datasrc2>-1)&&(idx_exp_datasrc3 > idx_exp_datasrc2))
									{
										dbTypeName		 = remained_db_dealed.substring(idx_exp_datasrc2+3,idx_exp_datasrc3);
									}

									if((idx_exp_datasrc3>-1)&&(idx_exp_datasrc4>-1)&&(idx_exp_datasrc4 > idx_exp_datasrc3))
									{
										ProviderName		 = remained_db_dealed.substring(idx_exp_datasrc3+3,idx_exp_datasrc4);
									}
									if((idx_exp_datasrc4<remained_db_dealed.length())&&(idx_exp_datasrc4>-1))
									{
										DBInstance = remained_db_dealed.substring(idx_exp_datasrc4+3);
									}

									if(DBInstance == null||DBInstance.trim().length() ==0){
										DBInstance = "-";
									}else{
										DBInstance = DBInstance.trim().toLowerCase();
									}
									/*** Parsing data source for oledb **/

									if(ProviderName.equalsIgnoreCase("OLEDB") == true)
									{
										String delimitor = "\\";
										if(ServerName.indexOf("\\") > -1){
											delimitor = "\\";
										}else if(ServerName.indexOf("/") > -1){
											delimitor = "/";
										}
										ArrayList dbDtlWrapper = DOTNETMonitorTest.myTokenizer(ServerName,delimitor);
										if(dbDtlWrapper != null && dbDtlWrapper.size() > 0){
											ServerName = (String) dbDtlWrapper.get(dbDtlWrapper.size()-1);
											if(ServerName == null || ServerName.trim().length() == 0)
												ServerName = "-";
										}
									}

									// Without hashing, the header is rebuilt from the parsed and
									// normalised parts before the entries are appended.
									if(doSQLStringHashing == false)
									{
										each_db.append("SQL").append("[H]");
										each_db.append(ServerName).append("[P]");
										each_db.append(dbTypeName).append("[T]");
										each_db.append(ProviderName).append("[I]");
										each_db.append(DBInstance).append(DBDATA_SEPARATOR);
									}

									ArrayList each_remained_records = DOTNETMonitorTest.myTokenizer(remained_db_current.substring(idx_sql+DBDATA_SEPARATOR.length()),RECORD_SEPARATOR);
									if(each_remained_records==null && each_remained_records.size()==0)
									{
										continue;
									}
									int size = each_remained_records.size();
									for(int remained_recordID =0;remained_recordID <size;remained_recordID++)
									{
										String remained_each_record = (String)each_remained_records.get(remained_recordID);
										if(remained_each_record ==null||remained_each_record.trim().length()==0)
		{
											continue;
		}
										ArrayList each_rec_detail = DOTNETMonitorTest.myTokenizer(remained_each_record,"[V]");
										// Entries need six "[V]" fields: category, parameter name,
										// type, value, flag and query.
										if(each_rec_detail==null||each_rec_detail.size()<6)
										{
											continue;
		}

										String category_name			= (String)each_rec_detail.get(0);
										String param_name				= (String)each_rec_detail.get(1);
										String param_type				= (String)each_rec_detail.get(2);
										String param_value				= (String)each_rec_detail.get(3);
										String param_flag				= (String)each_rec_detail.get(4);
										String query					= (String)each_rec_detail.get(5);
										String query_str_avg = query;

										if(param_value == null || param_value.length() == 0)
										{
											param_value = "-";
									}

										// Values of 2048 characters or more are cut to 2044
										// characters plus "..."; queries below follow the same
										// rule with 8000.
										param_value = truncateStringAboveMaxCharLimit(param_value,2048);

										if(query == null || query.length()==0)
		{
											query = "-";
		}
										else
		{
											// Connection strings have their password part removed
											// by removePwdStr, and the result is kept only if
											// something non-blank is left. With SQL masking on,
											// other queries are replaced by the third element of
											// QueryMaskHelper's result, or by "-" when that
											// element is blank.
											if(param_type.equalsIgnoreCase("Connection String"))
											{
												String connstr_pcr = removePwdStr(query);
												if(connstr_pcr != null && ((connstr_pcr.trim()).length() > 0))
												{
													query = connstr_pcr;
												}
											}else if(isSqlMaskEnabled) {
												List tmpSqlAIList = QueryMaskHelper.maskAndParseSQL(query);
												if(tmpSqlAIList != null && tmpSqlAIList.size()>= 3) {
													String newStrWithoutDate = (String)tmpSqlAIList.get(2);
													if(newStrWithoutDate != null && newStrWithoutDate.trim().length() != 0) {
														query = newStrWithoutDate;
													}else {
														query = "-";
													}
												}
											}
		}
										query = truncateStringAboveMaxCharLimit(query,8000);
										query_str_avg  = query;
										if(doSQLStringHashing == false)
										{
											each_db.append(category_name);	each_db.append("[V]");
											each_db.append(param_name);		each_db.append("[V]");
											each_db.append(param_type);		each_db.append("[V]");
											each_db.append(param_value);	each_db.append("[V]");
											each_db.append(param_flag);		each_db.append("[V]");
											each_db.append(query);			each_db.append(RECORD_SEPARATOR);
										}
										else
										{
											// The hash is taken after masking and truncation, so
											// queries that are equal once masked share one hash.
											String sqlHashedString = HashUtilities.getHashOutput(query_str_avg);
											StringBuilder strSQL = new StringBuilder();
											// The first time a query hash is seen, its full text
											// is sent and msmtTime is recorded as owner. A
											// hash already owned by another name is sent with "-"
											// in place of the text. A repeat under the same name
											// adds no row.
											String foundBTName =  (String)queryWeakHashMap.get(sqlHashedString);
											if(foundBTName == null){
												queryWeakHashMap.put(sqlHashedString,msmtTime);
												strSQL.append(sqlHashedString).append(fieldSep).append(query_str_avg);
												remained_sqls.add(strSQL.toString());
											}else if(!foundBTName.equals(msmtTime)){
												strSQL.append(sqlHashedString).append(fieldSep).append("-");
												remained_sqls.add(strSQL.toString());
											}
											// One count row per SQL entry carries the request's
											// filter hash, the server details, the parameter
											// fields and the query hash, whether or not a text row
											// was sent.
											StringBuilder strSQLCnt = new StringBuilder();
											strSQLCnt.append(BusinessTxFilterStr).append(fieldSep);
											strSQLCnt.append("SQL").append(fieldSep);
											strSQLCnt.append(ServerName).append(fieldSep);
											strSQLCnt.append(dbTypeName).append(fieldSep);
											strSQLCnt.append(ProviderName).append(fieldSep);
											strSQLCnt.append(DBInstance).append(fieldSep);
											strSQLCnt.append(category_name).append(fieldSep);
											strSQLCnt.append(param_name).append(fieldSep);
											strSQLCnt.append(param_type).append(fieldSep);
											strSQLCnt.append(param_value).append(fieldSep);
											strSQLCnt.append(param_flag).append(fieldSep);
											strSQLCnt.append(sqlHashedString);
											remained_sqls_hashed.add(strSQLCnt.toString());
										}
									}

									if(doSQLStringHashing == false)
									{
										String finalStr2 = each_db.toString();
										if(finalStr2.endsWith(RECORD_SEPARATOR) == true){
											finalStr2 = finalStr2.substring(0, finalStr2.length()-RECORD_SEPARATOR.length());
										}
										dbData =dbData+(finalStr2+DBDATA_RECORD_SEPARATOR);
									}
								}
							}
							else
							{
								dbData =dbData+(remained_db_current+DBDATA_RECORD_SEPARATOR);
							}
						}

						// Removing the trailing separator from dbData
						if(dbData == null || dbData.trim().length()==0){
							// When every record went to hashed side rows, the summary's DB data
							// column becomes "-".
							dbData = "-";
						}else if(dbData.endsWith(DBDATA_RECORD_SEPARATOR) == true){
							dbData = dbData.substring(0, dbData.length()-DBDATA_RECORD_SEPARATOR.length());
						}

						strbTemp.append(dbData).append(fieldSep);
						strbTemp.append(execTime_left).append(fieldSep);
						strbTemp.append(execTime_right);
						// The filter hash is added as an extra last column only when some hashing
						// is on, so the summary row is one column wider in that mode.
						if(doExceptionStringHashing == true || doSQLStringHashing == true){
							strbTemp.append(fieldSep).append(BusinessTxFilterStr);
						}
						remained_summary.add(strbTemp.toString());
					}
				}
			}
			// Cache limits are checked once per call, after all requests are parsed, so a cache
			// can grow past MAX_SIZE during a single call.
			if(queryWeakHashMap.size() >= MAX_SIZE) {
				queryWeakHashMap.clear();
				queryWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			if(exceptionWeakHashMap.size() >= MAX_SIZE) {
				exceptionWeakHashMap.clear();
				exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			if(stacktraceWeakHashMap.size() >= MAX_SIZE) {
				stacktraceWeakHashMap.clear();
				stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
			}

			if(remained_sqls != null && remained_sqls.size() > 0){
				// Each side list is drained from its end, so its lines are added in reverse order
				// of collection. Each batch is uploaded under its own measure name before the next
				// one is added, in this order: SQL texts, SQL counts, exception texts, stack
				// traces, exception rows.
				for(int remained_headID= remained_sqls.size() -1;remained_headID>=0;remained_headID--) {
					String current_request = (String)remained_sqls.remove(remained_headID);
					addLine(current_request);
				}
				try {
					uploadStatus=uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Slow_sql_avg_time()");
				}
			}

			if(remained_sqls_hashed != null && remained_sqls_hashed.size() > 0){
				for(int remained_headID= remained_sqls_hashed.size() -1;remained_headID>=0;remained_headID--) {
					String current_request = (String)remained_sqls_hashed.remove(remained_headID);
					addLine(current_request);
				}
				try {
					uploadStatus=uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Slow_sql_count()");
				}
			}

			if(remained_exception_hashed_dtl != null && remained_exception_hashed_dtl.size() > 0){
				for(int each_id= remained_exception_hashed_dtl.size() -1;each_id>=0;each_id--) {
					String each_data = (String)remained_exception_hashed_dtl.remove(each_id);
					addLine(each_data);
				}
				try {
					uploadStatus=uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Error_urls_avg_time()");
				}
			}

			if(remained_stacktrace_hashed_dtl != null && remained_stacktrace_hashed_dtl.size() > 0){
				for(int each_id= remained_stacktrace_hashed_dtl.size() -1;each_id>=0;each_id--) {
					String each_data = (String)remained_stacktrace_hashed_dtl.remove(each_id);
					addLine(each_data);
				}
				try {
					uploadStatus=uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Error_call_per_minutes()");
				}
			}

			if(remained_exps != null && remained_exps.size() > 0){
				for(int each_id= remained_exps.size() -1;each_id>=0;each_id--) {
					String each_data = (String)remained_exps.remove(each_id);
					addLine(each_data);
				}
				try {
					uploadStatus=uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Entry_err_calls_per_min()");
				}
			}

			// Summary rows are added last, and the final upload runs even when no summary row was
			// collected.
			for(int i=0;i<remained_summary.size();i++) {
				String adder = (String)remained_summary.get(i);
				addLine(adder,false);
			}

			try {
				uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading "+measureName);
			}



		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception occured in "+measureName);
		}
	}

	/**
	 * Passes the trimmed stack to findAndReplace with " at " and "?^? at ". Null or blank input
	 * returns an empty string, and on an exception the input is returned unchanged.
	 */
	private String splitEachLineWithSeparator(String sStack){
		String temp_stack = "";
		String mark = "?^?";
		String splitWord = " at ";

		try {
			if(sStack != null && sStack.trim().length() > 0){
				temp_stack = findAndReplace(sStack.trim(), splitWord, mark + splitWord);
			}
		}catch(Exception e){
			temp_stack = sStack;
			e.printStackTrace();
		}
		return temp_stack;
	}

	/**
	 * Strings shorter than nMaxChars come back unchanged. Longer or equal ones keep their first
	 * nMaxChars-4 characters plus "...", so a limit of 2000 yields 1999 characters; nMaxChars must
	 * be at least 4.
	 */
	public String truncateStringAboveMaxCharLimit(String strIn, int nMaxChars) {
		if(strIn != null && strIn.length() < nMaxChars) {
			return strIn;
		}
		StringBuilder tmpBuilder = new StringBuilder(nMaxChars);		
		tmpBuilder.append(strIn, 0, nMaxChars-4);
		tmpBuilder.append("...");
		return tmpBuilder.toString();
	}

	/**
	 * On the first sighting of a hash, records logicName as its owner and adds to remainedRows a
	 * row of hash, key and, when value is not null, value.
	 */
	public void checkAndUpdateHashInLocalCache(String tmpHashedStr, Map weakHashMap, String logicName, ArrayList remainedRows, String key, String value) {
		StringBuilder strValue = new StringBuilder();
		String hashWBTName =  (String)weakHashMap.get(tmpHashedStr);
		if(hashWBTName == null){
			weakHashMap.put(tmpHashedStr,logicName);
			strValue.append(tmpHashedStr).append(fieldSep).append(key);
			if(value != null) {
				strValue.append(fieldSep).append(value);
			}
			remainedRows.add(strValue.toString());
		}else if(!hashWBTName.equals(logicName)) {
			strValue.append(tmpHashedStr).append(fieldSep).append("-");
		}
	}

	/**
	 * Returns "::1" as is. A null input throws inside the try and comes back as "-".
	 */
	private String formatIpAddress(String baseIP){
		String strIP = "-";
		try {
			if(baseIP != null && baseIP.equalsIgnoreCase("::1")) {
				return baseIP;
			}
			int iBrace = -1, iPercent = -1, iColon = -1;
			iBrace = baseIP.indexOf("]");
			iPercent = baseIP.indexOf("%");
			iColon = baseIP.indexOf(":");

			// The substring starts at 1 on the assumption that "[" comes first. The zone index is
			// then found again in the stripped string, and its colons are not read as a port.
			if(iBrace > 0)	// Only to remove braces in next tokens
			{
				baseIP = baseIP.substring(1,iBrace);
				iPercent = baseIP.indexOf("%");
				iColon = -1;
			}

			if(iPercent > 0)
				strIP = baseIP.substring(0,iPercent);
			else if(iColon > 0 && iPercent == -1)
				strIP = baseIP.substring(0,iColon);
			else
				strIP = baseIP;

		} catch(Exception e) {
			e.printStackTrace();
		}
		return strIP;
	}

	/**
	 * Reads the SQL and EXCEPTION keys of the DATA_HASHING section from eg_apm.ini in the agent
	 * configuration folder under the install directory. Only the value "true", in any case, turns
	 * a flag on, and nothing here turns a flag off.
	 */
	private static void updateStringHashingSettings() {
		String fileName = "eg_apm.ini";
		String strBCIIniFile = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;
		IniFile jBCIIniFile = new IniFile(strBCIIniFile+fileName);	
		String strHashedSql = jBCIIniFile.getValue("DATA_HASHING", "SQL");
		String strHashException = jBCIIniFile.getValue("DATA_HASHING","EXCEPTION");
		if (strHashedSql != null && strHashedSql.equalsIgnoreCase("true"))
			doSQLStringHashing = true;
		if (strHashException != null && strHashException.equalsIgnoreCase("true"))
			doExceptionStringHashing = true;
	}

	/**
	 * Removes the first password setting from a connection string, searching case-insensitively
	 * for "password" before "pwd". "Server=a;Password=x;Db=b" keeps "Server=a;" plus the text
	 * after the next ';', giving "Server=a;Db=b"; with no ';' after the value, only the prefix is
	 * kept. Null returns an empty string.
	 */
	private String removePwdStr(String str)
	{
		String temp_remainedout = "";
		String sep1 = "'";
		String sep2 = "\"";
		if(str==null)
		{
			return temp_remainedout;
		}
		try
		{
			int pwd_start = str.toLowerCase().indexOf("password");
			if(pwd_start == -1)
			{
				pwd_start = str.toLowerCase().indexOf("pwd");
			}
			if(pwd_start == -1)
			{
				temp_remainedout = str;
			}
			else
			{
				String temp_pwd_split = str.substring(pwd_start);
				String temp_max_lenout = str.substring(0,pwd_start);
				int idx_equal = temp_pwd_split.indexOf("=");
				String str_rel = temp_pwd_split.substring(idx_equal+1).trim();
				// For a quoted value, the closing quote followed by ';' ends it, so a ';' inside
				// the quotes is not taken as the end. "Pwd='x;y';Db=c" gives "Db=c".
				if(str_rel.startsWith(sep1) == true)
				{
					String str_rel_tmp = str_rel.substring(1);
					int idx_end = str_rel_tmp.indexOf(sep1+";");
					if(idx_end > -1 && idx_end < str_rel_tmp.length())
					{
						str_rel_tmp = str_rel_tmp.substring(idx_end+2);
					}
					temp_remainedout = temp_max_lenout + str_rel_tmp;
				}
				else if(str_rel.startsWith(sep2) == true)
				{
					String str_rel_tmp = str_rel.substring(1);
					int idx_end = str_rel_tmp.indexOf(sep2+";");
					if(idx_end > -1 && idx_end < str_rel_tmp.length())
					{
						str_rel_tmp = str_rel_tmp.substring(idx_end+2);
					}
					temp_remainedout = temp_max_lenout+ str_rel_tmp;
				}
				else if(str_rel.indexOf(';') > -1)
				{
					int idx_sp = str_rel.indexOf(';');
					if(idx_sp < str_rel.length())
					{
						String str_rel_tmp = str_rel.substring(idx_sp+1);
						temp_remainedout = temp_max_lenout+ str_rel_tmp;
					}
					else if(idx_sp == str_rel.length())
					{
						temp_remainedout = temp_max_lenout;
					}
				}
				else
				{
					temp_remainedout = temp_max_lenout;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return temp_remainedout;
	}

	/**
	 * Treats "localhost", any 127.x address, both IPv6 loopback spellings and the "-" placeholder
	 * as local, which exempts them from masking; null is not local.
	 */
	private boolean checkIsIpLocalhost(String clientIp) {
		if(clientIp == null) {
			return false;
		}

		if(clientIp.equalsIgnoreCase("localhost") || clientIp.startsWith("127.") || clientIp.equals("0:0:0:0:0:0:0:1") || clientIp.equals("-") || clientIp.equals("::1")){
			return true;
		}
		return false;
	}

}
