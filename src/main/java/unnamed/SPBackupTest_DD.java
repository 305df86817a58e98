package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPBackupTest_DD extends EgTest_DD{
  boolean uploadStatus=false;
  
  public SPBackupTest_DD(String testId) {
  super(testId);
  }
    
  public void Failed_backups_dd(String col1a, String col2a, String col3a, String col4a, String col5a, String col6a, String col7a, String col8a, String col9a, String col10a, EgTest egt) {
    
     try {
       String strHosts = null;
       HashMap backupNfailure = ((SPBackupTest) egt).backupNfailure;
        if (backupNfailure == null || backupNfailure.size() == 0)
                    return;
        if(col7a.startsWith("+"))strHosts = col7a.substring(1);
        ArrayList rows = (ArrayList) backupNfailure.get(strHosts);
        if (rows != null && rows.size() > 0) {
          for (int jj = 0; jj < rows.size(); jj++) {
                addLine((String) rows.get(jj));
          }
          }
    }catch(Exception e){
        logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try{
       uploadStatus= uploadResults(col1a, col2a, col4a, col5a, col6a, col7a, col8a,col9a, col10a);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}

  public void Successful_backups_dd(String col1b, String col2b, String col3b, String col4b, String col5b, String col6b, String col7b, String col8b, String col9b, String col10b, EgTest egt) {
    try {
     String strHosts = null;
     HashMap backupNsuccess = ((SPBackupTest) egt).backupNsuccess;
     if (backupNsuccess == null || backupNsuccess.size() == 0)
                   return;
     if(col7b.startsWith("+"))strHosts = col7b.substring(1);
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
       uploadStatus= uploadResults(col1b, col2b, col4b, col5b, col6b, col7b, col8b,col9b, col10b);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}
  public void Failed_restores_dd(String col1c, String col2c, String col3c, String col4c, String col5c, String col6c, String col7c, String col8c, String col9c, String col10c, EgTest egt) {
      try {
       String strHosts = null;
       HashMap restoreNfailure = ((SPBackupTest) egt).restoreNfailure;
        if (restoreNfailure == null || restoreNfailure.size() == 0)
                  return;
        if(col7c.startsWith("+"))strHosts = col7c.substring(1);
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
       uploadStatus= uploadResults(col1c, col2c, col4c, col5c, col6c, col7c, col8c,col9c, col10c);
       if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest"); 
    }
}
  public void Successful_restores_dd(String col1d, String col2d, String col3d, String col4d, String col5d, String col6d, String col7d, String col8d, String col9d, String col10d, EgTest egt) {
      try {
       String strHosts = null;
       HashMap restoreNsuccess = ((SPBackupTest) egt).restoreNsuccess;
        if (restoreNsuccess == null || restoreNsuccess.size() == 0)
                  return;
        if(col7d.startsWith("+"))strHosts = col7d.substring(1);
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
         uploadStatus= uploadResults(col1d, col2d, col4d, col5d, col6d, col7d, col8d,col9d, col10d);
         if(uploadStatus) return;
    }catch(Exception e){
       logToErrorFile("Error","Exception while uploading SPBackupTest");
    }
}
}
