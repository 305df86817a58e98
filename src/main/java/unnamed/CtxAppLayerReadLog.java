/*
 * Extracts, from the ulayersvc.log file under %ProgramData%/unidesk/logs, the lines of the most
 * recent finished logon request. getLogData first needs a UniService entry in "sc query" output
 * and a log changed within the given time limit. It then scans the whole file backwards from the
 * newest line. Collecting starts at an "Ending request" line that comes just after a "Finished
 * processing logon event" line, and stops at the matching "Starting request" line for the same
 * user, so results run newest to oldest. A failed precondition, an exception or too long a scan
 * returns an empty list.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CtxAppLayerReadLog {
    private String encode = "none";
    /**
     * Cap on lines scanned backwards; passing it empties the result.
     */
    private int maxReadLines = 250;
    private long fileReadLimit = 50000;
    private boolean appLayerAvailability = false;

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    public CtxAppLayerReadLog() {
    }


    /**
     * timeLimit is in milliseconds and is compared with how long ago the log was last modified.
     */
    public ArrayList getLogData(long timeLimit) {
        ArrayList<String> requiredData = new ArrayList<String>();

        try {
            appLayerAvailability = checkAppLayerServiceAvailability();
            if (!appLayerAvailability) return requiredData;

            String programData = System.getenv("ProgramData");
            if (programData == null || programData.trim().length() == 0) return requiredData;
            String dirPath = programData + "/unidesk/logs";
            File dirObj = new File(dirPath);
            if (dirObj == null || !dirObj.exists() || !dirObj.isDirectory()) return requiredData;
            String logFilePath = dirPath + "/ulayersvc.log";
            File logfileObj = new File(logFilePath);
            if (logfileObj == null || !logfileObj.exists() || !logfileObj.isFile()) return requiredData;
            long fileLastMod = logfileObj.lastModified();
            long curTime = System.currentTimeMillis();
            long timeDiff = curTime - fileLastMod;
            // For example, with timeLimit 300000, a log last written ten minutes ago is 600000 ms
            // old and gives an empty list.
            if (timeDiff > timeLimit) {
                System.out.println("[CtxAppLayerReadLog] given time limit log is not updated, So return! timeLimit: " + timeLimit + ", flie last update : " + timeDiff);
                return requiredData;
            }
            long readIndex = logfileObj.length();
            if (readIndex > fileReadLimit) readIndex = readIndex - fileReadLimit;
            ArrayList linesData = readFromLogFile(logFilePath, readIndex);
            if (linesData == null || linesData.size() == 0) return requiredData;

            String currTmpringTime = null;
            String referTime = null;
            boolean isFound = false;
            int readLinesCount = 0;

            String logonUserName = null;

            // walk the log backwards from the newest line
            for (int i = linesData.size() - 1; i >= 0; i--) {
                String writeToData = (String) linesData.get(i);
                if (writeToData == null) continue;
                readLinesCount++;
                writeToData = writeToData.trim();

                // Markers must appear after position 0, so a line that begins with "INFO" does not
                // match.
                if (writeToData.indexOf("INFO") > 0 && writeToData.indexOf("RequestService:") > 0) {

                    if (writeToData.indexOf("Ending request") > 0 && writeToData.indexOf("started on behalf of") > 0) {
                        String temp = (String) linesData.get(i - 1);

                        // An "Ending request" line counts only when the line just before it in the
                        // file, scanned next, reports a finished logon event.
                        if (temp.indexOf("Finished processing logon event") >= 0) {
                            temp = writeToData.substring(0, writeToData.indexOf("started on behalf of")).trim();

                            ArrayList token1 = myTokenizer(temp, " ");

                            if (token1 == null || token1.size() < 8) continue;
                            // The user is the last space-separated token before "started on behalf
                            // of", and there must be at least 8 tokens, counting empty ones from
                            // doubled spaces.
                            String tempUser = (String) token1.get(token1.size() - 1);
                            logonUserName = tempUser.trim();
                            if (logonUserName != null) {
                                isFound = true;
                                requiredData.add(writeToData);
                            }
                        }
                    } else if (writeToData.indexOf("Starting request") > 0 && writeToData.indexOf("on behalf of") > 0) {

                        // After an end line is found, the first "Starting request" line for the
                        // same user, case ignored, closes the block and ends the scan; start lines
                        // for other users are dropped.
                        if (logonUserName != null && isFound) {

                            String temp = writeToData.substring(0, writeToData.indexOf("on behalf of")).trim();
                            ArrayList token1 = myTokenizer(temp, " ");
                            if (token1 != null && token1.size() >= 8) {
                                String tempUser = (String) token1.get(token1.size() - 1);
                                if (logonUserName.equalsIgnoreCase(tempUser.trim())) {
                                    requiredData.add(writeToData);
                                    break;
                                }
                            }
                            continue;
                        } else {
                            // A start line found before any end line, followed in the file by
                            // "Received logon event", has no end after it, so the result is
                            // cleared and the scan stops.
                            String temp = (String) linesData.get(i + 1);

                            if (temp.indexOf("Received logon event") >= 0) {
                                requiredData = new ArrayList();
                                break;
                            }
                        }
                    }
                } else if (isFound) {
                    // Between the end and start lines, lines without the INFO RequestService
                    // markers are collected; INFO RequestService lines matching neither pattern
                    // are not.
                    requiredData.add(writeToData);
                }
                // With maxReadLines 250, reaching the 251st scanned line before a block closes
                // clears the result.
                if (readLinesCount > maxReadLines) {
                    System.out.println("[CtxAppLayerReadLog] readLinesCount > maxReadLines: readLinesCount: " + readLinesCount);
                    requiredData = new ArrayList();
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("[CtxAppLayerReadLog] got exception at getting log data time: " + e);
        }

        System.out.println("[CtxAppLayerReadLog] final outList: " + requiredData);
        return requiredData;
    }


    private ArrayList readFromLogFile(String dirPath, long readIndex) {

        ArrayList requiredData = null;
        LogFileReader obj = null;
        try {
            // The whole file is read from offset 0 with the "none" encoding setting. On failure
            // the stack is printed and null is returned, which the caller treats as no data.
            obj = new LogFileReader(dirPath, 0L, encode);
            requiredData = obj.readAllLines();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requiredData;
    }


    /**
     * Splits on the exact separator and trims each piece, keeping empty pieces: "a  b" with " "
     * gives ["a", "", "b"]. Null or empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String data, String separator) {
        if (data == null || data.length() == 0) return new ArrayList();
        ArrayList temp = new ArrayList();
        String tempStr = null;
        int index = 0;
        int index2 = 0;
        index2 = data.indexOf(separator);
        while (index2 >= 0) {
            tempStr = data.substring(index, index2).trim();
            temp.add(tempStr);
            index = index2 + separator.length();
            index2 = data.indexOf(separator, index);
        }
        tempStr = data.substring(index).trim();
        temp.add(tempStr);
        tempStr = null;
        return temp;
    }

    /**
     * Parses text in the "yyyy-MM-dd HH:mm:ss,SSS" form into epoch milliseconds, returning 0 when
     * parsing fails.
     */
    private long getTimeInMilliSec(String data) {
        long timeMilliSec = 0;
        try {
            timeMilliSec = sdf.parse(data).getTime();
        } catch (Exception e) {
            System.out.println("[CtxAppLayerReadLog] got some Exception when converting String to date, Given Time: , " + data);
        }
        return timeMilliSec;
    }


    /**
     * Runs "sc query UniService" and returns true only if an output line starts with SERVICE_NAME
     * and contains uniservice in any case. The first result element is read as output lines, at
     * least two elements are required, and any exception gives false.
     */
    private boolean checkAppLayerServiceAvailability() {

        boolean status = false;
        String cmdLine = "sc query UniService";
        try {
            EgUtilities egObj = EgUtilities.createInstance();
            ArrayList outList = egObj.getExecOutputLines(cmdLine);

            if (outList == null || outList.size() < 2) {
                System.out.println("[CtxAppLayerReadLog] Could not Run cmdLine: " + cmdLine);
                return status;

            }
            ArrayList temp = (ArrayList) outList.get(0);
            if (temp != null && temp.size() > 0) {
                int l = temp.size();
                for (int i = 0; i < l; i++) {
                    String line = (String) temp.get(i);
                    if (line.startsWith("SERVICE_NAME") && line.toLowerCase().indexOf("uniservice") >= 0)
                        return true;
                }
            }
        } catch (Exception e) {
            System.out.println("[CtxAppLayerReadLog] cmdLine: " + cmdLine + " running time exception occured e: " + e);
            status = false;
        }
        return status;
    }

}
