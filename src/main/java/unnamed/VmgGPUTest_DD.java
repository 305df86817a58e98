/*
 * Turns the raw per-GPU text lines collected by a VmgGPUTest into upload rows for three measures:
 * compute processes, physical GPU utilisation and license state. Each *_dd method casts the obj
 * argument, fetches its prepared hashtable or list by the monitor name M with any leading "+"
 * removed, and rebuilds each '#'-separated line into fieldSep-joined fields. It adds the rows with
 * addLine and then calls uploadResults. The manager version, read once in the constructor, picks
 * the row layout, and the 6.1.3 and 6.3.0 layouts pass through mySorter or mySorter1 before being
 * added. A return inside the first try block also skips the upload, while a caught exception lets
 * it still run.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds the manager-version flags and the last upload result across calls; vmgObj is re-cast from
 * the obj argument on every call rather than fixed at construction.
 */
public class VmgGPUTest_DD extends EgTest_DD {

    /**
     * Keeps the result of the most recent uploadResults call; if an upload throws, the value from
     * the previous call stays.
     */
    boolean uploadStatus = false;
    VmgGPUTest vmgObj = null;
    /**
     * Gates the System.out traces in the *_dd methods, except the upload status print in
     * Physical_gpu_util_dd.
     */
    public boolean isDebugOn = false; // for debugging .... it should be false for release
    /**
     * At most one of the three version flags is set: the highest threshold the version reaches.
     * None is set when ManagerVersion is missing or empty.
     */
    private boolean is612Mgr = false;
    private boolean is613Mgr = false;
    private boolean is630Mgr = false;

    public VmgGPUTest_DD(String testName) {
        super(testName);

        // Reads the manager version from eg_tests.ini in the agent config directory under the
        // install dir.
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String mgrVer = iniFile.getValue("MANAGER_SETTINGS", "ManagerVersion");

        if (mgrVer != null && mgrVer.length() > 0) {
            // Versions are compared as plain strings, character by character. For "6.2.1",
            // compareTo("6.3.0") is negative ('2' < '3') and compareTo("6.1.3") is positive, so
            // only is613Mgr is set.
            int rValue = mgrVer.compareTo("6.1.2");
            int pValue = mgrVer.compareTo("6.1.3");
            int sValue = mgrVer.compareTo("6.3.0");

            if (sValue >= 0) {
                is630Mgr = true;
            } else if (pValue >= 0) {
                is613Mgr = true;
            } else if (rValue >= 0) {
                is612Mgr = true;
            }
        }
    }

    public void Compute_proc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String M, String msmtHost, String msmtTime, String state, EgTest obj) {
        String monName = M;
        boolean isDriverVersionNewerThan247 =false;
        try {

            // The "+" is dropped only for lookups; uploadResults still receives the unmodified M.
            if(monName.startsWith("+"))
              monName = monName.substring(1);

            vmgObj = (VmgGPUTest) obj;
            Hashtable compProcHash = vmgObj.computeProcess_DD;
            // Returning here, or on any empty list below, leaves the method before the second try
            // block, so nothing is uploaded.
            if (compProcHash == null || compProcHash.size() == 0) return;
            ArrayList dataAL = (ArrayList) compProcHash.get(monName);

            if(isDebugOn)
                System.out.println("[VmgGPUTest_DD] Compute_proc_dd -->"+dataAL);

            if (dataAL == null || dataAL.size() == 0) {
                return;
            }

            Hashtable drvrVer = vmgObj.drvrVrsnHash;
            String domainKey = "";
            // Driver flags are keyed by the part of the monitor name before the first ':'.
            if(monName != null && monName.indexOf(":") != -1){
                domainKey = monName.substring(0, monName.indexOf(":"));
            }

            if (drvrVer != null && drvrVer.size() > 0 && drvrVer.containsKey(domainKey)){
                // Only a true entry on a 6.3.0 manager selects the eight-field parsing; a missing
                // key falls back to the four-token parsing.
                isDriverVersionNewerThan247 = ((Boolean)drvrVer.get(domainKey)).booleanValue();
            }

            String temp = "";
            int dataALSiz = dataAL.size();
            ArrayList aList = new ArrayList();
            for (int x = 0; x < dataALSiz; x++) {


                String lineData = (String) dataAL.get(x);

                if (lineData == null || lineData.length() == 0) {
                    continue;
                }
                // StringTokenizer skips empty tokens, so "a##b" yields two tokens and an empty
                // field shifts the later ones left.
                StringTokenizer strTok = new StringTokenizer(lineData,"#");
                int aniStrTokSiz = strTok.countTokens();

          if(is630Mgr && isDriverVersionNewerThan247){
                // Lines with fewer than eight tokens are dropped, and tokens past the eighth are
                // ignored.
                if (aniStrTokSiz >= 8) {

                    String tmpEntity = strTok.nextToken().trim();//engine id
                    String tmpCompute = strTok.nextToken().trim();  //engine util
                    String mpegProcess = strTok.nextToken().trim();  //mpeg process no.
                    String mpegVal = strTok.nextToken().trim();  //mpeg util
                    String decProcess = strTok.nextToken().trim();  //dec process no.
                    String decVal = strTok.nextToken().trim();  //dec utils
                    String encProcess = strTok.nextToken().trim(); //enc process no.
                    String encVal = strTok.nextToken().trim();  //enc utils

                    temp = tmpEntity + fieldSep + tmpCompute + fieldSep + mpegProcess + fieldSep + mpegVal + fieldSep + decProcess + fieldSep + decVal + fieldSep +  encProcess + fieldSep +encVal;

                    if(isDebugOn)
                        System.out.println("[VmgGPUTest_DD] temp==>"+temp);

                    aList.add(temp);
                }

         } else {
                if (aniStrTokSiz >= 4) {
                    String tmpEntity = strTok.nextToken().trim();
                    String tmpCompute = strTok.nextToken().trim();
                    String tmpProcess = strTok.nextToken().trim();
                    String tmpKBytes = strTok.nextToken().trim();
                    String utilVal = "";
					// On a 6.3.0 manager without the newer driver, the four fields are padded with
					// four "-5" values, so mySorter1 sees the same eight positions as the newer
					// layout.
					if(is630Mgr){
					    temp = tmpEntity + fieldSep + tmpCompute + fieldSep + tmpProcess + fieldSep + tmpKBytes + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5";
                        if(isDebugOn)
                           System.out.println("[VmgGPUTest_DD] temp==>"+temp);

                        aList.add(temp);
					} else if(is613Mgr){
					    // 6.1.3 rows keep all four fields and are ordered by mySorter below.
					    temp = tmpEntity + fieldSep + tmpCompute + fieldSep + tmpProcess + fieldSep + tmpKBytes;

                        if(isDebugOn)
                           System.out.println("[VmgGPUTest_DD] temp==>"+temp);

                        aList.add(temp);

				    } else {
                        // Older managers, 6.1.2 included, drop the fourth field and add each row
                        // at once, unsorted, in input order.
                        temp = tmpEntity + fieldSep + tmpCompute + fieldSep + tmpProcess;

                        if(isDebugOn)
                           System.out.println("[VmgGPUTest_DD] temp==>"+temp);

                        addLine(temp);
                     }
                }
				}
            }
            ArrayList bList = null;
            // Sorted rows are added only after the loop, so addLine receives them ordered by their
            // fourth field: mySorter1 for 6.3.0 and mySorter for 6.1.3.
            if(is613Mgr || is630Mgr){
               if(is630Mgr){
                 bList = mySorter1(aList);
               } else if(is613Mgr){
                 bList = mySorter(aList);
               }

                // An empty or null sorted list means no line passed the token checks, and the
                // method then returns without uploading.
                if(bList == null || bList.size() == 0)
                   return;

                int bListSize = bList.size();
                for(int k = 0; k < bListSize; k++){
                    String temp2 = (String)bList.get(k);

                    if(isDebugOn)
                        System.out.println("[VmgGPUTest_DD] temp2==>"+temp2);

                    addLine(temp2);
                }
            }
        } catch (Exception ex) {
            // A non-numeric fourth field makes the sorter throw, which lands here, so no sorted
            // rows are added, yet the upload below still runs.
            ex.printStackTrace();
        }

        try{
             // Uploads whatever addLine collected, passing the original M with any leading "+".
             uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, M, msmtHost, msmtTime, state);
             if(!uploadStatus)
                 return;
         } catch(Exception ex) {
             // Upload exceptions are logged without their stack trace.
             logToErrorFile("Error", "Exception while uploading");
         }

    }


    // Scales each process value by the physical/virtual GPU ratio of the monitored GPU
    public void Physical_gpu_util_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String M, String msmtHost, String msmtTime, String state, EgTest obj) {

        String monName = M;
        try{

            if(monName.startsWith("+"))
                monName = monName.substring(1);

            vmgObj = (VmgGPUTest) obj;
            Hashtable gpuHash = vmgObj.gpuUtilHash_DD;
            if(isDebugOn)
                System.out.println("[VmgGPUTest_DD] gpuUtilHash_DD -->"+gpuHash);

            if(gpuHash == null || gpuHash.size()==0)
                return;

            Hashtable compProcHash = vmgObj.computeProcess_DD;
            if(compProcHash == null || compProcHash.size()==0)
                return;

            // -5 marks a missing value; a missing or negative physical or virtual value ends the
            // method with no upload.
            double phyGpuVal = -5;
            double virtualGpuVal = -5;

            // values are keyed as "<monitor name>:physical" and "<monitor name>:virtual"
            Double dval = (Double)gpuHash.get(monName+":physical");
            if (dval != null){
                phyGpuVal = dval.doubleValue();
            }

            dval = (Double)gpuHash.get(monName+":virtual");
            if (dval != null){
                virtualGpuVal = dval.doubleValue();
            }

            if(phyGpuVal < 0 || virtualGpuVal < 0)
                return;

            ArrayList dataAL = (ArrayList)compProcHash.get(monName);

            if(isDebugOn)
                System.out.println("[VmgGPUTest_DD] Compute_proc_dd -->"+dataAL);

            // Runs only for managers at 6.1.2 or later; any other version returns without
            // uploading.
            if(!(is612Mgr || is613Mgr || is630Mgr) || dataAL == null || dataAL.size()==0)
                return;

            int dataALSiz = dataAL.size();
            ArrayList aList = new ArrayList();
            ArrayList bList = new ArrayList();
            for(int x = 0; x < dataALSiz; x++) {
                String dataStr = (String)dataAL.get(x);

                if(dataStr == null || dataStr.length() == 0)
                    continue;

                StringTokenizer strTok = new StringTokenizer(dataStr, "#");
                int aniStrTokSiz = strTok.countTokens();
                if(aniStrTokSiz >= 4) {
                    String tmpEntity = strTok.nextToken().trim();
                    String tmpCompute = strTok.nextToken().trim();
                    String tmpProcess = strTok.nextToken().trim();
                    String tmpKBytes = strTok.nextToken().trim();

                    if(tmpKBytes == null || tmpKBytes.trim().length() == 0)
                        continue;

                    double kbyteVal = -5;
                    // A parse failure leaves kbyteVal at -5, so the row is skipped by the check
                    // below.
                    try{
                        tmpKBytes = tmpKBytes.trim();
                        kbyteVal = Double.parseDouble(tmpKBytes);
                    } catch(Exception nfex) {
                    }

                    // Requiring virtual >= physical keeps the ratio at most 1, so only a kbyteVal
                    // above 100 can reach the cap.
                    if(kbyteVal < 0 || virtualGpuVal < phyGpuVal)
                        continue;
					//Kbyte * Physical_gpu / Virtual_GPU, capped at 100
                    double resultVal = 0;
                    // Example: kbyteVal 40, physical 50, virtual 80 gives 40 * 50 / 80 = 25.0, and
                    // 150 with equal values gives 150, which is capped to 100. With both values 0
                    // the result is NaN, which the cap check leaves unchanged.
                    resultVal = kbyteVal * phyGpuVal / virtualGpuVal;
                    if(resultVal > 100)
                        resultVal = 100;

                    // resultVal is appended with Java's default double text, such as "25.0", which
                    // mySorter parses back.
                    String dataVal = tmpEntity + fieldSep + tmpCompute + fieldSep + tmpProcess + fieldSep + resultVal;
                    aList.add(dataVal);
                }
            }

            if(isDebugOn)
                System.out.println("[VmgGPUTest_DD] aList==>"+aList);

			// mySorter orders these rows by the scaled value and writes that value back as
			// round(total, 2).
			bList = mySorter(aList);
            if(bList == null || bList.size() == 0)
               return;

            int bListSize = bList.size();
            for(int k = 0; k < bListSize; k++) {
                String temp2 = (String)bList.get(k);

                if(isDebugOn)
                    System.out.println("[VmgGPUTest_DD] temp2==>"+temp2);

				if(temp2 == null || temp2.length() == 0)
					continue;
				
				// Rows are re-split on fieldSep, and the third field, the process value, is left
				// out: only entity, compute and the scaled value are added.
				ArrayList tmpAL = myTokenizer(temp2.trim(), fieldSep);
				if(tmpAL == null || tmpAL.size() < 4)
				    continue;
				
				String line = (String)tmpAL.get(0) + fieldSep + (String)tmpAL.get(1) + fieldSep + (String)tmpAL.get(3);
				
				if(isDebugOn)
				    System.out.println("[VmgGPUTest_DD] line==>"+line);
				
				addLine(line);
            }
        } catch(Exception ex) {
            String StrError = EgInstallInfo.getStackTraceAsString(ex);
            // Unlike the other methods, failures here are logged with the full stack trace against
            // obj.entity, and the upload still runs.
            logToErrorFile("ERROR",obj.entity,StrError);
        }

        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, M, msmtHost, msmtTime, state);
            // This status print is not gated by isDebugOn.
            System.out.println("[VmgGPUTest_DD]uploadStatus-->"+uploadStatus);
            if(!uploadStatus)
                return;
        } catch(Exception ex) {
            logToErrorFile("Error", "Exception while uploading");
        }
   }

        public void License_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String M, String msmtHost, String msmtTime, String state, EgTest obj)
        {

        String lineStr = M;
        try{

            // M equal to "++" or "++*", ignoring case, ends the call before any line is added or
            // uploaded.
            if(lineStr != null && lineStr.trim().length() > 0 && lineStr.equalsIgnoreCase("++") || lineStr.equalsIgnoreCase("++*"))
                return;

            vmgObj = (VmgGPUTest)obj;
            // Each non-empty entry of license_DDList becomes one trimmed upload line, in list
            // order; an empty or null list returns without uploading.
            ArrayList aList = vmgObj.license_DDList;
            if(aList == null || aList.size() == 0)
                return;

            int aListSiz = aList.size();
            for(int i = 0; i < aListSiz ; i++)
            {
                String msg = (String)aList.get(i);
                if(msg != null && msg.length() > 0)
                    addLine(msg.trim());
            }
        }catch(Exception ex)
        {
            // Exceptions are printed, and the upload below still runs with whatever lines were
            // added.
            ex.printStackTrace();
        }

        try{
             uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, M, msmtHost, msmtTime, state);
             if(!uploadStatus)
                 return;
         }catch(Exception ex)
        {
             logToErrorFile("Error", "Exception while uploading");

        }

    }
  /**
   * Parses each entry into four parallel arrays, orders them together by the numeric fourth piece
   * and rebuilds the entries joined with fieldSep. Returns null for null or empty input, which
   * callers treat as nothing to add.
   */
  private ArrayList mySorter(ArrayList aList)
    {
    	if(aList == null || aList.size() == 0)
    		return null;

        double temp = 0 ;

        ArrayList returnList = new ArrayList();

        int listSiz = aList.size();

        double[] total = new double[listSiz];

        String[] monitorName = new String[listSiz];
        String[] resValue = new String[listSiz];

        String[] instance = new String[listSiz];

        String str = "";
        String resValue11 = "";
        String instance12 = "";

        for (int i=0; i <listSiz; i++)
        {
            // Entries are split on the literal "~!~". One with fewer than four pieces is skipped,
            // and its slot keeps the array defaults.
            ArrayList list11 = myTokenizer(((String)aList.get(i)), "~!~");
            if(list11 == null || list11.size() < 4)
                continue;

            instance[i] = (String)list11.get(0);
            // Double.parseDouble throws on a non-numeric fourth piece, ending the sort and
            // propagating to the caller.
            total[i] = Double.parseDouble((String)list11.get(3));
            resValue[i] = (String)list11.get(1);
            monitorName[i] = (String)list11.get(2);
         }

        // sort descending by the fourth field
        for (int i=0; i<listSiz; i++)
        {
            // Each element i is compared with every earlier j and exchanged when larger, with all
            // four arrays exchanged together so rows stay aligned; equal values stay put. Tracing
            // totals 1, 2, 3: i=1 gives 2, 1, 3, then i=2 exchanges with j=0 and j=1, giving 3, 2,
            // 1.
            for (int j=0; j<i ; j++)
            {
                if (total[i] > total[j])
                {
                   temp = total[i];
                   total[i] = total[j];
                   total[j] = temp;

                    str = resValue[i] ;
                    resValue[i] = resValue[j];
                    resValue[j] = str;

                   str = instance[i];
                   instance[i] = instance[j];
                   instance[j] = str;

                   str = monitorName[i];
                   monitorName[i] = monitorName[j];
                   monitorName[j] = str;

                }
            }
        }
        String msg = "";
        for (int i=0; i < total.length; i++)
        {
                   // Rows whose sort value is negative are left out. The rest keep their input
                   // field order, with the fourth field written as round(total, 2).
                   if(total[i] < 0)
                   continue;

                   msg = instance[i] + fieldSep  +resValue[i] + fieldSep + monitorName[i] + fieldSep + round(total[i],2);
                   returnList.add(msg);
        }
        return returnList;

    }
   /**
    * Same parse, order and rebuild steps as mySorter, but for eight-piece rows: the fourth piece
    * is the sort key and the other seven fields are carried along.
    */
   private ArrayList mySorter1(ArrayList aList)
    {
    	if(aList == null || aList.size() == 0)
    		return null;

        double temp = 0 ;

        ArrayList returnList = new ArrayList();

        int listSiz = aList.size();

        double[] total = new double[listSiz];

        String[] engineType = new String[listSiz];
        String[] engineUtil = new String[listSiz];
		String[] mpegProcess = new String[listSiz];
		String[] decProcess = new String[listSiz];
		String[] decUtil = new String[listSiz];
		String[] encProcess = new String[listSiz];
		String[] encUtil = new String[listSiz];

        String str = "";
        String rt6 = "";
        String gn7 = "";
        String ei8 = "";
		String rt9 = "";
		String rt10 = "";
		String rt11 = "";

        for (int i=0; i <listSiz; i++)
        {
            ArrayList list11 = myTokenizer(((String)aList.get(i)), "~!~");
            if(list11 == null || list11.size() < 4)
                continue;

            engineType[i] = (String)list11.get(0);
            total[i] = Double.parseDouble((String)list11.get(3));
            engineUtil[i] = (String)list11.get(1);
            mpegProcess[i] = (String)list11.get(2);
            decProcess[i] = (String)list11.get(4);
            decUtil[i] = (String)list11.get(5);
			encProcess[i] = (String)list11.get(6);
			encUtil[i] = (String)list11.get(7);
        }

        // sort descending by the fourth field
        for (int i=0; i<listSiz; i++) 
        {
            for (int j=0; j<i ; j++) 
            {
                // Same exchange as in mySorter, applied to all seven string arrays alongside
                // total.
                if (total[i] > total[j]) 
                {
                   temp = total[i];
                   total[i] = total[j];
                   total[j] = temp;

                    str = engineUtil[i] ;
                    engineUtil[i] = engineUtil[j];
                    engineUtil[j] = str;

                    str = engineType[i] ;
                    engineType[i] = engineType[j];
                    engineType[j] = str;

					str = mpegProcess[i] ;
                    mpegProcess[i] = mpegProcess[j];
                    mpegProcess[j] = str;

					str = decProcess[i] ;
                    decProcess[i] = decProcess[j];
                    decProcess[j] = str;

					str = decUtil[i] ;
                    decUtil[i] = decUtil[j];
                    decUtil[j] = str;

					str = encProcess[i] ;
                    encProcess[i] = encProcess[j];
                    encProcess[j] = str;

					str = encUtil[i] ;
                    encUtil[i] = encUtil[j];
                    encUtil[j] = str;

                }
            }
        }
        String msg = "";
        for (int i=0; i < total.length; i++)
        {
                   if(total[i] < 0)
                   continue;

                   // The output keeps the input field order, with the fourth field replaced by
                   // round(total, 2).
                   msg = engineType[i] + fieldSep  + engineUtil[i] + fieldSep + mpegProcess[i] + fieldSep + round(total[i],2) + fieldSep + decProcess[i] + fieldSep + decUtil[i] + fieldSep + encProcess[i] + fieldSep + encUtil[i] ; 
                   returnList.add(msg);
        }
        return returnList;

    }
/**
 * Splits on the whole delimiter string rather than on single characters as StringTokenizer does,
 * trimming each piece and keeping empty ones. For "a ~!~ b~!~~!~c" with "~!~" it returns a, b, ""
 * and c. Null or empty input gives an empty list, and a trailing delimiter adds a final empty
 * piece.
 */
public ArrayList myTokenizer(String dataStr, String delim)
    {
    	if(dataStr == null || dataStr.length() == 0)
    		return new ArrayList();

        ArrayList retList=new ArrayList();

        Object[] lines=null;
        int start=0;
        try
        {
            int end=dataStr.indexOf(delim);
             while ( end >= 0)
            {
                retList.add((dataStr.substring(start, end)).trim());
                // Moving start past the full delimiter length keeps multi-character delimiters out
                // of the next piece.
                start=end + delim.length();
                end=dataStr.indexOf(delim,start);
                

            }
            // The text after the last delimiter, or the whole string when none is found, becomes
            // the final piece.
            retList.add((dataStr.substring(start)).trim());

        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return retList;
    }


}
