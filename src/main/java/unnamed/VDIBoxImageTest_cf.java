/*
 * Reports configuration text for each image from the ImageOutput records collected for this
 * reporting name. For each record whose name is non-empty, it adds eight values: disk size with "
 * MB" appended, OS, the domain name resolved from DomainOutput, created, updated, agent installed
 * as Yes/No, agent build, and HDX as Yes/No. Every value starts as "-" and keeps it when its key
 * is missing or blank.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Configuration info for a VDI image
 */
public class VDIBoxImageTest_cf extends VDIinBoxConfigBase {

	public VDIBoxImageTest_cf(String[] args) {
		super(args);
		setMeasureCount(9);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable a_timeBucketHashtable) {
		String name = "";
		String disksize = "-";
		String os = "-";
		String domain = "-";
		String created = "-";
		String updated = "-";
		String agent = "-";
		String dtAgentBuild = "-";
		String hdxAvailable = "-";
		
		try {
			 
			collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0)
				return;
			
			if (!measureHashTable.containsKey("ImageOutput:" + this.reportingName))
				return;
			
			ArrayList imageArray = (ArrayList) measureHashTable.get("ImageOutput:" + this.reportingName);
			if (imageArray == null || imageArray.size() == 0) {
				return;
			}
			int imageArraySize = imageArray.size();
			for (int i = 0; i < imageArraySize; i++) {
				Hashtable tmpImage = (Hashtable) imageArray.get(i);
				if (tmpImage == null || tmpImage.size() == 0)
					continue;

				// Reset for each image so that one record's fields do not carry into the next.
				name = "";
				disksize = "-";
				os = "-";
				domain = "-";
				created = "-";
				updated = "-";
				agent = "-";
				dtAgentBuild = "-";
				hdxAvailable = "-";
				
				for (Enumeration e = tmpImage.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (key == null || key.trim().length() == 0)
						continue;
					key = key.trim();
					String value = (String) tmpImage.get(key);
					if (value == null || value.trim().length() == 0)
						continue;
					value = value.trim();
					if (key.equalsIgnoreCase("name")) {
						name = value;
						name = this.findAndReplaceAllString(name);
					}else if (key.equalsIgnoreCase("disksize")) {
						// The value is not checked for being numeric. For example, "2048" becomes
						// "2048 MB".
						disksize = value + " MB";
					} else if (key.equalsIgnoreCase("os")) {
						os = value;
						os = this.findAndReplaceAllString(os);
						if (os == null || os.trim().length() == 0) {
							os = "-";
						}
					} else if (key.equalsIgnoreCase("domain")) {
						domain = value;
						// The domain field holds an id, which is mapped to the "name" field of the
						// matching DomainOutput record. A blank result falls back to "-".
						domain = this.getValueBasedOnID(domain, "name", "DomainOutput");
						if (domain == null || domain.trim().length() == 0) {
							domain = "-";
						}
					} else if (key.equalsIgnoreCase("created")) {
						created = value;
						created = this.findAndReplaceAllString(created);
						if (created == null || created.trim().length() == 0) {
							created = "-";
						}
					} else if (key.equalsIgnoreCase("updated")) {
						updated = value;
						updated = this.findAndReplaceAllString(updated);
						if (updated == null || updated.trim().length() == 0) {
							updated = "-";
						}
					} else if (key.equalsIgnoreCase("agent.installed")) {
						agent = value;
						// Any non-blank value other than "yes", ignoring case, reports "No".
						if (value.equalsIgnoreCase("yes")) {
							agent = "Yes";
						} else {
							agent = "No";
						}
					} else if (key.equalsIgnoreCase("dtagentBuild")) {
						dtAgentBuild = value;
					} else if (key.equalsIgnoreCase("hdxAvailable")) {
						// Normalised the same way as agent.installed: yes gives "Yes", and
						// anything else gives "No".
						hdxAvailable = value;
						if (value.equalsIgnoreCase("yes")) {
							hdxAvailable = "Yes";
						} else {
							hdxAvailable = "No";
						}
					}
					
				}// End of for
				
				// A record without a usable name adds no measure.
				if(name != null && name.trim().length() > 0){
					ArrayList measuresList = new ArrayList();
					// The eight values are added in the order they were declared above.
					measuresList.add(disksize);
					measuresList.add(os);
					measuresList.add(domain);
					measuresList.add(created);
					measuresList.add(updated);
					measuresList.add(agent);
					measuresList.add(dtAgentBuild);
					measuresList.add(hdxAvailable);
					this.addNewMeasure(name, measuresList);
				}
			}			
		} catch (Exception e) {
			// One exception ends the loop, so images after the failing record are not reported in
			// this run.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
	}// End of computeMeasures
}// End of class VDIBoxImageTest_cf
