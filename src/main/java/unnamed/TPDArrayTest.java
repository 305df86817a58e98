/*
 * Runs the SAN RAID array test against the "/root/tpd" namespace. The standalone main prints
 * usage, then computes measures every five minutes without end.
 */
package unnamed;

import java.util.Hashtable;

public class TPDArrayTest extends SANRAIDArrayTest {
    
    public TPDArrayTest(String[] data) {
        // The namespace is set after super(data) returns, so it replaces whatever value the parent
        // held.
        super(data);        
        namespace="/root/tpd";
    }

    
    public static void main(String[] args) {
		
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		String[] cmdLine ={"-host","192.168.8.243","-user","admin","-password","admin","-ssl","false","-serialNumber","FCNMM094900059","-nameSpace","/root/emc"};

        TPDArrayTest test=new TPDArrayTest(args);

        while (true){
            try {
                test.computeMeasures(new Hashtable<Object, Object>());
                // 300000 ms is five minutes; an exception in computeMeasures skips the sleep, so
                // the next try starts at once.
                Thread.sleep(300000);
                
            }catch (Exception e){
               
            }
        }
	}

}
