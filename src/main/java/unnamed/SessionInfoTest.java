/*
 * Turns three session counters (active, total created, total) into three measures per run, and
 * reports the created count as the change since the previous run. The counter values are read from
 * perfline after computeValues(). The class keeps the last created total between calls, so one
 * instance must serve the successive runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reports session creation information: active sessions, sessions created
 * since the previous measurement and total sessions.
 */

public class SessionInfoTest extends IPlanetBaseTest {
	
	int ActSess ;
	int TSessCre ;
	int TSess ;
	
	private int measureCount = 3;
	int prevTSessCre;
	boolean firstTime =true;
	
public SessionInfoTest(String args[]){
		
		super(args);		
		isDynamicInfoTest = true;
		ActSess=-5;
		TSessCre=-5;
		TSess=-5;
		setMeasureCount(measureCount);
		
	}
	
public void computeMeasures(Hashtable q_stats){
	ArrayList measures = new ArrayList();		
	computeValues();
    
    int diffTSessCre=-5;
 
 // When perfline is empty, no measure is added for this run.
 if(!perfline.isEmpty()){
    Vector onevector = (Vector)perfline.get("SessionCreationInfo");	
	ActSess =((Integer)onevector.get(0)).intValue();
    TSessCre =((Integer)onevector.get(1)).intValue();
	// The first run only records a baseline, so the created delta stays -5. For example, totals of
	// 100 and then 130 report -5 and then 30.
	if(firstTime){
		prevTSessCre=TSessCre;
		firstTime=false;
	}else{
	    diffTSessCre=TSessCre-prevTSessCre;
	    // counter went backwards: restart the delta on the next run
	    if(diffTSessCre<0){
	    	diffTSessCre=-5;
	    	prevTSessCre=-5;
	    	firstTime=true;
	    }else{	
	             prevTSessCre=TSessCre;
	    }
	}
	TSess = ((Integer)onevector.get(2)).intValue();
			
	measures.add(new Double(ActSess));
	measures.add(new Double(diffTSessCre));
	measures.add(new Double(TSess));
	
	addNewMeasure(measures);
 }
}

}
