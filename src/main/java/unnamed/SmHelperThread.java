package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks on its own thread, started at once, whether a TCP connection to a port of the SiteMinder
 * policy server can be made within the timeout (ms). b_done tells that the check is over,
 * b_status whether the port answered.
 */
public class SmHelperThread extends Thread
{
	public volatile boolean b_done = false;
	public volatile boolean b_status = false;

	private String host;
	private int port;
	private int timeout;

	public SmHelperThread(String host, int port, int timeout)
	{
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		setDaemon(true);
		start();
	}

	public void run()
	{
		Socket socket = null;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), timeout);
			b_status = true;
		} catch (Exception e) {
			b_status = false;
		} finally {
			try { if (socket != null) socket.close(); } catch (Exception e) { }
			b_done = true;
		}
	}
}
