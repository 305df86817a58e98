/*
 * Connects to an ESX host or its vCenter on a background thread, times the login, then runs one
 * collection step on the target object and disconnects. The constructor starts the thread; run
 * stores isConnectedToEsx's result in status and then sets the volatile done flag, which callers
 * poll before reading status and respTime. The target's type picks the step: EsxHostMap and
 * VCHostLicenseDetails run toMonitorVmPerformance with exec, DatastoreFileInfo runs
 * toGetDsFileDetails, and any other type returns false.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

public class EsxMapConnThread extends Thread
{
	public volatile boolean done=false;
	public boolean status=false;
	public ESX3iInfo esx     = null;
	private boolean exec = false;
	EsxHostMap test = null;
	private Object testReference = null;
	public final double SECS = 1000.00;
    public double respTime		 = 0.0;
	
	
	public EsxMapConnThread(ESX3iInfo esx,Object obj,boolean ex)
	{
		this.esx = esx;
		testReference = obj;
		exec = ex;
		// The thread begins here, so esx, testReference and exec must already be set.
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
				
			
				if(port == null || port.length()==0)
					port = "default";
				
				if(vCenterHost == null || vCenterHost.length() ==0)
				{
					ipAddr = esx.getEsxHostIp();
					
				}
				else
					ipAddr = vCenterHost;

			// The chosen address, vCenter first and ESX host otherwise, passes through
			// IPV6Helper.getValidIPAddress before going into the URL.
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
					// A URL that cannot be built returns false at once, before any timing, so
					// respTime is not updated.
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
        	if(testReference instanceof EsxHostMap)
        	{
        		EsxHostMap hostMap = (EsxHostMap)testReference;
        		long startTime = System.currentTimeMillis();
               
        		connStat = hostMap.getEsxConnection(url,esx.getRootUser(),esx.getRootPassword());
        		
        		  
        		long endTime  = System.currentTimeMillis();
        		// Covers only the getEsxConnection call, in seconds: 1200 ms gives 1.2.
        		respTime = (endTime - startTime) / SECS ;
        		// After a failed login nothing is collected and no disconnect is made.
        		if(connStat==false)
        		{
        			return false;       		
        		}
        		conAchievedByMe= true;
        	    hostMap.toMonitorVmPerformance(exec);
        	    hostMap.disconnectEsx();
        	    return true;

    	}
    	else if(testReference instanceof VCHostLicenseDetails)
    	{
    		VCHostLicenseDetails test1 =(VCHostLicenseDetails)testReference;
    		
    		long startTime = System.currentTimeMillis();
            
    		connStat = test1.getEsxConnection(url,esx.getRootUser(),esx.getRootPassword());
    		
    		  
    		long endTime  = System.currentTimeMillis();
    		respTime = (endTime - startTime) / SECS ;
    		if(connStat==false)
    		{
    			return false;       		
    		}
    		conAchievedByMe= true;
    	    test1.toMonitorVmPerformance(exec);
    	    test1.disconnectEsx();
    	    return true;
    	}
    	else if(testReference instanceof DatastoreFileInfo)
    	{
    		
    		DatastoreFileInfo test1 = (DatastoreFileInfo)testReference;
    		long startTime = System.currentTimeMillis();
           
    		connStat = test1.getEsxConnection(url,esx.getRootUser(),esx.getRootPassword());
    		long endTime  = System.currentTimeMillis();
    		respTime = (endTime - startTime) / SECS ;
    		if(connStat==false)
    		{
    			return false;       		
    		}
    		conAchievedByMe= true;
    		// This branch does not use exec.
    		test1.toGetDsFileDetails();
    	    test1.disconnectEsx();
    	    return true;
    	}
    	else 
    		return false;
    	}
		catch(Exception exx)
		{
			
			
			exx.printStackTrace();
			
			System.out.println("Error in establishing connection to server ["+str+"] "+exx);
			// Only a connection made by this call is closed, with the same type checks as above;
			// connStat is returned, so a failure after login still reports true.
			if(conAchievedByMe==true )
			{	
				if(testReference instanceof EsxHostMap)
				{
					((EsxHostMap)testReference).disconnectEsx();
				}
				else if(testReference instanceof VCHostLicenseDetails)
				{
					((VCHostLicenseDetails)testReference).disconnectEsx();				
				}
				else if(testReference instanceof DatastoreFileInfo)
				{
					((DatastoreFileInfo)testReference).disconnectEsx();
				}
				
				
			}
			
				
			return connStat;
		}
			
    }

}
