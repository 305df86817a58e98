/*
 * Counts how often configured high, medium and low text patterns appear in the lines a log file
 * has gained since the previous call. Each call reports four values: total matches, then high,
 * medium and low. computeMeasures first checks six parameters. It then compares the file's size
 * and modification time with the values kept from the last scan, splits each pattern list on "*",
 * and matches only the lines beyond the count held in linesRead. These fields carry over between
 * calls, so the same instance must be reused to get counts that grow call by call, and every
 * result goes through setMeasures to addNewMeasure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* This Test is used to TAIL the MessageLog and detemine how many times the High,
* Medium and Low Patterns have appeared
*/
public class MsgLogTest extends GenericTest {

    String logDir = null;
    String fileName = null;
    String id = "MsgLogTest ";
    String line = null;
    String patternSeperator = "*";
    String[] hTrackPatterns;
    String[] mTrackPatterns;
    String[] lTrackPatterns;
    /**
     * Holds the emptyFile parameter; "TRUE" in any case makes an empty or absent file report four
     * zeros instead of an error.
     */
    String emptyFile;
    /**
     * fileStamp and fileLength describe the file in this call; prev_fileStamp and prev_fileLength
     * keep the values from the last call that scanned it.
     */
    long fileStamp = -1;
    long prev_fileStamp = -1;
    /**
     * Number of lines already matched in earlier scans; -1 makes every line count, because cnt
     * starts at 1.
     */
    long linesRead = -1;
    long fileLength = -1;
    long prev_fileLength = -1;
    int cnt;
    BufferedReader data = null;
    ArrayList measureList = null;
    /**
     * Running tallies for the current scan: numErrorCount is the sum of the three per-level
     * counts.
     */
    double numErrorCount = 0;
    double hExCnt = 0;
    double mExCnt = 0;
    double lExCnt = 0;
    File f = null;

    public MsgLogTest(String[] args) {
        super(args);
        setMeasureCount(4);
    }

    @Override
    public void computeMeasures(Hashtable params) {
        // A new list per call keeps setMeasures from appending to values reported earlier.
        measureList = new ArrayList();
        // Keys are checked in this order, and the first missing one sets the error and ends the
        // call with no measures.
        if (!params.containsKey("emptyFile")) {
            setErrorMessage("emptyFile not set");
            return;
        }

        if (!params.containsKey("logDir")) {
            setErrorMessage("logDir not set");
            return;
        }

        if (!params.containsKey("logFile")) {
            setErrorMessage("logFile not set");
            return;
        }

        if (!params.containsKey("highPattern")) {
            setErrorMessage("highPattern not set");
            return;
        }

        if (!params.containsKey("lowPattern")) {
            setErrorMessage("lowPattern not set");
            return;
        }

        if (!params.containsKey("mediumPattern")) {
            setErrorMessage("mediumPattern not set");
            return;
        }

        emptyFile = (String) params.get("emptyFile");
        // The two values are joined with no separator inserted, so logDir must end with one.
        fileName = (String) params.get("logDir") + (String) params.get("logFile");

        try {
            f = new File(fileName);
            // File.length returns 0 for a file that does not exist, so a missing file takes the
            // same branch as an empty one.
            fileLength = f.length();
            if (f == null || fileLength == 0) {
                if (emptyFile.equalsIgnoreCase("TRUE")) {
                    setVals(0);
                    setMeasures();
                    return;
                }

                setErrorMessage(id + ": File not found or empty file! " + fileName);
                return;
            }

        } catch (Exception e) {
            setErrorMessage(id + ":3 " + e.toString() + fileName);
            return;
        }

        fileStamp = f.lastModified();

        // A scan happens only when the modification time is later than the one last scanned;
        // otherwise four zeros are reported for this interval.
        if (fileStamp > prev_fileStamp) {
            if (prev_fileLength > fileLength) {
                linesRead = -1;
            }

            prev_fileStamp = fileStamp;
            prev_fileLength = fileLength;
        } else {
            setVals(0);
            setMeasures();
            return;
        }

        // For example, "ERROR*FATAL" becomes the two patterns "ERROR" and "FATAL".
        hTrackPatterns = getArray((String) params.get("highPattern"), patternSeperator);
        lTrackPatterns = getArray((String) params.get("lowPattern"), patternSeperator);
        mTrackPatterns = getArray((String) params.get("mediumPattern"), patternSeperator);

        try {
            data = new BufferedReader(new FileReader(fileName));
            cnt = 0;
            // Counters restart at zero so each call reports only what this scan found.
            setVals(0);

            while (((line = data.readLine()) != null)) {
                cnt++;

                if ((line != null) && (cnt > linesRead)) {
                    // Each pattern is tested on its own with indexOf, so a line holding both
                    // "ERROR" and "FATAL" adds 2 to hExCnt and 2 to the total, and one line can
                    // count at several levels.
                    for (int j = 0; j < hTrackPatterns.length; j++) {
                        if (line.indexOf(hTrackPatterns[j]) > -1) {
                            hExCnt++;
                            numErrorCount++;
                        }
                    }

                    for (int j = 0; j < mTrackPatterns.length; j++) {
                        if (line.indexOf(mTrackPatterns[j]) > -1) {
                            mExCnt++;
                            numErrorCount++;
                        }
                    }

                    for (int j = 0; j < lTrackPatterns.length; j++) {
                        if (line.indexOf(lTrackPatterns[j]) > -1) {
                            lExCnt++;
                            numErrorCount++;
                        }
                    }
                }
            }

            data.close();
            data = null;
        } catch (Exception e) {
            // On a read failure the total is reported as 0 while the per-level values keep what
            // was tallied before the failure; linesRead keeps its old value, but prev_fileStamp
            // has already advanced.
            e.printStackTrace();
            setErrorMessage(id + " :4 " + e.toString() + fileName);
            numErrorCount = 0;
            setMeasures();

            try {
                if (data != null) {
                    data.close();
                    data = null;
                }
            } catch (Exception ex) {
            }

            return;
        }

        // Reached only after the whole file was read, so the next scan skips exactly these cnt
        // lines.
        linesRead = cnt;
        setMeasures();
    }

    /**
     * Appends the four values in the order total, high, medium, low, matching the measure count of
     * 4 set in the constructor.
     */
    private void setMeasures() {
        measureList.add(new Double(numErrorCount));
        measureList.add(new Double(hExCnt));
        measureList.add(new Double(mExCnt));
        measureList.add(new Double(lExCnt));
        addNewMeasure(measureList);
    }

    /**
     * StringTokenizer treats each character of delim as a separator and yields no empty tokens, so
     * "A**B" gives two entries and an empty string gives a zero-length array, which leaves the
     * match loops idle.
     */
    private String[] getArray(String theString, String delim) {
        StringTokenizer st = new StringTokenizer(theString, delim);

        if ((st == null) && !st.hasMoreTokens()) {
            return null;
        }

        try {
            String[] data = new String[st.countTokens()];

            int i = 0;

            while (st.hasMoreTokens()) {
                data[i] = st.nextToken();
                i++;
            }

            return (data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets all four tallies to val; every caller passes 0.
     */
    private void setVals(double val) {
        numErrorCount = val;
        hExCnt = val;
        mExCnt = val;
        lExCnt = val;
    }
}
