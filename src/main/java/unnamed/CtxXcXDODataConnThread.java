/*
 * Opens an OData consumer with Windows authentication on its own thread, started by the
 * constructor, and reports the outcome through volatile fields that a caller polls. The caller
 * waits for done, then reads success and consumer, and can call logout to release the
 * authentication behaviour.
 */
package unnamed;

import com.sun.jersey.core.spi.component.ProviderServices;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.odata4j.consumer.ODataConsumer;
import org.odata4j.consumer.ODataConsumers;
import org.odata4j.consumer.behaviors.OClientBehavior;
import org.odata4j.consumer.behaviors.WindowsAuthenticationBehavior;

public class CtxXcXDODataConnThread extends Thread
{
	// shared stuff for management
	public volatile boolean done = false;
	/**
	 * These flags are volatile, so another thread sees them as soon as they are set.
	 */
	public volatile boolean success = false;
	public volatile ODataConsumer consumer = null;

	private WindowsAuthenticationBehavior authBehaviour = null;
	private String url = "";
	private String userName = "";
	private String password = "";
	private String hostName = "";
	private String fqdn = "";
	private String eGInstallDir = "";

	/**
	 * All fields are assigned before start, so the new thread sees them, and the connection
	 * attempt begins as soon as the object is built.
	 */
	public CtxXcXDODataConnThread(String url, String userName, String password, String hostName,String fqdn, String eGInstallDir)
	{
		this.url = url;
		this.userName = userName;
		this.password = password;
		this.hostName = hostName;
		this.fqdn = fqdn;		
		this.eGInstallDir = eGInstallDir;
		start();
	}

	public void run()
	{
		try 
		{
			// Raises these loggers to SEVERE for the whole JVM, hiding their lower-level messages.
			Logger.getLogger(ProviderServices.class.getName()).setLevel(Level.SEVERE);
			Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection").setLevel(Level.SEVERE);
			authBehaviour = new WindowsAuthenticationBehavior(userName, password, fqdn, eGInstallDir);
			if(authBehaviour != null)
			{
				// The service principal name is the host name given to the constructor.
				authBehaviour.setSPN(hostName);
				
				ODataConsumer.Builder builder = ODataConsumers.newBuilder(url);
				builder.setClientBehaviors(new OClientBehavior[]{authBehaviour});
				consumer = builder.build();
				ODataConsumer.dump.requestHeaders(false) ;
				// Consumer and success are assigned before done, so a poller that sees done true
				// also sees them.
				success = true;
				done = true;
			}
		} 
		catch (Exception e) 
		{
			// On failure the behaviour is logged out and consumer is cleared before done is set,
			// so a poller never sees a partly built consumer.
			e.printStackTrace();
			logout();
			consumer = null;
			done = true;
			success = false;
		}
	}
	//Logout
	public void logout()
	{
		// Does nothing when run failed before the behaviour was created.
		if(authBehaviour != null)
		{
			authBehaviour.logout();
		}
	}
}
