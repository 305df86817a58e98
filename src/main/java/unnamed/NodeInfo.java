/*
 * Holds connection and credential settings for one monitored node, set and read through plain
 * accessors. Unset fields stay null or zero, apart from the defaults given below.
 */
package unnamed;

import com.eg.IniFile;

public class NodeInfo {

	public String reportingName = "";

	private String nodeIp;
	private int nodePort;

	/**
	 * False unless setItAgentLessComp(true) is called.
	 */
	private boolean isItAgentLess = false;

	/**
	 * Defaults to 22, the standard SSH port, until setSshPort replaces it.
	 */
	private int sshPort = 22;
	private String sshUser;
	private String sshPass;
	
	private String encryptionType;
	private String keyFileName;
	/**
	 * Defaults to 60 * 1000 = 60000 until setTimeout replaces it.
	 */
	private long timeOut = 60 * 1000;

	/**
	 * Holds an IniFile supplied through setEgMeasures; this class only stores it and returns it.
	 */
	private IniFile egMeasures;
	private String nodeUser;
	private String nodePass;
	
	public NodeInfo(String reportingName){
		this.reportingName = reportingName;
	}

	public void setNodeIp(String nodeIp){
		this.nodeIp = nodeIp;
	}
	public String getNodeIp(){
		return this.nodeIp;
	}
	public void setNodePort(int nodePort){
		this.nodePort = nodePort;
	}
	public int getNodePort(){
		return this.nodePort;
	}

	public void setItAgentLessComp(boolean isItAgentLess){
		this.isItAgentLess = isItAgentLess;
	}
	public boolean isItAgentLessComp(){
		return this.isItAgentLess;
	}

	public void setSshPort(int sshPort){
		this.sshPort = sshPort;
	}
	public int getSshPort(){
		return this.sshPort;
	}
	
	public void setSshUser(String sshUser){
		this.sshUser = sshUser;
	}
	public String getSshUser(){
		return this.sshUser;
	}
	public void setSshPass(String sshPass){
		this.sshPass = sshPass;
	}
	public String getSshPass(){
		return this.sshPass;
	}

	public void setEncryptionType(String encryptionType){
		this.encryptionType = encryptionType;
	}
	public String getEncryptionType(){
		return this.encryptionType;
	}

	public void setKeyFile(String keyFileName){
		this.keyFileName = keyFileName;
	}
	public String getKeyFile(){
		return this.keyFileName;
	}

	public void setTimeout(long timeOut){
		this.timeOut = timeOut;
	}
	public long getTimeout(){
		return this.timeOut;
	}

	public void setNodeUser(String nodeUser) {
		this.nodeUser = nodeUser;
	}
	public String getNodeUser() {
		return this.nodeUser;
	}
 
	public void setNodePass(String nodePass) {
		this.nodePass = nodePass;
	}
	public String getNodePass() {
		return this.nodePass;
	}

	public IniFile getEgMeasures() {
		return this.egMeasures;
	}
 
	public void setEgMeasures(IniFile egMeasures) {
		this.egMeasures = egMeasures;
	}

}
