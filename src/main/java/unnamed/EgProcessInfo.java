package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CLASS <b>EgProcessInfo</b>
 * <br>This class provides methods to return the information on all processes.
 * <br>Part of it is implemented in native code.
 */


public class EgProcessInfo {

    /**
     * Constant used as the class-wide monitor. Every method that rebuilds or reads the shared
     * static arrays synchronizes on it.
     */
    private static String whoami = "EgProcessInfo";   // this is to lock a static object.
    /**
     * Passed to the native calls on each run. It is reassigned in executeTest and set to null
     * after a successful run.
     */
    public static Boolean lock = new Boolean(true);
    private static boolean doneOnce = false;
    public static double physicalMemory;
    public static int numProcessors = 1;
    public static long lastRunTime = 0;
    /**
     * Cached result of the last run. executeTest returns it unchanged while the refresh interval
     * has not passed.
     */
    public static ArrayList allProcs = null;
    public static double[] cpuUtil;
    public static double[] memUtil;
    public static int[] countProcesses;
    public static int patternCount = 0;
    public static int listLength = 0;
    public static long[] processHandle = null;
    public static long[] processID = null;
    public static Vector validProcess = new Vector();
    public static Vector validProcessExt = new Vector();
    public static Vector processIndex = new Vector();
    private static String[] pNames = null;
    private static String[] pNamesExt = null;
    /**
     * Lower-cased process names filled by sendProcessNamesFromJNI. Their order matches
     * processHandle and processID.
     */
    public static ArrayList list = new ArrayList();
    public static String TotalInstance = EgLangInfo.getPerfmonInstance("_Total");
    public static String s_object = EgLangInfo.getPerfmonObject("Process");
    public static String s_counter = EgLangInfo.getPerfmonCounter("Process","% Processor Time");
    public static ArrayList topTenCpuArr = new ArrayList();
    public static ArrayList topTenMemArr = new ArrayList();



    /**
     * Loads the required library file for the class.
     */
    static {
        // Must load before any native method is called, because the constructor calls getMemory.
        System.loadLibrary("EgProcessInfo");
    }


    /**
     * Populates the list of all running processes on the system.
     * @return boolean true if the names have been populated else return false.
     */
    public native boolean getProcessNames(Boolean Lock);


    /**
     * Closes all the handles for the process pointers.
     */
    public native boolean closeHandles(long[] arr);


    /**
     * Populates the values of all monitored processes in the native code.
     * @return boolean true if values were successfully calculated else return false.
     */
    public native boolean getProcessInfo(String[] pNames, long[] pHandles, Boolean Lock, String p_object, String P_counter);


    /**
     * Returns the amount of physical memory present on the system.
     * @return double the physical memory.
     */
    public native double getMemory();

    public native int getProcessors(String instance);

    /**
     * Method main.
     * @param args String[] the command line arguments.
     */
	public static void main(String[] args)
	{
		EgProcessInfo proc = new EgProcessInfo();
		proc.executeTest();
		System.out.println(proc.topTenCpuProcesses());
		System.out.println(proc.topTenMemProcesses());
	}


    /**
     * Constructor EgProcessInfo.<br>Retrieves the amount of physical memory
     * present on the system for first time calls to this constructor.
     */
    public EgProcessInfo() {
        // Double-checked so physical memory is read once per process, even when instances are
        // created concurrently.
        if (!doneOnce) {
            synchronized (whoami) {
                if (!doneOnce) {
                    getPhysicalMemory();
                    numProcessors = 1;
                    doneOnce = true;
                }
            }
        }

    }


    /**
     * Returns the physical memory present on the system.
     * @return double the physical memory present on the system.
     */
    public double getPhysicalMemory() {
        physicalMemory = getMemory();
        return physicalMemory;
    }


    /**
     * Returns the number of processors on the system or <b>1</b> in case of
     * error.
     * @return int the number of processors on the system.
     */
    public int getNumProcessors() {
        numProcessors = getProcessors(TotalInstance);
        if (numProcessors > 0)
            return numProcessors;
        else
            return 1;
    }

    /**
     * Duplicates the ArrayList.
     * @param orig the array list to be duplicated.
     * @return ArrayList duplicated array list.
     */
    private ArrayList dup(ArrayList orig) {
        if (orig == null)
            return null;
        return (ArrayList) orig.clone();
    }

    /**
     * Calls the executeTest method without computing the top 10s.
     * @return ArrayList the ArrayList composed of the information about
     * the processes.
     */
    public ArrayList executeTest() {
        return executeTest(false);
    }


    /**
     * Contains functional code to access the JNI methods for the process
     * details. The process information is stored in the String format with
     * the delimiter as <b>";"</b>
     * @param computeTop boolean if true computes the top10CPU & Memory processes
     * @return ArrayList the ArrayList composed of the information about the
     * processes.
     */
    public ArrayList executeTest(boolean computeTop) {
        long currentTime = System.currentTimeMillis() ;

        // Unsynchronized fast path that serves the cached list within the refresh interval. The
        // check is repeated under the lock so only one thread rebuilds.
        if ( ( currentTime - lastRunTime ) < EgMainAgent.processInfoRefresh )
            return allProcs ;

        synchronized (whoami) {

            if (currentTime - lastRunTime < EgMainAgent.processInfoRefresh)
                return allProcs;

        String strVal = new String();
        allProcs = new ArrayList();
        lock = new Boolean(true);
        try {
            // The native call is expected to call sendProcessNamesFromJNI, which fills list,
            // processHandle and processID before this returns.
            boolean success = getProcessNames(lock);
            if (success == false) {
                closeAll(processHandle);
                return null;
            }
            validProcess.clear();
            validProcessExt.clear();
            processIndex.clear();
            Vector allHandles = new Vector();
            int valSize = list.size();
            for (int locV = 0; locV < valSize; locV++) {
                String temp = (String) list.get(locV);
                // validProcess holds the name up to the first dot, such as "java" for "java.exe".
                // validProcessExt keeps the full name for reporting.
                int index = temp.indexOf(".");
                if (index >= 0) {
                    validProcess.addElement(temp.substring(0, index));
                    validProcessExt.addElement(temp);
                } else {
                    validProcess.addElement(temp);
                    validProcessExt.addElement(temp);
                }
                // processIndex maps each native result back to its slot. Here it is the identity,
                // 0..n-1.
                processIndex.addElement(new Integer(locV));
                allHandles.addElement(new Long(processHandle[locV]));
            }
            int vSize = validProcess.size();
            if (vSize == 0) {
                closeAll(processHandle);
                return null;
            } else {
                // The per-process arrays are reallocated each run, so sendProcessInfoFromJNI adds
                // into zeroed slots.
                long[] handles = new long[vSize];
                pNames = new String[vSize];
                pNamesExt = new String[vSize];
                countProcesses = new int[vSize];
                cpuUtil = new double[vSize];
                memUtil = new double[vSize];
                for (int i = 0; i < vSize; i++) {
                    handles[i] = ((Long) allHandles.get(i)).longValue();
                    pNames[i] = (String) validProcess.get(i);
                    pNamesExt[i] = (String) validProcessExt.get(i);
                }
                // The native call is expected to report CPU and memory through
                // sendProcessInfoFromJNI.
                success = getProcessInfo(pNames, handles, lock, s_object, s_counter);
                if (success == false) {
                    closeAll(processHandle);
                    return null;
                }

                for (int locV = 0; locV < vSize; locV++) {
                    // Memory becomes a percentage of physical memory. For example, 512 of 4096
                    // units gives 12.5. It assumes the native value uses the same units as
                    // getMemory.
                    memUtil[locV] = memUtil[locV] / physicalMemory;
                    memUtil[locV] *= 100.0;
                    // CPU is capped at 100 before output.
                    if (cpuUtil[locV] > 100.0)
                        cpuUtil[locV] = 100.0;
                    // Each entry has the format "pid;name.ext;cpu;mem", with both numbers rounded
                    // to two places.
                    strVal = processID[locV] + ";" + pNamesExt[locV] + ";" + round(cpuUtil[locV], 2) + ";" + round(memUtil[locV], 2);
                    allProcs.add(strVal);
                }

            }
            // Time is stamped only on success, so a failed run is retried on the next call.
            lastRunTime = System.currentTimeMillis() ;
            lock = null;
            closeAll(processHandle);

            if ( computeTop )
                computeTop10s();

            return allProcs;
        } catch (Exception e) {
            closeAll(processHandle);
            return null;
        }

        }
    }

    /**
     * Gets the list of process names from the native code.
     * @param procName 	String '#'-separated process names.
     * @param handles 	String '#'-separated values stored as the process handles.
     * @param pIds 		String '#'-separated values stored as the process IDs.
     */
    public void sendProcessNamesFromJNI(String procName, String handles , String pIds) {

        list = new ArrayList();
        int valid = 0;

        String lowerProcName = procName.toLowerCase();

        // The three '#'-separated strings are read in step, one token from each per process, so
        // they must hold the same number of tokens.
        StringTokenizer st = new StringTokenizer(lowerProcName, "#");
        StringTokenizer st_handles = new StringTokenizer(handles, "#");
        StringTokenizer pid = new StringTokenizer(pIds , "#");
        // The arrays are sized from the name count, so extra handle or id tokens are ignored.
        int valValues = st.countTokens();
        processHandle = new long[valValues];
        processID = new long[valValues];

        int i = 0;
        while (st.hasMoreTokens()) {
            String pname = st.nextToken();
            long procHandle = Long.parseLong(st_handles.nextToken());
            long pId = Long.parseLong(pid.nextToken());
            list.add(pname);
            processHandle[i] = procHandle;
            processID[i++] = pId;
        }

    }

    /**
     * Gets the list of process data details(CPU,Memory Utilization...etc) from the native code.
     * @param cpu  The CPU Utilization of all monitored process.
     * @param mem  The Memory Utilization of all monitored process.
     */

    public void sendProcessInfoFromJNI(double[] cpu, double[] mem) {

        int vSize = validProcess.size();
        for (int i = 0; i < vSize; i++) {
            // Values are added rather than assigned, and each call bumps countProcesses for the
            // matching slot.
            int ind = ((Integer) processIndex.get(i)).intValue();
            countProcesses[ind]++;
            cpuUtil[ind] += cpu[i];
            memUtil[ind] += mem[i];
        }
    }

    /**
     * closes all of the obtained process handles.
     */

    private void closeAll(long[] arr) {
        if (arr != null && arr.length > 0) {
            boolean out = closeHandles(arr);
            arr = null;
        }
    }


    /**
     * Calculates the top 10 CPU and memory using processes.
     */

    public void computeTop10s() {
        computeTop10Cpu();
        computeTop10Memory();
    }

    /**
     * Calculates the top 10 CPU using processes.
     */

    private void computeTop10Cpu() {
        synchronized (whoami) {
        if (pNamesExt == null || cpuUtil == null || pNamesExt.length == 0 || cpuUtil.length == 0)
            return;

        double tempDouble = 0.0d;
        topTenCpuArr = new ArrayList();

        int topRange = 10;
        int len = validProcessExt.size();
        double[] cpuArr = new double[len];
        String[] strArr = new String[len];
        long[] pidArr = new long[len];
        String tempString = "";
        long tempPid = 0;

        for (int j = 0; j < len; j++) {
            cpuArr[j] = cpuUtil[j];
            if (cpuArr[j] > 100.0)
                cpuArr[j] = 100.0;
            strArr[j] = pNamesExt[j];
            pidArr[j] = processID[j];
        }

        // Exchange sort into descending order, with names and ids moved along with the values. It
        // is quadratic, but len is the process count.
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < i; j++) {
                if (cpuArr[i] > cpuArr[j]) {
                    tempDouble = cpuArr[i];
                    cpuArr[i] = cpuArr[j];
                    cpuArr[j] = tempDouble;

                    tempString = strArr[i];
                    strArr[i] = strArr[j];
                    strArr[j] = tempString;

                    tempPid = pidArr[i];
                    pidArr[i] = pidArr[j];
                    pidArr[j] = tempPid;
                }
            }
        }
        String toRet = "";


        for (int topIndex = 0; topIndex < cpuArr.length && topIndex < topRange; topIndex++) {

            // Processes with zero usage are left out, so the list can hold fewer than ten entries.
            if (cpuArr[topIndex] <= 0)
                continue;

            // Top-ten entries have the format "pid;value;name", which differs from the executeTest
            // layout.
            String newStr = pidArr[topIndex] + ";" + round(cpuArr[topIndex], 2) + ";" + strArr[topIndex];
            topTenCpuArr.add(newStr);
        }
      }
    }

    /**
     * Calculates the top 10 memory using processes.
     */

    private void computeTop10Memory() {
        synchronized (whoami) {
        if (pNamesExt == null || memUtil == null || pNamesExt.length == 0 || memUtil.length == 0)
            return;
        double tempDouble = 0.0d;
        topTenMemArr = new ArrayList();
        int topRange = 10;
        int len = validProcessExt.size();
        long tempPid = 0;
        double[] memArr = new double[len];
        String[] strArr = new String[len];
        long[] pidArr = new long[len];
        String tempString = "";

        for (int j = 0; j < len; j++) {
            memArr[j] = memUtil[j];
            strArr[j] = pNamesExt[j];
            pidArr[j] = processID[j];
        }

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < i; j++) {
                if (memArr[i] > memArr[j]) {
                    tempDouble = memArr[i];
                    memArr[i] = memArr[j];
                    memArr[j] = tempDouble;

                    tempString = strArr[i];
                    strArr[i] = strArr[j];
                    strArr[j] = tempString;

                    tempPid = pidArr[i];
                    pidArr[i] = pidArr[j];
                    pidArr[j] = tempPid;

                }
            }
        }
        String toRet = "";


        for (int topIndex = 0; topIndex < memArr.length && topIndex < topRange; topIndex++) {

            if (memArr[topIndex] <= 0)
                continue;

            String newStr = pidArr[topIndex] + ";" + round(memArr[topIndex], 2) + ";" + strArr[topIndex];
            topTenMemArr.add(newStr);
        }
      }
    }

    /**
     * Returns the list of top most CPU using processes.
     * @return ArrayList the list of top most CPU using processes in the String format with the delimiter as <b>";"</b>
     */
     public ArrayList topTenCpuProcesses ()
     {
         // The list is returned as a copy so callers cannot change the shared list. It is null
         // before the first computation.
         return dup  ( topTenCpuArr ) ;
     }

    /**
     * Returns the list of top most Memory using processes
     * @return ArrayList the list of top most Memory using processes in the String format with the delimiter as <b>";"</b>
     */
     public ArrayList topTenMemProcesses ()
     {
         return dup  ( topTenMemArr ) ;
     }


    /**
     * Rounds the input value to the specified number of digits after the decimal point.
     * @param value  The value to be rounded.
     * @param places The number of places.
     * @return String The rounded value.
     */
    public String round(double value, int places) {
        if (places <= 0) {
            // With no decimal places, the value is rounded half away from zero. For example, -2.5
            // gives -3.
            return "" + (int) (value + ((value > 0) ? 0.5 : -0.5));
        }
        String temp = "";
        if (value < 0) {
            temp += "-";
            value = -value;
        }
        // Adding half of the last place makes the truncation below round. For example, 2.345 with
        // 2 places becomes 2.350.
        value += 0.5 * Math.pow(10, -places);   // figure out how much to add for rounding to this number of decimal places
        String temp2;
        long tempLong;
        // The whole part is printed separately. Values below 1 print a leading "0".
        if (value >= 1) {
            tempLong = (long) value;
            temp2 = temp + tempLong;
            value -= tempLong;
        } else {
            temp2 = temp + "0";              // add 0 in front of decimal point if it is less than 1
        }
        if (value > 0) {

            // Adding 1 keeps leading zeros in the fraction, for example 0.05 gives "105" and then
            // "05". Taking substring(1) removes the 1, so 2.35 prints as "2.35".
            String s = "" + (long) ((value + 1) * Math.pow(10, places));
            temp2 += "." + s.substring(1);  // extract desired number of decimal places to the right of the decimal
        }
        return temp2;
    }


}
