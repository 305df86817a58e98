package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * Detailed diagnosis for the expander status test
 */

public class HpP2kExpandStsTest_DD extends EgTest_DD {
       boolean uploadStatus = false;
			 Hashtable elemDDHashtable = new Hashtable();

  public HpP2kExpandStsTest_DD(String entity) {
     super(entity);
  }

	public void elemStatus_dd (String currDate, String currTime, String tserver,
	                            String ttype,  String tsubType, String timeInterval,
	                            String descriptor, String value, String unit,
	                            String baseTime, EgTest ss)
  {
    try {
      String hashkey = "";

      // Assumes ss is an HpP2kExpandStsTest; any other type throws, is caught below and logged,
      // and the results are uploaded without lines.
      elemDDHashtable = ((HpP2kExpandStsTest)ss).elemDDHashtable ;

			// "+" prefixed descriptors are stripped to the key used in elemDDHashtable; without
			// the "+" the lookup uses "" and finds nothing.
			if (descriptor.startsWith("+"))
				hashkey = descriptor.substring(1, descriptor.length());

    	ArrayList arrLines = (ArrayList) elemDDHashtable.get(hashkey);

      if (arrLines == null)
        arrLines = new ArrayList();

      for (int i=0; i<arrLines.size(); i++)
      {
	      addLine((String) arrLines.get(i));
      }
    }
    catch (Exception exc)
    {
     System.out.println("Exception in HpP2kExpandStsTest_DD.health_dd():" + exc.toString());
     exc.printStackTrace() ;
    }

	  // The upload runs even when there were no lines to add or the lookup failed.
	  try {
      uploadStatus = uploadResults(currDate, currTime, ttype, tsubType,
                                   timeInterval, descriptor, value, unit, baseTime);
   } catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading HpP2kExpandStsTest_DD");
   }
  }
}
