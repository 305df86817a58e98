/*
 * Writes one detail line per row that a DeferredQueueTest stored in queue_dd, joining eleven
 * values and a node name with fieldSep, then uploads the lines through uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class DeferredQueueTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;

    public DeferredQueueTest_DD(String pEgName)
    {
        super(pEgName);
    }

    public void Queue_size_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest pTest)
    {
        try
        {
            DeferredQueueTest et = (DeferredQueueTest)pTest;
            ArrayList queue_dd = et.queue_dd;

	    // Unlike the session classes, an empty queue_dd still reaches uploadResults below, just
	    // with no lines added.
	    if(queue_dd != null && queue_dd.size() > 0)
            {
                    for(int i=0;i<queue_dd.size();i++)
                    {
	    	       ArrayList row_values = (ArrayList)queue_dd.get(i);

		       // Each row must hold at least twelve strings; a shorter row throws, and the catch
		       // skips the remaining rows and the upload.
		       String DSN_REFUSEDConn=(String)row_values.get(0);
		       String DSN_ERRORLives=(String)row_values.get(1);
                       String DSN_NOMEMORY=(String)row_values.get(2);
                       String DSN_OUTOFSPACE=(String)row_values.get(3);
                       String DSN_OTHER=(String)row_values.get(4);

		       String AGE_0_6H=(String)row_values.get(5);
                       String AGE_6_12H =(String)row_values.get(6);
		       String AGE_12_24H=(String)row_values.get(7);
                       String AGE_1_2D=(String)row_values.get(8);
                       String AGE_2_5D=(String)row_values.get(9);
		       String AGE_5_OLD=(String)row_values.get(10);
                       String NODE=(String)row_values.get(11);

		       // String concatenation writes a null entry as the text null, so every line keeps
		       // twelve fields; e.g. a missing node ends the line with null.
		       String ddLine=DSN_REFUSEDConn + fieldSep + DSN_ERRORLives + fieldSep + DSN_NOMEMORY + fieldSep + DSN_OUTOFSPACE + fieldSep + DSN_OTHER
                               + fieldSep + AGE_0_6H + fieldSep + AGE_6_12H + fieldSep + AGE_12_24H + fieldSep + AGE_1_2D + fieldSep + AGE_2_5D + fieldSep + AGE_5_OLD + fieldSep + NODE;

                        System.out.println("DeferredQueueTest ddLine  is " + ddLine);
                        addLine(ddLine);
                    }
            }
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)
            { 
            }
            else
            {
            }
        }
        catch(Exception exp)
        {
            // Failures go only to the error file; nothing is printed here.
            logToErrorFile("Error","DeferredQueueTest_DD.Server_load_dd-->"+exp.toString());
        }
    }
}
