/*
 * Counts a system's active jobs by job type and by status group, and keeps each job's details for
 * drill-down. computeMeasures connects through AS400Helper, lists active jobs and files a
 * name~!~status~!~type record under each job's type code in ddHash. It then calls getJobStatus,
 * which fetches a sorted, limited job list and files a longer record for each *ACTIVE job under
 * "Warning", "Clear" or "Critical". The sizes of those lists, read in jobTypes order, become the
 * eleven measures. ddHash is rebuilt at the start of every computeMeasures call and is read
 * afterwards by AS400JobContTest_DD, so it must be filled before those readers run.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AS400JobContTest extends GenericTest {
    private String userID = null;

    private String password = null;

    private String system = null;

    /**
     * Maps a one-letter job type code or a status group name to an ArrayList of ~!~-separated job
     * records; it is public because AS400JobContTest_DD reads the Warning, Clear and Critical
     * lists from it.
     */
    public Hashtable ddHash = null;

    /**
     * Sort name used by getJobStatus; "none" means no sort key is added beyond the fixed one.
     */
    private String sort_value = "";

    /**
     * True only when Sort_order is ASC, ignoring case; passed unchanged as the order flag of the
     * configured sort key.
     */
    private boolean sort_order = false;

    /**
     * Upper bound on how many jobs getJobStatus fetches; 100 unless Job_limit gives a number.
     */
    private int job_limit = 0;

    /**
     * Keys read back from ddHash in this order; each key's position fixes where its count sits in
     * the measure list, so reordering this array reorders the eleven measures.
     */
    private static final String[] jobTypes = { "A", "B", "I", "M", "R", "S",
            "W", "X", "Warning", "Clear", "Critical" };

    /**
     * Sets two parent flags and reads all parameters once, so parameter changes take effect only
     * in a new instance.
     */
    public AS400JobContTest(String[] arggK) {
        super(arggK);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        system = getValueForParam("ServerName");
        userID = getValueForParam("UserID");
        password = getValueForParam("Password");
        // A missing, empty or "none" Sort_value all end up as "none", which getJobStatus treats as
        // no extra sort.
        String strSortVal = getValueForParam("Sort_value");
        if ((strSortVal != null) && (strSortVal.length() > 0)
                && (!strSortVal.equalsIgnoreCase("none"))) {
            sort_value = strSortVal;
        } else {
            sort_value = "none";
        }
        // Only ASC gives true; DESC, any other text or a missing value give false.
        String strSortOrder = getValueForParam("Sort_order");
        if ((strSortOrder != null) && (strSortOrder.length() > 0)
                && (strSortOrder.equalsIgnoreCase("ASC"))) {
            sort_order = true;
        } else {
            sort_order = false;
        }

        // strSortOrder is reused for Job_limit; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of the constructor, while missing, empty or "none" give 100.
        strSortOrder = getValueForParam("Job_limit");
        if ((strSortOrder != null) && (strSortOrder.length() > 0)
                && (!strSortOrder.equalsIgnoreCase("none"))) {
            job_limit = Integer.parseInt(strSortOrder);
        } else {
            job_limit = 100;
        }
        setMeasureCount(measureCount);

    }

    /**
     * Drops the previous run's job records by giving ddHash a fresh, empty table.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * Builds the test from the command-line parameters and runs one collection.
     */
    public static void main(String[] arggK) {
        AS400JobContTest dbobj = new AS400JobContTest(arggK);
        Hashtable hashtable = new Hashtable();
        dbobj.computeMeasures(hashtable);
    }

    public void computeMeasures(Hashtable hashtable) {
        AS400 as = null;
        // Resetting ddHash here keeps one run's records and counts out of the next.
        ddHash = new Hashtable();
        try {

            as = AS400Helper.getAS400Instance(system, userID, password, this);
            // Without a connection the method returns before any measure is added for this run.
            if (as == null) {
                return;
            }

            JobList jobList = new JobList(as);

            // Selects active jobs only, excluding jobs on job queues and output queues; this list
            // has no limit, unlike the one in getJobStatus, so the type counts cover every active
            // job returned.
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE,
                                            Boolean.TRUE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ,
                                            Boolean.FALSE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ,
                                            Boolean.FALSE);
            Enumeration jobs = jobList.getJobs();
            while (jobs.hasMoreElements()) {
                try {
                    String jobName = "";
                    String jobStatus = "";
                    double jobType = 0;
                    String strUser = "";
                    String strJobNumber = "";
                    double jobCPUUsedOld = 0;
                    String jobDateActive = "";
                    double jobMemOld = 0;
                    double jobMemPoolLimit = 0;
                    Job job = (Job) jobs.nextElement();
                    // If any of these getters throws, the job is skipped entirely and is not
                    // counted under any type.
                    try {
                        jobName = job.getName();
                        jobStatus = job.getStatus();
                        job.getJobDescription();
                        strUser = job.getUser();
                        // The job type code, for example "B", is held in strJobNumber and, once
                        // trimmed, becomes the ddHash key.
                        strJobNumber = job.getType();

                    } catch (Exception e) {
                        continue;
                    }

                    strJobNumber = strJobNumber.trim();
                    if (debug) {
                        System.out.println("[AS400JobContTest]Jobname="
                                + jobName + " Status=" + jobStatus
                                + " jobtype =" + strJobNumber + " strUser ="
                                + strUser);
                    }

                    // Record format for the type lists, e.g. JOB1~!~*ACTIVE~!~B.
                    String strJobData = "" + jobName + "~!~" + jobStatus + "~!~"
                            + strJobNumber;
                    // Appends to the list already stored for this code or starts a new one; an
                    // empty stored list is replaced by a new list holding just this record.
                    if ((ddHash != null)
                            && (ddHash.containsKey(strJobNumber.trim()))) {
                        ArrayList arrayList = (ArrayList) ddHash.get(strJobNumber.trim());
                        if ((arrayList == null) || (arrayList.size() == 0)) {
                            arrayList = new ArrayList();
                        }
                        arrayList.add(strJobData);
                        ddHash.put(strJobNumber.trim(), arrayList);

                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(strJobData);
                        ddHash.put(strJobNumber.trim(), arrayList);

                    }
                } catch (Exception ex) {
                    // A failure on one job is printed and the loop moves on to the next job.
                    ex.printStackTrace();
                }
            }
            // Must run after the type loop and before counting: it adds the Warning, Clear and
            // Critical lists to the same ddHash the loop below reads.
            getJobStatus(as);

            if (debug) {
                System.out.println("[AS400JobContTest]ddHash=" + ddHash);
                System.out.println("ADDED3 Size of hash = " + ddHash.size());
            }

            // Each counter takes the size of the list filed under its key; a key absent from
            // ddHash leaves its counter at 0. For example, 12 batch jobs under "B" give b = 12.
            int k = jobTypes.length;
            int m = 0;
            double a = 0; // Autostarted
            double b = 0; // Batch
            double i = 0; // Interactive
            double s = 0; // Subsystem
            double r = 0; // Spool Reader
            double S = 0; // system
            double w = 0; // Spool Writer
            double x = 0; // scfp
            double warning = 0;
            double clear = 0;
            double critical = 0;
            for (int jobIndex = 0; jobIndex < k; jobIndex++) {

                String strJobNumber = jobTypes[jobIndex];

                if ((strJobNumber == null) || (strJobNumber.length() == 0)) {
                    continue;
                }
                if (ddHash == null
                        || !ddHash.containsKey(strJobNumber.trim())) {
                    continue;
                }
                ArrayList arrayList = (ArrayList) ddHash.get(strJobNumber.trim());
                if ((arrayList == null) || (arrayList.size() == 0)) {
                    continue;
                }
                m = arrayList.size();
                if (strJobNumber.trim().equalsIgnoreCase("A")) {
                    a = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("B")) {
                    b = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("I")) {
                    i = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("M")) {
                    // The count for code "M" is stored in s, the fourth measure.
                    s = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("R")) {
                    r = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("S")) {
                    S = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("W")) {
                    w = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("X")) {
                    x = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("Warning")) {
                    warning = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("Clear")) {
                    clear = m;
                } else if (strJobNumber.trim().equalsIgnoreCase("Critical")) {
                    critical = m;
                }

            }
            // Eleven values in jobTypes order: the eight type codes, then Warning, Clear and
            // Critical.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(a));
            measureList.add(new Double(b));
            measureList.add(new Double(i));
            measureList.add(new Double(s));
            measureList.add(new Double(r));
            measureList.add(new Double(S));
            measureList.add(new Double(w));
            measureList.add(new Double(x));
            measureList.add(new Double(warning));
            measureList.add(new Double(clear));
            measureList.add(new Double(critical));
            if (debug) {
                System.out.println("[AS400JobContTest]measureList=" + measureList);
            }
            addNewMeasure(measureList);

            // Only the COMMAND service is disconnected, both here and in the failure path.
            as.disconnectService(AS400.COMMAND);
        } catch (Exception e) {
            e.printStackTrace();
            if (as != null)
                as.disconnectService(AS400.COMMAND);
        }

    }

    // collects the details of the active jobs and groups them in ddHash
    // under "Warning", "Clear" or "Critical" by their active job status
    public void getJobStatus(AS400 as400obj) {
        try {
            JobList jobList = new JobList(as400obj);
            // Clears criteria, retrieved attributes and sort keys first, so only what is added
            // below applies to this list.
            jobList.clearJobSelectionCriteria();
            jobList.clearJobAttributesToRetrieve();
            jobList.clearJobAttributesToSortOn();
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE,
                                            Boolean.TRUE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ,
                                            Boolean.FALSE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ,
                                            Boolean.FALSE);
            // job attribute keys to retrieve
            int[] attributes = { 1906, 304, 401, 1004, 101, 2008, 1802, 1907,
                    601, 1307 };

            // Each key is requested before the list is loaded; the getValue calls below read keys
            // 101 and 2008 from this set.
            for (int i = 0; i < attributes.length; i++) {
                jobList.addJobAttributeToRetrieve(attributes[i]);
            }

            // The fixed sort on key 1307 with false is added first; a configured sort is added
            // after it as a further key.
            jobList.addJobAttributeToSortOn(1307, false);

            // A name that getSortValue does not recognise yields 0, which is passed on as the sort
            // key as is.
            if ((sort_value != null) && (sort_value.trim().length() > 0)
                    && (!sort_value.equalsIgnoreCase("none"))) {
                jobList.addJobAttributeToSortOn(getSortValue(as400obj,
                                                             sort_value),
                                                sort_order);
            }

            // Fetches at most job_limit jobs starting at index 0, so the Warning, Clear and
            // Critical counts cover only the first job_limit jobs of the sorted list, 100 by
            // default.
            Job jobs[] = jobList.getJobs(0, job_limit);
            int iActive = 0;
            int iWaiting = 0;
            int iEnded = 0;
            String strUser = "";
            String jobName;
            String strJobNumber = "";
            String jobType = "";
            String strJobStatus = "";
            String strCommand = "";
            String strQueue = "";
            String strSystemName = "";
            String strSubsystem = "";
            String strPool = "";
            int iBridgedJob = 0;
            long iUpTime = 0l;
            int iCurResTemp = 0;
            int iCurCPUTemp = 0;
            int iPercenUtil = 0;

            // No exception is caught inside this loop, so one failing job sends control to the
            // outer handler and the remaining jobs are not grouped.
            for (int y = 0; y < jobs.length; y++) {
                Job job = jobs[y];
                if (debug) {
                    System.out.println("Job name ->" + job.getName()
                            + "   and user ->" + job.getUser());
                }
                if (job != null) {
                    String strStatus = job.getStatus();
                    String warningType = "";
                    // Only jobs whose status is exactly "*ACTIVE" are grouped; any other status is
                    // skipped.
                    if (strStatus.equals("*ACTIVE")) {
                        jobName = job.getName();
                        strUser = job.getUser();
                        strJobNumber = job.getNumber();
                        jobType = job.getType();
                        // Replaces the code with its descriptive word for the record, e.g. "B"
                        // becomes "Batch".
                        jobType = getJobType(jobType);
                        strPool = String.valueOf(job.getPoolIdentifier());
                        strJobStatus = (String) job.getValue(101);
                        strCommand = job.getFunctionName();
                        int iPriority = job.getRunPriority();
                        // The value under key 2008 is cast to Integer; any other type throws
                        // ClassCastException here.
                        iBridgedJob = ((Integer) job.getValue(2008)).intValue();
                        strQueue = getAbsoluteName(job.getQueue());
                        strSubsystem = getAbsoluteName(job.getSubsystem());
                        iCurCPUTemp = job.getCPUUsed();
                        // Minutes since the job became active, computed by getUptimeValue.
                        iUpTime = getUptimeValue(job.getJobActiveDate());
                        // Thirteen ~!~-separated fields: name, user, number, type word, status,
                        // pool, function, priority, value 2008, queue, subsystem, CPU used and
                        // uptime minutes.
                        String strJobData = "" + jobName + "~!~" + strUser
                                + "~!~" + strJobNumber + "~!~" + jobType + "~!~"
                                + strJobStatus + "~!~" + strPool + "~!~"
                                + strCommand + "~!~" + iPriority + "~!~"
                                + iBridgedJob + "~!~" + strQueue + "~!~"
                                + strSubsystem + "~!~" + iCurCPUTemp + "~!~"
                                + iUpTime;

                        // A blank value becomes NONE, which places the job in the Warning group.
                        String tmpStatus = ((String) job.getValue(101)).trim();
                        if ((tmpStatus.equals(""))
                                || (tmpStatus.length() < 1)) {
                            tmpStatus = "NONE";
                        }
                        // Status codes map to three groups by fixed lists; a code in none of them
                        // leaves warningType empty, so the record is filed under the empty key,
                        // which neither the counting loop nor the drill-down methods read.
                        if ((tmpStatus.equalsIgnoreCase("DSC"))
                                || (tmpStatus.equalsIgnoreCase("DSPA"))
                                || (tmpStatus.equalsIgnoreCase("DSPW"))
                                || (tmpStatus.equalsIgnoreCase("HLD"))
                                || (tmpStatus.equalsIgnoreCase("HLFT"))
                                || (tmpStatus.equalsIgnoreCase("SIGW"))
                                || (tmpStatus.equalsIgnoreCase("NONE"))) {
                            warningType = "Warning";
                        } else if ((tmpStatus.equalsIgnoreCase("BSCA"))
                                || (tmpStatus.equalsIgnoreCase("CMNA"))
                                || (tmpStatus.equalsIgnoreCase("CMNW"))
                                || (tmpStatus.equalsIgnoreCase("CMTW"))
                                || (tmpStatus.equalsIgnoreCase("CNDW"))
                                || (tmpStatus.equalsIgnoreCase("CPCW"))
                                || (tmpStatus.equalsIgnoreCase("DEQA"))
                                || (tmpStatus.equalsIgnoreCase("DEQW"))
                                || (tmpStatus.equalsIgnoreCase("DKTA"))
                                || (tmpStatus.equalsIgnoreCase("DKTW"))
                                || (tmpStatus.equalsIgnoreCase("DLYW"))
                                || (tmpStatus.equalsIgnoreCase("EOFA"))
                                || (tmpStatus.equalsIgnoreCase("EOFW"))
                                || (tmpStatus.equalsIgnoreCase("EOJ"))
                                || (tmpStatus.equalsIgnoreCase("EVTW"))
                                || (tmpStatus.equalsIgnoreCase("GRP"))
                                || (tmpStatus.equalsIgnoreCase("ICFA"))
                                || (tmpStatus.equalsIgnoreCase("ICFW"))
                                || (tmpStatus.equalsIgnoreCase("INEL"))
                                || (tmpStatus.equalsIgnoreCase("JVAA"))
                                || (tmpStatus.equalsIgnoreCase("JVAW"))
                                || (tmpStatus.equalsIgnoreCase("LSPA"))
                                || (tmpStatus.equalsIgnoreCase("LSPW"))
                                || (tmpStatus.equalsIgnoreCase("MLTA"))
                                || (tmpStatus.equalsIgnoreCase("MLTW"))
                                || (tmpStatus.equalsIgnoreCase("MTXW"))
                                || (tmpStatus.equalsIgnoreCase("MXDW"))
                                || (tmpStatus.equalsIgnoreCase("OPTA"))
                                || (tmpStatus.equalsIgnoreCase("OPTW"))
                                || (tmpStatus.equalsIgnoreCase("OSIW"))
                                || (tmpStatus.equalsIgnoreCase("PRTA"))
                                || (tmpStatus.equalsIgnoreCase("PRTW"))
                                || (tmpStatus.equalsIgnoreCase("PSRW"))
                                || (tmpStatus.equalsIgnoreCase("RUN"))
                                || (tmpStatus.equalsIgnoreCase("SELW"))
                                || (tmpStatus.equalsIgnoreCase("SEMW"))
                                || (tmpStatus.equalsIgnoreCase("SIGS"))
                                || (tmpStatus.equalsIgnoreCase("SRQ"))
                                || (tmpStatus.equalsIgnoreCase("SVFA"))
                                || (tmpStatus.equalsIgnoreCase("SVFW"))
                                || (tmpStatus.equalsIgnoreCase("TAPA"))
                                || (tmpStatus.equalsIgnoreCase("TAPW"))
                                || (tmpStatus.equalsIgnoreCase("THDW"))
                                || (tmpStatus.equalsIgnoreCase("TIMA"))
                                || (tmpStatus.equalsIgnoreCase("TIMW"))) {
                            warningType = "Clear";
                        } else if ((tmpStatus.equalsIgnoreCase("END"))
                                || (tmpStatus.equalsIgnoreCase("LCKW"))
                                || (tmpStatus.equalsIgnoreCase("MSGW"))) {
                            warningType = "Critical";
                        }
                        // Same append-or-create rule as in the type loop, keyed by the group name.
                        if ((ddHash != null)
                                && (ddHash.containsKey(warningType.trim()))) {
                            ArrayList arrayList = (ArrayList) ddHash.get(warningType.trim());
                            if ((arrayList == null) || (arrayList.size() == 0)) {
                                arrayList = new ArrayList();
                            }
                            arrayList.add(strJobData);
                            ddHash.put(warningType.trim(), arrayList);

                        } else {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(strJobData);
                            ddHash.put(warningType.trim(), arrayList);

                        }
                    }

                }
            }

        } catch (Exception ex) {
            // Failures are written to the error file instead of printed, and whatever was grouped
            // before the failure stays in ddHash.
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errStr);
        }
    }

    /**
     * Returns whole minutes from date to now, truncated; a job started 90.5 minutes ago gives
     * 5,430,000 ms / 60,000 = 90. A null date makes setTime throw, which is logged and 0 returned.
     */
    public long getUptimeValue(Date date) {
        long lTime = 0l;
        String strDate = null;

        try {
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(date);
            long startDateInMillis = currentCalendar.getTime().getTime();
            long curtTime = System.currentTimeMillis();

            lTime = (curtTime - startDateInMillis) / (60 * 1000);

        } catch (Exception ex) {
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errStr);
        }
        return lTime;
    }

    /**
     * Translates the Sort_value name into a job attribute key, ignoring case; any other name
     * returns 0.
     */
    public int getSortValue(AS400 adServer, String strMetric) {
        Job job = null;
        int jobAttribute = 0;
        try {
            job = new Job(adServer);
            if (strMetric.equalsIgnoreCase("CPU_TIME_USED")) {
                jobAttribute = 304;
            } else if (strMetric.equalsIgnoreCase("JOB_NUMBER")) {
                jobAttribute = 11002;

            } else if (strMetric.equalsIgnoreCase("JOB_NAME")) {
                jobAttribute = 11001;

            } else if (strMetric.equalsIgnoreCase("USER_NAME")) {
                jobAttribute = 11006;
            } else if (strMetric.equalsIgnoreCase("JOB_TYPE")) {
                jobAttribute = 11005;
            }
        } catch (Exception ex) {
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errStr);

        }
        return jobAttribute;
    }

    /**
     * Shortens a QSYS path: a job queue path gives its object name, and a subsystem description
     * path gives object-library, e.g. /QSYS.LIB/QSYS.LIB/QBATCH.SBSD becomes QBATCH-QSYS. Null or
     * empty input, other object types and paths that QSYSObjectPathName rejects all return an
     * empty string.
     */
    public String getAbsoluteName(String name) {
        if ((name == null) || (name.length() == 0)) {
            return "";
        }
        String absoluteData = "";
        try {
            if (name.indexOf(".JOBQ") > -1) {
                QSYSObjectPathName path = new QSYSObjectPathName(name);
                absoluteData = path.getObjectName();
            } else if (name.indexOf(".SBSD") > -1) {
                QSYSObjectPathName path = new QSYSObjectPathName(name);
                absoluteData = path.getObjectName() + "-"
                        + path.getLibraryName();
            }
        } catch (Exception ex) {
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errStr);
        }
        if (debug) {
            System.out.println("[AS400JobContTest] absoluteData-->"
                    + absoluteData);
        }
        return absoluteData;
    }

    /**
     * Maps a one-letter job type code to a word, ignoring case; null, empty or unknown codes
     * return an empty string.
     */
    public String getJobType(String jobType) {
        if ((jobType == null) || (jobType.length() == 0)) {
            return "";
        }
        String val = "";
        try {
            if (jobType.equalsIgnoreCase("A")) {
                val = "Autostart";
            } else if (jobType.equalsIgnoreCase("B")) {
                val = "Batch";
            } else if (jobType.equalsIgnoreCase("I")) {
                val = "Interactive";
            } else if (jobType.equalsIgnoreCase("M")) {
                val = "Subsystem";
            } else if (jobType.equalsIgnoreCase("R")) {
                val = "Spooled Reader";
            } else if (jobType.equalsIgnoreCase("S")) {
                val = "System job";
            } else if (jobType.equalsIgnoreCase("W")) {
                val = "Spooled Writer";
            } else if (jobType.equalsIgnoreCase("X")) {
                val = "SCPF";
            }
        } catch (Exception ex) {
            String errStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errStr);
        }
        return val;
    }
}
