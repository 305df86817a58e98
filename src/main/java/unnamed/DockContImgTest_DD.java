/*
 * Turns the two image tables filled by DockContImgTest.computeMeasures into detailed-diagnosis
 * lines and uploads them. Each public method reads one table straight from the test object:
 * image_container_dd reads images that have containers, and image_not_container_dd reads images
 * without. For each entry it splits the value into image ID, created time, size and (for the first
 * table) container names, and removes the image ID from the key. It then adds one fieldSep-joined
 * line per image through addLine and calls uploadResults. Both methods depend on computeMeasures
 * having already run on the same test object.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockContImgTest_DD extends EgTest_DD {
	/**
	 * Holds the return value of the most recent uploadResults call from either method.
	 */
	boolean uploadStatus = false;
	
	public DockContImgTest_DD(String name) {
		super(name);
	}
	
	public void image_container_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The cast is inside the try, so a test of another type is logged to the error file
			// and the upload below still runs with no lines added.
			Hashtable image_table = ((DockContImgTest)test).image_table;
			if(image_table == null && image_table.size() == 0) {
				System.out.println("[DockContImgTest_DD] image_container_dd Hashtable returns null, so return");
				return;
			}
			Enumeration en = image_table.keys();
			while(en.hasMoreElements()) {
				
				String s_key = (String) en.nextElement();
				String s_value = (String) image_table.get(s_key);
				// StringTokenizer treats '#' and '@' each as a delimiter character and skips empty
				// tokens. So an empty field moves later fields one position left.
				StringTokenizer st = new StringTokenizer(s_value, "#@#");

				int k = 1;
				String s_image_id="", s_created="", s_size="", s_contnames="";

				while(st.hasMoreTokens()) {
					String fields = st.nextToken();

					if(k == 1)
						s_image_id = fields;

					if(k == 2)
						s_created = fields;

					if(k == 3)
						s_size = fields;

					if(k == 4)
						s_contnames = fields;
					k++;
				}
				// Keys have the form name:tag:imageId, e.g. "ubuntu:14.04:8bab4cb2913c". Cutting
				// one character before the first occurrence of the ID drops the colon as well,
				// giving "ubuntu:14.04".
				String s_cont_img = s_key;
				if(s_key.endsWith(s_image_id))
					s_cont_img = s_key.substring(0, s_key.indexOf(s_image_id)-1);
				
				String s_result = s_cont_img + fieldSep + s_image_id + fieldSep + s_contnames
						+ fieldSep + s_created + fieldSep + s_size;
				addLine(s_result);
			}
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e) );
		}
		
		// Runs whether or not the loop above ended in an exception, so any lines added before the
		// failure are still uploaded.
		try {
			// targetHost is not passed to the upload.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading DockContImgTest_DD");
		}
	}
	
	
	public void image_not_container_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// Same steps as image_container_dd, except that values in this table carry only three
			// fields, so no fourth token is read.
			Hashtable img_not_table = ((DockContImgTest)test).img_not_table;
			if(img_not_table == null && img_not_table.size() == 0) {
				System.out.println("[DockContImgTest_DD] image_not_container_dd Hashtable returns null, so return");
				return;
			}
			Enumeration en = img_not_table.keys();
			while(en.hasMoreElements()) {
				
				String s_key = (String) en.nextElement();
				String s_value = (String) img_not_table.get(s_key);
				StringTokenizer st = new StringTokenizer(s_value, "#@#");

				int k = 1;
				String s_image_id="", s_created="", s_size="", s_contnames="";

				while(st.hasMoreTokens()) {
					String fields = st.nextToken();

					if(k == 1)
						s_image_id = fields;

					if(k == 2)
						s_created = fields;

					if(k == 3)
						s_size = fields;

					k++;
				}
				String s_cont_img = s_key;
				if(s_key.endsWith(s_image_id))
					s_cont_img = s_key.substring(0, s_key.indexOf(s_image_id)-1);
				
				// images without containers report an empty container column
				String s_result = s_cont_img + fieldSep + s_image_id + fieldSep + s_contnames
						+ fieldSep + s_created + fieldSep + s_size;
				addLine(s_result);
			}
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e) );
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading DockContImgTest_DD");
		}
	}
}
