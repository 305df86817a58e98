/*
 * Reports the size in megabytes of each .nsf file found under the data folder of the configured
 * home directory, adding one measure per file keyed by its path relative to that home. When
 * meAgentless is false, read walks the local directory tree recursively. When the test is
 * agentless and isPerfmon is set, it instead runs "dir /s /-C" on the target host through an
 * XCmdGeneric that is created once and reused. It then parses the listing's "Directory of" headers
 * and file lines to rebuild each file's path and size.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MailboxSizeTest extends GenericTest {

	String lotusHome;
	String lnuser;
	String lnpassword;
	String relativePath = new String();
   /**
    * Divisor that turns bytes into megabytes: 1024*1024 = 1048576, so a 5242880-byte file is
    * reported as 5.0.
    */
   static double mb = 1024 * 1024;
   /**
    * Created lazily on the first perfmon run and kept in this field for later runs.
    */
   XCmdGeneric xcmdG = null;

   public MailboxSizeTest(String[] tstargs) {
         super(tstargs);
         setMeasureCount(1);

      lotusHome = this.getValueForParam("lotushome");
      lnuser = this.getValueForParam("lnuser");
      lnpassword = this.getValueForParam("lnpassword");
      // A missing or empty user or password becomes "none"; computeMeasures connects without
      // credentials only when both are "none".
      if (lnuser == null || lnuser.length() ==0)
          lnuser = "none";
      if (lnpassword == null || lnpassword.length() == 0)
          lnpassword = "none";

   }


   @Override
   public void computeMeasures(Hashtable testPrevMeasuresTbl) {
      String dirHome = null;

      // For example "C:\\Lotus" gives "\\data" and "C:\\Lotus\\" gives "data", so the two always
      // join with exactly one backslash.
      if (!lotusHome.endsWith("\\"))
          dirHome = "\\data";
      else
          dirHome = "data";

      // Agent mode reads the local disk; agentless mode measures only when isPerfmon is set, and
      // otherwise no measures are added.
      if (!meAgentless) {
        read(lotusHome, dirHome);
      }
      else if (isPerfmon) {
          String command = null;
          String locHome = null;

          // The data folder is appended unless the home already names it, e.g. "C:\\Lotus" becomes
          // "C:\\Lotus\\data".
          if (lotusHome.endsWith("\\data") || lotusHome.endsWith("\\data\\"))
             locHome = lotusHome;
          else
             locHome = lotusHome + "\\data";

          // /s recurses into subdirectories and /-C drops thousands separators, so the size column
          // parses as a plain number.
          command = "dir /s /-C " + locHome;
          System.out.println("CMD is " + command);

          // checkNbt fills nbtName for targetHost; without it no remote command can run, so the
          // test stops with an error.
          this.checkNbt(true);
          if (nbtName == null) {
             errorMsg = "Failed to get the NETBios name for  " + targetHost;
             setErrorMessage(errorMsg);
             return;
          }

          if (xcmdG == null) {
             if (lnuser.equalsIgnoreCase("none") &&
                         lnpassword.equalsIgnoreCase("none"))
                  xcmdG = new XCmdGeneric(nbtName);
             else
                  xcmdG = new XCmdGeneric(nbtName, lnuser, lnpassword);
          } // if (xcmdG == null)

          // run the command now
          ArrayList al = xcmdG.executeRemoteCommand(command);

          // The result must hold at least two lists; only the first, the command's output lines,
          // is parsed below.
          if (al == null || al.size() < 2) {
             System.out.println("MailboxSizeTest: Failed to run" + command);
             setErrorMessage("MailboxSizeTest: Failed to run" + command);
             return;
          }

          ArrayList al1 = (ArrayList) al.get(0);
          ArrayList al2 = (ArrayList) al.get(1);

          String st = null;
          String currDir = "";

         if (al1 != null && al1.size() > 0) {
             int n = al1.size();
             for (int i=0; i<n; i++) {
                st = ((String) al1.get(i)).trim();

                if (st.length() == 0) continue;

                // skip if current Volume, or Directory is reached.
                if (st.startsWith("Volume") ) continue;
                if (st.indexOf("<DIR>") >= 0) continue;

                // A header such as "Directory of C:\\Lotus\\data\\mail" drops its first two tokens
                // and rejoins the rest with single spaces, setting the folder for the file lines
                // that follow.
                if (st.indexOf("Directory of") >= 0) {
                  StringTokenizer st2 = new StringTokenizer(st);
                  int n2 = st2.countTokens();
                  if (n2 >= 3) {
                     String s1 = st2.nextToken();
                     String s2 = st2.nextToken();
                     String dirPath = "";
                     while (st2.hasMoreTokens())
                        dirPath += st2.nextToken() + " ";
                     dirPath = dirPath.trim();
                     currDir = dirPath;
                  }
                }
                else {
                  // A file line must contain a colon (from the time) and a slash (from the date)
                  // and mention .nsf, or it is skipped.
                  if (st.indexOf(":") < 0 || st.indexOf("/") < 0) continue;
                  if (st.toLowerCase().indexOf(".nsf") < 0) continue;

                  StringTokenizer st2 = new StringTokenizer(st);
                  int n3 = st2.countTokens();
                  if (n3 >= 4) {
                     String date = st2.nextToken();
                     String time = st2.nextToken();

                     if (time.indexOf(":") < 0) continue;

                     String s = time.toLowerCase();
                     String size = null;
                     // This handles three time styles. "10:15a" carries its marker, so the next
                     // token is the size. "10:15" followed by "AM" skips the marker and takes the
                     // token after it. A 24-hour "10:15" takes the next token directly. For
                     // example, "<date> 10:15 AM 5242880 mail.nsf" yields size "5242880" and name
                     // "mail.nsf".
                     if (!s.endsWith("a") && !s.endsWith("p"))  {
                         String token = st2.nextToken();
                         if (!token.equalsIgnoreCase("am") && !token.equalsIgnoreCase("pm"))
                             size = token;
                     }

                     if (size == null)
                         size = st2.nextToken();

                     String nameText = "";
                     while (st2.hasMoreTokens())
                        nameText += st2.nextToken() + " ";
                     nameText = nameText.trim();

                     String filename = nameText;

                     ArrayList alSize = new ArrayList();
                     // If the size does not parse, sz stays -5.0 and the stored value is
                     // -5.0/1048576.
                     double sz = -5.0;
                     try {
                         sz = Double.parseDouble(size);
                     }
                     catch (Exception ex) {
                     }

                     alSize.add(new Double(sz/mb));

                     // The path is currDir plus "\\" plus the file name. Everything up to and
                     // including lotusHome is then cut (a case-sensitive match), e.g. home
                     // "C:\\Lotus" turns "C:\\Lotus\\data\\mail\\a.nsf" into
                     // "\\data\\mail\\a.nsf".
                     String completeName = currDir;
                     if (!completeName.endsWith("\\"))
                         completeName += "\\";

                     completeName += filename;

                     int iii = completeName.indexOf(lotusHome);
                     if (iii >=0)
                         completeName = completeName.substring(iii+lotusHome.length());
                     addNewMeasure(completeName, alSize);
                  }
                }
             } // for (int i=0; i<n; i++) {

         } // if (al1 != null && al1.size() > 0) {

      } // else if (isPerfmon)

  } // public void computeMeasures(Hashtable testPrevMeasuresTbl)

  /**
   * Recurses into each subdirectory and adds a measure for every .nsf file. The key is the
   * absolute path with its first lotusHome.length() characters removed, which relies on the path
   * starting with lotusHome.
   */
  private void read(String dir, String facSubDir) {
    File homeDir = new File(dir, facSubDir);
    String path = homeDir.getAbsolutePath();

    if (!homeDir.exists()) {
      System.out.println("file, " + path + ", does not exist");
      return;
    }

    // File.list returns null when the path is not a readable directory.
    String list[] = homeDir.list();
    if (list == null) {
      System.out.println("directory, " + path + ", could not be read");
      return;
    }
    for (int i = 0; i < list.length; i++) {
      File file = new File(path, list[i]);

      if (file.isDirectory()) //read directory
        read(path, list[i]);
      else { //read file
        String filename = file.getAbsolutePath();
        if (filename.toLowerCase().endsWith(".nsf")) {
           ArrayList alSize = new ArrayList();
           Long l = new Long(file.length());
           double d = l.doubleValue();
           double dbSize = d / mb;
           relativePath = filename.substring(lotusHome.length(),filename.length());
           alSize.add(0, new Double(dbSize));
           addNewMeasure(relativePath, alSize);
        }
      } // else {
    } // for (int i = 0; i < list.length; i++) {
  } // private void read(String dir, String facSubDir) {

} // public class MailboxSizeTest extends GenericTest {
