package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * Detailed diagnosis for the disk status test
 */

public class HpP2kDiskStsTest_DD extends EgTest_DD {
       boolean uploadStatus = false;
			 Hashtable healthDDHashtable = new Hashtable();

  public HpP2kDiskStsTest_DD(String entity) {
     super(entity);
  }

	public void health_dd (String methodName, String measureName, String targetHost,
	                            String reportingName,  String portNo, String siteName,
	                            String info, String msmtHost, String msmtTime,
	                            String state, EgTest test)
  {
    try {
      String hashkey = "";

      // Assumes test is an HpP2kDiskStsTest; any other type throws, is caught below and logged, and
      // the results are uploaded without lines.
      healthDDHashtable = ((HpP2kDiskStsTest)test).healthDDHashtable ;

			// The info arrives with a leading "+"; "+disk_01" becomes the key "disk_01".
			// Without the "+" the key stays "" and no lines are added.
			if (info.startsWith("+"))
				hashkey = info.substring(1, info.length());

    	ArrayList arrLines = (ArrayList) healthDDHashtable.get(hashkey);

      if (arrLines == null)
        arrLines = new ArrayList();

      for (int i=0; i<arrLines.size(); i++)
      {
	      addLine((String) arrLines.get(i));
      }
    }
    catch (Exception exc)
    {
     System.out.println("Exception in HpP2kDiskStsTest_DD.health_dd():" + exc.toString());
     exc.printStackTrace() ;
    }

	  // Results are uploaded even when no diagnosis lines were added.
	  try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                   siteName, info, msmtHost, msmtTime, state);
   } catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading HpP2kDiskStsTest_DD");
   }
  }
}
