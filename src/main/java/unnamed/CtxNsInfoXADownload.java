/*
 * Finds the local DNS suffix and posts it, with the agent's non-blank IP addresses, to a manager
 * servlet. The suffix comes from a PowerShell script, or else from the domain part of the
 * canonical host name, and is cached for a day in static fields shared by all instances. The
 * request is a serialized Hashtable. A ConnectionThread reads the reply while checkForTimeout
 * polls it within a bounded wait. Any reply lines are written to a UTF-8 temp file, which is then
 * renamed onto the configured target file.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsInfoXADownload {
	/**
	 * Starting at 0 makes the first call run discovery, since the elapsed time is then far beyond
	 * a day.
	 */
	private static long dnsSuffixDiscoverTime = 0L;
	private static String dnsName 			  = "";

	public void getNetScalerInfo() {
		HttpURLConnection urlCon = null;		
		ObjectOutputStream out 	 = null;
		ArrayList data 			 = null;
		boolean compressData 	 = false;
		String[] ipAddresses	 = null;
		
		EgConfigInfo egConfig = new EgConfigInfo("agent");
		String fNamePrefix 		= "Eg_ans";
		String ext 				= ".ini";
		String server 			= "agent";		
		String finalFileName 	= egConfig.getNetscalerFile(server);
		String fileName 		= null;
		File fileObject 		= null;		
		PrintWriter out1 		= null;
		
		try {
			// If DNS name is not set OR set 24 hours back
			if(((System.currentTimeMillis() - dnsSuffixDiscoverTime) >= EgConfigInfo.msecPerDay)) {
				dnsName = getDNSName();
				dnsSuffixDiscoverTime = System.currentTimeMillis();
			}
						
			// An empty suffix sends nothing, and it is still cached with a fresh timestamp, so
			// discovery is not retried for a day.
			if(dnsName != null && dnsName.trim().length() != 0) {
				ipAddresses = EgMainAgent.ipAddresses;								
				if(ipAddresses == null || ipAddresses.length == 0) {						
					return;
				}				
				// Blank entries are dropped; if none remain the method returns before any
				// connection is opened.
				ArrayList addresses = new ArrayList();
				for(int i = 0; i < ipAddresses.length; i++) {
					if(ipAddresses[i] == null || ipAddresses[i].trim().length() == 0)
						continue;
					
					addresses.add(ipAddresses[i]);
				}
				
				if(addresses == null || addresses.size() == 0) {						
					return;
				}
				
				Hashtable ht = new Hashtable();				
				ht.put("DNSName",dnsName);
				ht.put("IPAddresses",addresses);
								
				EgTesterInfo tInfo = new EgTesterInfo("agent");
				// The flag goes both into the URL's gzip parameter and into ConnectionThread.
				if(tInfo.getManagerVersion() >= tInfo.getGZIPSupportedVersion()) {
					compressData = true;
				}
				
				String host = EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + EgConfigInfo.egMgrUrl + "com.eg.CtxNsSessionXADownload?gzip=" + compressData;
				URL url 	= new URL(host);
				urlCon 		= getConnection(url);
				if(urlCon == null)
					return;
				
				// The serialized table is the whole request body and is closed before
				// ConnectionThread reads the reply.
				out = new ObjectOutputStream(urlCon.getOutputStream());
				if(out != null) {
					// Write ip addresses tables...
					out.writeObject(ht);
					out.flush();
					out.close();
					
					ConnectionThread conT = new ConnectionThread(urlCon,compressData);						
					int code = 0;
					// True only if the reader thread set done within the wait; otherwise data
					// stays null and nothing is written.
					if(checkForTimeout(conT)) {								
						data = conT.data;
						code = conT.code;
					} else {
						System.out.println("[CtxNsInfoXADownload] Connection Timeout!");
						data = null;
					} // if timeout
					conT = null;
					
					urlCon.disconnect();
					urlCon = null;												
					// Only a non-empty reply replaces the target file, so an empty or failed
					// download leaves the old file in place.
					if(data != null && data.size() != 0)
					{
						String tmpDir = EgConfigInfo.tmpDir;							
						File f 		  = new File(tmpDir);
						try {
							 // Writing to a uniquely named temp file and renaming afterwards means
							 // the target is replaced only after every line was written.
							 fileObject = File.createTempFile(fNamePrefix + "_", ext, f);
							 fileName 	= fileObject.getAbsolutePath();								 
							 out1 		= new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileObject), "UTF-8"));
						} catch(Exception ex) {
							System.out.println("[CtxNsInfoXADownload] Cannot open output file " + fileName);
							if(out1 != null)
							{
								out1.close();
							}
							if(fileObject != null)
							{
								try {
									fileObject.delete();
								} catch(Exception ex1) {
									
								}
							}
							return;
						}
						// Write data
						for(int i=0, max =  data.size(); i < max; i++) {
							// Each element is cast to String; any other type throws, which the
							// outer catch logs before cleaning up the temp file.
							out1.println((String)data.get(i));
							// PrintWriter does not throw on write errors, so checkError is the
							// only signal; the partial temp file is then deleted and the target is
							// left unchanged.
							if(out1.checkError()) {									
								out1.close();
								try {
									fileObject.delete();
								} catch(Exception ex1) {
									
								}									
								return;
							}
						}							
						if(out1 != null) {
							out1.close();
						}
													
						EgInstallInfo.fileRename(fileName, finalFileName);
						
						try {
							fileObject.delete();
						} catch(Exception ex)
						{
						}
					} // if data came properly
				}
			} // local dns name != null			
		} catch(Exception ex) {
			System.out.println("[CtxNsInfoXADownload] Manager could not be contacted...");
			ex.printStackTrace();
			if(urlCon != null)
				urlCon.disconnect();
			if(out1 != null) {
				out1.close();
			}
			if(fileObject != null)
			{
				try {
					fileObject.delete();
				} catch(Exception ex1) {
					
				}
			}
		} finally {					
			// This also runs after the early returns above; File.delete on a path that no longer
			// exists just returns false.
			try {
				if(out != null) {
					out.close();
				}
				if(urlCon != null) {
					urlCon.disconnect();
				}
				if(out1 != null) {
					out1.close();
				}
				if(fileObject != null) {
					fileObject .delete();
				}					
			} catch(Exception ex) {}
		} 
	}
		
	/**
	 * Opens a POST connection for a binary body. On any failure it clears EgMainAgent.controlMode
	 * under controlSync and returns null, which the caller treats as a reason to give up.
	 */
	private HttpURLConnection getConnection(URL servletURL) {		
		HttpURLConnection urlCon = null;		
		try {				
			urlCon = (HttpURLConnection)servletURL.openConnection();
			urlCon.setRequestMethod("POST");
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.setRequestProperty("Content-Type","application/octet-stream");
			urlCon.setRequestProperty("Content-length","0");	
			
			// Credentials are added only when a proxy is set and it requires authentication.
			if(EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired) {			
				urlCon.setRequestProperty("Proxy-Authorization",encode(EgMainAgent.proxyUsername,EgMainAgent.proxyPassword));				
			}			
			
			urlCon.connect();			
		} catch(Exception ex) {
			urlCon = null;
			synchronized(EgMainAgent.controlSync) {
				EgMainAgent.controlMode = false;
			}
			System.out.println("[CtxNsInfoXADownload] Unable to connect to the host ... ");
			ex.printStackTrace();
		}
		return urlCon;
	}
	
	/**
	 * Joins the name and password as "user:password", passes that to Base64Coder, and prefixes
	 * "Basic ", the form of an HTTP Basic credential.
	 */
	private String encode(String uName,String pwd) {
		String str = uName + ":" + pwd;
		String ret = com.eg.Base64Coder.encodeString(str);
		ret = "Basic " + ret;
		return ret;		
	}
	
	/**
	 * Runs the signed copy of the script when signed scripts are enabled and takes the value of a
	 * DNSSuffixSearchList= line. If that fails or yields blank, it falls back to the host-name
	 * domain.
	 */
	private String getDNSName() {
		String dnsSuffixSearchList = "";
		String line = "";		
		ArrayList arl = null;
				
		try {
			String exeCommand = "";
			String installDir = EgInstallInfo.getInstallDir();
		    exeCommand =  installDir + "/lib/DNSSuffixSearchList.ps1";
			
		    if(EgMainAgent.isPSSignedScriptEnabled)
		    	exeCommand =  EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/DNSSuffixSearchList.ps1";
		    
			EgUtilities eu = EgUtilities.createInstance();
			arl = eu.getExecOutputLinesForPSCommand(exeCommand);
			// When the exec helper returns two or more entries, the first entry is taken as the
			// list of output lines.
			if(arl != null && arl.size() >= 2)
				arl = (ArrayList) arl.get(0);
			
			if(arl != null && arl.size() > 0){
				for(int i = 0; i < arl.size(); i++){
					line = (String)arl.get(i);
					if(line == null || line.trim().length() == 0)
						continue;					
					line = line.trim();
					if(line.startsWith("DNSSuffixSearchList=")){
						// Takes the text after the first '=', trimmed; for example,
						// "DNSSuffixSearchList= corp.local " gives "corp.local". A later matching
						// line overwrites an earlier one.
						dnsSuffixSearchList = line.substring(line.indexOf("=") + 1).trim();
					}
				}
			}
		}catch(Exception ex){
			dnsSuffixSearchList = "";
			ex.printStackTrace();
		}
		if (dnsSuffixSearchList == null || dnsSuffixSearchList.trim().length()==0)
			dnsSuffixSearchList = getDNSName(false);

		return dnsSuffixSearchList;
	}
	
	/**
	 * Drops the first label and lowercases the rest, so "Host1.Corp.Local" gives "corp.local". A
	 * dotless name is returned whole, and an IP literal gives "".
	 */
	private String getDNSName(boolean useFQDN) {
		String localMachineName = "";
		String localDNSName = "";
		InetAddress localAddr = null;

		try {
			localAddr = InetAddress.getLocalHost();
			localMachineName = localAddr.getCanonicalHostName();
		} catch(Exception he) {
			localMachineName = "";
			he.printStackTrace();
		}		
		if(localMachineName == null || localMachineName.length() <= 0) {
			return "";
		}
		
		boolean ipv4 = IPV6Helper.validateIPV4(localMachineName);
		boolean ipv6 = IPV6Helper.validateIPV6(localMachineName);
		if(ipv4 || ipv6)
		{
			return "";
		}
		
		int index = 0;
		index = localMachineName.indexOf(".");
		if(index <= -1) {			
			localDNSName = localMachineName.toLowerCase().trim();
		} else {
			localDNSName = localMachineName.substring(index + 1);
			localDNSName = localDNSName.toLowerCase().trim();
		}		

		return localDNSName;
	}
	
	private boolean checkForTimeout(ConnectionThread conT) {
		long currentTime, elapsedTime;
		long timeSleep, timeExpected;
		new EgConfigInfo("agent");
		// The wait is twice the response-code timeout, clamped to between one and five minutes.
		// For example, a 4-minute timeout doubles to 8 and is cut to 5.
		timeExpected = EgConfigInfo.getResponseCodeTimeout * 2;
		long maxIntervalTime = 5 * EgConfigInfo.msecPerMin;
		if(timeExpected > maxIntervalTime) {
			timeExpected = maxIntervalTime;
		}
		else if(timeExpected < EgConfigInfo.msecPerMin) {
			timeExpected = EgConfigInfo.msecPerMin;
		}
		timeSleep = 250;
		elapsedTime = 0;
		do {
			currentTime = System.currentTimeMillis();
			// Each pass clamps the sleep to [minimumSleep, maxSleep] before sleeping.
			if(timeSleep < EgAgentCommon.minimumSleep) {
				timeSleep = EgAgentCommon.minimumSleep;
			}
			else {
				if(timeSleep > EgAgentCommon.maxSleep) {
					timeSleep = EgAgentCommon.maxSleep;
				}
			}
			
			// Thread Sleep
			try {
				Thread.sleep(timeSleep);
			} catch(Exception ex) {
				
			}
			// done is checked only after a sleep, so even a fast reply costs one sleep.
			if(conT.done) {
				return true;
			}
			currentTime = System.currentTimeMillis() - currentTime;
			elapsedTime += currentTime;
			// A negative step, where the clock moved back, also counts as a timeout.
			if(elapsedTime >= timeExpected || currentTime < 0) {
				// The reader is interrupted and then stopped so it doesn't keep running after its
				// result has been discarded.
				conT.interrupt();
				Thread.yield();
				conT.stop();
				return false;
			}
			// Shrinks the next sleep to the time remaining, though the clamp at the loop top can
			// raise it again to minimumSleep.
			if(timeExpected - elapsedTime < timeSleep) {
				timeSleep = timeExpected - elapsedTime;
			}
		}while(timeSleep > 0);
		
		conT.interrupt();
		Thread.yield();
		conT.stop();
		return false;
	}
}
