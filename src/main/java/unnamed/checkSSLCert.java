/*
 * Command-line probe that makes an HTTPS connection to the host in args[0]. The port comes from
 * args[1] (default 443) and the timeout in milliseconds from args[2] (default 60000); an
 * unparsable value silently keeps the default. It registers a configured security provider and
 * turns on JSSE debug tracing. It then installs a default SSL socket factory built from
 * MyX509TrustManager together with MyHostnameVerifier, opens the connection and gives it to an
 * HttpHelper. It polls the helper's done flag every 250 ms and stops the helper if the timeout
 * passes first.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class checkSSLCert {

	/**
	 * Sleeps until a fixed deadline, in slices of at least 25 ms, so it can overshoot by up to
	 * about 25 ms. Interruptions are ignored, and the remaining time is recomputed from the
	 * deadline after each slice.
	 */
	private static void suspendForPeriod(long delay) {
		long realDelay = System.currentTimeMillis() + delay;
		long currDelay = delay;
		while (currDelay > 0) {
			if (currDelay < 25) currDelay = 25;
			try {
					Thread.sleep(currDelay);
			} catch (Exception e) {
			}
			currDelay = realDelay - System.currentTimeMillis();
		}
	}

	/**
	 * Reads the provider class name from eg_ssl.ini, trying the agent config before the manager
	 * config. The section is IBMSSL on AIX and SUNSSL otherwise, and a missing file or empty value
	 * falls back to the Sun JSSE provider class. Any failure is printed and the probe carries on
	 * without the extra provider.
	 */
	private static void setSecurityProvider() {
		String securityProvider = "";
		String os = System.getProperty("os.name");
		String provider = "SUNSSL";
		if (os != null && os.equalsIgnoreCase("aix")) {
			provider = "IBMSSL";
		}
		try {	
			String sslIniFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_ssl.ini";
			File tmpFile = new File(sslIniFile);
			if (!tmpFile.exists()) {
				sslIniFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_ssl.ini";
				tmpFile = new File(sslIniFile);
				if (!tmpFile.exists()) {
					sslIniFile = null;
					securityProvider = "com.sun.net.ssl.internal.ssl.Provider";
				}
			}
			if (sslIniFile != null) {
				securityProvider = new IniFile(sslIniFile).getValue(provider,"SecurityProvider");
				if (securityProvider == null || securityProvider.equals("")) {
					securityProvider = "com.sun.net.ssl.internal.ssl.Provider";
				}
			}

			Security.addProvider((Provider)Class.forName(securityProvider).getConstructor().newInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void main(String[] args)	{

		Object ihwrc = null;
		int ipPort = 443;
		int timeout = 60000;

		try {
			if (args.length > 1) {
            	try { ipPort = Integer.parseInt(args[1]);} catch(Exception e) {}
	        }
    	    if (args.length > 2) { 
        		try { timeout = Integer.parseInt(args[2]);} catch(Exception e) {}	
   			} 
			setSecurityProvider();
			// Set before the first SSL factory is obtained, so handshake, data and trust-manager
			// tracing go to standard output.
			System.setProperty("javax.net.debug","ssl,handshake,data,trustmanager");
			SSLSocketFactory ssf = (SSLSocketFactory)SSLSocketFactory.getDefault();
			Object sslrc = null;
			try	{
				MyX509TrustManager myTrusty = new MyX509TrustManager();
		        KeyManager [] ii = null;
		        TrustManager[] tt = new TrustManager[] {myTrusty};
			    SSLContext sslc = SSLContext.getInstance("SSL");
			    sslc.init(ii, tt, new java.security.SecureRandom());
			    HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
			    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				HttpURLConnection ihc = null;
				String currUrl = "https://"+args[0]+":"+ipPort;
				URL myUrl = new URL(currUrl);
				ihc = (HttpURLConnection)myUrl.openConnection();
				HttpHelper hh = new HttpHelper(ihc,null);
				long pollInterval = 250;
				int i = 0;
				long startedAt = System.currentTimeMillis();
				long elapsed = 0;
				// Returns as soon as the helper reports done; with the default 60000 ms timeout
				// and 250 ms polls, this gives roughly 240 checks.
				while (startedAt == 0 || (elapsed <= timeout)) {
					suspendForPeriod(pollInterval);
					if (hh.done) {
						return;
					}
				    elapsed = System.currentTimeMillis() - startedAt;
				}
				hh.interrupt();
				Thread.currentThread().yield();
				hh.stop();
				hh = null;
				return;
			}
		    catch (Exception e)	{
				e.printStackTrace();
				return;
			}
		}
		catch (Exception e) {
		}	
	}
}
