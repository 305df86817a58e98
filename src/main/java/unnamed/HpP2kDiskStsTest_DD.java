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

	public void health_dd (String currDate, String currTime, String tserver,
	                            String ttype,  String tsubType, String timeInterval,
	                            String descriptor, String value, String unit,
	                            String baseTime, EgTest ss)
  {
    try {
      String hashkey = "";

      // Assumes ss is an HpP2kDiskStsTest; any other type throws, is caught below and logged, and
      // the results are uploaded without lines.
      healthDDHashtable = ((HpP2kDiskStsTest)ss).healthDDHashtable ;

			// The descriptor arrives with a leading "+"; "+disk_01" becomes the key "disk_01".
			// Without the "+" the key stays "" and no lines are added.
			if (descriptor.startsWith("+"))
				hashkey = descriptor.substring(1, descriptor.length());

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
      uploadStatus = uploadResults(currDate, currTime, ttype, tsubType,
                                   timeInterval, descriptor, value, unit, baseTime);
   } catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading HpP2kDiskStsTest_DD");
   }
  }
}
