package unnamed;

import java.util.ArrayList;

/**
 * Uploads the per-file drill-down lines collected by the last OraDatFileErTest run.
 */
public class OraDatFileErTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  public OraDatFileErTest_DD(String testId)
  {
	  super(testId);
  }

  public void Error_files_count_dd(String agent_name, String os, String entity, String target, String poll_interval, String dateTime, String trend_detail_type, String ds_list, String cd_format, String ds_type, EgTest e)
  {
	  OraDatFileErTest oraClObj = (OraDatFileErTest)e;	
	  ArrayList ddMeasures = oraClObj.ddMeasures;  
	  
	  // If no files were found, nothing is uploaded at all.
	  if(ddMeasures == null || ddMeasures.size() == 0) {
		 return; 
	  }
	   
	  for (int i=0;i<ddMeasures.size();i++)
	  {
		  addLine((String)ddMeasures.get(i));
		  	  
	  }//end of for
	  try
	  {
		  uploadStatus = uploadResults(agent_name, os, target, poll_interval, dateTime, trend_detail_type, ds_list, cd_format, ds_type);
		  if(uploadStatus){}
	  }
	  catch( Exception ee )
	  {
		  logToErrorFile("Error: OraDatFileErTest_DD","Exception while uploading"+ee.toString());
		  ee.printStackTrace();
	  }

  }

}
