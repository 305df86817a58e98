/*
 * Reports five HTTP-related settings of each Domain>Server entry in the parsed WebLogic
 * configuration, one measure per server. A false result from computeValues flags a config error
 * and stops the call before any lookup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLProtocolHTTP_cf extends WebLogicConfigBase{
	public WLProtocolHTTP_cf(String[] args)
	{
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);		
	}

	@Override
	public void computeMeasures(Hashtable targetParams) {
		String[] xPaths={"DefaultServerName","HttpsKeepAliveSecs","KeepAliveSecs","MaxPostSize","PostTimeoutSecs"};

		ArrayList param=new ArrayList();

		if(!computeValues())
		{
			configError = true;
			return;
		}
		try{
			// Hashtable enumeration order is not fixed, so measures may be added in any server
			// order.
			Hashtable cpuHash=EgXmlConfig.getConfigList(data,"Domain>Server",xPaths);			
			Enumeration cpuList=cpuHash.keys();        
			ArrayList cpuParam;
			String metricName="";

			while (cpuList.hasMoreElements()) {
				String cpuName = (String)cpuList.nextElement();
				cpuParam = (ArrayList)cpuHash.get(cpuName);
				StringTokenizer st = new StringTokenizer(cpuName,">");
				String parName=st.nextToken();
				// The second ">"-separated part of the key names the measure, so "Domain>srv1"
				// gives "srv1"; a shorter key throws and is caught below.
				String servName=st.nextToken();
				addNewMeasure(servName,cpuParam);

			}
		} catch(Exception e) {
			configError = true;
			e.printStackTrace();
		}
	}
public static void main (String[] args) {
	WLProtocolHTTP_cf thisTest=new WLProtocolHTTP_cf(args);
	thisTest.computeMeasures(new Hashtable());
}
}
