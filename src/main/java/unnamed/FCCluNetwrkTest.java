/*
 * Turns cluster network records into one state measure per network and keeps interface lines for
 * each network for detail diagnosis. computeMeasures calls collectMetrics and reads the
 * ClusterNetwork and NetworkInterface lists through getClusterVauleForKey. getNetworkInfo then
 * groups the interface lines by network name. For each network that has interface lines,
 * computeMeasures puts those lines in ddHash, which FCCluNetwrkTest_DD reads by network name when
 * it uploads. freeTest is the only place that empties ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * FailOver Cluster Network Measure
 */
public class FCCluNetwrkTest extends FailOverClusterBase  {
	/**
	 * Maps a network name to its list of interface lines. An entry stays until freeTest, even
	 * after a run with no lines for that network.
	 */
	public Hashtable ddHash = new Hashtable();
    public static void main(String[] argv) {
        FCCluNetwrkTest f = new FCCluNetwrkTest(argv);
        Hashtable a = new Hashtable();
        f.computeMeasures(a);
    }
	public FCCluNetwrkTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable dci){
	     collectMetrics();
	  	 ArrayList myStats = getClusterVauleForKey("ClusterNetwork",reportingName);
	     if(myStats==null || myStats.size()==0){
	    	return;
	     }
	     Hashtable nwIntDetails = getNetworkInfo(getClusterVauleForKey("NetworkInterface",reportingName));
	     String name=null;
	 	 int count = myStats.size();
	     for(int m=0;m<count;m++){
	    	String line = (String)myStats.get(m);
	    	if(line==null || line.length()==0) continue;
	    	line=line.trim();
	    	// StringTokenizer treats '~' and '!' as separate delimiters and merges runs of them,
	    	// so a field holding either character splits into more tokens.
	    	StringTokenizer token = new StringTokenizer(line,"~!~");
	    	int ntok=token.countTokens();
	    	if(ntok>=2){
	    		name = token.nextToken();
	    		String stateStr = token.nextToken();
	    		// a state string outside the known set reports -5
	    		int status_value=-5;
	    		if(stateStr!=null && stateStr.equalsIgnoreCase("Up")) status_value = 100;
	    		else if(stateStr!=null && (stateStr.equalsIgnoreCase("Partitioned") || stateStr.equalsIgnoreCase("Paritioned"))) status_value = 70;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Down")) status_value = 50;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unavailable")) status_value = 30;
	    		else if(stateStr!=null && stateStr.equalsIgnoreCase("Unknown")) status_value = 10;
	    		// The interface details are keyed by network name, one entry for all nodes.
	    		ArrayList details = (ArrayList)nwIntDetails.get(name);
	    		if(details!=null) ddHash.put(name, details);
	    		ArrayList m_value_array = new ArrayList();
				m_value_array.add(new Double(status_value));
				this.addNewMeasure(name, m_value_array);
	    	}
	     }
	}
	/**
	 * Parse network interface details
	 */
	private Hashtable getNetworkInfo(ArrayList array){
		ArrayList details = new ArrayList();
		Hashtable target = new Hashtable();
		String name=null,nwrkName=null;
		try{
			if(array!=null && array.size()>0){
				int count = array.size();
				for(int m=0;m<count;m++){
			    	String line = (String)array.get(m);
			    	if(line==null || line.length()==0) continue;
			    	line=line.trim();
			    	StringTokenizer token = new StringTokenizer(line,"~!~");
			    	int ntok=token.countTokens();
			    	if(ntok>=7){
			    		name = token.nextToken();
			    		StringTokenizer stoken = new StringTokenizer(name,":");
			    		if(stoken.countTokens()>=2){
			    			token.nextToken();//Skip
			    			token.nextToken();//Skip
			    			nwrkName = token.nextToken();
			    			// The key is the network, the fourth token, so the interfaces of
			    			// every node on one network share an entry.
			    			name=nwrkName;
			    			if(target.containsKey(name)){
			    				 details = (ArrayList)target.get(name);
			    			}else 
			    				 details = new ArrayList();
			    			// Drops the first field and its delimiter. For
			    			// "n1:p~!~a~!~b~!~net1~!~..." the key is net1 and the stored line is
			    			// "a~!~b~!~net1~!~...".
			    			int ind = line.indexOf("~!~");
			    			if(ind!=-1) line = line.substring(ind+3);
			    			details.add(line);
			    			target.put(name, details);
			    		}
					}
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
		// Null or empty input, or an exception, gives back the map built so far and never null, so
		// computeMeasures can call get on it directly.
		return target;
	}
	public void freeTest(){
		ddHash = new Hashtable();
	}
}
