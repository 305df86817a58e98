/*
 * Refreshes each datastore reachable from the connected hosts of a vSphere endpoint, run as a
 * standalone process through main. main reads the URL, user and encrypted password, the
 * constructor picks a per-host log file and records the JVM pid, and doTheWork hands this object
 * to a DsConnectionThread and waits on that thread's done and status flags in checkForTimeout.
 * lastRunTime is a heartbeat shared with the waiting thread: getHostMOR and toRefreshDatastore
 * stamp it as they progress and set it to -1 while a datastore refresh blocks. getEsxConnection
 * must succeed before toRefreshDatastore, because it is what builds vcHelper.
 */
package unnamed;

import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("unchecked")
public class RefreshDataStoreReal 
{
	
	URL up = null ;
	String username = null ;
	String password = null ;
	Vm25Connection vc ;
	VCHelper vcHelper = null ;
	/**
	 * Stays at -5.0 until toRefreshDatastore parses the endpoint's version string.
	 */
	private float vcVersion = -5.0f ;
	
    public boolean isDeBugEnabled = true ; 
	
	/**
	 * Base path only; the constructor appends the host part of the URL and ".log".
	 */
	private String logFileName = EgInstallInfo.getInstallDir() + "/agent/logs/DatstoreRefresh_" ; 
	
	
	/**
	 * Heartbeat read by checkForTimeout; -1 means a refreshDatastore call is in progress and must
	 * not be timed out.
	 */
	public long lastRunTime = System.currentTimeMillis() ;
	
	public RefreshDataStoreReal( String urlString , String uName , String pass)
	{
		if (urlString != null)
		{
			try
			{
				// A malformed URL leaves up null; the error is swallowed and the rest of the
				// constructor still runs.
				up = new URL(urlString);
			} catch (Exception e) 
			{}	
			try
			{
				int indexOfFW = urlString.indexOf(":") ; 
				if (indexOfFW >= 0 && urlString.length() > (indexOfFW + 3))
				{
					String rest = urlString.substring(indexOfFW + 3) ;
					int slashIndex = rest.indexOf("/");					
					if (slashIndex > 0)
					{
						String ip = rest.substring(0, slashIndex) ; 	
						if (ip.indexOf(":") > 0)
							ip = ip.substring(0,ip.indexOf(":")) ;
						logFileName = logFileName + ip;
					}
				}	
				logFileName = logFileName + ".log" ;
				File logF = new File(logFileName) ;
				// Deleting the old log makes each run start with an empty file.
				if (logF.exists())
					logF.delete() ;
			}catch(Exception ee){} 
			try
			{	
				// Must follow the log name setup, since getProcessID writes debug lines to that
				// file.
				getProcessID() ;				
			}catch(Exception e){}	
		}
		
		username = uName ;
		password = pass ;
	}
	public boolean doTheWork()
	{
		if (isDeBugEnabled)
			writeToFile("RefreshDataStoreReal doTheWork starts here for " + up) ; 
		try
		{
			DsConnectionThread pet = new DsConnectionThread(this);
			boolean isNotTimedOut = checkForTimeout( pet) ; 
			if (isDeBugEnabled)
				writeToFile("RefreshDataStoreReal isNotTimedOut = " + isNotTimedOut) ;
			if (!isNotTimedOut )
			{				
				if (isDeBugEnabled)
					writeToFile("["+getClass().getName()+"] Connection timedout with the url [" + up +"] " );
				vcHelper = null ; 				
				return false ;
			}
			else
			{
				if (isDeBugEnabled)
					writeToFile("RefreshDataStoreReal connectionThread.done  " + pet.done) ;
				if (pet.done)
				{
					if (pet.status)
					{
						if (isDeBugEnabled)
							writeToFile("RefreshDataStoreReal Done for " + up ) ;
						vcHelper = null ; 				
						return true ;
					}
					else
					{
						vcHelper = null ; 				
						return false ;
					}
				}
				else
				{
					vcHelper = null ; 				
					return false ;
				}	
			}		
		}catch (Exception e)
		{
			return false ;
		}		
	}
	public void toRefreshDatastore()
	{
		try
		{			
			// The first three characters become the version, e.g. "6.7.0" gives "6.7" and 6.7.
			String vsVer = vcHelper.getVersion() ;
			if (vsVer != null && vsVer.length() > 0)
			{
				String majorVersion = vsVer.substring(0,3) ;
				try
				{
					vcVersion = Float.parseFloat(majorVersion.trim()) ;
				}catch (Exception e){}
			}
			
			// A null result from getHostMOR makes keys() throw, which ends the method through the
			// outer catch.
			Hashtable hostMORHash = getHostMOR ("HostSystem", new String[] {"name","runtime.connectionState" });
			// Records datastore names already handled, so a datastore shared by several hosts is
			// refreshed once; the empty Hashtable value is only a marker.
			Hashtable dsNameHash = new Hashtable() ; 
			Enumeration enumsEse = hostMORHash.keys() ;
			while (enumsEse.hasMoreElements())
			{
				lastRunTime = System.currentTimeMillis() ;
				ManagedObjectReference hmor = (ManagedObjectReference)hostMORHash.get((String)enumsEse.nextElement()) ;

				if (hmor == null)
					continue ;
				HostConnectInfo hci = null ;
				try
				{
					// If the service is gone the whole refresh stops, not just this host.
					if (vcHelper != null && vcHelper.getService() != null )
					{						
						lastRunTime = System.currentTimeMillis() ;
						hci	= vcHelper.getService().queryHostConnectionInfo(hmor);
						lastRunTime = System.currentTimeMillis() ;
					}
					else return ;
					
				}catch (Exception e)
				{
					if (isDeBugEnabled)
						writeToFile(" Exception in [RefreshDataStoreReal]   while calling queryHostConnectionInfo for " + up  );
					e.printStackTrace() ;
					// A failed connection query skips only this host.
					continue ;
				}
				if (hci == null)
					continue ;
				List ds = hci.getDatastore();
				int lgth = 0 ; 
				if (ds != null)
					lgth = ds.size() ;
				for (int i = 0 ; i < lgth ; i++)
				{
					
					lastRunTime = System.currentTimeMillis() ;
					HostDatastoreConnectInfo hdci = (HostDatastoreConnectInfo) ds.get(i);
					DatastoreSummary dsi = hdci.getSummary() ;
					lastRunTime = System.currentTimeMillis() ;
					if  (dsi != null)
					{
						String dsName = dsi.getName() ;
						Hashtable details = (Hashtable) dsNameHash.get(dsName ) ;
						if (details == null)
						{
							ManagedObjectReference dsRef = dsi.getDatastore() ; 
						
							try
							{
								if (dsRef != null && vcHelper != null && vcHelper.getService() != null && dsi.isAccessible())
								{									
									// Suspends the timeout in checkForTimeout for as long as
									// refreshDatastore blocks; the next stamp restores normal
									// checking even if the call throws.
									lastRunTime = - 1 ; 
									if (isDeBugEnabled)
										writeToFile(" RefreshDataStoreReal calling refresh for =" + dsName + "  at " + new Date()) ;
									vcHelper.getService().refreshDatastore(dsRef) ;					
									if (isDeBugEnabled)
										writeToFile(" RefreshDataStoreReal end for  =" + dsName +  "  at  " + new Date()) ;
									lastRunTime = System.currentTimeMillis() ;
								}								
							}catch (Exception e)
							{
								if (isDeBugEnabled)
									writeToFile(" Exception in RefreshDataStoreReal while refereshing datastore") ;
								e.printStackTrace() ;
							}	
							// The name is marked even when the datastore was inaccessible or its
							// refresh failed, so it is not tried again from another host.
							dsNameHash.put(dsName, new Hashtable()) ;
						}	
					}
				}
			}		
		}catch (Exception e)
		{
			if (isDeBugEnabled)
				writeToFile(" Exception occured in RefreshDatastoreReal ") ;
			e.printStackTrace() ;
		}		
	}
	/**
	 * Returns host name to reference for hosts whose connection state is connected; returns null
	 * when no content comes back or any exception occurs.
	 */
	public Hashtable getHostMOR(String objectName, String[] members)
	{	
		try
		{
			ObjectContent[] oContent = null ;
			if ( vcHelper != null)
				oContent = vcHelper.getObjectContent(objectName, members);	
			if ( oContent == null || oContent.length == 0 )
				return null ;
			String key = null ;
			ManagedObjectReference moRef = null ;
			ArrayList vInfo = null;
			Hashtable mObjectHash = new Hashtable();
			for (int iIndex = 0; iIndex < oContent.length; iIndex++) 
			{
				lastRunTime = System.currentTimeMillis() ;
				ObjectContent obj = oContent[iIndex];
				List propSet = obj.getPropSet();
				if (propSet != null) 
				{			
					moRef						= obj.getObj();		
					String hostName = null ;
					String connectionState = null ;
					String remarks = "" ;
					vInfo = new ArrayList();
					int lgth = propSet.size() ;
					ArrayList dynamicPro = new ArrayList() ;
					for ( int i = 0 ; i < lgth ; i++)
					{
						DynamicProperty dp = (DynamicProperty) propSet.get(i) ;
						lastRunTime = System.currentTimeMillis() ;
						if (dp.getName().equals("name"))
							hostName = (String) dp.getVal() ;
						else if (dp.getName().equals("runtime.connectionState"))
						{
							HostSystemConnectionState rt = (HostSystemConnectionState)dp.getVal() ;
							if (rt != null)
								connectionState = "" + rt ;
						}	
					}			
									
					// When the property set lacks a name, or gives an empty one, it is fetched
					// separately for this reference.
					if (hostName == null || ( hostName.length() == 0 && vcHelper != null) )						
						hostName	= (String) vcHelper.getDynamicProperty( moRef, "name");
					
					if (hostName != null && hostName.length() != 0
							&& connectionState != null 
							&& connectionState.equalsIgnoreCase("connected"))
					{
						// Hosts with the same name overwrite each other, keeping the last one
						// seen.
						mObjectHash.put(hostName, moRef) ;
					}
				}
			}

			lastRunTime = System.currentTimeMillis() ;
			return mObjectHash;
		}catch (Exception e)
		{
			if (isDeBugEnabled)
				writeToFile("Exception occured in RefreshDataStoreReal while collecting Host references") ;
			e.printStackTrace() ;
			return null ;
		}
	}
	
	/**
	 * Returns true only when getMethod finds a public method with this name and parameter types;
	 * any exception, including a missing method, yields false.
	 */
	boolean methodExists(Object dnAttrObj, String methodName, Class params[] )
	{
		boolean status = false ;
		try 
		{				
			Method methodA = dnAttrObj.getClass().getMethod(methodName, params) ; 
			if (methodA != null)
				status = true;
			
		} catch (Exception e) 
		{}
		return status ;
	}
	/**
	 * Stores the credentials and builds vcHelper only when the connection succeeds, so a false
	 * return leaves vcHelper as it was.
	 */
	public boolean getEsxConnection(URL up , String username , String password)
	{
		this.up = up ; 
		this.username = username ;
		this.password = password ;
		vc = new Vm25Connection() ;				
		if (!vc.getEsxConnection( up , username , password))
			return false ;
		vcHelper = new VCHelper(vc) ;
		lastRunTime = System.currentTimeMillis() ;
		return true ; 
	}
	
	public void disconnectEsx()
	{
		if (vc != null)
		{
			vc.disconnectEsx() ; 
			vc = null ; 	
		}
	}
	/**
	 * The timeout is three times TIME_OUT_VmAPI seconds, e.g. 60 gives 180000 ms; zero falls back
	 * to five msecPerMin units. Returns true as soon as the thread reports done, false after
	 * interrupting it.
	 */
	private boolean checkForTimeout(DsConnectionThread pet )
	{
		long slp = 0 ; 
		long timeOf = 3L * EgMainAgent.TIME_OUT_VmAPI *  1000L ;				
		if (timeOf == 0)
			timeOf = EgConfigInfo.msecPerMin * 5L ;
		long startedAt = lastRunTime + timeOf; 
		long now = System.currentTimeMillis() ;
		slp = 50 ;
		long diff = 0;
		long Actual = 10 ; 
		while (true)
		{
			now = System.currentTimeMillis() ;
			if	(slp > 0)			
				suspendForPeriod(slp);
			if (pet.done)
				return true;
			// a negative lastRunTime means a datastore refresh is in progress
			if (lastRunTime < 0)
			{
				slp = 50 ; 
				continue ;
			}
			now = System.currentTimeMillis() ;
			// diff is measured from heartbeat plus timeout and the loop ends once diff reaches
			// timeOf, i.e. when the heartbeat is at least two timeouts old; with timeOf 180000 and
			// the last stamp at T it stops at T plus 360000.
			diff = now - (lastRunTime + timeOf) ;	
			if (slp > 0 && diff < timeOf && Actual >= 0)
			{
				// While the heartbeat is fresh diff is negative and the sleep is clamped to 50 ms;
				// a diff of exactly 0 gives a zero sleep, which ends the loop on the next pass.
				slp = diff ;	
				if (slp > 50 || slp < 0)
					slp = 50 ;
			}					
			else break ;
		}
		if (isDeBugEnabled)
			writeToFile(" RefreshDataStoreReal - DsConnectionThread timeout happeneded ... " + slp 
					+ " diff = " + diff +
					" timeout = " + timeOf +
					" Actual " + Actual ) ;
		// Interrupting and briefly yielding and sleeping give the worker thread a moment to react
		// before false is returned.
		pet.interrupt() ;
		Thread t = Thread.currentThread() ;
		t.yield() ;
		try
		{
			Thread.currentThread().sleep(50) ;
		}catch(Exception ee){}
		return false ;
	}
	/**
	 * Sleeps until the deadline, sleeping again for the remaining time after an early wake-up;
	 * each sleep is at least EgAgentCommon.minimumSleep, so the wait can overrun.
	 */
	private void suspendForPeriod(long timeToSuspend)
	{
		long endTime = System.currentTimeMillis() + timeToSuspend;
		long sleepPeriod = timeToSuspend ;
		while (sleepPeriod > 0) 
		{
			// Sleep for the sleep period
			if (sleepPeriod < EgAgentCommon.minimumSleep)
				sleepPeriod = EgAgentCommon.minimumSleep;
			try
			{
				Thread.sleep(sleepPeriod);
			} catch (Exception e) {
				System.out.println(e);
			}			
			sleepPeriod = endTime - System.currentTimeMillis();
		}
	}
	/**
	 * Opens the log in append mode and closes it for every message; if opening fails the message
	 * is dropped after a note on standard error.
	 */
	public void writeToFile( String mesg )
	{
		PrintWriter  histLog ;
		try 
		{			
			histLog = new PrintWriter(new FileWriter(logFileName,true));
		}catch (Exception eee)
		{
			 System.err.println("Cannot open log file ");
			 return ;
		}
		histLog.println("[" + new Date() + "]  " + mesg) ;
		histLog.close();
		histLog = null ;
	}	
	/**
	 * Removes the pid file written by getProcessID; failures are ignored.
	 */
	private void finishPID()
	{
		try
		{
			File ff = new File(EgInstallInfo.getInstallDir() + "/bin/.ds_pid") ;
			ff.delete() ;
		}catch (Exception ex){}
	}
	/**
	 * The runtime name usually has the form pid@host, e.g. "4321@box" gives "Ds_pid=4321", written
	 * over any existing bin/.ds_pid file.
	 */
	private void getProcessID()
	{
		try
		{			
			if (isDeBugEnabled)
				writeToFile(" RefreshDataStoreReal getProcessID starts here") ;
			
			RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
			if (runtimeMXBean != null )
			{
				String pName = runtimeMXBean.getName();	
				if (pName != null && pName.indexOf("@") > 0)
				{
					String pid = pName.substring(0,pName.indexOf("@")) ;
					if (isDeBugEnabled)
						writeToFile(" RefreshDataStoreReal pid =" + pid) ;	
					
					if (pid != null)
					{
						try
						{
							PrintWriter pw = new PrintWriter(new OutputStreamWriter(
									new FileOutputStream(EgInstallInfo.getInstallDir() 
											+ "/bin/.ds_pid", false), 
											"UTF-8"), true);
							pw.println("Ds_pid=" + pid);			
							pw.flush();
							pw.close();
							if (isDeBugEnabled)
								writeToFile(" RefreshDataStoreReal pid was written in file ") ;
						}catch (Exception exx)
						{}
					}
				}	
			}
			if (isDeBugEnabled)
				writeToFile(" RefreshDataStoreReal getProcessID ends here") ;
		}catch (Exception eX)
		{}
	}
	
	/**
	 * Options come as flag and value pairs; a flag with no following value is ignored, unknown
	 * tokens are skipped, and the -pass value is decrypted with EgCrypt before use.
	 */
	public static void main(String[] args) 
	{
		String url = "" ; 
		String userNm = "" ;
		String passwrd = "" ;
		RefreshDataStoreReal rds = null ;
		try
		{
			if (args == null || args.length <= 0)
			{
				System.out.println("Format should be : java RefreshDataStoreReal -url <urlString> -user <userName> -pass <password>") ;
				return ; 
			}
			for (int i = 0 ; i < args.length ; i++)
			{
				if (args[i].trim().equals("-url")) 
				{
					 i++;
					 if (i < args.length)
					 {
					 	url = args[i] ;				
					 	continue ;
					 }
				}
				if (args[i].trim().equals("-user"))
				{
					 i++;
					 if (i < args.length)
					 {
					 	userNm = args[i] ;
					 	continue ;
					 }
				}
				if (args[i].trim().equals("-pass"))
				{
					 i++;
					 if (i < args.length)
					 	passwrd = EgCrypt.decrypt(args[i]) ;
				}
			}
			
			// With no -url the empty string makes new URL fail silently and the log name becomes
			// the base plus ".log".
			rds = new RefreshDataStoreReal(url,userNm,passwrd) ;	
			rds.isDeBugEnabled = true ; 
			boolean status = rds.doTheWork() ;
			System.out.println("Status:" + status) ;
			// The pid file is removed after the run, and also on the exception path when the
			// object was created.
			rds.finishPID() ;
			if (rds != null && rds.isDeBugEnabled)
				rds.writeToFile(" RefreshDataStoreReal after finishPID") ;
		}catch (Exception e)
		{
			e.printStackTrace() ;
			System.out.println("Format should be : java RefreshDataStoreReal -url <urlString> -user <userName> -pass <password>") ;
			if (rds != null)
				rds.finishPID() ;
		}
	}
}
