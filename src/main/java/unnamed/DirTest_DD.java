/*
 * Builds the modified-files detail report for one directory from the pairs that DirTest stored in
 * ModFileTable. Each pair becomes one line of name and path, and the lines are uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class DirTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  
   public DirTest_DD(String queryType) {
	super(queryType);
  }

  public void Modified_files_dd(String methodName, String measureName, String targetHost, String reportingName,
                                    String portNo, String siteName, String info, String msmtHost, String msmtTime,
                                    String state, EgTest rm) {
                                    
	DirTest dirTest = (DirTest)rm;
	String instancename = info;
	// A leading "+" on info is removed to get the ModFileTable key, but the unmodified info is
	// still passed to uploadResults.
	if (info.startsWith("+")) {
		instancename = info.substring(1, info.length());
	}
  	// Lines from an earlier report are cleared first. If no pairs are found, the method returns
  	// without uploading.
  	clear();
  	ArrayList ModFilesArray = (ArrayList)dirTest.ModFileTable.get(instancename);
	if (ModFilesArray == null) 
		return;
	int modFilesCount = ModFilesArray.size();
	if (modFilesCount == 0)
		return;
	String ModFilesPath = "";
	String ModFilesFolder = "";
	// Entries are read two at a time as name then path, so the list must have an even length.
	for (int n=0; n<modFilesCount; n+=2){
		ModFilesFolder = (String) ModFilesArray.get(n);
		ModFilesPath = (String) ModFilesArray.get(n+1);
		addLine (ModFilesFolder +
		 fieldSep +  ModFilesPath);
	}

	try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                   siteName, info, msmtHost,
                                   msmtTime, state);
    } catch (Exception e) {
		  logToErrorFile("Error","Exception while uploading");
	}
  }
}
