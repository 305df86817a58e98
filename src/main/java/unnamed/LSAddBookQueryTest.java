/*
 * Reads five counters from two performance-counter objects, the address book web query and the
 * address book file download, and reports them as one row each time computeMeasures runs. A reader
 * for each object is created lazily, either on this machine or for a remote host by NetBIOS name.
 * stopTest stops and drops the readers, so a later run builds new ones. toSetPerfmonMeasures
 * appends the values in counter order, rescales one of them, and pads with -5.0 when an object
 * returns nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSAddBookQueryTest extends GenericTest {
    private static final String webQuery_object = "LS:WEB - Address Book Web Query";
    private static final String[] webQuery_counters = { "WEB - Failed search requests/sec", "WEB - Average processing time for a search request in milliseconds", "WEB - Search requests/sec" };
    private static final String addrFileDw_object = "LS:WEB - Address Book File Download";
    private static final String[] addrFileDw_counters = { "WEB - Failed File Requests/Second", "WEB - Succeeded File Requests/Second" };
    private EgJNIUtil webQueryUtil = null;
    private EgJNIUtil addrFileUtil = null;
    private boolean isDebugMode = false;
    public ArrayList measures = new ArrayList();

    public LSAddBookQueryTest(final String[] args) {
        super(args);
        // Three web query counters plus two file download counters.
        setMeasureCount(5);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void stopTest() {
        // Each reader is checked on its own, so stopping works even when only one of them exists.
        if (this.webQueryUtil != null) {
            this.webQueryUtil.stop();
            this.webQueryUtil = null;
        }
        if (this.addrFileUtil != null) {
            this.addrFileUtil.stop();
            this.addrFileUtil = null;
        }
    }

    @Override
    public void computeMeasures(final Hashtable hEvn) {
        double[] dValAddrFileUtil = null;
        double[] dValWebQueryUtil = null;
        // Counters are read locally unless meAgentless is set. A remote read also needs isPerfmon;
        // without it both arrays stay null and the run ends in the no-values error.
        if (!this.meAgentless) {
            if (this.webQueryUtil == null || this.addrFileUtil == null) {
                this.webQueryUtil = new EgJNIUtil();
                this.addrFileUtil = new EgJNIUtil();
            }
            dValWebQueryUtil = this.webQueryUtil.getCounterValue("LS:WEB - Address Book Web Query", LSAddBookQueryTest.webQuery_counters);
            dValAddrFileUtil = this.addrFileUtil.getCounterValue("LS:WEB - Address Book File Download", LSAddBookQueryTest.addrFileDw_counters);
        }
        else if (this.isPerfmon) {
            this.checkNbt();
            // A null nbtName after checkNbt ends the run before any reader is made or used.
            if (this.nbtName == null) {
                this.errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
                this.setErrorMessage(this.errorMsg);
                this.stopTest();
                return;
            }
            if (this.webQueryUtil == null || this.addrFileUtil == null) {
                EgJNIUtil.isHostAvailable(this.nbtName);
                this.webQueryUtil = new EgJNIUtil();
                this.addrFileUtil = new EgJNIUtil();
            }
            dValWebQueryUtil = this.webQueryUtil.getCounterValue("LS:WEB - Address Book Web Query", LSAddBookQueryTest.webQuery_counters, this.nbtName, "perfmon");
            dValAddrFileUtil = this.addrFileUtil.getCounterValue("LS:WEB - Address Book File Download", LSAddBookQueryTest.addrFileDw_counters, this.nbtName, "perfmon");
        }
        if (this.isDebugMode) {
            System.out.println(this.reportingName + " LSAddBookQueryTest Address book web query counter values = " + dValWebQueryUtil);
            System.out.println(this.reportingName + " LSAddBookQueryTest Address file download counter values = " + dValAddrFileUtil);
        }
        // The run counts as an error only when both objects return nothing. Otherwise the missing
        // object's positions hold -5.0.
        if ((dValWebQueryUtil == null || dValWebQueryUtil.length == 0) && (dValAddrFileUtil == null || dValAddrFileUtil.length == 0)) {
            this.setErrorMessage("No counter values are available in LSAddBookQueryTest for " + this.targetHost);
            this.stopTest();
        }
        else {
            // Web query measures come first, then the file download ones, which fixes the
            // positions of the five measures.
            this.toSetPerfmonMeasures(dValWebQueryUtil, LSAddBookQueryTest.webQuery_counters.length);
            this.toSetPerfmonMeasures(dValAddrFileUtil, LSAddBookQueryTest.addrFileDw_counters.length);
            this.addNewMeasure(this.measures);
            // A new list replaces the reported row, so the next run starts empty.
            this.measures = new ArrayList();
        }
    }

    /**
     * Appends size values for one object. A size of 3 marks the web query group, whose second
     * entry is the average search time in milliseconds. That entry is divided by 1000, so 250 ms
     * becomes 0.25. Changing the length of either counter array changes which value gets rescaled.
     */
    public void toSetPerfmonMeasures(final double[] dVal, final int size) {
        if (dVal == null || dVal.length == 0) {
            if (this.isDebugMode) {
                System.out.println(this.reportingName + " LSAddBookQueryTest current counter value is null. so added default value..");
            }
            // -5.0 marks an unavailable measure
            for (int i = 0; i < size; ++i) {
                this.measures.add(new Double(-5.0));
            }
        }
        else {
            for (int j = 0; j < dVal.length; ++j) {
                final double dVal2 = dVal[j];
                // average search processing time: milliseconds to seconds
                if (size == 3 && j == 1) {
                    this.measures.add(new Double(dVal2 / 1000.0));
                }
                else {
                    this.measures.add(new Double(dVal2));
                }
            }
        }
    }

    /**
     * Runs one collection with an empty environment table.
     */
    public static void main(final String[] args) {
        final LSAddBookQueryTest lsa = new LSAddBookQueryTest(args);
        lsa.computeMeasures(new Hashtable());
    }
}
