/*
 * Checks whether a vCenter SDK endpoint accepts a login and reports two values: availability, 100
 * or 0, and login time in seconds. The time is reported as -5 when the login fails.
 * isConnectedToVC builds the endpoint URL, times the login, and disconnects after a success.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

class VCConnectionTest extends VCTestBase{
	int measureCount = 2;
	/**
	 * Written by isConnectedToVC, so computeMeasures must call it before reading this value.
	 */
	private double respTime = -5.0;
	/**
	 * Converts elapsed milliseconds to seconds, so 2500 ms becomes 2.5.
	 */
	public final double SECS = 1000.0;


	public VCConnectionTest(String argList[])
	{
	super(argList);
	setMeasureCount(measureCount);
	}
	public void computeMeasures(Hashtable ht)
	{
	boolean status = false;
	ArrayList al = new ArrayList();
	// On failure the timed value is replaced with -5 even though isConnectedToVC may have measured
	// one.
	status = isConnectedToVC();
	if (!status) {
			al.add(new Double(0.0));
			al.add(new Double(-5.0));
			} else {
			al.add(new Double (100.0));
			al.add(new Double(respTime));
		}
	super.addNewMeasure(al);
		return;
	}
	public boolean isConnectedToVC(){
	String fullWebHost = "";
	 URL webHost = null;
	boolean connect = false;
		try{
	       String ip = esx.getVirtualCenterHostIp();
		   String port = esx.getWebPort();
           ip = IPV6Helper.getValidIPAddress(ip);
            if((port == null)|| (port.length() == 0) ) port = "default";
           if (esx.isSsl())
	           {
	            if (port.equalsIgnoreCase("default"))
	               fullWebHost = "https://" + ip + "/sdk/vimService";
     		else
       			fullWebHost = "https://" + ip +":" + port + "/sdk/vimService";
    			}
     		else
		    {
	    		if (port.equalsIgnoreCase("default"))
	       		fullWebHost = "http://" + ip + "/sdk/vimService" ;
	    		else
	    		fullWebHost = "http://" + ip +":" + port + "/sdk/vimService";
    		}
		webHost = new URL(fullWebHost);
			long starttime = System.currentTimeMillis();
	    	connect = getVCConnection(webHost, esx.getRootUser(), esx.getRootPassword());
	    	long connectedTime = System.currentTimeMillis();
	    	// Measured whether or not the login succeeded.
	    	respTime = (connectedTime - starttime)/SECS;

	    // A failed login returns without calling disconnectVC.
	    if (!connect) return false;

		disconnectVC();
		return true;
		}
		catch (Exception e) {
		System.out.println("Error in VCConnectionTest establishing connection to server [" + fullWebHost + "]");
		e.printStackTrace();
			// connect is true only if the login succeeded, so the session is closed only when one
			// was opened.
			if (connect) {
				disconnectVC();
			}
			return false;
		}

	}
	public static void main(String[] args)
	{
	new VCConnectionTest(args).computeMeasures(new Hashtable());
	}
}
