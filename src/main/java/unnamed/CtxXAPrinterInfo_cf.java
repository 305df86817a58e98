/*
 * Runs a PowerShell script that lists printers and reports one measure row per printer driver. The
 * constructor builds a command prefix that launches powershell through eGRunAS.exe with the
 * configured domain account. computeMeasures uses that prefix on worker servers and runs the
 * script directly otherwise. The output is read as "key: value" lines: a driver-name line sets the
 * instance, other values become columns in line order, and a machine-name line closes the record.
 * Records gather in a table keyed by driver name and are emitted after parsing.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
This test collects configuration information about printers
 */
public class CtxXAPrinterInfo_cf extends GenericTest{
  /**
   * Command prefix built once in the constructor; the quoted script path is appended to it on each
   * run.
   */
  private String runAs = "";
  /**
   * Recomputed on each run before choosing how to launch the script.
   */
  private boolean isWorker = false;

  public CtxXAPrinterInfo_cf(String[] args){
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag( true);
    
    String domain_user = "";
	String domain_password = "";
	String domain_name = "";
	
	// Empty values and the words NONE or NULL, in any case, leave the parameter blank.
	String uName = getValueForParam("domain_user");
	if (uName != null && uName.length() > 0 && !uName.equalsIgnoreCase("NONE") && !uName.equalsIgnoreCase("NULL"))
		domain_user = uName;
	
	String passwd = getValueForParam("domain_password");
	if (passwd != null && passwd.length() > 0 && !passwd.equalsIgnoreCase("NONE") && !passwd.equalsIgnoreCase("NULL"))
		domain_password = passwd;
	
	String dName = getValueForParam("domain_name");
    if (dName != null && dName.length() > 0 && !dName.equalsIgnoreCase("NONE") && !dName.equalsIgnoreCase("NULL"))
    	domain_name = dName;
    
    // The password is passed through EgCrypt.oldencrypt, and the three account fields are joined
    // by single spaces before the powershell arguments. A blank field still leaves its surrounding
    // spaces.
    runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domain_user+ " "+EgCrypt.oldencrypt(domain_password)+" "+domain_name+" powershell.exe -command ";
  }

  public void computeMeasures(Hashtable log){
    try{
      if (meAgentless) return;
      String instanceTitle = null;
      ArrayList arrayList = null;
      
      EgUtilities util = EgUtilities.createInstance();      
      String cmd = EgInstallInfo.getInstallDir()+"/lib/CtxXAPrinter.ps1";
      if(EgMainAgent.isPSSignedScriptEnabled){
    	  cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxXAPrinter.ps1";
      }
      
      isWorker = new CtxXenAppHelper( reportingName, meAgentless).isWorker();
      
      // Worker servers run the script through the account prefix; other servers use the plain
      // PowerShell call.
      if(isWorker){
    	  arrayList = util.getExecOutputLinesFromeGRunas(runAs+"\""+cmd+"\"");
      }else{
          arrayList = util.getExecOutputLinesForPSCommand(cmd);
      }

      // Index 0 of the result holds the output lines and index 1 the error lines. Errors are
      // logged but parsing continues.
      if(arrayList!=null && arrayList.size()>=2){
    	  ArrayList errList = (ArrayList)arrayList.get(1);
    	  if(errList!=null && errList.size()>0){
    		  logToErrorFile("ERROR",entity,"[CtxXAPrinterInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
    	  }
    	  arrayList = (ArrayList)arrayList.get(0);
      }

      // Empty output marks a configuration error without printing a message.
      if(arrayList==null || arrayList.size()==0){
          configError=true;
          return;
      }
      
      if(!arrayList.contains("#EG_SCRIPT_DONE#")){
    	  configError=true;
          System.out.println("Error : [CtxXAPrinterInfo_cf] : Some error has occured while running the script !!");
          return;
    	  
      }
      
      int listSize = arrayList.size();
      Hashtable printerTable = new Hashtable();
      instanceTitle = "";
      ArrayList attribCollector = new ArrayList();
      for(int i=0; i<listSize; i++){
          String readData = (String)arrayList.get(i);
          if(readData==null || readData.trim().length()==0 || readData.indexOf("#EG_SCRIPT_DONE#")>-1) continue;
          readData = readData.trim();
          // Section header lines that start with # and end with " start" are skipped.
          if(readData.startsWith("#") && readData.endsWith(" start"))   continue;
          int indx = readData.indexOf(":");
          if(indx>-1){
             // The driver name becomes the instance title of the record being built.
             if(readData.startsWith("Driver Name")){
                  instanceTitle = (readData.substring(indx+1, readData.length())).trim();                    
             }else{
                  String data = (readData.substring(indx+1, readData.length())).trim();

                  // Empty values become "-" so that every value line still fills a column.
                  if(data==null || data.length()==0)
                  	data="-";
                  	
                  attribCollector.add(new String(data));
                  // The machine-name value is the last column. Storing the list here and starting
                  // a new one ends the record, so a later record with the same driver name
                  // replaces the earlier one.
                  if(readData.startsWith("Machine Name")){
                      printerTable.put(instanceTitle, attribCollector);
                      attribCollector = new ArrayList();
                      instanceTitle = "";
                  }
             }
          }//if(indx>-1)
      }//for(int i=0; i<listSize; i++)

      // Rows are emitted in the table's enumeration order, not in script order.
      if(printerTable!=null && printerTable.size()>0){
          Enumeration en = printerTable.keys();
          while(en.hasMoreElements()){
             String instanceStr = (String)en.nextElement();
             ArrayList colData = (ArrayList)printerTable.get(instanceStr);
             addNewMeasure(instanceStr, colData);
          }
      }//if(printerTable!=null)

    }catch(Exception e){
      String text = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, text);
    }//catch(Exception e)
  }//public void computeMeasures(Hashtable log)

  public static void main(String args[]){
    CtxXAPrinterInfo_cf test = new CtxXAPrinterInfo_cf(args);
    Hashtable log = new Hashtable();
    test.computeMeasures(log);
  }//main

}//class CtxXAPrinterInfo_cf
