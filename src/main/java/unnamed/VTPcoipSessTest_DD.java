/*
 * Turns the per-process rows that VTPcoipSessTest stores in userDD into detail rows for one host,
 * adding the application name from apppidMap and a CPU figure scaled by processor count, and then
 * uploads them. The info argument selects which list of rows is used. An early return skips the
 * upload, while a failure inside row building still uploads any lines already added.
 */
package unnamed;

import com.eg.EgConfigInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTPcoipSessTest_DD  extends EgTest_DD{

	boolean uploadStatus = false;

    /**
     * When true, each raw row and each built line is printed.
     */
    private boolean isDebug = true;

	public VTPcoipSessTest_DD(String testName){
		super(testName);	
		System.out.println("[VTPcoipSessTest_DD]DDD construtor");
	}
	
	/**
	 * info carries a key after the info field separator that selects this host's rows in
	 * userDD; with no separator nothing is uploaded.
	 */
	public void No_of_sessions_dd(
										 String methodName, String measureName, String targetHost,
										 String reportingName, String portNo, String siteName,
                                         String info, String msmtHost, String msmtTime,
                                         String state, EgTest test)
	{
		try {
            String rawValue = info;
            int index = info.indexOf(EgConfigInfo.infoFieldSeparator);
            
            if (index < 0) 
                return;
            // The key is the text after the first separator.
            String key1 = info.substring(index+1);
            
            Hashtable ht = ((VTPcoipSessTest)test).userDD;
            if (ht == null || ht.size() == 0)
                return;
            ArrayList al = (ArrayList)ht.get(key1);
            if (al == null || al.size() == 0)
                return;
            
            Hashtable apppidHash = ((VTPcoipSessTest)test).apppidMap; // contains pid vs appName
            if (apppidHash == null)
                apppidHash = new Hashtable();
            
            int size = al.size();
                       
            for (int j = 0; j < size; j++) {
                String str = (String)al.get(j);
                if (isDebug) {
                    System.out.println("[VTPcoipSessTest_DD] string values ->"+str);
                }
                
                if (str == null || str.trim().length() == 0) continue;
            
                StringTokenizer st = new StringTokenizer(str,";");
                
                // Rows with fewer than nine ';'-separated fields are skipped, and extra fields are
                // ignored.
                if (st.countTokens() < 9)    continue;

                //Desired structure 
                //appPid;sessionId;cpuAvg;processcount;gdi;USER;usrobj;vmmemUsage;threads
            
                String appPid = st.nextToken().trim();
                String sessId = st.nextToken().trim();                
                String cpuAvg = st.nextToken().trim();
                String pcrCount = st.nextToken().trim();
                String gdi = st.nextToken().trim();
                String user = st.nextToken().trim();
                String userobj = st.nextToken().trim();
                String vmemUse = st.nextToken().trim();
                String threads = st.nextToken().trim();
                
                //get the appName for this appPid
                String appName = (String)apppidHash.get(appPid);
                
                // A pid with no known application is shown as "-".
                if (appName == null || appName.trim().length() == 0) {
                    appName = "-";
                }    
                                
                double cpuUsage = 0;
                try {
                    cpuUsage = Double.parseDouble(cpuAvg);              
                    // The average is multiplied by the processor count and capped at 100: 12.5
                    // with 4 processors gives 50, and 30 gives 100. A value that does not parse
                    // leaves 0, while the raw text still goes into the row.
                    cpuUsage = cpuUsage * ((VTPcoipSessTest)test).numberOfProcessors ;
                    if (cpuUsage  >= 100) 
                        cpuUsage  = 100;
                } catch(Exception e) {
                    e.printStackTrace();
                }
                
                // Eleven columns: pid, session id, application, raw average, scaled usage, then
                // the remaining six fields as read.
                String ddLine = appPid + fieldSep + sessId + fieldSep + appName + fieldSep + cpuAvg + fieldSep + cpuUsage  + fieldSep + pcrCount + fieldSep + gdi + fieldSep +
                            user + fieldSep + userobj + fieldSep + vmemUse + fieldSep + threads;
                if (isDebug)
                    System.out.println("[VTPcoipSessTest_DD] ddLine-->"+ddLine);
                addLine(ddLine);
            
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {			
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			System.out.println("[VTPcoipSessTest_DD]DDD uploadStatus--->"+uploadStatus);
			if(!uploadStatus) {				
				
			}			
		}
		catch ( Exception e) {
			e.printStackTrace();
			logToErrorFile ("Error","Exception while uploading");
		}
	}




}
