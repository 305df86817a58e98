/*
 * Runs a PowerShell script that reports applied hotfixes and turns each delimited output line into
 * one measure row. computeMeasures picks the signed or unsigned script path, runs it, and unwraps
 * the list of output lines. It rejects output that lacks the #EG_SCRIPT_DONE# marker, then splits
 * each line with myTokenizer. The first token names the instance. The category, hotfix name and
 * install status become its three columns, with the category rewritten to include the hotfix
 * prefix and the component.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 This test collects configuration information about applied hotfixes
 */
public class CtxXAHotfixSum_cf extends GenericTest{

  public CtxXAHotfixSum_cf(String[] args){
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag( true);
  }

  /**
   * Returns early for agentless monitoring, so no script runs and no measures are added.
   */
  public void computeMeasures(Hashtable log){
    try{
      if (meAgentless) return;
      ArrayList outputList = null;

      String cmd = EgInstallInfo.getInstallDir()+"/lib/CtxXAHotfixSummary.ps1";
      
      // The signed copy under bin/PSSignedScripts replaces the default script when signed
      // PowerShell scripts are enabled.
      if(EgMainAgent.isPSSignedScriptEnabled){
    	  cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxXAHotfixSummary.ps1";
      }
      
      EgUtilities utils = EgUtilities.createInstance();
	  outputList = utils.getExecOutputLinesForPSCommand(cmd);
	  // The result wraps two lists: index 0 holds the script's output lines and index 1 its error
	  // lines. Errors are only logged, and parsing still goes on with whatever output came back.
	  if(outputList!=null && outputList.size()>1){
		  ArrayList errList = (ArrayList)outputList.get(1);
		  if(errList!=null && errList.size()>0){
			  logToErrorFile("ERROR",entity,"[CtxXAHotfixSum_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
		  }
		  outputList = (ArrayList)outputList.get(0);

      }

      // No output at all marks a configuration error and ends the run with no measures.
      if(outputList==null || outputList.size()==0){
          configError=true;
          System.out.println("[CtxXAHotfixSum_cf] : Could not get measures");
          return;
      }
      
      // The script writes this marker last, so its absence means the run stopped early, and the
      // partial output is discarded.
      if(!outputList.contains("#EG_SCRIPT_DONE#")){
    	  configError=true;
          System.out.println("Error : [CtxXAHotfixSum_cf] : Some error has occured while running the script !!");
          return;
    	  
      }
      
      String delimiter="#~#";
      int listSize = outputList.size();
      for(int i=0; i<listSize; i++){
          String text = (String)outputList.get(i);
          // Lines without the delimiter, such as the marker line itself, carry no record and are
          // skipped.
          if(text==null || text.length()==0 || text.indexOf(delimiter)<0) continue;
          ArrayList tokenList = myTokenizer(text, delimiter);
          int numTokens = tokenList.size();
          
          if(tokenList==null || numTokens==0) continue;
          
          String instanceTitle = (String)tokenList.get(0);
          String hotfixCategory = (String)tokenList.get(1);
          String componentName = (String)tokenList.get(2);
          String hotfixName = (String)tokenList.get(3);
          String installStatus = (String)tokenList.get(4);
          
          // Example: category "Citrix Presentation Server", hotfix "HF01.R02" and component "C"
          // give "Citrix XenApp HF01,C". Only the text before the last dot of the name is
          // appended, and a name with no dot adds nothing.
          if(hotfixCategory!=null){
        	  if (hotfixCategory.equalsIgnoreCase("Citrix Presentation Server")) hotfixCategory = "Citrix XenApp";
        	  if (hotfixName!=null && hotfixName.length() > 0 && hotfixName.indexOf(".") > -1){
        		  int l = hotfixName.lastIndexOf(".");
        		  hotfixCategory = hotfixCategory+" "+hotfixName.substring(0, l);
        	  }
        	  if(componentName!=null) 
        		  hotfixCategory = hotfixCategory+","+componentName;
          }
          	
          ArrayList colList = new ArrayList();
          colList.add(hotfixCategory);
          colList.add(hotfixName);
          colList.add(installStatus);
          addNewMeasure(instanceTitle, colList);
      }//for(int i=0; i<listSize; i++)

    }catch(Exception e){
      String text = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, text);
    }//catch(Exception e)
  }//public void computeMeasures(Hashtable log)


  /**
   * Splits on the literal delimiter, trimming each piece and keeping empty ones. "a #~# b#~#"
   * yields ["a", "b", ""], and null or empty input yields an empty list.
   */
  protected ArrayList myTokenizer(String str, String delim) {
      if (str == null || str.length()==0) return new ArrayList();
      ArrayList arList = new ArrayList();
      String temp = null;
      int start = 0;
      int end = 0;
      int pos = str.indexOf(delim);
      while (pos >= 0) {
          end = pos;
          temp = str.substring(start, end).trim();
          arList.add(temp);
          start = end + delim.length();
          pos = str.indexOf(delim, start);
      }
      temp = str.substring(start).trim();
      arList.add(temp);
      return arList;
  }
			
  public static void main(String args[]){
    CtxXAHotfixSum_cf test = new CtxXAHotfixSum_cf(args);
    Hashtable log = new Hashtable();
    test.computeMeasures(log);
  }//main

}//class CtxXAHotfixSum_cf
