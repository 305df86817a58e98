package unnamed;

import java.util.ArrayList;

public class CtxNsIsHdxVdiTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsHdxVdiTest obj = null;

	public CtxNsIsHdxVdiTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Joins every desktop name from the last run into one comma-separated line, e.g. "a,b,c". An
	 * empty list returns before upload.
	 */
	public void Unique_users_dd(String ddTitle, String ddDesc,
			String dataDuration, String plotInGadget, String showDetails,
			String drillDownButton, String drillDownPage, String isDefault,
			String ddType, String append, EgTest testObj) {
		try {

			obj = (CtxNsIsHdxVdiTest) testObj;
			ArrayList ar = obj.ddList;
			if (ar == null || ar.size() == 0)
				return;

			String li = "";
			int len = ar.size();

			for (int i = 0; i < len; i++) {
				Object obj = ar.get(i);
				String s = (String) obj;
				if (i == 0)
					li = s;
				else
					li = li + "," + s;

			}

			// Only an empty first name could produce an empty line here; "-" is written instead.
			if (li == null || li.length() == 0)
				li = "-";

			this.addLine(li);

		} catch (Exception e) {
			logToErrorFile("Error", " CtxNsIsHdxVdiTest_DD " + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(ddTitle, ddDesc,
					plotInGadget, showDetails, drillDownButton, drillDownPage,
					isDefault, ddType, append);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
