/*
 * Writes drill-down rows for two image measures from the tables VDIBoxImageTest filled in its last
 * computeMeasures run. Tot_templates_dd writes one name/status row for each template of the image.
 * Is_agent_installed_dd writes a single row of six descriptive fields taken from the raw image
 * record. Both methods strip a leading "+" from info to get the image-name key and upload
 * afterwards, unless an early return has already left the method.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * DD class for getting the outputs to the data dictionary
 *
 */
public class VDIBoxImageTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private VDIBoxImageTest testObj = null;

	public VDIBoxImageTest_DD(String testName) {
		super(testName);
	}

	public void Tot_templates_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest a_test) {

		// The cast happens before the try, so a test object of another type throws out of the
		// method without uploading.
		this.testObj = (VDIBoxImageTest) a_test;
		String imageId = info;
		String templateName = "";
		String templateStatus = "";

		try {
			// The key must equal the image name that VDIBoxImageTest used when filling its tables.
			if (imageId.startsWith("+")) {
				imageId = imageId.substring(1);
			}
			Hashtable images = testObj.templateDetails_DD;
			if (images == null || images.size() == 0) {
				return;
			}
			// An image without templates has no entry here, so the method returns without
			// uploading.
			ArrayList templates = (ArrayList) images.get(imageId);
			if(templates == null || templates.size() == 0)
				return;
			
			int tmpSize = templates.size();
			for(int i=0;i < tmpSize ; i++){
				templateName = "";
				templateStatus = "";
				ArrayList tmpT = (ArrayList) templates.get(i);
				// Entries with fewer than two elements are skipped. getValueFromTemplate builds
				// each entry as exactly [name, status].
				if(tmpT == null || tmpT.size() < 2)
					continue;
				templateName = (String)tmpT.get(0);
				templateStatus = (String)tmpT.get(1);
				// One row is written per template. For example, a pair with name T1 and status
				// Published produces T1, fieldSep, Published.
				addLine(templateName + fieldSep +templateStatus);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The upload follows even when the loop threw part way through, carrying any rows
			// already added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			}

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}// End of Tot_templates_dd
	
	public void Is_agent_installed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest a_test) {

		// Uses the same cast-before-try and "+"-stripping rules as Tot_templates_dd.
		this.testObj = (VDIBoxImageTest) a_test;
		String imageId = info;
		String desc = "N/A";
		String agentVersion = "N/A";
		String os = "N/A";
		String ptype = "N/A";
		String created = "N/A";
		String updated = "N/A";

		try {
			if (imageId.startsWith("+")) {
				imageId = imageId.substring(1);
			}
			Hashtable images = testObj.imageDetails_DD;
			if (images == null || images.size() == 0) {
				return;
			}
			
			// The value is the complete raw ImageOutput record stored by computeMeasures, keyed by
			// the field names as collected.
			Hashtable images1 = (Hashtable)images.get(imageId);
			
			if(images1 == null || images1.size() == 0)
				return;
			
			String tmpName  = (String)images1.get("description");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				desc = testObj.findAndReplaceAllString(tmpName);
			}
			
			// The agent build and prep.type values are copied as they are, without
			// findAndReplaceAllString, unlike the other fields.
			tmpName = (String)images1.get("dtagentBuild");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				agentVersion = tmpName;
			}
			
			tmpName = (String)images1.get("os");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				os = testObj.findAndReplaceAllString(tmpName);
			}
			
			tmpName = (String)images1.get("prep.type");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				ptype = tmpName;
			}
			
			tmpName = (String)images1.get("created");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				created = testObj.findAndReplaceAllString(tmpName);
			}
			
			tmpName = (String)images1.get("updated");
			if(tmpName != null && tmpName.trim().length() > 0){
				tmpName = tmpName.trim();
				updated = testObj.findAndReplaceAllString(tmpName);
			}
			
			
			// The six fields come in this order: description, agent build, OS, prep type, created,
			// updated. Each one is "N/A" when missing.
			addLine(desc + fieldSep
					+ agentVersion + fieldSep
					+ os + fieldSep
					+ ptype + fieldSep
					+ created + fieldSep
					+ updated);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The upload is skipped when the image or its record was not found, because of the
			// earlier returns.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			}

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}// End of Is_agent_installed_dd
}// End of class VDIBoxImageTest_DD
