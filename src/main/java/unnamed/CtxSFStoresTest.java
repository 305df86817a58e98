/*
 * Checks the availability of each configured store by requesting the store's discovery URL and
 * recording a status and a response time. computeMeasures calls collectData, clones
 * ht_StoresTestData, refreshes siteIdHash on the first run and every maxCheckCt runs, and requests
 * each store's URL through getDataFromUrlConnection. When the first attempt fails with an
 * exception, it tries once more with the other scheme and records the outcome in checkedUrlHash so
 * that later runs go straight to that URL. dd_Data and siteIdHash are read by CtxSFStoresTest_DD
 * for detail lines.
 */
package unnamed;

import com.eg.EgSSL;
import com.egurkha.util.EgUtilities;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * CtxSFStoresTest collect information about the CitrixStoreFront "Store" service
 * to check availability.
 */
public class CtxSFStoresTest extends CtxStoreFrontBase {

	/**
	 * Run counter that triggers discoverSiteNames when it is 0: it goes 0 to 14, then wraps, so
	 * discovery happens on runs 1, 16, 31 and so on.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 15; 
	/**
	 * Maps each base URL to the discovery URL to use from now on; once a base URL is present, no
	 * further scheme switch is tried for it.
	 */
	private Hashtable checkedUrlHash = new Hashtable();

	/**
	 * Maps site id to site name, is rebuilt by discoverSiteNames, and is looked up by
	 * CtxSFStoresTest_DD.
	 */
	Hashtable siteIdHash = null;
	
	/**
	 * Maps store name to its record list, whose first element is the base URL; only stores that
	 * got a URL request are added.
	 */
	Hashtable dd_Data = null;
	
	/*
	 * Class constructor - initializes the test instance with the test parameters.
	 */
	public CtxSFStoresTest(String[] paramArg) {
		super(paramArg);
		
		setMeasureCount(measureCount);
	}

	public void freeTest() {
		dd_Data = new Hashtable();	
	}

	public void computeMeasures(Hashtable paramHashInfo) {

		/** PLEASE ENSURE THAT BEFORE ADDING ANY MEASURES THAT IS THE VERY FIRST STATEMENT * */                
		collectData();
		
		dd_Data =  new Hashtable();
		
		Hashtable tempData =  null;				
		if (ht_StoresTestData != null) {
			//Clone the main data so that the main data is not impected
			tempData = (Hashtable) ht_StoresTestData.clone();						
		}

		if ((tempData != null) && (tempData.size() != 0)){
				
			if(checkCt == 0 )
			{
				discoverSiteNames();	
			}			
			checkCt++;
			if (checkCt >= maxCheckCt)
			{
				checkCt = 0;
			}
			
			Enumeration en = tempData.keys();
			while (en.hasMoreElements()) {

				String storeName = (String) en.nextElement();
				
				ArrayList recordData = (ArrayList) tempData.get(storeName); 
					
				String tempUrl = null;
				if ((recordData != null) && (recordData.size() >= 1)) {
					tempUrl = (String) recordData.get(0);	
				}

				// A store without a URL gets -5 for both status and time and no dd_Data entry.
				if ((tempUrl == null) || (tempUrl.length() == 0)) {

					ArrayList arlist = new ArrayList();
					arlist.add(new Double(-5));
					arlist.add(new Double(-5));
					addNewMeasure(storeName, arlist);

				} else {
										
					String baseUrl = "";
					String execUrl = "";
					
					baseUrl = tempUrl;
					if (tempUrl.endsWith("/")){
						execUrl = tempUrl + "discovery";
					}else{
						execUrl = tempUrl + "/discovery";
					}
					
					boolean isSslCheck = false;
					
					if(checkedUrlHash.containsKey(baseUrl)){
						isSslCheck = true;
						execUrl = (String)checkedUrlHash.get(baseUrl);
					}
										
					System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + storeName
							+ ", baseUrl: " + baseUrl + ", execURL: " + execUrl);					
					
					if(execUrl.startsWith("https:")){
						enableSsl();
					}
					
					//Call the url
					ArrayList resultsList = getDataFromUrlConnection(execUrl);
					// A status of 0 comes only from an exception in getDataFromUrlConnection; a
					// timeout leaves -5 and does not trigger the retry.
					if((((Double)resultsList.get(0)).doubleValue() == 0) && (isSslCheck == false)){
						
						String originalExecURL = "";
						originalExecURL = execUrl;
						
						if(originalExecURL.startsWith("https:")){
							originalExecURL = replace(originalExecURL, "https:", "http:");
						}else{
							originalExecURL = replace(originalExecURL, "http:", "https:");
							enableSsl();
						}
						
						ArrayList secondAttemptList = getDataFromUrlConnection(originalExecURL);
						if(((Double)secondAttemptList.get(0)).doubleValue() > 0) {
							resultsList = secondAttemptList;
							
							checkedUrlHash.put(baseUrl, originalExecURL);
							System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + storeName
									+ ", baseUrl: " + baseUrl + ", changedUrl: " + originalExecURL);
							
							String updatedBaseUrl = "";
							
							// Removes "/discovery" so that the record, and through it the server
							// column of the detail line, holds the base URL that worked.
							updatedBaseUrl = originalExecURL.substring(0, originalExecURL.lastIndexOf("/discovery"));
							recordData.set(0, updatedBaseUrl);
							dd_Data.put(storeName, recordData);
							
						}
						else 
						{
							// Also records the failed original URL, so that this store skips the
							// retry on later runs.
							checkedUrlHash.put(baseUrl, execUrl);
							dd_Data.put(storeName, recordData);
							
						}
					}
					else
					{
						checkedUrlHash.put(baseUrl, execUrl);
						dd_Data.put(storeName, recordData);
						
					}					
					// Two values, status and then response time in seconds.
					addNewMeasure(storeName, resultsList);						
				}
			}//end of while
				
		} else {			
			System.out.println(reportingName + " [CtxSFStoresTest] tempData is null or empty so return");
			return;
		}
	}

	/**
	 * Use this to test through command line
	 */
	public static void main(String args[]) {
		CtxSFStoresTest storesTest = new CtxSFStoresTest(args);
		storesTest.isDebugOn = true;
		storesTest.computeMeasures(new Hashtable());
	}
	
	/**
	 * Returns the status and the response time. The status is 100 when the connection thread
	 * finishes within the timeout, whatever the HTTP code; it is -5 after a timeout and 0 after an
	 * exception. The time is measured from before connect, so 1234 ms gives 1.234; after an
	 * exception it stays -5.
	 */
	protected ArrayList getDataFromUrlConnection(String url){
		
		ArrayList dataList = new ArrayList();
		double isSuccess = -5;
		double responseTime = -5;
		
		HttpURLConnection httpConn = null;
		long start = System.currentTimeMillis();
		
		try {
			
			URL u = null;
			
  			u = new URL(url);
            
  			httpConn = (HttpURLConnection) u.openConnection();
            
  			httpConn.connect();
             
  			ConnectionThread connTh = new ConnectionThread(httpConn, false);
  			
			ArrayList props = null;
			int fileStatus = 0;
						
			if(checkForTimeout(connTh)){
				isSuccess = 100;
				fileStatus = connTh.code;
				// A code other than 200, such as 401 or 500, is only printed; the status stays
				// 100.
				if(fileStatus != 200)
				{
					//Not 200, it might be 401,403 are 500
					System.out.println(reportingName + " [CtxSFStoresTest] Error in " + url + "\tcode is " + fileStatus);
				}
				props = connTh.data;
			}			
			
			long end = System.currentTimeMillis();
			if(isDebugOn){
				System.out.println(reportingName + " [CtxSFStoresTest] end - start ="+(end-start));
		 	}	
			responseTime = (end-start)/1000.0;
			
		}catch(Exception e){
			isSuccess = 0;
			System.out.println(reportingName + " [CtxSFStoresTest]  getDataFromUrlConnection ..." +e.getMessage());
			e.printStackTrace();
		}finally {
			if (httpConn != null){
				httpConn.disconnect();
			}
		}
		
		//Here the order of adding values is very important since its used in adding a measure
		dataList.add(new Double(isSuccess));
		dataList.add(new Double(responseTime));		
		
		return dataList;
	}

	/**
	 * Polls connTh.done every 250 ms, raised to EgAgentCommon.minimumSleep when that is larger,
	 * until the sleeps add up to the timeout; it then interrupts and stops the thread and returns
	 * false. It sets the inherited timeout field to 2 * EgConfigInfo.msecPerMin on every call.
	 */
	private boolean checkForTimeout(ConnectionThread connTh){
		
		long msecPerSleep = 250;
		long totalSleepTime = 0;
		timeout = 2L * EgConfigInfo.msecPerMin;
		//Timeout is set to 2 mins for URL connection...
		while (true) {
			if (msecPerSleep < EgAgentCommon.minimumSleep) {
				msecPerSleep = EgAgentCommon.minimumSleep;
			}

			//Sleep for some time
			this.suspendForPeriod(msecPerSleep);

			if (connTh.done) {
				return true;	
			}

			//accumulate the time slept so far
			totalSleepTime += msecPerSleep;
			if (totalSleepTime >= timeout) {							
				connTh.interrupt();
				Thread.currentThread();
				Thread.yield();
				connTh.stop();
				return false;	
			}
			// Shortens the last sleep so that the total lands exactly on the timeout instead of
			// going past it.
			if (timeout - totalSleepTime < msecPerSleep) {
				msecPerSleep = timeout - totalSleepTime;
			}
			
			if(msecPerSleep<=0){
				connTh.interrupt();
				Thread.currentThread();
				Thread.yield();
				connTh.stop();
				return false;
			}
		} 
		
	}

	/**
	 * Sleeps until the full deadline has passed; after an interruption it prints the exception and
	 * sleeps again for the time still left.
	 */
	private void suspendForPeriod(long msecs)
    {
        long end = System.currentTimeMillis() + msecs;
        
        while (msecs > 0)
        {
            try
            {
               Thread.sleep(msecs);
            }
            catch (Exception setEx)
            {
                System.out.println(setEx);
            }
            
            msecs = end - System.currentTimeMillis();
        }
    }
	
	/**
	 * Sets the default socket factory for every HttpsURLConnection in the process, not just this
	 * test; it is called before each https request.
	 */
	private void enableSsl() {
		
		EgSSL.getInstance();
		EgSSL.enableSSL();
		
		SSLSocketFactory gcsf = (SSLSocketFactory) SSLSocketFactory.getDefault();
		
		try {
			// Tell all HTTPS objects to use the platform socket factory,
			// which validates the site certificates
			HttpsURLConnection.setDefaultSSLSocketFactory(gcsf);
			
		} catch (Exception e) {
			System.out.println("Exception in CtxSFStoresTest of enableSsl ... " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps IIS site ids to site names using appcmd.
	 */
	private void discoverSiteNames() {
		
		siteIdHash = new Hashtable();
		
		EgUtilities egUtilities = EgUtilities.createInstance();
		
		//First get the system root
		String systemRoot = System.getenv("SystemRoot");
		if ((systemRoot == null) || (systemRoot.trim().length() == 0)){
			return;	
		} 
		
		ArrayList retList = egUtilities.getExecOutputLines(systemRoot + "\\System32\\inetsrv\\appcmd.exe list site");
		if ((retList == null) || (retList.size() < 2)) {
			return;	
		}
		
		// Only the first element of the result is used, as the list of output lines.
		ArrayList execOLines = (ArrayList)retList.get(0);
		if ((execOLines == null) || (execOLines.size() == 0)){
			return;	
		}
		
		int lineMaxCt = execOLines.size();
		String tempLine = "";
		int fromIdx;
		int toIdx;
		String tempStoreName = "";
		String idValue = "";		
		String siteText = "";
		String bindingText = "";
		
		for(int i = 0;i < lineMaxCt; i++){
			
			tempStoreName = "";
			idValue = "";			
			
			tempLine = (String)execOLines.get(i);
			
			if ((tempLine == null) || (tempLine.trim().length() == 0)) {
				continue;	
			}
			tempLine = tempLine.trim();
			
			if (!tempLine.startsWith("SITE")) {				
				continue;	
			}
			
			//Get the site name and id from the line
			fromIdx = tempLine.indexOf("(id:");
			if (fromIdx < 0) {
				continue;
			}
			
			toIdx = tempLine.indexOf(",bindings");
			if (toIdx < 0) {
				continue;
			}
			// The substring starts at 4 to skip "SITE", and fromIdx + 4 skips "(id:".
			siteText = tempLine.substring(4, fromIdx);
			idValue = tempLine.substring(fromIdx + 4, toIdx);
			
			//Replace the quote and extra spaces if any in the left
			tempStoreName = siteText.trim();
			// Quotes become spaces so that the following trim removes the surrounding ones; any
			// quote inside the name stays as a space.
			tempStoreName = tempStoreName.replace('"', ' ');
			
			tempStoreName = tempStoreName.trim();			
			
			siteIdHash.put(idValue, tempStoreName);
		}
		
		return;		
	}
	
	private String replace(String origStr, String replaceWord, String replaceWith)
    {
        
        StringBuffer str = new StringBuffer();
        
        while(origStr.indexOf(replaceWord) > -1)
        {
            str.append(origStr.substring(0, origStr.indexOf(replaceWord)) + replaceWith);
            origStr = origStr.substring(origStr.indexOf(replaceWord) + replaceWord.length(), origStr.length());
        }

        if(origStr.length() > 0)
        {
            str.append(origStr);
        }
        
        return str.toString();        
    }	
}
