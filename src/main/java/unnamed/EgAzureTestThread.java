/*
 * Runs one REST GET through AzureHelper on its own thread and keeps the parsed reply in document.
 * A caller builds the object with the subscription, key store and API version, calls
 * executeCommand once with the URL, then polls done before reading document.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

public class EgAzureTestThread extends Thread {
	String subID = "";
	String keyStorePath = "";
	String keyStorePassword = "";
	URL command;
	AzureHelper azureHelper = null;
	String restApiVersion = "2014-06-01";
	Document document;
	public boolean done = false;
	private boolean isDebugOn = false;
	public EgAzureTestThread(AzureHelper azureHelper, String subID, String keyStorePath, String keyStorePassword,
			String restApiVersion) {
		this.subID = subID;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.azureHelper = azureHelper;
		this.restApiVersion = restApiVersion;
	}

	/**
	 * Starts the thread, so each instance runs a single command; a second call throws
	 * IllegalThreadStateException.
	 */
	public void executeCommand(URL command) {
		this.command = command;
		start();
	}
	/**
	 * collectMeasures catches its own exceptions, so done becomes true even when the request or
	 * parsing failed, and document may then be left null.
	 */
	public void run() {
		try {
			collectMeasures();
			done = true;
		} catch (Exception e) {
			System.err.println("Exception occured during command execution"+e);
		}

	}
	public void collectMeasures() {
		try {
			InputStream responseStream;
			if(isDebugOn)
			{
				System.out.println("[EgAzureTestThread] command->"+command+ " restApiVersion->"+ restApiVersion+
						"keyStorePath:"+keyStorePath+" keyStorePassword =:"+"****");
			}
			responseStream = azureHelper.processGetRequest(command, restApiVersion, keyStorePath, keyStorePassword);
			if(isDebugOn)
			{
				System.out.println("[EgAzureTestThread] localInputStream ->"+responseStream);
			}	 
			document = azureHelper.parseResponse(responseStream);
		} catch (Exception ex) {
			System.out.println((new StringBuffer()).append("Exception==>").append(ex).toString());
			ex.printStackTrace();
		}
	}
}
