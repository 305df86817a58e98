/*
 * Publishes configuration rows from the inherited bookMarksHash, where each key of the
 * reportingName entry becomes one row of nine text columns. computeMeasures runs collectMetrics,
 * picks the per-item table, turns every value into display text and passes each row to
 * addNewMeasure with its key. Errors set the inherited configError flag instead of being written
 * to the error file. main builds an instance from the command-line arguments and runs a single
 * pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWBookMark_cf extends CtxNsConfigTestBase {
    public CtxNsGWBookMark_cf(String[] args) {
        super(args);

        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try {
            collectMetrics();

            Hashtable bookMarkHash = null;

            if ((bookMarksHash != null) && (bookMarksHash.containsKey(reportingName)))
                bookMarkHash = (Hashtable)bookMarksHash.get(reportingName);
            // No table, or an empty one, ends the call after a console note, and no rows are
            // added.
            if ((bookMarkHash == null) || (bookMarkHash.size() == 0)) {
                System.out.println("[" + entity + "] bookMarkHash is null or bookMarkHash Size is zero, So return!");

                return;
            }
            Enumeration keys = bookMarkHash.keys();

            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                ArrayList values = (ArrayList)bookMarkHash.get(key);

                // A row needs at least nine elements; extra elements are ignored and shorter lists
                // are skipped without a message. A non-String element throws ClassCastException,
                // which ends the whole loop, so keys not yet reached are not reported.
                if ((values != null) && (values.size() >= 9))
                {
                    String value1 = (String)values.get(0);
                    String value2 = (String)values.get(1);
                    String value3 = (String)values.get(2);
                    String value4 = (String)values.get(3);
                    String value5 = (String)values.get(4);
                    String value6 = (String)values.get(5);
                    String value7 = (String)values.get(6);
                    String value8 = (String)values.get(7);
                    String value9 = (String)values.get(8);

                    // Null or empty strings become "-", so every column holds non-empty text; for
                    // example "" and null both give "-", while " " is kept as it is.
                    String display1 = (value1 != null) && (value1.length() > 0) ? value1 : "-";
                    String display2 = (value2 != null) && (value2.length() > 0) ? value2 : "-";
                    String display3 = (value3 != null) && (value3.length() > 0) ? value3 : "-";
                    String display4 = (value4 != null) && (value4.length() > 0) ? value4 : "-";
                    String display5 = (value5 != null) && (value5.length() > 0) ? value5 : "-";
                    String display6 = (value6 != null) && (value6.length() > 0) ? value6 : "-";
                    String display7 = (value7 != null) && (value7.length() > 0) ? value7 : "-";
                    String display8 = (value8 != null) && (value8.length() > 0) ? value8 : "-";
                    String display9 = (value9 != null) && (value9.length() > 0) ? value9 : "-";

                    ArrayList measures = new ArrayList();
                    measures.add(display1);
                    measures.add(display2);
                    measures.add(display3);
                    measures.add(display4);
                    measures.add(display5);
                    measures.add(display6);
                    measures.add(display7);
                    measures.add(display8);
                    measures.add(display9);

                    addNewMeasure(key, measures);
                }
            }

        }
        catch (Exception ex)
        {
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
            configError = true;
        }
    }

    /**
     * computeMeasures never reads its argument, so an empty Hashtable is enough.
     */
    public static void main(String[] args)
    {
        CtxNsGWBookMark_cf test = new CtxNsGWBookMark_cf(args);
        test.computeMeasures(new Hashtable());
    }
}
