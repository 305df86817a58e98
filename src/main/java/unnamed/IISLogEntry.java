/*
 * Holds one IIS web server log record as mutable properties and renders it as a single delimited
 * line. Each of the 24 fields has a matching public constant holding a log field name, plus a
 * getter and setter that store and return the value with no checks. Text fields start as "-" and
 * numeric fields as 0, so a fresh entry prints placeholders rather than nulls. toString joins all
 * 24 values with "~!~" in one fixed order, so inserting or moving a field shifts the position of
 * every later value in the output.
 */
package unnamed;

/** A bean class that represents a single log entry from an IIS server. A call
 to the toString() gives the bean values separated by the character "~!~"
 */

public class IISLogEntry
{
	/**
	 * Log field names, one per property below in the same order; nothing in this class reads them,
	 * they only give each property a matching name.
	 */
	public static final String propClientIPAddress = "c-ip";
	public static final String propUserName = "cs-username";
	public static final String propServiceNameandInstanceNumber = "s-sitename";
	public static final String propServerName = "s-computername";
	public static final String propServerIPAddress = "s-ip";
	public static final String propServerPort = "s-port";
	public static final String propMethod = "cs-method";
	public static final String propURIStem = "cs-uri-stem";
	public static final String propURIQuery = "cs-uri-query";
	public static final String propHTTPStatus = "sc-status";
	public static final String propWin32Status = "sc-win32-status";
	public static final String propBytesSent = "sc-bytes";
	public static final String propBytesReceived = "cs-bytes";
	public static final String propTimeTaken = "time-taken";
	public static final String propProtocolVersion = "cs-version";
	public static final String propHost = "cs-host";
	/**
	 * The parenthesised form names a request header field rather than a server-computed one, as
	 * with Cookie and Referer below.
	 */
	public static final String propUserAgent = "cs(User-Agent)";

	public static final String propCookie = "cs(Cookie)";
	public static final String propReferer = "cs(Referer)";

	public static final String propProtocolSubstatus = "sc-substatus";
	public static final String propDate = "date";
	public static final String propTime = "time";
	public static final String propDateLocal = "date-local";
	public static final String propTimeLocal = "time-local";
	/**
	 * Text fields default to "-", so an unset field prints the same as a field logged as "-".
	 */
	private String clientIPAddress = "-";
	private String userName = "-";
	private String serviceNameandInstanceNumber = "-";
	private String serverName = "-";
	private String serverIPAddress = "-";
	/**
	 * Numeric fields default to 0, which in the output cannot be told apart from a logged 0.
	 */
	private int serverPort = 0;
	private String method = "-";
	private String uriStem = "-";
	private String uriQuery = "-";
	/**
	 * Held as a double, so toString prints status 200 as "200.0" while the int fields print with
	 * no decimal point.
	 */
	private double httpStatus = 0;
	private int win32Status = 0;
	private int bytesSent = 0;
	private int bytesReceived = 0;
	private int timeTaken = 0;
	private String protocolVersion = "-";
	private String host = "-";
	private String userAgent = "-";
	private String cookie = "-";
	private String referrer = "-";
	/**
	 * The substatus is kept as text, unlike the HTTP and Win32 status codes.
	 */
	private String protocolSubstatus = "-";
	private String dateVal = "-";
	private String timeVal = "-";
	private String dateLocalVal = "-";
	private String timeLocalVal = "-";

	/**
	 * Leaves every field at its default; an entry is filled afterwards through the setters.
	 */
	public IISLogEntry()
	{

	}

	public String getClientIPAddress()
	{
		return clientIPAddress;
	}

	/**
	 * Setters store whatever they are given; a null is kept and later prints as "null" in
	 * toString.
	 */
	public void setClientIPAddress(String clientIPAddress)
	{
		this.clientIPAddress = clientIPAddress;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getServiceNameandInstanceNumber()
	{
		return serviceNameandInstanceNumber;
	}

	public void setServiceNameandInstanceNumber(
		String serviceNameandInstanceNumber)
	{
		this.serviceNameandInstanceNumber = serviceNameandInstanceNumber;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerIPAddress()
	{
		return serverIPAddress;
	}

	public void setServerIPAddress(String serverIPAddress)
	{
		this.serverIPAddress = serverIPAddress;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public String getURIStem()
	{
		return uriStem;
	}

	public void setURIStem(String uriStem)
	{
		this.uriStem = uriStem;
	}

	public String getURIQuery()
	{
		return uriQuery;
	}

	public void setURIQuery(String uriQuery)
	{
		this.uriQuery = uriQuery;
	}

	public double getHTTPStatus()
	{
		return httpStatus;
	}

	public void setHTTPStatus(double httpStatus)
	{
		this.httpStatus = httpStatus;
	}

	public int getWin32Status()
	{
		return win32Status;
	}

	public void setWin32Status(int win32Status)
	{
		this.win32Status = win32Status;
	}

	public int getBytesSent()
	{
		return bytesSent;
	}

	public void setBytesSent(int bytesSent)
	{
		this.bytesSent = bytesSent;
	}

	public int getBytesReceived()
	{
		return bytesReceived;
	}

	public void setBytesReceived(int bytesReceived)
	{
		this.bytesReceived = bytesReceived;
	}

	public int getTimeTaken()
	{
		return timeTaken;
	}

	public void setTimeTaken(int timeTaken)
	{
		this.timeTaken = timeTaken;
	}

	public String getProtocolVersion()
	{
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public String getCookie()
	{
		return cookie;
	}

	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}

	public String getReferrer()
	{
		return referrer;
	}

	public void setReferrer(String referrer)
	{
		this.referrer = referrer;
	}

	public String getProtocolSubstatus()
	{
		return protocolSubstatus;
	}

	public void setProtocolSubstatus(String protocolSubstatus)
	{
		this.protocolSubstatus = protocolSubstatus;
	}

	public String getDate()
	{
		return dateVal;
	}

	public void setDate(String dateVal)
	{
		this.dateVal = dateVal;
	}

	public String getTime()
	{
		return timeVal;
	}

	public void setTime(String timeVal)
	{
		this.timeVal = timeVal;
	}

	public String getDateLocal()
	{
		return dateLocalVal;
	}

	public void setDateLocal(String dateLocalVal)
	{
		this.dateLocalVal = dateLocalVal;
	}

	public String getTimeLocal()
	{
		return timeLocalVal;
	}

	public void setTimeLocal(String timeLocalVal)
	{
		this.timeLocalVal = timeLocalVal;
	}

	public String toString()
	{
		// Example: a fresh entry yields
		// "-~!~-~!~-~!~-~!~-~!~0~!~-~!~-~!~-~!~0.0~!~0~!~0~!~0~!~0~!~" followed by eight more "-"
		// values, 24 values with 23 separators in all.
		return clientIPAddress + "~!~" + userName + "~!~" +
		serviceNameandInstanceNumber + "~!~" + serverName + "~!~" +
		serverIPAddress + "~!~" + serverPort + "~!~" + method + "~!~" +
		uriStem + "~!~" + uriQuery + "~!~" + httpStatus + "~!~" + win32Status +
		"~!~" + bytesSent + "~!~" + bytesReceived + "~!~" + timeTaken + "~!~" +
		protocolVersion + "~!~" + host + "~!~" + userAgent + "~!~" + cookie +
		"~!~" + referrer + "~!~" + protocolSubstatus + "~!~" + getDate() +
		"~!~" + getTime() + "~!~" + getDateLocal() + "~!~" + getTimeLocal();
	}

}
