/*
 * Sends one action request to the manager's desktop servlet by HTTP POST, through the configured
 * proxy when one is set. It returns the list carried by the response, or null on any failure.
 */
package unnamed;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EgDesktopAgent
{

	EgMainAgent mainAgent = null;
    public String entity = "EgDesktopAgent";

	public EgDesktopAgent(EgMainAgent mAgent){
		mainAgent = mAgent;
	}

	/**
	 * When params is not null, it is written as a serialized Java object in the request body. A
	 * ConnectionThread reads the response, and its code and data are used only when
	 * mainAgent.checkForTimeout reports no timeout. A timeout, a code other than 200, a malformed
	 * URL or any exception gives null, with a message logged.
	 */
	public List sendRequest(String action, Hashtable params) throws Exception
	{
		// create a network connection to the server ...
		String url = EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + com.eg.EgConfigInfo.egMgrUrl + "com.eg.desktop.DesktopServlet?action=" + action;
		URL inputURL;
		try{
			inputURL = new URL(url);
		}
		catch (MalformedURLException ex) {
			mainAgent.logToErrorFile("ERROR",entity,"Invalid url " + url);
			return null;
		}
		
		System.out.println("[DesktopAgent]"+inputURL.toString());
		
		HttpURLConnection inputHTTPConnection = null;
		try {
			if (EgMainAgent.isProxySet){
	      	    int proxy_port = 0;
				try{
				if (EgMainAgent.proxyPort != null){
					// A missing or unparsable proxy port leaves 0 instead of failing the request.
					proxy_port = Integer.parseInt(EgMainAgent.proxyPort.trim());
				}
				}catch(Exception se){}
				InetSocketAddress addr = new InetSocketAddress(EgMainAgent.proxyHost, proxy_port);
				inputHTTPConnection = (HttpURLConnection) inputURL.openConnection(new Proxy(Proxy.Type.HTTP,addr));
	      	}else{
				inputHTTPConnection = (HttpURLConnection) inputURL.openConnection();
	      	}
	      		      	
	      	inputHTTPConnection.setRequestMethod("POST");
			inputHTTPConnection.setDoOutput(true);
			inputHTTPConnection.setDoInput(true);
			inputHTTPConnection.setRequestProperty("Content-Type","text/html");

			if ((params != null)){
				ObjectOutputStream oos = new ObjectOutputStream (inputHTTPConnection.getOutputStream ());
				oos.writeObject (params);
				oos.close ();
			}
			unnamed.ConnectionThread cThread = null;
			
			// connect to server ...
			inputHTTPConnection.connect();
			cThread = new unnamed.ConnectionThread(inputHTTPConnection,false);
			ArrayList ret = null;
			int err = 0;
		    boolean notTimedOut = mainAgent.checkForTimeout(cThread);

		    if(notTimedOut)
			{
			  err = cThread.code;
			  ret = cThread.data;
			}	
			cThread = null;
			inputHTTPConnection.disconnect();
			inputHTTPConnection = null;
			if (!notTimedOut)
			{
				mainAgent.logToErrorFile( "Warn", entity, "URL Connection timed out ... ");
				ret = null;
			}
			else if (err != HttpURLConnection.HTTP_OK)
			{
				mainAgent.logToErrorFile( "Warn", entity, "URL Connection returned bad response; Error Code " + err);
				if (inputHTTPConnection != null)
				{
					inputHTTPConnection.disconnect();
					inputHTTPConnection = null;
				}
				return null;
			}
			return ret;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		
		}finally{
			if(inputHTTPConnection != null)
				inputHTTPConnection.disconnect();
			inputHTTPConnection = null;
		}
		// Reached only after an exception, since every other path returns inside the try.
		mainAgent.logToErrorFile( "Warn", entity, "UrlConnection Failed to " + inputURL.toString());
		return null;

	}

}
