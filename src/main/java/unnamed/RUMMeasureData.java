/*
 * Holds one real-user-monitoring measurement as a mutable bean: request identity, URL parts, page
 * and network timing values, client location and browser details, and outcome flags. Callers fill
 * it through setters and read it back through getters, and most members do nothing more than store
 * or return a value. Three setters do more: setIpAddress rewrites loopback addresses to
 * "localhost", setBrowser splits one label into a browser name and a version, and setErrorMessage
 * raises the error flag that isErrorRequest later combines with the message text. Numeric values
 * are kept as primitive doubles, and most of their getters box them into a fresh Double on each
 * call. toString renders the fields as one bracketed name=value line.
 */
package unnamed;

public class RUMMeasureData{
	
	private String key = null;
	private String requestTime = null;
	private String urlString = null;
	private String applicationName = null;
	private String groupName = null;
	private String pageType = null;
	private String sessionId = null;
	/**
	 * Timing and percentage values are primitive doubles that start at 0, so a value that was
	 * never set reads back as 0 rather than null.
	 */
	private double pageLoadTime = 0;
	private double slowRequestCuttOff = 0;
	private double ToleratedTime = 0;
	private double frontEndtime = 0;
	private double pageRenderTime = 0;
	private double documentReadyTime = 0;
	private double documentDownloadTime = 0;
	private double documentProcessingTime = 0;
	private double firstByteTime = 0;
	private double responseAvailableTime = 0;
	private double serverConnectionTime = 0;
	private double TCPConnectTime = 0;
	private double DNSLookupTime = 0;
	private double normalPercentage = 0;
	private double slowPercentage = 0;
	private double errorPercentage = 0;
	private String userSession = null;
	private String ipAddress = null;
	private String userName = null;
	/**
	 * The URL parts start as "-" rather than null, so an unset part appears as "-" in getters and
	 * in toString. A setter that is passed null replaces that default with null.
	 */
	private String urlProtocol = "-";
	private String urlDomain = "-";
	private String urlParams = "-";
	private String urlPort = "-";
	private String gatewayIpAddress = null;
	private String device = null;
	private String browser = null;
	private String browserVersion = null;
	private String os = null;
	private String country = null;
	private String region = null;
	private String city = null;
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Classification flags start false. No method here derives them from the timing values;
	 * callers set each one explicitly.
	 */
	private boolean isSlowRequest = false;
	private String errorMessage = null;
	private String ignoreErrorMessage = null;
	private double requestPerMinute = 0;
	private String userAgent = null;
	private String timeZone = null;
	private String country_code = null;
	private String referrer = null;
	private String resourceTimingDetails = null;
	/**
	 * Both support indicators start at -5, so a record whose setter was never called reports -5
	 * from getIsNavigationSupport and getIsResourceSupport.
	 */
	private int isNav = -5;
	private int isRsrc = -5;
	private String rumParentGUID = null;
	private String rumBaseGUID = null;
	private double sslHandshakeTime = 0;
	private double browserInitialReqTime = 0;
	private double appCacheTime = 0;
	private double redirectionTime = 0;
	private double browserWaitTime = 0;
	private String btmGuid = null;
	private String btmNodeOrder = null;
	private double btmExecTime = 0;
	private double networkDownlink = 0;
	private String networkEffectiveType = null;
	private double networkRTT = 0;
	private double networkTime = 0;
	private double serverTime = 0;
	private double contentDownloadTime = 0;
	private double browserRenderingTime = 0;
	private boolean isError = false;
	private boolean isSatisfied = false;
	private boolean isTolerating = false;
	private boolean isFrustrated = false;
	private String pageName = null;
	private String meta = null;
	private String status = null;
	private String urlFragment = null;
	/**
	 * setIpAddress uses this text to replace loopback addresses, and toString also prints it as
	 * the last entry.
	 */
	private String LOCAL_HOST = "localhost";
	
	
	/**
	 * The Double argument is auto-unboxed into the primitive field, so passing null throws
	 * NullPointerException. The same holds for every Double-taking setter in this class.
	 */
	public void setRequestPerMinute(Double rpm) {
		this.requestPerMinute = rpm;
	}

	/**
	 * Each call wraps the stored primitive in a new Double, so two calls return equal but distinct
	 * objects; compare them with equals, not ==.
	 */
	public Double getRequestPerMinute() {
		return new Double(this.requestPerMinute);
	}

	public void setSlowPercentage(Double slowPercentage) {
		this.slowPercentage = slowPercentage;
	}

	public Double getSlowPercentage() {
		return new Double(this.slowPercentage);
	}

	public void setErrorPercentage(Double errorPercentage) {
		this.errorPercentage = errorPercentage;
	}

	public Double getErrorPercentage() {
		return new Double(this.errorPercentage);
	}

	/**
	 * The value is stored as given. The separate sessionId field is not touched by this setter.
	 */
	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	public String getUserSession() {
		return this.userSession;
	}


	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getRequestTime() {
		return requestTime;
	}


	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}


	public String getUrlString() {
		return urlString;
	}


	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}


	public String getApplicationName() {
		return applicationName;
	}


	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}


	public String getGroupName() {
		return groupName;
	}


	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


	public String getPageType() {
		return pageType;
	}


	public void setPageType(String pageType) {
		this.pageType = pageType;
	}


	/**
	 * Returns a freshly boxed copy of the primitive; changing the returned object cannot affect
	 * the stored time.
	 */
	public Double getPageLoadTime() {
		return new Double(this.pageLoadTime);
	}


	/**
	 * The explicit doubleValue() call dereferences the argument, so a null avg throws
	 * NullPointerException before anything is stored.
	 */
	public void setPageLoadTime(Double avg) {
		this.pageLoadTime = avg.doubleValue();
	}


	public Double getFrontEndtime() {
		return new Double(this.frontEndtime);
	}


	public void setFrontEndtime(Double avg) {
		this.frontEndtime = avg.doubleValue();
	}


	public Double getPageRenderTime() {
		return new Double(this.pageRenderTime);
	}


	public void setPageRenderTime(Double avg) {
		this.pageRenderTime = avg.doubleValue();
	}


	public Double getDocumentReadyTime() {
		return new Double(this.documentReadyTime);
	}


	public void setDocumentReadyTime(Double avg) {
		this.documentReadyTime = avg.doubleValue();
	}


	public Double getDocumentDownloadTime() {
		return new Double(this.documentDownloadTime);
	}


	public void setDocumentDownloadTime(Double avg) {
		this.documentDownloadTime = avg.doubleValue();
	}


	public Double getDocumentProcessingTime() {
		return new Double(this.documentProcessingTime);
	}


	public void setDocumentProcessingTime(Double avg) {
		this.documentProcessingTime = avg.doubleValue();
	}


	public Double getFirstByteTime() {
		return new Double(this.firstByteTime);
	}


	public void setFirstByteTime(Double avg) {
		this.firstByteTime = avg.doubleValue();
	}


	public Double getResponseAvailableTime() {
		return new Double(this.responseAvailableTime);
	}


	public void setResponseAvailableTime(Double avg) {
		this.responseAvailableTime = avg.doubleValue();
	}


	public Double getServerConnectionTime() {
		return new Double(this.serverConnectionTime);
	}


	public void setServerConnectionTime(Double avg) {
		this.serverConnectionTime = avg.doubleValue();
	}


	/**
	 * Reads the field TCPConnectTime, which toString also prints under the key TCPConnectTime.
	 */
	public Double getTCPConnectionTime(){
		return new Double(this.TCPConnectTime);
	}

	public void setTCPConnectionTime(Double avg) {
		this.TCPConnectTime = avg.doubleValue();
	}

	public Double getDNSLookUpTime() {
		return new Double(this.DNSLookupTime);
	}

	/**
	 * Stores into DNSLookupTime, which toString prints under the key DNSLookupTime.
	 */
	public void setDNSLookUpTime(Double avg) {
		this.DNSLookupTime = avg.doubleValue();
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		// loopback addresses are stored as "localhost"
		if(ipAddress.startsWith("127.") || ipAddress.equals("0:0:0:0:0:0:0:1") || ipAddress.equals("::1")) {
			ipAddress = LOCAL_HOST;
			this.ipAddress = ipAddress;
		}

		// This assignment runs on both paths, storing either the rewritten "localhost" or the
		// caller's string unchanged.
		this.ipAddress = ipAddress;	
	}

	public String getGatewayIpAddress() {
		return gatewayIpAddress;
	}

	/**
	 * Stored as given, with no loopback rewriting, unlike setIpAddress.
	 */
	public void setGatewayIpAddress(String gatewayIpAddress) {
		this.gatewayIpAddress = gatewayIpAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getBrowser() {
		return browser;
	}

	/**
	 * This is the only way browserVersion is ever set, so both fields change together on every
	 * call. A null label, or one that contains none of the listed names, becomes browser "Others"
	 * with version "Unknown".
	 */
	public void setBrowser(String browserStr) {
		
		if (browserStr != null) {
			// The listed names are matched as substrings anywhere in the label, so "Chrome Mobile
			// 99" qualifies through "Chrome".
			if(browserStr.indexOf("Internet Explorer") != -1 
					|| browserStr.indexOf("Opera")  != -1 || browserStr.indexOf("Chrome") != -1 
					|| browserStr.indexOf("iOS Mobile") != -1 || browserStr.indexOf("Firefox") != -1 
					|| browserStr.indexOf("Android Mobile") != -1 || browserStr.indexOf("Safari") != -1 
					|| browserStr.indexOf("Microsoft Edge") != -1  || browserStr.indexOf("Others") != -1){
				
				// the last space-separated token is the version
				if(browserStr.lastIndexOf(" ") >0 ) {
					// The name is everything before the last space. For example, "Internet
					// Explorer 11" gives browser "Internet Explorer", and the branch below gives
					// version "11". A trailing space, as in "Chrome ", leaves the name "Chrome"
					// and an empty version.
					this.browser = browserStr.substring(0, browserStr.lastIndexOf(" "));
					// The check runs on the shortened name, so "Others 5" stores browser "Others"
					// with version "Unknown" instead of "5".
					if(this.browser.indexOf("Others") > -1) {
						this.browserVersion = "Unknown";
					} else {
						this.browserVersion = browserStr.substring(browserStr.lastIndexOf(" ")+1);
					}
				} else {
					// Reached when the label has no space, or only a leading one where lastIndexOf
					// returns 0. For example, "Chrome" is kept whole with version "Unknown".
					this.browser = browserStr;
					this.browserVersion = "Unknown";
				}
			
			} else {
				// The label contained none of the recognized names. For example, "Netscape 4"
				// collapses to "Others" with version "Unknown".
				this.browser = "Others";
				this.browserVersion = "Unknown";
			}
		} else {
			this.browser = "Others";
			this.browserVersion = "Unknown";
		}
		
	}

	/**
	 * Stays null until setBrowser has been called at least once.
	 */
	public String getBrowserVersion() {
		return browserVersion;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Double getLatitude() {
		return new Double(this.latitude);
	}

	/**
	 * Auto-unboxing stores the primitive; a null argument throws NullPointerException.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return new Double(this.longitude);
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns only what setSlowRequest stored. Nothing here compares pageLoadTime against the
	 * cut-off from getSlowTime.
	 */
	public boolean isSlowRequest() {
		return isSlowRequest;
	}

	public void setSlowRequest(boolean isSlowRequest) {
		this.isSlowRequest = isSlowRequest;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Any non-empty message, including "-", sets isError to true. A null or empty message leaves
	 * the flag as it was, so this method never clears the flag.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		if(errorMessage != null && errorMessage.length() > 0)
			this.isError = true;
	}
	
	/**
	 * Clearing the flag requires this setter, because setErrorMessage can only raise it.
	 */
	public void setErrorRequest(boolean isError) {
		this.isError = isError;
	}

	/**
	 * Returns true when the message is non-empty and not "-", or when the flag is set. Because
	 * setErrorMessage("-") already raised the flag, that call still makes this return true. The
	 * "-" exclusion only takes effect after setErrorRequest(false).
	 */
	public boolean isErrorRequest() {
		if((errorMessage != null && errorMessage.length() > 0 && !errorMessage.equals("-")) || isError)
			return true;
		else
			return false;
	}

	/**
	 * Unlike the slow and error percentage setters, this takes a primitive double, so null cannot
	 * reach it.
	 */
	public void setNormalPercentage(double normalPercentage) {
		this.normalPercentage = normalPercentage;
	}

	public double getNormalPercentage() {
		return this. normalPercentage;
	}

	/**
	 * Exposes slowRequestCuttOff, which toString prints under that key.
	 */
	public Double getSlowTime() {
		return new Double(this.slowRequestCuttOff);
	}

	public void setSlowTime(Double slowTime) {
		this.slowRequestCuttOff = slowTime;
	}

	public String getIgnoreErrorMessage() {
		return this.ignoreErrorMessage;
	}
	
	/**
	 * Stored as given. No method here consults it when deciding isErrorRequest.
	 */
	public void setIgnoreErrorMessage(String ignoreErrorMessage) {
		this.ignoreErrorMessage = ignoreErrorMessage;
	}

	public void setUserAgent(String agentStr) {
		this.userAgent = agentStr;	
	}

	public String getUserAgent() {
		return this.userAgent;
		
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;	
	}

	public String getTimeZone() {
		return this.timeZone;
		
	}

	/**
	 * Stored in country_code, which is also the key toString prints.
	 */
	public void setCountryCode(String countryCode) {
		this.country_code = countryCode;	
	}

	public String getCountryCode() {
		return this.country_code;
		
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;	
	}

	public String getReferrer() {
		return this.referrer;
		
	}
	
	/**
	 * Returns the raw flag only. It ignores the message text that isErrorRequest also checks.
	 */
	public boolean isError() {
		return isError;
	}

	/**
	 * The satisfied, tolerating and frustrated flags are set independently; nothing here prevents
	 * more than one of them from being true at once.
	 */
	public boolean isSatisfied() {
		return isSatisfied;
	}

	public void setSatisfied(boolean isSatisfied) {
		this.isSatisfied = isSatisfied;
	}

	public boolean isTolerating() {
		return isTolerating;
	}

	public void setTolerating(boolean isTolerating) {
		this.isTolerating = isTolerating;
	}

	public boolean isFrustrated() {
		return isFrustrated;
	}

	public void setFrustrated(boolean isFrustrated) {
		this.isFrustrated = isFrustrated;
	}

	/**
	 * Kept as an opaque string; this class does not parse it.
	 */
	public void setResourceTimingDetails(String resourceTimingDetails) {
		this.resourceTimingDetails = resourceTimingDetails;	
	}

	public String getResourceTimingDetails() {
		return this.resourceTimingDetails;
		
	}
	
	/**
	 * Stored in isNav, which toString prints under that key.
	 */
	public void setIsNavigationSupport(int isNavigationSupport) {
		this.isNav = isNavigationSupport;	
	}

	public int getIsNavigationSupport() {
		return this.isNav;
	}

	public void setIsResourceSupport(int isResSupport) {
		this.isRsrc = isResSupport;	
	}

	public int getIsResourceSupport() {
		return this.isRsrc;
		
	}

	/**
	 * Both GUID fields are plain strings stored as given, with no format check.
	 */
	public void setRumParentGUID(String parentKey) {
		this.rumParentGUID = parentKey;
	}

	public String getRumParentGUID() {
		return this.rumParentGUID;
		
	}
	public void setRumBaseGUID(String baseKey) {
		this.rumBaseGUID = baseKey;
	}

	public String getRumBaseGUID() {
		return this.rumBaseGUID;
		
	}
	
	/**
	 * Boxed on read, like the other Double getters.
	 */
	public Double getSslHandshakeTime() {
		return new Double(this.sslHandshakeTime);
	}

	public void setSslHandshakeTime(Double sslHandshakeTime) {
		this.sslHandshakeTime = sslHandshakeTime;
	}


	/**
	 * Returns the primitive directly, unlike most timing getters here, so the caller gets a double
	 * rather than a Double.
	 */
	public double getBrowserInitialReqTime() {
		return this.browserInitialReqTime;
	}

	public void setBrowserInitialReqTime(double avg) {
		this.browserInitialReqTime = avg;
	}
	
	public Double getAppCacheTime() {
		return new Double(this.appCacheTime);
	}

	public void setAppCacheTime(Double appCacheTime) {
		this.appCacheTime = appCacheTime;
	}

	public Double getRedirectionTime() {
		return new Double(this.redirectionTime);
	}

	public void setRedirectionTime(Double redirectionTime) {
		this.redirectionTime = redirectionTime;
	}

	public Double getBrowserWaitTime() {
		return new Double(this.browserWaitTime);
	}

	public void setBrowserWaitTime(Double browserWaitTime) {
		this.browserWaitTime = browserWaitTime;
	}
	
	/**
	 * The btm fields are stored and returned unchanged; the node order is kept as a string.
	 */
	public String getBtmGuid() {
		return btmGuid;
	}

	public void setBtmGuid(String btmGuid) {
		this.btmGuid = btmGuid;
	}
	
	public String getBtmNodeOrder() {
		return btmNodeOrder;
	}

	public void setBtmNodeOrder(String btmNodeOrder) {
		this.btmNodeOrder = btmNodeOrder;
	}
	
	public Double getBtmExecTime() {
		return new Double(this.btmExecTime);
	}

	public void setBtmExecTime(Double btmExecTime) {
		this.btmExecTime = btmExecTime;
	}
	
	
	public String getUrlDomain() {
		return urlDomain;
	}

	/**
	 * Replaces the "-" default with whatever is passed, null included.
	 */
	public void setUrlDomain(String urlDomain) {
		this.urlDomain = urlDomain;
	}
	
	public String getUrlProtocol() {
		return urlProtocol;
	}

	public void setUrlProtocol(String urlProtocol) {
		this.urlProtocol = urlProtocol;
	}
	
	public String getUrlPort() {
		return urlPort;
	}

	public void setUrlPort(String urlPort) {
		this.urlPort = urlPort;
	}
	
	public String getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(String urlParams) {
		this.urlParams = urlParams;
	}
	
	/**
	 * The network figures use primitive getters and setters, so they never yield or accept null.
	 */
	public double getNetworkDownlink() {
		return networkDownlink;
	}

	public void setNetworkDownlink(double networkDownlink) {
		this.networkDownlink = networkDownlink;
	}
	
	public String  getNetworkEffectiveType() {
		return networkEffectiveType;
	}

	public void setNetworkEffectiveType(String networkEffectiveType) {
		this.networkEffectiveType = networkEffectiveType;
	}
	
	public double getNetworkRTT() {
		return networkRTT;
	}

	public void setNetworkRTT(double networkRTT) {
		this.networkRTT = networkRTT;
	}
	
	/**
	 * The networkTime, serverTime, contentDownloadTime and browserRenderingTime values are stored
	 * independently; this class does not sum them or check them against pageLoadTime.
	 */
	public double getNetworkTime() {
		return networkTime;
	}

	public void setNetworkTime(double networkTime) {
		this.networkTime = networkTime;
	}
	
	public double getServerTime() {
		return serverTime;
	}

	public void setServerTime(double serverTime) {
		this.serverTime = serverTime;
	}
	
	public double getContentDownloadTime() {
		return contentDownloadTime;
	}

	public void setContentDownloadTime(double contentDownloadTime) {
		this.contentDownloadTime = contentDownloadTime;
	}
	
	public double getBrowserRenderingTime() {
		return browserRenderingTime;
	}

	public void setBrowserRenderingTime(double browserRenderingTime) {
		this.browserRenderingTime = browserRenderingTime;
	}
	
	
	
	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getURLFragment() {
		return urlFragment;
	}

	/**
	 * Stored in urlFragment, which toString prints under that key.
	 */
	public void setURLFragment(String beaconURLFragment) {
		this.urlFragment = beaconURLFragment;
	}
	public void setToleratedTime(double toleratedTime) {
		this.ToleratedTime = toleratedTime;
	}
	
	/**
	 * Produces a single line in declaration order that starts with "RUMMeasureData [key=". Null
	 * strings print as "null" and doubles in Double.toString form. For example, a fresh record
	 * shows "pageLoadTime=0.0" and "urlPort=-".
	 */
	@Override
	public String toString() {
		// StringBuilder avoids building a chain of intermediate strings across dozens of appends.
		StringBuilder builder = new StringBuilder();
		builder.append("RUMMeasureData [key=");
		builder.append(key);
		builder.append(", requestTime=");
		builder.append(requestTime);
		builder.append(", urlString=");
		builder.append(urlString);
		builder.append(", applicationName=");
		builder.append(applicationName);
		builder.append(", groupName=");
		builder.append(groupName);
		builder.append(", pageType=");
		builder.append(pageType);
		builder.append(", sessionId=");
		builder.append(sessionId);
		builder.append(", pageLoadTime=");
		builder.append(pageLoadTime);
		builder.append(", slowRequestCuttOff=");
		builder.append(slowRequestCuttOff);
		builder.append(", frontEndtime=");
		builder.append(frontEndtime);
		builder.append(", pageRenderTime=");
		builder.append(pageRenderTime);
		builder.append(", documentReadyTime=");
		builder.append(documentReadyTime);
		builder.append(", documentDownloadTime=");
		builder.append(documentDownloadTime);
		builder.append(", documentProcessingTime=");
		builder.append(documentProcessingTime);
		builder.append(", firstByteTime=");
		builder.append(firstByteTime);
		builder.append(", responseAvailableTime=");
		builder.append(responseAvailableTime);
		builder.append(", serverConnectionTime=");
		builder.append(serverConnectionTime);
		builder.append(", TCPConnectTime=");
		builder.append(TCPConnectTime);
		builder.append(", DNSLookupTime=");
		builder.append(DNSLookupTime);
		builder.append(", normalPercentage=");
		builder.append(normalPercentage);
		builder.append(", slowPercentage=");
		builder.append(slowPercentage);
		builder.append(", errorPercentage=");
		builder.append(errorPercentage);
		builder.append(", userSession=");
		builder.append(userSession);
		builder.append(", ipAddress=");
		builder.append(ipAddress);
		builder.append(", userName=");
		builder.append(userName);
		builder.append(", urlProtocol=");
		builder.append(urlProtocol);
		builder.append(", urlDomain=");
		builder.append(urlDomain);
		builder.append(", urlParams=");
		builder.append(urlParams);
		builder.append(", urlPort=");
		builder.append(urlPort);
		builder.append(", gatewayIpAddress=");
		builder.append(gatewayIpAddress);
		builder.append(", device=");
		builder.append(device);
		builder.append(", browser=");
		builder.append(browser);
		builder.append(", browserVersion=");
		builder.append(browserVersion);
		builder.append(", os=");
		builder.append(os);
		builder.append(", country=");
		builder.append(country);
		builder.append(", region=");
		builder.append(region);
		builder.append(", city=");
		builder.append(city);
		builder.append(", latitude=");
		builder.append(latitude);
		builder.append(", longitude=");
		builder.append(longitude);
		builder.append(", isSlowRequest=");
		builder.append(isSlowRequest);
		builder.append(", errorMessage=");
		builder.append(errorMessage);
		builder.append(", ignoreErrorMessage=");
		builder.append(ignoreErrorMessage);
		builder.append(", requestPerMinute=");
		builder.append(requestPerMinute);
		builder.append(", userAgent=");
		builder.append(userAgent);
		builder.append(", timeZone=");
		builder.append(timeZone);
		builder.append(", country_code=");
		builder.append(country_code);
		builder.append(", referrer=");
		builder.append(referrer);
		builder.append(", resourceTimingDetails=");
		builder.append(resourceTimingDetails);
		builder.append(", isNav=");
		builder.append(isNav);
		builder.append(", isRsrc=");
		builder.append(isRsrc);
		builder.append(", rumParentGUID=");
		builder.append(rumParentGUID);
		builder.append(", rumBaseGUID=");
		builder.append(rumBaseGUID);
		builder.append(", sslHandshakeTime=");
		builder.append(sslHandshakeTime);
		builder.append(", browserInitialReqTime=");
		builder.append(browserInitialReqTime);
		builder.append(", appCacheTime=");
		builder.append(appCacheTime);
		builder.append(", redirectionTime=");
		builder.append(redirectionTime);
		builder.append(", browserWaitTime=");
		builder.append(browserWaitTime);
		builder.append(", btmGuid=");
		builder.append(btmGuid);
		builder.append(", btmNodeOrder=");
		builder.append(btmNodeOrder);
		builder.append(", btmExecTime=");
		builder.append(btmExecTime);
		builder.append(", networkDownlink=");
		builder.append(networkDownlink);
		builder.append(", networkEffectiveType=");
		builder.append(networkEffectiveType);
		builder.append(", networkRTT=");
		builder.append(networkRTT);
		builder.append(", networkTime=");
		builder.append(networkTime);
		builder.append(", serverTime=");
		builder.append(serverTime);
		builder.append(", contentDownloadTime=");
		builder.append(contentDownloadTime);
		builder.append(", browserRenderingTime=");
		builder.append(browserRenderingTime);
		builder.append(", isError=");
		builder.append(isError);
		builder.append(", isSatisfied=");
		builder.append(isSatisfied);
		builder.append(", isTolerating=");
		builder.append(isTolerating);
		builder.append(", isFrustrated=");
		builder.append(isFrustrated);
		builder.append(", pageName=");
		builder.append(pageName);
		builder.append(", meta=");
		builder.append(meta);
		builder.append(", status=");
		builder.append(status);
		builder.append(", urlFragment=");
		builder.append(urlFragment);
		builder.append(", LOCAL_HOST=");
		builder.append(LOCAL_HOST);
		// Closes the bracket that was opened by the first append.
		builder.append("]");
		return builder.toString();
	}
	
	

}
