/*
 * Runs one shared command on a background thread and caches its output for all callers in static
 * fields. The command runs as PowerShell, through getExecOutputLinesFromeGRunas, or as a plain
 * command, chosen by the isXenApp6 and isWorker flags. Constructing an instance starts the thread
 * only when cachePeriod (one minute) has passed since the last finished run and no run is active.
 * getValue hands out a copy of the latest result.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

public class CtxAppsDiscover extends Thread 
{
	
	private static String synch = new String("gk");
	
	private static boolean isXenApp6 = false;
	private static String command = "";
	public static boolean isThreadStarted = false;
	
    public static ArrayList valueList = null;
    
    public static long previousTime = 0L;
    public static long cachePeriod = EgConfigInfo.msecPerMin; //One Minute
    
    public static boolean isWorker = false;
    
    /**
     * Returns at once if the cache is fresh or a run is active. Otherwise it rechecks both under
     * synch, stores the parameters in the static fields and starts this thread. The 4-second sleep
     * loop repeats only while the cache is stale and no run is marked started.
     */
    public CtxAppsDiscover(boolean isXenApp6, String command, boolean isWorker)
    {
    	long currMSecs = System.currentTimeMillis();
    	long prevTime = currMSecs-CtxAppsDiscover.previousTime;
    	if ( prevTime < cachePeriod)		
    	{
    		return;
    	}
    	
    	if (CtxAppsDiscover.isThreadStarted)
    	{
    		return;
    	}
    		
    	while(( System.currentTimeMillis()-CtxAppsDiscover.previousTime) >= CtxAppsDiscover.cachePeriod)
    	{
	    	synchronized(CtxAppsDiscover.synch)
	    	{
	    		prevTime = System.currentTimeMillis()-CtxAppsDiscover.previousTime;
	    		if ( prevTime < cachePeriod)		
	        	{
	        		return;
	        	}
	    		
	    		if ( ! CtxAppsDiscover.isThreadStarted ) 
	    		{
	    			CtxAppsDiscover.isThreadStarted = true;
	    			CtxAppsDiscover.isXenApp6 = isXenApp6;
	    			CtxAppsDiscover.command = command;
	    			CtxAppsDiscover.isWorker = isWorker;
	    			start();
	    		}
	    	}
	    	
	    	if (  CtxAppsDiscover.isThreadStarted )
	    	{
	    		return; //discovery is grabbed now
	    	}
	    	
			try
			{
				Thread.sleep(4000);
			}
			catch(Exception e)
			{
			}
    	}
    }
	
    public static ArrayList getValue()
    {
   		synchronized(synch)
   		{
   			if ( valueList == null )
   			{
   				return null;
   			}
   			else
   			{
   				// ArrayList.clone gives the caller its own list, so a later swap by run does not
   				// change it; the element objects are shared.
   				return (ArrayList)valueList.clone();
   			}
   		}
    }
			
	public void run()
	{
		try
		{
			CtxAppsDiscover.isThreadStarted = true;	
			ArrayList tmplist = null;
			EgUtilities egu = EgUtilities.createInstance();
			
			Date ddt = new Date();
			System.out.println("[CtxAppsDiscover] Citrix Published Applications Discover Time is " + ddt);
			
			if ( isXenApp6 )
			{
				if ( isWorker )
				{
					tmplist = egu.getExecOutputLinesFromeGRunas(command);
				}
				else
				{
					tmplist = egu.getExecOutputLinesForPSCommand(command);
					
					if (tmplist != null  && tmplist.size() >=2  )
					{
						ArrayList error = (ArrayList)tmplist.get(1);
						
						if ( error != null && error.size() > 0 )
						{
							System.out.println("Could not execute powershell command. Please ensure " 
									+ "that Citrix XenApp Powershell SDK is installed. Also make sure that the command"
									+ " 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy");
						}					
					}
				}				
			}
			else
			{
				tmplist = egu.getExecOutputLines(command);
			}
			
			// A null result keeps the previous cached list.
			if (  tmplist != null  )
			{
				synchronized(synch)
				{
					valueList = tmplist;				
				}
			}
			
			//Time recording should be the last done here
			previousTime = System.currentTimeMillis();
			CtxAppsDiscover.isThreadStarted = false;
			
		}
		catch(Exception e)
		{
			// On failure the timestamp is still set, so the next attempt waits a full cachePeriod.
			previousTime = System.currentTimeMillis();
			CtxAppsDiscover.isThreadStarted = false;
			System.out.println("[CtxAppsDiscover] Exception occured while discover the all applications : " + e);
			e.printStackTrace();			
		}
	}
}
