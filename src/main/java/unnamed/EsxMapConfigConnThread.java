/*
 * Opens a timed connection to an ESX host, or to its vCenter, on a background thread. When the
 * connection succeeds it runs the EsxHostMapConfig monitoring step and then disconnects. The
 * constructor starts the thread at once; run stores isConnectedToEsx's result in status and then
 * sets done, which callers poll before reading status and respTime.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

public class EsxMapConfigConnThread extends Thread
{
	/**
	 * Written last in run, after status; because it is volatile, a thread that reads it as true
	 * also sees the status and respTime that run wrote.
	 */
	public volatile boolean done=false;
	public boolean status=false;
	public ESX3iInfo esx     = null;
	private boolean exec = false;
	EsxHostMapConfig test = null;
	private Object testReference = null;
	public final double SECS = 1000.00;
    public double respTime		 = 0.0;
	
	
	public EsxMapConfigConnThread(ESX3iInfo esx,Object obj,boolean ex)
	{
		this.esx = esx;
		testReference = obj;
		exec = ex;
		// The thread starts inside the constructor, so every field it reads must be assigned above
		// this line.
		start();
		
	}
	public void run()
	{
		try
		{
			status=isConnectedToEsx();
			done=true;
			
		}
		
		catch(Exception a)
		{
			                      
			System.out.println("Failed to connect to esxserver "+a);
			done=true;
			status=false;
			
		}
		
	}
	public boolean isConnectedToEsx() 
    {
    	boolean connStat = false;
    	String str = "";
    	URL url = null;
		
		try
    	{                                                     
			
			String ipAddr="" ;
				String vCenterHost = esx.getVirtualCenterHostIp();
				String port = esx.getWebPort();
				// A null or empty web port becomes "default", which leaves the port out of the
				// URL; a set vCenter address is used in place of the ESX host address.
				if(port == null || port.length()==0)
					port = "default";
				
				if(vCenterHost == null || vCenterHost.length() ==0)
				{
					ipAddr = esx.getEsxHostIp();
				}
				else
					ipAddr = vCenterHost;

			
			ipAddr = IPV6Helper.getValidIPAddress(ipAddr);
			 	 
	    	if(esx.isSsl())
	    	{
	    		try
	    		{
	    			if(port.equalsIgnoreCase("default"))
						str = "https://"+ipAddr+"/sdk/vimService";
					else
						str = "https://"+ipAddr+":"+port+"/sdk/vimService";
					
					url = new URL(str);
				}
				catch(Exception ea)
				{
					
					ea.printStackTrace();
					return false;
				}
	    	}
	    	else
	    	{
	    		try
	    		{
	    			if(port.equalsIgnoreCase("default"))
						str = "http://"+ipAddr+"/sdk/vimService";
					else
						str = "http://"+ipAddr+":"+port+"/sdk/vimService";
					
					url = new URL(str);	
				}
				catch(Exception er)
				{
					
					er.printStackTrace();
					return false;
				}
	    	}
		}
		catch(Exception eexc)
		{
				                     
				eexc.printStackTrace();
				
				return false;
		}
       
	   boolean conAchievedByMe= false;
        try
    	{
        	// Any other reference type returns false with no connection attempt, and respTime
        	// keeps its prior value.
        	if(!(testReference instanceof EsxHostMapConfig))
        	{
        		return false;
        	}
        	EsxHostMapConfig hostMapConfig = (EsxHostMapConfig)testReference;
        	long startTime = System.currentTimeMillis();
           
    		connStat = hostMapConfig.getEsxConnection(url,esx.getRootUser(),esx.getRootPassword());
    		
    		long endTime  = System.currentTimeMillis();
    		// Times only getEsxConnection, in seconds: 2500 ms gives 2.5.
    		respTime = (endTime - startTime) / SECS ;
    		if(connStat==false)
    		{
    			return false;
    		}
    		conAchievedByMe= true;
    	    hostMapConfig.toMonitorVmPerformance(exec);
    	
    	    hostMapConfig.disconnectEsx();
    	    return true;
    	}
		catch(Exception exx)
		{
			
			
			exx.printStackTrace();
			
			System.out.println("Error in establishing connection to server ["+str+"] "+exx);
			// A connection made before the exception is closed here, and connStat, true in that
			// case, is returned.
			if(conAchievedByMe==true && testReference instanceof EsxHostMapConfig)
				((EsxHostMapConfig)testReference).disconnectEsx();
			return connStat;
		}
			
    }

}
