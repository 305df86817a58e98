/*
 * Turns a snapshot of 23 cumulative counters for the current reportingName into per-interval
 * differences. Each computeMeasures call runs collectMetrics and takes the list of Long values
 * held for reportingName in the inherited feoHash. It subtracts the values kept in prevValueList
 * from the previous call and hands the 23 differences to addNewMeasure as one row. prevValueList
 * is the only state carried between calls, so the first call after construction, or after a
 * missing or short list, reports -1 for every measure. Any exception is printed and written to the
 * error file instead of propagating.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsFEOTest extends CtxNsTestBase {
    /**
     * Holds the previous call's 23 current values as Doubles, in feoHash order. It is replaced
     * wholesale whenever a call reaches the end. It is emptied when a list is rejected, so the
     * next call treats its values as having no baseline.
     */
    private ArrayList prevValueList = new ArrayList();

    public CtxNsFEOTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Called once per poll; the hashtable argument is not read. Each poll depends on the one
     * before it through prevValueList, so the differences always cover the span since the last
     * call that stored a snapshot.
     */
    public void computeMeasures(Hashtable hashtable)
    {
        try {
            collectMetrics();
        ArrayList feoList = null;

        // A missing feoHash, or no entry for reportingName, leaves feoList null, which the next
        // check treats the same as a short list.
        if ((feoHash != null) && (feoHash.containsKey(reportingName)))
        {
            feoList = (ArrayList)feoHash.get(reportingName);
        }

        // All 23 indices are read below, so any list shorter than 23 is rejected; longer lists are
        // accepted and elements past index 22 are ignored. Rejection adds no row for this call and
        // clears prevValueList, so every difference from the next good list is -1.
        if ((feoList == null) || (feoList.size() < 23))
        {
            System.out.println("[" + entity + "] feoList is NULL or length is Zero. So return!");

            prevValueList = new ArrayList();
            return;
        } else {
            // Each element must be a Long or null; any other type throws ClassCastException, which
            // is caught at the end and leaves prevValueList as it was.
            Long raw1 = (Long)feoList.get(0);
            Long raw2 = (Long)feoList.get(1);
            Long raw3 = (Long)feoList.get(2);
            Long raw4 = (Long)feoList.get(3);
            Long raw5 = (Long)feoList.get(4);
            Long raw6 = (Long)feoList.get(5);
            Long raw7 = (Long)feoList.get(6);
            Long raw8 = (Long)feoList.get(7);
            Long raw9 = (Long)feoList.get(8);
            Long raw10 = (Long)feoList.get(9);
            Long raw11 = (Long)feoList.get(10);
            Long raw12 = (Long)feoList.get(11);
            Long raw13 = (Long)feoList.get(12);
            Long raw14 = (Long)feoList.get(13);
            Long raw15 = (Long)feoList.get(14);
            Long raw16 = (Long)feoList.get(15);
            Long raw17 = (Long)feoList.get(16);
            Long raw18 = (Long)feoList.get(17);
            Long raw19 = (Long)feoList.get(18);
            Long raw20 = (Long)feoList.get(19);
            Long raw21 = (Long)feoList.get(20);
            Long raw22 = (Long)feoList.get(21);
            Long raw23 = (Long)feoList.get(22);

            // -5 marks a counter that was null in this poll. That -5 is also what gets stored in
            // prevValueList for the slot, so on the next call the slot's previous value is
            // negative and its difference becomes -1.
            double cur1 = -5.0D;
            double cur2 = -5.0D;
            double cur3 = -5.0D;
            double cur4 = -5.0D;
            double cur5 = -5.0D;
            double cur6 = -5.0D;
            double cur7 = -5.0D;
            double cur8 = -5.0D;
            double cur9 = -5.0D;
            double cur10 = -5.0D;
            double cur11 = -5.0D;
            double cur12 = -5.0D;
            double cur13 = -5.0D;
            double cur14 = -5.0D;
            double cur15 = -5.0D;
            double cur16 = -5.0D;
            double cur17 = -5.0D;
            double cur18 = -5.0D;
            double cur19 = -5.0D;
            double cur20 = -5.0D;
            double cur21 = -5.0D;
            double cur22 = -5.0D;
            double cur23 = -5.0D;

            if (raw1 != null) cur1 = raw1.longValue();
            if (raw2 != null) cur2 = raw2.longValue();
            if (raw3 != null) cur3 = raw3.longValue();
            if (raw4 != null) cur4 = raw4.longValue();
            if (raw5 != null) cur5 = raw5.longValue();
            if (raw6 != null) cur6 = raw6.longValue();
            if (raw7 != null) cur7 = raw7.longValue();
            if (raw8 != null) cur8 = raw8.longValue();
            if (raw9 != null) cur9 = raw9.longValue();
            if (raw10 != null) cur10 = raw10.longValue();
            if (raw11 != null) cur11 = raw11.longValue();
            if (raw12 != null) cur12 = raw12.longValue();
            if (raw13 != null) cur13 = raw13.longValue();
            if (raw14 != null) cur14 = raw14.longValue();
            if (raw15 != null) cur15 = raw15.longValue();
            if (raw16 != null) cur16 = raw16.longValue();
            if (raw17 != null) cur17 = raw17.longValue();
            if (raw18 != null) cur18 = raw18.longValue();
            if (raw19 != null) cur19 = raw19.longValue();
            if (raw20 != null) cur20 = raw20.longValue();
            if (raw21 != null) cur21 = raw21.longValue();
            if (raw22 != null) cur22 = raw22.longValue();
            if (raw23 != null) cur23 = raw23.longValue();

            // -1 means no baseline; these defaults stay in force when prevValueList holds fewer
            // than 23 entries, as on the first call or after a rejected list.
            double prev1 = -1.0D;
            double prev2 = -1.0D;
            double prev3 = -1.0D;
            double prev4 = -1.0D;
            double prev5 = -1.0D;
            double prev6 = -1.0D;
            double prev7 = -1.0D;
            double prev8 = -1.0D;
            double prev9 = -1.0D;
            double prev10 = -1.0D;
            double prev11 = -1.0D;
            double prev12 = -1.0D;
            double prev13 = -1.0D;
            double prev14 = -1.0D;
            double prev15 = -1.0D;
            double prev16 = -1.0D;
            double prev17 = -1.0D;
            double prev18 = -1.0D;
            double prev19 = -1.0D;
            double prev20 = -1.0D;
            double prev21 = -1.0D;
            double prev22 = -1.0D;
            double prev23 = -1.0D;

            // The entries are always Doubles, because only the block further down fills
            // prevValueList and it always adds exactly 23.
            if ((prevValueList != null) && (prevValueList.size() >= 23))
            {
                prev1 = ((Double)prevValueList.get(0)).doubleValue();
                prev2 = ((Double)prevValueList.get(1)).doubleValue();
                prev3 = ((Double)prevValueList.get(2)).doubleValue();
                prev4 = ((Double)prevValueList.get(3)).doubleValue();
                prev5 = ((Double)prevValueList.get(4)).doubleValue();
                prev6 = ((Double)prevValueList.get(5)).doubleValue();
                prev7 = ((Double)prevValueList.get(6)).doubleValue();
                prev8 = ((Double)prevValueList.get(7)).doubleValue();
                prev9 = ((Double)prevValueList.get(8)).doubleValue();
                prev10 = ((Double)prevValueList.get(9)).doubleValue();
                prev11 = ((Double)prevValueList.get(10)).doubleValue();
                prev12 = ((Double)prevValueList.get(11)).doubleValue();
                prev13 = ((Double)prevValueList.get(12)).doubleValue();
                prev14 = ((Double)prevValueList.get(13)).doubleValue();
                prev15 = ((Double)prevValueList.get(14)).doubleValue();
                prev16 = ((Double)prevValueList.get(15)).doubleValue();
                prev17 = ((Double)prevValueList.get(16)).doubleValue();
                prev18 = ((Double)prevValueList.get(17)).doubleValue();
                prev19 = ((Double)prevValueList.get(18)).doubleValue();
                prev20 = ((Double)prevValueList.get(19)).doubleValue();
                prev21 = ((Double)prevValueList.get(20)).doubleValue();
                prev22 = ((Double)prevValueList.get(21)).doubleValue();
                prev23 = ((Double)prevValueList.get(22)).doubleValue();
            }

            // These -5 defaults never survive, because each delta is assigned in one of the two
            // branches of the checks below.
            double delta1 = -5.0D;
            double delta2 = -5.0D;
            double delta3 = -5.0D;
            double delta4 = -5.0D;
            double delta5 = -5.0D;
            double delta6 = -5.0D;
            double delta7 = -5.0D;
            double delta8 = -5.0D;
            double delta9 = -5.0D;
            double delta10 = -5.0D;
            double delta11 = -5.0D;
            double delta12 = -5.0D;
            double delta13 = -5.0D;
            double delta14 = -5.0D;
            double delta15 = -5.0D;
            double delta16 = -5.0D;
            double delta17 = -5.0D;
            double delta18 = -5.0D;
            double delta19 = -5.0D;
            double delta20 = -5.0D;
            double delta21 = -5.0D;
            double delta22 = -5.0D;
            double delta23 = -5.0D;

            // A difference is -1 when timeSinceLastTest is negative, when the slot has no
            // baseline, or when the slot is null now. A slot has no baseline when there was no
            // previous snapshot or when it was null last time and stored as -5. Otherwise the
            // difference is current minus previous, which is negative if a counter drops. For
            // example prev 1200 and cur 1500 give 300, while prev -5 and cur 1500 give -1.
            if ((timeSinceLastTest < 0.0D) || (prev1 < 0.0D) || (raw1 == null)) delta1 = -1.0D; else
                delta1 = cur1 - prev1;
            if ((timeSinceLastTest < 0.0D) || (prev2 < 0.0D) || (raw2 == null)) delta2 = -1.0D; else
                delta2 = cur2 - prev2;
            if ((timeSinceLastTest < 0.0D) || (prev3 < 0.0D) || (raw3 == null)) delta3 = -1.0D; else
                delta3 = cur3 - prev3;
            if ((timeSinceLastTest < 0.0D) || (prev4 < 0.0D) || (raw4 == null)) delta4 = -1.0D; else
                delta4 = cur4 - prev4;
            if ((timeSinceLastTest < 0.0D) || (prev5 < 0.0D) || (raw5 == null)) delta5 = -1.0D; else
                delta5 = cur5 - prev5;
            if ((timeSinceLastTest < 0.0D) || (prev6 < 0.0D) || (raw6 == null)) delta6 = -1.0D; else
                delta6 = cur6 - prev6;
            if ((timeSinceLastTest < 0.0D) || (prev7 < 0.0D) || (raw7 == null)) delta7 = -1.0D; else
                delta7 = cur7 - prev7;
            if ((timeSinceLastTest < 0.0D) || (prev8 < 0.0D) || (raw8 == null)) delta8 = -1.0D; else
                delta8 = cur8 - prev8;
            if ((timeSinceLastTest < 0.0D) || (prev9 < 0.0D) || (raw9 == null)) delta9 = -1.0D; else
                delta9 = cur9 - prev9;
            if ((timeSinceLastTest < 0.0D) || (prev10 < 0.0D) || (raw10 == null)) delta10 = -1.0D; else
                delta10 = cur10 - prev10;
            if ((timeSinceLastTest < 0.0D) || (prev11 < 0.0D) || (raw11 == null)) delta11 = -1.0D; else
                delta11 = cur11 - prev11;
            if ((timeSinceLastTest < 0.0D) || (prev12 < 0.0D) || (raw12 == null)) delta12 = -1.0D; else
                delta12 = cur12 - prev12;
            if ((timeSinceLastTest < 0.0D) || (prev13 < 0.0D) || (raw13 == null)) delta13 = -1.0D; else
                delta13 = cur13 - prev13;
            if ((timeSinceLastTest < 0.0D) || (prev14 < 0.0D) || (raw14 == null)) delta14 = -1.0D; else
                delta14 = cur14 - prev14;
            if ((timeSinceLastTest < 0.0D) || (prev15 < 0.0D) || (raw15 == null)) delta15 = -1.0D; else
                delta15 = cur15 - prev15;
            if ((timeSinceLastTest < 0.0D) || (prev16 < 0.0D) || (raw16 == null)) delta16 = -1.0D; else
                delta16 = cur16 - prev16;
            if ((timeSinceLastTest < 0.0D) || (prev17 < 0.0D) || (raw17 == null)) delta17 = -1.0D; else
                delta17 = cur17 - prev17;
            if ((timeSinceLastTest < 0.0D) || (prev18 < 0.0D) || (raw18 == null)) delta18 = -1.0D; else
                delta18 = cur18 - prev18;
            if ((timeSinceLastTest < 0.0D) || (prev19 < 0.0D) || (raw19 == null)) delta19 = -1.0D; else
                delta19 = cur19 - prev19;
            if ((timeSinceLastTest < 0.0D) || (prev20 < 0.0D) || (raw20 == null)) delta20 = -1.0D; else
                delta20 = cur20 - prev20;
            if ((timeSinceLastTest < 0.0D) || (prev21 < 0.0D) || (raw21 == null)) delta21 = -1.0D; else
                delta21 = cur21 - prev21;
            if ((timeSinceLastTest < 0.0D) || (prev22 < 0.0D) || (raw22 == null)) delta22 = -1.0D; else
                delta22 = cur22 - prev22;
            if ((timeSinceLastTest < 0.0D) || (prev23 < 0.0D) || (raw23 == null)) delta23 = -1.0D; else {
                delta23 = cur23 - prev23;
            }

            // the 14th measure is reported in MB
            if (delta14 > 0.0D)
            {
                // Only positive differences are scaled, so zero and the -1 sentinel pass through
                // unchanged; for example 3145728 becomes 3.0, while -1 stays -1 rather than
                // becoming a tiny negative fraction. The unscaled cur14 is what gets stored for
                // the next call.
                delta14 = delta14 / 1048576.0D;
            }

            // The snapshot stores current values, including -5 for null slots, not differences. It
            // is rebuilt before the row is added, so an exception from addNewMeasure still leaves
            // the new baseline in place.
            prevValueList = new ArrayList();
            prevValueList.add(new Double(cur1));
            prevValueList.add(new Double(cur2));
            prevValueList.add(new Double(cur3));
            prevValueList.add(new Double(cur4));
            prevValueList.add(new Double(cur5));
            prevValueList.add(new Double(cur6));
            prevValueList.add(new Double(cur7));
            prevValueList.add(new Double(cur8));
            prevValueList.add(new Double(cur9));
            prevValueList.add(new Double(cur10));
            prevValueList.add(new Double(cur11));
            prevValueList.add(new Double(cur12));
            prevValueList.add(new Double(cur13));
            prevValueList.add(new Double(cur14));
            prevValueList.add(new Double(cur15));
            prevValueList.add(new Double(cur16));
            prevValueList.add(new Double(cur17));
            prevValueList.add(new Double(cur18));
            prevValueList.add(new Double(cur19));
            prevValueList.add(new Double(cur20));
            prevValueList.add(new Double(cur21));
            prevValueList.add(new Double(cur22));
            prevValueList.add(new Double(cur23));

            // The n-th measure is the difference for the n-th list element, with only the
            // fourteenth rescaled.
            ArrayList measures = new ArrayList();
            measures.add(new Double(delta1));
            measures.add(new Double(delta2));
            measures.add(new Double(delta3));
            measures.add(new Double(delta4));
            measures.add(new Double(delta5));
            measures.add(new Double(delta6));
            measures.add(new Double(delta7));
            measures.add(new Double(delta8));
            measures.add(new Double(delta9));
            measures.add(new Double(delta10));
            measures.add(new Double(delta11));
            measures.add(new Double(delta12));
            measures.add(new Double(delta13));
            measures.add(new Double(delta14));
            measures.add(new Double(delta15));
            measures.add(new Double(delta16));
            measures.add(new Double(delta17));
            measures.add(new Double(delta18));
            measures.add(new Double(delta19));
            measures.add(new Double(delta20));
            measures.add(new Double(delta21));
            measures.add(new Double(delta22));
            measures.add(new Double(delta23));

            // The row is passed without a key, unlike the keyed addNewMeasure calls used for
            // per-item tables.
            addNewMeasure(measures);
        }

}catch (Exception ex) {
            // Failures are reported three ways: a console line tagged with entity, the stack trace
            // written through logToErrorFile, and printStackTrace. The method then returns
            // normally.
            System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + ex);
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
            ex.printStackTrace();
        }
    }
}
