/*
 * Opens an AgRuntime server session at "host:port" on a thread that the constructor starts.
 * Callers poll done, then read session, which is null if connecting failed.
 */
package unnamed;

import com.sssw.rt.util.AgRuntime;
import com.sssw.rt.util.AgrServerSession;

public class EgSsHelperThread extends Thread {
	
	private String host, port;
	public AgrServerSession session;
	/**
	 * The session is written before this volatile flag, so a reader that sees true also sees the
	 * session.
	 */
	public volatile boolean done;
	
	public EgSsHelperThread (String host, String port) {
		
		this.host = host;
		this.port = port;
		
		start ();
	}
	
	//	thread's run method
	@Override
	public void run () {
		
		try {
			
			session = AgRuntime.connect (host + ":" + port);
			done = true;
		}
		catch (Exception e) {
			session = null;
			done = true;
		}
	}
	
}
