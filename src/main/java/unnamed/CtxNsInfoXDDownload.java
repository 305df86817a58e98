/*
 * Fetches a NetScaler VDI configuration from the manager and installs it as eg_netscaler_vdi.ini
 * in the agent config directory. getNetScalerInfo first resolves the machine's DNS suffix, from a
 * PowerShell script or else from the local canonical host name, and stops if none is found. The
 * suffix is cached in static fields and rediscovered at most once a day. It then POSTs the suffix
 * as a serialized Hashtable, waits a bounded time for a ConnectionThread to collect the reply
 * lines, writes them to a temp file and renames that file into place.
 */
package unnamed;

import com.eg.Base64Coder;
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

public class CtxNsInfoXDDownload {
	
	/**
	 * Set at class load, then replaced by the installed file's last-modified time after each
	 * download that writes lines; static, so it is shared by all instances.
	 */
	public static long lastDownloadTime = System.currentTimeMillis();
	
	/**
	 * Zero makes the first call always run discovery; with dnsName it forms a once-a-day cache
	 * shared by all instances.
	 */
	private static long dnsSuffixDiscoverTime = 0L;
	private static  String dnsName = "";
	
	public void getNetScalerInfo() {
		HttpURLConnection con = null;
		ObjectOutputStream out = null;
		new EgConfigInfo("agent");
		File tmpFile = null;
		PrintWriter tmpWriter = null;
		try {
			// this can change if admin changes the dns, so re-check it once a day
			if (System.currentTimeMillis() - dnsSuffixDiscoverTime >= EgConfigInfo.msecPerDay) {
				dnsName = getDNSName();
				dnsSuffixDiscoverTime =  System.currentTimeMillis();
			}
			// The discovery time is recorded even when the suffix is empty, so an empty result is
			// not retried until a day has passed.
			if (dnsName == null || dnsName.trim().length() == 0) {
				return;
			}
			Hashtable userInfo = new Hashtable();
			userInfo.put("DNSName", dnsName);
			boolean gzip=false;
			EgTesterInfo tinfo = new EgTesterInfo("agent");
			double ver = tinfo.getManagerVersion();
			// gzip is requested only when the manager's version is at least the GZIP-supported
			// version; the same flag goes in the query string and to the reader thread.
			if (ver >= tinfo.getGZIPSupportedVersion()) {
				gzip = true;
			}
			URL url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" +
					EgMainAgent.port + EgConfigInfo.egMgrUrl +
					"com.eg.CtxNsSessionXDDownload?gzip=" + gzip);
			con = getConnection(url);
			if (con == null) return;
			// The request body is the Hashtable in Java serialization form, and it is closed
			// before any reply is read.
			out = new ObjectOutputStream(con.getOutputStream());
			if (out != null) {
				out.writeObject(userInfo);
				out.flush();
				out.close();
				// spawn a thread to read the resposne so that in-case of a lockup
				// we can abort operation - else entire agent can get stuck
				ConnectionThread ct = new ConnectionThread(con, gzip);
				int resp = 0;
				ArrayList body = null;
				// Blocks until the reader thread reports done or the limit passes; on timeout body
				// stays null and nothing is written.
				boolean ok = checkForTimeout(ct);
				if (ok) {
					body = ct.data;
					resp = ct.code;
				} else {
					System.out.println("[CtxNsInfoXDDownload] Connection Timeout!");
				}
				con.disconnect();
				// Nulling the reference keeps the finally block from disconnecting a second time.
				con = null;
				// A missing or empty reply leaves any existing ini file untouched.
				if (body != null && body.size() != 0) {
					// save as a file if number of lines > 0
					String name = null;
					File dir = new File(EgConfigInfo.tmpDir);
					try {
						tmpFile = File.createTempFile("Eg_ansvdi_", ".ini", dir);
						name = tmpFile.getAbsolutePath();
						tmpWriter = new PrintWriter(new OutputStreamWriter(
								new FileOutputStream(tmpFile),"UTF-8"));
					} catch (Exception ee) {
						System.out.println("[CtxNsInfoXDDownload] Cannot open output file " + name);
						if (tmpWriter != null)
							tmpWriter.close();
						if(tmpFile != null) {
							try {tmpFile.delete();} catch (Exception e) {}
						}
						return;
					}
					int cnt = body.size();
					for (int i = 0; i < cnt; i++) {
						String line = (String) body.get(i);
						tmpWriter.println(line);
						// PrintWriter does not throw on I/O errors, so checkError is tested after
						// each line and a partly written temp file is deleted.
						if (tmpWriter.checkError()) {
							tmpWriter.close();
							try {tmpFile.delete();} catch (Exception e) {}
							return;
						}
					}
					
					tmpWriter.close();
					body = null;
					
					String file = EgInstallInfo.getInstallDir() +"/agent/config/eg_netscaler_vdi.ini";
					
					// The rename is reached only after every line was written without error.
					EgInstallInfo.fileRename(name, file);
					try { tmpFile.delete();} catch (Exception e) {}
					
					File dFile = new File(file);
					if (dFile != null && dFile.exists()) {
                        lastDownloadTime = dFile.lastModified();
                    }
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a stream error, lands here; the same cleanup
			// runs again in finally.
			System.out.println("[CtxNsInfoXDDownload] Manager could not be contacted...");
			e.printStackTrace();
			if (con != null) { con.disconnect(); }
			if (tmpWriter != null) { tmpWriter.close();}
			if(tmpFile != null) { try {tmpFile.delete();} catch (Exception e1) {} }
		} finally {
			try {
				if (out != null) { out.close(); }
				if (con != null) { con.disconnect(); }
				if (tmpWriter != null) { tmpWriter.close();}
				if(tmpFile != null) {tmpFile.delete();}
			} catch (Exception e) {}
		}
	}

	/**
	 * Returns a connected POST connection, or null on failure, in which case
	 * EgMainAgent.controlMode is also cleared under controlSync.
	 */
	private HttpURLConnection getConnection(URL url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type","application/octet-stream");
			con.setRequestProperty("Content-length","0");
			// Proxy credentials are sent only when a proxy is set and it requires authentication.
			if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired) {
				con.setRequestProperty("Proxy-Authorization", encode(EgMainAgent.proxyUsername, EgMainAgent.proxyPassword));
			}
			con.connect();
		} catch (Exception e) {
			con = null;
			synchronized (EgMainAgent.controlSync) {
				EgMainAgent.controlMode = false;
			}
			System.out.println("[CtxNsInfoXDDownload] Unable to connect to the host ... ");
			e.printStackTrace();
		}
		return con;
	}
	
	/**
	 * Builds an HTTP Basic credential: user "u" and password "p" give "Basic " followed by the
	 * Base64 of "u:p".
	 */
	private String encode(String u, String p) {
		String s = u + ":" + p;
		s = Base64Coder.encodeString(s);
		return "Basic " + s;
	}
	
	/**
	 * Runs the DNSSuffixSearchList script, using the signed-script copy when signed scripts are
	 * enabled, and falls back to the host-name lookup when no suffix is found.
	 */
	private String getDNSName() {
		String dnsName = "";
		try {
			
			String dnsSuffixScript = EgInstallInfo.getInstallDir() +"/lib/DNSSuffixSearchList.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled) {
				dnsSuffixScript = EgInstallInfo.getInstallDir() +"/bin/PSSignedScripts/lib/DNSSuffixSearchList.ps1";
			}
			
			ArrayList dnsSuffixList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(dnsSuffixScript);
			// With two or more elements, the first element is itself the list of output lines, so
			// it replaces the outer list.
			if (dnsSuffixList != null && dnsSuffixList.size() >= 2) {
				ArrayList li= (ArrayList)dnsSuffixList.get(0);
				dnsSuffixList = li;
			}
			
			if(dnsSuffixList != null && dnsSuffixList.size() > 0) {
				for (int count=0; count < dnsSuffixList.size(); count++) {
					String dnsl =(String) dnsSuffixList.get(count);
					if (dnsl != null && dnsl.trim().length() != 0) {
						String str = dnsl.trim();
						// "DNSSuffixSearchList= a.b" yields "a.b"; a later matching line
						// overwrites an earlier one.
						if(str.startsWith("DNSSuffixSearchList=")) {
							int index = str.indexOf("=");
							dnsName = str.substring(index+1).trim();
						}
					}
				}//end of for
			}//end of if
		} catch (Exception e) {
			dnsName = "";
			e.printStackTrace();
		}
		
		if(dnsName == null || dnsName.trim().length() == 0) {//try with default dns name
			dnsName = getDNSName(false);
		}
		return dnsName;
	}
	
    /**
     * Drops everything up to the first dot of the canonical host name: "Host1.A.B" gives "a.b", a
     * name without a dot is returned whole in lower case, and an IPv4 or IPv6 literal gives "".
     */
    private String getDNSName(boolean toSetDomain) {
		String dName = "";
		String str = "";
		try  {
			str = InetAddress.getLocalHost().getCanonicalHostName();
		}catch (Exception e) {
			str = "";
			e.printStackTrace();
		}
		if (str != null && str.length() > 0) {
			boolean isIPv4Addr = IPV6Helper.validateIPV4(str);
			boolean isIP6Addr = IPV6Helper.validateIPV6(str);
			if (isIPv4Addr || isIP6Addr) {
				dName = "";
			} else {
				int ind = str.indexOf(".");
				if (ind > -1) {
					str = str.substring(ind+1);
				}
				dName = str.toLowerCase().trim();
			}
		}
		return dName;
	}
	
	@SuppressWarnings("deprecation")
	private boolean checkForTimeout(ConnectionThread ct) {
		new EgConfigInfo("agent");
		long sleep = 250; //start at 250 msec sleeps
		long dSleep = sleep;
		long st = 0;
		long tout = EgConfigInfo.getResponseCodeTimeout * 2;
		long maxTout = EgConfigInfo.msecPerMin * 5;
		if (tout > maxTout) {
			tout = maxTout;
		} else if (tout < EgConfigInfo.msecPerMin) {
			tout = EgConfigInfo.msecPerMin;
		}
		long waited = 0;
		long diff = 0;
		while (true) {
			st = System.currentTimeMillis();
			// Each sleep is clamped to EgAgentCommon's minimum and maximum.
			if (dSleep < EgAgentCommon.minimumSleep) {
				dSleep = EgAgentCommon.minimumSleep;
			} else if (dSleep > EgAgentCommon.maxSleep) {
				dSleep = EgAgentCommon.maxSleep;
			}
			try { Thread.sleep(dSleep); } catch (Exception e) { }
			if (ct.done) {
				//took time but got response body so success
				return true; //no timeout
			} else {
				// still waiting, so check for timeout
				diff = System.currentTimeMillis() - st;
				waited += diff;
				// Only measured sleep time is counted; a negative difference means the clock went
				// backwards and is treated as a timeout.
				if (waited >= tout || diff < 0) {
					//timed out
					ct.interrupt();
					Thread.yield();
					ct.stop();
					return false; //timeout
				}
				long rem = tout - waited;
				// The next sleep is cut to the time left before the limit.
				dSleep = dSleep < rem? dSleep : rem;
				if (dSleep <= 0) {
					//timed out
					ct.interrupt();
					Thread.yield();
					ct.stop();
					return false; //timeout
				}
			}
		}
	}
	
}
