/*
 * Reports general deployment settings for WebLogic applications, ten configuration values per
 * application, using configuration data loaded by the base class. Either every application is
 * reported, or only the one named by strAppName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLAppGeneral_cf extends WebLogicConfigBase {


	public WLAppGeneral_cf(String[] samArgument) {

		super(samArgument);
		setMeasureCount(11);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable tests) {
		// These ten tags select, in order, the values reported for each application.
		String subSetTags[] = {"Name","Path","StagedTargets","StagingMode","TwoPhase","LoadOrder","AltDescriptorPath",
				"DeploymentTimeout", "DeploymentType","DeploymentOrder"};
		ArrayList values = new ArrayList();
		try{
			// A null or "all" name reads every Application node, and each key in the returned
			// table becomes the object name unchanged.
			if(strAppName == null || "all".equalsIgnoreCase(strAppName)) {
				if (computeValues(true)) {
					String pathToNode [] = {"Domain>Application"};
					xmlConfig.setRequired(pathToNode);
					Hashtable hashTable =  EgXmlConfig.getConfigListAll(xmlConfig.getDataAll("Application"),"Domain>Application", subSetTags );
					Enumeration hashTableEnum = hashTable.keys();
					String objectName = "";
					while(hashTableEnum.hasMoreElements()) {
						objectName = (String)hashTableEnum.nextElement();
						addNewMeasure(objectName,(ArrayList)hashTable.get(objectName));
					}
				}
			} else {
				if (computeValues(false)) {
					Hashtable hashTable = EgXmlConfig.getConfigList(data,"Domain>Application",subSetTags);
					Enumeration hashTableEnum = hashTable.keys();
					String objectName = "";
					while(hashTableEnum.hasMoreElements()) {
						objectName = (String)hashTableEnum.nextElement();
						values = (ArrayList)hashTable.get(objectName);

						// Keys in the single-application table are split on ">", and the second
						// token is used as the name; for example "A>B" is reported as "B". A key
						// without ">" throws and ends the cycle.
						StringTokenizer strTok = new StringTokenizer(objectName,">");
						strTok.nextToken();
						objectName=strTok.nextToken();
						addNewMeasure(objectName,values);

					}
				}
			}
		} catch(Exception e){
			// Failures are only printed; no measure is added for the remaining applications.
			e.printStackTrace();
		}
	}

	public static void main(String[] samArgument) {
		WLAppGeneral_cf wlServerGeneral = new WLAppGeneral_cf(samArgument);
		Hashtable mesHash = new Hashtable();
		wlServerGeneral.computeMeasures(mesHash);
	}
}
