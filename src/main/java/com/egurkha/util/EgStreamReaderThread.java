package com.egurkha.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Drains one stream of a child process into a list of lines, so that the process can never block
 * on a full pipe. getData waits until the stream has been read to its end.
 */
public class EgStreamReaderThread extends Thread
{
	private InputStream in = null;
	private String encoding = null;
	private ArrayList data = new ArrayList();

	public EgStreamReaderThread(InputStream in)
	{
		this(in, null);
	}

	/**
	 * encoding names the charset of the stream; null or "" reads it in the platform charset.
	 */
	public EgStreamReaderThread(InputStream in, String encoding)
	{
		this.in = in;
		this.encoding = encoding;
		setDaemon(true);
	}

	public void run()
	{
		BufferedReader reader = null;
		try {
			if (encoding != null && encoding.length() > 0)
				reader = new BufferedReader(new InputStreamReader(in, encoding));
			else
				reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				synchronized (data) {
					data.add(line);
				}
			}
		} catch (Exception e) {
			// A stream closed under the reader (process killed) ends the reading.
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the lines read. When the thread was started, this waits until the stream is at its
	 * end; a thread never started returns what it has, which is nothing.
	 */
	public ArrayList getData()
	{
		return getData(0);
	}

	/**
	 * Same as getData, but waits at most waitMillis for the end of the stream (a killed process
	 * can leave children holding the pipe open); the lines read by then are returned. 0 waits
	 * without limit.
	 */
	public ArrayList getData(long waitMillis)
	{
		if (getState() != Thread.State.NEW) {
			try {
				join(waitMillis);
			} catch (InterruptedException e) {
			}
		}
		synchronized (data) {
			return new ArrayList(data);
		}
	}
}
