/*
 * Checks one queue manager through an EgMq client built from the test parameters, then reports its
 * availability and response values under the queue manager's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WsMqQmgrTest extends GenericTest {
    
    EgMq mq = new EgMq();
    
    /**
     * Kept across polls, so a poll in which the client reports no name reuses the last name seen.
     */
    String qmgr=null;
    
    public WsMqQmgrTest(String arg[]) {
        super(arg);
        setMeasureCount(2);
        
        int portInt = Integer.parseInt(portNo);
    	
    	String channel = getValueForParam("serverConnChannel");

    	// A missing serverConnChannel parameter, or the value "none" in any case, falls back to
    	// SYSTEM.DEF.SVRCONN.
    	if(channel == null || channel.equalsIgnoreCase("none")) {
    		channel = "SYSTEM.DEF.SVRCONN";
    	}
    	
    	String userName =  getValueForParam("user");
    	String password = getValueForParam("password");    	
    	
        mq.setAttributes(targetHost, portInt, channel, userName, password);
        
    }
    
    public void computeMeasures(Hashtable h) {

        mq.checkQmgr(true);
        
        mq.end();
        
        ArrayList a = new ArrayList();
        a.add(new Double(mq.qmgr_avail));
        
        a.add(new Double(mq.qmgr_resp));        
        
        if(mq.qmgr != null) qmgr = mq.qmgr;
        // Until some poll has produced a name, nothing is reported.
        if(qmgr != null) 
            addNewMeasure(qmgr,a);
        
    }
    
}
