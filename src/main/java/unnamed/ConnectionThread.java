package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * Talks to one URL connection on its own thread, so that the caller can give up on it after a
 * timeout: it sends the request lines or objects it was given, then reads the response code into
 * code and the response into data, and sets done. The thread starts in the constructor; callers
 * poll done and interrupt and stop the thread when it takes too long.
 *
 * With objectMode set, the request lists are written as serialized Java objects, otherwise as
 * text lines. The response is recognised by its first bytes: a gzip compressed body is unpacked,
 * an object stream is read as objects and anything else as text lines. The arguments that tell
 * the form of the response (gzip, read as objects) therefore need no handling of their own.
 */
public class ConnectionThread extends Thread
{
	public int code = 0;
	public ArrayList data = null;
	public volatile boolean done = false;

	private URLConnection connection = null;
	private boolean objectMode = false;
	private Hashtable requestProperties = null;
	private ArrayList lines = null;
	private ArrayList objects = null;
	private String caller = "ConnectionThread";

	private static final int GZIP_MAGIC_1 = 0x1f;
	private static final int GZIP_MAGIC_2 = 0x8b;
	private static final int OBJECT_MAGIC_1 = 0xac;
	private static final int OBJECT_MAGIC_2 = 0xed;

	public ConnectionThread(URLConnection con, boolean objectMode)
	{
		this(con, objectMode, null, null, null);
		start();
	}

	/**
	 * The third argument is either the list of request lines (or objects, in object mode) or the
	 * name of the caller, used in the error messages.
	 */
	public ConnectionThread(URLConnection con, boolean objectMode, Object arg)
	{
		this(con, objectMode, null, (arg instanceof ArrayList) ? (ArrayList)arg : null, null);
		if (arg instanceof String) {
			this.caller = (String)arg;
		}
		start();
	}

	public ConnectionThread(URLConnection con, boolean objectMode, boolean readObjects)
	{
		this(con, objectMode, null, null, null);
		start();
	}

	public ConnectionThread(URLConnection con, boolean objectMode, Hashtable requestProperties, boolean gzip, ArrayList lines)
	{
		this(con, objectMode, requestProperties, lines, null);
		start();
	}

	public ConnectionThread(URLConnection con, boolean objectMode, Hashtable requestProperties, boolean gzip, ArrayList objects, boolean readObjects)
	{
		this(con, objectMode, requestProperties, null, objects);
		start();
	}

	public ConnectionThread(URLConnection con, boolean objectMode, Hashtable requestProperties, boolean gzip, ArrayList lines, ArrayList objects, boolean readObjects)
	{
		this(con, objectMode, requestProperties, lines, objects);
		start();
	}

	public ConnectionThread(URLConnection con, boolean objectMode, Hashtable requestProperties, boolean gzip, ArrayList lines, ArrayList objects, int readMode)
	{
		this(con, objectMode, requestProperties, lines, objects);
		start();
	}

	/**
	 * Keeps what the public constructors were given; they start the thread once it is all set.
	 */
	private ConnectionThread(URLConnection con, boolean objectMode, Hashtable requestProperties, ArrayList lines, ArrayList objects)
	{
		this.connection = con;
		this.objectMode = objectMode;
		this.requestProperties = requestProperties;
		this.lines = lines;
		this.objects = objects;
	}

	public void run()
	{
		try {
			if (connection == null) {
				return;
			}
			if (requestProperties != null) {
				for (Enumeration e = requestProperties.keys(); e.hasMoreElements(); ) {
					Object key = e.nextElement();
					Object value = requestProperties.get(key);
					if (key != null && value != null) {
						connection.setRequestProperty(key.toString(), value.toString());
					}
				}
			}
			sendRequest();
			if (connection instanceof HttpURLConnection) {
				code = ((HttpURLConnection)connection).getResponseCode();
			}
			data = readResponse();
			if (!(connection instanceof HttpURLConnection)) {
				code = HttpURLConnection.HTTP_OK;
			}
		} catch (Exception e) {
			System.out.println(caller + ": " + e.toString());
		} finally {
			done = true;
		}
	}

	/**
	 * Writes the request lists, if any. Nothing is written when no list has an element, so a
	 * caller that wrote the request itself, or sends none, is left alone.
	 */
	private void sendRequest() throws Exception
	{
		boolean hasLines = (lines != null && lines.size() > 0);
		boolean hasObjects = (objects != null && objects.size() > 0);
		if (!hasLines && !hasObjects) {
			return;
		}
		OutputStream out = connection.getOutputStream();
		if (objectMode) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			if (hasLines) {
				for (int i = 0; i < lines.size(); i++) {
					oos.writeObject(lines.get(i));
				}
			}
			if (hasObjects) {
				for (int i = 0; i < objects.size(); i++) {
					oos.writeObject(objects.get(i));
				}
			}
			oos.flush();
			oos.close();
		} else {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			if (hasLines) {
				for (int i = 0; i < lines.size(); i++) {
					pw.println(lines.get(i));
				}
			}
			if (hasObjects) {
				for (int i = 0; i < objects.size(); i++) {
					pw.println(objects.get(i));
				}
			}
			pw.flush();
			pw.close();
		}
	}

	/**
	 * Returns the response as a list: the objects of an object stream, or the text lines. The
	 * stream is looked at first, so a gzip body or an object stream is recognised whatever the
	 * caller asked for. An error status gives no body and data stays null.
	 */
	private ArrayList readResponse() throws Exception
	{
		InputStream in = connection.getInputStream();
		if (in == null) {
			return null;
		}
		BufferedInputStream bin = new BufferedInputStream(in);
		try {
			InputStream body = bin;
			if (startsWith(bin, GZIP_MAGIC_1, GZIP_MAGIC_2)) {
				body = new BufferedInputStream(new GZIPInputStream(bin));
			}
			ArrayList result = new ArrayList();
			if (startsWith(body, OBJECT_MAGIC_1, OBJECT_MAGIC_2)) {
				ObjectInputStream ois = new ObjectInputStream(body);
				while (true) {
					try {
						result.add(ois.readObject());
					} catch (EOFException eof) {
						break;
					}
				}
				ois.close();
			} else {
				BufferedReader reader = new BufferedReader(new InputStreamReader(body, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.add(line);
				}
				reader.close();
			}
			return result;
		} finally {
			try {
				bin.close();
			} catch (Exception e) {
			}
		}
	}

	private static boolean startsWith(InputStream in, int first, int second) throws Exception
	{
		in.mark(2);
		int b1 = in.read();
		int b2 = in.read();
		in.reset();
		return (b1 == first && b2 == second);
	}
}
