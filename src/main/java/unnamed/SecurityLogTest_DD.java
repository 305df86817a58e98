/*
 * Uploads detail lines for the success and failure audit measures of SecurityLogTest, reading the
 * event lines that test has grouped by the info string. Each handler returns at once unless its
 * detail flag is set. It keeps only the last entries up to a configured limit, clears the buffer,
 * rewrites the "~*~" separators when fieldSep differs, and uploads.
 */
package unnamed;

import java.util.Vector;

public class SecurityLogTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public SecurityLogTest_DD(String testName) {
        super(testName);
    }

    public void Success_audit_dd(String methodName, String measureName,
                          String targetHost, String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime, String state, EgTest test) {

          SecurityLogTest secTest = (SecurityLogTest) test;

          // succDD turns detail reporting for success events off entirely; nothing is cleared or
          // uploaded then.
          if(!secTest.succDD){
              return;
          }

          String ts = info;
          // A leading "+" is removed so info matches the keys in securitySuccessLog.
          if(ts.startsWith("+")){
              ts = ts.substring(1);
          }
          // When there is no vector, or an empty one, for this key, the handler returns before
          // clear, so nothing is uploaded.
          Vector timeStampVector = (Vector) secTest.securitySuccessLog.get(ts);

          if(timeStampVector == null || timeStampVector.size() == 0){
              return;
          }

          int gListSize = timeStampVector.size();
          if (gListSize == 0) {
              return;
          }
          int startIndex = 0;
          if(secTest.noOfSEventsToReportInDD != -1){
              if(gListSize > secTest.noOfSEventsToReportInDD){
                  startIndex = gListSize - secTest.noOfSEventsToReportInDD;
              }
          }
          else{
              startIndex = 0;
              gListSize = timeStampVector.size();
          }
          // Clearing first drops any lines left from an earlier handler call on this object.
          clear();
          for(int i=startIndex; i < gListSize; i++){
              String gLine = (String) timeStampVector.get(i);
              // When fieldSep already is "~*~", the lines are kept as stored.
              if(!fieldSep.equals("~*~")){
                  gLine = findAndReplace(gLine, "~*~", fieldSep);
              }
              addLine(gLine);
          }
          // Upload exceptions are swallowed without logging.
          try {
              uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                              msmtHost, msmtTime, state);
              if (!uploadStatus) {
                  return;
              }
          }
          catch (Exception e) {
          }
        }

        public void Failure_audit_dd(String methodName, String measureName,
                          String targetHost, String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime, String state, EgTest test) {

          SecurityLogTest secTest = (SecurityLogTest) test;

          // Same flow as the success handler, using failDD, securityFailureLog and
          // noOfFEventsToReportInDD.
          if(!secTest.failDD){
              return;
          }

           String ts = info;
           if(ts.startsWith("+")){
              ts = ts.substring(1);
          }

         Vector timeStampVector = (Vector) secTest.securityFailureLog.get(ts);

          if(timeStampVector == null  || timeStampVector.size() == 0){
              return;
          }

          int gMListSize = timeStampVector.size();
          if (gMListSize == 0) {
              return;
          }
          int startIndex = 0;
          if(secTest.noOfFEventsToReportInDD != -1){
              if(gMListSize > secTest.noOfFEventsToReportInDD){
                  startIndex = gMListSize - secTest.noOfFEventsToReportInDD;
              }
          }
          else{
              startIndex = 0;
              gMListSize = timeStampVector.size();
          }

          clear();
          for (int j = startIndex; j < gMListSize; j++) {
              String tmpStr = (String) timeStampVector.get(j);
              if(!fieldSep.equals("~*~")){
                  tmpStr = findAndReplace(tmpStr, "~*~", fieldSep);
              }
              addLine(tmpStr);
          }
          try{
              uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                              msmtHost, msmtTime, state);
             if (!uploadStatus) {
                 return;
             }
          }
          catch(Exception e){
          }
      }
}
