/*
 * Builds the detail lines uploaded for EsxCpuDetailsTest measures. For the "VMs" descriptor it
 * lists the ten highest CPU values in the test's vmCpuUtilDt. For "system/console" or
 * "vim/console", and only when the test found esxtop, it runs cpulist.sh and turns each process
 * line into a CPU figure per processor. Script output is cached in static fields shared by every
 * instance and refreshed at most once per refreshPeriod.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxCpuDetailsTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    /**
     * Last cpulist.sh output and when it was taken; because these are static, every instance in
     * the JVM reuses one run for 60 seconds.
     */
    private static long lastCpuUpdateTime = 0L;
    private static ArrayList lastCpuDD = new ArrayList();
    private static long refreshPeriod = 60 * 1000L;

    public EsxCpuDetailsTest_DD(String statusLogPath)
    {
        super(statusLogPath);
    }

    public void Usage_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state,
            EgTest test)
    {
        try {
            EsxCpuDetailsTest selfTest = (EsxCpuDetailsTest) test;
            // Drops the first character of info; an empty or null info throws here and ends at the
            // log call in the catch block.
            String desc = info.substring(1); // descriptor without the leading "/"
            if (desc == null)
                return;
            if (desc.trim().equalsIgnoreCase("VMs")) {
                Hashtable disk_ht = selfTest.vmCpuUtilDt;
                if ((disk_ht != null) && (disk_ht.size() > 0)) {
                    // Up to ten "value<fieldSep>key" lines, highest first; if this upload fails,
                    // the method returns before the console branch.
                    ArrayList tmpDKArr = sorting(disk_ht);
                    if (tmpDKArr != null) {
                        for (int i = 0; i < tmpDKArr.size(); i++) {
                            String tmpStr = (String) tmpDKArr.get(i);
                            addLine(tmpStr);
                        }
                    }
                    uploadStatus = uploadResults(methodName,
                            measureName, reportingName,
                            portNo, siteName, info, msmtHost,
                            msmtTime, state);
                    if (!uploadStatus)
                        return;
                }
            }

            // Without esxtop the console descriptors get no listing, and the method returns before
            // any further upload.
            if (!selfTest.isAgentRunningInConsole)
                return;

            if (desc.equalsIgnoreCase("system/console") ||
                    desc.equalsIgnoreCase("vim/console"))
            {
                long now = System.currentTimeMillis();

                // If the cache is older than refreshPeriod (60 000 ms), the script runs again and
                // a clone of its output is cached; otherwise output becomes a clone of the cache.
                // The clones keep changes to output from altering the cache.
                if (now - lastCpuUpdateTime > refreshPeriod) {
                    loadScript("cpulist.sh");
                    lastCpuDD = (ArrayList) output.clone();
                    lastCpuUpdateTime = now;
                } else {
                    output = (ArrayList) lastCpuDD.clone();
                }

                if (output == null || output.size() == 0)
                    return;

                ArrayList op = new ArrayList();
                int opsize = output.size();

                // Each line is read as "pid cpu name": "123 12.5 sshd -D" yields pid 123, cpu 12.5
                // and name "sshd -D". Lines with no space after the pid or after the cpu field are
                // skipped, and a non-numeric cpu field throws and abandons the whole upload
                // through the catch.
                for (int i = 0; i < opsize; i++) {
                    String tmpLine = (String) output.get(i);
                    tmpLine = tmpLine.trim();
                    int pos = tmpLine.indexOf(" ");
                    if (pos < 0)
                        continue;
                    String pid = tmpLine.substring(0, pos);
                    String tmpLine1 = tmpLine.substring(pos);
                    if (tmpLine1 == null)
                        continue;
                    tmpLine1 = tmpLine1.trim();
                    pos = tmpLine1.indexOf(" ");
                    if (pos < 0)
                        continue;
                    String cpuUtil = tmpLine1.substring(0, pos);
                    String pidName = tmpLine1.substring(pos + 1);

                    double v = 0.0D;
                    if (cpuUtil != null) {
                        v = Double.parseDouble(cpuUtil);
                        if (v == 0.0D)
                            continue;
                        // Divided by the processor count: 12.5 on 4 processors gives 3.125, sent
                        // as "3.125<fieldSep>(pid=123) sshd -D". Zero readings were already
                        // dropped.
                        double cpuUtilPerProcessors = v / EgInstallInfo.getNumProcessors();
                        String line = "(pid=" + pid + ") " + pidName;
                        line = round(cpuUtilPerProcessors, 4) + fieldSep + line;
                        op.add(line);
                    }
                }

                output = op;
            }

            uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus)
                return;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Orders the map by value, highest first, and formats up to ten "value<fieldSep>key" lines.
     * For each i, the loop swaps with every earlier smaller element, which leaves positions 0..i
     * sorted descending, e.g. [1, 2, 3] becomes [3, 2, 1]. Values must be Doubles.
     */
    public ArrayList sorting(Hashtable mhtLocal) {
        double value1 = 0.0D;

        ArrayList sortArray = new ArrayList();
        int size = mhtLocal.size();
        double array[] = new double[size];
        String secArray[] = new String[size];

        String dt = "";
        String newDt = "";
        double v = -5.0D;
        int cnt = 0;
        for (Enumeration e = mhtLocal.keys(); e.hasMoreElements();) {
            dt = (String) e.nextElement();
            if (dt != null && dt.length() > 0) {
                v = ((Double) mhtLocal.get(dt)).doubleValue();
                secArray[cnt] = dt;
                array[cnt] = v;
                cnt++;
            }
        }

        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < i; j++) {
                if (array[i] > array[j]) {
                    String tmp = secArray[i];
                    secArray[i] = secArray[j];
                    secArray[j] = tmp;

                    double value = array[i];
                    array[i] = array[j];
                    array[j] = value;
                }
            }
        }

        String dtlt = "";
        int limit = 10;

        for (int i = 0; i < array.length; i++) {
            if (i >= limit)
                break;
            dtlt = array[i] + fieldSep + secArray[i];
            sortArray.add(dtlt);
        }

        return sortArray;
    }
}
