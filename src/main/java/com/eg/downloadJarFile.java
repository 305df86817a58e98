package com.eg;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Asks the manager for a jar over a prepared HTTP connection, on its own thread, and writes it to
 * jarFileName (the directory dirName is made when missing). The thread starts when it is made.
 *
 * The request body is the list of contents: one serialized object when isObject is TRUE, else one
 * line per entry. The answer is the length of the jar in digits, a '$', then the jar's bytes.
 * code is the HTTP response code (0 until known); isJarGenerated is TRUE when the jar was written
 * whole (its length is the one announced); done turns TRUE at the end.
 */
public class downloadJarFile extends Thread
{
	public int code = 0;
	public boolean isJarGenerated = false;
	public volatile boolean done = false;

	private HttpURLConnection conn = null;
	private boolean isObject = false;
	private ArrayList contents = null;
	private String dirName = null;
	private String jarFileName = null;

	public downloadJarFile(HttpURLConnection conn, boolean isObject, ArrayList contents, String dirName, String jarFileName)
	{
		this.conn = conn;
		this.isObject = isObject;
		this.contents = contents;
		this.dirName = dirName;
		this.jarFileName = jarFileName;
		setDaemon(true);
		start();
	}

	public void run()
	{
		DataInputStream dis = null;
		FileOutputStream fos = null;
		try {
			OutputStream os = conn.getOutputStream();
			if (isObject) {
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(contents);
				oos.flush();
				oos.close();
			} else {
				PrintWriter pw = new PrintWriter(os);
				for (int i = 0; contents != null && i < contents.size(); i++)
					pw.println(contents.get(i));
				pw.flush();
				pw.close();
			}
			code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return;
			InputStream in = conn.getInputStream();
			dis = new DataInputStream(in);
			StringBuffer lengthStr = new StringBuffer();
			while (true) {
				int b = dis.read();
				if (b < 0)
					return;
				if (b == '$')
					break;
				lengthStr.append((char) b);
			}
			long jarLength = Long.parseLong(lengthStr.toString().trim());
			File dir = new File(dirName);
			if (!dir.exists())
				dir.mkdirs();
			File jar = new File(jarFileName);
			fos = new FileOutputStream(jar);
			byte[] buf = new byte[8192];
			int n;
			while ((n = dis.read(buf)) != -1)
				fos.write(buf, 0, n);
			fos.close();
			fos = null;
			isJarGenerated = (jar.length() == jarLength);
			if (!isJarGenerated)
				System.out.println("[downloadJarFile] " + jarFileName + " has " + jar.length() + " bytes, " + jarLength + " were announced");
		} catch (Exception e) {
			System.out.println("[downloadJarFile] Could not get " + jarFileName + " : " + e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
			}
			done = true;
		}
	}
}
