/*
 * Runs one PowerShell load evaluator script and caches its parsed output in static tables keyed by
 * reportingName, so subclasses for the same reportingName share one run per measurement cycle.
 * Each subclass calls collectMetrics, which locks on a per-reportingName string and compares the
 * shared last-run time with the period before calling executePSScript. That method splits the
 * output into application and server sections and stores them in outputHash. It also records in
 * scriptErrorHash whether the completion marker was seen, and subclasses then read both tables.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
  * Base class used for collecting the XenApp Load Evaluation Information.
  * It executes a PS Script - CtxXALoadEvaluator.ps1 to get the Application LoadEvaluators
  * and ServerLoadEvaluator details, parses them and stores them in a Hashtable.
  * 
  * collectMetrics() function is called in all the sub-classes to ensure
  * the script is run only once per measurement cycle.
  *
  */
public class CtxXALEBase extends GenericTest { 
	/**
	 * Keys are reportingName plus "ApplicationLoadEvaluator" or "ServerLoadEvaluator"; values are
	 * lists of trimmed, non-empty lines.
	 */
	public static Hashtable outputHash = new Hashtable();
	private long lastTime = 0;
	
	private boolean isCollectDataStatus = false;


	/**
	 * Static lock guarding the first-time setup of per-reportingName entries in the constructor.
	 */
	private static String sync = new String("gk");
	/**
	 * Replaced in the constructor by the string stored for this reportingName, so all instances
	 * with that reportingName lock the same object.
	 */
	public String lockstr = new String("XA");

	/**
	 * Shared last-run time per reportingName; the instance field lastTime is only a working copy
	 * of it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	public static Hashtable syncStringHash = new Hashtable();

	public static Hashtable scriptErrorHash  = new Hashtable();
	
	
	public CtxXALEBase(String[] args){
		super(args);

		// Creating the lock string and the initial time together under the static lock keeps two
		// constructors from storing different lock objects for one reportingName.
		synchronized(sync){
			if (((String)syncStringHash.get(reportingName)) == null){
				String lockStr = new String(reportingName);
				syncStringHash.put(reportingName, lockStr);
				lastTimeHash.put(reportingName, new Long(0));
			}		
			lockstr = (String)syncStringHash.get(reportingName);
		}
		// Stores this new instance's lastTime of 0, so the next collectMetrics for this
		// reportingName runs the script.
		setLastExectionTime();
	}
	
	/**
	 * This function is called in all the sub-classes to ensure running the
	 * script happens only once per measurement cycle.
	 */
	public void collectMetrics(){

		synchronized(lockstr) {
			isCollectDataStatus = false;
			getLastExectionTime();
			long now = System.currentTimeMillis();
			// The script reruns once 90% of the measure period has passed. For example, with
			// measurePeriod 300000 the threshold is 270000, so a call 200000 after the last run
			// reuses the cached output.
			if (now - lastTime >= 0.9 * measurePeriod){
				isCollectDataStatus = true;
				lastTime = now;
				// Publishing the time before the script runs makes other instances waiting on the
				// lock see this cycle as done.
				setLastExectionTime();
			}
			if (isCollectDataStatus){
				executePSScript();
				// Only this instance's field gets the post-script time; the shared table keeps the
				// earlier one.
				lastTime = System.currentTimeMillis();  // actual time at which alloutput was updated
			}
		}

	}
	
	private void setLastExectionTime(){
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
	private void getLastExectionTime(){
		Long tmp = (Long)lastTimeHash.get(reportingName);
		lastTime = tmp.longValue();
	}

	
	private void executePSScript(){
		try{
			EgUtilities utils = EgUtilities.createInstance();	
			  ArrayList outputList =null;
			String cmd = EgInstallInfo.getInstallDir()+"/lib/CtxXALoadEvaluator.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxXALoadEvaluator.ps1";
			}
			  ArrayList psOutput = utils.getExecOutputLinesForPSCommand(cmd);

			  if(psOutput!=null && psOutput.size()>=2){
				  ArrayList errList = (ArrayList)psOutput.get(1);
				  if(errList!=null && errList.size()>0){
					  logToErrorFile("ERROR",entity,"[CtxXALEBase] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
				  }
				  outputList = (ArrayList)psOutput.get(0);
				  
			  }

			  // Empty output clears both cached lists and sets the error flag, so subclasses
			  // report a configuration error.
			  if(outputList==null || outputList.size()==0){
		          clearObjects();
		          scriptErrorHash.put(reportingName, new Boolean(true));
		          System.out.println("[CtxXALEBase] : Could not get measures");
		          return;
		      }
			  
			  // A missing marker sets the error flag, but the sections below are still parsed and
			  // cached.
			  if(outputList.contains("#EG_SCRIPT_DONE#")){
				  scriptErrorHash.put(reportingName, new Boolean(false));
			  }else{
				  scriptErrorHash.put(reportingName, new Boolean(true));
			  }

		      int listSize = outputList.size();
		      
			    // indexOf matches whole list elements exactly, so each section header must appear
			    // alone on its line.
			    int applicationIndex = outputList.indexOf("Application LoadEvaluators");
			    int serverIndex = outputList.indexOf("Server LoadEvaluators");
			    int dataEndIndex = outputList.indexOf("#EG_SCRIPT_DONE#");
			    		     		    
			    ArrayList tmpList = new ArrayList();
			    
			    if (applicationIndex>-1){
				   // Skips the header and the line after it. The application section ends at the
				   // server header, and if that header is missing this loop adds nothing.
				   for (int smm=applicationIndex+2; smm < serverIndex ; smm++){
					   String smx = (String)outputList.get(smm);
					   if (smx != null && smx.trim().length() > 0){						   
						   tmpList.add((smx.trim()));
					   }
				    } 
				}

			    ArrayList tmpList2 = new ArrayList();
			    if (serverIndex>-1){
				   // The server section runs to the end of the list, so a later marker line is
				   // included here. Subclasses drop it because it has no delimiter.
				   for (int smm=serverIndex+2 ; smm < listSize; smm++){
					   String smx = (String)outputList.get(smm);
					   if (smx != null && smx.trim().length() > 0){
						   tmpList2.add((smx.trim()));
					   }
				    } 
				}			    
            
			    outputHash.put(reportingName+"ApplicationLoadEvaluator", tmpList);
			    outputHash.put(reportingName+"ServerLoadEvaluator", tmpList2);			    
			} catch(Exception e){
				e.printStackTrace();
			} 
	
	}
	
	private void clearObjects(){
		outputHash.put(reportingName+"ApplicationLoadEvaluator", new ArrayList());
		outputHash.put(reportingName+"ServerLoadEvaluator", new ArrayList());
		
	}

	public static void main(String args[]){
		CtxXALEBase test = new CtxXALEBase(args);
		Hashtable log = new Hashtable();
		test.computeMeasures(log);
	}//main
	
	  /**
	   * Splits on the literal delimiter, trimming each piece and keeping empty ones, so n
	   * delimiters give n+1 tokens. Null or empty input gives an empty list.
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

	
}//class
