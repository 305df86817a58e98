package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * WebSiteTrafficTest uses lib\iis-log.vbs to find the log folder of each web site,
 * picks the latest log file in it and reports the traffic found in the lines
 * added since the last run.
 */
public class WebSiteTrafficTest extends GenericTest {

    public String currlogFilePath = "";
    public int bytesent = -5, bytereceive = -5, status = -5;
    Hashtable siteNames = null;
    /*
    per site key a Hashtable with:
    previousLogFile = the last used log file name with path
    m1 = status position
    m2 = bytesent position
    m3 = bytereceive position
    lastSize = last known size of the file (stored as Long)
    lastTime = last modified time of the file (stored as Long)
    */
    Hashtable siteDetails = null;


    /**
     * Resolves a leading %VAR% in the logFilePath parameter once, at construction; every later run
     * appends each site's log folder name to this base path.
     */
    public WebSiteTrafficTest(String args[]) {
        super(args);
        currlogFilePath = getValueForParam("logFilePath");
        currlogFilePath = getCorrectPath(currlogFilePath);
        siteNames = new Hashtable();
        siteDetails = new Hashtable();
        isDynamicInfoTest = true;
        // Seven measures per site, in this order: requests, MB sent, MB received, then the
        // percentages of 2xx, 3xx, 4xx and 5xx responses.
        setMeasureCount(7);
    }

    /**
     * The main entry point for the EgTest
     *
     * @param args String array of arguments.
     */
    public static void main(String args[]) {
        WebSiteTrafficTest test = new WebSiteTrafficTest(args);

    }

    public void computeMeasures(Hashtable hshParam) {
        // Site names are queried again on every run, so sites added or removed in IIS show up
        // without a restart; siteDetails still keeps entries for removed sites.
        siteNames = getWebsiteLogNames();
        // With an empty or unresolved log path nothing is reported at all, not even the empty
        // measure.
        if (currlogFilePath != null && currlogFilePath.length() > 0) {
            if (siteNames != null && siteNames.size() > 0) {
                SimpleDateFormat fulldtf = new SimpleDateFormat("yyMMdd");
                String cutOffDate = fulldtf.format(new Date());
                String currentLogFilePath = "";
                Enumeration mcenum = siteNames.keys();
                while (mcenum.hasMoreElements()) {
                    String siteKey = (String) mcenum.nextElement();
                    String siteLogName = (String) siteNames.get(siteKey);
                    currentLogFilePath = getCurrentFile(currlogFilePath + "\\" + siteLogName);
                    if (currentLogFilePath.length() <= 0)
                        continue;//ignoring if current log file is not found.

                    if (!siteDetails.containsKey(siteKey)) {
                        // firstTime sets the shared status, bytesent and bytereceive fields from
                        // the file's last #Fields header, and those values are copied into this
                        // site's record just below.
                        firstTime(currentLogFilePath); // updates the indexes
                        File currentLog = new File(currentLogFilePath);
                        // A size of -1 marks a file that was not found; readLogFile then returns
                        // false on the next run, so nothing is read until the record holds a real
                        // size.
                        long currFileTime = 0, currFileSize = -1;
                        if (currentLog.exists()) {
                            currFileTime = currentLog.lastModified();
                            currFileSize = currentLog.length();
                        }
                        Hashtable siteEntity = new Hashtable();
                        siteEntity.put("previousLogFile", currentLogFilePath);
                        siteEntity.put("m1", new Integer(status));
                        siteEntity.put("m2", new Integer(bytesent));
                        siteEntity.put("m3", new Integer(bytereceive));
                        siteEntity.put("lastSize", new Long(currFileSize));
                        siteEntity.put("lastTime", new Long(currFileTime));
                        // The first run only records the current size and time; lines that already
                        // exist are never counted, only growth after this point.
                        siteDetails.put(siteKey, siteEntity);
                        // first time for this site: report placeholder values
                        ArrayList newlyAddedList = new ArrayList();
                        newlyAddedList.add(new Double(-5));//could be no of today requests
                        newlyAddedList.add(new Double(-5));// Bytes sent
                        newlyAddedList.add(new Double(-5));//Bytes received
                        newlyAddedList.add(new Double(-5));//%age of success rate
                        newlyAddedList.add(new Double(-5));//%age of rediect  rate
                        newlyAddedList.add(new Double(-5));//%age of customer  errors rate
                        newlyAddedList.add(new Double(-5));//%age of Sever  errors rate
                        addNewMeasure(siteKey, newlyAddedList);
                    } else {
                        //have already a record for this site in cache
                        Hashtable oldRecord = (Hashtable) siteDetails.get(siteKey);
                        if (oldRecord == null) {
                            siteDetails.remove(siteKey);
                            continue;
                        }
                        String previousLogFile = (String) oldRecord.get("previousLogFile");
                        // The column positions are loaded back into the shared fields because
                        // getDetails reads them and may change them when it meets a new #Fields
                        // header in the appended lines.
                        status = ((Integer) oldRecord.get("m1")).intValue();
                        bytesent = ((Integer) oldRecord.get("m2")).intValue();
                        bytereceive = ((Integer) oldRecord.get("m3")).intValue();
                        Long tempLong = (Long) oldRecord.get("lastSize");
                        Long tempTime = (Long) oldRecord.get("lastTime");
                        ArrayList newData2Send = null;
                        ArrayList newUpdates = null;
                        //read the new lines of the previously used log file
                        File f = new File(previousLogFile);
                        long lastDoneTime = 0;
                        long lastDoneSize = 0;
                        int updatesForPrevious = 0;
                        long lastModified = 0;
                        long fileSize = 0;
                        if (f.exists()) {
                            lastModified = f.lastModified();
                            fileSize = f.length();
                            // A missing time or size stays 0, and readLogFile treats a time of 0
                            // as "no baseline", so the file is skipped.
                            if (tempTime != null) {
                                lastDoneTime = tempTime.longValue();
                            }
                            if (tempLong != null) {
                                lastDoneSize = tempLong.longValue();
                            }

                            if (readLogFile(lastModified, fileSize, previousLogFile, lastDoneTime, lastDoneSize))
                                newData2Send = getNewContents(previousLogFile, lastDoneSize);
                        }
                        //check if current is same as last used log file
                        if (!previousLogFile.equals(currentLogFilePath)) {
                            File currentLog = new File(currentLogFilePath);
                            long currFileTime = 0, currFileSize = 0;
                            int updatesForCurrent = 0;
                            if (currentLog.exists()) {
                                lastModified = currentLog.lastModified();
                                fileSize = currentLog.length();
                                // A newly switched-to file has its own baseline: it is read from
                                // its first byte, so its header and early lines are counted.
                                currFileTime = lastModified;
                                if (readLogFile(lastModified, fileSize, currentLogFilePath, currFileTime, currFileSize))
                                    newUpdates = getNewContents(currentLogFilePath, currFileSize);
                                // Switching only happens when the new file exists; otherwise the
                                // old file stays tracked for the next run.
                                previousLogFile = currentLogFilePath;
                                if (newUpdates != null && newUpdates.size() > 0) {
                                    if (newData2Send == null)
                                        newData2Send = new ArrayList();
                                    newData2Send.addAll(newUpdates);
                                }
                            }
                        }
                        ArrayList arrTemp = new ArrayList();

                        ArrayList sisterArr = getDetails(newData2Send);
                        // Only a complete result with all seven values is used; a null or short
                        // result falls through to the zero values below.
                        if (sisterArr != null && sisterArr.size() >= 7) {
                            arrTemp = new ArrayList();
                            arrTemp = sisterArr;
                        }
                        // When there were no new lines, zeros are reported rather than -5, which
                        // only marks a site's first run.
                        if (arrTemp == null || arrTemp.size() <= 0) {
                            arrTemp = new ArrayList();
                            arrTemp.add(new Double(0));//could be no of today requests
                            arrTemp.add(new Double(0));// Bytes sent
                            arrTemp.add(new Double(0));//Bytes received
                            arrTemp.add(new Double(0));//%age of success rate
                            arrTemp.add(new Double(0));//%age of rediect  rate
                            arrTemp.add(new Double(0));//%age of customer  errors rate
                            arrTemp.add(new Double(0));//%age of Sever  errors rate
                        }
                        Hashtable updatedData = new Hashtable();
                        updatedData.put("previousLogFile", previousLogFile);
                        updatedData.put("m1", new Integer(status));
                        updatedData.put("m2", new Integer(bytesent));
                        updatedData.put("m3", new Integer(bytereceive));
                        // fileSize and lastModified belong to the current file if it was switched
                        // to, and to the previous file otherwise. If neither file exists they are
                        // 0, and the site's baseline is lost.
                        updatedData.put("lastSize", new Long(fileSize));
                        updatedData.put("lastTime", new Long(lastModified));
                        siteDetails.put(siteKey, updatedData);
                        addNewMeasure(siteKey, arrTemp);
                    }//inner else condition end sitedetailcache
                }//while mcenum
            }//parent if condition checked siteNames null check
            else {
                addNewMeasure(null);
            }
        }
    }

    public Hashtable getWebsiteLogNames() {

        Object obj = null;
        Hashtable websiteNames = null;
        // The script's output lines are expected in the form name=folder; a line that does not
        // split into exactly two tokens on '=' is dropped.
        String strCommand = "cmd /c cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/iis-log.vbs";
        ArrayList errOutput = new ArrayList();//anyway not using
        ArrayList output = EgUtilities.createInstance().getExecOutputLines(strCommand);//will have path value in 0 element
        // Returns null when the script gives fewer than two output lists, and computeMeasures then
        // reports an empty measure.
        if (output != null && output.size() >= 2) {//parse normal output
            ArrayList detectedNames = (ArrayList) output.get(0);
            if (detectedNames == null) return null;
            websiteNames = new Hashtable();
            for (int i = 0; i < detectedNames.size(); i++) {
                String currentString = (String) detectedNames.get(i);
                StringTokenizer strTok = new StringTokenizer(currentString, "=");
                if (strTok.countTokens() == 2) {
                    websiteNames.put(strTok.nextToken(), strTok.nextToken());
                }
            }
        }
        return websiteNames;
    }

    public void firstTime(String pathLogFile) {
        bytesent = -5;
        bytereceive = -5;
        status = -5;
        String FieldsStr = "#Fields:";
        String currentString = getLastFieldsLine(pathLogFile);//getting last string
        if (currentString != null) {
            if (currentString.startsWith(FieldsStr)) {
                // The +1 skips the space after "#Fields:". A header with nothing after the colon
                // throws StringIndexOutOfBoundsException.
                String leftOut = currentString.substring(FieldsStr.length() + 1);
                StringTokenizer strTok = new StringTokenizer(leftOut, " ");
                int tokCount = strTok.countTokens();
                for (int i = 0; i < tokCount; i++) {
                    String currentToken = strTok.nextToken();

                    if (currentToken.equals("sc-status")) {
                        // Positions count the tokens after "#Fields:", which is the same order the
                        // fields have in each data line. A column that is missing stays at -5.
                        status = i;
                    } else if (currentToken.equals("sc-bytes")) {
                        bytesent = i;
                    } else if (currentToken.equals("cs-bytes")) {
                        bytereceive = i;
                    }
                }
            }
        }

    }

    private String getLastFieldsLine(String path) {
        String last = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // The last matching header wins, because IIS can write a new header in the middle
                // of a file when the field set changes.
                if (line.indexOf("#Fields") >= 0)
                    last = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return last;
    }

    private boolean readLogFile(long lastModified, long fileSize, String path, long prevTime, long prevSize) {
        // Returns true when the file grew since the last read and its time did not go back. It
        // also returns true when the size is unchanged; getNewContents then starts at end of file
        // and returns no lines. A shrunk file, or one with no baseline time, returns false.
        if (prevTime != 0 && prevSize >= 0) {
            if (lastModified >= prevTime && fileSize > prevSize)
                return true;
            if (fileSize == prevSize)
                return true;//means no changes again
            return false;
        }
        return false;
    }

    private ArrayList getNewContents(String path, long prevSize) {
        try {
            File f = new File(path);
            if (!f.exists()) return null;
            LogFileReader fileRead = null;
            // Reading starts at byte offset prevSize, so only the lines appended since the last
            // run are returned.
            fileRead = new LogFileReader(path, prevSize);
            return fileRead.readAllLines();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList getDetails(ArrayList list2Process) {
        if (list2Process != null && list2Process.size() > 0) {
            String FieldsStr = "#Fields:";
            String indexes[] = null;
            // Despite the variable name, this divides by 1048576, so byte totals become MB. For
            // example, 5242880 bytes gives 5.0.
            double b2KB = 1024 * 1024;//bytes to MB
            double reqcounts = 0, bytesentCounts = 0, bytereceiveCounts = 0, r2xxCount = 0, r3xxCount = 0, r4xxCount = 0, r5xxCount = 0;
            for (int i = 0; i < list2Process.size(); i++) {
                String currLine = (String) list2Process.get(i);
                // A header in the middle of the data resets all three positions before they are
                // parsed again, so the data lines after it are read with the new layout.
                if (currLine.startsWith(FieldsStr)) { //its a header line
                    status = -5;
                    bytesent = -5;
                    bytereceive = -5;
                    String leftOut = currLine.substring(FieldsStr.length() + 1);
                    StringTokenizer strTok = new StringTokenizer(leftOut, " ");
                    int tokCount = strTok.countTokens();
                    for (int j = 0; j < tokCount; j++) {
                        String currentToken = strTok.nextToken();
                        if (currentToken.equals("sc-status")) {
                            status = j;
                        } else if (currentToken.equals("sc-bytes")) {
                            bytesent = j;
                        } else if (currentToken.equals("cs-bytes")) {
                            bytereceive = j;
                        }
                    }
                    continue;//header done proceed to entrys
                } else if (currLine.startsWith("#") || currLine.length() <= 0) continue;//some other header

                // Every data line counts as a request, even if its status falls outside 200 to
                // 599. For that reason the four percentages can add up to less than 100.
                reqcounts++;
                StringTokenizer strTok = new StringTokenizer(currLine, " ");
                int tokCount = strTok.countTokens();
                for (int j = 0; j < tokCount; j++) {
                    String currentToken = strTok.nextToken();
                    if (status >= 0 && status == j) { //this is status category
                        // A value in these columns that is not a number, such as "-", throws
                        // NumberFormatException, which is not caught here.
                        double valueCheck = Double.parseDouble(currentToken);
                        if (valueCheck >= 200 && valueCheck < 300) { //this is success block
                            r2xxCount++;
                        } else if (valueCheck >= 300 && valueCheck < 400) { //redirect space
                            r3xxCount++;
                        } else if (valueCheck >= 400 && valueCheck < 500) { //customer error space
                            r4xxCount++;
                        } else if (valueCheck >= 500 && valueCheck < 600) { //Server errors
                            r5xxCount++;
                        }
                    }
                    if (bytesent >= 0 && bytesent == j)
                        bytesentCounts += Double.parseDouble(currentToken);
                    if (bytereceive >= 0 && bytereceive == j)
                        bytereceiveCounts += Double.parseDouble(currentToken);

                }
            }//loop 4 number of lines processed in one session

            if (bytesentCounts > 0)
                bytesentCounts = bytesentCounts / (b2KB);
            if (bytereceiveCounts > 0)
                bytereceiveCounts = bytereceiveCounts / (b2KB);
            if (reqcounts > 0 && r2xxCount > 0)//prevents any type of divide by zero errro
                r2xxCount = (r2xxCount * 100) / reqcounts;
            if (reqcounts > 0 && r3xxCount > 0)//prevents any type of divide by zero errro
                r3xxCount = (r3xxCount * 100) / reqcounts;
            if (reqcounts > 0 && r4xxCount > 0)//prevents any type of divide by zero errro
                r4xxCount = (r4xxCount * 100) / reqcounts;
            if (reqcounts > 0 && r5xxCount > 0)//prevents any type of divide by zero errro
                r5xxCount = (r5xxCount * 100) / reqcounts;

            ArrayList arrTemp = new ArrayList();
            arrTemp.add(new Double(reqcounts));//could be no of today requests
            arrTemp.add(new Double(bytesentCounts));// Bytes sent
            arrTemp.add(new Double(bytereceiveCounts));//Bytes received
            arrTemp.add(new Double(r2xxCount));//%age of success rate
            arrTemp.add(new Double(r3xxCount));//%age of rediect  rate
            arrTemp.add(new Double(r4xxCount));//%age of customer  errors rate
            arrTemp.add(new Double(r5xxCount));//%age of Sever  errors rate
            return arrTemp;
        }
        return null;
    }

    private String getCurrentFile(String rootFolder) {
        String iisVersionNo = getIISVersion();
        File singleFile = null;
        String tempName = "";
        long lastUsedFileTime = 0;
        File folder = new File(rootFolder);
        if (folder.isDirectory()) {
            String logFolders[] = folder.list();
            if (iisVersionNo == null || iisVersionNo.length() == 0)
                System.out.println("Invalid version");
            // The log file prefix depends on the IIS version: u_ex on version 7, ex on any other.
            // The newest matching file by modified time is chosen. If none matches, "" is returned
            // and the site is skipped for this run.
            if (iisVersionNo.startsWith("7")) {
                System.out.println("Inside iis 7 ****** dev");
                // folder.list() can return null on an I/O error, and this loop does not check for
                // that.
                for (int i = 0; i < logFolders.length; i++) {
                    if (logFolders[i].startsWith("u_ex")) {
                        singleFile = new File(rootFolder + "\\" + logFolders[i]);
                        long currFileTime = singleFile.lastModified();
                        if (currFileTime > lastUsedFileTime) {
                            lastUsedFileTime = currFileTime;
                            tempName = singleFile.toString();
                        }
                    }// end if of log file check
                } //end for
            }//inside if check for version 7
            else {
                for (int i = 0; i < logFolders.length; i++) {
                    if (logFolders[i].startsWith("ex")) {
                        singleFile = new File(rootFolder + "\\" + logFolders[i]);
                        long currFileTime = singleFile.lastModified();
                        if (currFileTime > lastUsedFileTime) {
                            lastUsedFileTime = currFileTime;
                            tempName = singleFile.toString();
                        }
                    }
                }

            }//end else for IIS version NO 7

        }// not directory
        return tempName;
    }//end method

    private String getIISVersion() {
        // "-" is returned when no version line is found, and that leads to the ex prefix above.
        String end = "-";

        String strCommand = "cmd /c cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/iisversion.vbs //Nologo"; // with Nologo Suppresses display of the logo banner and the script execution error messages.on screen
        ArrayList errOutput = new ArrayList();//anyway not using
        ArrayList output = EgUtilities.createInstance().getExecOutputLines(strCommand);//will have path value in 0 element
        if (output != null && output.size() >= 2) {//parse normal output
            ArrayList detectedNames = (ArrayList) output.get(0);
            if (detectedNames == null) return end;

            for (int i = 0; i < detectedNames.size(); i++) {
                String currentString = (String) detectedNames.get(i);
                if (currentString.startsWith("IIS Version Number")) {
                    // Takes the text after the first ':' on the "IIS Version Number" line, trimmed
                    // of spaces.
                    end = currentString.substring(currentString.indexOf(":") + 1).trim();
                    break;
                }
            }
        }
        return end;
    }

    public String getCorrectPath(String root) {
        if (root != null && root.length() > 0) {
            // Only a leading %NAME% is expanded, and only when the variable is set to a non-empty
            // value different from its name; otherwise root is returned unchanged.
            if (root.startsWith("%")) {
                String leftOut = root.substring(1);
                int index = leftOut.indexOf("%");
                String prefix = "";
                if (index > 0) {
                    if ((index + 1) < leftOut.length())
                        prefix = leftOut.substring(index + 1);
                    String envVariabletoCheck = leftOut.substring(0, index);
                    String envVariable = System.getenv(envVariabletoCheck);
                    if (envVariable != null && envVariable.length() > 0 && !envVariable.equalsIgnoreCase(envVariabletoCheck))
                        root = envVariable + prefix;
                }//check for 2nd %
            }//check for string start with %
        }
        return root;
    }

}
