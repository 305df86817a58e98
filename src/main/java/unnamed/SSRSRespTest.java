/*
 * Builds per-user report measures from the rows held in metricHash under the key
 * reportingName:targetHost:portNo. In that map each user points to a list of nine-element rows:
 * path, name, total time, start, end, status, and three Double times at indexes 6, 7 and 8.
 * computeMeasures walks the map in several passes. They count rows and distinct reports, get
 * per-user maxima through the three getMax helpers, pick rows at or above the duration threshold,
 * and merge the results into one seven-value list per user plus a Summary list. Along the way five
 * public hashtables of separator-joined detail rows keyed by user are filled; SSRSRespTest_DD
 * reads them, and freeTest replaces them with empty tables.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test is to monitor SSRS metrics.
 */
public class SSRSRespTest extends SSRSBase  {
    /**
     * Detail rows for the retrieval-time measure, keyed by user, in the order returned by the
     * descending sort in getMaxRetrivalTime. Like the other four tables here, entries from earlier
     * computeMeasures runs stay until freeTest replaces the table.
     */
    public  Hashtable ddMaxRetrivalTimeHash = new Hashtable();
    /**
     * Detail rows for the index-7 time, filled by getMaxProcTime, keyed by user.
     */
    public Hashtable ddMaxProcTimeHash = new Hashtable();
    /**
     * Detail rows for the index-8 time, filled by getMaxRenderTime, keyed by user.
     */
    public Hashtable ddMaxRenderTimeHash = new Hashtable();
    /**
     * One detail row per distinct path and name of each user: path, name and seven dash fields.
     */
    public Hashtable ddActUsrRptHash = new Hashtable();
    /**
     * Detail rows of each user's reports whose total time reached duration, capped at ddRowCount
     * rows.
     */
    public Hashtable ddLongRunReportHash = new Hashtable();
    /**
     * Shared by all instances and joined between every field of every detail row; it starts empty
     * so the constructor can tell it has not been fetched yet.
     */
    private static String fieldSep = new String("");
    /**
     * Monitor guarding the one-time load of fieldSep.
     */
    private static String lock = new String("x");
    /**
     * Threshold compared with each row's total time at index 2; rows at or above it count as slow.
     */
    private  double duration = 0.0;
    /**
     * Cap on detail rows per user. Rows stop only when the loop index equals this value exactly,
     * so a fractional or negative value lists every row.
     */
    private double ddRowCount = 10.0;
    /**
     * The constructor calls the super class constructor and sets the measure count.
     *  @param argv the test arguments
     */
    public SSRSRespTest(String[] argv) {
        super(argv);
	    setMeasureCount (measureCount);
	    String duration_S = getValueForParam("Report_duration_seconds");
	    String ddRowCountStr = getValueForParam("DD_row_count");
	    // A missing value, NULL or none in any case, or text parseDouble rejects all give 10.0;
	    // for example "abc" throws and lands in the catch.
	    if (duration_S != null && !duration_S.equalsIgnoreCase("NULL") && !duration_S.equalsIgnoreCase("none")) {
            try {
                duration = Double.parseDouble(duration_S);
            } catch (Exception e) {
                duration = 10.0;
            }
        } else {
            duration = 10.0;
        } if (ddRowCountStr != null && !ddRowCountStr.equalsIgnoreCase("NULL") && !ddRowCountStr.equalsIgnoreCase("none")) {
            // An unparsable row count is ignored, leaving the 10.0 default.
            try {
                ddRowCount = Double.parseDouble(ddRowCountStr);
            } catch (Exception e) {
            }
        }
        // Double-checked load: the outer test skips locking once the separator is set, and the
        // inner test stops a thread that waited on the lock from fetching it a second time.
        if (fieldSep.length() == 0) {
            synchronized (lock) {
                if (fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
         isNewDynamicInfoTest = true;
    }

    /**
     * Computes the per-user report measures and the summary measure.
     * @param measureHash not used.
     */
    @Override
    public void computeMeasures(Hashtable measureHash) {
        try {
            // Runs before metricHash is read. An exception from here or any later step goes to the
            // outer catch, and the Summary measure is then not added for this run.
            getReportMeasures();
            Hashtable rptMeasureHash = new Hashtable();
            Hashtable reportHash = (Hashtable) metricHash.get(reportingName + ":" + targetHost + ":" + portNo);
            System.out.println(entity + ":reportHash:" + reportHash);
            // Totals for the Summary list: totRptCnt counts every row of every user, totLongRptCnt
            // only the rows at or above duration.
            double totRptCnt = 0.0;
            double totLongRptCnt = 0.0;
            ArrayList summeasList =  new ArrayList();
            Hashtable rptMaxTimeHash = new Hashtable();
            Hashtable rptLongRunHash = new Hashtable();
            // An absent or empty map skips every per-user pass, so Summary still goes out with
            // both totals at 0.0.
            if (reportHash != null && reportHash.size() > 0) {
                // First pass: for each user, the total row count, the number of distinct trimmed
                // path:name pairs, and a dash-filled detail row per distinct report.
                Enumeration usr = reportHash.keys();
                while (usr.hasMoreElements()) {
                    String userNameInfo = (String) usr.nextElement();
                    ArrayList rptList = (ArrayList) reportHash.get(userNameInfo);
                    Hashtable rptHash = new Hashtable();
                    ArrayList uniqRptList = new ArrayList();
                    if (rptList!= null  && rptList.size() > 0) {
                        double totSlowReports = 0.0;
                        double perUserSlowCnt = 0.0;
                        double totReports = rptList.size();
                        totRptCnt += totReports;
                        for (int i = 0; i < rptList.size(); i++) {
                            ArrayList internalList = (ArrayList) rptList.get(i);
                            String rptPath = (String) internalList.get(0);
                            String rptName = (String) internalList.get(1);
                            // The trimmed path:name pair is the distinct key; rows for /A:r1,
                            // /A:r1 and /B:r2 give totReports 3 and uniqRptCnt 2.
                            String rptFinName = (rptPath+":"+rptName).trim();
                            if(!uniqRptList.contains(rptFinName))
                                uniqRptList.add(rptFinName);
                        }
                        double uniqRptCnt = uniqRptList.size();
                        ArrayList measList = new ArrayList();
                        measList.add(new Double(totReports));
                        measList.add(new Double(uniqRptCnt));
                        System.out.println(entity + ":userNameInfo:"+userNameInfo+":measureList:"+measList);
                        System.out.println(entity + ":userNameInfo:"+userNameInfo+":uniqRptFinList:"+uniqRptList);
                        // Only users with a non-empty list get an entry, and the final pass
                        // iterates this table, so a user with no rows yields no per-user measure.
                        rptMeasureHash.put(userNameInfo,measList);
                        String path = "";
                        String name = "";
                        ArrayList dasbrdRptList = new ArrayList();
                        for (int i = 0; i < uniqRptList.size(); i++) {
                            String rptFullPathName =  (String)uniqRptList.get(i);
                            if(rptFullPathName!= null && rptFullPathName.length() != 0) {
                                // Splitting again on ':' keeps only keys with exactly two tokens.
                                // A path or name containing ':', or an empty path (":r1" gives one
                                // token because StringTokenizer skips empty tokens), leaves that
                                // report out of the detail rows though uniqRptCnt still counts it.
                                StringTokenizer st = new StringTokenizer(rptFullPathName,":");
                                if(st.countTokens() == 2) {
                                    path = st.nextToken();
                                    name = st.nextToken();
                                    dasbrdRptList.add(path+fieldSep+name+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                }
                            }
                        }
                        ddActUsrRptHash.put(userNameInfo, dasbrdRptList);
                    }
                }
                // Second pass: the three per-user maxima, each helper also filling its own detail
                // table; a user with an empty list gets 0.0 for all three.
                usr = reportHash.keys();
                while (usr.hasMoreElements()) {
                    String userNameInfo = (String) usr.nextElement();
                    double rptMaxRetrivalTime = 0.0;
                    double rptMaxProcTime = 0.0;
                    double rptMaxRenderTime = 0.0;
                    ArrayList rptList = (ArrayList) reportHash.get(userNameInfo);
                    if (rptList!= null  && rptList.size() > 0) {
                        rptMaxRetrivalTime = getMaxRetrivalTime(userNameInfo,rptList);
                        rptMaxProcTime = getMaxProcTime(userNameInfo,rptList);
                        rptMaxRenderTime = getMaxRenderTime(userNameInfo,rptList);
                    }
                    ArrayList rptMaxTimeList = new ArrayList();
                    rptMaxTimeList.add(new Double(rptMaxRetrivalTime));
                    rptMaxTimeList.add(new Double(rptMaxProcTime));
                    rptMaxTimeList.add(new Double(rptMaxRenderTime));
                    rptMaxTimeHash.put(userNameInfo,rptMaxTimeList);
                }
                // Third pass: each user's rows whose total time is at or above duration. With
                // duration 10.0 a 10.0 row is kept and a 9.99 row is not; a user with rows but
                // none slow gets an empty list.
                Hashtable rptSlowHash = new Hashtable();
                usr = reportHash.keys();
                while (usr.hasMoreElements()) {
                    String userNameInfo = (String) usr.nextElement();
                    ArrayList rptList = (ArrayList) reportHash.get(userNameInfo);
                    ArrayList uniqRptList = new ArrayList();
                    if (rptList!= null  && rptList.size() > 0) {
                        ArrayList slowRptList = new ArrayList();
                        for (int i = 0; i < rptList.size(); i++) {
                            ArrayList internalList = (ArrayList) rptList.get(i);
                            double internalRptTime = 0 ;
                            // Unboxing throws if index 2 holds null, which ends the whole run
                            // through the outer catch.
                            internalRptTime = (Double)internalList.get(2);
                            if(internalRptTime >= duration) {
                                slowRptList.add(internalList);
                            }
                        }
                        rptSlowHash.put(userNameInfo,slowRptList);
                    }
                }
                // Fourth pass, over the users kept by the third pass: the number of slow rows, a
                // time value, and up to ddRowCount detail rows.
                usr = rptSlowHash.keys();
                while (usr.hasMoreElements()) {
                    String userNameInfo = (String) usr.nextElement();
                    ArrayList rptList = (ArrayList) rptSlowHash.get(userNameInfo);
                    ArrayList longRunList = new ArrayList();
                    ArrayList ddList = new ArrayList();
                    if (rptList!= null  && rptList.size() > 0) {
                        double totSlowReports = 0.0;
                        double perUserNameInfoSlowCnt = 0.0;
                        double totReports = rptList.size();
                        totLongRptCnt += totReports;
                        // The second value is the total time of the first slow row in list order;
                        // the slow list is not sorted here.
                        ArrayList internalList = (ArrayList) rptList.get(0);
                        double rptMaxTime = (Double) internalList.get(2);
                        longRunList.add(new Double(totReports));
                        longRunList.add(new Double(rptMaxTime));
                        String path = "";
                        String name = "";
                        String startTime = "";
                        String endTime = "";
                        String status = "";
                        String stdRetr = "";
                        String loaddet = "";
                        String renDet = "";
                        String instance = "";
                        // Detail rows carry all nine columns, the Double times written through
                        // string concatenation.
                        for (int i = 0; i < rptList.size(); i++) {
                            if(i == ddRowCount) {
                                break;
                            }
                            internalList = (ArrayList) rptList.get(i);
                            path = (String) internalList.get(0);
                            name = (String) internalList.get(1);
                            rptMaxTime = (Double) internalList.get(2);
                            startTime = (String) internalList.get(3);
                            endTime = (String) internalList.get(4);
                            status = (String) internalList.get(5);
                            stdRetr = (Double) internalList.get(6)+"";
                            loaddet = (Double) internalList.get(7)+"";
                            renDet  = (Double) internalList.get(8)+"";
                            ddList.add(path+fieldSep+name+fieldSep+rptMaxTime+fieldSep+startTime+fieldSep+endTime+fieldSep+status+fieldSep+stdRetr+fieldSep+loaddet+fieldSep+renDet);
                        }
                        // Set only for users with at least one slow row; other users keep whatever
                        // this table held from an earlier run.
                        ddLongRunReportHash.put(userNameInfo, ddList);
                    } else {
                        // No slow rows gives two zeros, not the -5.0 filler.
                        longRunList.add( new Double(0.0));
                        longRunList.add( new Double(0.0));
                    }
                    rptLongRunHash.put(userNameInfo, longRunList);
                    System.out.println(entity + ":Info:"+userNameInfo+":ddList:"+ddList);
                    System.out.println(entity + ":Info:"+userNameInfo+":longRunList:"+longRunList);
                }
                System.out.println(entity+" :measureHash:"+rptMeasureHash+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                System.out.println(entity+" :maxMeasureHash:"+rptMaxTimeHash+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                // Final pass merges the three per-user lists into seven values in a fixed order:
                // total, distinct, the maxima of indexes 6, 7 and 8, slow count, slow time. A
                // missing part is padded with -5.0 per slot, so later values keep their positions.
                if (rptMeasureHash != null  && rptMeasureHash.size() > 0) {
                    Enumeration rptkeys = rptMeasureHash.keys();
                    while (rptkeys.hasMoreElements()) {
                        String userNameInfo = (String) rptkeys.nextElement();
                        ArrayList finList = new ArrayList();
                        ArrayList rptMeasList = (ArrayList) rptMeasureHash.get(userNameInfo);
                        ArrayList rptMaxTimeList = (ArrayList) rptMaxTimeHash.get(userNameInfo);
                        ArrayList rptLongRunList = (ArrayList) rptLongRunHash.get(userNameInfo);
                        System.out.println(entity+" :rptMeasList:"+rptMeasList+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                        System.out.println(entity+" :rptMaxTimeList:"+rptMaxTimeList+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                        System.out.println(entity+" :rptLngRunList:"+rptLongRunList+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                        if (rptMeasList != null && rptMeasList.size() > 0) {
                            double tRpt = 0.0;
                            double uniqRpt = 0.0;
                            tRpt = (Double)rptMeasList.get(0);
                            uniqRpt = (Double)rptMeasList.get(1);
                            finList.add(new Double(tRpt));
                            finList.add(new Double(uniqRpt));
                        } else {
                            finList.add( new Double(-5.0));
                            finList.add( new Double(-5.0));
                        }
                        if(rptMaxTimeList != null && rptMaxTimeList.size() > 0) {
                            double maxRetrTime = 0.0;
                            double maxExesTime = 0.0;
                            double maxNotrendTime = 0.0;
                            maxRetrTime = (Double)rptMaxTimeList.get(0);
                            maxExesTime = (Double)rptMaxTimeList.get(1);
                            maxNotrendTime = (Double)rptMaxTimeList.get(2);
                            finList.add(new Double(maxRetrTime));
                            finList.add(new Double(maxExesTime));
                            finList.add(new Double(maxNotrendTime));
                        } else {
                            finList.add( new Double(-5.0));
                            finList.add( new Double(-5.0));
                            finList.add( new Double(-5.0));
                        }
                        if(rptLongRunList != null && rptLongRunList.size() > 0) {
                            double totSlowRunReports = 0.0;
                            double rptMaxTime = 0.0;
                            totSlowRunReports = (Double) rptLongRunList.get(0);
                            rptMaxTime = (Double) rptLongRunList.get(1);
                            finList.add(new Double(totSlowRunReports));
                            finList.add(new Double(rptMaxTime));
                        } else {
                            finList.add( new Double(-5.0));
                            finList.add( new Double(-5.0));
                        }
                        System.out.println(entity+" :info:"+userNameInfo+":measureList"+finList+"targetHost :"+targetHost + " reportingName :"+reportingName+" Port :" + portNo);
                        addNewMeasure(userNameInfo, finList);
                    }
                }
            }
            // Summary uses the same seven slots, but only slot 1 (all rows) and slot 6 (all slow
            // rows) hold counts; the others carry -5.0.
            summeasList.add(new Double(totRptCnt));
            summeasList.add(new Double(-5.0));
            summeasList.add(new Double(-5.0));
            summeasList.add(new Double(-5.0));
            summeasList.add(new Double(-5.0));
            summeasList.add(new Double(totLongRptCnt));
            summeasList.add(new Double(-5.0));
            addNewMeasure("Summary", summeasList);
        } catch (Exception e) {
            // Errors are logged with the target details and swallowed, so a failed run adds no
            // Summary measure.
            logToErrorFile("Error :",
                entity + " computeMeasures targetHost :" + targetHost +
                " reportingName :" + reportingName + " Port :" + portNo,
                e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sorts the user's rows through the sorter's descending sort on field 7 of 9. It returns index
     * 6 of the first sorted row, or 0.0 if the list is empty. It also stores up to ddRowCount rows
     * with a positive index-6 time in ddMaxRetrivalTimeHash.
     */
    private double getMaxRetrivalTime(String userName,ArrayList rptMeasList) {
        double  maxRetrTime = 0.0;
        // The sort runs outside the try, so a failure here propagates to computeMeasures and ends
        // that run.
        EgSorter egSorter = new EgSorter(rptMeasList, 9);
        ArrayList sortList = (ArrayList)egSorter.sort( 7, "Double", "desc");
        System.out.println("sortList"+sortList);
        try {
            if (sortList != null && sortList.size() > 0) {
                ArrayList ddList = new ArrayList();
                double iRetrTime = 0.0;
                String path = "";
                String name = "";
                String startTime = "";
                String endTime = "";
                String status = "";
                String stdRetrTime = "";
                String loadDetTime = "";
                String renderTime = "";
                String instance = "";
                for (int i = 0; i < sortList.size(); i++) {
                    ArrayList internalList = (ArrayList) sortList.get(i);
                    path = (String) internalList.get(0);
                    name = (String) internalList.get(1);
                    String rptTime = (Double)internalList.get(2)+"";
                    startTime = (String) internalList.get(3);
                    endTime = (String) internalList.get(4);
                    status = (String) internalList.get(5);
                    stdRetrTime = (Double)internalList.get(6)+"";
                    iRetrTime = (Double) internalList.get(6);
                    // Set before the row-cap check, so the value is returned even when ddRowCount
                    // is 0 and nothing is listed.
                    if ( i == 0 ) {
                        maxRetrTime = iRetrTime;
                    }
                    if(i == ddRowCount)
                        break;
                    // Rows with a zero or negative time are left out of the detail list but still
                    // use up an index toward the cap. With cap 2 and sorted times 5, 0, 3, only
                    // the 5 row is listed.
                    if(iRetrTime <= 0.0)
                    continue;
                    loadDetTime = (Double)internalList.get(7)+"";
                    renderTime = (Double)internalList.get(8)+"";
                    // Nine fields, with the index-7 and index-8 slots dashed so only this
                    // measure's time column shows a value.
                    ddList.add(path + fieldSep + name + fieldSep + rptTime + fieldSep +
                        startTime + fieldSep + endTime + fieldSep + status + fieldSep +
                        stdRetrTime + fieldSep + "-" + fieldSep  +"-");
                }
                // Replaces any earlier list for this user; a user whose sorted list comes back
                // empty keeps the old entry.
                ddMaxRetrivalTimeHash.put(userName, ddList);
            }
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :",
                entity + " getMaxRetrivalTime() targetHost :" + targetHost +
                " reportingName :" + reportingName + " Port :" + portNo,
                e.toString());
        }
        return maxRetrTime;
    }
    /**
     * Same scheme as getMaxRetrivalTime, but it sorts on field 8 and reads index 7. The value is
     * taken from the first sorted row before the cap check, and detail rows show only the index-7
     * time.
     */
    private double getMaxProcTime(String userName,ArrayList rptMeasList) {
        double  maxProcTime = 0.0;
        EgSorter egSorter = new EgSorter(rptMeasList, 9);
        ArrayList sortList = (ArrayList)egSorter.sort( 8, "Double", "desc");
        System.out.println("sortList"+sortList);
        try {
            if (sortList != null && sortList.size() > 0) {
                ArrayList ddList = new ArrayList();
                double iProcTime = 0.0;
                String path = "";
                String name = "";
                String startTime = "";
                String endTime = "";
                String status = "";
                String stdRetrTime = "";
                String loadDetTime = "";
                String renderTime = "";
                String instance = "";
                for (int i = 0; i < sortList.size(); i++) {
                    ArrayList internalList = (ArrayList) sortList.get(i);
                    path = (String) internalList.get(0);
                    name = (String) internalList.get(1);
                    String rptTime = (Double)internalList.get(2)+"";
                    startTime = (String) internalList.get(3);
                    endTime = (String) internalList.get(4);
                    status = (String) internalList.get(5);
                    stdRetrTime = (Double)internalList.get(6)+"";
                    loadDetTime = (Double)internalList.get(7)+"";
                    // Drives both the returned value and the skip test below for this method.
                    iProcTime = (Double) internalList.get(7);
                    if ( i == 0 ) {
                        maxProcTime = iProcTime;
                    }
                    if(i == ddRowCount)
                        break;
                    // A zero or negative time drops the row from the detail list while it still
                    // counts toward the ddRowCount cap.
                    if(iProcTime <= 0.0)
                    continue;
                    renderTime = (Double)internalList.get(8)+"";
                    ddList.add(path + fieldSep + name + fieldSep + rptTime + fieldSep +
                        startTime + fieldSep + endTime + fieldSep + status + fieldSep +
                        "-" + fieldSep + loadDetTime+fieldSep   +"-");
                }
                // Overwrites this user's earlier list only when the sorted list is non-empty.
                ddMaxProcTimeHash.put(userName, ddList);
            }
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :",
                entity + " getMaxRetrivalTime() targetHost :" + targetHost +
                " reportingName :" + reportingName + " Port :" + portNo,
                e.toString());
        }
       return maxProcTime;
    }
    /**
     * Same scheme again, sorting on field 9 and reading index 8. The first sorted row gives the
     * returned value, and detail rows dash the index-6 and index-7 slots.
     */
    private double getMaxRenderTime(String userName,ArrayList rptMeasList) {
        double  maxRenderTime = 0.0;
        EgSorter egSorter = new EgSorter(rptMeasList, 9);
        ArrayList sortList = (ArrayList)egSorter.sort( 9, "Double", "desc");
        System.out.println("sortList"+sortList);
        try {
            if (sortList != null && sortList.size() > 0) {
                ArrayList ddList = new ArrayList();
                double iRenderTime = 0.0;
                String path = "";
                String name = "";
                String startTime = "";
                String endTime = "";
                String status = "";
                String stdRetrTime = "";
                String loadDetTime = "";
                String renderTime = "";
                String instance = "";
                for (int i = 0; i < sortList.size(); i++) {
                    ArrayList internalList = (ArrayList) sortList.get(i);
                    path = (String) internalList.get(0);
                    name = (String) internalList.get(1);
                    String rptTime = (Double)internalList.get(2)+"";
                    startTime = (String) internalList.get(3);
                    endTime = (String) internalList.get(4);
                    status = (String) internalList.get(5);
                    stdRetrTime = (Double)internalList.get(6)+"";
                    loadDetTime = (Double)internalList.get(7)+"";
                    iRenderTime = (Double) internalList.get(8);
                    if ( i == 0 ) {
                        maxRenderTime = iRenderTime;
                    }
                    // The cap is checked after the first row's value is taken, so ddRowCount 0
                    // still returns a time but lists no rows.
                    if(i == ddRowCount)
                        break;
                    if(iRenderTime <= 0.0)
                    continue;
                    renderTime = (Double)internalList.get(8)+"";
                    // Only the index-8 time is filled among the three phase columns.
                    ddList.add(path + fieldSep + name + fieldSep + rptTime + fieldSep +
                        startTime + fieldSep + endTime + fieldSep + status + fieldSep +
                        "-" + fieldSep  +"-"+fieldSep +renderTime);
                }
                ddMaxRenderTimeHash.put(userName, ddList);
            }
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :",
                entity + " getMaxRetrivalTime() targetHost :" + targetHost +
                " reportingName :" + reportingName + " Port :" + portNo,
                e.toString());
        }
      return maxRenderTime;
    }
    /**
     * Clears the detailed diagnosis data.
     */
     @Override
     public void freeTest(){
        // Replaces all five detail tables. Nothing else in this class clears them, so without this
        // call users missing from a later run keep their old detail rows.
        ddMaxRetrivalTimeHash = new Hashtable();
        ddMaxProcTimeHash = new Hashtable();
        ddMaxRenderTimeHash = new Hashtable();
        ddActUsrRptHash = new Hashtable();
        ddLongRunReportHash = new Hashtable();
    }

    public static void main(String[] args) {
        // Builds the test from command-line arguments and runs a single computeMeasures pass.
        SSRSRespTest ob = new SSRSRespTest(args);
        ob.computeMeasures(new Hashtable());
    }
}
