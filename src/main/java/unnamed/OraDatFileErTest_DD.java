/*
 * Turns the detail lines stored by the last OraDatFileErTest run into drill-down rows and uploads
 * them. It returns without uploading when there are no lines.
 */
package unnamed;

import java.util.ArrayList;

public class OraDatFileErTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  public OraDatFileErTest_DD(String testId)
  {
	  super(testId);
  }

  public void Error_files_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest e)
  {
	  // Any other test type passed in fails this cast with a ClassCastException, which is not
	  // caught in this method.
	  OraDatFileErTest oraClObj = (OraDatFileErTest)e;	
	  ArrayList ddMeasures = oraClObj.ddMeasures;  
	  
	  if(ddMeasures == null || ddMeasures.size() == 0) {
		 return; 
	  }
	   
	  for (int i=0;i<ddMeasures.size();i++)
	  {
		  addLine((String)ddMeasures.get(i));
		  	  
	  }//end of for
	  try
	  {
		  // Upload errors are logged and printed, and are not passed on to the caller.
		  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if(uploadStatus){}
	  }
	  catch( Exception ee )
	  {
		  logToErrorFile("Error: OraDatFileErTest_DD","Exception while uploading"+ee.toString());
		  ee.printStackTrace();
	  }

  }

}
