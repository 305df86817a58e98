/*
 * Collects garbage-collection measures for a JVM in one of three ways, chosen by the inherited
 * mode_type. "Log File" mode reads only the verbose GC log lines added since the previous run, per
 * configured pool, and sums them into eight full-GC and eight minor-GC values. "Jmx" mode polls a
 * helper thread under a timeout and hands its result table to getMeasures. "Jar" mode turns
 * cumulative collector counts into per-run differences, using a string saved from the previous
 * run, and also reports through getMeasures. The three Hashtables, keyed by pool name, and the
 * cached JVM_Version carry state from one run to the next.
 */
package unnamed;

import com.eg.EgUtils;
import com.egurkha.util.EgStreamReaderThread;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fields such as mode_type, measures, timeSinceLastTest, timeout, entity and the addNewMeasure
 * methods are not declared here, so they come from JVMInstrumentation.
 */
public class JvmMemPoolGCTest extends JVMInstrumentation {
    /**
     * Worked out on the first Log File run by running "java -version". Null means not yet known
     * and is retried on the next run; "-1" stays cached, so every later Log File run returns at
     * once.
     */
    private String JVM_Version = null;
    /**
     * Text that marks a minor-GC record; the 1.3 branch of getGCOutputFromLogFile matches lines
     * against it.
     */
    private String JVM_1_3_1_MinorGC = "[GC";
    /**
     * Text that marks a full-GC record; the trailing space is part of what is matched.
     */
    private String JVM_1_3_1_FullGC = "[Full GC ";
    private boolean measure_mode = true;
    /**
     * Maps a pool name to the path of the log file read for it on the previous run. A different
     * path on a later run means the file was rotated or replaced.
     */
    private Hashtable prev_infoFileName = new Hashtable();
    /**
     * Maps a pool name to the log file length, as a decimal string, that was seen on the previous
     * run. It is used as the number of characters to skip, so only new lines are read.
     */
    private Hashtable logFileSizeLast = new Hashtable();
    /**
     * Maps a pool name to the file's lastModified value, as a decimal string, from the previous
     * run. It is paired with logFileSizeLast to tell whether the file has changed.
     */
    private Hashtable logFileTimestampLast = new Hashtable();

    /**
     * measure_mode ends up false when the "measure_mode" parameter is absent or equals "false" in
     * any case. Any other value leaves it true.
     */
    public JvmMemPoolGCTest(String[] parameters) {
        super(parameters);
        String val = getValueForParam("measure_mode");
        if (val==null || val.equalsIgnoreCase("false")) measure_mode = false;
        isNewDynamicInfoTest = true;
    }

    /**
     * Computes the measures.
     */
    public void computeMeasures(Hashtable paramTable) {
        getJvmGuid();

        // Each LogFileName entry is read separately, and the file version and size baselines are
        // kept per pool.
        if (mode_type.equalsIgnoreCase("Log File")) {
            ArrayList patterns = new ArrayList();
            patterns.add(JVM_1_3_1_MinorGC);
            patterns.add(JVM_1_3_1_FullGC);
            // The version is looked up once, from the JREHome parameter. It decides whether lines
            // are parsed in the 1.3 format (no timestamp) or the later format (timestamp first).
            if (JVM_Version == null) {
                String JVMDirValue = (String) paramTable.get("JREHome");
                JVM_Version = getJVMVersion(JVMDirValue);
                // getJVMVersion can return null when no "java version" line is printed, which is
                // treated like "-1"; "-1" is returned only when the executable is missing or the
                // process fails.
                if (JVM_Version == null || JVM_Version.equals("-1")) {
                    logToErrorFile("Error", "JvmMemPoolGCTest.computeMeasures","jdkHome is "+JVMDirValue);
                    logToErrorFile("Error", "JvmMemPoolGCTest.computeMeasures","Could not find JVM version; can't run JVMGCTest");
                    return;
                }
            } else if (JVM_Version.equals("-1")) {
                return;
            }

            // A comma-separated list whose entries are either "pool@path" or a bare path. For
            // example, "Eden@/logs/eden.log,/logs/gc.log" gives pool "Eden" and pool "NONE".
            String logFileNameValue = (String) paramTable.get("LogFileName");
            StringTokenizer strToken = new StringTokenizer(logFileNameValue, ",");
            // Set by the first entry that has no pool name. Later bare entries are skipped, so
            // only one "NONE" pool is read each run. An entry with three or more '@' parts also
            // counts as bare, and its first part is then taken as the path.
            int flag=0;
            while (strToken.hasMoreTokens()) {
                String token = strToken.nextToken();
                StringTokenizer strTokenLogPath = new StringTokenizer(token, "@");
                String poolName = "NONE";
                if (strTokenLogPath.countTokens() == 2) {
                    poolName = strTokenLogPath.nextToken();
                } else if (flag==1){
                    continue;
                }
                else {
                    flag=1;
                }
                String logPathName = strTokenLogPath.nextToken();
                File logPath = new File(logPathName);
                File pathFile = null;

                // For a directory, the file with the greatest lastModified is read. On a tie the
                // earlier listed file is kept, and if every time is 0 the first file is used.
                if (logPath.isDirectory()){
                    File files[] = logPath.listFiles();
		    int index=0; // stores the index of the latest modified file

		    // listFiles returns null when the directory cannot be listed, which is handled the
		    // same as an empty directory: an error is logged and the entry is skipped.
		    if (files!=null && files.length > 0){
			long time=0;
			// for each file checks if the time is greater than time and assigns
			// the file where the time is greater than time to varibale index
			for(int i=0; i < files.length ; i++){
			    if (files[i].lastModified()>time){
				index=i;
				time=files[i].lastModified();
			    }
			}
			pathFile=files[index];
		    }		    
		    if (pathFile == null){  
			logToErrorFile("Error", "JvmMemPoolGCTest.computeMeasures", "Unable to find files inside the dir "+logPath);
			continue;
		    }
                }
                else {
                    pathFile = logPath;
                }
	        String prev_file=(String)prev_infoFileName.get(poolName);
		
		if (!pathFile.exists()){
		    logToErrorFile("Error", "JvmMemPoolGCTest.computeMeasures", "Log file " + pathFile.toString() + " does not exist for " + poolName);
		    continue;
		}
		else if ( prev_file!=null && !prev_file.equals(pathFile.toString()) ){
		    uploadValues(poolName, "[Full GC]", -1);
		    uploadValues(poolName, "[Minor GC]", -1);
		    prev_infoFileName.put(poolName, pathFile.toString());
		    // take care of delta values
		    logFileSizeLast.put(poolName, pathFile.length()+"");
		    logFileTimestampLast.put(poolName, pathFile.lastModified()+"");
		    continue;
		    
		}
		else if (pathFile.length() == 0){
		    logToErrorFile("Error", "JvmMemPoolGCTest.computeMeasures", "Log file " + pathFile.toString() + " is empty for " + poolName);
		    uploadValues(poolName, "[Full GC]", -1);		    
		    uploadValues(poolName, "[Minor GC]", -1);		    
		    prev_infoFileName.put(poolName,pathFile.toString());
		    continue;
		}
		if (timeSinceLastTest==-1) {
		    // This is the first time that the test under consideration is being run
		    // Note down the filesize now and push back measures as -1
		    // Next time we run the test we will find the delta of filesizes from the
		    // last test run.
		    logFileSizeLast.put(poolName, pathFile.length()+"");
		    logFileTimestampLast.put(poolName, pathFile.lastModified()+"");
		    uploadValues(poolName, "[Full GC]", -1);		    
		    uploadValues(poolName, "[Minor GC]", -1);   
		    prev_infoFileName.put(poolName,pathFile.toString());
		    continue;
		}
                // Returns null when neither the timestamp nor the size has changed since the last
                // read. In that case this run reports 0 for both GC types.
                ArrayList LogFileValues = getGCOutputFromLogFile(pathFile, patterns, poolName);
                if (LogFileValues == null || LogFileValues.size() == 0) {
                	uploadValues(poolName, "[Full GC]", 0);
                	uploadValues(poolName, "[Minor GC]", 0);
                	prev_infoFileName.put(poolName,pathFile.toString());
                	continue;
                }
                // Running totals for each GC type over the new lines. The sizes are in KB, as
                // written in the log, and the times are in seconds.
                double FullGCBeforeKb = 0.0;
                double FullGCAfterKb = 0.0;
                double FullTimeSec = 0.0;
                double FullOccurrence = 0.0;
                double FullMaxTime = 0.0;
                double MinorGCBeforeKb = 0.0;
                double MinorGCAfterKb = 0.0;
                double MinorTimeSec = 0.0;
                double MinorOccurrence = 0.0;
                double MinorMaxTime = 0.0;
                int countlines=0;

                if (LogFileValues!=null) countlines= LogFileValues.size();

                String timeStamp="";
                Vector verboseDataFull = new Vector();
                Vector verboseDataMinor = new Vector();
                String pickListDataFull=null;
                String pickListDataMinor=null;
                String fullGCData=null,minorGCData=null;

                for (int i = 0; i < countlines; i++){
                    // parseValues gives "timestamp,beforeKB,afterKB,secs,F|M" for later JVMs and
                    // drops the timestamp for 1.3. Stripping the first field here leaves four
                    // tokens in both cases. For example, "12.345,512,128,0.0123,M" splits into
                    // timeStamp "12.345" and "512,128,0.0123,M".
                    String strLine = parseValues((String) LogFileValues.get(i));
                    // skip lines that could not be parsed
                    if (strLine == null) continue;
                    if (!JVM_Version.startsWith("1.3")){
                        timeStamp=strLine.substring(0,strLine.indexOf(","));
                        strLine=strLine.substring(strLine.indexOf(",")+1);
                    } 
                    StringTokenizer tokenString = new StringTokenizer(strLine, ",");
                    // Lines that do not split into exactly four fields are dropped without
                    // counting. A field that is not numeric throws NumberFormatException, which is
                    // not caught in this method.
                    if (tokenString.countTokens() == 4) {
                        double beforeKb = Double.parseDouble(tokenString.nextToken().trim());
                        double afterKb = Double.parseDouble(tokenString.nextToken().trim());
                        double time    = Double.parseDouble(tokenString.nextToken().trim());
                        String minorOrFull  = tokenString.nextToken().trim();

                        // The locale's number format may add grouping separators, and filterComma
                        // removes the commas again so they don't clash with the comma-separated
                        // entry. For example, 2048000 KB becomes 2000 MB, is formatted as "2,000",
                        // and is stored as "2000".
                        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
                        nf.setMaximumFractionDigits(3);
                        // Only the marker "F" counts as a full GC; any other marker is added to
                        // the minor totals.
                        if (minorOrFull.equals("F")) {
                            FullOccurrence++;
                            FullGCBeforeKb += beforeKb;
                            FullGCAfterKb  += afterKb;
                            FullTimeSec    += time;
                            if (time > FullMaxTime)
                                FullMaxTime = time;
                            // Each entry reads "<timestamp or
                            // NONE>,<before>(MB),<after>(MB),<time>(Secs)", with at most three
                            // decimals in each figure.
                            if(!JVM_Version.startsWith("1.3")){
                                String beforeKbdata=filterComma(nf.format(convertToMBs(beforeKb+"")));
                                String afterKbdata=filterComma(nf.format(convertToMBs(afterKb+"")));
                                String timedata=filterComma(nf.format(time));
                                verboseDataFull.add(timeStamp+","+beforeKbdata+"(MB),"+afterKbdata+"(MB),"+timedata+"(Secs)");
                            }
                            else{
                                String beforeKbdata=filterComma(nf.format(convertToMBs(beforeKb+"")));
                                String afterKbdata=filterComma(nf.format(convertToMBs(afterKb+"")));
                                String timedata=filterComma(nf.format(time));
                                verboseDataFull.add("NONE,"+beforeKbdata+"(MB),"+afterKbdata+"(MB),"+timedata+"(Secs)");
                            }
                        }
                        else {
                            MinorOccurrence++;
                            MinorGCBeforeKb += beforeKb;
                            MinorGCAfterKb  += afterKb;
                            MinorTimeSec    += time;
                            if (time > MinorMaxTime)
                                MinorMaxTime = time;
                            if(!JVM_Version.startsWith("1.3")){
                                String beforeKbdata=filterComma(nf.format(convertToMBs(beforeKb+"")));
                                String afterKbdata=filterComma(nf.format(convertToMBs(afterKb+"")));
                                String timedata=filterComma(nf.format(time));
                                verboseDataMinor.add(timeStamp+","+beforeKbdata+"(MB),"+afterKbdata+"(MB),"+timedata+"(Secs)");
                            }
                            else{
                                String beforeKbdata=filterComma(nf.format(convertToMBs(beforeKb+"")));
                                String afterKbdata=filterComma(nf.format(convertToMBs(afterKb+"")));
                                String timedata=filterComma(nf.format(time));
                                verboseDataMinor.add("NONE,"+beforeKbdata+"(MB),"+afterKbdata+"(MB),"+timedata+"(Secs)");
                            }
                        }
                    } // end if
                }
                // FullOver is the average interval between full GCs, and FullPercentTime works out
                // to FullTimeSec / timeSinceLastTest * 100. For example, 3 GCs taking 1.5 s in
                // total over a timeSinceLastTest of 300 give an average of 0.5, an interval of
                // 100, and 0.5 %.
                if (FullOccurrence > 0){
                    double FullAvgTimeSec  = FullTimeSec / FullOccurrence;
                    double FullOver        = timeSinceLastTest / FullOccurrence;
                    double FullPercentTime = (FullAvgTimeSec / FullOver) * 100.0 ;
                    // The order of these eight values must match the eight that uploadValues
                    // sends: count, total time, interval, average time, percent, max time, average
                    // MB before, average MB after.
                    ArrayList values = new ArrayList();
                    values.add(new Double(FullOccurrence));
                    values.add(new Double(FullTimeSec));
                    values.add(new Double(FullOver));
                    values.add(new Double(FullAvgTimeSec));
                    values.add(new Double(FullPercentTime));
                    values.add(new Double(FullMaxTime));
                    // The average heap size before GC, converted from KB to MB. For example, 2 GCs
                    // totalling 4096 KB give 2048 KB, which is 2.0 MB.
                    double FullGCBeforeMB = (FullGCBeforeKb / FullOccurrence)/1024. ;
                    values.add(new Double(FullGCBeforeMB));
                    double FullGCAfterMB = (FullGCAfterKb / FullOccurrence)/1024. ;
                    values.add(new Double(FullGCAfterMB));
                    // The pool "NONE" reports under the bare GC-type name; any other pool name is
                    // used as a prefix.
                    if (poolName.equals("NONE")) addNewMeasure("[Full GC]",values);
                    else addNewMeasure(poolName+"[Full GC]",values);
                }else if (FullOccurrence==0){
                    uploadValues(poolName, "[Full GC]", 0);
                }
                // Same derivation as for full GCs above, using the minor totals.
                if (MinorOccurrence > 0){
                    double MinorAvgTimeSec  = MinorTimeSec / MinorOccurrence ;
                    double MinorOver        = timeSinceLastTest / MinorOccurrence;
                    double MinorPercentTime = (MinorAvgTimeSec / MinorOver) * 100.0;
                    ArrayList values = new ArrayList();
                    values.add(new Double(MinorOccurrence));
                    values.add(new Double(MinorTimeSec));
                    values.add(new Double(MinorOver));
                    values.add(new Double(MinorAvgTimeSec));
                    values.add(new Double(MinorPercentTime));
                    values.add(new Double(MinorMaxTime));
                    double MinorGCBeforeMB = (MinorGCBeforeKb / MinorOccurrence)/1024. ;
                    values.add(new Double(MinorGCBeforeMB));
                    double MinorGCAfterMB = (MinorGCAfterKb / MinorOccurrence)/1024. ;
                    values.add(new Double(MinorGCAfterMB));
                    if (poolName.equals("NONE")) addNewMeasure("[Minor GC]", values);
                    else addNewMeasure(poolName+"[Minor GC]", values);
                }else if (MinorOccurrence==0){
                    uploadValues(poolName, "[Minor GC]", 0);
                }
                // The file path is recorded only after a successful read, so the next run can
                // detect a file change.
                prev_infoFileName.put(poolName, pathFile.toString());
                
            }//end while
        }else if (mode_type.equalsIgnoreCase("Jmx")){
            Hashtable result = null;
            // The helper is polled every waitTime milliseconds until it reports done or the
            // configured timeout has passed.
            JvmHelperThread helper = new JvmHelperThread(entity, this, urlStr, userName, password);
            long timeSoFar = 0;
            long timeLeft  = timeout; // configurable timeout.
            long waitTime  = 250;     // step size
            long now = 0;
            int statusCode = 0;
            boolean sleep_b_status = false;
            int current_actual_sleep_count=0;
            long start = System.currentTimeMillis();
            while (true) {
                suspendForPeriod(waitTime);
                if (helper.isDone()) {
                    result = helper.getResult();
                    statusCode = helper.getStatusCode();
                    sleep_b_status = helper.isStatus();
                    break;
                }

                // Every fifth poll, timeSoFar is reset from the wall clock; between those it only
                // adds the requested sleep. This corrects any gap between the requested and the
                // actual sleep at least every five steps.
                current_actual_sleep_count++;
                if (current_actual_sleep_count>=5){
                    current_actual_sleep_count=0;
                    now = System.currentTimeMillis();
                    timeSoFar = now - start;
                }
                else {
                    timeSoFar += waitTime;
                }
                // The last sleep is shortened so the total stays within the timeout. For example,
                // with timeout 1000 and timeSoFar 900, waitTime becomes 100. Once the timeout is
                // reached, the connection is closed and result stays null with statusCode 0, so no
                // measures are reported.
                if (timeSoFar < timeout && waitTime>0) {
                    timeLeft = timeout - timeSoFar;
                    if (timeLeft < waitTime) waitTime = timeLeft;
                }
                else {
                    helper.closeJVMconnectionWhenInterrupt() ;
                    break;
                }
            }
            // Measures are reported only when the helper finished with status code 100 and its
            // status flag set.
            if (statusCode == 100 && sleep_b_status) {
                try {
                    getMeasures(result);
                }
                catch (Exception ex) {
                    System.out.println(ex.toString() + " in " + entity + " JMX mode...");
                    ex.printStackTrace();
                }
            }
        }else if (mode_type.equalsIgnoreCase("Jar")){
            Hashtable currentGCdata = new Hashtable();
            Hashtable collectorNames = null;
            try{
                // The first element of the returned list holds a "collectorNames" table that maps
                // each key to that collector's data table.
                ArrayList collectorsData = getJarModeData();
                if (collectorsData!=null && collectorsData.size()>0) {
                    Hashtable collectorsDataTemp=(Hashtable)collectorsData.get(0);

                    if (collectorsDataTemp!=null)
                        collectorNames=(Hashtable)collectorsDataTemp.get("collectorNames");
                }

                // With no collectors, nothing is reported and the saved previous counts are left
                // as they were.
                if (collectorNames==null || collectorNames.size() == 0) return;
                Iterator iterator = collectorNames.keySet().iterator();

                // The value saved by the previous run has the form "name|count#name|count". Tokens
                // without '|' are ignored, and a parsing failure leaves the map partly filled or
                // empty.
                String collectCountStrTemp = getPreviousValue();
                StringBuilder collCountStr = new StringBuilder() ;
                HashMap collectCountHash = new HashMap();
                if (collectCountStrTemp!=null && collectCountStrTemp.length()>0) {
                    try{
                        StringTokenizer tokenizer = new StringTokenizer(collectCountStrTemp, "#");
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            if (token!=null && token.indexOf("|")>-1) {
                                collectCountHash.put(token.substring(0, token.indexOf("|")), token.substring(token.indexOf("|")+1));
                            }
                        }
                    }catch(Exception e) {}
                }
                // Each collector yields a table keyed by collector name in currentGCdata, which
                // getMeasures then reports.
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    if (key!=null && key.length()>0) {
                        Hashtable collectorData = (Hashtable)collectorNames.get(key);
                        long intervalGCtime = 0L;
                        long endTime =0L;
                        Hashtable memoryPoolData = new Hashtable();
                        String collectorName = null;
                        try{
                            collectorName = collectorData.get("collectorName").toString();
                            if (collectorName==null) continue;
                        }catch(Exception e) {
                            System.out.println("[JvmMemPoolGCTest] collectorName is not available in the result data "+collectorData);
                            continue;
                        }
                        // The reported CollectionCount is the difference from the stored
                        // cumulative count. It is 0 when no count was stored or the count went
                        // down. For example, a stored count of 40 and a current count of 43 give
                        // 3.
                        long collectCount = 0;
                        try{
                            if (collectorData.containsKey("CollectionCount")) {
                                // The value must be a Long. Anything else throws, the catch below
                                // prints the trace, collectCount stays 0, and no CollectionCount
                                // is put for that collector.
                                collectCount = (Long) collectorData.get("CollectionCount");
                                long lastCollectCount = 0;
                                String lastCollectCountTemp = (String)collectCountHash.get(collectorName);
                                if (lastCollectCountTemp!=null) {
                                    try{
                                        lastCollectCount = Long.parseLong(lastCollectCountTemp);
                                    }catch(Exception e) {}
                                }
                                // number of collections since the previous run
                                long currDiff = 0;
                                if (lastCollectCountTemp != null && lastCollectCount <= collectCount) currDiff = collectCount - lastCollectCount;
                                memoryPoolData.put("CollectionCount", new Long(currDiff));
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                        // The cumulative count, not the difference, is saved for the next run. It
                        // is saved even for collectors that are skipped below for lack of a
                        // fullGcTable.
                        if (collCountStr.length()>0) collCountStr.append("#");
                        collCountStr.append(collectorName).append("|").append(collectCount);
                        Hashtable memoryPoolMap = (Hashtable)collectorData.get("fullGcTable");
                        // Collectors without memory-pool data are still counted but produce no
                        // measures.
                        if (memoryPoolMap == null || memoryPoolMap.size()==0 ) continue;
                        Hashtable data = getDataFromFullGCTable(memoryPoolMap, memoryPoolData);
                        currentGCdata.put(collectorName,data);
                    }
                }
                // The counts are saved before reporting, so the next run compares against this
                // run's totals.
                setCurrentValue(collCountStr.toString());
                getMeasures(currentGCdata);
            }catch(Exception e){
                System.out.println(e.toString() + " in " + entity + " JAR mode...");
                e.printStackTrace();
            }
        }
    }

    /**
     * Obtains the measures.
     */
    public void getMeasures(Hashtable result) {
        // Any exception in this method is caught at the end, which also stops the processing of
        // all remaining collectors.
        try {
            // With no data, one measure of twelve -5 values is added through the inherited
            // measures list. That is the same number of values each pool measure carries below.
            if (result==null || result.size()<=0){
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                addNewMeasure(measures);
                return;
            }
            // Each key is a collector name, and each pool under it is reported as
            // "collector:pool".
            Enumeration mapEnum = result.keys();
            while (mapEnum.hasMoreElements()) {
                String collectorName = "";
                String mapKey = (String) mapEnum.nextElement();
                if (mapKey!=null) {
                    collectorName=mapKey+":";
                }
                Hashtable poolMap = (Hashtable) result.get(mapKey);
                if (poolMap == null) continue;
                double currentSampletime = 0;
                double prevSampletime    = 0;
                double collectionCount   = 0;
                // startTime, endTime and CollectionCount must all be present as Long values, or
                // the outer catch ends the whole report.
                currentSampletime = ((Long)poolMap.get("startTime")).doubleValue();
                prevSampletime    = ((Long)poolMap.get("endTime")).doubleValue();
                collectionCount   = ((Long)poolMap.get("CollectionCount")).doubleValue();
                // These defaults, -5 for sizes and times and 0 for didGc, are what a pool reports
                // when its collector ran no GC in this interval.
                double didGc         = 0.0;
                double upTime       = -5.0;
                double beforeInit    = -5.0;
                double afterInit     = -5.0;
                double beforeMax     = -5.0;
                double afterMax      = -5.0;
                double beforeComt    = -5.0;
                double afterComt     = -5.0;
                double beforeUsed    = -5.0;
                double afterUsed     = -5.0;
                double freeMem       = -5.0;

                // The pools are taken from memoryBeforeGc, and each one needs a matching entry in
                // memoryAfterGc.
                if ( poolMap.containsKey("memoryBeforeGc") && poolMap.containsKey("memoryAfterGc") ) {
                    Hashtable memoryBeforeGC = (Hashtable) poolMap.get("memoryBeforeGc");
                    Hashtable memoryAfterGC  = (Hashtable) poolMap.get("memoryAfterGc");
                    Iterator gcIterator  = memoryBeforeGC.keySet().iterator();
                    while (gcIterator.hasNext()) {
                        ArrayList arr = new ArrayList();
                        String gcName = (String)gcIterator.next();
                        if (gcName==null)continue;
                        String measureName = collectorName+gcName;

                        // collectionCount is the same for every pool of a collector, so all its
                        // pools take the same branch.
                        if (collectionCount>0) {
                            didGc= 1.0;
                            // endTime minus startTime, divided by 1000. For example, 1500 gives
                            // 1.5.
                            upTime=  (prevSampletime-currentSampletime)/1000.0;
                            Hashtable beforeGcMemData = (Hashtable) memoryBeforeGC.get(gcName);
                            Hashtable afterGcMemData  = (Hashtable) memoryAfterGC.get(gcName);
                            // Each byte value is converted to MB by EgUtils and parsed back to a
                            // double. The keys init, max, committed and used must be present as
                            // Long values.
                            beforeInit = Double.parseDouble(EgUtils.convertMemoryValues(((Long) beforeGcMemData.get("init")).toString(), "B", "MB"));
                            afterInit  = Double.parseDouble(EgUtils.convertMemoryValues(((Long) afterGcMemData.get("init")).toString(), "B", "MB"));
                            beforeMax  = Double.parseDouble(EgUtils.convertMemoryValues(((Long) beforeGcMemData.get("max")).toString(), "B", "MB"));
                            afterMax   = Double.parseDouble(EgUtils.convertMemoryValues(((Long) afterGcMemData.get("max")).toString(), "B", "MB"));
                            beforeComt = Double.parseDouble(EgUtils.convertMemoryValues(((Long) beforeGcMemData.get("committed")).toString(), "B", "MB"));
                            afterComt  = Double.parseDouble(EgUtils.convertMemoryValues(((Long) afterGcMemData.get("committed")).toString(), "B", "MB"));
                            beforeUsed = Double.parseDouble(EgUtils.convertMemoryValues(((Long) beforeGcMemData.get("used")).toString(), "B", "MB"));
                            afterUsed  = Double.parseDouble(EgUtils.convertMemoryValues(((Long) afterGcMemData.get("used")).toString(), "B", "MB"));
                            // freeMem is the share of the pool's max freed by the GC; e.g. 80 MB
                            // before, 20 MB after and a 200 MB max give 30%. When nothing was
                            // freed or the max is undefined, it stays at -5.
                            if (beforeUsed>afterUsed && beforeMax>0)
                                freeMem = ((beforeUsed-afterUsed)/beforeMax)*100;
                            else
                                freeMem  = -5.0;

                            // Twelve values in a fixed order: didGc, count, init, max, committed
                            // and used (each before and after), freed percent, and upTime.
                            arr.add(new Double(didGc));
                            arr.add(new Double(collectionCount));
                            arr.add(new Double(beforeInit));
                            arr.add(new Double(afterInit));
                            arr.add(new Double(beforeMax));
                            arr.add(new Double(afterMax));
                            arr.add(new Double(beforeComt));
                            arr.add(new Double(afterComt));
                            arr.add(new Double(beforeUsed));
                            arr.add(new Double(afterUsed));
                            arr.add(new Double(freeMem));
                            arr.add(new Double(upTime));
                            addNewMeasure(measureName, arr);

                        }else{
                            arr.add(new Double(didGc));
                            arr.add(new Double(collectionCount));
                            arr.add(new Double(beforeInit));
                            arr.add(new Double(afterInit));
                            arr.add(new Double(beforeMax));
                            arr.add(new Double(afterMax));
                            arr.add(new Double(beforeComt));
                            arr.add(new Double(afterComt));
                            arr.add(new Double(beforeUsed));
                            arr.add(new Double(afterUsed));
                            arr.add(new Double(freeMem));
                            arr.add(new Double(upTime));
                            addNewMeasure(measureName, arr);
                        }
                    }
                }
            }

        } catch (Exception e){
            System.out.println(e.toString() + " in " + entity + " " + mode_type + " mode...");
            e.printStackTrace();
        }
    }



    /**
     * Utility method to filter all comma's from the given value.
     */
    private String filterComma(String value) {
        // The first remaining comma is deleted until none are left, keeping sb and value in step.
        // For example, "1,234,567" becomes "1234567", and a string without commas is returned
        // unchanged.
        StringBuffer sb = new StringBuffer(value);
        while (value.indexOf(",") > -1) {
            sb = sb.deleteCharAt(value.indexOf(","));
            value = sb.toString();
        }
        return value;
    }

    /**
     * Returns the GC output lines written to the log file since the last run.
     */
    private ArrayList getGCOutputFromLogFile(File file, ArrayList patterns,String poolName) {

        // The previous length is used as the skip offset and, together with the previous
        // timestamp, decides whether there is anything new to read.
        long lstMod = file.lastModified();
        long logFileSizeNew = file.length();
        String tempStr=(String) logFileSizeLast.get(poolName);
        long skipchars=0L,lastmod=0L;
        if (tempStr!=null) skipchars= Long.parseLong(tempStr);
        tempStr=(String)logFileTimestampLast.get(poolName);
        if (tempStr!=null) lastmod= Long.parseLong(tempStr);
        // When both the size and the timestamp match, the same lines would be read again, so null
        // is returned. The caller reports 0 for that case.
        if (lstMod==lastmod && logFileSizeNew==skipchars) {
	    // avoid duplicate data collection
            return (ArrayList)null;
	}
	else if (logFileSizeNew<skipchars) {
            // A file shorter than the stored size, for example one truncated in place, has its
            // skip offset clamped to the new length.
            skipchars = logFileSizeNew;
        }
        ArrayList lines = new ArrayList();
        try {
            LogFileReader logReader = new LogFileReader(file,skipchars) ;
            String line="";
            // In the 1.3 format a record may span several lines. A marker line without "->" is
            // joined with the next line that has "->", prefixed by the marker, and the lines
            // between them are dropped.
            if (JVM_Version.startsWith("1.3")){

                while((line=logReader.readLine())!=null){
                    if (line.indexOf(JVM_1_3_1_MinorGC) > -1 || line.indexOf(JVM_1_3_1_FullGC) > -1) {
                        if(line.indexOf("->") > -1) {
                            lines.add(line);
                        }
                        else{
                            boolean isFullGC = false;
                            if (line.indexOf("[Full GC") > -1) isFullGC=true;
                            String tempLine=null;
                            while((tempLine=logReader.readLine())!=null){
                                if (tempLine.indexOf("->")>-1) {
                                    if (isFullGC) lines.add("[Full GC "+tempLine);
                                    else lines.add("[GC "+tempLine);
                                    break;
                                }
                            }
                        }
                    }
                }
            }else{
                while((line=logReader.readLine())!=null){
                    if (line.indexOf("[GC") > -1 || line.indexOf("[Full GC ") > -1 || line.indexOf("[Full GC") > -1) {

                        if(line.indexOf("->") > -1) {
                            lines.add(line);
                        }
                        else{

                            boolean isFullGC = false;
                            if (line.indexOf("[Full GC") > -1) isFullGC=true;
                            String timeStamp = null;
                            int startIdx = -1;
                            // Text before the marker is searched for a timestamp: the last
                            // space-separated word before ": [GC " or ": [Full GC ". For example,
                            // "x 123.456: [GC " gives "123.456". The timestamp is kept only if it
                            // parses as a number, and lines that start with the marker get none.
                            if (!line.startsWith("[GC") && !line.startsWith("[Full GC")) {
                                startIdx = -1;
                                String searchStr = null;
                                if (isFullGC) searchStr = ": [Full GC ";
                                else          searchStr = ": [GC ";

                                startIdx = line.indexOf(searchStr);
                                if (startIdx>-1){
                                    String temp = line.substring(0, startIdx);
                                    startIdx = temp.lastIndexOf(" ");
                                    if (startIdx>-1) timeStamp = temp.substring(startIdx+1, startIdx+1 + temp.length()-1 - startIdx);
                                    else             timeStamp = temp;
                                }

                                try{
                                    if (timeStamp!=null) Double.parseDouble(timeStamp);
                                }catch(NumberFormatException e){
                                    timeStamp=null;
                                }
                            }
                            String tempLine=null;
                            // Lines are consumed until one contains "->". If the file ends first,
                            // the record is dropped.
                            while((tempLine=logReader.readLine())!=null){
                                if (tempLine.indexOf("->")>-1) {
                                    if (isFullGC) {
                                        if (timeStamp!=null)
                                            lines.add(timeStamp+":[Full GC "+tempLine);
                                        else
                                            lines.add("[Full GC "+tempLine);
                                    }
                                    else {
                                        if (timeStamp!=null)
                                            lines.add(timeStamp+":[GC "+tempLine);
                                        else
                                            lines.add("[GC "+tempLine);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(IOException e) {
            System.out.println("Error while skipping N char in the file:" + e.toString());
        } finally {
            // The baseline is updated even when reading failed, so the same span is not read again
            // on the next run.
            logFileTimestampLast.put(poolName, lstMod+"");
            logFileSizeLast.put(poolName, logFileSizeNew+"");
        }
        return lines;
    }

    /**
     * Uses the last "K->" so that, on multi-generation lines, the whole-heap figures are taken.
     * For example, "12.345: [GC 512K->128K(1024K), 0.0123 secs]" gives "12.345,512,128,0.0123,M".
     * A line missing any expected piece gives null.
     */
    private String parseValues(String line){
        String minorOrFull = "M";
        if (line.indexOf("[Full GC") > -1) minorOrFull = "F";
        int index = 0;
        int endIndex = line.lastIndexOf("K->");
        if (endIndex == -1) return null;
        String tempString = line.substring(0, endIndex);
        int startIndex = tempString.lastIndexOf(" ");
        if (startIndex == -1) return null;
        String beforeKb = tempString.substring(startIndex);

        tempString = line.substring(endIndex+3);
        String afterKb = null;
        endIndex = tempString.indexOf("K(");
        if (endIndex == -1) return null;

        afterKb = tempString.substring(0, endIndex);
        tempString = tempString.substring(tempString.indexOf(" ")+1);

        String time = null;
        endIndex = tempString.indexOf(" secs]");
        if (endIndex == -1) return null;
        time = tempString.substring(0, endIndex);

        tempString = "";
        String result=null;
        if(JVM_Version.startsWith("1.3"))
        {
            result=beforeKb+","+afterKb+","+time+","+minorOrFull;
        }
        else
        {
            // The text before the first colon is used as the timestamp, or "NONE" if the line has
            // no colon.
            String timeStamp="NONE";
            if (line.indexOf(":")>-1)
                timeStamp=line.substring(0,line.indexOf(":"));

            result=timeStamp+","+beforeKb.trim()+","+afterKb+","+time+","+minorOrFull;
        }
        return result;
    }

    private String getJVMVersion(String filePath) {
        System.out.println("jdkHome is : "+filePath);
        String jdkHome = "";
        // filePath must not be null. A trailing separator is added only if one is missing, so
        // "/opt/jdk" and "/opt/jdk/" both lead to "/opt/jdk/bin/java".
        if (filePath.endsWith(System.getProperty("file.separator"))) jdkHome = filePath;
        else jdkHome = filePath + System.getProperty("file.separator");
        String java_home = jdkHome + "bin" + System.getProperty("file.separator") + "java";
        System.out.println("java is " +java_home);
        String str = "";
        String os = System.getProperty("os.name").toLowerCase();
        String java_path = "\""+java_home+"\"";
        File javaFile = new File(java_home);
        System.out.println("java now is " +java_home);

        // The existence check also accepts "java.exe", but the command still names "java" without
        // the extension.
        if (!javaFile.exists()) {
        	javaFile = new File(java_home +".exe");
        	if (!javaFile.exists()) {
        		System.out.println("Java executable is not found at " + javaFile.toString());
                return "-1";
        	}
        }

        // On Windows the command runs through "cmd /c", with the path quoted so spaces in it
        // survive.
        if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) {
            str = "cmd /c ";
            java_home = "\"" + java_home + "\"";
        }

        str = str + java_home + " -version";
        try{
            Process process = Runtime.getRuntime().exec(str);
            // Both output streams are read on their own threads, and both are searched because the
            // version text may be printed to either one.
            EgStreamReaderThread stdOutReaderThread = new EgStreamReaderThread(process.getInputStream());
            EgStreamReaderThread stdErrReaderThread = new EgStreamReaderThread(process.getErrorStream());
            stdOutReaderThread.start();
            stdErrReaderThread.start();

            process.waitFor();
            ArrayList outputLines = stdOutReaderThread.getData();
            String versionString = null;
            int printLength = outputLines.size();
            for (int i = 0; i < printLength; i++) {
                String line = (String)outputLines.get(i);
                System.out.println("Line : "+line);
                // Only a line starting with "java version" counts. The version is taken from after
                // the first double quote up to two characters before the end of the line.
                if (line.startsWith("java version")) {
                    versionString = line.substring(line.indexOf("\"")+1,line.length()-2);
                    break;
                }
            }

            outputLines = stdErrReaderThread.getData();
            printLength =  outputLines.size();
            for (int i = 0;i < printLength;i++) {
                String line = (String)outputLines.get(i);
                System.out.println("Line 111 : "+line);
                // A match on standard error is returned at once and takes precedence over one
                // found on standard output. If neither stream matches, null is returned.
                if (line.startsWith("java version")) {
                    return line.substring(line.indexOf("\"")+1,line.length()-2);
                }
            }
            return versionString;
        } catch (InterruptedException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return "-1";
    }

    /**
     * Reports the given value for every measure of the given GC type.
     */
    private void uploadValues(String poolName, String GarbCt, int iValue) {
        // Eight copies of the same value, the same number as a computed log-file measure. Callers
        // pass -1 when there is no usable baseline and 0 when no new GC records were found.
        ArrayList arr = new ArrayList();
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        arr.add(new Double(iValue));
        if (poolName.equals("NONE")) addNewMeasure(GarbCt,arr);
        else addNewMeasure(poolName+GarbCt,arr);
    }
    
    /**
     * Conversion method that converts kbs to mbs.
     */
    protected double convertToMBs(String kbs) {
        // For example, "2048" gives 2.0. Text that cannot be parsed as a number gives -1.
        try {
            return (Double.parseDouble(kbs)/ 1024);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
