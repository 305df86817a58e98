package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AppVolWritableTest_DD extends EgTest_DD {
	boolean uploadStatus =false;

	public AppVolWritableTest_DD(String args) {
		super(args);
	}

	public void Is_attachable_dd(String databaseIP, String testname,
			String testid, String testnameLabel, String groupLabel,
			String dName, String dLabel, String dVal, String dataSource,
			String measureLabel, EgTest theTest) {
		Vector vector = null;
		try {
			AppVolWritableTest ec2EBSStatusTest = (AppVolWritableTest)theTest;
			String entityKey = dLabel.substring(1, dLabel.length()) ;
			Hashtable ht = ec2EBSStatusTest.ht_ddWritable;
			if(ht != null && ht.containsKey(entityKey)){
				String values = (String)ht.get(entityKey);
				addLine(values);
			}
			
		 
		} catch (Exception exception) {
			
		}
		try {
			uploadStatus = uploadResults(databaseIP, testname,
					testnameLabel, groupLabel, dName, dLabel, dVal, dataSource, measureLabel);
			if(uploadStatus)
				return;
			else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;

	}
}
