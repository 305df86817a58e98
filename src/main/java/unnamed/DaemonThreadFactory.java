package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads, so that a thread left waiting on a remote connection (a JMX connect
 * that does not come back) never keeps the agent from stopping.
 */
public class DaemonThreadFactory implements ThreadFactory
{
	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}
}
