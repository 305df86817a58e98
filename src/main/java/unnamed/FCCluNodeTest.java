/*
 * Turns cluster node records into one state measure per node. computeMeasures calls collectMetrics
 * and reads the ClusterNode list through getClusterVauleForKey. For each record with at least
 * three fields, it maps the second field to a status value and keys the measure by the first
 * field. Null lines, empty lines and shorter records are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * FailOver Cluster Node Measure
 */
public class FCCluNodeTest extends FailOverClusterBase  {
	public Hashtable ddHash = new Hashtable();
    public static void main(String[] argv) {
        FCCluNodeTest f = new FCCluNodeTest(argv);
        Hashtable a = new Hashtable();
        f.computeMeasures(a);
    }
	public FCCluNodeTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable dci){
	     collectMetrics();
	  	 ArrayList myStats = getClusterVauleForKey("ClusterNode",reportingName);
	     if(myStats==null || myStats.size()==0){
	    	return;
	     }
	     String name=null;
	 	 int count = myStats.size();
	     for(int m=0;m<count;m++){
	    	String line = (String)myStats.get(m);
	    	if(line==null || line.length()==0) continue;
	    	line=line.trim();
	    	StringTokenizer token = new StringTokenizer(line,"~!~");
	    	int ntok=token.countTokens();
	    	// The third field is required, but its value is skipped and never used.
	    	if(ntok>=3){
	    		name = token.nextToken();
	    		String stateStr = token.nextToken();
	    		// An unrecognised state reports -5. In this scale "Down" ranks above "Paused".
	    		int status_value=-5;
	    		// Matching ignores case, so "UP" and "up" also report 100.
	    		if(stateStr!=null && stateStr.equalsIgnoreCase("Up")) status_value = 100;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Paused")) status_value = 50;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Down")) status_value = 70;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Joining")) status_value = 30;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unknown")) status_value = 10;
	    		token.nextToken();//Skip
	    		ArrayList m_value_array = new ArrayList();
				m_value_array.add(new Double(status_value));
				this.addNewMeasure(name, m_value_array);
	    	}
	     }
	}
	public void freeTest(){
	}
}
