/*
 * Runs a session-listing command on a background thread and caches its output lines in static
 * fields that all instances share. The constructor starts a thread only when the cache is older
 * than cachePeriod and no run is in progress. It checks this again under the synch lock so that
 * only one caller starts the thread. getValue hands out a copy of the cached list, and run
 * replaces the list and resets the timer and the running flag.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

public class CtxSessionsDiscover extends Thread
{
	/**
	 * The lock shared by the constructor, getValue and run when they touch the cached list and the
	 * start decision.
	 */
	private static String synch=new String("gk");
	private static boolean isXenApp6=false;
	private static String command="";
	public static boolean isThreadStarted=false;
	public static ArrayList valueList=null;
	public static long previousTime=0l;
	/**
	 * Two minutes, which is both how long a result stays fresh and the shortest gap between runs.
	 */
	public static long cachePeriod=2*EgConfigInfo.msecPerMin;
	public static boolean isWorker=false;
	
	public CtxSessionsDiscover(boolean isXenApp6_, String command_, boolean isWorker_)
	{
		if(  (System.currentTimeMillis() - previousTime) < cachePeriod)
			return;
		
		if(isThreadStarted == true)
			return;
		
		while ((System.currentTimeMillis() - previousTime) >= cachePeriod)
		{
			synchronized(synch)
			{
				if( (System.currentTimeMillis() - previousTime) < cachePeriod)
					return;

				if(isThreadStarted == false)
				{
					isThreadStarted = true;
					// The settings are copied into static fields before start(), because run reads
					// them from there.
					isXenApp6 = isXenApp6_;
					command = command_;
					isWorker = isWorker_;
					start();
				}
			}
			if(isThreadStarted == true)
			{
				return;
			}
			
			try
			{
				Thread.sleep(4000);
			}
			catch(Exception ex)
			{}
			
		} // while end
	}

	public static ArrayList getValue()
	{
		synchronized(synch)
		{
			if(valueList == null)
				return null;
			// Returns null until the first non-null result, and a clone after that so callers
			// never share the cached list.
			return (ArrayList)valueList.clone();
		}

	}

	
	public void run()
	{
		try
		{
			isThreadStarted=true;
			ArrayList retVal=null;
			EgUtilities egutil=EgUtilities.createInstance();
			System.out.println("[CtxSessionsDiscover] Citrix Currnet Sessions Discover Time is "+new Date());
			if (isXenApp6) {
				if(isWorker)
					retVal = egutil.getExecOutputLinesFromeGRunas(command);
				else{
					retVal=egutil.getExecOutputLinesForPSCommand(command);
					if(retVal!=null && retVal.size() >=2 ){
						// A non-empty element 1 is read as error output, and only a hint is
						// printed for it.
						ArrayList op2 = (ArrayList) retVal.get(1);
						if(op2 != null && op2.size() >0)
							System.out.println("Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. " +
								"Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy");
					}
				}
			} else {
				retVal = egutil.getExecOutputLines(command);
			}
			// A null result keeps the earlier cached list, yet previousTime still advances, so the
			// next run waits a full period.
			if( retVal != null)
			{
			synchronized(synch)
			{
				valueList = retVal;
			}
			}
			previousTime = System.currentTimeMillis();
			isThreadStarted=false;

		}catch(Exception ex)
		{	
			previousTime = System.currentTimeMillis();
			isThreadStarted=false;
			System.out.println("[CtxSessionsDiscover] Exception occured while discover current sessions : "+ex);
			ex.printStackTrace();
		}
	}
}
