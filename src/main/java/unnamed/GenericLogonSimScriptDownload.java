/*
 * Fetches script data from the manager's ScriptFileReceiver over HTTP. Both request methods build
 * a URL holding the encrypted, URL-encoded user name and open a POST connection through
 * getConnection. Each then runs the request in a ConnectionThread and waits with checkForTimeout
 * before reading the thread's code and data. getLastUpdatedTime stores the first response object
 * in lastUpdatedTimeHash, which getLastUpdatedTimeDetails hands out as a copy. downlaodScript
 * writes the first response object, a list of lines, to scriptLocation.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * This file communicates with the servlet (ScriptFileReceiver) to get the last updated times of the script
 * files and to download a script file.
 */
public class GenericLogonSimScriptDownload
{
	private HttpURLConnection urlCon = null;
	private URL url = null;
	private ObjectOutputStream outputToServlet = null;
	/**
	 * Replaced by a new empty map at the start of each getLastUpdatedTime call, so a failed or
	 * timed-out call leaves it empty.
	 */
	public HashMap lastUpdatedTimeHash = new HashMap();

	private String username = null;
	private String scriptFileName = null;

	private String scriptLocation = null;

	// This constructor is using while getting the last updated time of all the
	// simulation files
	public GenericLogonSimScriptDownload(String user)
	{
		// The user name is stored encrypted and is URL-encoded only when a request URL is built.
		this.username = EgCrypt.encrypt(user);
	}

	// This constructor is using while downloading the specified simulation file to
	// specified location
	public GenericLogonSimScriptDownload(String user, String scriptFileName, String scriptLocation)
	{
		this.username = EgCrypt.encrypt(user);
		this.scriptFileName = scriptFileName;
		this.scriptLocation = scriptLocation;
	}

	// Following code gets the last updated time details of the simulation files
	// from the manager
	public void getLastUpdatedTime()
	{
		lastUpdatedTimeHash = new HashMap();
		try
		{
			username = URLEncoder.encode(username, "UTF-8");

			EgConfigInfo configInfo = new EgConfigInfo("agent");
			url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
					+ EgConfigInfo.egMgrUrl + "com.eg.ScriptFileReceiver?" + "User=" + username
					+ "&action=LastModTime" + "&from=agent");
			urlCon = getConnection(url);

			if (urlCon != null)
			{
				ConnectionThread thread = new ConnectionThread(urlCon, true);
				int code = 0;
				ArrayList data = null;

				// The code and data are read only when the thread finished within the timeout.
				// Either way the connection is disconnected afterwards.
				if (checkForTimeout(thread))
				{
					code = thread.code;
					data = thread.data;
					if (code == 200)
					{
						if (data != null && data.size() > 0)
						{
							// The first response element must be a HashMap; any other type throws
							// into the outer catch.
							lastUpdatedTimeHash = (HashMap) data.get(0);
						}
					}
				}
				data = null;
				urlCon.disconnect();
				urlCon = null;
			}
		}
		catch (Exception e)
		{
			System.out.println("[GenericLogonSimScriptDownload] Manager could not be contacted...");
			e.printStackTrace();
		}
	}

	// Following code downloads the specified script file and saves it to specified
	// Location
	public void downlaodScript()
	{
		// Needs the three-argument constructor. With the one-argument constructor scriptFileName
		// is null, and encoding it throws into the catch below.
		try
		{
			username = URLEncoder.encode(username, "UTF-8");
			scriptFileName = URLEncoder.encode(scriptFileName, "UTF-8");

			EgConfigInfo configInfo = new EgConfigInfo("agent");
			url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
					+ EgConfigInfo.egMgrUrl + "com.eg.ScriptFileReceiver?" + "User=" + username
					+ "&action=ScriptDownload" + "&ScriptFileName=" + scriptFileName + "&gzip=true&from=agent");
			urlCon = getConnection(url);

			if (urlCon != null)
			{
				ConnectionThread thread = new ConnectionThread(urlCon, false, null, true, new ArrayList());
				int code = 0;
				ArrayList data = null;

				if (checkForTimeout(thread))
				{
					code = thread.code;
					data = thread.data;

					if (code == 200)
					{
						if (data != null && data.size() > 0)
						{
							// An existing file at scriptLocation is deleted. Then each non-null
							// string of the first response element is written as one UTF-8 line.
							File scriptFile = new File(scriptLocation);
							if (scriptFile.exists())
							{
								scriptFile.delete();
							}

							FileOutputStream fos = new FileOutputStream(scriptFile);
							BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

							ArrayList scriptFileData = (ArrayList) data.get(0);

							try
							{
								if (scriptFileData != null)
								{
									int scriptFileDataSize = scriptFileData.size();
									for (int i = 0; i < scriptFileDataSize; i++)
									{
										String str = (String) scriptFileData.get(i);
										if (str != null)
										{
											bw.write(str);
											bw.newLine();
										}
									}
								}
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							finally
							{
								try
								{
									if (bw != null)
									{
										bw.close();
									}
									if (fos != null)
									{
										fos.close();
									}
								}
								catch (Exception e)
								{
								}
							}
						}
					}
				}

				data = null;
				urlCon.disconnect();
				urlCon = null;
			}
		}
		catch (Exception e)
		{
			System.out.println("[GenericLogonSimScriptDownload] Manager could not be contacted...");
			e.printStackTrace();
		}
	}

	/**
	 * Opens a POST connection declaring a zero-length octet-stream body, adding
	 * Proxy-Authorization only when a proxy is set and needs authentication. On any failure it
	 * returns null and sets EgMainAgent.controlMode false under controlSync. Callers skip the
	 * request when null comes back.
	 */
	private HttpURLConnection getConnection(URL url)
	{
		HttpURLConnection urlCon = null;
		try
		{
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setRequestMethod("POST");
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.setRequestProperty("Content-Type", "application/octet-stream");
			urlCon.setRequestProperty("Content-length", "0");

			if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired)
				urlCon.setRequestProperty("Proxy-Authorization",
						encode(EgMainAgent.proxyUsername, EgMainAgent.proxyPassword));
		}
		catch (Exception ex)
		{
			urlCon = null;
			synchronized (EgMainAgent.controlSync)
			{
				EgMainAgent.controlMode = false;
			}
			System.out.println("[GenericLogonSimScriptDownload] Unable to connect to the host ... ");
			ex.printStackTrace();
		}
		finally
		{
			return urlCon;
		}
	}

	public String encode(String proxyUserName, String proxyPassword)
	{
		// Builds an HTTP Basic value: "Basic " followed by the base64 of "user:password"; user "a"
		// and password "b" encode "a:b".
		String upString = proxyUserName + ":" + proxyPassword;

		String encodedPS = com.eg.Base64Coder.encodeString(upString);
		return "Basic " + encodedPS;
	}

	/**
	 * Polls thread.done between 250 ms sleeps for up to half of getResponseCodeTimeout, shortening
	 * the final slice so the total matches; for 900 the sleeps are 250, 250, 250, 150. On timeout
	 * it interrupts and stops the thread and returns false.
	 */
	private static boolean checkForTimeout(ConnectionThread thread)
	{
		EgConfigInfo configInfo = new EgConfigInfo("agent");
		long respTimeout = EgConfigInfo.getResponseCodeTimeout / 2;
		long timeLapsed = 0;
		long slice = 250;

		for (;;)
		{
			suspendForPeriod(slice);

			if (thread.done)
				return true;

			timeLapsed += slice;

			if (timeLapsed >= respTimeout)
				break;

			if ((respTimeout - timeLapsed) < slice)
				slice = (respTimeout - timeLapsed);
		}

		thread.interrupt();
		Thread.currentThread().yield();

		thread.stop();

		return false;
	}

	private static void suspendForPeriod(long slice)
	{
		try
		{
			Thread.currentThread().sleep(slice);
		}
		catch (InterruptedException ex)
		{
		}
	}

	/**
	 * HashMap.clone is shallow: keys and values are shared, but adding or removing entries in the
	 * copy leaves the field unchanged.
	 */
	public HashMap getLastUpdatedTimeDetails()
	{
		// Always get a safer copy ...
		if (lastUpdatedTimeHash != null)
			return (HashMap) lastUpdatedTimeHash.clone();
		else
			return new HashMap();
	}
}
