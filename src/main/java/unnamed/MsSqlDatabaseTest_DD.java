/*
 * Turns per-instance results that an MsSqlDatabaseTest has already collected into detail lines and
 * uploads them, with one method per measure. Active_transactions_dd reads a map from names to
 * Double values. The other three methods read the shared ddResults matrix, whose rows line up by
 * index with the ins1 instance names, and each picks one column. Each method buffers its lines
 * with addLine before calling uploadResults and keeps the returned flag in uploadStatus.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each *_dd method reads results already gathered on the passed test object, writes one
 * fieldSep-joined line per row via addLine, then uploads with the same nine identifying arguments;
 * targetHost is never used.
 */
public class MsSqlDatabaseTest_DD extends EgTest_DD{
  
  boolean uploadStatus=false;

  public MsSqlDatabaseTest_DD(String name) {
    super(name);
  }
  
  public void Active_transactions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
  {
    Hashtable htMap=((MsSqlDatabaseTest)obj).activeTransMap;
    // A missing or empty map returns before uploadResults, so nothing is uploaded for this measure
    // on that run.
    if(htMap==null||htMap.size()==0)
      return;
    
    Enumeration e=htMap.keys();
    while(e.hasMoreElements())
    {
      String strKey=(String)e.nextElement();
      Double value=((Double)htMap.get(strKey));
      // Only positive values become lines. For example, 0.0 is dropped, while 3.14159265 is
      // written as the key, then fieldSep, then the value rounded to 4 places.
      if(value>0)
        addLine(strKey+fieldSep+round(value,4));
    }
  try{
      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus){
      }
    }catch(Exception ex){
      ex.printStackTrace();
      // Upload failures are printed and logged but not rethrown, so the caller never sees them.
      // When uploadResults throws, uploadStatus keeps its previous value.
      logToErrorFile("Error","Exception while uploading");
    }
  }
  
  public void Data_file_size_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
  {
    double [][]dResults=((MsSqlDatabaseTest)obj).ddResults;
    String []ins=((MsSqlDatabaseTest)obj).ins1;
    // Only dResults is checked here. The loop then indexes it by the position of each ins1 name,
    // so it needs at least as many rows as ins1 has names.
    if(dResults==null||dResults.length==0)
      return;
    
    for(int i=0;i<ins.length;i++){
      // The row whose name matches the localized "_Total" perfmon instance, ignoring case, is
      // skipped so that only individual instances are reported.
      if(!ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
      {
        if(dResults[i][4]<=0)
          continue;
        // Column 4 is divided by 1000 before rounding, so 2500000.0 becomes 2500.0. Non-positive
        // entries were already skipped just above.
        addLine(ins[i]+fieldSep+round(dResults[i][4]/1000,4));
      }
    }
  try{
      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus){
      }
    }catch(Exception ex){
      ex.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
  
  public void Pending_repl_trans_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
  {
    double [][]dResults=((MsSqlDatabaseTest)obj).ddResults;
    String []ins=((MsSqlDatabaseTest)obj).ins1;
    if(dResults==null||dResults.length==0)
      return;
    
    for(int i=0;i<ins.length;i++){
      if(!ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
      {
        if(dResults[i][3]<=0)
          continue;
        // Same flow as Data_file_size_dd, but column 3 is written without scaling.
        addLine(ins[i]+fieldSep+round(dResults[i][3],4));
      }
    }
  try{
      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus){
      }
    }catch(Exception ex){
      ex.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
  
  public void Transaction_rate_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
  {
    double [][]dResults=((MsSqlDatabaseTest)obj).ddResults;
    String []ins=((MsSqlDatabaseTest)obj).ins1;
    if(dResults==null||dResults.length==0)
      return;
    
    for(int i=0;i<ins.length;i++){
      if(!ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
      {
        if(dResults[i][1]<=0)
          continue;
        // Column 1 is used here, also without scaling.
        addLine(ins[i]+fieldSep+round(dResults[i][1],4));
      }
    }
  try{
      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus){
      }
    }catch(Exception ex){
      ex.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
  
  
}
