/*
 * Holds one profiled request as strings, filled by position through set(index, value) and read
 * back through getters. Most fields start as "-", but preProcessorTime, responseCode,
 * urlRequestType, header and cookies start empty. set turns an empty value into "-", splits a
 * "gateway&host" address, and derives device, OS and browser from a user agent. externalDetails
 * collapses a query's text into DBData. compareTo sorts requests by TimeElapsed, largest first.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.apm.UserAgentUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is to set the profile information related to each profiled
 * request.
 */
public class Profiled implements Comparable {

	private String requestId, HostIp, siteId, SiteUrl, TimeElapsed, requestType;
	private String currentNode, siteName, TimeStamp;
	private String sThreadIdentifier;
	private String sessionId;

	private String devType;
	private String sTimeZone;
	private String urlRefferer, preProcessorTime, responseCode, urlRequestType;
	/**
	 * Only DBData has an initializer here; the constructor sets CallGraph, header and cookies.
	 */
	private String header, cookies, CallGraph, DBData = "-";
	private String threadGuid;
	private String businessContext;
	private String userName;
	private String userAgent;
	private String gatewayIp;
	private String exceptionName;
	private String deviceName;
	private String osName;
	private String browserName;
	private String browserVersion;
	private String requestTimeUTC;
	
	public Profiled() {
		requestId = "-";
		HostIp = "-";
		siteId = "-";
		SiteUrl = "-";
		TimeElapsed = "-";
		requestType = "-";
		currentNode = "-";
		siteName = "-";
		TimeStamp = "-";
		sThreadIdentifier = "-";
		sessionId = "-";
		devType = "-";

		CallGraph = "-";
		sTimeZone = "-";
		urlRefferer = "-";
		preProcessorTime="";
		responseCode="";
		urlRequestType="";
		header = "";
		cookies = "";		
		threadGuid = "-";
		businessContext="-";
		userName = "-";
		userAgent="-";
		gatewayIp="-";
		this.exceptionName = "-";
		deviceName = "-";
		osName = "-";
		browserName="-";
		browserVersion="-";
		this.requestTimeUTC = "-";
	}

	/**
	 * Maps a position to a field; index 9, and any index outside 0-25, is ignored. A null value
	 * throws NullPointerException at the equals check, so callers must pass a string.
	 */
	public void set(int ind, String value) {
		if (value.equals(""))
			value = "-";
		switch (ind) {
		case 0:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:request guid = " + value);
			requestId = value;
			break;
		case 1:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:host ip = " + value);
				HostIp=value;
				// value may be "gateway&host"
				int indexOfAmp = HostIp.indexOf("&");
				if(indexOfAmp>-1){
					gatewayIp=HostIp.substring(0,indexOfAmp);
					HostIp = HostIp.substring(indexOfAmp+1);
				}
			break;
		case 2:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:site Id = " + value);
			siteId = value;
			break;
		case 3:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:site url = " + value);
				SiteUrl = value;
			break;
		case 4:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Time Elapsed = " + value);
			TimeElapsed = value;
			break;
		case 5:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Request Type = " + value);
			requestType = value;
			break;
		case 6:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:current node = " + value);
			currentNode = value;
			break;
		case 7:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:site/application Name = " + value);
			siteName = value;
			break;
		case 8:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Time stamp = " + value);
			TimeStamp = value;
			break;
		case 10:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Dev Type = " + value);
			devType = value;
			break;
		case 11:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:TimeZone = " + value);
			sTimeZone = value;
			break;
		case 12:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Session Id = " + value);
			sessionId = value;
			break;
		case 13:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Thread Identifier = " + value);
			sThreadIdentifier = value;
			break;
		case 14:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:url refferer = " + value);
				urlRefferer = value;
			break;
		case 15:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:pre-processor time = " + value);
			preProcessorTime = value;
			break;
		case 16:
			 if(DTMProfilerHelper.debugFlag>= 4)
				System.out.println("Profiled:responseCode = "+ value);
			 responseCode = value;
			 break;
		case 17:
			 if(DTMProfilerHelper.debugFlag>= 4)
				System.out.println("Profiled:urlRequestType = "+ value);
			 urlRequestType = value;
			 break;
		case 18:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Thread GUID = " + value);
				threadGuid = value; 
			break;
		case 19:
			 if(DTMProfilerHelper.debugFlag>=4)
			    System.out.println("Profiled:header = "+ value);
			 header = value;
			 break;
		case 20:
			 if(DTMProfilerHelper.debugFlag>=4)
			    System.out.println("Profiled:cookies = "+ value);
			 cookies = value;
		break;
		case 21:
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:business context = " + value);
			businessContext = value;
			break;
		case 22:
			 if(DTMProfilerHelper.debugFlag>=4)
			    System.out.println("Profiled:userName = "+ value);
			 userName = value;
		break;
		case 23:
			if(DTMProfilerHelper.debugFlag>=4)
			    System.out.println("Profiled:exceptionName = "+ value);
			this.exceptionName = value;
			break;
		case 24: /* User agent */
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:User agent = " + value);
			this.userAgent = value;
			// An empty value has already become "-" and still reaches the parser; only a
			// whitespace-only value skips it. A key missing from the returned table leaves its
			// field null.
			if(this.userAgent != null && this.userAgent.trim().length() > 0) {
				Hashtable uaDetails = UserAgentUtil.getUserAgentDetails(this.userAgent);
				this.deviceName =  (String) uaDetails.get("DEVICE");
				this.osName =  (String) uaDetails.get("OS");
				this.browserName = (String) uaDetails.get("BROWSER");
				this.browserVersion = (String) uaDetails.get("Browser_version");
			}
			break;
		case 25: /* Request timestamp Added in UTC Format */
			if (DTMProfilerHelper.debugFlag >= 4)
				System.out.println("Profiled:Request time in UTC = " + value);
			// A whitespace-only value keeps the default "-"; other values are stored trimmed.
			if(value != null && value.trim().length() > 0) {
				this.requestTimeUTC = value.trim();
			}
			break;
		}
	}

	private double convertToDouble(String str) {
		// -5 marks null, "-" or unparsable input.
		double value = -5;
		try {
			if ((str != null) && (!str.trim().equals("-"))) {
				value = EgLangInfo.getDoubleValue(str);
			}
		} catch (Exception e) {
			value = -5;
		}
		return value;
	}

	public void setCallGraph(String call) {
		CallGraph = call;
	}

	public void externalDetails(String query) {
		// A blank query leaves DBData unchanged.
		if (query.trim().length() == 0) return;
		this.DBData = getProperDbQuery(query);
	}
	
	
	private String getProperDbQuery(String queryStr) {
		// Char 32 is a space, used to rejoin the pieces. Non-blank lines are trimmed and joined,
		// then tab-separated pieces likewise, then ",N'" becomes ",'". For example, "SELECT
		// *\n\tFROM t\nWHERE a IN (1,N'x')" becomes "SELECT * FROM t WHERE a IN (1,'x') ", with a
		// trailing space.
		char separator = 32;
		
		String stmt4 = ",N'", stmt5 = ",'", queryStrRtn = "";
		StringBuffer buff;
		StringTokenizer redirectTokens;
		
		redirectTokens = new StringTokenizer(queryStr, "\n");

		// Text made only of newlines yields no tokens and returns "-".
		if (redirectTokens.countTokens() < 1)
			return "-";

		buff = new StringBuffer();
		while (redirectTokens.hasMoreTokens()) {
			queryStrRtn = redirectTokens.nextToken();
			if ((queryStrRtn == null) || (queryStrRtn.trim().length() < 1))
				continue;
			buff.append(queryStrRtn.trim());
			buff.append(separator);
		}
		queryStrRtn = buff.toString();

		redirectTokens = new StringTokenizer(queryStrRtn, "\t");
		buff = null;
		buff = new StringBuffer();
		while (redirectTokens.hasMoreTokens()) {
			queryStrRtn = redirectTokens.nextToken();
			if ((queryStrRtn == null) || (queryStrRtn.trim().length() < 1))
				continue;
			buff.append(queryStrRtn.trim());
			buff.append(separator);
		}
		queryStrRtn = buff.toString();

		if (queryStrRtn.indexOf(stmt4) != -1)
			queryStrRtn = queryStrRtn.replaceAll(stmt4, stmt5);

		return queryStrRtn;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getHostIp() {
		return HostIp;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getSiteUrl() {
		return SiteUrl;
	}

	public String getTimeElapsed() {
		return TimeElapsed;
	}

	public String getRequestType() {
		return requestType;
	}

	public String getCurrentNode() {
		return currentNode;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public String getDevType() {
		return devType;
	}

	public String getTimeZone() {
		return sTimeZone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getsThreadIdentifier() {
		return sThreadIdentifier;
	}

	public String getUrlRefferer() {
		return urlRefferer;
	}

	public String getPreProcessorTime() {
		return preProcessorTime;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getUrlRequestType() {
		return urlRequestType;
	}

	public String getThreadGuid() {
		return threadGuid;
	}
	
	public String getBusinessContext() {
		return businessContext;
	}

	public String getHeader(){
		return header;
	}
 
	public String getCookies(){
		return cookies;
	}

	public String getDBData() {
		return DBData;
	}

	public String getCallStack() {
		return CallGraph;
	}

	public String getUserName(){
		return this.userName;
	}
	public String getBrowserName() {
		return this.browserName;
	}

	public String getBrowserVersion() {
		return this.browserVersion;
	}

	public String getOsName() {
		return this.osName;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public String getGatewayIP(){
		return this.gatewayIp;
	}
	
	public String getExceptionName() {
		return this.exceptionName;
	}
	
	public String getUserAgent() {
		return this.userAgent;
	}

	public String getRequestTimeUTC() {
		return this.requestTimeUTC;
	}

	public void printTimeElapsedNDGuid() {
		System.out.println("[Profiled] SiteUrl -" + SiteUrl + " requestType - "
				+ requestType + " TimeElapsed - " + TimeElapsed);
	}

	public int compareTo(Object other) {
		// Subtracts this from other to sort descending: this 20 and other 50 gives 30, so this
		// sorts after. A non-integer TimeElapsed, such as the default "-", throws
		// NumberFormatException.
		return (Integer.parseInt(((Profiled) other).getTimeElapsed().trim()) -
				Integer.parseInt(this.TimeElapsed.trim()));
	}
}
