/*
 * Copies the detail lines gathered by PrgOEASAgentTest into this detailed-diagnosis object with
 * addLine, then uploads them with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PrgOEASAgentTest_DD     extends EgTest_DD {

  boolean uploadStatus = false;
  Hashtable ddHashtable=null;
  String className  = this.getClass().getName() ;

  public PrgOEASAgentTest_DD(String inStr) {
   		super(inStr);
  }

  public void agentCounts_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                       String info,String msmtHost,String msmtTime,String state,EgTest egTest) {

    String dMethod      = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
    try {

	    // egTest must be a PrgOEASAgentTest; otherwise the ClassCastException is printed and the
	    // upload below still runs.
	    PrgOEASAgentTest  oeTest = ( PrgOEASAgentTest  ) egTest;
	    ArrayList ddMeasureList = oeTest.ddMeasureList;

			// An empty or missing list returns before the upload, so no detailed result is sent.
			if( ddMeasureList == null || ddMeasureList.size() < 1)
				return;

			for(int i = 0; i < ddMeasureList.size(); i++) {
				addLine( ( String ) ddMeasureList.get(i) );
			}

		} catch(Exception ee)
		{
			System.out.println(dMethod+":Exception:"+ee.toString());
			ee.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus)
				return;
		}
		catch( Exception ee) {
			logToErrorFile( "Error" , dMethod+":Exception while uploading " );
		}
	}
}
