/*
 * Gathers per-process data for forms runtime processes, keeping one state list per home directory
 * in a static table. collect reads its parameters, picks the trace and .rti directories, and
 * builds or reuses that home's state list. Once enough of the poll period has passed, it lists
 * matching OS processes, copies each process's new trace bytes into the agent log directory, and
 * converts them to XML with an external command run through cmd.exe. EgForms9iParseEngine then
 * parses the XML, sessions whose process has exited are dropped, and the temporary files are
 * deleted. The static accessors let callers read that stored state by home path.
 */
package unnamed;

import com.egurkha.util.EgSorter;
import com.egurkha.util.EgStreamReaderThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class EgOraForms9iPerfCollector extends GenericTest {

    /**
     * Maps each home path passed to collect to its state list (v_info). Entries are added on the
     * first collect for a home and never removed here.
     */
    private static Hashtable ht_ora_homes = new Hashtable();

    /**
     * Built once in the static block and stays null if creation fails. It is passed to
     * EgForms9iParseEngine and returned by getXMLReader.
     */
    private static XMLReader xmlReader;
    /**
     * Working directory for the per-pid temp trace copies and the XML made from them. Both kinds
     * of file are deleted at the end of each measured poll.
     */
    private static String formTmpPath = EgInstallInfo.getInstallDir() + "/agent/logs";
    /**
     * Reset at the start of every collect and then copied into v_info slots 6 (added) and 5
     * (removed). Because they are static and shared by all homes, collect is synchronized.
     */
    private static int l_added_sessions = 0;
    private static int l_removed_sessions = 0;
    /**
     * Runtime process name taken from the third parameter. enumNewSessions matches process lines
     * against it.
     */
    private static String s_runtime_name;

    static {
        try {
            xmlReader = XMLReaderFactory.createXMLReader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the separation character between the fields of a DD metrics row.
    protected static String fieldSep = new String("");
    /**
     * Lock object used only by the lazy initialisation of fieldSep in the constructor.
     */
    protected static String sync0 = new String("x");

    /**
     * Checks fieldSep again inside the lock, so the separator is read from the agent config once
     * and later instances skip the lock.
     */
    public EgOraForms9iPerfCollector(String[] testParams) {
        super(testParams);
        this.fixedTestPeriod = true;
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTI = new EgTesterInfo("agent");
                    fieldSep = egTI.getDDSeparator1();
                }
            }
        }
    }

    /**
     * Parameters by position: 0 home path, 1 trace directory, 2 runtime name, 3 cleanup interval
     * in minutes as a string. The last element, whatever the list size, is the poll period in
     * milliseconds as a Long.
     */
    public static synchronized void collect(ArrayList arraylist) {
        int ipos = arraylist.size();
        String oraHome = (String) arraylist.get(0);
        String trace_dir = (String) arraylist.get(1);
        s_runtime_name = (String) arraylist.get(2);
        // Falls back to 30 minutes when the fourth parameter is not an integer.
        int cleTime = 30;
        try {
            cleTime = Integer.parseInt((String) arraylist.get(3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long pollTime = ((Long) arraylist.get(ipos - 1)).longValue();
        String traceDir = trace_dir;
        String rtiDir = "";

        File f = new File(traceDir);
        if(!f.exists()){
            System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - Trace directory " + traceDir + " does not exists");
            return;
        }

        String[] rti = f.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".rti");
            }
        });

        // File.list returns null only when the path is not a readable directory. A directory with
        // no .rti files yields an empty array and is handled the same way.
        if (rti == null || rti.length == 0) {
          // When the given directory holds no .rti files, traces are looked for in its "trace"
          // subdirectory and .rti files in its "em" subdirectory; for example /x becomes /x/trace
          // and /x/em. Otherwise both are read from /x itself.
          System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - Trace file does not exists on directory  " + traceDir);
          traceDir = trace_dir + "/trace";
          rtiDir = trace_dir + "/em";
          
        }else{ 
          System.out.println("Oracle Forms is not 9i ");
          rtiDir = trace_dir;
        }  
        
        System.out.println("[EgOraForms9iPerfCollector] Oracle Forms trace file path "+ traceDir);
        System.out.println("[EgOraForms9iPerfCollector] Oracle Forms rti file path "+ rtiDir);
        l_added_sessions = 0;
        l_removed_sessions = 0;
        Hashtable ht_pid_trc_cache;
        ArrayList al_pids;
        ArrayList v_info;
        // On the first call for a home, builds v_info. Slot 0 is the pid cache, 1 the server
        // table, 2 the live pids, 3 the last poll time, 4 the last cleanup time, 5 and 6 the
        // removed and added counts. Slots 7 and 8 start at 120000 and 600000, slots 9 to 13 are
        // zero Longs, and 14 to 16 hold the forms, global and form-alias tables. Because slots 3
        // and 4 start at 0, the first call always measures and cleans up.
        if (!ht_ora_homes.containsKey(oraHome)) {
            f = new File(oraHome);
            if(!f.exists()){
                System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - OraHome " + oraHome + " does not exists");
                return;
            }      
            ht_pid_trc_cache = new Hashtable();
            Hashtable ht_form9i_server_perf_table = new Hashtable();
            Hashtable ht_form9i_global_perf_table = new Hashtable();
            al_pids = new ArrayList();
            Hashtable forms_metrics = new Hashtable();
            Hashtable ht_form9i_form_perf_table = new Hashtable(); 
            v_info = new ArrayList(14);
            v_info.add(0, ht_pid_trc_cache);
            v_info.add(1, ht_form9i_server_perf_table);
            v_info.add(2, al_pids);
            v_info.add(3, new Long(0L));
            v_info.add(4, new Long(0L));
            v_info.add(5, new Long(0L));
            v_info.add(6, new Long(0L));
            v_info.add(7, new Long(120000L));
            v_info.add(8, new Long(600000L));
            v_info.add(9, new Long(0L));
            v_info.add(10, new Long(0L));
            v_info.add(11, new Long(0L));
            v_info.add(12, new Long(0L));
            v_info.add(13, new Long(0L));
            v_info.add(14, forms_metrics);//form_metrics
            v_info.add(15, ht_form9i_global_perf_table);//global_metrics
            v_info.add(16, ht_form9i_form_perf_table);//form allias
            
            ht_ora_homes.put(oraHome, v_info);
        } else {
            v_info = (ArrayList) ht_ora_homes.get(oraHome);
            ht_pid_trc_cache = (Hashtable) v_info.get(0);
        }
        long l_last_global_poll_time = ((Long) v_info.get(3)).longValue();
        // Measures once at least 90% of the poll period has passed since the last measurement.
        // With pollTime 300000 it runs after 270000 ms, so a call arriving slightly early still
        // measures.
        if (System.currentTimeMillis() - l_last_global_poll_time >= 0.9 * pollTime) {
            System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - Before measurement: \n" + ht_ora_homes);
            // The order matters: each step reads files or cache entries left by the one before.
            // Exited sessions are removed only after parsing, so they are still in the cache while
            // the parser runs.
            enumNewSessions(rtiDir, ht_pid_trc_cache, (ArrayList) v_info.get(2));
            v_info.set(6, new Long(l_added_sessions));
            createTraceTemp(traceDir, ht_pid_trc_cache);
            createTraceXML(formTmpPath, ht_pid_trc_cache);
            new EgForms9iParseEngine(formTmpPath, xmlReader, v_info);
            removeOldSessions(v_info);
            v_info.set(5, new Long(l_removed_sessions));
            // Neither suffix is ".trc" or ".rti", so deleteFiles removes every matching file in
            // the temp directory whatever its pid.
            deleteFiles(formTmpPath, ".xml", ht_pid_trc_cache);
            deleteFiles(formTmpPath, "temp.trc", ht_pid_trc_cache);
            // The timestamp is taken after all the work, so the next interval counts from the end
            // of this measurement.
            v_info.set(3, new Long(System.currentTimeMillis()));
            System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - After measurement: \n" + ht_ora_homes);
        }
        long l_last_cleanup_time = ((Long) v_info.get(4)).longValue();
        // The interval is in minutes; 30 gives 1800000 ms. Only .trc and .rti files whose pid is
        // no longer cached, meaning the process is gone, are deleted.
        if (System.currentTimeMillis() - l_last_cleanup_time >= cleTime * 60 * 1000) {
            deleteFiles(traceDir, ".trc", ht_pid_trc_cache);
            deleteFiles(rtiDir, ".rti", ht_pid_trc_cache);
            v_info.set(4, new Long(System.currentTimeMillis()));
        }
    }

    /**
     * Rebuilds al_pids from the process list and adds a cache entry for each new pid. Each entry
     * is a list: 0 trace bytes already copied (Integer), 1 cpu, 2 memory, 3, 4 and 6 Longs set to
     * 0, and 5 the user read from the .rti file.
     */
    private static void enumNewSessions(String em_dir, Hashtable ht_pid_trc_cache, ArrayList al_pids) {
        al_pids.clear();
        ArrayList v_processes = null;
        
        String formsRuntime = s_runtime_name;
        
        String pid = "";
        String cpu = null;
        String mem = null;
        
        String osName = System.getProperty("os.name");
        
        CpuUtil cpuUtil= new CpuUtil();
        cpuUtil.setOS(osName);
        v_processes= cpuUtil.execute(false);
        
        // A null process list leaves al_pids empty. removeOldSessions would then drop every cached
        // session.
        if (v_processes==null) return;
      
        int n = v_processes.size();
        String process = "";
        
        try {
            for(int i=0;i< n ;i++){ 
                  String line =(String)v_processes.get(i);
                  // Lines are expected as process|cpu|mem|pid. A line with fewer tokens throws
                  // here, and the outer catch ends the scan; pids already gathered stay in place.
                  if(line.toLowerCase().indexOf(formsRuntime)!= -1){
                      StringTokenizer tokens = new StringTokenizer(line, "|");
                      
                      if (tokens.hasMoreTokens()) {
                              process = tokens.nextToken();
                              cpu = tokens.nextToken();
                              mem = tokens.nextToken();
                              pid = tokens.nextToken();
                      }
         
                      if(process.equalsIgnoreCase(formsRuntime) || process.toLowerCase().indexOf(formsRuntime)>= 0){ 
                        al_pids.add(pid);
                        // For a known pid only cpu and memory are refreshed. The user lookup is
                        // retried while slot 5 is still null, for instance when the .rti file
                        // appeared after the first poll.
                        if (ht_pid_trc_cache.containsKey(pid)) {
                                      ArrayList v_pid_info = (ArrayList) ht_pid_trc_cache.get(pid);
                                      v_pid_info.set(1, new Double(Double.parseDouble(cpu.trim())));
                                      v_pid_info.set(2, new Double(Double.parseDouble(mem.trim())));
                                      if (v_pid_info.get(5) == null)
                                          v_pid_info.set(5, getUser(em_dir, pid));
                              } else {
                                      ArrayList v_pid_info = new ArrayList(7);
                                      v_pid_info.add(0, new Integer(0));
                                      v_pid_info.add(1, new Double(Double.parseDouble(cpu.trim())));
                                      v_pid_info.add(2, new Double(Double.parseDouble(mem.trim())));
                                      v_pid_info.add(3, new Long((long) 0));
                                      v_pid_info.add(4, new Long((long) 0));
                                      v_pid_info.add(5, getUser(em_dir, pid));
                                      v_pid_info.add(6, new Long((long) 0));
                                      ht_pid_trc_cache.put(pid, v_pid_info);
                                      l_added_sessions++;
                              }
                            }
                  }    
           }
      }catch (Exception ex) {
                ex.printStackTrace();
      } 
    }


    /**
     * For each cached pid, copies trace Forms_<pid>.trc into the temp directory as
     * Forms_<pid>_temp.trc. Slot 0 holds the file size at the last successful copy, so a first
     * copy takes the whole file. Later copies take the leading header plus only the bytes added
     * since the previous copy.
     */
    private static void createTraceTemp(String traceDir, Hashtable ht_pid_trc_cache) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int a = 0;
        byte[] buff;

        Enumeration e_pids = ht_pid_trc_cache.keys();
        while (e_pids.hasMoreElements()) {
            boolean isSuccess = false;
            String pid = (String) e_pids.nextElement();
            ArrayList v_pid_info = (ArrayList) ht_pid_trc_cache.get(pid);
            int r = ((Integer) v_pid_info.get(0)).intValue();
            File f_trc = new File(traceDir + "/Forms_" + pid + ".trc");
            if (f_trc.exists()) {
                // The size is taken before copying and becomes the new slot 0 value only when the
                // copy succeeds.
                int size = (int) f_trc.length();
                if (0 == r) {
                    // new trace file, just backup it.
                    try {

                        bis = new BufferedInputStream(new FileInputStream(f_trc));
                        bos = new BufferedOutputStream(new FileOutputStream(formTmpPath + "/Forms_" + pid + "_temp.trc"));
                        buff = new byte[size];
                        bis.read(buff, 0, size);
                        bos.write(buff, 0, size);
                        isSuccess = true;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // close the streams using close method
                        try {
                            if (bis != null) {
                                bis.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } else if (0 < r) {
                    try {
                        bis = new BufferedInputStream(new FileInputStream(f_trc));
                        bos = new BufferedOutputStream(new FileOutputStream(formTmpPath + "/Forms_" + pid + "_temp.trc"));
                        buff = new byte[size];

                        // find the position where the new information start.
                        boolean foundX00 = false;
                        // Scans for the end of the header: a 0 byte, then a later 8, then a later
                        // 0 followed by two zero bytes. For example 00 08 00 00 00 stops the scan
                        // after its last byte, and everything read so far has been written out.
                        boolean foundX008 = false;
                        int readSize = 0;
                        while ((a = bis.read()) != -1) {
                            bos.write(a);
                            readSize++;
                            if (0 == a)
                                foundX00 = true;
                            if (foundX00 && 8 == a) {
                                foundX008 = true;
                                foundX00 = false;
                            }
                            if (foundX008 && 0 == a) {
                                byte[] buff2 = new byte[2];
                                bis.read(buff2, 0, 2);
                                bos.write(buff2, 0, 2);
                                readSize += 2;
                                if (0 == buff2[0] && 0 == buff2[1]) {
                                    break;
                                }
                            }

                        }
                        // skip up to the previously copied size, then copy the rest data
                        bis.read(new byte[(r - readSize)], 0, (r - readSize));
                        int available = bis.available();
                        bis.read(buff, 0, available);
                        bos.write(buff, 0, available);
                        isSuccess = true;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // close the streams using close method
                        try {
                            if (bis != null) {
                                bis.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }

                if (isSuccess) {
                    v_pid_info.set(0, new Integer(size));
                }

            } else {
                // A missing trace leaves slot 0 unchanged, so the next poll resumes from the same
                // offset.
                System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - unable to locate the trace file " + traceDir + "/Forms_" + pid + ".trc");
            }
        }

    }

    /**
     * Builds one command line, cmd.exe /c <install>/lib/Xlate <tempPath> pid1 pid2 ..., and waits
     * for it to finish. With an empty cache nothing is run.
     */
    private static void createTraceXML(String formTmpPath, Hashtable ht_pid_trc_cache) {
        Enumeration e_pids = ht_pid_trc_cache.keys();
        if (!e_pids.hasMoreElements())
            return;
        int len = ht_pid_trc_cache.size();
        StringBuffer param = new StringBuffer();
        param.append("cmd.exe /c ");
        param.append(EgInstallInfo.getInstallDir());
        param.append("/lib/Xlate ");
        param.append(formTmpPath);
        while (e_pids.hasMoreElements()) {
            param.append(" ");
            param.append((String) e_pids.nextElement());
        }
        System.out.println("[EgOraForms9iPerfCollector] cmd to creat xml " + param);
        exec(param.toString());
    }

    /**
     * Drops every cached pid that was not seen in this poll's process list and counts each drop.
     */
    private static void removeOldSessions(ArrayList v_info) {
        Hashtable ht_pid_trc_cache = (Hashtable) v_info.get(0);
        ArrayList al_pids = (ArrayList) v_info.get(2);

        Enumeration e_pids = ht_pid_trc_cache.keys();
        while (e_pids.hasMoreElements()) {
            String pid = (String) e_pids.nextElement();
            if (!al_pids.contains(pid)) {
                ht_pid_trc_cache.remove(pid);
                l_removed_sessions++;
            }
        }
    }

    /**
     * For ".trc", the pid is the text from index 6 to the first dot ("Forms_1234.trc" gives
     * "1234"). For ".rti" it starts at index 3 ("em_1234.rti" gives "1234"). Files whose pid is
     * still cached are kept, and any other suffix deletes every match.
     */
    private static void deleteFiles(String dirName, final String suffix, Hashtable ht_pid_trc_cache) {
        File f = new File(dirName);
        if(!f.exists()){
            System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - directory " + dirName + " does not exists");
            return;
        }       
        String[] files = f.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        if (files == null)
            return;

        for (int i = 0; i < files.length; i++) {
            if (suffix.equalsIgnoreCase(".trc")) {
                String pid = files[i].substring(6, files[i].indexOf("."));
                if (!ht_pid_trc_cache.containsKey(pid)) {
                    delete(dirName + "/" + files[i]);
                }
            } else if (suffix.equalsIgnoreCase(".rti")) {
                String pid = files[i].substring(3, files[i].indexOf("."));
                if (!ht_pid_trc_cache.containsKey(pid)) {
                    delete(dirName + "/" + files[i]);
                }
            } else {
                delete(dirName + "/" + files[i]);
            }
        }
    }

    /**
     * The result of File.delete is not checked, so a file that cannot be removed is silently left.
     */
    private static void delete(String fileName) {
        File f = new File(fileName);
        try {
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drains stdout and stderr on separate threads so the child cannot block on a full pipe, then
     * waits for it. Returns the stdout lines, or null if starting or waiting failed; the child is
     * destroyed in every case.
     */
    private static ArrayList exec(String param) {
        Process p = null;
        ArrayList al_ret_val = null;
        try {
            p = Runtime.getRuntime().exec(param);
            EgStreamReaderThread sr_stdin = new EgStreamReaderThread(p.getInputStream());
            EgStreamReaderThread sr_stderr = new EgStreamReaderThread(p.getErrorStream());
            sr_stdin.start();
            sr_stderr.start();
            p.waitFor();
            al_ret_val = sr_stdin.getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (p != null)
                p.destroy();
        }
        return al_ret_val;
    }

    /**
     * Returns the trimmed text after the first '=' on the first line of em_<pid>.rti whose
     * trimmed, upper-cased text starts with USER; "USER=abc" gives "abc". With no such line the
     * read loop ends with rec null, and a line without '=' yields the whole trimmed line.
     */
    private static String getUser(String em_dir, String pid) {
            File f = new File(em_dir);
            if(!f.exists()){
                System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - em directory " + em_dir + " does not exists");
                return null;
            }           
            File f_rti = new File(em_dir + "/em_" + pid + ".rti");
            if (!f_rti.exists()) {
                    System.out.println("[EgOraForms9iPerfCollector] Oracle Forms9i - rti file does not exists for pid:" + pid);
                    return null;
            }

            String rec = "";
            BufferedReader br = null;
        try {
                br = new BufferedReader(new FileReader(f_rti));
                while ((rec = br.readLine()) != null) {
                    if (rec.trim().toUpperCase().startsWith("USER")) {
                            rec = rec.substring(rec.indexOf("=") + 1).trim();
                            break;
                    }
                }
        } catch (Exception ex) {
                ex.printStackTrace();
        } finally {
                try {
                if (br != null)
                    br.close();
            } catch (Exception ex) {
                ex.printStackTrace();
        }
        }
            return rec;
    }

    /**
     * Returns the pid cache, or null before the first collect for that home.
     */
    protected static Hashtable getSessionMetrics(String oraHome) {
        ArrayList v_info = (ArrayList) ht_ora_homes.get(oraHome);
        if (null == v_info)
            return null;
        else
            return (Hashtable) v_info.get(0);
    }
    
    /**
     * Returns slot 1, the server table.
     */
    protected static Hashtable getUserMetrics(String oraHome) {
        ArrayList v_info = (ArrayList) ht_ora_homes.get(oraHome);
        if (null == v_info)
            return null;
        else
            return (Hashtable) v_info.get(1);
    }    

    /**
     * Returns the whole state list, so callers index slots themselves.
     */
    protected static ArrayList getServerMetrics(String oraHome) {
            return (ArrayList) ht_ora_homes.get(oraHome);
    }

    /**
     * Returns the same list as getServerMetrics.
     */
    protected static ArrayList getFromsMetrics(String oraHome) {
            return (ArrayList) ht_ora_homes.get(oraHome);
    }  
    
    public static XMLReader getXMLReader(){
      return xmlReader;
    }



    /**
     * Returns slot 5, or 0 for a home that has not been collected yet.
     */
    protected static long getRemovedSessionsCount(String oraHome) {
        ArrayList v_info = (ArrayList) ht_ora_homes.get(oraHome);
        if (null == v_info)
            return 0;
        else
            return ((Long) v_info.get(5)).longValue();
    }

    /**
     * Returns slot 6, or 0 for a home that has not been collected yet.
     */
    protected static long getAddedSessionsCount(String oraHome) {
        ArrayList v_info = (ArrayList) ht_ora_homes.get(oraHome);
        if (null == v_info)
            return 0;
        else
            return ((Long) v_info.get(6)).longValue();
    }

    /**
     * Passes column 4 to EgSorter, sorts descending as Long values, and formats up to n rows as
     * separator-joined strings with two "-" placeholder fields. An n of 0 yields an empty list,
     * and a negative n never matches i, so every row is kept.
     */
    protected ArrayList getSortedDDList(ArrayList ddList, int n) {
        ArrayList sortedDDList = new ArrayList();
        if (ddList != null && ddList.size() > 0) {
            int sortedByCol = 4;
            EgSorter sorter = new EgSorter(ddList, sortedByCol);
            ArrayList sortedRows = (ArrayList) sorter.sort(sortedByCol, "Long", "desc");
            double executionTime = 0.0d;
            for (int i = 0; i < sortedRows.size(); i++) {
                if (i == n) break;
                ArrayList row = (ArrayList) sortedRows.get(i);
                System.out.println("DD sort " + row);
                String frm_name = row.get(0) + "";
                String block_name = row.get(1) + "";
                String action_name = row.get(2) + "";
                executionTime = ((Long) row.get(3)).longValue();
                System.out.println("DD SQL Duration " + executionTime);
                //convert millisecond to second
                executionTime = executionTime/1000;
                String sql = row.get(4) + "";
                sortedDDList.add(frm_name + fieldSep + block_name + fieldSep + "-" + fieldSep + "-" + fieldSep + action_name +
                    fieldSep + executionTime + fieldSep + sql);
            }
        }
        return sortedDDList;
    }
}
