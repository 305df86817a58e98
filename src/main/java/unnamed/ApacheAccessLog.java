/*
 * Holds the fields of one parsed access-log line as mutable text and numeric properties, each
 * holding a placeholder until a setter replaces it. Text fields start as "-" and numeric fields as
 * -5, the same value the helper's numeric parsers return for blank or unparseable input, so -5
 * means either never set or not parseable.
 */
package unnamed;

public class ApacheAccessLog {

	private String remoteHost = "-";

	private String remoteUser = "-";
	
	/**
	 * Stored without the surrounding square brackets, which the helper strips from the %t token.
	 */
	private String dateTimeString = "-";
	
	private String protocol = "-";
	
	/**
	 * Request line from the %r token with its outer double quotes removed, e.g. GET / HTTP/1.1.
	 */
	private String firstLine = "-";
	
	/**
	 * Filled from the %b token in kilobytes, since the helper divides positive byte counts by
	 * 1024: 2048 becomes 2.0, 0 stays 0, and a "-" token leaves -5.
	 */
	private double totResponseSize = -5;
	
	/**
	 * Received (%I) and sent (%O) byte counts are parsed with getDoubleValue and are not converted
	 * to kilobytes, unlike totResponseSize.
	 */
	private double bytesReceived = -5;
	
	private double bytesSent = -5;
	
	/**
	 * A double because the status is parsed with getDoubleValue, so "200" is stored as 200.0.
	 */
	private double httpStatus = -5;
	
	/**
	 * Parsed as an integer, so a fractional token such as "0.5" gives -5.
	 */
	private int timeTaken = -5;
	
	private String referer = "-";
	
	private String userAgent = "-";
	
	private String method = "-";
	
	private String serverName = "-";
	
	private String serverIPAddress = "-";
	
	/**
	 * Set through getIntValue, so a non-numeric port token gives -5.
	 */
	private int serverPort = -5;
	
	private String urlPath = "-";
	
	private String fileName = "-";
	
	private int processID = -5;
	
	private String urlQuery = "-";
	
	private String remoteLogName = "-";

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * Despite the set prefix, this takes no argument and returns remoteLogName; it is the only
	 * method that reads that field, and it overloads the one-argument setter below.
	 */
	public String setRemoteLogName() {
		return remoteLogName;
	}

	public void setRemoteLogName(String remoteLogName) {
		this.remoteLogName = remoteLogName;
	}

	public String getRemoteUser() {
		return remoteUser;
	}

	public void setRemoteUser(String remoteUser) {
		this.remoteUser = remoteUser;
	}

	public String getDateTimeString() {
		return dateTimeString;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public double getHTTPStatus() {
		return httpStatus;
	}

	public void setHTTPStatus(double httpStatus) {
		this.httpStatus = httpStatus;
	}

	public double getTotResponseSize() {
		return totResponseSize;
	}

	public void setTotResponseSize(double totResponseSize) {
		this.totResponseSize = totResponseSize;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public int getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(int timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerIP() {
		return serverIPAddress;
	}

	public void setServerIP(String serverIPAddress) {
		this.serverIPAddress = serverIPAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public double getReceivedBytes() {
		return bytesReceived;
	}

	public void setReceivedBytes(double bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public double getBytesSent() {
		return bytesSent;
	}

	public void setBytesSent(double bytesSent) {
		this.bytesSent = bytesSent;
	}
	
	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getUrlQuery() {
		return urlQuery;
	}

	public void setUrlQuery(String urlQuery) {
		this.urlQuery = urlQuery;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getProcessID() {
		return processID;
	}

	public void setProcessID(int processID) {
		this.processID = processID;
	}

	/**
	 * Includes remote host, URL path, user, date-time, method, protocol, sizes, status, time
	 * taken, referer and user agent; server name, IP, port, file name, process ID, query and
	 * remote log name are not printed.
	 */
	@Override
	public String toString() {
		return "ApacheAccessLog [remoteHost= " + remoteHost + ", urlPath= "
				+urlPath+ ", remoteUser= "
				+ remoteUser + ", dateTimeString=" + dateTimeString
				+ ", method=" + method + ", protocol=" + protocol
				+ ", totResponseSize=" + totResponseSize + ", bytesReceived="
				+ bytesReceived + ", bytesSent=" + bytesSent + ", httpStatus="
				+ httpStatus + ", timeTaken=" + timeTaken + ", referer="
				+ referer + ", userAgent=" + userAgent + "]";
	}

}
