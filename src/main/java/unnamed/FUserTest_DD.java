/*
 * Builds detail lines for three measures of an FUserTest run and uploads them. Each handler casts
 * the passed test to FUserTest and takes one of its Hashtables of string lists. It looks up the
 * list for the measure's name, adds every string in it as a line, and then calls uploadResults
 * with the run identifiers. A missing or empty list ends the handler before the upload. An
 * exception during the lookup is printed, and the upload is still tried.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FUserTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    ArrayList ddAList = null;
    /**
     * Runtime class name, used as the prefix of the console and error-file messages written by
     * every handler.
     */
    String className = this.getClass().getName();

    /**
     * Passes the key file name up to EgTest_DD and prints a line naming the concrete class.
     */
    public FUserTest_DD(String p_keyFileName)
    {
        super(p_keyFileName);
	   System.out.println(className + " constructor");
    }


    public void noOfFrmsRunning_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
    {
	    try
	    {
		    // thisTest must be an FUserTest; any other type throws ClassCastException, which the
		    // catch below prints before the upload is still attempted.
		    Hashtable runningFormDDHT = ((FUserTest)thisTest).runningFormDDHT;
		    String rptName = "";
		    // If display name starts with + - get the actual form name 
		    if (measurementIdx.startsWith("+"))
		    {
			    // Dropping the first character turns an index such as "+Orders" into the key
			    // "Orders"; an index without the leading "+" leaves the key as the initial empty
			    // string.
			    rptName = measurementIdx.substring(1, measurementIdx.length());
		    }

		    ArrayList runningForms = (ArrayList)runningFormDDHT.get(rptName);

		    // A missing list and an empty list both return from the whole method, so uploadResults
		    // below is skipped for that measure.
		    if (runningForms == null)
		    {
			    return;
		    }

		    if (runningForms.size() < 1 )
		    {
			    return;
		    }

		    // Each entry is cast to String and added as one line, in list order.
		    for (int indx = 0; indx < runningForms.size(); indx++)
		    {
			    String runningForm = (String)runningForms.get(indx);
			    addLine(runningForm);
		    }	
	    }
	    catch(Exception e)
	    {
		    System.out.println("Exception in " + className + ".noOfFrmsRunning_dd():" + e.toString());
		    e.printStackTrace();
	    }
	    try
	    {
		    // Sends the lines added above together with the run identifiers; the returned flag is
		    // kept in the uploadStatus field.
		    uploadStatus = uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);
		    if (uploadStatus)
		    {	            
		    }
		    else
		    {            
		    }
	    }
	    catch(Exception e)
	    {
		    // Upload exceptions go to the error file with the class name, not to standard output
		    // like lookup errors.
		    logToErrorFile("Error", "Exception while uploading " + className);
		    e.printStackTrace();
	    }
    }

    public void noOfFrmsClosed_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
    {
	    try
	    {
		    // Same lookup-then-upload flow as noOfFrmsRunning_dd, reading closedFormDDHT from the
		    // FUserTest instead.
		    Hashtable closedFormDDHT = ((FUserTest)thisTest).closedFormDDHT;
		    String rptName = "";
		    // If display name starts with + - get the actual form name 
		    if (measurementIdx.startsWith("+"))
		    {
			    rptName = measurementIdx.substring(1, measurementIdx.length());
		    }
		    ArrayList closedForms = (ArrayList)closedFormDDHT.get(rptName);

		    if (closedForms == null)
		    {
			    return;
		    }

		    if (closedForms.size() < 1 )
		    {
			    return;
		    }

		    for (int indx = 0; indx < closedForms.size(); indx++)
		    {
			    String closedForm = (String)closedForms.get(indx);
			    addLine(closedForm);
		    }	
	    }
	    catch(Exception e)
	    {
		    System.out.println("Exception in " + className + ".noOfFrmsClosed_dd():" + e.toString());
		    e.printStackTrace();
	    }
	    try
	    {
		    uploadStatus = uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);
		    if (uploadStatus)
		    {	            
		    }
		    else
		    {            
		    }
	    }
	    catch(Exception e)
	    {
		    logToErrorFile("Error", "Exception while uploading " + className);
		    e.printStackTrace();
	    }
    }

    public void dbResTime_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
    {
	    try
	    {
		    // Same lookup-then-upload flow again, this time reading sqlStatementDDHT keyed by the
		    // same "+"-stripped name.
		    Hashtable sqlStatementDDHT = ((FUserTest)thisTest).sqlStatementDDHT;
		    String rptName = "";
                    // If display name starts with + - get the actual form name 
                    if (measurementIdx.startsWith("+"))
                    { 
                            rptName = measurementIdx.substring(1, measurementIdx.length());
                    } 
                    ArrayList closedForms = (ArrayList)sqlStatementDDHT.get(rptName); 

                    if (closedForms == null)
		    {
		    	    return;
		    }

		    if (closedForms.size() < 1 )
		    {
		    	    return;
		    }	

		    for (int indx = 0; indx < closedForms.size(); indx++)
		    {
		    	    String closedForm = (String)closedForms.get(indx);
		    	    addLine(closedForm);
		    }	
	    }
	    catch(Exception e)
	    {
		    System.out.println("Exception in " + className + ".noOfFrmsClosed_dd():" + e.toString());
		    e.printStackTrace();
	    } 
	    try
	    {
		    uploadStatus = uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);
		    if (uploadStatus)
		    {
		    }
		    else
		    {
		    }

	    }
	    catch(Exception e)
	    {
		    logToErrorFile("Error", "Exception while uploading " + className);
		    e.printStackTrace();
	    }
    }
}
