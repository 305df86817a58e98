/*
 * Tracks log files between polls and returns the lines that appeared since the last call.
 * performTestFor checks that the file exists, reads its modification time and length, and hands
 * them to readAlertFile. readAlertFile compares them with values stored per path in two static
 * tables, then picks a read: header lines on the first run, lines read with the stored size when
 * no switch is signalled, or a merge across a file switch named by prevPath. The tables and
 * prevList are static, so all instances share them, and a switch takes two calls in order: one
 * naming the old file, then one with prevPath "none".
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class HTTPErrorLogHelper
{
    /**
     * Last seen modification time per path, shared by all instances; readAlertFile updates it on
     * every call and removes a path's entry once that file has been read as a previous file.
     */
    private static Hashtable holdTimeStamp = new Hashtable();;
    /**
     * Last seen length per path, kept in step with holdTimeStamp; the stored value is passed to
     * LogFileReader when reading.
     */
    private static Hashtable holdFileSize = new Hashtable();;
    /**
     * Lines produced by the latest readAlertFile call; replaced by a new empty list at its start,
     * so an early return leaves it empty.
     */
    ArrayList al_alertFileLines = null;
    /**
     * Header lines collected by getBasicEntries; this same list object is handed back as
     * al_alertFileLines on a first run.
     */
    private static ArrayList basicEntries = new ArrayList();;
    private boolean isDebugOn = false;
    /**
     * Lines read from a previous file by one call and merged on a later call with prevPath "none";
     * set to null after merging, which getNewAndPrevFileEntries tolerates.
     */
    private static ArrayList prevList = new ArrayList();
    
    /**
     * Last non-empty batch of lines; left unchanged when a call finds nothing, so a caller that
     * gets false still sees the older batch here.
     */
    public ArrayList lastUpdatedLogList = new ArrayList();
    /**
     * Returns true when readAlertFile produced at least one line and publishes those lines in
     * lastUpdatedLogList; a missing file returns false before any stored state is touched.
     */
    public boolean performTestFor(final String path, final String prevPath, final String encoding, final boolean isFirstTime) {
        try {
            if (this.isDebugOn) {
                System.out.println("[HTTPErrorLogHelper] - PerformTestFor called with path = " + path + " encode:" + encoding + " isFirstTime: " + isFirstTime);
            }
            final File file = new File(path);
            if (!file.exists()) {
                System.out.println("[ActiveSunchHelper] File not exists " + path);
                return false;
            }
            final long oldTimeStamp = 0L;
            final long oldFileSize = 0L;
            final int lineCount = 0;
            final long lastModified = file.lastModified();
            final long length = file.length();
            if (this.isDebugOn) {
                System.out.println("[HTTPErrorLogHelper] - performTestFor newTimeStamp :" + lastModified + " newFileSize :" + length);
            }
            // Inside this call the fresh time and length become the new baseline for path,
            // whatever the call returns.
            this.readAlertFile(lastModified, length, path, prevPath, encoding, isFirstTime);
            if (this.al_alertFileLines != null && this.al_alertFileLines.size() > 0) {
                this.lastUpdatedLogList = this.al_alertFileLines;
                return true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return false;
    }
    
    /**
     * Leaves its result in al_alertFileLines, which performTestFor reads; the boolean returned
     * here is ignored by that caller.
     */
    private boolean readAlertFile(final long newTimeStamp, final long newFileSize, final String path, final String prevPath, final String encoding, final boolean isFirstTime) {
        if (this.isDebugOn) {
            System.out.println("[HTTPErrorLogHelper] - readAlertFile newTimeStamp:" + newTimeStamp + " newFileSize:" + newFileSize + " path:" + path + " prevPath:" + prevPath + " encode:" + encoding + " fTime:" + isFirstTime);
        }
        // Replaced first so every return path, including the early ones, leaves an empty result
        // rather than the lines of the previous call.
        this.al_alertFileLines = new ArrayList();
        final Long storedTimeStamp = (Long) holdTimeStamp.get(path);
        final Long storedFileSize = (Long) holdFileSize.get(path);
        if (this.isDebugOn) {
            System.out.println("[HTTPErrorLogHelper] - readAlertFile l->" + storedTimeStamp + ":l2->" + storedFileSize);
        }
        long oldTimeStamp = 0L;
        long oldFileSize = 0L;
        // Both values must be stored for the path to count as known; otherwise the current values
        // act as the baseline, so a path seen for the first time has nothing older to compare
        // with.
        if (storedTimeStamp != null && storedFileSize != null) {
            oldTimeStamp = storedTimeStamp;
            oldFileSize = storedFileSize;
        }
        else {
            // First time this file is seen: start from its current state
            oldTimeStamp = newTimeStamp;
            oldFileSize = newFileSize;
            holdTimeStamp.put(path, new Long(oldTimeStamp));
            holdFileSize.put(path, new Long(oldFileSize));
        }
        // The baseline moves to the current values before any read, so a failed read below does
        // not cover the same range again on the next call.
        holdTimeStamp.put(path, new Long(newTimeStamp));
        holdFileSize.put(path, new Long(newFileSize));
        // true here means the file could not be opened or its first line could not be read; no
        // lines are read in that case.
        final boolean checkFileAccess = checkFileAccess(path);
        if (this.isDebugOn) {
            System.out.println("[HTTPErrorLogHelper] readAlertFile Last newTimeStamp:" + newTimeStamp + " newFileSize:" + newFileSize + " oldTimeStamp:" + oldTimeStamp + " oldFileSize:" + oldFileSize);
        }
        if (checkFileAccess) {
            if (this.isDebugOn) {
                System.out.println("[HTTPErrorLogHelper] - readAlertFile l->" + storedTimeStamp + " l2->" + storedFileSize);
                return false;
            }
            return false;
        }
        else {
            // A modification time older than the stored one, e.g. 1000 after 2000, stops the call
            // with no lines; the baseline has already moved to 1000 above.
            if (newTimeStamp < oldTimeStamp) {
                System.out.println("[HTTPErrorLogHelper] readAlertFile new time stamp is less then the old time stamp");
                return false;
            }
            ArrayList list = null;
            try {
                if (!isFirstTime) {
                    if (prevPath != null && prevPath.length() > 0) {
                        if (this.isDebugOn) {
                            System.out.println("[HTTPErrorLogHelper] - readAlertFile when previous path :" + HTTPErrorLogHelper.holdTimeStamp + ":" + HTTPErrorLogHelper.holdFileSize);
                        }
                        ArrayList curList = null;
                        // Any prevPath other than "none" ends the call after stashing the previous
                        // file's lines, so this call returns no lines and a later call with "none"
                        // merges them.
                        if (!prevPath.equalsIgnoreCase("none")) {
                            // Keep the remaining lines of the previous file for the next run
                            HTTPErrorLogHelper.prevList = new ArrayList();
                            // The stored size passed here is the one kept under path, not under
                            // prevPath.
                            HTTPErrorLogHelper.prevList = new LogFileReader(prevPath, oldFileSize, encoding).readAllLines();
                            if (this.isDebugOn) {
                                System.out.println("[HTTPErrorLogHelper] - readAlertFile for prevList:" + HTTPErrorLogHelper.prevList);
                            }
                            // Dropping prevPath's entries means that if it is later polled as
                            // path, it is treated as seen for the first time.
                            if (HTTPErrorLogHelper.holdTimeStamp != null && HTTPErrorLogHelper.holdTimeStamp.containsKey(prevPath)) {
                                System.out.println("[HTTPErrorLogHelper] - holdTimeStamp removed -:" + prevPath);
                                HTTPErrorLogHelper.holdTimeStamp.remove(prevPath);
                            }
                            if (HTTPErrorLogHelper.holdFileSize != null && HTTPErrorLogHelper.holdFileSize.containsKey(prevPath)) {
                                System.out.println("[HTTPErrorLogHelper] - holdFileSize prevPath -:" + prevPath);
                                HTTPErrorLogHelper.holdFileSize.remove(prevPath);
                            }
                            return false;
                        }
                        // Reads the current file with offset argument 0L, then the stashed lines
                        // are placed ahead of these.
                        curList = new LogFileReader(path, 0L, encoding).readAllLines();
                        if (this.isDebugOn) {
                            System.out.println("[HTTPErrorLogHelper] - readAlertFile curList:" + curList + " prevList :" + HTTPErrorLogHelper.prevList);
                        }
                        this.getNewAndPrevFileEntries(HTTPErrorLogHelper.prevList, curList);
                        HTTPErrorLogHelper.prevList = null;
                    }
                    else {
                        // No file switch: read the current file using the size stored for it.
                        this.al_alertFileLines = new LogFileReader(path, oldFileSize, encoding).readAllLines();
                        if (this.isDebugOn) {
                            System.out.println("[HTTPErrorLogHelper] - readAlertFile al_alertFileLines ->" + this.al_alertFileLines);
                        }
                    }
                    return true;
                }
                // First run: only the header entries of the file are collected
                list = new LogFileReader(path, 0L, encoding).readAllLines();
                // A null or empty read leaves al_alertFileLines empty, so performTestFor returns
                // false.
                if (list != null && list.size() > 0) {
                    this.al_alertFileLines = this.getBasicEntries(list);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return false;
        }
    }
    
    /**
     * Appends the previous file's lines, then the current file's lines, to al_alertFileLines in
     * that order, trimming each and skipping null or empty entries; a null list is simply skipped,
     * so either input may be absent.
     */
    private void getNewAndPrevFileEntries(final ArrayList prevLines, final ArrayList curLines) {
        try {
            if (prevLines != null && prevLines.size() > 0) {
                for (int size = prevLines.size(), i = 0; i < size; ++i) {
                    final String line = (String) prevLines.get(i);
                    if (line != null && line.length() > 0) {
                        final String trim = line.trim();
                        this.al_alertFileLines.add(trim);
                    }
                }
            }
            if (curLines != null && curLines.size() > 0) {
                for (int size = curLines.size(), j = 0; j < size; ++j) {
                    final String line = (String) curLines.get(j);
                    if (line != null && line.length() > 0) {
                        final String trim = line.trim();
                        this.al_alertFileLines.add(trim);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private ArrayList getBasicEntries(final ArrayList list) {
        HTTPErrorLogHelper.basicEntries = new ArrayList();
        try {
            // Only the first 15 lines are scanned for header entries
            for (int size = list.size(), limit = (size >= 15) ? 15 : size, j = 0; j < limit; ++j) {
                final String line = (String) list.get(j);
                if (this.isDebugOn) {
                    System.out.println("[HTTPErrorLogHelper] - getBasicEntries s_line ->" + line);
                }
                if (line != null && line.length() > 0) {
                    final String trim = line.trim();
                    if (trim.startsWith("#")) {
                        HTTPErrorLogHelper.basicEntries.add(trim);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return HTTPErrorLogHelper.basicEntries;
    }
    
    /**
     * Returns true when the file cannot be opened or its first line read, false otherwise; it
     * reads through FileReader with the platform default charset, not the encoding used for the
     * log reads.
     */
    private boolean checkFileAccess(final String path) {
        BufferedReader in = null;
        String line = "";
        try {
            in = new BufferedReader(new FileReader(path));
            if ((line = in.readLine()) != null) {}
            in.close();
            in = null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        finally {
            // Closes the reader only if an exception left it open; the normal path has already
            // closed it and set it to null.
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            }
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }
        return false;
    }
}
