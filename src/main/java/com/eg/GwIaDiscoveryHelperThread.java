/*
 * Probes one host and port on its own thread, started by the constructor, and checks whether the
 * first line received contains the agent banner text. Results appear in public fields: done once
 * finished, status if connected, isGwIa if matched. The static failList, shared by every instance,
 * skips host:port pairs that failed within maxFailTime.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

public class GwIaDiscoveryHelperThread extends Thread
{
    private String    hostIp;
    private int       portNo;
    public Socket     sd;
    private BufferedReader br;
    public int        timeOut;
    public boolean    status;
    public boolean    done;
    public boolean    isGwIa = false;
    public long       start = 0;
    public static long maxFailTime = 15*60*1000;
    public static Hashtable failList = new Hashtable();

    public GwIaDiscoveryHelperThread(String hostIp,
				     int portNo,
				     int timeout)
    {
	this.hostIp = hostIp;
	this.portNo = portNo;
	this.timeOut = (int)(timeout*.90);
	this.setName("GwIaDiscoveryHelperThread");
	this.start();
    }

    public void run()
    {
	// Returns here without setting done.
	if (EgConfigInfo.todie) {
	    return;
	}
	
	start = System.currentTimeMillis();

	String key = hostIp + ":" + portNo;
	Long longfailtime = (Long) failList.get(key);
	if (longfailtime != null) {
	    // Check whether there was failure in last 15 minutes
	    long failtime = longfailtime.longValue();

	    // A failure under 15 minutes old ends at once with done true and status false.
	    if ((start - failtime) <= maxFailTime) {
		sd = null;
		done = true;
		return;
	    } else {
		failList.remove(key);
	    }
	}
	
	try {
	    sd = new Socket();
	    // Example: timeout 10000 gives 9000 ms to read and 2250 ms to connect; timeout 1000 gives
	    // 900 and 225, raised to 400.
	    int timeout = timeOut/4;
	    if ( timeout < 400 ) {
		timeout = 400;
	    }
	    sd.connect(new InetSocketAddress(hostIp,portNo), timeout);
	    sd.setSoTimeout(timeOut);
	    failList.remove(hostIp + ":" + portNo);
	} catch ( Exception e ) {
	    failList.put(hostIp + ":" + portNo, new Long(System.currentTimeMillis() ) );
	    status = false;
	    done = true;
	    cleanup();
	    return;
	}
	
	status = true;
	try {
	    br = new BufferedReader(new InputStreamReader( sd.getInputStream() ));
	    String line = null; 
	    
	    if ( br != null ) {
		line = br.readLine();
	    }
	    if (line != null && line.indexOf("GroupWise Internet Agent") >= 0) {
		isGwIa = true;
	    }
	    done = true;
	    cleanup();
	    return;
	} catch (Exception e) {
	    status = false;
	    done = true;
	    cleanup();
	}
	
    }

    public void cleanup() {
	
	try {
	    if ( br!=null) {
		br.close();
	    }
	} catch (Exception e) {}
	
	try {
	    if ( sd != null) {sd.close();}
	} catch (Exception e1) {}
    }
    
}
