/*
 * Holds one session's client IP, port and user-with-domain and records outcomes as strings joined
 * by '~!~'. The one-argument setUagSessionStatus adds to the success list, and the two-argument
 * form adds to the failure list with desc appended. The strings are built from the fields' current
 * values, so the setters must run first; either status call marks a status as found.
 */
package unnamed;

import java.util.ArrayList;

public class UAGSessionDetails{
	private String clientIp =null;
	private String clientPort=null;
	private String userWithDomain=null;
	private boolean isStatusFound =false;
	private String errorMsg = null;
	private ArrayList successList = new ArrayList();
	private ArrayList failureList = new ArrayList();
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	public void setClientPort(String clientPort){
		this.clientPort=clientPort;
	}
	public String getclientPort(){
		return clientPort;
	}
	
	public void setUserWithDomain(String userWithDomain){
		this.userWithDomain=userWithDomain;
	}
	public String getUserWithDomain(){
		return userWithDomain;
	}
	public void setUagSessionStatus(String errorMsg){
		this.isStatusFound =true;
		this.successList.add(clientIp+"~!~"+clientPort+"~!~"+userWithDomain);
	}
	
 	/**
 	 * E.g. ip a, port p, user u and desc d give 'a~!~p~!~u~!~d'.
 	 */
 	public void setUagSessionStatus(String errorMsg,String desc){
		this.isStatusFound =true;
		this.failureList.add(clientIp+"~!~"+clientPort+"~!~"+userWithDomain+"~!~"+desc);
	}
	
	
	public ArrayList getSuccessList(){
		return successList;
	}
	public ArrayList getFailureList(){
		return failureList;
	}
	public boolean isSessionStatusFound(){
		return isStatusFound;
	}
	/**
	 * Same joined form as a success entry, without adding to any list.
	 */
	public String getUAGSessionInfo(){
		return clientIp+"~!~"+clientPort+"~!~"+userWithDomain;
	}
	
}
