/*
 * Probes an MQ listener through an EgMq client and reports two unnamed values, port availability
 * then connection availability, matching setMeasureCount(2).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WsMqTest extends GenericTest {
    
    EgMq mq = new EgMq();
    
    public WsMqTest(String arg[]) {
        super(arg);
        setMeasureCount(2);
        
        int portInt = Integer.parseInt(portNo);
    	
    	String channel = getValueForParam("serverConnChannel");

    	// Without a usable serverConnChannel parameter, SYSTEM.DEF.SVRCONN is used.
    	if(channel == null || channel.equalsIgnoreCase("none")) {
    		channel = "SYSTEM.DEF.SVRCONN";
    	}
    	
    	String userName =  getValueForParam("user");
    	String password = getValueForParam("password");
    	
        mq.setAttributes(targetHost, portInt, channel, userName, password);
        
    }
    
    public void computeMeasures(Hashtable h) {

        mq.checkPorts();
                
        mq.end();
        
        // The values are read after end(), from the fields that checkPorts just set.
        ArrayList a = new ArrayList();
        a.add(new Double(mq.port_avail));
        a.add(new Double(mq.conn_avail));
        addNewMeasure(a);
        
    }
    
}
