/*
 * A thread that starts itself from its constructor. It opens a nitro_service session to targetHost
 * over the given protocol and logs in with the supplied credentials. On success it hands the
 * session to the CtxNsIsTestBase reference to read metrics and then logs out. On failure it logs
 * out and asks that reference to clear its metrics.
 */
package unnamed;

import com.citrix.mas.nitro.service.nitro_service;

public class CtxNsIsConnectionThread extends Thread
{
	public nitro_service ns_session = null;
	/**
	 * Set true only once login returns without throwing. Being volatile, other threads reading it
	 * see the latest write.
	 */
	public volatile boolean done = false;
	private String targetHost = null;
	private String protocol = null;
	private String insightUsername = null;
	private String insightPassword = null;
	private Object baseReference = null;
	
	public CtxNsIsConnectionThread(String targetHost, String protocol, String insightUsername, String insightPassword, Object reference)
	{
		this.targetHost = targetHost;
		this.protocol = protocol;
		this.insightUsername = insightUsername;
		this.insightPassword = insightPassword;
		this.baseReference = reference;
		// start() is called after every field is assigned, so run() sees the values passed in.
		start();
	}
	
	public void run()
	{
		try
		{
			try
			{
				ns_session = new nitro_service(targetHost, protocol);
				if(ns_session != null)
				{
					ns_session.login(insightUsername, insightPassword);
					done = true;
				}
			}catch(Exception ex)
			{	
				try
				{
					if(ns_session != null)
					ns_session.logout();
				}catch(Exception e)
				{	
				}
				String exceptionAsString = EgInstallInfo.getStackTraceAsString(ex);
				
				System.out.println("[CtxNsIsConnectionThread] Exception occured while establish connection to NetScaler Insight "+ ex);
				ex.printStackTrace();
			}
			
			// If session creation or login failed, the half-opened session is logged out before
			// the reference is told to clear its metrics.
			if(!done)
			{
				try
				{
					if(ns_session != null)
						ns_session.logout();
				}catch(Exception e)
				{	
				}
			}
			// When the reference is not a CtxNsIsTestBase, nothing is reported either way.
			if(baseReference instanceof CtxNsIsTestBase)
			{
				CtxNsIsTestBase nsBaseRef = (CtxNsIsTestBase)baseReference;
				if(done)
					nsBaseRef.setPerformanceMetrics(ns_session);
				else
					nsBaseRef.clearMetrics();
			}
			
			// Logout comes only after setPerformanceMetrics returns, so the session stays logged
			// in while metrics are read from it.
			if(done)
			{
				try
				{
					if(ns_session != null)
						ns_session.logout();
				}catch(Exception e)
				{	
				}
			}
			

		}catch(Exception e)
		{
			String exceptionAsString = EgInstallInfo.getStackTraceAsString(e);
			
			System.out.println("[CtxNsIsConnectionThread] Exception occured while collect the performance metrics of NetScaler Insight "+ e);
			e.printStackTrace();
		}
	}
}
