package com.eg.apm;

/**
 * One request (business transaction) reported by the Node.js agent under "btm". The property names
 * are those of the agent payload, e.g. remote_host, eg_guid, slowThreshOld.
 */
public class NodeBTM {

	private String uri;
	private String method;
	private String queryString;
	private String remote_host;
	private String threadGuid;
	private String threadId;
	private String sessid;
	private String eg_guid;
	private int nodeOrder;
	private String slowThreshOld;
	private String stallThreshOld;
	private int statusCode;
	private String headers;
	private String device;
	private String os;
	private String browser;
	private String referer;
	private String reqTime;
	private String tz;
	private String reqType;
	private int resTime;
	private long cpuTime;
	private long blockTime;
	private long waitTime;
	private NodeTraceSpan[] callTrace;
	private NodeExternalCallDetails externalCallDetails;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getRemote_host() {
		return remote_host;
	}

	public void setRemote_host(String remote_host) {
		this.remote_host = remote_host;
	}

	public String getThreadGuid() {
		return threadGuid;
	}

	public void setThreadGuid(String threadGuid) {
		this.threadGuid = threadGuid;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getEg_guid() {
		return eg_guid;
	}

	public void setEg_guid(String eg_guid) {
		this.eg_guid = eg_guid;
	}

	public int getNodeOrder() {
		return nodeOrder;
	}

	public void setNodeOrder(int nodeOrder) {
		this.nodeOrder = nodeOrder;
	}

	public String getSlowThreshOld() {
		return slowThreshOld;
	}

	public void setSlowThreshOld(String slowThreshOld) {
		this.slowThreshOld = slowThreshOld;
	}

	public String getStallThreshOld() {
		return stallThreshOld;
	}

	public void setStallThreshOld(String stallThreshOld) {
		this.stallThreshOld = stallThreshOld;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public String getTz() {
		return tz;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public int getResTime() {
		return resTime;
	}

	public void setResTime(int resTime) {
		this.resTime = resTime;
	}

	public long getCpuTime() {
		return cpuTime;
	}

	public void setCpuTime(long cpuTime) {
		this.cpuTime = cpuTime;
	}

	public long getBlockTime() {
		return blockTime;
	}

	public void setBlockTime(long blockTime) {
		this.blockTime = blockTime;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public NodeTraceSpan[] getCallTrace() {
		return callTrace;
	}

	public void setCallTrace(NodeTraceSpan[] callTrace) {
		this.callTrace = callTrace;
	}

	public NodeExternalCallDetails getExternalCallDetails() {
		return externalCallDetails;
	}

	public void setExternalCallDetails(NodeExternalCallDetails externalCallDetails) {
		this.externalCallDetails = externalCallDetails;
	}
}
