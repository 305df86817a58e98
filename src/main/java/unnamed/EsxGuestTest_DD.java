/*
 * Turns per-feature tables held by an EsxGuestTest into text lines and uploads them. Each public
 * method drops the first character of info to get the feature and reads one Hashtable from the
 * test object passed in. It adds one fieldSep-separated line per matching entry through addLine,
 * then calls uploadResults whether or not building the lines threw, and keeps the result in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxGuestTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Set from tc_obj on each call; a tc_obj of another type throws ClassCastException, which the
	 * first try catches, so the upload still runs with no lines.
	 */
	private EsxGuestTest obj = null;
	
	public EsxGuestTest_DD(String dbName) {
		super(dbName);
	}

	
	public void Current_sessions_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest tc_obj) {
		try {
			// The first character of info is dropped before matching, so an empty string
			// throws here and no lines are added, though the upload below still runs.
			String feature = info.substring(1);
			obj = (EsxGuestTest) tc_obj;
			Hashtable dt = obj.noOfSessionDt;
			if (dt != null && dt.size() > 0) {
				String key = null;
				Hashtable temp = null;
				String key_sub = null;
				String value = null;
				Enumeration en = dt.keys();
				while (en.hasMoreElements()) {
					key = (String) en.nextElement();
					temp = (Hashtable) dt.get(key);
					if (temp != null && temp.size() > 0) {
						Enumeration enum_ = temp.keys();
						while (enum_.hasMoreElements()) {
							
							key_sub = (String) enum_.nextElement();
							value = (String) temp.get(key_sub);
							// Only the outer key equal to feature is used, and every inner entry
							// under it gives a line. For example, key "vm1_on_h2" with the entry
							// {"3":"5"} gives getValidIndex("3"), then "vm1", then "5".
							if (key.equals(feature)) {
								int inx = key.indexOf("_on_");
								String name = key;
								// The cut applies only when "_on_" is past position 0, so a key
								// that starts with "_on_" is kept whole.
								if (inx > 0) {
									name = key.substring(0, inx);
								}
								addLine(EgTest.getValidIndex(key_sub) + fieldSep + name + fieldSep + value);
							}
						}
					}
				}
			}
		} catch (Exception ignore) {

		}
		try {

			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	public void Is_Conf_Correct_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest tc_obj) {
		
		try {
			String feature = info.substring(1);
			int co = feature.indexOf("_on_");
			// Keeps what follows the first "_on_", so info "Xvm1_on_h2" becomes "vm1_on_h2" and
			// then "h2".
			if (co >= 0) {
				feature = feature.substring(feature.indexOf("_on_")+4);
			}
			obj = (EsxGuestTest) tc_obj;
			Hashtable dd_mem = obj.dd_mem;
			
			if (dd_mem != null && dd_mem.size() > 0) {
				String key = null;
				ArrayList values = null;
				double exp_max = 0.0;
				double exp_min = 0.0;
				String max = "-";
				String min = "-";
				Enumeration en = dd_mem.keys();
				while (en.hasMoreElements()) {
					key = (String) en.nextElement();
					values = (ArrayList) dd_mem.get(key);
					if (values != null && values.size()>0) {
						// This is a substring match, so several keys can match one feature and
						// each gives a line; values must hold Doubles at indexes 0 and 1, read as
						// min and max.
						if (key.indexOf(feature) >= 0) {
							exp_min = ((Double)values.get(0)).doubleValue();
							exp_max = ((Double)values.get(1)).doubleValue();
							// The value -2 for the maximum is shown as "Unlimited"; min and max
							// start as dashes for each key.
							min = "-";
							max = "-";
							if (exp_max == -2) {
								max = "Unlimited";
							}
							// A zero or negative minimum stays "-"; a maximum of 512 gives
							// "512.0", while 0 or -1 leaves "-".
							if (exp_min > 0) {
								min = Double.toString(exp_min);
							}
							if (exp_max > 0) {
								max = Double.toString(exp_max);
							}
							addLine(key + fieldSep + min + fieldSep + max);
						}
					}
				}
			}
		} catch (Exception ignore) {
			// Lines added before the failure stay and are uploaded.
			ignore.printStackTrace();
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	

}
