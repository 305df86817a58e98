/*
 * Uploads detailed diagnosis for the four SPBackupTest measures. Each method casts the passed test
 * to SPBackupTest and takes the map for its outcome, as filled by that test's latest getMeasure.
 * It strips a leading '+' from info to get the directory path, adds every stored row for that path
 * as a line, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPBackupTest_DD extends EgTest_DD{
  /**
   * Holds the result of the latest upload from any of the four methods.
   */
  boolean uploadStatus=false;
  
  public SPBackupTest_DD(String testId) {
  super(testId);
  }
    
  public void Failed_backups_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egt) {
    
     try {
       String strHosts = null;
       // This is the test's live field, so the rows reflect its last getMeasure or freeTest.
       HashMap backupNfailure = ((SPBackupTest) egt).backupNfailure;
        // An empty or missing map returns before any upload, while a directory absent from a
        // non-empty map still uploads with no lines.
        if (backupNfailure == null || backupNfailure.size() == 0)
                    return;
        // Without a leading '+', strHosts stays null and the lookup finds no rows.
        if(info.startsWith("+"))strHosts = info.substring(1);
        ArrayList rows = (ArrayList) backupNfailure.get(strHosts);
        if (rows != null && rows.size() > 0) {
          for (int jj = 0; jj < rows.size(); jj++) {
                addLine((String) rows.get(jj));
          }
          }
    }catch(Exception e){
        logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    // The upload runs even after an error above, including a test that is not an SPBackupTest,
    // sending whatever lines were added.
    try{
       uploadStatus= uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime, state);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}

  public void Successful_backups_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egt) {
    try {
     String strHosts = null;
     // The same steps as Failed_backups_dd, reading the successful backups map.
     HashMap backupNsuccess = ((SPBackupTest) egt).backupNsuccess;
     if (backupNsuccess == null || backupNsuccess.size() == 0)
                   return;
     if(info.startsWith("+"))strHosts = info.substring(1);
       ArrayList rows = (ArrayList) backupNsuccess.get(strHosts);
       if (rows != null && rows.size() > 0) {
         for (int jj = 0; jj < rows.size(); jj++) {
               addLine((String) rows.get(jj));
         }
      }
    }catch(Exception e){
    logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try{
       uploadStatus= uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime, state);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}
  public void Failed_restores_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egt) {
      try {
       String strHosts = null;
       // The same steps, reading the failed restores map.
       HashMap restoreNfailure = ((SPBackupTest) egt).restoreNfailure;
        if (restoreNfailure == null || restoreNfailure.size() == 0)
                  return;
        if(info.startsWith("+"))strHosts = info.substring(1);
         ArrayList rows = (ArrayList) restoreNfailure.get(strHosts);
         if (rows != null && rows.size() > 0) {
         for (int jj = 0; jj < rows.size(); jj++) {
                 addLine((String) rows.get(jj));
         }
      }
    }catch(Exception e){
        logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try{
       uploadStatus= uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime, state);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}
  public void Successful_restores_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egt) {
      try {
       String strHosts = null;
       // The same steps, reading the successful restores map.
       HashMap restoreNsuccess = ((SPBackupTest) egt).restoreNsuccess;
        if (restoreNsuccess == null || restoreNsuccess.size() == 0)
                  return;
        if(info.startsWith("+"))strHosts = info.substring(1);
          ArrayList rows = (ArrayList) restoreNsuccess.get(strHosts);
          if (rows != null && rows.size() > 0) {
          for (int jj = 0; jj < rows.size(); jj++) {
                  addLine((String) rows.get(jj));
          }
        }
    }catch(Exception e){
        logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
    }
    try{
         uploadStatus= uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime, state);
         if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest");
    }
}
}
