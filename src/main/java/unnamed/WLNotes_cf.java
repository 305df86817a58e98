/*
 * Reports the Notes setting of each Domain>Server entry in the parsed WebLogic configuration as
 * one measure, named after the server. computeValues must succeed first; otherwise the test is
 * flagged as a config error and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLNotes_cf extends WebLogicConfigBase{
	public WLNotes_cf(String[] args)
		{
			super(args);
			setMeasureCount(2);
			setConfigInfoTestFlag(true);		
		}

	@Override
	public void computeMeasures(Hashtable targetParams) {
		String[] xPaths={"Notes"};	

		ArrayList param=new ArrayList();

		
		if(!computeValues())
		{
			configError = true;
			return;
		}		
		try{
			// Keys are ">"-separated paths. A key with fewer than two parts makes nextToken throw,
			// which the catch below turns into configError.
			Hashtable cpuHash=EgXmlConfig.getConfigList(data,"Domain>Server",xPaths);			
			System.out.println(cpuHash);

			Enumeration cpuList=cpuHash.keys();        
			ArrayList cpuParam;
			String metricName="";

			while (cpuList.hasMoreElements()) {
				String cpuName = (String)cpuList.nextElement();
				cpuParam = (ArrayList)cpuHash.get(cpuName);
				StringTokenizer st = new StringTokenizer(cpuName,">");
				String parName=st.nextToken();
				// The second part names the measure, so a key "Domain>srv1" gives "srv1".
				String servName=st.nextToken();
				addNewMeasure(servName,cpuParam);

			}
		} catch(Exception e) {
			configError = true;
			e.printStackTrace();
		}
}
public static void main (String[] args) {
	WLNotes_cf thisTest=new WLNotes_cf(args);
	thisTest.computeMeasures(new Hashtable());
}
}
