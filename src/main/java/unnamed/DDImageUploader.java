/*
 * Runs as a background thread that repeatedly scans the agent's ImageData directory and posts the
 * images found there to a manager over HTTP, deleting a batch's files once the manager answers
 * 200. Each cycle of run() picks a period through findSleepPeriod(), then calls uploadToMgr(),
 * which deletes empty files, sorts the rest with TimeComparator and sends them in groups of at
 * most maxBurst through upload() and uploadImage(). uploadImage() picks the target manager, fills
 * the static mc_ fields that getConnection() reads, and waits on a ConnectionThread through
 * checkForTimeout(). Nearly all state is static, so every instance shares the same settings,
 * chosen manager and parent.
 */
package unnamed;

import com.eg.EgManagerInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

public class DDImageUploader extends Thread{

	
	private MainAgentHelper mah = null;
	private static boolean isDDEnabled = false;
	private static String mc_managerIP = null;
	private static String mc_managerPort = null;
	private static String mc_urlString = null;
	private static String mc_proxyHost = null;
	private static String mc_proxyPort = null;
	private static String mc_proxyUser = null;
	private static String mc_proxyPassword = null;
	private static boolean mc_useSSL = false;
	private static boolean mc_useProxy = false;
	private static boolean mc_authentication = false;;
	private static boolean mc_isEncryptionRequired = false;
	
	private static String imageDir = EgInstallInfo.getInstallDir() + "/agent/ImageData";
	
	/**
	 * Recomputed at the start of each cycle in run() as half of EgMainAgent.agentMaxBurst, with a
	 * floor of 1.
	 */
	private static int maxBurst = 25;
	/**
	 * Replaced in the constructor by the agent's data upload period, with a floor of 3000 ms.
	 */
	private static long minSleep = 5 * 1000;
	private static long sleepPeriod = 100000;
	public static long maxSleep = EgConfigInfo.msecPerMin * 10;
	/**
	 * Copy of the parent's measurePeriodForTest from the last recompute; findSleepPeriod()
	 * compares against it to decide whether the minimum must be found again.
	 */
	private static Hashtable measureTimes = new Hashtable();
	
	public static long lastUpdated = 0;
	
	private static long timeWhenManagerChangeOccured = 0;
	private static boolean managerChangeOccured = false;
	private static AgentClusterHelper agentClusterHelper = null;
	private static EgManagerInfo managerToReport = null;
	private static EgMainAgent parent = null;
	
	/**
	 * Used as sleepPeriod after a failed upload; findSleepPeriod() also treats a sleepPeriod equal
	 * to this value as a reason to recompute.
	 */
	public static long managerDownCheckTime = 1 * 60 * 1000;
	
	private com.eg.EgConfigInfo myconfigInfo;

	/**
	 * Gives a jitter of plus or minus 10 percent in getNextPeriod().
	 */
	private static double randomizeFactor = 0.10;
	private static double onePlus  = 1 + randomizeFactor;
	private static double oneMinus = 1 - randomizeFactor;
	
	/**
	 * The static parent is shared by all instances and is replaced each time a non-null parent is
	 * passed here.
	 */
	public DDImageUploader(EgMainAgent parent, MainAgentHelper mah){
		lastUpdated = System.currentTimeMillis();
		myconfigInfo = parent.configInfo;
		this.mah = mah;
		
		EgTesterInfo probeTesterInfo = new EgTesterInfo("agent");
		long uploadPeriod = probeTesterInfo.getDataUploadPeriod();
		// For example, an upload period of 1000 ms becomes 3000 ms after the floor below.
		minSleep = uploadPeriod;
		if(minSleep < 3000){
			minSleep = 3000;
		}
		
		if(parent == null){
			return;
		} else {
			DDImageUploader.parent = parent;
		}
	}
	
	/**
	 * Returns false as soon as one existing, non-empty file whose name ends in ".jpg" is found. It
	 * returns true when the directory is missing (list() gives null), is empty or holds no such
	 * file. The suffix match here is case-sensitive.
	 */
	private boolean needToSleep(){
		boolean needToSleep = true;
		
		String imageDir = DDImageUploader.imageDir;
		String[] files = new File(imageDir).list();
		if(files == null || files.length <= 0){
			needToSleep = true;
		} else {
			loop:
				for(int i=0; i<files.length; i++){
					String filename = files[i];
					if(filename.endsWith(".jpg")){
						File file = new File(imageDir + "/" + filename);
						boolean exists = file.exists();
						long fileSize = file.length();
						if(exists && fileSize > 0){
							needToSleep = false;
							break loop;
						}
					}
				}
		}
		
		return needToSleep;
	}
	
	/**
	 * Has three cases. While EgMgrUpload.isRun is set, the result is a sixth of its sleepPeriod
	 * with a floor of 1, so 60000 gives 10000. With a non-empty measurePeriodForTest, the result
	 * is the smallest period, capped at maxSleep, divided by ten, so periods 300000 and 60000 give
	 * 6000. With a null or empty map, the result is two minutes.
	 */
	private long findSleepPeriod(){
		long sleepTime = -1;
		
		if(EgMgrUpload.isRun == true){
			sleepTime = EgMgrUpload.sleepPeriod/6;
			if(sleepTime <= 0){
				sleepTime = 1;
			}
		} else {
			Hashtable measurePeriodForTest = parent.measurePeriodForTest;
			if(measurePeriodForTest != null && measurePeriodForTest.size() != 0){
				// The minimum is found again only when the map has changed or after a manager
				// failure; otherwise the last sleepPeriod is reused.
				if(!measurePeriodForTest.equals(measureTimes) || sleepPeriod == managerDownCheckTime){
					measureTimes = (Hashtable)measurePeriodForTest.clone();
				
					//finding minimum of all values of measurement period
					Enumeration enum1 = measurePeriodForTest.keys();
					long tempPeriod = -1;
					while(enum1.hasMoreElements()){
						String probe = (String)enum1.nextElement();
						Integer tester = (Integer)measurePeriodForTest.get(probe);
						if(tester == null){
							continue;
						}
						long measurementPeriod = (long)(tester.intValue());
						if(tempPeriod < 0){
							tempPeriod = measurementPeriod;
						} else {
							if(tempPeriod > measurementPeriod){
								tempPeriod = measurementPeriod;
							}
						}
					}
					// Every entry was null, so -1 is returned and run() skips the upload for this
					// cycle.
					if(tempPeriod < 0){
						sleepTime = -1;
					} else {
						if(tempPeriod > maxSleep){
							tempPeriod = maxSleep;
						}
						sleepTime = tempPeriod / 10;
					}
				} else {
					sleepTime = sleepPeriod;
				}
			} else {
				sleepTime = EgConfigInfo.msecPerMin * 2;
			}
		}

		return sleepTime;
	}
	
	/**
	 * Sleeps in chunks of at most EgAgentCommon.maxSleep. The remaining time is recomputed from
	 * the wall clock after each chunk, so an interrupt only resumes the wait, and a zero or
	 * negative time returns at once.
	 */
	private void sleepFor(long timeToSleep){
		long sleepTime = System.currentTimeMillis() + timeToSleep;

		long diff = timeToSleep;

		// sleep in chunks of at most EgAgentCommon.maxSleep until the target time is reached
		while(diff > 0){
			
			if(diff > EgAgentCommon.maxSleep){
				diff = EgAgentCommon.maxSleep;
			}
			try{
				Thread.sleep(diff);
			}catch(InterruptedException ie){
			}
			diff = sleepTime - System.currentTimeMillis();
		}
		
	}
	
	/**
	 * Never returns. An exception is logged and the loop goes on. timeToSleep stays 0 after a
	 * successful upload when a non-empty .jpg still remains, so the next cycle starts at once.
	 */
	public void run(){
		File directory = new File(imageDir);
		
		int noDataCount = 0;
		while(true){
			long timeToSleep = 0;
			try{
				
				long period = findSleepPeriod();
				EgMainAgent parent = DDImageUploader.parent;
				// For example, an agentMaxBurst of 25 gives (int)12.5 = 12.
				maxBurst = (int)(0.5 * EgMainAgent.agentMaxBurst);
				if(maxBurst < 1){
					maxBurst = 1;
				}
				
				boolean manager = true;
				// A negative period skips the upload and leaves manager true.
				if(period >= 0){
					if(period > minSleep){
						sleepPeriod = period;
					} else {
						sleepPeriod = minSleep;
					}
					manager = uploadToMgr();
				}
				
				// After a failure the next attempt waits about managerDownCheckTime, and that
				// value also makes findSleepPeriod() recompute.
				if(!manager){
					sleepPeriod = managerDownCheckTime;
				} else if(sleepPeriod < 0){
					sleepPeriod = minSleep;
				}
				
				// The jittered period is raised to minSleep, or else lowered to mah.stampPeriod.
				if(!manager || needToSleep()){
					timeToSleep = getNextPeriod(sleepPeriod);
					if(timeToSleep < minSleep){
						timeToSleep = minSleep;
					} else if(timeToSleep > mah.stampPeriod){
						timeToSleep = mah.stampPeriod;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("########### DDImageUploader 2exception "+e.toString());
				EgMainAgent parent = DDImageUploader.parent;
				parent.logToErrorFile("Warn", "DDImageUploader", "2failed with "+e.toString());
			}
			sleepFor(timeToSleep);
		}
	}
	
	/**
	 * Scales the range stamp*0.9 to stamp*1.1 by EgMainAgent.getRandom(); with stamp 60000 and a
	 * random value of 0.25, the result is 54000 + 0.25*12000 = 57000.
	 */
	public long getNextPeriod(long stamp){
		double randomMin = stamp * oneMinus;
		double randomMax = stamp * onePlus;
		double rand = EgMainAgent.getRandom();
		return (long)(randomMin + rand * (randomMax - randomMin));
	}
	
	/**
	 * An empty or missing directory counts as success. Otherwise zero-length files are deleted
	 * before sorting, and the result is that of the last upload() call.
	 */
	private boolean uploadToMgr(){
		boolean manager = false;
		
		String dirName = imageDir;
		File dir = new File(dirName);
		File[] files = dir.listFiles();
		if(files == null || files.length == 0){
			//there is no data to be uploaded
			manager = true;
		} else {
			List list = new ArrayList();
			list = Arrays.asList(files);
			Collection avail = new ArrayList(list);
			for(int i=0; i<list.size(); i++){
				Object temp = list.get(i);
				if(temp instanceof File){
					File file = (File)temp;
					if(file != null && file.length() == 0){//checking for file size
				    	file.delete();
						avail.remove(file);
					}
				}
			}
			list = new ArrayList(avail);
			Comparator comparator = new TimeComparator();
			Collections.sort(list, comparator);
			List fileList = new ArrayList();
			// With more than maxBurst files, each successful pass sends the first maxBurst of the
			// sorted list and removes them, and the loop stops once fewer than maxBurst remain.
			// With 60 files and a maxBurst of 25, this sends 25, then 25, and the final call below
			// sends 10.
			if(list.size() > maxBurst){
				for(int i=list.size()-1; i>=0; i = i - maxBurst){
					fileList = list.subList(0, maxBurst);
					List temp = fileList;
					manager = upload(temp);
					if(manager){
						list.removeAll(fileList);
						if(list.size() < maxBurst){
							break;
						}
					}
				}
			}
			if(list != null && list.size() > 0){
				manager = upload(list);
			}
		}
		
		return manager;
	}
	
	/**
	 * Only names ending in ".jpg", in any case, are read. Each image is decoded and written again
	 * as JPEG bytes under its file name. An image that fails to read is left out without notice.
	 * On success removeFile() deletes every file in the list, including the ones left out here.
	 */
	private boolean upload(List list){
		boolean manager = false;
		Hashtable data = new Hashtable();
		for(int i=0; i<list.size(); i++){
			File file = (File)list.get(i);
			String name = file.getName();
			if(!name.toLowerCase().endsWith(".jpg")){
				continue;
			}
			
			BufferedImage bi;
			try {
				bi= ImageIO.read(file);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				ImageIO.write(bi, "jpg", baos );  
				byte[] bytes = baos.toByteArray();
				data.put(name, bytes);
			} catch (Exception e1) {
				
			}
		}
		manager = uploadImage(data);
		if(manager){
			removeFile(list);
		}
		return manager;
	}
	
	/**
	 * An empty batch returns false, so a group with no readable image counts as a failure and its
	 * files stay.
	 */
	private boolean uploadImage(Hashtable batch){
		if(batch == null || batch.size() == 0){
			//there is no data to be uploaded
			return false;
		}
		boolean success = false;
		
		// In cluster mode managerToReport is cached across calls. It is chosen again only while
		// null or after a connect or socket failure below.
		if(EgInstallInfo.isClusterSupported){
			try{
				if(managerToReport == null){
					if(agentClusterHelper == null){
						agentClusterHelper = AgentClusterHelper.getInstance();
						parent = agentClusterHelper.getParent();
					}
					managerToReport = agentClusterHelper.getManagerToUpload();
					if(managerToReport == null){
						managerToReport = agentClusterHelper.getManagerToUpload(parent);
					}
					if(managerToReport == null){
						return false;
					}
				}
			}catch(Exception e){
				System.out.println("Exception in DDImageUploader...UploadImage "+e);
				e.printStackTrace();
			}
			if(agentClusterHelper.managerChangeOccured){
				// When at least three tries have been made, the counter is cleared once an hour
				// has passed since the manager change.
				if(agentClusterHelper.numberOfTimesTried >= 3){//if re-try occurred 3 or more times, reset it an hour after the manager change
					if(System.currentTimeMillis() > (agentClusterHelper.timeWhenManagerChangeOccured + (60 * 60 * 1000)) ){
						agentClusterHelper.setTimesTried(0);
					}
				}
			}
			mc_managerIP = managerToReport.getManagerIP();
        	mc_managerPort =  managerToReport.getManagerPort();
        	mc_urlString = managerToReport.getURL() + "com.eg.UploadImage";
        	mc_useSSL = managerToReport.isSSL();
        	EgMainAgent parent = DDImageUploader.parent;
        	mc_useProxy = EgMainAgent.isProxySet;
        	mc_isEncryptionRequired = managerToReport.isEncryptionRequired();
        	
        	if(mc_useProxy){
        		EgMainAgent parent1 = DDImageUploader.parent;
        		mc_proxyHost = EgMainAgent.proxyHost;
	        	EgMainAgent parent2 = DDImageUploader.parent;
	        	mc_proxyPort = EgMainAgent.proxyPort;
	        	EgMainAgent parent3 = DDImageUploader.parent;
	        	mc_proxyUser = EgMainAgent.proxyUsername;
	        	EgMainAgent parent4 = DDImageUploader.parent;
	        	mc_proxyPassword =  EgMainAgent.proxyPassword;
	        	EgMainAgent parent5 = DDImageUploader.parent;
	        	mc_authentication = EgMainAgent.isAuthenticationRequired;
	        }
		} else {
			// Without cluster support, the URL is built as urlPrefix + "//" + mgrIp + ":" + port +
			// egMgrUrl + the servlet name.
			if(parent == null){
				return false;
			}
			EgMainAgent parent = DDImageUploader.parent;
			mc_managerIP = parent.mgrIp;
			EgMainAgent parent1 = DDImageUploader.parent;
			mc_managerPort = parent1.port;
			StringBuilder buffer = new StringBuilder();
			buffer.append(EgInstallInfo.urlPrefix);
			buffer.append("//");
			EgMainAgent parent2 = DDImageUploader.parent;
			buffer.append(parent2.mgrIp);
			buffer.append(":");
			EgMainAgent parent3 = DDImageUploader.parent;
			buffer.append(parent3.port);
			buffer.append(myconfigInfo.egMgrUrl);
			buffer.append("com.eg.UploadImage");
			mc_urlString = new String(buffer.toString());
			EgMainAgent parent4 = DDImageUploader.parent;
			mc_useSSL = new Boolean(parent4.sslFlag);
			EgMainAgent parent5 = DDImageUploader.parent;
			mc_useProxy = EgMainAgent.isProxySet;
			EgMainAgent parent6 = DDImageUploader.parent;
			mc_isEncryptionRequired = EgMainAgent.isEncryptionRequired;
			if(mc_useProxy){
				EgMainAgent parent7 = DDImageUploader.parent;
				mc_proxyHost = EgMainAgent.proxyHost;
	        	EgMainAgent parent8 = DDImageUploader.parent;
	        	mc_proxyPort = EgMainAgent.proxyPort;
	        	EgMainAgent parent9 = DDImageUploader.parent;
	        	mc_proxyUser = EgMainAgent.proxyUsername;
	        	EgMainAgent parent10 = DDImageUploader.parent;
	        	mc_proxyPassword =  EgMainAgent.proxyPassword;
	        	EgMainAgent parent11 = DDImageUploader.parent;
	        	mc_authentication = EgMainAgent.isAuthenticationRequired;
	        }
		}
		Hashtable hash = null;
		try{
        	HttpURLConnection con = getConnection();
        	if(con == null) {
        		return false;
        	}
		
			ArrayList arrayList = new ArrayList();
			// The batch is sent wrapped in a one-element list.
			arrayList.add(batch);
				
			 
			ConnectionThread thread = new ConnectionThread(con, true, hash, false, arrayList, true);
        	int code = 0;
        	
			// code stays 0 when the thread does not finish in time, so a timeout is handled like a
			// refused connection.
			if(checkForTimeout(thread)){
				code = thread.code;
			}
			hash = null;
			arrayList = null;
			if(code != 200){
				throw new ConnectException();
			}
    	} catch(ConnectException ce){ //if there is any problem with connection then pick the manager again
    		if(EgInstallInfo.isClusterSupported){
    			managerToReport = agentClusterHelper.getManagerToUpload();
    		}
    		return false;
    	} catch(SocketException se){ //if there is any problem with connection then pick the manager again
    		if(EgInstallInfo.isClusterSupported){
    			managerToReport = agentClusterHelper.getManagerToUpload();
    		}
    		return false;
    	} catch(Exception e){
    		return false;
    	}
		success = true;
		return success;
	}
	
	/**
	 * Opens a POST connection to mc_urlString, through an HTTP proxy when EgMainAgent.isProxySet
	 * is set. A null or unparsable proxy port becomes 0. A malformed URL or any setup failure
	 * returns null, which uploadImage() treats as failure.
	 */
	private HttpURLConnection getConnection(){
		URL url = null;
		try{
			url = new URL(mc_urlString);
		}catch (MalformedURLException e){
			url = null;
			return null;
		}
		HttpURLConnection con = null;
		try{
			int port = 0;
        	if(EgMainAgent.isProxySet){
				try{
					if(EgMainAgent.proxyPort == null){
						port = 0;
					} else {
        				port = Integer.parseInt(EgMainAgent.proxyPort.trim());
        			}
        		} catch (Exception e){
        			port = 0;
        		}
        		InetSocketAddress paddr = new InetSocketAddress(EgMainAgent.proxyHost, port);
				Proxy proxy = new Proxy(Proxy.Type.HTTP,	paddr);
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html;charset="+"UTF-8");
		}catch (Exception e ){
			con = null;
		}
		return con;
	}
	
    /**
     * Builds a Basic authorization value: "Basic " followed by the Base64 of "user:pass".
     */
    public String encode(String user, String pass) {
    	 String userPassword= user + ":" + pass;
    	 String encoding = com.eg.Base64Coder.encodeString(userPassword);
    	 return "Basic " + encoding;
    	}
	
    /**
     * Polls connectionThread.done after each sleep of 250 ms, clamped between
     * EgAgentCommon.minimumSleep and maxSleep. The timeout is
     * getResponseCodeTimeout*2*maxBurst/15, kept between one and five minutes, so 90000 with a
     * maxBurst of 12 gives 144000 ms.
     */
    private boolean checkForTimeout(ConnectionThread connectionThread){
		long sleepTime = 250;
		long totalSleepTime = 0;
		
		long currentTime;
		long elapsedTime;
		
		EgConfigInfo configInfo = new EgConfigInfo("agent");
		long responseCodeTimeout = configInfo.getResponseCodeTimeout * 2L * maxBurst / 15;
		long maxTimeout = EgConfigInfo.msecPerMin * 5;
		if(responseCodeTimeout > maxTimeout){
			responseCodeTimeout = maxTimeout;
		} else if(responseCodeTimeout < EgConfigInfo.msecPerMin){
			responseCodeTimeout = EgConfigInfo.msecPerMin;
		}
		
		while(true){
			currentTime = System.currentTimeMillis();
			
			if(sleepTime < EgAgentCommon.minimumSleep){
				sleepTime = EgAgentCommon.minimumSleep;
			} else if (sleepTime > EgAgentCommon.maxSleep){
				sleepTime = EgAgentCommon.maxSleep;
			}
			
			try{
				Thread.sleep(sleepTime);
			} catch (Exception e){
				//Do Nothing;
			}
			
			if(connectionThread.done){
				return true;
			}
			
			elapsedTime = System.currentTimeMillis() - currentTime;
			totalSleepTime = totalSleepTime + elapsedTime;
			
			// A negative elapsed time, from a clock set back, also ends the wait. The thread is
			// interrupted, given 50 ms, then stopped.
			if(totalSleepTime >= responseCodeTimeout || elapsedTime < 0){
				connectionThread.interrupt();
				try{
					Thread.sleep(50);
				} catch (Exception e2){
				}
				connectionThread.stop();
				return false;
			}
			
			// The last sleep is shortened so the total does not pass the timeout.
			if((responseCodeTimeout - totalSleepTime) < sleepTime){
				sleepTime = responseCodeTimeout - totalSleepTime;
			}
			
			if(sleepTime <= 0){
				connectionThread.interrupt();
				try{
					Thread.sleep(50);
				} catch (Exception e3){
				}
				connectionThread.stop();
				return false;
			}
		}
	}
    
	/**
	 * Deletes each File in the list that still exists, and ignores failures.
	 */
	private void removeFile(List list){
		for(int i=0; i<list.size(); i++){
			Object temp = list.get(i);
			if(temp instanceof File){
				File file = (File)temp;
				try{
					if(file.exists()){
						file.delete();
					}
				}catch(Exception e){
				}
			}
		}
	}	
}
