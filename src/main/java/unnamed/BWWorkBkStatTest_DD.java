/*
 * Supplies the detailed-diagnosis step for two metrics of a BWWorkBkStatTest. Each *_dd method
 * casts the test argument, looks up a list of text lines keyed by the metric's info string,
 * appends each line through addLine, then passes the metric's identifying fields to uploadResults.
 * Response_time_dd reads the test's ddTbl table and Query_time_dd reads its ddTblQuery table.
 * Otherwise the two follow the same steps and have the same early exits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;


public class BWWorkBkStatTest_DD extends EgTest_DD
{
    /**
     * Test from the most recent dd call, overwritten on every call by casting the test argument.
     */
    private BWWorkBkStatTest  obj = null;
    /**
     * Result of the last uploadResults call, kept in the object across calls.
     */
    boolean uploadStatus = false ;

    public  BWWorkBkStatTest_DD  (String processOutPutFileName)
    {
        super(processOutPutFileName);
    }

    //   Implement the method for every metric in the test

    public void  Response_time_dd(String methodName,
        String measureName,
        String targetHost,
        String reportingName,
        String portNo,
        String siteName,
        String info,
        String msmtHost,
        String msmtTime,
        String state,
        EgTest test)
    {

        // Any early return in this first try block (null table, empty table, or no lines for the
        // key) leaves the method before the upload block, so nothing is uploaded for that metric.
        // A failure here, such as a test that is not a BWWorkBkStatTest, is logged and the upload
        // still runs.
        ArrayList arlist = null;
        try
        {
            System.out.println("dd method entered");
            obj = (BWWorkBkStatTest)test ;
            //DDD --- Detailed Diagonastics  ::: Reading hash table and parsing the values to the raw file

            Hashtable hashTable= obj.ddTbl ;
            System.out.println("DEBUG : BWWorkBkStatTest_ex_DD :::::: DDDTABLE "+hashTable);
            if((hashTable == null) || hashTable.isEmpty() || (hashTable.size() == 0))
            return;
            String key ="";
            // Only an info beginning with '+' gives a lookup key, with the plus removed: '+abc'
            // gives 'abc'. Any other info leaves the key empty, and a null info throws and is
            // caught below.
            if(info.startsWith("+"))
            key =info.substring(1,info.length());
            arlist = (ArrayList)hashTable.get(key);
            if((arlist == null)||(arlist.size() <1))
            return;
            // append the values of this metric to the temp file
            for(int i =0 ; i<arlist.size();i++)
            {
                // Each element is cast to String; a non-String element throws and stops the
                // appending, and the lines already added stay in place for the upload.
                addLine(( (String) arlist.get(i)));
                System.out.println("BWWorkBkStatTest_ex_DD :::::: Average_run_time DEBUG: ADDLINE method invoked and added");

            }
        }catch (Exception e)
        {
            System.out.println("BWWorkBkStatTest_ex_DD ::::: DEBUG : Exception occur while addline");
            logToErrorFile("Error",  "" + this.getClass().getName() +   " " + (e.toString()));
            e.printStackTrace();
        }
        // The upload has its own try block, so an upload failure is logged apart from failures
        // while appending lines.
        try
        {
            /**
             * Upload the current raw file to Server
             */

            uploadStatus =    uploadResults(methodName,
                measureName,
                reportingName,
                portNo,
                siteName,
                info,
                msmtHost,
                msmtTime,
                state) ;
            if(uploadStatus)
            return;
        }
        catch (Exception e)
        {
            System.out.println("BWWorkBkStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
            e.printStackTrace();
            logToErrorFile("Error", "" + this.getClass().getName() +   "    Exception while uploading");
        }
    }


    /**
     * Same steps as Response_time_dd, but the lines come from the test's ddTblQuery table, so
     * query lines are looked up apart from response-time lines.
     */
    public void  Query_time_dd(String methodName,
        String measureName,
        String targetHost,
        String reportingName,
        String portNo,
        String siteName,
        String info,
        String msmtHost,
        String msmtTime,
        String state,
        EgTest test)
    {
        ArrayList arlist = null;
        try
        {
            System.out.println("dd method entered");
            obj = (BWWorkBkStatTest)test ;
            //DDD --- Detailed Diagonastics  ::: Reading hash table and parsing the values to the raw file

            Hashtable hashTable= obj.ddTblQuery ;
            System.out.println("DEBUG : BWWorkBkStatTest_ex :::::: DDDTABLE "+hashTable);
            if((hashTable == null) || hashTable.isEmpty() || (hashTable.size() == 0))
            return;
            String key ="";
            // As above, '+q1' becomes the key 'q1'; without a leading '+' the key stays empty.
            if(info.startsWith("+"))
            key =info.substring(1,info.length());
            arlist = (ArrayList)hashTable.get(key);
            if((arlist == null)||(arlist.size() <1))
            return;
            // append the values of this metric to the temp file
            for(int i =0 ; i<arlist.size();i++)
            {

                addLine(( (String) arlist.get(i)));
                System.out.println("BWWorkBkStatTest_ex :::::: Average_run_time DEBUG: ADDLINE method invoked and added");

            }

        }catch (Exception e)
        {
            System.out.println("BWWorkBkStatTest_ex ::::: DEBUG : Exception occur while addline");
            logToErrorFile("Error",  "" + this.getClass().getName() +   " " + (e.toString()));
            e.printStackTrace();
        }
        try
        {

            /**
             * Upload the current raw file to Server
             */
            uploadStatus =  uploadResults(methodName,
                measureName,
                reportingName,
                portNo,
                siteName,
                info,
                msmtHost,
                msmtTime,
                state) ;

            if(uploadStatus)
            return;

        }catch (Exception e)
        {
            System.out.println("BWTempStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
            e.printStackTrace();
            logToErrorFile("Error", "" + this.getClass().getName() +   "    Exception while uploading");

        }
    }
}
