/*
 * Checks each ThinApp source parsed by the base class by listing its path with a shell dir
 * command, and reports one availability value per source name. A path that lists with output and
 * no errors scores 100; one that gives only errors scores 0 and is recorded in repository_dd for
 * HrznThinRepoTest_DD; any other outcome scores -5.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznThinRepoTest extends HrznThinAppBaseTest {
	public Hashtable repository_dd = new Hashtable();
	boolean isDebugOn = false;

	public HrznThinRepoTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		// Only freeTest clears the failed-repository table, so a repository that recovers keeps
		// its entry until then.
		repository_dd = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable params) {
		ArrayList outList = null;
		ArrayList errorList = null;
		try {
			computeValues();
			// Only the source section is needed; package and host tables are not read here.
			if (thinAppHash == null || thinAppHash.size() == 0 || !thinAppHash.containsKey("thinAppSource")) {
				return;
			}
			Hashtable thinAppSrcHT = (Hashtable) thinAppHash.get("thinAppSource");
			if (thinAppSrcHT == null || thinAppSrcHT.size() == 0) {

				return;
			}
			Enumeration sourceEnums = thinAppSrcHT.keys();
			double repoExists = -5;
			double sourceExists = -5;

			while (sourceEnums.hasMoreElements()) {
				// Reset per source so a previous result never carries over.
				repoExists = -5;
				String sourceKey = (String) sourceEnums.nextElement();
				if (sourceKey == null || sourceKey.trim().length() == 0) {
					continue;
				}
				ArrayList altSourceDetails = (ArrayList) thinAppSrcHT.get(sourceKey);
				if (altSourceDetails == null || altSourceDetails.size() == 0) {
					continue;
				}
				// Positions 0 and 1 of the base source list are name and path; the same
				// order is read here.
				String repositoryName = (String) altSourceDetails.get(0);
				String repositoryPath = (String) altSourceDetails.get(1);
				if (repositoryName == null || repositoryName.trim().length() == 0) {
					continue;
				}
				if (repositoryPath == null || repositoryPath.trim().length() == 0) {
					continue;
				}
				repositoryName = repositoryName.trim();
				repositoryPath = repositoryPath.trim();
				// A double quote would close the quoted argument early, so such a source is
				// skipped and gets no measure.
				if (repositoryPath.indexOf('"') >= 0) {
					continue;
				}
				// Example: path D:\Repo gives the command dir "D:\Repo".
				String cmd1 = "dir \"" + repositoryPath + "\"";
				if (isDebugOn) {
					System.out.println("[" + entity + "]cmd1-->" + cmd1);
				}
				ArrayList cmdOutList1 = EgUtilities.createInstance().getExecOutputLines(cmd1);
				if (isDebugOn) {
					System.out.println("[" + entity + "]cmdOutList1-->" + cmdOutList1);
				}
				if (cmdOutList1 == null || cmdOutList1.size() == 0) {
					continue;
				}
				// Element 0 holds standard output lines and element 1 error lines, and the scoring
				// below compares their sizes.
				outList = (ArrayList) cmdOutList1.get(0);
				errorList = (ArrayList) cmdOutList1.get(1);
				if (isDebugOn) {
					System.out.println("[VMwareViewBase] outList1 : " + outList);
					System.out.println("[VMwareViewBase] errorList1 : " + errorList);
				}

				int outListSize = outList.size();
				int errListSize = errorList.size();
				// Output and errors both present, or both empty, match neither branch and leave
				// -5.
				if (outList != null && outListSize > 0 && errorList != null && errListSize == 0) {
					repoExists = 100;
				} else if (outList != null && outListSize == 0 && errorList != null && errListSize > 0) {
					repoExists = 0;
					// Only failing repositories are recorded, mapping source name to path.
					repository_dd.put(repositoryName, repositoryPath);
				}

				ArrayList thinAppRepoList = new ArrayList();
				thinAppRepoList.add(new Double(repoExists));
				if (isDebugOn) {
					System.out.println("[" + entity + "] repositoryName-->" + repositoryName + " measureList-->" + thinAppRepoList);
				}
				// The source name is the descriptor, the same key used in repository_dd.
				addNewMeasure(repositoryName, thinAppRepoList);
			}
		} catch (Exception exception) {
			String recentException = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", entity, recentException);
		}
	}

	@Override
	public ArrayList myTokenizer(String inputString, String separationChar) {
		ArrayList v = null;
		String temp = null;
		int index = -1;
		int offset = 0;

		if (inputString == null) {
			return new ArrayList();
		}
		if (inputString.length() == 0) {
			return new ArrayList();
		}

		v = new ArrayList();
		try {
			index = inputString.indexOf(separationChar);

			while (index >= 0) {
				temp = inputString.substring(offset, index);
				v.add(temp.trim());
				offset = index + separationChar.length();
				index = inputString.indexOf(separationChar, offset);
			}
			v.add(inputString.substring(offset).trim());
		} catch (Exception exception) {
			String recentException = EgInstallInfo.getStackTraceAsString(exception);
			System.err.println("[" + entity + "] error message ->" + recentException);
		}
		return v;
	}

	public static void main(String[] args) {
		new HrznThinRepoTest(args).computeMeasures(new Hashtable());
	}

}
