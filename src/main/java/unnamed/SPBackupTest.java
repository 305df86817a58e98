/*
 * Runs a PowerShell script as a configured domain user to fetch backup and restore history for a
 * list of directories, then reports four counts per directory. The constructor reads the
 * credentials and builds dirPATHS. computeMeasures calls checkCentralAdmin once, which sets
 * isCentralAdmin and also builds the runAs command prefix, so getMeasure must not run before it.
 * getMeasure sorts each history line into one of four maps keyed by directory, turns their sizes
 * into measures, and leaves the maps for SPBackupTest_DD to read as detail rows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Collects the SharePoint backup and restore history of the configured directories
 * and counts the successful and failed backups and restores per directory.
 */

public class SPBackupTest extends GenericTest{
  StringTokenizer st;
  String dirpath="";
  /**
   * Holds the directories that get measures. UNC paths enter only with full remote credentials,
   * and getMeasure removes any path the script reports as missing for the life of this object.
   */
  HashSet dirPATHS = new HashSet();
  /**
   * Each of the four maps holds, per directory path exactly as the script prints it, the
   * '~!~'-joined detail rows of one outcome; getMeasure replaces them on every call.
   */
  HashMap backupNsuccess = new HashMap();
  HashMap restoreNsuccess = new HashMap();
  HashMap backupNfailure = new HashMap();
  HashMap restoreNfailure = new HashMap();
  EgUtilities egUtil=EgUtilities.createInstance();  
  /**
   * The command prefix built by checkCentralAdmin stays empty until that method runs.
   */
  String runAs="";
  String domain_user ="";
  String domain_password="";
  String domain_name="";
  /**
   * Each remote value stays 'none' when its parameter is blank and is passed to the script either
   * way.
   */
  String remote_domain_name  = "none";
  String remote_domain_user  = "none";
  String remote_domain_password  = "none";
  private boolean isRunCA=false;
  private boolean isCentralAdmin=false;
  /**
   * A value of 'false' turns collection off, 'ifCentralAdmin' limits it to a central admin server,
   * and any other value, null included, lets it run.
   */
  String fetch_farm_measure=null;

    /**
     * Reads the domain credentials, the directory paths and the remote server credentials from the test parameters.
     * @param	test	test arguments passed to the superclass.
     */
    public SPBackupTest(String [] test)
    {
        super(test);
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
        dirPATHS = new HashSet();
        String tempDom_user = getValueForParam("domain_user");
        if(tempDom_user!= null && tempDom_user.trim().length()>0) {
            domain_user = tempDom_user;
        }else {
            logToErrorFile("ERROR", entity, "Domain user input is empty");
        }
        String tempDom_pass = getValueForParam("domain_password");
        if(tempDom_pass != null && tempDom_pass.trim().length()>0) {
            domain_password = tempDom_pass;
        }else {
            logToErrorFile("ERROR", entity, "Domain password input is empty");
        }
        String tempDom_nm = getValueForParam("domain_name");
        if(tempDom_nm != null && tempDom_nm.trim().length()>0) {
            domain_name = tempDom_nm;
        }else {
            logToErrorFile("ERROR", entity, "Domain name input is empty");
        }
        String tempDirPath = getValueForParam("dir_path");
        if(tempDirPath != null && tempDirPath.trim().length() >0) {
            dirpath = tempDirPath;
            String tempDirArray[] = myTokens(dirpath,",");
            for(int i=0; tempDirArray != null && tempDirArray.length>i; i++) {
                // A path starting with a backslash is a UNC share and is kept only if domain, user
                // and password for the remote server are all non-blank.
                if (tempDirArray[i].startsWith("\\")){
                    String tempRSDomain= getValueForParam("Remote_Server_Domain");
                    String tempRSuser = getValueForParam("Remote_Server_User_Name");
                    String tempRsPwd = getValueForParam("Remote_Server_Password");
                    if(tempRSDomain != null && tempRSDomain.trim().length()>0) {
                        // A trailing backslash is added, so a domain given as CORP is passed as
                        // CORP\.
                        remote_domain_name = (tempRSDomain.endsWith("\\")) ? tempRSDomain : tempRSDomain + "\\";
                    }else {
                        logToErrorFile("ERROR", entity, "Domain for remote server is empty");
                    }
                    if(tempRSuser != null && tempRSuser.trim().length()>0) {
                        remote_domain_user = tempRSuser;
                    }else {
                        logToErrorFile("ERROR", entity, "User name for remote server is empty");
                    }
                    if(tempRsPwd != null && tempRsPwd.trim().length()>0) {
                        remote_domain_password = tempRsPwd;
                    }else {
                        logToErrorFile("ERROR", entity, "Password for remote server is empty");
                    }
                    if((tempRSDomain!= null && tempRSDomain.trim().length()>0) && (tempRSuser!= null && tempRSuser.trim().length()>0) && (tempRsPwd!= null && tempRsPwd.trim().length()>0)) {
                        dirPATHS.add(tempDirArray[i]);
                    }
                }else {
                    dirPATHS.add(tempDirArray[i]);
                }
            }
        }else {
            logToErrorFile("ERROR", entity, "Directory path input is empty");
        }
        fetch_farm_measure = getValueForParam("fetch_farm_measures");

    }

    private void checkCentralAdmin(){
        // The password goes through EgCrypt.oldencrypt, and the prefix ends in powershell so a
        // script path can be appended.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+domain_user+" "+ EgCrypt.oldencrypt(domain_password)+" "+domain_name+" "+"powershell";    
        String scriptPath=EgInstallInfo.getInstallDir()+"/lib/CheckIfCentralAdmin.ps1";
        if(EgMainAgent.isPSSignedScriptEnabled)
            scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
        String fullPSCommand = runAs+" "+"\"-file "+scriptPath+"\"";
        // The result is used as two lists, output lines at index 0 and error lines at index 1; any
        // other shape leaves isCentralAdmin false.
        ArrayList r = egUtil.getExecOutputLinesFromeGRunas(fullPSCommand);
        if(r!= null && r.size()==2){
            ArrayList errLines=(ArrayList)r.get(1);
            if(errLines!= null && errLines.size()>0) logToErrorFile("Error: while checking is Central Admin", entity,errLines.toString());

            String nbtName = System.getenv("COMPUTERNAME");
            ArrayList outLines=(ArrayList)r.get(0);
            // ArrayList.contains compares whole lines, so an output line must equal COMPUTERNAME
            // exactly.
            if(outLines.contains(nbtName))isCentralAdmin=true;
        }
    }


    /**
     * Returns null for a null or empty value or delimiter. StringTokenizer skips empty fields, so
     * 'a,,b' gives two tokens, while 'a, ,b' gives a, -, b because a blank token becomes '-'.
     */
    public String [] myTokens(String value,String delimiter) { //to change the delimiter as per the user
        String [] tokens = null;  
        if(value == null||value.length() <=0)
          return tokens;
        if(delimiter == null|| delimiter.length()<=0)
          return tokens;
       else{
         st = new StringTokenizer(value,delimiter);
         int count = st.countTokens();
         tokens = new String[count];
         for(int w=0; w<count; w++){
           tokens[w] = st.nextToken().trim();
           if(tokens[w] == null || tokens[w].equals("")||tokens[w].trim().length()==0)
           tokens[w] = "-";
         }//end of for
       }//end of else
    return tokens;
    }

    /**
     * Replaces occurrences while the first one lies past index 0, cutting one character after each
     * match, so find must be one character. For example, 'D:\x,E:\y' with ',' and '~' gives
     * 'D:\x~E:\y', and a value starting with find is returned unchanged.
     */
    public String rePlacer(String ostring,String find, String rep)
    {  
       int i=0;
       while(ostring.indexOf(find)>0) {
         String first = ostring.substring(0,ostring.indexOf(find));
         String last = ostring.substring(ostring.indexOf(find)+1,ostring.length());
         ostring = first +rep+last;
         i++;
       }
    return ostring;
    }

    public Hashtable getMeasure() 
    {
        Hashtable ht = new Hashtable();
        // Fresh maps on each call mean SPBackupTest_DD sees only this run's rows.
        backupNsuccess = new HashMap();
        restoreNsuccess = new HashMap();
        backupNfailure = new HashMap();
        restoreNfailure = new HashMap();
        
        // The period goes to the script as negative whole minutes: 300000 ms gives -5, and any
        // period under a minute gives 0.
        int minutes = -1*((int)(((measurePeriod/1000)/60)));
        

        // Commas become '~' so the list is one token. The script gets every configured path, while
        // only dirPATHS entries are reported below.
        String dirpaths=rePlacer(dirpath,",","~");

        String scriptPath=EgInstallInfo.getInstallDir()+"/lib/SPGetBackupnRestoreHistory.ps1"+" "+dirpaths+" "+remote_domain_name+" "+remote_domain_user+" "+remote_domain_password+" "+minutes;    

        if(EgMainAgent.isPSSignedScriptEnabled)
            scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPGetBackupnRestoreHistory.ps1"+" "+dirpaths+" "+remote_domain_name+" "+remote_domain_user+" "+remote_domain_password+" "+minutes;
        String fullPSCommand = runAs+" "+"\"-file "+scriptPath+"\"";
        
        ArrayList r = egUtil.getExecOutputLinesFromeGRunas(fullPSCommand);
        
        if(r!= null && r.size()==2){
            ArrayList errLines=(ArrayList)r.get(1);
            if(errLines!= null &&  errLines.size()>0){
              String errorr = errLines.toString();
              // The unreachable-share message is logged only when both permission fragments appear
              // and the NET USE syntax text does not.
              if(errorr.indexOf("The syntax of this command is:, , NET USE, [devicename | *] [\\\\computername\\sharename[\\volume]")<=-1 && errorr.indexOf("does not exist or the , SQL Server service account")>-1 && errorr.indexOf("do not have permission to read or write")>-1){
                  logToErrorFile("Error:", entity,"Shared folder is unavailable or unreachable in the remote box");
              }else if(errorr.indexOf("System error 67 has occurred")>-1||errorr.indexOf("System error 53 has occurred.")>-1){
                  // drop every directory the script reports as missing
                  for(int o=0; o<=0; o--){
                      if(errorr.length()==0)
                          break;
                      if(errorr.indexOf("Get-SPBackupHistory : Directory")>-1 && errorr.indexOf("does not exist")>-1){
                          // 31 is the length of 'Get-SPBackupHistory : Directory' and 14 below is
                          // that of 'does not exist', so notExists is the text between them.
                          int a = errorr.indexOf("Get-SPBackupHistory : Directory")+31;
                          int b = errorr.indexOf("does not exist");
                          String notExists = errorr.substring(a,b).trim();
                          // The removal is never undone, so that path gets no measures until the
                          // test object is recreated.
                          dirPATHS.remove(notExists);
                          logToErrorFile("Error:", entity,"Directory "+notExists+" Path does not exist");
                          int c=b+14;
                          errorr=errorr.substring(c);
                      }else{                                                                             
                          break;
                      }
                  }
              }else{
                  logToErrorFile("Error:", entity,errorr);
              }

            }
                ArrayList outLines=(ArrayList)r.get(0);
            for(int i=0; outLines!=null && outLines.size()>i; i++){
              String out[] = myTokens(outLines.get(i).toString(),"~");
              // Lines that do not split into exactly 22 fields are ignored, including lines with
              // an empty field, which the tokenizer drops.
              if(out!=null && out.length==22){
              String BH_Event_number = out[0].trim();
              String BH_Latency = out[1].trim();
              String BH_goodput_MBsec = out[2].trim();
              String BH_method = out[3].trim();
              String BH_elapsedtime  = out[4].trim();
              String BH_Componenet = out[5].trim();
              String BH_ProdVers = out[6].trim();
              String BH_BackupID = out[7].trim();
              String BH_Uri = out[8].trim();
              String BH_PoId = out[9].trim();
              String BH_Definition = out[10].trim();
              String BH_FailureMsg = out[11].trim();
              String BH_Warnings = out[12].trim();
              String BH_nwio_MB = out[13].trim();
              String BH_Filenames = out[14].trim();
              String BH_potype = out[15].trim();
              String BEventTime = out[16].trim();
              String Event = out[17].trim().toLowerCase();
              String BH_totalTime = out[18].trim();
              String BackupType = out[19].trim();
              String Recover = out[20].trim();
              String dirPathName = out[21].trim();
              
              
              // Twenty fields are joined by '~!~'. The failure flag (field 17) and the directory
              // (field 21) are left out because they choose the map and the key.
              String strValues = BH_Event_number+"~!~"+BH_Latency+"~!~"+BH_goodput_MBsec+"~!~"+BH_method+"~!~"+BH_elapsedtime+"~!~"+BH_Componenet+"~!~"+BH_ProdVers+"~!~"+BH_BackupID+"~!~"+BH_Uri+"~!~"+BH_PoId+"~!~"+BH_Definition+"~!~"+BH_FailureMsg+"~!~"+BH_Warnings+"~!~"+BH_nwio_MB+"~!~"+BH_Filenames+"~!~"+BH_potype+"~!~"+BEventTime+"~!~"+BH_totalTime+"~!~"+BackupType+"~!~"+Recover;

              // Field 19 equal to B in any case means backup and anything else restore; field 17
              // equal to true means failure and anything else success.
              String recoverCond = BackupType.equalsIgnoreCase("B")?"BACKUP":"RESTORE";
              String pOrfCond = Event.equalsIgnoreCase("true")?"FAILURE":"SUCCESS";
              
              if(recoverCond.equals("BACKUP") && pOrfCond.equals("SUCCESS")){
                  
                  ArrayList prevSrtValues = new ArrayList();
                  prevSrtValues = (ArrayList)backupNsuccess.get(dirPathName);
                  ArrayList curSrtValues = new ArrayList();
                  // Lists are only ever stored non-empty, so this either appends to the
                  // directory's list or starts a new one.
                  if(prevSrtValues!= null && prevSrtValues.size()>0){
                    prevSrtValues.add(strValues);
                  }else{
                  curSrtValues.add(strValues);
                  backupNsuccess.put(dirPathName,curSrtValues);
                  }
                  
              }else if(recoverCond.equals("RESTORE") && pOrfCond.equals("SUCCESS")){
                  
                  ArrayList prevSrtValues = new ArrayList();
                  prevSrtValues = (ArrayList)restoreNsuccess.get(dirPathName);
                  ArrayList curSrtValues = new ArrayList();
                  if(prevSrtValues!= null && prevSrtValues.size()>0){
                    prevSrtValues.add(strValues);
                  }else{
                  curSrtValues.add(strValues);
                  restoreNsuccess.put(dirPathName,curSrtValues);
                  }
                  
              }else if(recoverCond.equals("BACKUP") && pOrfCond.equals("FAILURE")){
                 
                  ArrayList prevSrtValues = new ArrayList();
                  prevSrtValues = (ArrayList)backupNfailure.get(dirPathName);
                  ArrayList curSrtValues = new ArrayList();
                  if(prevSrtValues!= null && prevSrtValues.size()>0){
                    prevSrtValues.add(strValues);
                  }else{
                  curSrtValues.add(strValues);
                  backupNfailure.put(dirPathName,curSrtValues);
                  }
                  
              }else if(recoverCond.equals("RESTORE") && pOrfCond.equals("FAILURE")){
                  
                   ArrayList prevSrtValues = new ArrayList();
                   prevSrtValues = (ArrayList)restoreNfailure.get(dirPathName);
                   ArrayList curSrtValues = new ArrayList();
                   if(prevSrtValues!= null && prevSrtValues.size()>0){
                    prevSrtValues.add(strValues);
                   }else{
                   curSrtValues.add(strValues);
                   restoreNfailure.put(dirPathName,curSrtValues);
                   }
              }
              }
          }    
        }
        
        
        
        // Only configured directories still in dirPATHS are reported, and only if the script
        // returned at least one row for them; a directory with no row in any map is logged and
        // skipped.
        for(Iterator ite = dirPATHS.iterator(); ite.hasNext();){
          double backuphistory_succCount = 0.0;
          double restorehistory_succCount = 0.0;
          double backuphistory_failCount = 0.0;
          double restorehistory_failCount = 0.0;
            
          String disName = ite.next().toString();
          
          ArrayList bsucess = (ArrayList)backupNsuccess.get(disName);
          ArrayList rsucess = (ArrayList)restoreNsuccess.get(disName);
          ArrayList bfail = (ArrayList)backupNfailure.get(disName);
          ArrayList rfail = (ArrayList)restoreNfailure.get(disName);
            
          if(backupNsuccess.containsKey(disName)||restoreNsuccess.containsKey(disName)||backupNfailure.containsKey(disName)||restoreNfailure.containsKey(disName)){}
          else { logToErrorFile("Error:", entity, "incorrect credentials or backup/ restores files not found in the specified location "+disName);
          continue;}

            
          if(bsucess!= null && bsucess.size()>0){
            backuphistory_succCount = bsucess.size();
          }
          if(rsucess!= null && rsucess.size()>0){
            restorehistory_succCount = rsucess.size();
          }
          if(bfail!= null && bfail.size()>0){
            backuphistory_failCount = bfail.size();
          }
          if(rfail!= null && rfail.size()>0){
            restorehistory_failCount = rfail.size();     
          }
        
          ArrayList strList = new ArrayList();
        
        // Measures go in the order failed backups, successful backups, failed restores, successful
        // restores; two failed and three successful backups give 2, 3, 0, 0.
        strList.add(new Double(backuphistory_failCount));
        strList.add(new Double(backuphistory_succCount));
        strList.add(new Double(restorehistory_failCount));
        strList.add(new Double(restorehistory_succCount));
        ht.put(disName,strList);
        }
      return ht; 
    }

  public void computeMeasures(Hashtable ht) {
	  // Agentless runs collect nothing.
	  if(meAgentless) return;
	  if("false".equalsIgnoreCase(fetch_farm_measure)) return;
	  // This runs once per object and also builds runAs, which getMeasure's command starts with.
	  if(!isRunCA){
		  checkCentralAdmin();
		  isRunCA = true;
	  }
	  // Collection goes ahead on a central admin server, or on any server when the setting is not
	  // ifCentralAdmin.
	  if(isCentralAdmin || !"ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure) ){
		  try{
			  Hashtable ht1 = getMeasure();
			  if(ht1 != null && ht1.size()>0){
				  String keysMap = null;
				  
				  for (Object key2 : ht1.keySet()) {
					  keysMap = key2.toString();
					  // Each directory path becomes the descriptor of one measure list.
					  addNewMeasure(keysMap, (ArrayList) ht1.get(keysMap));
				  }
			  }
		  }catch(Exception e){
			  e.printStackTrace();
			  logToErrorFile("ERROR", entity, "Error Occured in SPBackupTest");
		  }
	  }
	  
  }
  public void freeTest() {
      // Empties the rows that the detail-diagnosis methods read.
      backupNsuccess = new HashMap();
      restoreNsuccess = new HashMap();
      backupNfailure = new HashMap();
      restoreNfailure = new HashMap();  
  
  }  
}
