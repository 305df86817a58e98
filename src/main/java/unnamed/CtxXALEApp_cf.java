/*
 * Reports application load levels from the output cached by CtxXALEBase. computeMeasures first
 * calls collectMetrics, which runs the shared script at most once per cycle for this
 * reportingName. It then checks the shared error flag and reads the cached application list,
 * turning each delimited line into one row of load level and threshold.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** This test talks about application load levels of the Citrix XenApp Server.
  */
public class CtxXALEApp_cf extends CtxXALEBase{

	public CtxXALEApp_cf(String[] args){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag( true);
	}
	
	
	public void computeMeasures(Hashtable log){
		try{
			if (meAgentless) return;
			collectMetrics();
			
			// A script run without the completion marker sets this flag, which stops reporting for
			// every subclass sharing the reportingName.
			boolean scriptError = ((Boolean)CtxXALEBase.scriptErrorHash.get(reportingName)).booleanValue();
			if (scriptError){
				configError=true;
				return;
			}
			ArrayList entries = (ArrayList)CtxXALEBase.outputHash.get(reportingName+"ApplicationLoadEvaluator");
			// An empty list returns without flagging a configuration error.
			if (entries==null || entries.size()==0){
				System.out.println("["+entity+"] arryList is "+entries+" , return!");
			    return;
			}
            int listSize = entries.size();
			String delimiter="#~#";
            for(int i=0; i<listSize; i++){
                String line = (String)entries.get(i);

                if(line==null || line.length()==0 || line.indexOf(delimiter)<0) continue;
                ArrayList tokenList = myTokenizer(line, delimiter);
                int numTokens = tokenList.size();
                // Lines with fewer tokens than measureCount are skipped. Token 0 names the
                // instance.
                if(tokenList==null || numTokens==0 || numTokens<measureCount) continue;
                String instance = (String)tokenList.get(0);

                ArrayList colList = new ArrayList();
                // Token 1 is the threshold and token 2 the load level, but the columns are added
                // load level first.
                String threshold = (String)tokenList.get(1);
                String loadLevel = (String)tokenList.get(2);
                colList.add(loadLevel);
                colList.add(threshold);
                    
                addNewMeasure(instance, colList);
          }

		}catch(Exception e){
	        String text = EgInstallInfo.getStackTraceAsString(e);
	        logToErrorFile("Error", entity, text);
		}
	}
	
	public static void main(String args[]){
		CtxXALEApp_cf test = new CtxXALEApp_cf(args);
		Hashtable log = new Hashtable();
		test.computeMeasures(log);
	}//main
}
