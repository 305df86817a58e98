/*
 * Runs a PowerShell script that lists load balancing policies and reports one measure row per
 * policy. computeMeasures picks the signed or unsigned script, unwraps the output list and
 * requires the #EG_SCRIPT_DONE# marker. It then reads the lines as blocks bounded by start and end
 * marker lines. Inside a block the policy-name line sets the instance title, and every other "key:
 * value" line adds its value as the next column, so column order follows the script's line order.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
This test returns information about the defined load balancing policies.
 */
public class CtxXALDBalInfo_cf extends GenericTest{

  public CtxXALDBalInfo_cf(String[] args){
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag( true);
  }


  public void computeMeasures(Hashtable log){
    try{
      if (meAgentless) return;
      String cmd = EgInstallInfo.getInstallDir()+"/lib/CtxLoadBalancer.ps1";
      
      if(EgMainAgent.isPSSignedScriptEnabled){
    	  cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxLoadBalancer.ps1";
      }
      
      ArrayList arrayList =null;
      EgUtilities utils = EgUtilities.createInstance();
	  arrayList = utils.getExecOutputLinesForPSCommand(cmd);
	  // Index 0 of the result holds the output lines and index 1 the error lines. Errors are
	  // logged but do not stop parsing.
	  if(arrayList!=null && arrayList.size()>=2){
		  ArrayList errList = (ArrayList)arrayList.get(1);
		  if(errList!=null && errList.size()>0){
			  logToErrorFile("ERROR",entity,"[CtxXALDBalInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
		  }
		  arrayList = (ArrayList)arrayList.get(0);
		  
	  }

      if(arrayList==null || arrayList.size()==0){
          configError=true;
          System.out.println("CtxXALDBalInfo_cf: Could not get measures");
          return;
      }
      
      if(!arrayList.contains("#EG_SCRIPT_DONE#")){
    	  configError=true;
    	  System.out.println("Error : [CtxXALDBalInfo_cf] : Some error has occured while running the script !!");
    	  return;
    	  
      }

      ArrayList attribCollector = new ArrayList();
      String instanceTitle = "";
      int listSize = arrayList.size();
      for(int i=0; i<listSize; i++){
          String readData = (String)arrayList.get(i);
          if(readData==null || readData.trim().length()==0 || readData.indexOf("#EG_SCRIPT_DONE#")>-1) continue;
          readData=readData.trim();
          // A start marker begins a fresh column list, so values from outside a block or from the
          // prior block are dropped.
          if(readData.indexOf("###Load Balancing Policies - starts###")>-1){
          	attribCollector = new ArrayList();
          	continue;
          }else if(readData.indexOf("###Load Balancing Policies - ends###")>-1){
             // The end marker emits the collected columns under the current title and clears the
             // title. A block with no policy-name line is reported under an empty title.
             addNewMeasure(instanceTitle, attribCollector);
             instanceTitle = "";
             continue;
          }
          // Only the text after the first colon is kept, so values that contain colons stay whole.
          // Lines without any colon are ignored.
          int indx = readData.indexOf(":");
          if(indx>-1){
             if(readData.startsWith("Load balancing policy name")){
                  instanceTitle = (readData.substring(indx+1, readData.length())).trim();
             }else{
                  String data = (readData.substring(indx+1, readData.length())).trim();
                  // Empty values become "-" so that every value line still fills a column.
                  if(data==null || data.length()==0)
                  	data="-";
                  attribCollector.add(new String(data));
             }
          }//if(indx>-1)
      }//for(int i=0; i<listSize; i++)

    }catch(Exception e){
      String text = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, text);
    }//catch(Exception e)
  }//public void computeMeasures(Hashtable log)


  public static void main(String args[]){
    CtxXALDBalInfo_cf test = new CtxXALDBalInfo_cf(args);
    Hashtable log = new Hashtable();
    test.computeMeasures(log);
  }//main

}//class CtxXALDBalInfo_cf
