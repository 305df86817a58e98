/*
 * Polls a remote HTTP or HTTPS endpoint for comma-separated JVM runtime lines and turns each line
 * into twelve measures passed to addNewMeasure. The constructor reads the parameters, picks the
 * scheme, URL-encodes the identifiers and encrypts the password. Each computeMeasures call runs
 * returnMeasures, which builds the query URL, adds optional Basic authentication and waits on a
 * ConnectionThread through checkForTimeout. Most measures are differences from the prevMeasure
 * baseline kept across calls, so the first valid line after an empty or failed fetch only becomes
 * the baseline and reports null. All logging goes through logToDebugErrorFile, which appends to
 * one shared file and rotates it at about 5 MB.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/*******************************************************************************
 *
 * File    : WASJVMTest.java
 * Purpose : To get JVM statistics for a remote WebSphere server
 *
 ******************************************************************************/

public class WASJVMTest extends GenericTest {
	/**
	 * Path placed after host and port; returnMeasures appends the query string.
	 */
	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url = "";
	private String connectorport = "none";
	private String user = "none";
	/**
	 * After construction this holds the encrypted form, which returnMeasures both URL-encodes into
	 * the query and decrypts for the Basic header.
	 */
	private String password = "none";
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl = null;
	/**
	 * Raw data line from the previous sample, kept between calls as the baseline for every
	 * difference; null or empty means no baseline yet.
	 */
	private String prevMeasure=null;
	public boolean isSsl=false;
	/**
	 * Prefix for log and console lines; it stays null if the constructor throws before setting it.
	 */
	String reportAndTestName=null;
	
	/**
	 * Any exception here is only logged, so fields assigned after the failing step keep their
	 * defaults or the unencoded, unencrypted values.
	 */
	public WASJVMTest(String[] param) {
		super(param);
		try{
			setMeasureCount(12);//each data line yields 12 measures
			webServerPort = getValueForParam("appport");
			serverHostName = getValueForParam("serverhostname");
			nodeName = getValueForParam("nodename");
			serverName = getValueForParam("servername");
			connectorport = getValueForParam("connectorport");
			user = getValueForParam("user");
			password = getValueForParam("password");
			ssl = getValueForParam("ssl");

			// Only a case-insensitive "true" selects HTTPS; any other value, including null, uses
			// plain HTTP.
			if ("true".equalsIgnoreCase(ssl)) {
				url = "https://";
				isSsl = true;
			} else {
				url = "http://";
			}
			// Identifiers are encoded once here so returnMeasures can insert them straight into
			// the query; the user name is decoded again for the Basic header.
			nodeName = URLEncoder.encode(nodeName);
			serverHostName = URLEncoder.encode(serverHostName);
			serverName = URLEncoder.encode(serverName);
			user = URLEncoder.encode(user);
			password = EgCrypt.encrypt(password, true);
			reportAndTestName=entity+":"+reportingName+" >> ";
		}catch(Exception e){
			logToDebugErrorFile("ERROR :", "", reportAndTestName+" Error in constructor ..." + e.toString());
		}
	}

	/**
	 * Runs four polls, since ++count goes 1 to 4 before failing the test, five seconds apart; the
	 * first poll normally only records the baseline.
	 */
	public static void main(String args[]) {
		WASJVMTest jvm = new WASJVMTest(args);
		int count = 0;
		while (++count<5) {
			jvm.computeMeasures(new Hashtable());
			try{
				Thread.sleep(5000);
			}catch(InterruptedException e){e.printStackTrace();}
		}

	}

	@Override
	public void computeMeasures(Hashtable measInfo) {
		String dataLine = null;
		ArrayList al = null;
		long lst = System.currentTimeMillis();
		al = returnMeasures();
		// A failed or empty fetch reports a null measure set and drops the baseline, so
		// differences are never taken across a gap.
		if(al==null || al.size()==0){
			logToDebugErrorFile("INFO :", "", reportAndTestName+" returnMeasures value al(ArrayList) is null "+",So test returned");
			addNewMeasure(null);
			prevMeasure=null;//the next valid line becomes the new baseline
			return;
		}

		// Each line becomes the baseline for the next, so a reply with several lines diffs the
		// later ones against the earlier ones of the same reply.
		for (int n = 0; n < al.size(); n++) {
			ArrayList measures = new ArrayList();
			dataLine = (String) al.get(n);
			if (dataLine!= null && dataLine.length()>0) {
				if (prevMeasure == null || prevMeasure.length()<=0) {
					//without a previous line only the baseline is stored
					logToDebugErrorFile("INFO :", "", reportAndTestName+" prevMeasure is null or lenth is zero ,So dataLine assigined to prevMeasure and addNew measure is assigned as null " + dataLine+" and ArrayList value :"+al);
					prevMeasure=dataLine;
					addNewMeasure(null);
				} else {
					String tempDataLine = dataLine.trim();
					// The match ignores case; a baseline set earlier may still carry the untrimmed
					// text.
					if(prevMeasure.equalsIgnoreCase("java.lang.NullPointerException") && !tempDataLine.equalsIgnoreCase("java.lang.NullPointerException")){
						//the previous reply was an error, so this line becomes the new baseline
						prevMeasure=tempDataLine;
						logToDebugErrorFile("FIX :", "", reportAndTestName+" prevMeasure value was [java.lang.NullPointerException] ,So dataLine "+" again assigined to prevMeasure and addNew measure is assigned as null and current data line value"+" is  "+tempDataLine+" and ArrayList value :"+al);
						addNewMeasure(null);
					}else{
						StringTokenizer st = new StringTokenizer(tempDataLine, ",");
						StringTokenizer prevst = new StringTokenizer(prevMeasure, ",");
						try{
							// Both lines need at least twelve tokens, read in lockstep so token k
							// of one is compared with token k of the other; shorter lines add no
							// measures but still become the baseline below.
							if (st.countTokens() >= 12 && prevst.countTokens() >= 12) {

								//memory values are divided by 1024; their previous values are only parsed
								String memoryStr = st.nextToken();
								double mem;
								// Whole numbers parse as long; a value with a decimal point fails
								// that and falls back to double, then a positive value is divided
								// by 1024, e.g. 524288 becomes 512.0.
								try{
									mem = Long.parseLong(memoryStr);
								}catch(Exception ex){
									mem = Double.parseDouble(memoryStr);
								}
								// The previous token is parsed only to advance prevst and to throw
								// on non-numeric text, which skips the line.
								Double.parseDouble(prevst.nextToken());
								if (mem > 0) mem = Double.parseDouble(round(mem / 1024.0, 4));

								String memory3Str = st.nextToken();
								double mem3;
								try {
									mem3 = Long.parseLong(memory3Str);
								}catch(Exception ex){
									mem3 = Double.parseDouble(memory3Str);
								}
								Double.parseDouble(prevst.nextToken());
								if (mem3 > 0) mem3 = Double.parseDouble(round(mem3 / 1024.0, 4));

								String usedMemoryStr = st.nextToken();
								double usedMemory;
								try {
									usedMemory = Long.parseLong(usedMemoryStr);
								}catch(Exception ex){
									usedMemory = Double.parseDouble(usedMemoryStr);
								}
								Double.parseDouble(prevst.nextToken());
								if (usedMemory > 0) usedMemory = Double.parseDouble(round(usedMemory / 1024.0, 4));

								double gcCount = Double.parseDouble(st.nextToken());
								double prevGcCount = Double.parseDouble(prevst.nextToken());
								// -5 marks an unavailable value, used when either reading is
								// negative or the counter went down, e.g. 40 against 35 gives 5,
								// but 30 against 35 gives -5.
								double gcCountDiff = -5;
								if (gcCount >= 0 && prevGcCount >= 0) {
									if (gcCount - prevGcCount >= 0) gcCountDiff = gcCount - prevGcCount;
								}

								//Average garbage collection time per collection
								double gc = Double.parseDouble(st.nextToken());
								double prevGc = Double.parseDouble(prevst.nextToken());
								double gcTime = -5;
								// Time delta divided by collections in the interval, e.g. 1500
								// against 500 with 4 collections gives 250, then 0.25 after the
								// division by 1000; no collections give 0.
								if (gc >= 0 && prevGc >= 0 && gcCountDiff >= 0 && gc - prevGc >= 0) {
									gcTime = gcCountDiff > 0 ? (gc - prevGc) / gcCountDiff : 0;
								}
								if (gcTime > 0) gcTime = Double.parseDouble(round(gcTime / 1000, 4));

								double activeSessions = Double.parseDouble(st.nextToken());
								double prevActiveSessions = Double.parseDouble(prevst.nextToken());
								double activeSessionsDiff = -5;
								if (activeSessions >= 0 && prevActiveSessions >= 0) {
									if (activeSessions - prevActiveSessions >= 0) activeSessionsDiff = activeSessions - prevActiveSessions;
								}

								double rejectedSessions = Double.parseDouble(st.nextToken());
								double prevRejectedSessions = Double.parseDouble(prevst.nextToken());
								double rejectedSessionsDiff = -5;
								if (rejectedSessions >= 0 && prevRejectedSessions >= 0) {
									if (rejectedSessions - prevRejectedSessions >= 0) rejectedSessionsDiff = rejectedSessions - prevRejectedSessions;
								}

								double jmsSentMessages = Double.parseDouble(st.nextToken());
								double prevjmsSentMessages = Double.parseDouble(prevst.nextToken());
								double jmsSentMessagesDiff = -5;
								if (jmsSentMessages >= 0 && prevjmsSentMessages >= 0) {
									if (jmsSentMessages - prevjmsSentMessages >= 0) jmsSentMessagesDiff = jmsSentMessages - prevjmsSentMessages;
								}

								double jmsReceivedMessages = Double.parseDouble(st.nextToken());
								double prevjmsReceivedMessages = Double.parseDouble(prevst.nextToken());
								double jmsReceivedMessagesDiff = -5;
								if (jmsReceivedMessages >= 0 && prevjmsReceivedMessages >= 0) {
									if (jmsReceivedMessages - prevjmsReceivedMessages >= 0) jmsReceivedMessagesDiff = jmsReceivedMessages - prevjmsReceivedMessages;
								}

								double jmsPendingMessages = Double.parseDouble(st.nextToken());
								double prevjmsPendingMessages = Double.parseDouble(prevst.nextToken());
								double jmsPendingMessagesDiff = -5;
								if (jmsPendingMessages >= 0 && prevjmsPendingMessages >= 0) {
									if (jmsPendingMessages - prevjmsPendingMessages >= 0) jmsPendingMessagesDiff = jmsPendingMessages - prevjmsPendingMessages;
								}

								double executeQueueCount = Double.parseDouble(st.nextToken());
								double prevExecuteQueueCount = Double.parseDouble(prevst.nextToken());
								double executeQueueCountDiff = -5;
								// Unlike the other counters this difference may be negative; it is
								// reported as is and forces the average wait below to -5.
								if (executeQueueCount >= 0 && prevExecuteQueueCount >= 0) {
									executeQueueCountDiff = executeQueueCount - prevExecuteQueueCount;
								}

								//Average execute queue wait time per counted entry
								double executeQueueWaitTime = Double.parseDouble(st.nextToken());
								double prevExecuteQueueWaitTime = Double.parseDouble(prevst.nextToken());
								double avgExecuteQueueWaitTime = -5;
								// Same scheme as the GC time, e.g. wait 9000 against 3000 over 6
								// entries gives 1000, then 1.0 after the division by 1000.
								if (executeQueueWaitTime >= 0 && prevExecuteQueueWaitTime >= 0 && executeQueueCountDiff >= 0 && executeQueueWaitTime - prevExecuteQueueWaitTime >= 0) {
									avgExecuteQueueWaitTime = executeQueueCountDiff > 0 ? (executeQueueWaitTime - prevExecuteQueueWaitTime) / executeQueueCountDiff : 0;
								}
								if (avgExecuteQueueWaitTime > 0) avgExecuteQueueWaitTime = Double.parseDouble(round(avgExecuteQueueWaitTime / 1000, 4));

								//Computation of heap percentage
								double heapPercentage;
								// All three memory values must be positive though mem3 is not in
								// the ratio, e.g. used 256 of 512 gives 50.0.
								if(mem3>0 && usedMemory>0 && mem>0)heapPercentage = Double.parseDouble(round(((usedMemory /mem)* 100), 4));
								else heapPercentage = -5;
								// Above 100, a thirteenth token, if present, supplies total memory
								// in bytes divided by 1048576 as the new denominator, e.g.
								// 1073741824 gives 1024.0 and used 768 gives 75.0;
								// executeQueueWaitTime only holds it, as the reported average was
								// already computed. Without that token the exception is caught and
								// the value over 100 stays.
								if(heapPercentage>100){
									logToDebugErrorFile("Warning",reportAndTestName,"Heap memory percentage is more than 100 % " + heapPercentage);
									try{
										//an optional further value holds the JVM's total memory in bytes
										long jvmTotalMemory=Long.parseLong(st.nextToken());
										logToDebugErrorFile("Warning",reportAndTestName,"Value of  Java Runtime's totalMemory "+" "+jvmTotalMemory);
										executeQueueWaitTime=jvmTotalMemory / (1024.0 * 1024.0);
										logToDebugErrorFile("Warning",reportAndTestName,"Going To use Java Runtime's totalMemory , after converted into MB "+executeQueueWaitTime);
										logToDebugErrorFile("Warning",reportAndTestName,"usedMemory "+" "+usedMemory);
										double valHeapPer=usedMemory / executeQueueWaitTime * 100;
										logToDebugErrorFile("Warning",reportAndTestName,"Heap percentage calculated with Java Runtime Memory  "+valHeapPer);
										heapPercentage=Double.parseDouble(round(valHeapPer, 4));
									}catch(Exception ex){
										logToDebugErrorFile("Error",reportAndTestName,"The Java Runtime's totalMemory not available " +" "+executeQueueWaitTime);
									}
								}
								//Computation of heap percentage ends
								//Computation of GC Time percentage 
								if (gcTime > 0 ) {
									// Expressed as a percentage of timeSinceLastTest, e.g. 0.25
									// over 300 gives 0.0833.
									gcTime = Double.parseDouble(round((gcTime /timeSinceLastTest)* 100, 4));
								}

								// The order of these twelve values is fixed and matches
								// setMeasureCount(12) in the constructor.
								measures.add(new Double(heapPercentage));
								measures.add(new Double(mem3));
								measures.add(new Double(usedMemory));
								measures.add(new Double(gcCountDiff));
								measures.add(new Double(gcTime));
								measures.add(new Double(activeSessionsDiff));
								measures.add(new Double(rejectedSessionsDiff));
								measures.add(new Double(jmsSentMessagesDiff));
								measures.add(new Double(jmsReceivedMessagesDiff));
								measures.add(new Double(jmsPendingMessagesDiff));
								measures.add(new Double(executeQueueCountDiff));
								measures.add(new Double(avgExecuteQueueWaitTime));
								System.out.println(reportAndTestName+"  Measures :"+measures);
								// Called once for each line with enough tokens, so a reply of n
								// such lines adds n measure sets.
								addNewMeasure(measures);

								prevMeasure=tempDataLine;
								
							}
						}catch(Exception ex){
							logToDebugErrorFile("ERROR :", "", reportAndTestName+" Exception line is "+tempDataLine+" Exception "+ex.toString());
							ex.printStackTrace();
						}
						// Runs whether or not measures were produced, so a malformed line replaces
						// the baseline.
						prevMeasure=tempDataLine;
					}
				}
			} else {
				logToDebugErrorFile("INFO :", "", reportAndTestName+" dataLine lenth is zero or null and continued, dataLine : "+dataLine+"ArrayList value :"+al);
			}
		}
		long fin = System.currentTimeMillis();
	}

	/**
	 * Returns the reply lines, or null on a timeout, a status other than 200, empty data or any
	 * exception.
	 */
	private ArrayList returnMeasures() {
		String result = null;
		HttpURLConnection uc = null;
		ArrayList al = new ArrayList();
		String baseUrl = url + targetHost + ":" + webServerPort;
		String measureUrl = null;
		try {//the password is URL encoded so that special characters survive
			// If encoding throws, measureUrl stays null, the URL construction below throws and the
			// method returns null.
			measureUrl = baseUrl + "/" + uri + "?module=jvmRuntimeModule&hostname=" + serverHostName + "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The logged URL stops at the module parameter, so credentials are not printed.
		System.out.println("INFO :"+reportAndTestName+" Measure url = "+baseUrl + "/" + uri + "?module=jvmRuntimeModule");
		URL ud = null;
		// The static HttpsURLConnection setters below change the process-wide default socket
		// factory and hostname verifier, which every later HTTPS connection using the defaults in
		// this JVM inherits.
		if (isSsl) {
	    	EgSSL sslConnFactory = EgSSL.getInstance();  
	    	EgSSL.enableSSL();  
	    	SSLSocketFactory sslFact = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {
				MyX509TrustManager tm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tA = new TrustManager[1];
				tA[0] = tm;
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tA, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());  
				
				ud = new URL(measureUrl);
				uc = (HttpURLConnection) ud.openConnection();
				// The header uses the decoded user name and the decrypted password; a user of
				// "none" in any case sends no header.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String userPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encoding = com.eg.Base64Coder.encodeString(userPassword);
					uc.setRequestProperty("Authorization", "Basic " + encoding);
				}
				uc.connect();
				// The reply is read on this separate thread; code and data are taken only when it
				// finished before the timeout.
				ConnectionThread conThread = new ConnectionThread(uc, false, "WASJVMTest");
				boolean status = checkForTimeout(conThread);
				ArrayList data = null;
				int code = 0;
				if (status) {
					code = conThread.code;
					data = conThread.data;
				}
				conThread = null;
				uc.disconnect();
				uc = null;

	    		if (!status || code!=200) {
					logToDebugErrorFile("WARNING :", "", reportAndTestName+" timing out or invalid response code:" + code);
					return null;
				}
				if (data == null || data.size() == 0) {
					logToDebugErrorFile("WARNING :", "", reportAndTestName+" data null or empty data");
					return null;
				}
				
				for (int i = 0; i < data.size(); i++) {
					result = (String)data.get(i);
					// Duplicate lines are dropped only in this HTTPS branch; the HTTP branch keeps
					// every line.
					if (!al.contains(result)) al.add(result);
				}
			} catch (Exception e) {
				if (uc != null) uc.disconnect();
				e.printStackTrace();
				logToDebugErrorFile("ERROR :", "", reportAndTestName+" Error " + e.toString() + ' ' + (ud != null ? ud.toString() : measureUrl));
				return null;
			}
		} else {
			try {
				ud = new URL(measureUrl);
				uc = (HttpURLConnection) ud.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String userPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encoding = com.eg.Base64Coder.encodeString(userPassword);
					uc.setRequestProperty("Authorization", "Basic " + encoding);
				}
				uc.connect();
				ConnectionThread conThread = new ConnectionThread(uc, false, "WASJVMTest");
				boolean status = checkForTimeout(conThread);
				ArrayList data = null;
				int code = 0;
				if (status) {
					code = conThread.code;
					data = conThread.data;
				}
				conThread = null;
				uc.disconnect();
				uc = null;

	    		if (!status || code!=200) {
					logToDebugErrorFile("WARNING :", "", reportAndTestName+" timing out or invalid response code:" + code);
					return null;
				}
				if (data == null || data.size() == 0) {
					logToDebugErrorFile("WARNING :", "", reportAndTestName+" data null or empty data");
					return null;
				}
				
				for (int i = 0; i < data.size(); i++) {
					al.add((String)data.get(i));
				}
			} catch (Exception e) {
				if (uc != null) uc.disconnect();
				e.printStackTrace();
				logToDebugErrorFile("ERROR :", "", reportAndTestName+" Error " + e.toString() + ' ' + (ud != null ? ud.toString() : measureUrl));
				return null;
			}
		}
		System.out.println("INFO : "+reportAndTestName+" The measures from the jsp are "+al);
		return al;
	}

	/**
	 * Checks the done flag every 250 ms until the inherited timeout, e.g. with 600 it sleeps 250,
	 * 250 and then the remaining 100, then interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread conThread) {
		long timeSpent = 0;
		long sleepPeriod = 250;
		if (debug) ;
		while (true) {
			suspendForPeriod(sleepPeriod);
			if (conThread.done) {
				return true;
			}
			timeSpent += sleepPeriod;
			if (timeSpent >= timeout) {
				logToDebugErrorFile("INFO :", "", reportAndTestName+" Timed and killed the thread :" + System.currentTimeMillis());
				conThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				conThread.stop();
				logToDebugErrorFile("INFO :", "", reportAndTestName+" Timed out and hence going to kill the thread :" + System.currentTimeMillis());
				return false;
			}
			long timeLeft = timeout - timeSpent;
			sleepPeriod = 250;
			if (timeLeft < sleepPeriod) sleepPeriod = timeLeft;
			if (sleepPeriod > 0) continue;
			conThread.interrupt();
			Thread.currentThread();
			Thread.yield();
			conThread.stop();
			return false;
		}
	}

	@Override
	public String round(double d, int afterDecimal) {
		if (afterDecimal <= 0) {
			return "" + (int) (d + (d > 0 ? 0.5 : -0.5));
		}
		String result = "";
		if (d < 0) {
			result = result + '-';
			d = -d;
		}
		d = d + 0.5 * Math.pow(10, -afterDecimal);
		long l = 0;
		if (d >= 1) {
			l = (long) d;
			result += l;
			d -= l;
		} else {
			result += "0";
		}
		if (d > 0) {
			// Adding 1 before scaling keeps leading zeros, e.g. 0.05 with 4 gives 10500, so
			// substring(1) yields "0500" and the result is "0.0500".
			String temp = "" + (long) ((d + 1) * Math.pow(10, afterDecimal));
			result = result + '.' + temp.substring(1);
		}
		return result;
	}

	/**
	 * Sleeps until a wall-clock deadline, sleeping again for the remainder if woken early;
	 * interrupts are printed and otherwise ignored.
	 */
	private void suspendForPeriod(long time) {
		long curr = System.currentTimeMillis();
		long limit = curr;
		long sleepTime = time;
		limit += sleepTime;
		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				System.out.println(e);
			}
			sleepTime = limit - System.currentTimeMillis();
		}
	}

	/**
	 * Static and synchronized, so every instance writes one line at a time to the same file; the
	 * name argument is accepted but not written.
	 */
	public static synchronized void logToDebugErrorFile(String str,String name,String text) {
		try{
			PrintWriter ps = null;
			String fileName = EgInstallInfo.getInstallDir()+"/agent/logs/WASJVMLog";
			SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yy hh:mm:ss a");
		    File temp = new File(fileName);
			if(temp.exists()) {
				//keep one backup once the log reaches about 5 MB
				if(temp.length() >= 5000000){
					String renameFileName = fileName + ".1";
					File renameFile = new File(renameFileName);
					if(renameFile.exists()) {
						renameFile.delete();
					}
					EgInstallInfo.fileRename(fileName, renameFileName);
				}
			}
			try{
			// Appends rather than overwrites; if the file cannot be opened the entry is dropped
			// without any message.
			ps = new PrintWriter(new FileWriter(fileName,true));
			}catch(Exception e){
				if(ps != null)
				{
					ps.close();
					ps=null;
				}
				return;
			}				
			ps.println(new String(str+ " " + sdf.format(new Date())+":"+text));
			ps.close();
			try {
				if (sdf != null) {
					sdf = null;
				}
			}catch(Exception e) {}
			ps = null;
		}catch(Exception e){
			System.out.println("[WASJVMTest][logToTempFile] : Exception is : " + e.toString());
		}
	}
}
