package unnamed;

import java.util.ArrayList;

public class SfSysOverTest_DD extends EgTest_DD {
	boolean uploadStatus=false;

	public SfSysOverTest_DD(String transaction){
		super(transaction);
	}

	public void API_usage_dd(String status, String errCode, String errStr,
			String totalCounts,String label1,String label2, String label3, String label4, String label5, String ddversion, EgTest test) {
		
		try{
			// Reads the rows collected by the last computeMeasures run; the cast fails if the test
			// is not an SfSysOverTest, and that is only logged.
			ArrayList ddApiUsage = ((SfSysOverTest)test).ddApiUsage;
			  // The size check is always true for a non-null list, so an empty list simply adds no
			  // lines.
			  if(ddApiUsage!=null && ddApiUsage.size()>=0){
				   for(int i=0, size = ddApiUsage.size();i<size;i++){
			  		addLine((String)ddApiUsage.get(i));
				   }
				  }
			         } catch(Exception e){
						logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
				   }
		try{
			        // Upload is attempted even if adding lines failed.
			        uploadStatus = uploadResults(status, errCode, totalCounts,label1, label2, label3, label4, label5, ddversion);
			        if(uploadStatus){
			        }
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading SfSysOverTest_DD Test");
			               }
	}

	
}
