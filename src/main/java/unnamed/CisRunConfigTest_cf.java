/*
 * Builds one measure from the device's running configuration: it collects metrics, takes the
 * "RunningConfigList" lines stored under this test's reporting name, drops the NTP clock-period
 * lines, and wraps the rest in a single escaped XML-style string. The isFirst flag keeps the
 * failure log message to one per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisRunConfigTest_cf extends CisRouteCMDOutBaseNew {
	boolean isFirst = true;

	public CisRunConfigTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(1);
	}

	

	public void computeMeasures(Hashtable measuresInfo) {

		try {
			//getting metrics for Startup config/Running Config
			collectMetrics();
			// A missing entry for reportingName gives a null table, so the next line throws and
			// the catch block handles it.
			Hashtable table1 = (Hashtable)totalHashNew.get(reportingName);

			ArrayList RunningConfigList = (ArrayList) table1.get("RunningConfigList");
			
			System.out.println(entity + " Temp List == >"+RunningConfigList );

			ArrayList  passList = new ArrayList();
			String filterString = "";
			StringBuffer buff = new StringBuffer();
			
			
			if(RunningConfigList != null && RunningConfigList.size()>0){
				int intMax = RunningConfigList.size();
				for(int i=0;i < intMax;i++){
					String tempdesc = (String)RunningConfigList.get(i);
					// Lines holding "ntp clock-period" are skipped; for example, ["hostname r1",
					// "ntp clock-period 17"] ends as "<?configuration?><config><ul>hostname
					// r1</ul></config>".
					if(tempdesc.indexOf("ntp clock-period")<0){												
						passList.add(tempdesc);						
					}
				}
				
				if(passList.size() > 0){

					 buff.append("<?configuration?>"); 
				     buff.append("<config>");
					 intMax = passList.size();
					for(int i=0;i < intMax;i++){
					 String tempdesc = (String)passList.get(i);
					 if (tempdesc != null && tempdesc.trim().length() != 0){
						 // Ampersands are escaped first so the entities added for < and > are not
						 // escaped a second time.
						 buff.append("<ul>"+tempdesc.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</ul>");
					 }
					 else{
						 // Blank or null lines still take a slot as a line-feed entity.
						 buff.append("<ul>"+"&#xA;"+"</ul>");
					 }					   
					}
					
					 buff.append("</config>");  
					 filterString = buff.toString();
					ArrayList filterList = new ArrayList();
					filterList.add(new String(filterString));
				
				  System.out.println(entity + "Measure List == >"+filterList );
					addNewMeasure(filterList);
	        
				}
			} else {
				if (isFirst) {
					logToErrorFile("Info :", " CisRunConfigTest_cf error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (isFirst) {
				logToErrorFile("Info :", " CisRunConfigTest_cf error occured in getMeasure for targetHost:",
						targetHost);
				isFirst = false;
			}
			return;
		}

	}

	public static void main(String args[]) {

		CisRunConfigTest_cf buddy1 = new CisRunConfigTest_cf(args);
		Hashtable remediationParamsHash = new Hashtable();
		buddy1.computeMeasures(remediationParamsHash);
	}

}
