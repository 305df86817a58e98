/*
 * Monitors TCP connections on a configured list of ports on one server by turning serverIp and
 * portNos into the targetAppPorts parameter that TcpPortTest reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AppConnsTest extends TcpPortTest
{
    String serverIp = null;
    ArrayList ports = new ArrayList();

    private Hashtable realParamList = null;

    public AppConnsTest(String args[])
    {
        super(args);

        setMeasureCount(9);
        isDynamicInfoTest = true;

        serverIp = getValueForParam("serverIp");
        String portNos = getValueForParam("portNos");

        // Only tokens that parse as integers are kept, deduplicated as strings, so "80, 80,x"
        // yields just "80".
        if(portNos != null)
        {
            StringTokenizer stPorts = new StringTokenizer(portNos, ",");
            while(stPorts.hasMoreTokens())
            {
                String name = stPorts.nextToken().trim();
                try
                {
                    Integer.parseInt(name);
                    if(ports.contains(name) == false)
                    {
                        ports.add(name);
                    }
                } catch (Exception e) {}
            }
        }
    }

    public void computeMeasures(Hashtable realParamList1)
    {
        if(ports.size() == 0)
        {
            return;
        }

        // The derived table is built from the first call's parameters and reused afterwards, so
        // later changes to the passed table are not picked up.
        if(realParamList == null)
        {
            realParamList = (Hashtable)realParamList1.clone();

            String nicFold = "";
            for(int i=0; i < ports.size(); i++)
            {
                String port = (String)ports.get(i);
                // Each port becomes "port:serverIp:port@*:*". Ports 80 and 443 with serverIp srv
                // give "80:srv:80@*:*,443:srv:443@*:*" once the trailing comma is removed.
                nicFold = nicFold + port + ":" + serverIp + ":" + port + "@*:*" + ",";
            }
            if(nicFold.length() > 0)
            {
                nicFold = nicFold.substring(0, nicFold.length()-1);
            }
            realParamList.put("targetAppPorts", nicFold);
        }

        super.computeMeasures(realParamList);
    }
}
