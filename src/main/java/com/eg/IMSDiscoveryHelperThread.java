/*
 * Checks on its own thread, started by the constructor, whether a host and port send a first line
 * naming iPlanet Messaging Server, and reports the answer through status, isIMS and done. A static
 * failList records failed connects per host:port, so no instance retries that target for 15
 * minutes.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

public class IMSDiscoveryHelperThread extends Thread {

    private String hostIp;
    private int portNo;
    public Socket sd;
    private BufferedReader br;

    public int timeOut;
    public boolean status;
    public volatile boolean done;
    public boolean isIMS = false;
    
    public long start = 0;
    /**
     * 1*15*60*1000 = 900000 ms, the window during which a failed target is skipped.
     */
    public static long maxFailTime = 1*15*60*1000;
    public static Hashtable failList = new Hashtable();

    public IMSDiscoveryHelperThread(String hostIp, int portNo, int timeOut) {
        this.hostIp = hostIp;
        this.portNo = portNo;
        // Uses 90% of the given timeout, so 1000 ms becomes 900; the connect timeout below is a
        // quarter of that with a 400 ms floor, so 225 rises to 400.
        this.timeOut = (int)((double)timeOut*0.9);
        setName("IMSDiscoveryHelperThread");
        start();
    }

    public void run() {
 		
 		if(EgConfigInfo.todie){
 			return;
 		}
        
        //
        // first try to connect
        //
        start = System.currentTimeMillis();
        String ip_port = hostIp+":"+portNo;
        Long failAt = (Long)failList.get(ip_port);
        if(failAt != null){
        	long failtime = failAt.longValue();
        	// A connect failure no more than maxFailTime ago ends the run with done true and
        	// status left false; an older entry is removed and the connect is retried.
        	if((start-failtime) <= maxFailTime){
        		done =true;
        		sd = null;
                return;
        	}
        	else{
        		failList.remove(ip_port);
        	}
        }
        	
        try {
            sd = new Socket();
            int connectionTimeout = timeOut/4;
            if(connectionTimeout < 400){
            	connectionTimeout = 400;
            }
            sd.connect(new InetSocketAddress(hostIp,portNo),connectionTimeout);
            sd.setSoTimeout(timeOut);
            //remove from failed list if it is there
            failList.remove(hostIp+":"+portNo);
        }

        catch(Exception connectException) {
        	// Stamps the failure time that the skip check above reads.
        	failList.put(hostIp+":"+portNo, new Long(System.currentTimeMillis()));
			status = false;
			done = true;
			cleanup();
            return;
        }
        status = true;

        
        try {
            br = new BufferedReader(new InputStreamReader(sd.getInputStream()));
            String buffer = null;
            
            if (br != null) {
                // Only the first line is read, which for a mail server is its greeting; a server
                // that sends nothing waits until the read timeout and lands in the catch.
                buffer = br.readLine();
            }
            
            if((buffer != null) && (buffer.indexOf("iPlanet Messaging Server") >= 0) ){
            	
                isIMS = true;
            }
            done = true;
            cleanup();
        } catch (Exception connectionException) {
            status = false;
            done = true;
            cleanup();
        }
    }

    
    public void cleanup() {
        try {
            if (br != null) {
                br.close();
            }
        }
        catch (Exception e) {
        }

        try {
            if (sd != null) {
                sd.close();
            }
        }
        catch (Exception e) {
        }
    }
}
