/*
 * Reports configuration details for each user group. After collectMeasures fills measureHashTable,
 * each record in the UserGroupOutput list for this reporting name is read key by key. When the
 * group name is non-empty, it becomes the descriptor, with the description and the resolved
 * template name as its values. Blank keys and values are ignored, and a missing or blank
 * description or template shows as "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Configuration info for a VDI group
 */
public class VDIBoxGroupTest_cf extends VDIinBoxConfigBase {

	public VDIBoxGroupTest_cf(String[] args) {
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable a_timeBucketHashtable) {
		String groupName = "";
		String description = "";
		String template = "";
		
		try {
			 
			collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0)
				return;
			
			// Lists in measureHashTable are keyed by output name and reportingName joined with
			// ":", for example "UserGroupOutput:" followed by the reporting name.
			if (!measureHashTable.containsKey("UserGroupOutput:" + this.reportingName))
				return;
			
			ArrayList groupArray = (ArrayList) measureHashTable.get("UserGroupOutput:" + this.reportingName);
			if (groupArray == null || groupArray.size() == 0) {
				return;
			}
			int groupArraySize = groupArray.size();
			for (int i = 0; i < groupArraySize; i++) {
				Hashtable tmpGroup = (Hashtable) groupArray.get(i);
				if (tmpGroup == null || tmpGroup.size() == 0)
					continue;

				// Reset for each group so that a group lacking these keys reports "-" instead of
				// the previous group's values.
				description = "-";
				template = "-";
								
				for (Enumeration e = tmpGroup.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (key == null || key.trim().length() == 0)
						continue;
					key = key.trim();
					String value = (String) tmpGroup.get(key);
					if (value == null || value.trim().length() == 0)
						continue;
					value = value.trim();
					if (key.equalsIgnoreCase("name")) {
						groupName = value;
						groupName = this.findAndReplaceAllString(groupName);
					}else if (key.equalsIgnoreCase("description")) {
						description = value;
						description = this.findAndReplaceAllString(description);
						if (description == null || description.trim().length() == 0) {
							description = "-";
						}
					} else if (key.equalsIgnoreCase("templates")) {
						template = value;
						// The templates value is treated as an id and mapped to the "name" field
						// of the matching TemplateOutput record.
						template = this.getValueBasedOnID(template, "name", "TemplateOutput");
						if (template == null || template.trim().length() == 0) {
							template = "-";
						}
					} 
				}// End of for
				// A measure is added only when groupName is non-empty at this point.
				if(groupName != null && groupName.trim().length() > 0){
					ArrayList measuresList = new ArrayList();
					measuresList.add(description);
					measuresList.add(template);		
					this.addNewMeasure(groupName, measuresList);
					
				}
			}			
		} catch (Exception e) {
			// One exception stops the whole loop, so groups after the failing one get no measures
			// in this run.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
	}// End of computeMeasures
}// End of class VDIBoxGroupTest_cf
