/*
 * Adds the stored element-reason lines for one expander to the detailed diagnosis and uploads
 * them. elemStatus_dd takes the table from the test object and the key from info, adds each line,
 * then uploads even if the lookup failed.
 */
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

	public void elemStatus_dd (String methodName, String measureName, String targetHost,
	                            String reportingName,  String portNo, String siteName,
	                            String info, String msmtHost, String msmtTime,
	                            String state, EgTest test)
  {
    try {
      String hashkey = "";

      // Assumes test is an HpP2kExpandStsTest; any other type throws, is caught below and logged,
      // and the results are uploaded without lines.
      elemDDHashtable = ((HpP2kExpandStsTest)test).elemDDHashtable ;

			// Info such as "+exp_A" gives the key "exp_A". Without the leading "+", the key stays
			// "" and no line is found.
			if (info.startsWith("+"))
				hashkey = info.substring(1, info.length());

    	ArrayList arrLines = (ArrayList) elemDDHashtable.get(hashkey);

      // A key with no stored reason is uploaded with no lines.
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

	  // A failed upload is only logged, and uploadStatus keeps its previous value.
	  try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                   siteName, info, msmtHost, msmtTime, state);
   } catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading HpP2kExpandStsTest_DD");
   }
  }
}
