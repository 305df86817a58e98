package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*
* Reads the 45 OHS response counters each interval, takes the positive
* difference from the previous reading of each counter, and reports five
* percentages of the interval's total:
*
* 1. counters at index 37 to 44 (Success_*)
* 2. counters at index 0 to 29 (SvrErr_* and CltErr_*)
* 3. counters at index 30 to 36 (Redirect_*)
* 4. counters at index 9 to 29 (CltErr_*)
* 5. counters at index 0 to 8 (SvrErr_*)
*
*/
public class OraHttpRespTest extends EgO9iASHttpServerTest {

    /**
     * Index positions are fixed. getFinalMetrics sums the ranges 0-8, 9-29, 30-36 and 37-44, so
     * reordering or adding entries shifts every category.
     */
    private String [] s_a_ohsResponses = {
             "SvrErr_Not_Extended_510.count", "SvrErr_Insufficient_Storage_507.count",
                "SvrErr_Variant_Also_Negotiates_506.count", "SvrErr_VersionNotSupp_505.count",
                "SvrErr_GtwyTimeout_504.count", "SvrErr_SvcUnavail_503.count",
                "SvrErr_BadGateway_502.count", "SvrErr_NotImplemented_501.count",
                "SvrErr_InternalError_500.count", "CltErr_Failed_Dependency_424.count",
                "CltErr_Locked_423.count", "CltErr_Unprocessable_Entity_422.count",
                "CltErr_ExpectFailed_417.count", "CltErr_BadRange_416.count",
                "CltErr_UnsuppMediaType_415.count", "CltErr_URITooLarge_414.count",
                "CltErr_ReqEntityTooLarge_413.count", "CltErr_PreCondFail_412.count",
                "CltErr_LengthRequired_411.count", "CltErr_Gone_410.count",
                "CltErr_Conflict_409.count", "CltErr_Timeout_408.count",
                "CltErr_ProxyAuthReq_407.count", "CltErr_Not_Acceptable_406.count",
                "CltErr_Method_Not_Allowed_405.count", "CltErr_Not_Found_404.count",
                "CltErr_Forbidden_403.count", "CltErr_Payment_Required_402.count",
                "CltErr_Authorization_Required_401.count",
                "CltErr_Bad_Request_400.count", "Redirect_Temporary_307.count",
                "Redirect_UseProxy_305.count", "Redirect_NotModified_304.count",
                "Redirect_SeeOther_303.count", "Redirect_Found_302.count",
                "Redirect_Moved_301.count", "Redirect_MultiChoice_300.count",
                "Success_Multi-Status_207.count",
                "Success_PartialContent_206.count",
                "Success_ResetContent_205.count", "Success_NoContent_204.count",
                "Success_NonAuthInfo_203.count", "Success_Accepted_202.count",
                "Success_Created_201.count", "Success_OK_200.count"
                };

    private String s_oraHomeDir;

    // have values for previous readings. for each succ., error and redirect request
    private double [] prev_values = new double [s_a_ohsResponses.length];

    public OraHttpRespTest(String [] input_args) {
        super(input_args);
        setMeasureCount(5);
        // if the instance is from Ora Home Dir, get this path
        s_oraHomeDir = getValueForParam("homeDir");
        System.out.println("s_oraHomeDir = " +s_oraHomeDir);
        setDefaults(); // set default values
    }


    /*
    * sets the default set of values
    * while the initial startup.
    */
    private void setDefaults() {
        for(int i=0; i <prev_values.length; i++)
            prev_values[i] = -1; // set values to -1
    }

    /*
    *  the method getting the required ohs response info.
    *  Takes 45 values, calculates them and sends the output
    *
    */
    public void computeMeasures(Hashtable ht) {
        ArrayList t_ArrayList_getMetrics =
                getMetrics(s_oraHomeDir, "ohs_responses", s_a_ohsResponses,
                        measurePeriod);

        // no metrics and the error flag for this home dir is "false"
        if (t_ArrayList_getMetrics == null &&
            ( (String)ht_errors.get(s_oraHomeDir) ).equals("false")) {
            setDefaults(); // reset values
            return;
        }

        // no metrics otherwise
        if(t_ArrayList_getMetrics == null) {
            // send a blank line / skip measuring
            addNewMeasure(null, true);
            setDefaults();
            return;
        }

        /*
        * to get the five percentages from the 45 readings
        */
        ArrayList individual_oracle_readings = getFinalMetrics(t_ArrayList_getMetrics);
        if (individual_oracle_readings != null &&
            individual_oracle_readings.size() > 0)
            addNewMeasure(individual_oracle_readings);  // add the requisite measure
    } // end computeMeasures method


    /*
    * computeDiffs: this method computes the difference between
    * the current values and the previous values received.
    * If the difference is less than 0, then set the difference to 0
    *
    */
    private ArrayList computeDiffs(ArrayList current_values) {
        if (current_values == null) { // if values are null
            setDefaults();
            return null;
        }
        double diff = 0;
        double curr = 0;
        Double curr_double = null;

        // diff the current readings and previous readings of all params
        ArrayList finalDiffs = new ArrayList();
        // This loop assumes current_values has at least as many entries as the counter list, one
        // per counter in the same order.
        for (int i = 0; i < prev_values.length; i++) {
            Object temp = null;
            diff = 0;
            curr_double = (Double) current_values.get(i);
            if (prev_values[i] >= 0 && curr_double != null) { // if current and Previous both are valid
                diff = curr_double.doubleValue() - prev_values[i];
                // A counter that went down is clamped to 0. For example, 40 after 100 gives 0
                // rather than -60.
                if (diff < 0)
                    diff = 0; // number can't be -ve
            }
            finalDiffs.add(new Double(diff));
            // A null reading keeps the older previous value, so the next diff spans both
            // intervals.
            if(curr_double != null)
                prev_values[i] = curr_double.doubleValue();
        }
        return finalDiffs;

    } /* end of computeDiffs */


    /*
    * getFinalMetrics compute all the difference between
    * current and previous values. Out of the diffs,
    * make it the 5 valued category.
    */
    private ArrayList getFinalMetrics(ArrayList  t_ArrayList_getMetrics) {
        ArrayList diffStats = computeDiffs(t_ArrayList_getMetrics);
        if(diffStats == null || diffStats.size() == 0) // if no diff stats
            return null;

        int i; double total =0;

        // and now get 5 categories individual sum
        for(i=0,total=0; i< diffStats.size(); i++)
            total += ((Double)diffStats.get(i)).doubleValue();

        double totSucessResponse =0; // counters at index 0 to 8
        double totRedirectResponse =0; // counters at index 9 to 29
        double totPartSuccessResponse =0; // counters at index 30 to 36
        double totClientErrResponse =0; // counters at index 37 to 44

        // With diffs summing to 200 and 150 of them in index 37-44, the first output is 75 and the
        // others share the remaining 25.
        for(i=0; i < 9; i++) { // 9 SvrErr counters, index 0 to 8
            totSucessResponse += ((Double)diffStats.get(i)).doubleValue();
        }

        for(i=9; i < 30; i++) { // 21 CltErr counters, index 9 to 29
            totRedirectResponse += ((Double)diffStats.get(i)).doubleValue();
        }

        for(i=30; i < 37; i++) { // 7 Redirect counters, index 30 to 36
            totPartSuccessResponse += ((Double)diffStats.get(i)).doubleValue();
        }

        for(i=37; i < 45; i++) { // 8 Success counters, index 37 to 44
            totClientErrResponse += ((Double)diffStats.get(i)).doubleValue();
        }

        ArrayList returnVales = new ArrayList();

        // This guard prevents division by zero and returns five zeros, so the number of values
        // still matches setMeasureCount(5).
        if(total == 0) { // all diffs are zero: report zeros
        	for(i=0; i<5; i++)
                returnVales.add(new Double(0));
            return returnVales;
        }

        if(total == 0) { // return the values only if total is not zero
            for(i=0; i<5; i++)
                returnVales.add(new Double(0));
        } else {
            // The output order matches the class comment: 37-44, then 0-29, then 30-36, then 9-29,
            // then 0-8. The second value is the sum of the fourth and fifth.
            returnVales.add(new Double(totClientErrResponse/total * 100));
            returnVales.add(new Double((totSucessResponse + totRedirectResponse)/total * 100));
            returnVales.add(new Double(totPartSuccessResponse/total * 100));
            returnVales.add(new Double(totRedirectResponse/total * 100));
            returnVales.add(new Double(totSucessResponse/total * 100));
        }
        return returnVales;
    } //getFinalMetrics method's end
} // end OraHttpRespTest class
