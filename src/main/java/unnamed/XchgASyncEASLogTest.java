/*
 * Configures a log-monitoring test whose alert files come from the -alertFile argument, building
 * the file-name, path and alias lists that the inherited log test reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XchgASyncEASLogTest extends AlertLogTest {

	private String file = "";

	public XchgASyncEASLogTest(String[] argv){
		super(argv);
		isNewDynamicInfoTest = true;

		ArrayList fileNamesTmp = new ArrayList();
		ArrayList pathTmp      = new ArrayList();
		ArrayList aliasNameTmp = new ArrayList();

		// Scanning starts at index 2, so the first two arguments are never treated as the flag.
		for(int i = 2; i < argv.length; i++) {
			if(argv[i].equalsIgnoreCase("-alertFile")) {
				i++;
				if(i < argv.length) {
					file = argv[i];
					
					// A missing, none or null value falls back to a single aliased default log
					// under the install directory.
					if(file == null || file.trim().equalsIgnoreCase("none") || file.trim().equalsIgnoreCase("null")) {
						file = "EAS Commands@" + EgInstallInfo.getInstallDir() + "/agent/logs/ActiveSynchLog.log";
					} else {
						// Following arguments that do not start with a dash are joined back with
						// spaces, so a path containing spaces that the shell split apart is
						// rebuilt.
						while (argv.length > i+1 && !argv[i+1].startsWith("-")){
							file += " " + argv[i+1];
							i++;
						}
					}
					// Entries are separated by '|', and each may be alias@path. Text before the
					// first '@' becomes the alias, which is left empty when there is no '@'.
					StringTokenizer strZ = new StringTokenizer(new String(file.trim()),"|"); 
                    while(strZ.hasMoreTokens()) {                             
                        String filePath = strZ.nextToken().trim();
						int indexOfAdd = filePath.indexOf("@");
						String aliasNameT = "";
						if(indexOfAdd >= 0) {
							aliasNameT = filePath.substring(0, indexOfAdd);
							filePath = filePath.substring(indexOfAdd + 1);
						} 

						String correctPath = getCorrectPath(filePath);
						if(correctPath == null || correctPath.length() == 0) {
							System.err.println("XchgASyncEASLogTest: error in getting alert file path for " + filePath + " hence continuing");
							continue;
						}
						filePath = findAndReplaceString(correctPath,"\\","/");
						String fileName = filePath;
						int index = fileName.lastIndexOf("/");
						if(index >= 0) {
							fileName = fileName.substring(index + 1);
						}
						fileNamesTmp.add(fileName);
						pathTmp.add(filePath);
						aliasNameTmp.add(aliasNameT);
					}
				}      
				// The three lists are parallel, with one index per accepted file. They replace the
				// inherited ones even when the flag has no value, which leaves them empty.
				fileNames      = fileNamesTmp;
				path           = pathTmp;
				aliasNames     = aliasNameTmp;
				showPatternNameOnly = true;
			}
		}
	}
}
