/*
 * Turns cluster network-interface records into one state measure for each node and network pair.
 * computeMeasures calls collectMetrics, reads the NetworkInterface list, and names each measure
 * node:network. It reports the record's state as a number. It also stores the record's trailing
 * fields plus the node port in ddHash under the same name, and FCCluNwConnTest_DD reads that map
 * as one line per key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * FailOver Cluster Network Measure
 */
public class FCCluNwConnTest extends FailOverClusterBase  {
	public Hashtable ddHash = new Hashtable();
    public static void main(String[] argv) {
        FCCluNwConnTest f = new FCCluNwConnTest(argv);
        Hashtable a = new Hashtable();
        f.computeMeasures(a);
    }
    public FCCluNwConnTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
    public void computeMeasures(Hashtable dci){
	     collectMetrics(); 
	  	 ArrayList myStats = getClusterVauleForKey("NetworkInterface",reportingName);
	     if(myStats==null || myStats.size()==0){
	    	return;
	     }
	     String name=null,nwrkName=null,nodeName=null;
	 	 int count = myStats.size();
	     for(int m=0;m<count;m++){
	    	String line = (String)myStats.get(m);
	    	if(line==null || line.length()==0) continue;
	    	line=line.trim();
	    	StringTokenizer token = new StringTokenizer(line,"~!~");
	    	int ntok=token.countTokens();
	    	if(ntok>=7){
	    		nodeName = token.nextToken();
	    		StringTokenizer stoken = new StringTokenizer(nodeName,":");
	    		// The first field must split on ':' into a node name and a port, and any parts
	    		// past the second are ignored.
	    		if(stoken.countTokens()>=2){
	    			nodeName = stoken.nextToken();
	    			String nodePort = stoken.nextToken();
	    			nwrkName = token.nextToken();
	    			String stateStr = token.nextToken();
	    			// an unrecognised state reports -5
	    			int status_value=-5;
		    		if(stateStr!=null && stateStr.equalsIgnoreCase("Up")) status_value = 100;
		    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unavailable")) status_value = 70;
		    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Failed")) status_value = 50;
		    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unreachable")) status_value = 30;
		    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unknown")) status_value = 10;
		    		name = nodeName+":"+nwrkName;
					int idx = line.indexOf(stateStr);
					// Keeps the text after the state and its delimiter, then appends the port:
					// "n1:p1~!~net1~!~Up~!~x~!~y" is stored as "x~!~y~!~p1".
					if(idx!=-1) line = line.substring(idx+stateStr.length()+3)+"~!~"+nodePort;//Increase it by 3 because it contains ~!~ 
					// A later record with the same node and network replaces the earlier line.
					ddHash.put(name, line);
					ArrayList m_value_array = new ArrayList();
					m_value_array.add(new Double(status_value));
					addNewMeasure(name, m_value_array);
	    		}
			}
	    }
	 }
}
