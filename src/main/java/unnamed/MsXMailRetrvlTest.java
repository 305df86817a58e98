/*
 * Reports active connections and incoming queue length for both POP3 and IMAP4 on each poll,
 * reading the same two counters from two performance objects. Each object has its own EgJNIUtil
 * reader. In perfmon mode both readers query the host's resolved NetBIOS name; otherwise, if the
 * host is not agentless, they read locally. The results from both are merged into one four-value
 * list.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsXMailRetrvlTest extends GenericTest {

    EgJNIUtil egPerfUtil1 = null;
    EgJNIUtil egPerfUtil2 = null;
    private static final String obj1 = "MSExchange Internet Protocols(POP3)";
    private static final String obj2 = "MSExchange Internet Protocols(IMAP4)";
    private static final String[] counters = {
            "Active Connections",
            "Incoming Queue Length"
    };

    public MsXMailRetrvlTest(String[] args) {
        super(args);
        this.setMeasureCount(4);
    }

    @Override
    public void computeMeasures(Hashtable measure) {
        ArrayList data = new ArrayList();
        double cntVal1[] = null;
        double cntVal2[] = null;

        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "MsXMailRetrvlTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                addNewMeasure(data);
                stopTest();
                return;
            }
            // Either reader may be missing, so only the null one is recreated; host availability
            // is checked once before any creation.
            if (egPerfUtil1 == null || egPerfUtil2 == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                if (egPerfUtil1 == null) egPerfUtil1 = new EgJNIUtil();
                if (egPerfUtil2 == null) egPerfUtil2 = new EgJNIUtil();
            }
            cntVal1 = egPerfUtil1.getCounterValue(obj1, counters, nbtName, "perfmon");
            cntVal2 = egPerfUtil2.getCounterValue(obj2, counters, nbtName, "perfmon");
        } else if (! meAgentless) {
            if (egPerfUtil1 == null) egPerfUtil1 = new EgJNIUtil();
            if (egPerfUtil2 == null) egPerfUtil2 = new EgJNIUtil();
            cntVal1 = egPerfUtil1.getCounterValue(obj1, counters);
            cntVal2 = egPerfUtil2.getCounterValue(obj2, counters);
        }
        boolean isAnyCntrFetched = false;
        // The output interleaves the protocols: index 0 is POP3 connections, 1 IMAP4 connections,
        // 2 POP3 queue length and 3 IMAP4 queue length, following the counters order within each
        // object. A slot stays -1 when its object returned fewer than two values.
        double[] retVal = new double[4];
        for (int i = 0; i < 4; i++) {
            retVal[i] = -1.00;
        }
        if ((cntVal1 != null) && (cntVal1.length >= 2)) {
            retVal[0] = cntVal1[0];
            retVal[2] = cntVal1[1];
            isAnyCntrFetched = true;
        }
        if ((cntVal2 != null) && (cntVal2.length >= 2)) {
            retVal[1] = cntVal2[0];
            retVal[3] = cntVal2[1];
            isAnyCntrFetched = true;
        }
        for (int i = 0; i < 4; i++) {
            data.add(new Double(retVal[i]));
        }

        // The readers are stopped only when neither object returned data; if one protocol works,
        // the poll still reports, with -1 in the other protocol's slots.
        if (!isAnyCntrFetched) {
            stopTest();
        }
        addNewMeasure(data);
    }

    @Override
    public void stopTest(){
        if (egPerfUtil1 != null) egPerfUtil1.stop();
        if (egPerfUtil2 != null) egPerfUtil2.stop();
        egPerfUtil1 = null;
        egPerfUtil2 = null;
    }
}
