/*
 * Runs a VBScript through cscript and turns its output into measure rows. Each output line of the
 * form "category=v1^v2^…" becomes one measure row under that category, and blank values are stored
 * as "-".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IISWebSiteInfo_cf extends GenericTest {
	private String strFileName;

	private EgUtilities egu = EgUtilities.createInstance();

	public IISWebSiteInfo_cf(String args[]) {
		super(args);
		setMeasureCount(31);
		setConfigInfoTestFlag(true);
		// Full command line passed to the exec helper; the script path is resolved under the
		// install directory when the test is built.
		strFileName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/iis-site.vbs";
	}

	private ArrayList getMeasures() {
		ArrayList arrExecute = egu.getExecOutputLines(strFileName);
		// A result with fewer than two entries counts as a failed run. Returning null makes
		// computeMeasures add no measures. Otherwise only the first list is read as output lines.
		if (arrExecute == null || arrExecute.size() < 2) {
			System.out.println("Cannot run the executable : " + strFileName);
			return null;
		}
		return (ArrayList) arrExecute.get(0);
	}

	private ArrayList getMeasureList(String strMsg) {
		// StringTokenizer skips empty tokens between adjacent "^", so only whitespace-only tokens
		// become "-". For example, "a^ ^b" gives [a, -, b], while "a^^b" gives [a, b].
		StringTokenizer st = new StringTokenizer(strMsg, "^");
		int intCount = st.countTokens();
		if (intCount <= 0) {
			return null;
		}
		ArrayList arrList = new ArrayList();
		String strTemp;
		for (int i = 0; i < intCount; i++) {
			strTemp = st.nextToken().trim();
			if (strTemp.equals(""))
				strTemp = "-";
			arrList.add(strTemp);
		}

		return arrList;
	}

	@Override
	public void computeMeasures(Hashtable dynamicCategoryNames) {
		ArrayList arrCSVRow = getMeasures();
		if ((arrCSVRow == null) || (arrCSVRow.size() == 0)) {
			return;
		}
		int intSize = arrCSVRow.size();
		String line;
		for (int i = 0; i < intSize; i++) {
			line = (String) arrCSVRow.get(i);
			if (line != null) {
				int index = line.indexOf("=");
				if (index >= 0) {
					// The split is at the first "=", so "Site1=10^20" gives category "Site1" and
					// values [10, 20]. Lines with no "=" are skipped.
					String measureName = line.substring(index + 1);
					String categoryName = line.substring(0, index);
					ArrayList arrMeasureList = getMeasureList(measureName);
					if (arrMeasureList != null) {
						addNewMeasure(categoryName, arrMeasureList);
					}
				}// end of 'if' index >= 0
			}// end of 'if' line is not null
		}// end of for
	}// end of method

	public static void main(String args[]) throws Exception {
		Hashtable dynTestsHash = new Hashtable();

		IISWebSiteInfo_cf webinfo = new IISWebSiteInfo_cf(args);

		webinfo.computeMeasures(dynTestsHash);
	}
}
