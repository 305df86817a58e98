/*
 * Turns the activity result lines of the site administration test into eight counted measures,
 * plus the values on a summary line, and into detail rows for drill-down. computeMeasures first
 * loads pairs of operation id and friendly name from eg_tests.ini into stadmnLHM. It then walks
 * each line returned by getActResult, picks a branch by the line's prefix and splits the line with
 * StringTokenizer. Counts build up in locals and reach addNewMeasure in a fixed order. Detail rows
 * go into seven list fields that SPOSAdminActTest_DD reads after the run, and freeTest replaces
 * those lists so the next run starts empty.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOSAdminActTest extends SPOActvtyOperationsBase {
    // operation id -> friendly name, loaded from eg_tests.ini
    private LinkedHashMap stadmnLHM = new LinkedHashMap();
    /**
     * Separator placed between the columns of every detail row; it starts empty and the
     * constructor fills it.
     */
    private String fldseptr = new String("");
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Rows of the form friendly name, separator, count, one per operation line; unlike the other
     * six lists it has no size limit.
     */
    ArrayList ustadmnOpertnDD = new ArrayList();
    /**
     * The other six lists hold rows of eleven separator-joined columns, each kind filling its own
     * columns and leaving the rest empty; rows are added only while a list holds at most ten, so
     * each ends with at most eleven rows.
     */
    ArrayList ustadmnUsersDD = new ArrayList();
    ArrayList ustadmnClientIPDD = new ArrayList();
    ArrayList ustadmnSitesDD = new ArrayList();
    ArrayList ustadmnItemsDD = new ArrayList();
    ArrayList ustadmnDestDD = new ArrayList();
    ArrayList ustadmnUsrAgentDD = new ArrayList();

    public SPOSAdminActTest(String[] fields) {
        super(fields);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // Always true here, since the field initializer has set the separator to empty before the
        // constructor body runs, so it always comes from the agent's tester info.
        if (fldseptr.length() == 0) {
            fldseptr = new EgTesterInfo("agent").getDDSeparator1();
        }
    }

    @Override
    public void computeMeasures(Hashtable data) {
        try {
            // Must run before any parsing, because every operation id found below is looked up in
            // stadmnLHM. An id missing from eg_tests.ini gives "null" in the rows.
            getFriendlyNames();
            ArrayList val = new ArrayList();
            // Each element is one text line; a null or empty result skips parsing, and the eight
            // measures below are then zero with no summary values after them.
            ArrayList actDetails$ = getActResult("SPOSAdminActTest");
            String itsAdminLine = "";
            int itsSAOpertnsCnt = 0;
            int itsSAAdminUniqCnt = 0;
            int itsSAClientIPsUniqCnt = 0;
            int itsSASitesUniqCnt = 0;
            int itsSAItemsUniqCnt = 0;
            int itsSADestUniqCnt = 0;
            int itsSAUserAgntUniqCnt = 0;
            // Set of user ids, so a user who appears on several SAdminUsers lines counts once in
            // the third measure.
            HashSet itsUniqUser = new HashSet();
            if (actDetails$ != null && actDetails$.size() > 0) {
                for (int i = 0; i < actDetails$.size(); i++) {
                    String getActDetail$ = actDetails$.get(i).toString().trim();
                    if (getActDetail$ != null && getActDetail$ != "") {
                        // If several summary lines appear, the last one is used, since each
                        // overwrites itsAdminLine.
                        if (getActDetail$.startsWith("SAdmin Operations Count")) {
                            itsAdminLine = getActDetail$;
                        }
                        if (getActDetail$.startsWith("SAdminOpeartion")) {
                            // StringTokenizer treats each character of "~!~" as a delimiter, so
                            // the line splits on any '~' or '!' and a run of them yields no empty
                            // token; the tokens are prefix, operation id and the count for that
                            // id.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "~!~");
                            itsToken.nextToken();
                            String itsOptrID = itsToken.nextToken().trim();
                            String itsSAOpertnCntPerOptr = itsToken.nextToken().trim();
                            // A count that is not an integer throws NumberFormatException; the
                            // outer catch then ends the whole run and no measures are added.
                            itsSAOpertnsCnt = itsSAOpertnsCnt + Integer.parseInt(itsSAOpertnCntPerOptr);

                            // Counts operation lines, not distinct ids, so a repeated id is
                            // counted again.
                            itsSAAdminUniqCnt++;
                            // Example: id 12 mapped to Name with count 4 gives the row Name,
                            // separator, 4.
                            String itsOpertnDD = stadmnLHM.get(itsOptrID) + fldseptr + itsSAOpertnCntPerOptr;
                            ustadmnOpertnDD.add(itsOpertnDD);
                        }
                        if (getActDetail$.startsWith("SAdminUsers")) {
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "~!~");
                            itsToken.nextToken();
                            String itsUserDetail = itsToken.nextToken().trim();

                            // The second token holds user id, user name, a comma list of operation
                            // ids and the activity text, joined by '#'; fewer than four parts
                            // throws NoSuchElementException, which ends the run.
                            StringTokenizer itsSasAUdata = new StringTokenizer(itsUserDetail, "#");
                            String itsClientUsrId = itsSasAUdata.nextToken();
                            String itsClientUsrNM = itsSasAUdata.nextToken();
                            itsUniqUser.add(itsClientUsrId);
                            String itsOptrAr = itsSasAUdata.nextToken();
                            String itsOprAr = "";
                            StringTokenizer itsToken2 = new StringTokenizer(itsOptrAr, ",");
                            boolean first = true;
                            // Maps the comma list of ids to a comma list of friendly names; with 3
                            // mapped to A and 7 to B, "3, 7" becomes "A,B", and the first flag
                            // keeps a leading comma out.
                            while (itsToken2.hasMoreTokens()) {
                                String itsCrntTkn = itsToken2.nextToken().trim();
                                if (first == true) {
                                    itsOprAr = String.valueOf(stadmnLHM.get(itsCrntTkn));
                                    first = false;
                                    continue;
                                }
                                itsOprAr = itsOprAr + "," + String.valueOf(stadmnLHM.get(itsCrntTkn));
                            }
                            String itsSreactvity = itsSasAUdata.nextToken();
                            // User id fills the third column and user name the fourth; activity
                            // and operation names take the tenth and eleventh.
                            String itsUsersDD = "" + fldseptr + "" + fldseptr + itsClientUsrId + fldseptr + itsClientUsrNM + fldseptr +
                                    "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsSreactvity + fldseptr + itsOprAr;
                            if (ustadmnUsersDD.size() <= 10) {
                                ustadmnUsersDD.add(itsUsersDD);
                            }
                        }
                        if (getActDetail$.startsWith("SAdminClientIP")) {
                            // Split on '#' only: prefix, client IP, operation id list, activity.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "#");
                            itsToken.nextToken();
                            String itsclientIPAdrs = itsToken.nextToken().trim();
                            String itsOptrAr = itsToken.nextToken();
                            String itsOprAr = "";
                            StringTokenizer itsToken2 = new StringTokenizer(itsOptrAr, ",");
                            boolean first = true;
                            while (itsToken2.hasMoreTokens()) {
                                String itsCrntTkn = itsToken2.nextToken().trim();
                                if (first == true) {
                                    itsOprAr = String.valueOf(stadmnLHM.get(itsCrntTkn));
                                    first = false;
                                    continue;
                                }
                                itsOprAr = itsOprAr + "," + String.valueOf(stadmnLHM.get(itsCrntTkn));
                            }

                            String itsSreactvity = itsToken.nextToken();
                            itsSAClientIPsUniqCnt++;

                            // Client IP goes in the fourth column; activity and operation names
                            // keep the tenth and eleventh places used by every kind.
                            String itsClientIPDD = "" + fldseptr + "" + fldseptr + "" + fldseptr + itsclientIPAdrs + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsSreactvity + fldseptr + itsOprAr;
                            if (ustadmnClientIPDD.size() <= 10) {
                                ustadmnClientIPDD.add(itsClientIPDD);
                            }
                        }
                        if (getActDetail$.startsWith("SAdminSites")) {
                            // Parts: prefix, tenant id, tenant name, operation id list, activity.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "#");
                            itsToken.nextToken();
                            String itsTenentId = itsToken.nextToken().trim();
                            String itsTeName = itsToken.nextToken().trim();
                            String itsOptrAr = itsToken.nextToken().trim();
                            String itsOprAr = "";
                            StringTokenizer itsToken2 = new StringTokenizer(itsOptrAr, ",");
                            boolean first = true;
                            while (itsToken2.hasMoreTokens()) {
                                String itsCrntTkn = itsToken2.nextToken().trim();
                                if (first == true) {
                                    itsOprAr = String.valueOf(stadmnLHM.get(itsCrntTkn));
                                    first = false;
                                    continue;
                                }
                                itsOprAr = itsOprAr + "," + String.valueOf(stadmnLHM.get(itsCrntTkn));
                            }

                            String itsSreactvity = itsToken.nextToken().trim();
                            itsSASitesUniqCnt++;

                            // Tenant name goes in the fifth column and tenant id in the sixth, the
                            // reverse of their order in the line.
                            String itssite = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsTeName + fldseptr + itsTenentId + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsSreactvity + fldseptr + itsOprAr;
                            if (ustadmnSitesDD.size() <= 10) {
                                ustadmnSitesDD.add(itssite);
                            }
                        }
                        if (getActDetail$.startsWith("SAdminitems")) {
                            // Parts: prefix, tenant id, operation id list, activity; the tenant id
                            // fills the seventh column.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "#");
                            itsToken.nextToken();
                            String itsTenentId = itsToken.nextToken().trim();
                            String itsOptrAr = itsToken.nextToken().trim();
                            String itsOprAr = "";
                            StringTokenizer itsToken2 = new StringTokenizer(itsOptrAr, ",");
                            boolean first = true;
                            while (itsToken2.hasMoreTokens()) {
                                String itsCrntTkn = itsToken2.nextToken().trim();
                                if (first == true) {
                                    itsOprAr = String.valueOf(stadmnLHM.get(itsCrntTkn));
                                    first = false;
                                    continue;
                                }
                                itsOprAr = itsOprAr + "," + String.valueOf(stadmnLHM.get(itsCrntTkn));
                            }

                            String itsSreactvity = itsToken.nextToken().trim();
                            itsSAItemsUniqCnt++;

                            String itemName = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsTenentId + fldseptr + "" + fldseptr + "" + fldseptr + itsSreactvity + fldseptr + itsOprAr;
                            if (ustadmnItemsDD.size() <= 10) {
                                ustadmnItemsDD.add(itemName);
                            }
                        }
                        if (getActDetail$.startsWith("SAdminDestination")) {
                            // Parts: prefix, activity type, operation id list, activity; the type
                            // fills the eighth column.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "#");
                            itsToken.nextToken();
                            String itsActTye = itsToken.nextToken().trim();
                            String itsOptrAr = itsToken.nextToken().trim();
                            String itsOprAr = "";
                            StringTokenizer itsToken2 = new StringTokenizer(itsOptrAr, ",");
                            boolean first = true;
                            while (itsToken2.hasMoreTokens()) {
                                String itsCrntTkn = itsToken2.nextToken().trim();
                                if (first == true) {
                                    itsOprAr = String.valueOf(stadmnLHM.get(itsCrntTkn));
                                    first = false;
                                    continue;
                                }
                                itsOprAr = itsOprAr + "," + String.valueOf(stadmnLHM.get(itsCrntTkn));
                            }

                            String itsSreactvity = itsToken.nextToken().trim();
                            itsSADestUniqCnt++;

                            String itemName = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + itsActTye + fldseptr + "" + fldseptr + itsSreactvity + fldseptr + itsOprAr;
                            if (ustadmnDestDD.size() <= 10) {
                                ustadmnDestDD.add(itemName);
                            }
                        }
                        if (getActDetail$.startsWith("SAdminUserAgent")) {
                            // Split like the operation lines: prefix, user agent, its count; the
                            // agent goes in the ninth column and the count in the tenth, leaving
                            // the eleventh empty.
                            StringTokenizer itsToken = new StringTokenizer(getActDetail$, "~!~");
                            itsToken.nextToken();
                            String userAgnt = itsToken.nextToken().trim();
                            String itsUniqueCnt = itsToken.nextToken().trim();
                            itsSAUserAgntUniqCnt++;

                            String itsUsrAgtDD = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + userAgnt + fldseptr + itsUniqueCnt + fldseptr + "";
                            if (ustadmnUsrAgentDD.size() <= 10) {
                                ustadmnUsrAgentDD.add(itsUsrAgtDD);
                            }
                        }
                    }
                }
            }
            // Measures are added in this fixed order: total operations, operation lines, distinct
            // users, then line counts for client IPs, sites, items, destinations and user agents.
            val.add(new Double(itsSAOpertnsCnt));
            val.add(new Double(itsSAAdminUniqCnt));
            val.add(new Double(itsUniqUser.size()));
            val.add(new Double(itsSAClientIPsUniqCnt));
            val.add(new Double(itsSASitesUniqCnt));
            val.add(new Double(itsSAItemsUniqCnt));
            val.add(new Double(itsSADestUniqCnt));
            val.add(new Double(itsSAUserAgntUniqCnt));
            // Every token after the first on the summary line becomes one more measure; "SAdmin
            // Operations Count~!~5~!~3" adds 5.0 and 3.0 after the eight above, and a non-numeric
            // token throws so nothing is added.
            if (itsAdminLine != "") {
                StringTokenizer itsTokenAS = new StringTokenizer(itsAdminLine, "~!~");
                // countTokens sizes the array before the loop, so counter stays within its bounds.
                String[] itsvalues = new String[itsTokenAS.countTokens()];
                int counter = 0;
                while (itsTokenAS.hasMoreTokens()) {
                    itsvalues[counter] = itsTokenAS.nextToken();
                    counter++;
                }
                for (int i = 1; i < itsvalues.length; i++) {
                    val.add(new Double(itsvalues[i]));
                }
            }
            addNewMeasure(val);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in SPOSyncActTest");
        }
    }

    @Override
    public void freeTest() {
        // Replaces each list with a new empty one so the next computeMeasures starts without old
        // rows; stadmnLHM and fldseptr keep their values.
        ustadmnOpertnDD = new ArrayList();
        ustadmnUsersDD = new ArrayList();
        ustadmnClientIPDD = new ArrayList();
        ustadmnSitesDD = new ArrayList();
        ustadmnItemsDD = new ArrayList();
        ustadmnDestDD = new ArrayList();
        ustadmnUsrAgentDD = new ArrayList();
    }

    /**
     * Each comma-separated entry splits on '#' into three parts: the first is skipped, the second
     * is the friendly name and the third is the operation id used as key, so "a#Name#12" stores 12
     * to Name. Entries are added or overwritten on every call and never removed, and an entry with
     * fewer than three parts throws NoSuchElementException into the catch of computeMeasures.
     */
    private void getFriendlyNames() {
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String itsOptrActStr = ini.getValue("O365_Activities", "Site administration activities");
        StringTokenizer operationToken = new StringTokenizer(itsOptrActStr, ",");
        while (operationToken.hasMoreTokens()) {
            StringTokenizer itsOptrIdToken = new StringTokenizer(operationToken.nextToken(), "#");
            itsOptrIdToken.nextToken();
            String getSttus = itsOptrIdToken.nextToken();
            String optrID = itsOptrIdToken.nextToken();
            stadmnLHM.put(optrID, getSttus);
        }
    }
}
