/*
 * Collects status records from a host over TCP in a background thread that the constructor starts
 * itself. run sends one status command and reads key=value lines, keeping the latest value of each
 * known key until a line starting with end stores them as a list in allData under the realIP
 * value. Results stay in the public fields status, allData and lastRunTime, which advances with
 * each line read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

class SunRayThread extends Thread{
	
	private String hostIp;
	private int portNo;
	private long timeout;
	
	public Socket sd;
	private PrintWriter pw;
	private BufferedReader br;
	

	public Hashtable allData = null;
	public boolean status = false;
	public long lastRunTime = System.currentTimeMillis(); 

	
	public SunRayThread(String hostIp, String portNo, long timeout){
		this.hostIp = hostIp;
		// A non-numeric port throws NumberFormatException here, before start, so no thread is
		// created.
		this.portNo = Integer.parseInt(portNo);
		this.timeout = timeout;
		
		start();
	}
	
	public void run(){
		try {
			sd = new Socket(hostIp, portNo);
			sd.setSoTimeout((int)timeout);
		}catch(Exception e){
			// A failed connect sets status true but leaves allData null, which tells it apart from
			// a finished read.
			status = true;
			cleanup();
			return;
		}
		allData = new Hashtable();
		try {
			pw = new PrintWriter(sd.getOutputStream(), false);
			String cmd = "status\r\n";
			pw.print(cmd);
			pw.flush();
			String line;
			br = new BufferedReader(new InputStreamReader(sd.getInputStream()));
			
			String realIp = "";
			String terminalPackets = "";
			String terminalConnectTime = "";
			String terminalIdleTime = "";
			String terminalBytes = "";
			String terminalLatency = "";
			String terminalLostPackets = "";
			String user=""; 
			String[] arr = new String[2]; 
			
			while( (line = br.readLine()) != null ){
				lastRunTime = System.currentTimeMillis();
				if(line.startsWith("realIP")){
					arr = split(line,"=");
					realIp = arr[1];
				}else if(line.startsWith("terminalPackets")){
					arr = split(line,"=");
					terminalPackets = arr[1];
				}else if(line.startsWith("terminalLostPackets")) {
					arr = split(line,"=");
					terminalLostPackets = arr[1];
				}else if(line.startsWith("terminalConnectTime")){
					arr = split(line,"=");
					terminalConnectTime = arr[1];
				}else if(line.startsWith("terminalIdleTime")){
					arr = split(line,"=");
					terminalIdleTime = arr[1];
				}else if(line.startsWith("terminalBytes")) {
					arr = split(line,"=");
					terminalBytes = arr[1];
				}else if(line.startsWith("terminalLatency")) { 
					arr = split(line,"=");
					terminalLatency = arr[1];
				}else if(line.startsWith("end")) {
					// Values go in the order packets, lost packets, bytes, connect time, idle
					// time, latency; a repeated realIP replaces the earlier list.
					ArrayList al = new ArrayList();
					al.add(terminalPackets); 
					al.add(terminalLostPackets); 
					al.add(terminalBytes); 
					al.add(terminalConnectTime);
					al.add(terminalIdleTime);
					al.add(terminalLatency);
					allData.put(realIp, al);
				}
			}
			// Set only when the peer closes the stream; a read timeout or other exception leaves
			// it false, with allData holding the records parsed so far.
			status = true;
			cleanup();
		} catch (Exception e) {
			e.printStackTrace();
			cleanup();
		} 
	}

	public void cleanup(){
		try {
			if(pw != null) pw.close();
		}catch(Exception e){}
		try {
			if(br != null) br.close();
		}catch(Exception e){}
		try {
			if(sd != null) sd.close();
		}catch(Exception e){}
	}
	
	/**
	 * Splits at the first occurrence of the separator, so "key=a=b" gives key and "a=b"; returns
	 * null when the separator is absent.
	 */
	public String[] split(String splitthis, String splitchar) {
		String[] gutsy = new String[2];
		int splitplace;
		splitplace = splitthis.indexOf(splitchar);
		if (splitplace < 0)
			return null;
		gutsy[0] = splitthis.substring(0, splitplace);
		gutsy[1] = splitthis.substring(splitplace + splitchar.length());
		return gutsy;
	}
}
