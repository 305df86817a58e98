/*
 * Takes serverIp from the per-run table, sets the display label from it and portNo, and adds the
 * computeTcpMeasures result when non-empty; with no serverIp, nothing runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermClientTest extends TcpClientTest {

    public TermClientTest(String[] args) {
	super(args);
	setMeasureCount(4);
    }

    public void computeMeasures(Hashtable h){
    	
	String serverIp = (String)h.get("serverIp");
	if (serverIp == null) return;
        setDisplay("info:" + serverIp + ":" + portNo + "@*:*");
	ArrayList vMeas = computeTcpMeasures(params);
        if(vMeas != null && vMeas.size() > 0)
            		addNewMeasure(vMeas);
		return;
    }
}
