/*
 * Turns the user records collected for this component into one configuration measure per user
 * name. The constructor declares five measures and flags the test as a configuration-info test.
 * computeMeasures then calls collectMeasures and reads the list stored in measureHashTable under
 * "UserOutput:" plus the reporting name. For each record, it passes first name, last name, group
 * and template, in that order, to addNewMeasure, keyed by the user name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VDIBoxUserTest_cf extends VDIinBoxConfigBase {

	public VDIBoxUserTest_cf(String args[]) {
		super(args);
		this.setMeasureCount(5);
		this.setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable subTestInfo) {

		String username = "";
		String firstname = "";
		String lastname = "";
		String group = "";
		String templates = "";
		try {
			this.collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0) {
				return;
			}
			// Without a list for this reporting name there is nothing to add, so no measures are
			// produced.
			if (!measureHashTable.containsKey("UserOutput:" + reportingName)) {
				return;
			}
			ArrayList vmList = (ArrayList) measureHashTable.get("UserOutput:"
					+ reportingName);
			if (vmList == null || vmList.size() == 0) {
				return;
			}
			int vmCount = vmList.size();
			for (int k = 0; k < vmCount; k++) {
				Hashtable map = (Hashtable) vmList.get(k);
				if (map == null || map.size() == 0) {
					continue;
				}
				// Defaults are reset for every record so that values never carry over from the
				// previous user. username starts empty, so records without one are dropped at the
				// end.
				username = "";
				firstname = "-";
				lastname = "-";
				group = "-";
				templates = "-";
				Enumeration enumeration = map.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					if (key == null || key.trim().length() == 0) {
						continue;
					}
					key = key.trim();
					String value = (String) map.get(key);
					if (value == null || value.trim().length() == 0) {
						continue;
					}
					value = value.trim();
					// Keys are matched ignoring case, and blank keys or values are skipped,
					// leaving the defaults in place.
					if (key.equalsIgnoreCase("username")) {
						username = findAndReplaceAllString(value);
					} else if (key.equalsIgnoreCase("firstname")) {
						// A value of two double quotes stands for an empty field and is shown as
						// "-".
						if (value.equalsIgnoreCase("\"\"")) {
							firstname = "-";
						} else {
							firstname = findAndReplaceAllString(value);
						}
					} else if (key.equalsIgnoreCase("lastname")) {
						if (value.equalsIgnoreCase("\"\"")) {
							lastname = "-";
						} else {
							lastname = findAndReplaceAllString(value);
						}
					} else if (key.equalsIgnoreCase("group")) {
						if (value.equalsIgnoreCase("\"\"")) {
							group = "-";
						} else {
							group = findAndReplaceAllString(value);
						}
					} else if (key.equalsIgnoreCase("templates")) {
						// The value is an ID that is resolved to a name from the TemplateOutput
						// data. A blank or null result falls back to "-".
						templates = this.getValueBasedOnID(value, "name",
								"TemplateOutput");
						if (templates == null || templates.trim().length() == 0) {
							templates = "-";
						}
					}

				}
				if (username != null && username.trim().length() > 0) {
					ArrayList row = new ArrayList();
					row.add(firstname);
					row.add(lastname);
					row.add(group);
					row.add(templates);
					addNewMeasure(username, row);
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("Error", entity, errMsg);
		}
	}

}
