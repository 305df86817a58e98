/*
 * Reads the command-line arguments to find the alert file setting and turns it into three
 * index-aligned lists of file names, full paths and alias names, which replace the inherited
 * fileNames, path and aliasNames fields. The "-alertFile" value may span several arguments and may
 * hold several entries separated by "|", each optionally written as "alias@path". A value of
 * "none" or "null" makes getLogLocation supply a default log path under the ProgramData directory.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PVSLogTest extends AlertLogTest{
  private String file = "";

  public PVSLogTest(String[] args){
    super(args);

    ArrayList tmpFiles = new ArrayList();
    ArrayList tmpPaths = new ArrayList();
    ArrayList tmpAlias = new ArrayList();

    // Scanning starts at index 2, so the first two arguments are never checked as flags here.
    for(int i=2;i<args.length;i++){

      if(args[i].equalsIgnoreCase("-alertFile")){
        i++;
        if(i<args.length){
          file = args[i];
          if(file == null || file.trim().equalsIgnoreCase("none") || file.trim().equalsIgnoreCase("null")){
            getLogLocation();
          }else{
            // Unquoted paths with spaces are rejoined until the next argument that starts with
            // "-", e.g. "-alertFile C:\My Logs\a.log -x" gives "C:\My Logs\a.log".
            while (args.length > i+1) {
              if (args[i + 1].startsWith("-")) {
                break;
              } else {
                i++;
                file = file + ' ' + args[i];
              }
            }
          }

          String file2 = new String(file.trim());
          StringTokenizer st2 = new StringTokenizer(file2, "|");
          while (st2.hasMoreTokens()) {
            file2 = st2.nextToken().trim();
            int idx = file2.indexOf("@");
            String aliasName = "";
            // For "web@D:\logs\a.log" the alias is "web" and the path is "D:\logs\a.log"; without
            // "@" the alias is an empty string.
            if (idx >= 0) {
              aliasName = file2.substring(0, idx);
              file2 = file2.substring(idx + 1);
            }

            String alertFullPath = getCorrectPath(file2);
            if (alertFullPath == null || alertFullPath.length() == 0) {
              System.err.println("PVSLogTest: error in getting alert file path for " + file2 + " hence continuing");
              continue;
            }
            // Backslashes become forward slashes so that one lastIndexOf("/") finds the bare file
            // name for either separator, e.g. "a.log".
            alertFullPath = findAndReplaceString(alertFullPath, "\\", "/");

            idx = alertFullPath.lastIndexOf("/");
            String alertFile = alertFullPath;

            if (idx >= 0) {
              alertFile = alertFile.substring(idx + 1);
            }

            tmpFiles.add(alertFile);
            tmpPaths.add(alertFullPath);
            tmpAlias.add(aliasName);
          }
        }
          // These assignments run after each "-alertFile" flag is handled.
          fileNames = tmpFiles;
          path = tmpPaths;
          aliasNames = tmpAlias;
      }
    }
  }

  private void getLogLocation() {
    //Get the Location of the Log file%ProgramData%\Citrix\Provisioning Services\Log

    file = System.getenv("ProgramData");

    // If the environment variable is missing, the shell echo is used, taking the first line of the
    // first output list.
    if(file == null || file.trim().length() == 0) {

      EgUtilities egu = EgUtilities.createInstance();
      ArrayList output = egu.getExecOutputLines("echo %ProgramData%");

      if(output != null && output.size() >0) {
        ArrayList op = (ArrayList)output.get(0);

        if(op !=null && op.size() > 0){
          file = (String)op.get(0);
        }

      }

    }

    file = file + "/Citrix/Provisioning Services/Log/SoapServer.log";
  }

}
