/*
 * Opens a NITRO session to a NetScaler appliance on a separate thread, which the constructor
 * starts itself. The thread logs in with certificate and hostname checks turned on. It then hands
 * the session to the owning test object, a CtxNsTestBase or a CtxNsConfigTestBase, to gather
 * metrics, or tells that object to clear its metrics when login failed, and logs out afterwards.
 */
package unnamed;

import com.citrix.netscaler.nitro.service.nitro_service;

public class CtxNsConnectionThread extends Thread{
	
	public nitro_service ns_session = null;
	/**
	 * Set only after login returns; volatile so that another thread reading it sees the result of
	 * run.
	 */
	public volatile boolean done = false;
	
	private String targetHost = null;
	private String protocol = null;
	private String netscalerUsername = null;
	private String netscalerPassword = null;
	private Object baseReference = null;
	
	
	/**
	 * start() is the constructor's last step, so every field is assigned before run reads it.
	 */
	public CtxNsConnectionThread( String targetHost, String protocol, String netscalerUsername, String netscalerPassword, Object baseReference ){
		this.targetHost = targetHost;
		this.protocol = protocol;
		this.netscalerUsername = netscalerUsername;
		this.netscalerPassword = netscalerPassword;
		this.baseReference = baseReference;
		this.start();
	}
	
	
	public void run(){
		try{
			try{
				//Connect with the NetScaler appliance, verifying the SSL certificate and hostname
				ns_session = new nitro_service( targetHost, protocol );
				ns_session.set_certvalidation( new Boolean( true ) );
				ns_session.set_hostnameverification( new Boolean( true ) );
		
				if( ns_session != null ){
					ns_session.login( netscalerUsername, netscalerPassword );
					this.done = true;
				}
			}catch( Exception excp ){
				try{
					if( ns_session != null ){
						ns_session.logout();
					}
				}catch( Exception ex1 ){}
				EgInstallInfo.getStackTraceAsString( excp );
				System.out.println( "[CtxNsConnectionThread] Exception occured while establish connection to Citrix NetScaler " + excp );				
				excp.printStackTrace();
			}
	
			// After a failed login, any session object is logged out again, with errors ignored.
			if( !done ){
				try{
					if( ns_session != null ){
						ns_session.logout();
					}
				}catch( Exception ex1 ){}
			}	
			
			//Collect NetScaler performance metrics with the given connection
			if( baseReference instanceof CtxNsTestBase ){
				CtxNsTestBase testBase = ( CtxNsTestBase ) baseReference;
				if( done ){
					testBase.setPerformanceMetrics( ns_session );
				}else{
					testBase.clearMetrics();
				}
			}else if( baseReference instanceof CtxNsConfigTestBase ){
				CtxNsConfigTestBase testBase = ( CtxNsConfigTestBase ) baseReference;
				if( done ){
					testBase.setConfigurationMetrics( ns_session );
				}else{
					testBase.clearMetrics();
				}
			}
	
			//disconnect with the NetScaler appliance
			if( done ){
				try{
					if( ns_session != null ){
						ns_session.logout();
					}
				}catch( Exception ex ){}
			}
		}catch( Exception excp ){
			EgInstallInfo.getStackTraceAsString( excp );
			System.out.println( "[CtxNsConnectionThread] Exception occured while collect the performance metrics of Citrix NetScaler " + excp );
			excp.printStackTrace();
		}
	}//End of the function

}//End of the Class
