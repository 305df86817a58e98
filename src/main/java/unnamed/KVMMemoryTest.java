/*
 * Computes host memory figures from the data collectMeasures stores in measureHashTable. The
 * fourth '#' field of the node string is the node's memory, and each active domain's string adds
 * its third field to allocated memory and its fourth to used memory. When node memory is positive,
 * it is divided by 1024 and all three values are rounded before free memory and the used
 * percentage are derived. Used memory above zero for each domain is kept in domainMem_DD.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KVMMemoryTest extends KVMTestBase {

    /**
     * Maps each domain name to its Double used memory; the map is rebuilt whenever domain data is
     * present.
     */
    public Hashtable domainMem_DD = new Hashtable();

    public KVMMemoryTest(String args[]) {
	super(args);

	setMeasureCount(measureCount);
    }

    public void freeTest() {
	domainMem_DD = new Hashtable();
    }

    public void computeMeasures(Hashtable props) {
	try {
	    collectMeasures();
	    // Without the node string, nothing is reported for this call.
	    if(measureHashTable == null
	       || measureHashTable.size() == 0
	       || !measureHashTable.containsKey("NodeInformations:" + reportingName)) {
		return;
	    }
	    
	    String nodeInfo = (String)measureHashTable.get("NodeInformations:" + reportingName);
	    if(nodeInfo == null || nodeInfo.length() == 0) {
		return;
	    }

	    // -5.0 stays in any value that the data below does not provide.
	    double nodeMem = -5.0;
	    double allocatedMem = -5.0;
	    double usedMem = -5.0;
	    double freeMem = -5.0;
	    double percentMem = -5.0;
	    
	    //Compute Node Memory
	    StringTokenizer st = new StringTokenizer(nodeInfo, "#");
	    if(st.countTokens() >= 4) {
		st.nextToken();
		st.nextToken();
		st.nextToken();
		String temp1 = st.nextToken();
		nodeMem = EgLangInfo.getDoubleValue(temp1);
	    }

	    //Compute Allocated and Used memory
	    if(measureHashTable.containsKey("ActiveDomainInfos:" + reportingName)) {
		Hashtable domainInfo = (Hashtable)measureHashTable.get("ActiveDomainInfos:" + reportingName);
		if(domainInfo != null && domainInfo.size() > 0) {
		    allocatedMem = 0.0;
		    usedMem = 0.0;
		    domainMem_DD = new Hashtable();
		    Enumeration enu = domainInfo.keys();
		    while(enu.hasMoreElements()) {
			String domain = (String)enu.nextElement();
			if(domain == null || domain.length() == 0) {
			    continue;
			}

			domain = domain.trim();
			String domStr = (String)domainInfo.get(domain);
			if(domStr == null || domStr.length() == 0) {
			    continue;
			}
			st = new StringTokenizer(domStr, "#");
			if(st.countTokens() >= 4) {
			    st.nextToken();
			    st.nextToken();
			    String currMem = st.nextToken();
			    //allocated mem
			    allocatedMem = allocatedMem + EgLangInfo.getDoubleValue(currMem);
			    currMem = st.nextToken();
			    //used mem            
			    double domainMem = EgLangInfo.getDoubleValue(currMem);
			    if(domainMem > 0.0) {
				domainMem_DD.put(domain, new Double(domainMem));
			    }
			    usedMem = usedMem + domainMem;
			}
		    }
		}
	    }
	    // For example, a node field of 8388608 becomes 8192; with 2048 used, free memory is 6144
	    // and the percentage is 25.0.
	    if(nodeMem > 0.0) {
		nodeMem = Math.round(nodeMem/1024);
		allocatedMem = Math.round(allocatedMem);
		usedMem = Math.round(usedMem);
	    }

	    // With no domain data usedMem stays -5.0, so free memory and the percentage stay -5.0 as
	    // well.
	    if(nodeMem > 0.0 && usedMem >= 0.0) {
		freeMem = nodeMem - usedMem;
		percentMem = (usedMem * 100)/ nodeMem;
	    }
	    ArrayList result = new ArrayList();
	    result.add(new Double(nodeMem));
	    result.add(new Double(allocatedMem));
	    result.add(new Double(usedMem));
	    result.add(new Double(freeMem));
	    result.add(new Double(percentMem));
	    addNewMeasure(result);
	} catch(Exception e) {
	    // Any exception logs the stack trace, and no measure is added for this call.
	    String err = EgInstallInfo.getStackTraceAsString(e);
	    logToErrorFile(entity, "Error", err);
	}
    }

    public static void main(String args[]) {
	KVMMemoryTest testObj = new KVMMemoryTest(args);
	testObj.computeMeasures(new Hashtable());
    }
}
