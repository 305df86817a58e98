package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This script will extracts various asserts (Regular, Warning, message, Rollover, User) server status
 * information for Mongo Systems.
 */

public class MongoAssertsTest extends MongoDbBaseTest {

    /**
     * Holds the previous poll's raw counters. Rates need two polls, so the first poll reports
     * nothing.
     */
    private ArrayList prevAssertCounterList = new ArrayList();

    /**
     * Constructor
     *
     * @param  args Arguments passed to the measurement task
     */

    public MongoAssertsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;


    
    }

    /**
     * This method is used to compute measures.
     *
     * @param  measureList The list of Measure Object
     */
    public void computeMeasures(Hashtable measureList) {
        try {

            collectMetrics ();
            Hashtable rdHash = getData ();

            if (rdHash == null || rdHash.size() == 0) {
                return;
            }

            ArrayList assertCounterList = (ArrayList) rdHash.get("asserts");

            System.out.println(entity+" :assertCounterList:"+assertCounterList);
            System.out.println(entity+" :prevAssertCounterList:"+prevAssertCounterList);

            // Exactly five counters are expected: regular, warning, msg, rollovers, user.
            if (assertCounterList != null &&  assertCounterList.size() == 5) {
                System.out.println(entity+" :assertCounterList:"+assertCounterList);

                if (prevAssertCounterList != null && prevAssertCounterList.size() > 0) {
                    double regAsrtvalue = getDoubleValue((String) assertCounterList.get(0)); // gives regular Asserts (.asserts.regular)
                    double warAsrtvalue = getDoubleValue((String) assertCounterList.get(1)); // gives warning Asserts (.asserts.warning)
                    double msgAsrtvalue = getDoubleValue((String) assertCounterList.get(2)); // gives msg Asserts (.asserts.msg)
                    double rollAsrtvalue = getDoubleValue((String) assertCounterList.get(3)); // gives rollOvers Asserts (.asserts.rollovers)
                    double userAsrtvalue = getDoubleValue((String) assertCounterList.get(4)); // gives user Asserts (.asserts.user)

                    double pregAsrtvalue = getDoubleValue((String) prevAssertCounterList.get(0)); // gives regular Asserts (.asserts.regular)
                    double pwarAsrtvalue = getDoubleValue((String) prevAssertCounterList.get(1)); // gives warning Asserts (.asserts.warning)
                    double pmsgAsrtvalue = getDoubleValue((String) prevAssertCounterList.get(2)); // gives msg Asserts (.asserts.msg)
                    double prollAsrtvalue = getDoubleValue((String) prevAssertCounterList.get(3)); // gives rollovers Asserts (.asserts.rollovers)
                    double puserAsrtvalue = getDoubleValue((String) prevAssertCounterList.get(4)); // gives user Asserts (.asserts.user)

                    double diffReg = getDiff(regAsrtvalue, pregAsrtvalue);
                    double diffwar = getDiff(warAsrtvalue, pwarAsrtvalue);
                    double diffmsg = getDiff(msgAsrtvalue, pmsgAsrtvalue);
                    double diffroll = getDiff(rollAsrtvalue, prollAsrtvalue);
                    double diffuser = getDiff(userAsrtvalue, puserAsrtvalue);

                    ArrayList measureList1= new ArrayList();
                    measureList1.add(new Double(diffReg));
                    measureList1.add(new Double(diffwar));
                    measureList1.add(new Double(diffmsg));
                    measureList1.add(new Double(diffroll));
                    measureList1.add(new Double(diffuser));

                    System.out.println("MongoAssertsTest"+" ReportingName:::"+reportingName+"  measureList-----"+measureList1);

                    addNewMeasure(measureList1);
                }

                // Taken as a copy, so that later changes to the new list can't alter the baseline.
                prevAssertCounterList = (ArrayList)assertCounterList.clone();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value that can't be parsed becomes -5, and getDiff then reports -5 for it.
     */
    private double getDoubleValue(String val) {
        double returnVal = -5;
        try {
            returnVal = Double.parseDouble(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Rate per second between two polls, e.g. (130 - 100) / 30 s = 1.0. A negative input, or a
     * drop such as a counter reset, gives -5.
     */
    public double getDiff (double sumValue1, double sumValue) {
        double usage = -5;
        if (sumValue1 >= 0 &&  sumValue >= 0 ) {
            usage = sumValue1 - sumValue;
            if (timeSinceLastTest > 0) {
                // With no elapsed time, the raw difference is returned without being divided.
                usage = usage / timeSinceLastTest;
            }
            if (usage < 0 ) {
                usage = -5;
            }
        }
        return usage;
    }

    /**
     * Main entry point for MongoAssertsTest class.
     *
     * @param args Input arguments
     *
     */

    public static void main (String[] args) {

        MongoAssertsTest dsTest = new MongoAssertsTest(args);
        Hashtable measureList = new Hashtable();
        dsTest.computeMeasures(measureList);
    }
}
