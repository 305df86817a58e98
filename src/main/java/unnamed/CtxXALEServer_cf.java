/*
 * Reports server load levels from the output cached by CtxXALEBase. computeMeasures calls
 * collectMetrics, so the shared script runs at most once per cycle for this reportingName. It
 * returns with a configuration error if that run lacked the completion marker. Otherwise it turns
 * each delimited line of the cached server list into one row of load level and threshold.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** This test talks about server load levels of the Citrix XenApp Server.
  */
public class CtxXALEServer_cf extends CtxXALEBase{

	public CtxXALEServer_cf(String[] args){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag( true);
	}
	
	
	public void computeMeasures(Hashtable log){
		try{
			if (meAgentless) return;
			collectMetrics();
			
			// The flag is shared with the application test for the same reportingName, so both
			// stop together when the script output lacks the marker.
			boolean scriptErrorStatus = ((Boolean)CtxXALEBase.scriptErrorHash.get(reportingName)).booleanValue();

			if (scriptErrorStatus){
				configError=true;
				return;
			}
			

			ArrayList alDsOutput = (ArrayList)CtxXALEBase.outputHash.get(reportingName+"ServerLoadEvaluator");
			// No cached lines means no measures, without marking a configuration error.
			if (alDsOutput==null || alDsOutput.size()==0){
				System.out.println("["+entity+"] arryList is "+alDsOutput+" , return!");
			    return;
			}

			String instance = "";
			ArrayList outputList = null;
			ArrayList tokenList=null;
            int listSize = alDsOutput.size();
			String delim="#~#";
			String line;
            for(int i=0; i<listSize; i++){
            	  line = (String)alDsOutput.get(i);
                  if(line==null || line.length()==0 || line.indexOf(delim)<0) continue;
            	  tokenList = myTokenizer(line, delim);
                  int numTokens = tokenList.size();
                
                  // Lines with fewer tokens than measureCount are skipped. Token 0 names the
                  // instance.
                  if(tokenList==null || numTokens==0 || numTokens<measureCount) continue;
                  
                  instance = (String)tokenList.get(0);
                  outputList = new ArrayList();

                  // The threshold comes before the load level in the line but after it in the
                  // columns.
                  String threshold = (String)tokenList.get(1);
                  String loadLevel = (String)tokenList.get(2);
                  outputList.add(loadLevel);
                  outputList.add(threshold);
                    
                  addNewMeasure(instance, outputList);
          }
            
            
		}catch(Exception e){
	        String text = EgInstallInfo.getStackTraceAsString(e);
	        logToErrorFile("Error", entity, text);
		}
	}
	
	public static void main(String args[]){
		CtxXALEServer_cf test = new CtxXALEServer_cf(args);
		Hashtable log = new Hashtable();
		test.computeMeasures(log);
	}//main
}
