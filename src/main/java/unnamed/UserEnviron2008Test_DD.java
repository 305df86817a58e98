package unnamed;

import java.util.Vector;

public class UserEnviron2008Test_DD extends EgTest_DD {
  boolean uploadStatus = false;

  public UserEnviron2008Test_DD (String outputid) {
    super(outputid);
  }

  public void Information_count_dd  (String fromInterface, String appName, String category, String ip, String severity, String linkUrl, String testType, String isp, String city, String region, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // The first character of testType is removed to get the key into ddInformationHash; an empty
     // testType throws here.
     String instance = testType.substring(1, testType.length());
     Vector vecmsg =  (Vector) obj.ddInformationHash.get(instance);
     // No matching entries means nothing is uploaded.
     if( vecmsg== null || vecmsg.size() == 0 )
     return;

     int count = vecmsg.size();
     for (int i = 0 ; i < count ; i++) {
            String ddLine = (String)vecmsg.get(i);
            // Stored lines use "~*~" as the field separator; it is replaced only when the
            // configured separator is different.
            if (!fieldSep.equals("~*~")) {
                 ddLine = findAndReplace(ddLine, "~*~", fieldSep);
            }
            addLine(ddLine);
     }

     // The upload runs once, after all lines for this instance have been added.
     uploadStatus = uploadResults(fromInterface, appName, ip, severity, linkUrl, testType, isp, city, region);
     if (uploadStatus == true) {
     }
   }

   public void Warning_count_dd  (String fromInterface, String appName, String category, String ip, String severity, String linkUrl, String testType, String isp, String city, String region, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // Same lookup as the information count, against the warning table.
     String instance = testType.substring(1, testType.length());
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

     uploadStatus = uploadResults(fromInterface, appName, ip, severity, linkUrl, testType, isp, city, region);
     if (uploadStatus == true) {
     }
   }

   public void Error_count_dd  (String fromInterface, String appName, String category, String ip, String severity, String linkUrl, String testType, String isp, String city, String region, EgTest test) {

     UserEnviron2008Test obj = (UserEnviron2008Test)test;
     // Same lookup as the information count, against the error table.
     String instance = testType.substring(1, testType.length());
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

     uploadStatus = uploadResults(fromInterface, appName, ip, severity, linkUrl, testType, isp, city, region);
     if (uploadStatus == true) {
     }
   }
}
