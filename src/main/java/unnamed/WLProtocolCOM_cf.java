/*
 * Reports COM protocol settings per server from the parsed WebLogic configuration. With no server
 * name, or "none", it loads every server's COM section through xmlConfig and uses each returned
 * key as the measure name. Otherwise it reads one server's data and names each measure after the
 * third ">"-separated part of the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLProtocolCOM_cf extends WebLogicConfigBase{
	public WLProtocolCOM_cf(String[] args)
	{
		super(args);
		setMeasureCount(7);
		setConfigInfoTestFlag(true);		
	}

	@Override
	public void computeMeasures(Hashtable targetParams) {
		String[] xPaths={"Name","NTAuthHost","NativeModeEnabled","MemoryLoggingEnabled","PrefetchEnums","ApartmentThreaded"};	

		ArrayList param=new ArrayList();
		try {

			// The null check comes before the equalsIgnoreCase call on the literal, so either form
			// of "no server" selects the all-servers branch.
			if(strServerName==null || "none".equalsIgnoreCase(strServerName)) {
				if(!computeValues(true)){
		        configError = true;
			    return;
		        }
				String[] s={"Domain>Server>COM"};
						// The required path has to be set on xmlConfig before getDataAll so that
						// the COM section is collected for every server.
						xmlConfig.setRequired(s);
				Hashtable dataAll = xmlConfig.getDataAll("COM");

				Hashtable cpuHash=EgXmlConfig.getConfigListAll(dataAll,"Domain>Server>COM",xPaths);				
				Enumeration cpuList=cpuHash.keys();        
				ArrayList cpuParam;
				String metricName="";

				while (cpuList.hasMoreElements()) {
					String cpuName = (String)cpuList.nextElement();					
					cpuParam = (ArrayList)cpuHash.get(cpuName);					
					addNewMeasure(cpuName,cpuParam);
				}				
				// Returns here so the single-server code below never runs after the all-servers
				// pass.
				return;
			}		

		
			if(!computeValues(false)){
				configError = true;
				return;
			}		
			Hashtable cpuHash=EgXmlConfig.getConfigList(data,"Domain>Server>COM",xPaths);
			Enumeration cpuList=cpuHash.keys();        
			ArrayList cpuParam;
			String metricName="";

			while (cpuList.hasMoreElements()) {
				String cpuName = (String)cpuList.nextElement();
				cpuParam = (ArrayList)cpuHash.get(cpuName);
				StringTokenizer st = new StringTokenizer(cpuName,">");
				String parName=st.nextToken();
				String serName=st.nextToken();	
				// For a key "Domain>srv1>c1" the measure is "c1"; a key with fewer than three
				// parts throws and is caught as a config error.
				String parID=st.nextToken();                
				addNewMeasure(parID,cpuParam);
			}
		} catch (Exception e) {
			configError=true;
			e.printStackTrace();
		}
	}
	
public static void main (String[] args) {
	WLProtocolCOM_cf thisTest=new WLProtocolCOM_cf(args);
	thisTest.computeMeasures(new Hashtable());
}
}
