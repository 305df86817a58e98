package unnamed;

import com.citrix.sdx.nitro.service.nitro_service;

// represents a thread used to establish connection with Citrix SDX
public class CtxSDXConnectionThread extends Thread {

	// public variables
    public nitro_service ns_session = null;
	/**
	 * Set only after a successful login; callers may poll it.
	 */
	public volatile boolean done = false;
	
	// private variables
	private String targetHost = null;
	private String protocol = null;
	private String sdxUsername = null;
	private String sdxPassword = null;
	private Object baseReference = null;
	
	public CtxSDXConnectionThread(String targetHost, String protocol, String sdxUsername, 
			String sdxPassword, Object baseReference) {
		
		this.targetHost = targetHost;
		this.protocol = protocol;
		this.sdxUsername = sdxUsername;
		this.sdxPassword = sdxPassword;
		this.baseReference = baseReference;
		
		// The thread starts from the constructor, so all fields must be assigned before this call.
		start();
	}
	
	public void run() {
		try {
		    try {
				
				// initialize the nitro service on the Citrix SDX
				this.ns_session = new nitro_service(this.targetHost, this.protocol);

		        if(this.ns_session != null)
		        {
		        	// log into the Citrix SDX's "nitro_service" session
		            this.ns_session.set_credential(this.sdxUsername, this.sdxPassword);
		            this.ns_session.login();
		            
		            this.done = true;
		        }		        
		    } catch (Exception excp) {				
				// catch any exception and logout from "nitro_service"
               try
               {
                   if(ns_session != null)
                   {
                       this.ns_session.logout();
                   }
               }
               catch(Exception ex_)
               {
               }

				 String stackTrace = EgInstallInfo.getStackTraceAsString(excp);
				 System.out.println("[CtxSDXConnectionThread] Exception occured while establish connection to Citrix NetScaler SDX " + 
				 	stackTrace);
				 excp.printStackTrace();
			}

			// Any failure before the login completed leaves a partial session, so it is logged out
			// here.
			if(this.done == false)
			{
				// cleanup the resources if necessary, the
				// log out operation is generally safe
                try
                {
                    if(this.ns_session != null)
                    {
                        this.ns_session.logout();
                    }
                }
                catch(Exception ex_)
                {
                }
			}

		   // Metrics are read while the session is still logged in; the logout below must come
		   // after this call.
		   if(baseReference instanceof CtxSDXTestBase)
		   {
		       CtxSDXTestBase baseRef = (CtxSDXTestBase)baseReference;
		       if(this.done == true)
		           baseRef.setPerformanceMetrics(ns_session);
		       else
		           baseRef.clearMetrics();
           }

           if(this.done == true)
           {
               // in case we have a valid session with Citrix SDX,
               // log out from "nitro_service"
               try
               {
                   if(this.ns_session != null)
                   {
                       this.ns_session.logout();
                   }
               }
               catch(Exception ex_)
               {
               }
           }
		}
		catch(Exception excp)
		{
			// report any exception raised while collecting the metrics
			String stackTrace = EgInstallInfo.getStackTraceAsString(excp);
			System.out.println("[CtxSDXConnectionThread] Exception occured while collect the performance metrics of Citrix NetScaler SDX " + 
				stackTrace);
		    excp.printStackTrace();
		}
	}
 	    
}
