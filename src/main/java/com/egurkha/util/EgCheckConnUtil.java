package com.egurkha.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Reads the answer of an HTTP connection on its own thread, so that the caller can give up on a
 * server that does not answer (EgUtilities.checkForTimeout). The thread starts when it is made.
 *
 * code is the HTTP response code (0 until known); data holds the answer: the serialized objects
 * of the body when isObject is TRUE, its text lines otherwise; done turns TRUE at the end.
 */
public class EgCheckConnUtil extends Thread
{
	public int code = 0;
	public ArrayList data = null;
	public volatile boolean done = false;

	private HttpURLConnection con = null;
	private boolean isObject = false;

	public EgCheckConnUtil(HttpURLConnection con, boolean isObject)
	{
		this.con = con;
		this.isObject = isObject;
		setDaemon(true);
		start();
	}

	public void run()
	{
		InputStream in = null;
		try {
			code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				in = con.getInputStream();
				ArrayList list = new ArrayList();
				if (isObject) {
					ObjectInputStream ois = new ObjectInputStream(in);
					try {
						while (true)
							list.add(ois.readObject());
					} catch (java.io.EOFException eof) {
					}
				} else {
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String line = null;
					while ((line = br.readLine()) != null)
						list.add(line);
				}
				data = list;
			}
		} catch (Exception e) {
			System.out.println("[EgCheckConnUtil] Error reading from " + con.getURL() + " : " + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			done = true;
		}
	}
}
