/*
 * Three detail-diagnosis handlers, for information, warning and error counts, share one shape.
 * Each strips the first character of info to get an instance key and fetches that key's Vector of
 * lines from the matching public table on the UserEnviron2008Test. It converts each line's
 * separators, adds the lines, then uploads. An absent or empty Vector returns before the upload,
 * so nothing is sent for that instance.
 */
package unnamed;

import java.util.Vector;

public class UserEnviron2008Test_DD extends EgTest_DD {
  boolean uploadStatus = false;

  public UserEnviron2008Test_DD (String outputid) {
    super(outputid);
  }

  public void Information_count_dd  (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // The first character of info is removed to get the key into ddInformationHash; an empty
     // info throws here.
     String instance = info.substring(1, info.length());
     Vector vecmsg =  (Vector) obj.ddInformationHash.get(instance);
     if( vecmsg== null || vecmsg.size() == 0 )
     return;

     int count = vecmsg.size();
     for (int i = 0 ; i < count ; i++) {
            String ddLine = (String)vecmsg.get(i);
            // Stored lines use ~*~ between fields. findAndReplace runs only when this handler's
            // fieldSep differs, so lines already in the right form pass through unchanged.
            if (!fieldSep.equals("~*~")) {
                 ddLine = findAndReplace(ddLine, "~*~", fieldSep);
            }
            addLine(ddLine);
     }

     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
     if (uploadStatus == true) {
     }
   }

   public void Warning_count_dd  (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // Same key derivation as in Information_count_dd, here looked up in ddWarningHash.
     String instance = info.substring(1, info.length());
     Vector vecmsg =  (Vector) obj.ddWarningHash.get(instance);
     if( vecmsg== null || vecmsg.size() == 0 )
     return;

     int count = vecmsg.size();
     for (int i = 0 ; i < count ; i++) {
            String ddLine = (String)vecmsg.get(i);
            if (!fieldSep.equals("~*~")) {
                 ddLine = findAndReplace(ddLine, "~*~", fieldSep);
            }
            addLine(ddLine);
     }

     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
     if (uploadStatus == true) {
     }
   }

   public void Error_count_dd  (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // Same key derivation as in Information_count_dd, here looked up in ddErrorHash.
     String instance = info.substring(1, info.length());
     Vector vecmsg =  (Vector) obj.ddErrorHash.get(instance);
     if( vecmsg== null || vecmsg.size() == 0 )
     return;

     int count = vecmsg.size();
     for (int i = 0 ; i < count ; i++) {
            String ddLine = (String)vecmsg.get(i);
            if (!fieldSep.equals("~*~")) {
                 ddLine = findAndReplace(ddLine, "~*~", fieldSep);
            }
            addLine(ddLine);
     }

     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
     if (uploadStatus == true) {
     }
   }
}
