package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tries, on its own thread, to open a TCP connection to host:port within timeout ms. The thread
 * starts when it is made; done turns TRUE when the try is over and status tells whether the
 * connection was made.
 */
public class HelperThread extends Thread
{
	public volatile boolean done = false;
	public volatile boolean status = false;

	private String host = null;
	private int port = 0;
	private int timeout = 0;

	public HelperThread(String host, int port, int timeout)
	{
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		setDaemon(true);
		start();
	}

	public void run()
	{
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout > 0 ? timeout : 0);
			status = true;
		} catch (Exception e) {
			status = false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
			done = true;
		}
	}
}
