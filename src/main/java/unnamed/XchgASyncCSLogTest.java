/*
 * Configures the inherited log-monitoring test from the -alertFile argument. The value may span
 * several arguments up to the next one starting with "-", and holds "|"-separated entries of the
 * form alias@path. Each entry's path is resolved with `getCorrectPath` and switched to forward
 * slashes. Its base name, full path and alias are then stored in the inherited `fileNames`, `path`
 * and `aliasNames` lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XchgASyncCSLogTest extends AlertLogTest {
	private String file = "";
	
	public XchgASyncCSLogTest(String args[]) {
		super(args);
		
		isNewDynamicInfoTest = true;

		ArrayList fileNames = new ArrayList();
		ArrayList paths = new ArrayList();
		ArrayList aliases = new ArrayList();

		// Scanning starts at index 2, so the first two arguments are never read as options.
		for (int i = 2; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-alertFile")) {
				i++;
				if (i < args.length) {
					this.file = args[i];

					// "none" or "null" selects a default alias "Common Commands" and a log under
					// the install directory.
					if (file == null
							|| file.trim().equalsIgnoreCase("none")
							|| file.trim().equalsIgnoreCase("null")) {
						this.file = "Common Commands@"
								+ EgInstallInfo.getInstallDir()
								+ "/agent/logs/ActiveSynchLog.log" ;
					} else {
						// Rejoins a path split on spaces, e.g. "-alertFile C:\My Logs\a.log -x"
						// gives "C:\My Logs\a.log".
						while (args.length > (i + 1)
								&& !args[i + 1].startsWith("-")) {
							i++;
							file += " " + args[i];
						}
					}

					String fileList = new String(file.trim());

					StringTokenizer st = new StringTokenizer(fileList, "|");

					while (st.hasMoreTokens()) {

						String temp_fname = st.nextToken().trim();
						String realFile = "";
						String alias = "";
						int resultPs = temp_fname.indexOf("@");

						// "App@C:/logs/a.log" gives alias "App"; an entry without "@" keeps an
						// empty alias.
						if (resultPs >= 0) {
							alias = temp_fname.substring(0, resultPs);
							temp_fname = temp_fname.substring(resultPs + 1);
						}

						realFile = getCorrectPath(temp_fname);

						// Entries that cannot be resolved are skipped, so the lists stay parallel.
						if (realFile == null || realFile.length() == 0) {
							System.err
									.println("XchgASyncCSLogTest: error in getting alert file path for "
											+ temp_fname + " hence continuing");
							continue;
						}

						realFile = findAndReplaceString(realFile, "\\", "/");
						int pos = realFile.lastIndexOf("/");
						if (pos >= 0)
							temp_fname = realFile.substring(pos + 1);
						else
							temp_fname = realFile;

						fileNames.add(temp_fname);
						paths.add(realFile);
						aliases.add(alias);
					}
				}

				// Assigned even when every entry was skipped, leaving empty lists.
				this.fileNames = fileNames;
				this.path = paths;
				this.aliasNames = aliases;

				this.showPatternNameOnly = true;
			}
		}
	}
}
