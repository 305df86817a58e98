/*
 * Turns the failure rows gathered by SapB1MsgLogTest into detailed-diagnosis lines.
 * Failure_Messages_dd copies each string in the test object's ddFMsgList to addLine unchanged,
 * then calls uploadResults. If the list is null or empty, as after a run with no failures, it
 * returns before uploading. An exception while copying is printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1MsgLogTest_DD 
	extends EgTest_DD
	{

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	//==========================================================================
	public SapB1MsgLogTest_DD(String t_shortName)
	  {
		super(t_shortName);
		System.out.println("Called : " + className);
		
	  } // End of constructor
	//==========================================================================

	public void Failure_Messages_dd( String methodName, String measureName,
			  String targetHost, String reportingName, String portNo, String siteName,
			  String info, String msmtHost, String msmtTime, String state,
			  EgTest egTestObj )
  {
    try
      {


      ArrayList  measureListf = null;
      String measureNamef = "";

      // A null egTestObj casts to null. The list then stays as the empty one created below, and
      // the method returns without uploading.
      SapB1MsgLogTest appTrxneTestObj = (SapB1MsgLogTest)egTestObj;
      
      measureListf = new ArrayList();

      
      if ( info.startsWith("+") && !info.endsWith("*") )
        measureNamef = info.substring(1, info.length());
 
      
      if (appTrxneTestObj != null)
      measureListf = appTrxneTestObj.ddFMsgList;

      System.out.println("measureListmeasureListf: " + measureListf);

            
      if( ( measureListf == null ) || ( measureListf.size() < 1 ))
        {
        return;
        }

          
        for (int m=0; m<measureListf.size(); m++)
        {                          
             // Rows were already joined with fieldSep by the test, so each one is added as it is.
             String addLinegt = (String)measureListf.get(m);
             this.addLine(addLinegt);         
        }
               
      
      }

    catch ( Exception exp )
      {
      System.out.println( "Exception in " + className +".Failure_Messages_dd():" + exp.toString() );
      exp.printStackTrace();
      }

    try
      {
      // The targetHost argument is not passed to uploadResults.
      uploadStatus = uploadResults( methodName, measureName, reportingName, portNo,
                                   siteName, info, msmtHost, msmtTime, state );
      if( uploadStatus )
        {
        }
      }
    catch( Exception e )
      {
      // Only the upload exception is logged to the error file; copy errors above are printed to
      // the console.
      logToErrorFile( "Error", "Exception while uploading " + className );
      e.printStackTrace();
      }
  }
	

}
