/*
 * Tracks a log file between calls and writes lines read from it, preceded by header lines starting
 * with "#", into a fixed output log under the install directory. performTestFor checks that the
 * file exists and reads its modified time and length. readAlertFile compares these with the values
 * remembered per path in two static tables, then fills al_alertFileLines through LogFileReader,
 * passing the recorded size or 0L. A call with creatTime true only collects the header lines into
 * the static basicEntries, and this must happen before any write, since writing needs both lists
 * non-empty. The tables, basicEntries and prevList are static, so every instance shares them.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ActiveSynchHelper {
    
    /** used to store the last newTimeStamp for all activesynch diff log file, used now to know difference between last pos   **/
    private static Hashtable holdTimeStamp = new Hashtable();
    /** used to store the last newFileSize for all active defined activesynch diff log files **/
    private static Hashtable holdFileSize = new Hashtable();
    /** Stores curr and prev Arraylist unless any one is empty then always from non empty log file **/
    ArrayList al_alertFileLines = null;
    
    /**
     * Header lines starting with "#" taken from the first 15 lines of the file on a creatTime
     * call; replaced on each such call and shared by all instances.
     */
    private static ArrayList basicEntries = new ArrayList();
    
    private boolean isDebugOn = false;
    /**
     * Lines of the rolled-over file, read on one call and merged on a later call whose oldPath is
     * "none"; set to null after the merge.
     */
    private static ArrayList prevList = new ArrayList();
    
    public boolean performTestFor(String newPath,String oldPath,String encode,boolean creatTime) {
        try {
            
            if (isDebugOn)
                System.out.println("[ActiveSynchHelper] - PerformTestFor called with path = "+newPath+" encode:"+encode+" isFirstTime: "+creatTime);
            // A missing file returns false before any table is touched, so the recorded baseline
            // stays unchanged.
            File file = new File(newPath);
            if(!file.exists()) {
                System.out.println("[ActiveSunchHelper] File not exists "+ newPath);
                return false;
            }
            
            long l1 = 0L;
            long l2 = 0L;
            int size = 0;
            
            long newTimeStamp = file.lastModified();
            long newFileSize = file.length();
            
            if(isDebugOn)
                System.out.println("[ActiveSynchHelper] - performTestFor newTimeStamp :"+newTimeStamp+" newFileSize :"+newFileSize);
            boolean readAlertFile = readAlertFile(newTimeStamp,newFileSize,newPath,oldPath,encode,creatTime);
            // Writing happens only when readAlertFile returns true and both the read lines and the
            // header lines are non-empty; otherwise the result is false. If an exception is
            // caught, its trace is printed and the method still returns true.
            if (readAlertFile && al_alertFileLines != null && al_alertFileLines.size() > 0 && 
                ActiveSynchHelper.basicEntries != null && ActiveSynchHelper.basicEntries.size() > 0) {
                ArrayList list = new ArrayList();
                list = al_alertFileLines;
                if (isDebugOn)
                    System.out.println("[ActiveSynchHelper] - performTestFor list of values before write to files -->" + list);
                writeToFiles(list, ActiveSynchHelper.basicEntries);
                list = new ArrayList();
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }
    
    private boolean readAlertFile(long newTimeStamp,long newFileSize,String newPath,String oldPath,String encode,boolean creatTime) {
        
        if(isDebugOn)
            System.out.println("[ActiveSynchHelper] - readAlertFile newTimeStamp:"+newTimeStamp+
                               " newFileSize:"+newFileSize+" path:"+newPath+" prevPath:"+oldPath+" encode:"+encode+" fTime:"+creatTime);
        
        // Reset on every call, so lines from an earlier call are never written again.
        al_alertFileLines = new ArrayList();
        
        /**Checks for time stamp & file size exits in maps ActiveSynchHelper**/
        Long l = (Long) holdTimeStamp.get(newPath);
        Long l2 = (Long) holdFileSize.get(newPath);
        
        if(isDebugOn)
            System.out.println("[ActiveSynchHelper] - readAlertFile l->"+l +":l2->"+l2);
        
        long oldTimeStamp;
        long oldFileSize;
        // On the first sighting of a path, the old values equal the new ones. Example: a first
        // call at size 500 passes 500 to the reader, and a later call at size 800 passes 500.
        if(l==null || l2==null) {
            oldTimeStamp = newTimeStamp;
            oldFileSize = newFileSize;
            /**Store file name with new time stamp & file size in map**/
            holdTimeStamp.put(newPath, new Long(newTimeStamp));
            holdFileSize.put(newPath, new Long(newFileSize));
        }
        else {
            oldTimeStamp = l.longValue();
            oldFileSize = l2.longValue();
        }
        
        // The new values are stored before the access and timestamp checks, so a call that fails
        // those checks still moves the baseline. Example: if access fails at size 800, the next
        // call compares against 800.
        holdTimeStamp.put(newPath, new Long(newTimeStamp));
        holdFileSize.put(newPath, new Long(newFileSize));
        
        // checkFileAccess returns true when opening or reading the file failed, so a true result
        // here aborts the read.
        boolean hasFileAccessFailed = checkFileAccess(newPath);
        if(isDebugOn) {
            System.out.println("[ActiveSynchHelper] readAlertFile Last newTimeStamp:"+newTimeStamp+" newFileSize:"+newFileSize + 
                               " oldTimeStamp:" + oldTimeStamp + " oldFileSize:" + oldFileSize);
        }
        if (hasFileAccessFailed) {
            if (isDebugOn)
                System.out.println("[ActiveSynchHelper] - readAlertFile l->" + l + " " + "l2->" + l2);
            return false;
        }
        // A modified time earlier than the recorded one returns false; the baseline was already
        // replaced, so the next call compares against the earlier time.
        if(newTimeStamp < oldTimeStamp) {
            System.out.println("[ActiveSynchHelper] readAlertFile new time stamp is less then the old time stamp");
            return false;
        }
        LogFileReader lfReader_log = null;
        try {
            // creatTime true skips all delta and rollover handling and only gathers header lines;
            // that path falls through and returns false.
            if (!creatTime) {
                if (oldPath != null && oldPath.length() > 0) {
                    if (isDebugOn)
                        System.out.println("[ActiveSynchHelper] - readAlertFile when previous path :"+holdTimeStamp+":"+holdFileSize);
                    ArrayList prevList = null;
                    // Any non-empty oldPath other than "none" (case-insensitive) is the first
                    // rollover call. It stores the old file's lines in the static prevList, drops
                    // the old path from both tables and returns false, so nothing is written on
                    // this call.
                    if (!oldPath.equalsIgnoreCase("none")) {//for rollover
                        ActiveSynchHelper.prevList = new ArrayList();
                        lfReader_log = 
                                new LogFileReader(oldPath, oldFileSize, encode);
                        ActiveSynchHelper.prevList = 
                                lfReader_log.readAllLines();
                        if (isDebugOn)
                            System.out.println("[ActiveSynchHelper] - readAlertFile for prevList:"+ActiveSynchHelper.prevList);
                        if (holdTimeStamp != null && holdTimeStamp.containsKey(oldPath)) {
                            System.out.println("[ActiveSynchHelper] - holdTimeStamp removed -:" + oldPath);
                            holdTimeStamp.remove(oldPath);
                        }
                        if (holdFileSize != null && holdFileSize.containsKey(oldPath)) {
                            System.out.println("[ActiveSynchHelper] - holdFileSize prevPath -:" + oldPath);
                            holdFileSize.remove(oldPath);
                        }
                        return false;
                    }
                    // Reached only when oldPath is "none". The whole new file is read and appended
                    // after the lines saved by the earlier rollover call.
                    ArrayList curList = new ArrayList();
                    lfReader_log = new LogFileReader(newPath, 0L, encode);
                    curList = lfReader_log.readAllLines();
                    if (isDebugOn) {
                        System.out.println("[ActiveSynchHelper] - readAlertFile curList:" +curList + " prevList :"+ActiveSynchHelper.prevList);
                    }
                    getNewAndPrevFileEntries(ActiveSynchHelper.prevList, 
                                             curList);
                    ActiveSynchHelper.prevList = null;
                    lfReader_log = null;
                } else {
                    // With no oldPath, the recorded size from the previous call is passed to the
                    // reader.
                    lfReader_log = new LogFileReader(newPath, oldFileSize, encode);
                    al_alertFileLines = lfReader_log.readAllLines();
                    if (isDebugOn)
                        System.out.println("[ActiveSynchHelper] - readAlertFile al_alertFileLines ->"+al_alertFileLines);
                }
                return true;
            } else {
                // The full file is read from 0L so that getBasicEntries sees its first lines.
                lfReader_log = new LogFileReader(newPath, 0L, encode);
                ArrayList lastFileInfo = lfReader_log.readAllLines();
                if (lastFileInfo != null && lastFileInfo.size() > 0)
                    getBasicEntries(lastFileInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            lfReader_log = null;
        }
        
        return false;
    }
    
    /* Adds the trimmed, non-empty lines of the previous log file and then of the current log file to al_alertFileLines
     @ Input Parameter (Previous Log entries, Current Log entries) - Previous & Current Log File
    */
    private void getNewAndPrevFileEntries(ArrayList prevlogLines, 
                                          ArrayList curlogLines) {
        try {
            if (prevlogLines != null && prevlogLines.size() > 0) {
                    // Lines from the previous file come first and the current file's lines follow;
                    // null or empty lines are skipped, and the rest are trimmed before they are
                    // added.
                    int tmpprelength = prevlogLines.size();
                    for (int nlp = 0; nlp < tmpprelength; nlp++) {
                        String line = (String) prevlogLines.get(nlp);
                        if (line != null && line.length() > 0) {
                            line = line.trim();
                            al_alertFileLines.add(line);
                        }
                    }
            }
            
            if (curlogLines != null && curlogLines.size() > 0) {
                    int tmpcurlength = curlogLines.size();
                    for (int nlp = 0; nlp < tmpcurlength; nlp++) {
                        String line = (String) curlogLines.get(nlp);
                        if (line != null && line.length() > 0) {
                            line = line.trim();
                            al_alertFileLines.add(line);
                        }
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void getBasicEntries(ArrayList lastFileInfo) {
        int size = 0;
        basicEntries = new ArrayList();
        try {
            size = lastFileInfo.size();
            // Only the first 15 lines are examined. Example: a "#" line at position 16 is ignored,
            // and 3 "#" lines among the first 15 give 3 entries.
            if(size >= 15)
                size=15;
            for(int c = 0; c < size; c++) {
                String str = (String) lastFileInfo.get(c);
                if(isDebugOn)
                    System.out.println("[ActiveSynchHelper] - getBasicEntries s_line ->" + str);
                if (str != null && str.length() > 0) {
                    str = str.trim();
                    if ((str.startsWith("#")))
                        basicEntries.add(str);
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private void writeToFiles(ArrayList list,ArrayList list2) {
        BufferedWriter out = null;
        // The output path is fixed, so every instance and every tracked file writes to the same
        // log.
        String newFileName = EgInstallInfo.getInstallDir()+ "/agent/logs/ActiveSynchLog.log";
        File writeTo = new File(newFileName);
        try {
            if (list != null && list.size() > 0 && list2 != null && list2.size() > 0) {
                
                /**Writing basic entries to the file**/
                if(!writeTo.exists())
                    writeTo.createNewFile();
                
                // FileWriter without the append flag truncates the file, so each write replaces
                // the previous contents with the header lines followed by the newly read lines.
                out = new BufferedWriter(new FileWriter(writeTo));
                
                int list2_size = list2.size();
                for(int p = 0; p < list2_size; p++) {
                    String line = (String)list2.get(p);
                    if(line != null && line.length() != 0) {
                        out.write(line.trim());
                        out.newLine();
                    }
                }
                
                /**Writing alert entries to the file**/
                int list1_size = list.size();
                for(int c = 0; c < list1_size; c++) {
                    String str = (String)list.get(c);
                    if(str != null && str.length() != 0) {
                        out.write(str.trim());
                        out.newLine();
                    }
                }
                out.close();
                // Set to null after the close so that the finally block does not close the writer
                // a second time; the finally block closes it only when an exception interrupted
                // the writes.
                out = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if(out!=null) {
                    out.close();
                    out = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /** Checks whether the log file is accessible or not **/
    private boolean checkFileAccess(String path) {
        
        BufferedReader br = null;
        String line = "";
        try {
            // Opening the file and reading one line is the whole test; the line read is ignored.
            br = new BufferedReader(new FileReader(path));
            if ((line = br.readLine()) != null) {
            }
            br.close();
            br = null;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }  finally {
            try {
                if(br!=null) {
                    br.close();
                    br = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
