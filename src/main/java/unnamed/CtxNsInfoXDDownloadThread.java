/*
 * Runs the download in a background thread that calls getNetScalerInfo about every four minutes.
 * The constructor starts the thread only when the static isThreadStarted flag is false, and it
 * checks the flag again inside the synch lock, so concurrent constructions start at most one
 * thread. Exceptions from a download are swallowed, so the loop keeps running.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class CtxNsInfoXDDownloadThread extends Thread {
	
	private static String synch = new String("gk");
	private static long previousRunTime = 0L; 
	private static long currentTime = System.currentTimeMillis();
	private static long refreshTime = EgConfigInfo.msecPerMin * 4; // download at every 4 minutes
	
	public static ArrayList previousUsersList = new ArrayList(); 
	public static boolean isThreadStarted = false; 
	
	public CtxNsInfoXDDownloadThread() {
		if (isThreadStarted) 
			return;
		
		synchronized (synch){
			if (!isThreadStarted) {
				isThreadStarted = true;
				start();
			}
		}
	}

	public void run() {
		try {
			isThreadStarted = true;
			while(true) {
				synchronized (synch){
					isThreadStarted = true;
				}
				currentTime = System.currentTimeMillis();
				
				// previousRunTime starts at zero, so the first pass downloads at once; the loop
				// then sleeps a full refreshTime, so later passes normally download each time.
				if(currentTime - previousRunTime >= refreshTime) {
					try {
						System.out.println("[CtxNsInfoXDDownloadThread] Going to download/refresh eg_netscaler.ini for VDI and Local XML file at " + new Date());
						
						CtxNsInfoXDDownload ctxNsInfoXDDownload = new CtxNsInfoXDDownload();
						ctxNsInfoXDDownload.getNetScalerInfo();
					}catch (Exception ex) {
					}
					currentTime = System.currentTimeMillis(); // again get the current time for accuracy 
					previousRunTime = currentTime;
				}
				try {
					Thread.sleep(refreshTime);
				}catch (Exception e) {
				}
			}
		}catch (Exception e) {
			synchronized (synch){
				isThreadStarted = true;
			}
			System.out.println("[CtxNsInfoXDDownloadThread] exception occurred " + e);
			e.printStackTrace();
		}
	}// end of run method

}//end of class
