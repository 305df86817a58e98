/*
 * Uploads the detail rows gathered by an OraRacDferTrnTest run through the EgTest_DD upload
 * methods. Both methods cast the passed test to OraRacDferTrnTest and take one of its public row
 * lists. They add each string as a line with addLine and then call uploadResults. The
 * waiting-transaction method reads ddMeasures and the error method reads err_ddMeasures. A null or
 * empty list ends the call with nothing uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacDferTrnTest_DD extends EgTest_DD {

    /**
     * Holds the return value of the most recent uploadResults call made by either method.
     */
    boolean uploadStatus = false;

    public OraRacDferTrnTest_DD(String target)
    {
        super(target);
    }


    public void Defer_trans_count_dd(String methodName,
    		String measureName,
    		String targetHost,
    		String reportingName,
    		String portNo,
    		String siteName,
    		String info,
    		String msmtHost,
    		String msmtTime, String state,EgTest eg)
    {
        // Throws ClassCastException if eg is not an OraRacDferTrnTest.
        ArrayList ddMeasures = ( (OraRacDferTrnTest) eg).ddMeasures;

        if (ddMeasures == null || ddMeasures.size() == 0) {
            return;
        }

        for (int i = 0; i < ddMeasures.size(); i++)
        {
            addLine ( (String) ddMeasures.get(i));
        }

        // upload the results
        try {

            // Exceptions from the upload are logged and printed rather than passed on, so a failed
            // upload leaves uploadStatus at its earlier value.
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                                         portNo,
                                         siteName,
                                         info,
                                         msmtHost,
                                         msmtTime, state);

        }
        catch (Exception ex) {
            logToErrorFile("Error: OraRacDferTrnTest_DD",
                           "Exception while uploading" + ex.toString());
            ex.printStackTrace();
        }

    }

    public void Defer_trans_errcount_dd(String methodName,
    		String measureName,
    		String targetHost,
    		String reportingName,
    		String portNo,
    		String siteName,
    		String info,
    		String msmtHost,
    		String msmtTime, String state,EgTest eg)
    {
        // Each line here carries the ten error fields that computeMeasures joined with its
        // separator.
        ArrayList err_ddMeasures = ( (OraRacDferTrnTest) eg).err_ddMeasures;

        if (err_ddMeasures == null || err_ddMeasures.size() == 0) {
            return;
        }

        for (int i = 0; i < err_ddMeasures.size(); i++)
        {
            addLine ( (String) err_ddMeasures.get(i));
        }

        // upload the results
        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName,
                                         portNo,
                                         siteName,
                                         info,
                                         msmtHost,
                                         msmtTime, state);

        }
        catch (Exception ex) {
            logToErrorFile("Error: OraRacDferTrnErTest_DD",
                           "Exception while uploading" + ex.toString());
            ex.printStackTrace();
        }

    }

}
