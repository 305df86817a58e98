/*
 * Turns each ImageOutput record into six numeric health measures and keeps two lookup tables for
 * drill-down. imageDetails_DD maps an image name to its raw record. templateDetails_DD maps an
 * image name to a list of [template name, status] pairs, taken from TemplateOutput records whose
 * "image" matches the image's id. computeMeasures calls collectMeasures first, and
 * getValueFromTemplate depends on that because it reads the same measureHashTable. The value -5
 * marks a measure whose input was missing or could not be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Computes health measures and template counts for every VDI image
 */
public class VDIBoxImageTest extends VDIinBoxTestBase {

	/**
	 * Read by VDIBoxImageTest_DD. Unlike imageDetails_DD, it is replaced only in freeTest, so
	 * entries put here by earlier computeMeasures runs remain until freeTest is called.
	 */
	public Hashtable templateDetails_DD = new Hashtable();
	/**
	 * Replaced at the start of every computeMeasures run.
	 */
	public Hashtable imageDetails_DD = new Hashtable();

	public VDIBoxImageTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void freeTest() {
		templateDetails_DD = new Hashtable();
		imageDetails_DD = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable a_timeBucketHashtable) {
		// -5 is the marker for a value that was not found.
		double invalidMeasure = -5, color = invalidMeasure, status = invalidMeasure, totalTemplates = invalidMeasure,
				isHDX = invalidMeasure, isAgentInstalled = invalidMeasure, diskSize = invalidMeasure;
		Object tmpName = null;
		String name = "";
		imageDetails_DD = new Hashtable();

		try {

			collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0)
				return;

			if (!measureHashTable.containsKey("ImageOutput:" + this.reportingName))
				return;

			ArrayList images = (ArrayList) measureHashTable.get("ImageOutput:" + this.reportingName);
			if (images == null || images.size() == 0) {
				return;
			}
			int imgArraySize = images.size();
			for (int i = 0; i < imgArraySize; i++) {
				Hashtable tmpImage = (Hashtable) images.get(i);
				if (tmpImage == null || tmpImage.size() == 0)
					continue;

				/*
				 * The template list is reset for every image, so it only
				 * holds the templates of the current image
				 */
				ArrayList tmp = new ArrayList();

				// Every measure starts each image at -5, so a key absent from one record cannot
				// inherit the previous image's value.
				color = invalidMeasure;
				status = invalidMeasure;
				totalTemplates = invalidMeasure;
				isHDX = invalidMeasure;
				isAgentInstalled = invalidMeasure;
				diskSize = invalidMeasure;
				name = "";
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
						name = findAndReplaceAllString(name);
					} else if (key.equalsIgnoreCase("status")) {
						// Published maps to 1, distributed or distributing maps to 2, and any
						// other status stays -5.
						if (value.equalsIgnoreCase("Published"))
							status = 1;
						else if (value.equalsIgnoreCase("distributed") || value.equalsIgnoreCase("distributing"))
							status = 2;
					} else if (key.equalsIgnoreCase("color")) {
						// green maps to 1, yellow to 2 and red to 3, and other colours stay -5.
						if (value.equalsIgnoreCase("green"))
							color = 1;
						else if (value.equalsIgnoreCase("yellow"))
							color = 2;
						else if (value.equalsIgnoreCase("red"))
							color = 3;
					} else if (key.equalsIgnoreCase("id")) {

						// The image id drives the template lookup. For example, three
						// TemplateOutput records whose image equals this id give totalTemplates 3,
						// while none leaves it at -5.
						tmp = getValueFromTemplate(value);

						if (tmp != null && tmp.size() > 0)
							totalTemplates = tmp.size();

					} else if (key.equalsIgnoreCase("hdxAvailable")) {
						// Any value other than "yes", ignoring case, counts as 0.
						if (value.equalsIgnoreCase("yes"))
							isHDX = 1;
						else
							isHDX = 0;
					} else if (key.equalsIgnoreCase("agent.installed")) {
						if (value.equalsIgnoreCase("yes"))
							isAgentInstalled = 1;
						else
							isAgentInstalled = 0;
					} else if (key.equalsIgnoreCase("disksize")) {
						try {
							// A non-numeric size such as "abc" leaves diskSize at -5.
							diskSize = Double.parseDouble(value);
						} catch (Exception ex) {
							diskSize = invalidMeasure;
						}
					}

				}// End of for

				// A record without a usable name is skipped entirely, so it adds no table entries
				// and no measures.
				if (name == null || name.trim().length() == 0)
					continue;
				/* Stuff this image information into an image details hashtable */

				imageDetails_DD.put(name, tmpImage);

				/*
				 * Images without templates are not added to the template
				 * details hashtable
				 */

				if (tmp != null && tmp.size() > 0 && totalTemplates > 0)
					templateDetails_DD.put(name, tmp);

				// Measures are added in this order: color, status, totalTemplates, isHDX,
				// isAgentInstalled, diskSize.
				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(color));
				measuresList.add(new Double(status));
				measuresList.add(new Double(totalTemplates));
				measuresList.add(new Double(isHDX));
				measuresList.add(new Double(isAgentInstalled));
				measuresList.add(new Double(diskSize));
				this.addNewMeasure(name, measuresList);
			} // End of for

		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
	}// End of computeMeasures

	/**
	 * Scans the TemplateOutput list for records whose "image" equals templateId, ignoring case and
	 * surrounding spaces. For each match it adds a two-element list of name and status, with "N/A"
	 * standing in for a blank value. It returns an empty list when there is no such output or when
	 * an exception occurs.
	 */
	private ArrayList getValueFromTemplate(String templateId) {

		ArrayList final_tmp = new ArrayList();

		try {
			if (!measureHashTable.containsKey("TemplateOutput:" + this.reportingName))
				return final_tmp;

			ArrayList templates = (ArrayList) measureHashTable.get("TemplateOutput:" + this.reportingName);
			if (templates == null || templates.size() == 0)
				return final_tmp;

			int tmpSize = templates.size();
			for (int i = 0; i < tmpSize; i++) {
				Hashtable detailsHash = (Hashtable) templates.get(i);
				if (detailsHash == null || detailsHash.size() == 0)
					continue;
				ArrayList tmpA = new ArrayList();
				// A record without an "image" key leaves tmpA empty, so it fails the size check
				// below and is not added.
				if (detailsHash.containsKey("image")) {
					String value = (String) detailsHash.get("image");
					if (value == null || value.trim().length() == 0)
						continue;
					if (value.trim().equalsIgnoreCase(templateId)) {
						value = (String) detailsHash.get("name");
						if (value == null || value.trim().length() == 0)
							tmpA.add("N/A");
						else
							tmpA.add(value.trim());

						value = (String) detailsHash.get("status");
						if (value == null || value.trim().length() == 0)
							tmpA.add("N/A");
						else
							tmpA.add(value.trim());
					}

				}// end of if
				// Only matched records hold two entries, so only they reach final_tmp.
				if (tmpA != null && tmpA.size() >= 2) {
					final_tmp.add(tmpA);
				}
			}
		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}

		return final_tmp;
	}// End of getValueFromTemplate

	/**
	 * Runs one collection pass with the command-line arguments and an empty time-bucket table.
	 */
	public static void main(String[] args) {
		Hashtable a_table = new Hashtable();
		VDIBoxImageTest test = new VDIBoxImageTest(args);
		test.computeMeasures(a_table);
	}
}// End of class VDIBoxImageTest
