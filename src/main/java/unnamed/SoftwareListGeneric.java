package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects installed software per platform as a Hashtable that maps a name to a list of [install
 * date, version], in that order.
 */
public class SoftwareListGeneric extends TestGeneric {

  // timeout factor to be set
  public static int timoutFactor = 5;

  /**
   * Performs software list functionality
   */
  public SoftwareListGeneric(String protocol, String host, int portNo, String user, String passwd) {

    super(protocol, host, portNo, user, passwd, timoutFactor);

  }

  public Hashtable getActualResultsOnLinux() {

    // hashtable to hold the results
    Hashtable software = new Hashtable();

    try {

      // list the rpm packages
      cmdToExec = new String("rpm -qa |xargs rpm -qi |egrep -i 'Name|Version|Install date'");

      // execute rpm command
      ArrayList results = super.execCommand(cmdToExec);

      // check if op exists
      if (results == null || results.size() == 0) {
        // return null
        return null;
      }

      /**
       * <pre>
       * Output Format:
       *   Name        : mozilla-filesystem           Relocations: (not relocatable)
       *   Version     : 1.7.12                            Vendor: Red Hat, Inc.
       *   Install date: Wed 13 Dec 2006 01:28:03 PM EST      Build Host: build.example
       * </pre>
       **/

      String softname = "";
      String softversion = "";
      // key : software name , value : software install date & version
      ArrayList softNameValues = null;
      String installDate = "-";
      String vendor = "-";

      // loop through the output
      for (int i = 0, size = results.size(); i < size; i++) {

        // get token
        String tempStr = ((String) results.get(i)).trim();

        if (tempStr == null || tempStr.length() == 0) {
          continue;
        }

        if (tempStr.startsWith("Name")) {

          // initialize
          softname = "";
          // A fresh list for each Name line keeps packages from sharing value lists; an "Install
          // date" line that comes before any Name would find this still null.
          softNameValues = new ArrayList();

          if (tempStr.indexOf("Relocations:") != -1) {
            // On a two-column rpm line the right-hand column is cut off before the first colon is
            // used. For example "Name : foo Relocations: x" gives "foo".
            tempStr = tempStr.substring(0, tempStr.indexOf("Relocations:")).trim();
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }
            softname = tempStr;
          } else {
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }
            softname = tempStr;
          }
        } else if (tempStr.startsWith("Version")) {
          vendor = "-";
          if (tempStr.indexOf("Vendor:") != -1) {
            tempStr = tempStr.substring(0, tempStr.indexOf("Vendor:")).trim();

            // get the version value
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }
            softversion = tempStr;
          } else {
            // get the version value
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }
            softversion = tempStr;
          }
        } else if (tempStr.toLowerCase().startsWith("install date")) {
          // The install date completes a record, so the list is filled and stored here, using
          // whatever version was read last.
          installDate = "-";

          if (tempStr.indexOf("Build Host:") != -1) {
            tempStr = tempStr.substring(0, tempStr.indexOf("Build Host:")).trim();

            // get the install date value
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }

            // convert the install date format
            installDate = convertInstallDateForLinux(tempStr);
          } else {
            // get the install date value
            if (tempStr.indexOf(":") != -1) {
              tempStr = tempStr.substring(tempStr.indexOf(":") + 1).trim();
            }
            installDate = convertInstallDateForLinux(tempStr);
          }
          softNameValues.add(installDate);
          softNameValues.add(softversion);

          // check if software is already there
          if (!software.containsKey(softname)) {
            // Fill in the hashtable
            software.put(softname, softNameValues);
          }

        }
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return software;

  }

  private String convertInstallDateForLinux(String installDate) {
    try {

      installDate = installDate.trim();

      // sample format: Wed 13 Dec 2006 01:28:03 PM EST
      String SOFT_DATE_FORMAT = "EEE dd MMM yyyy hh:mm:ss aaa z";

      SimpleDateFormat sdf = new SimpleDateFormat(SOFT_DATE_FORMAT);

      ParsePosition pp = new ParsePosition(0);
      // The pattern needs an AM/PM marker and a zone, as in "Wed 13 Dec 2006 01:28:03 PM EST"; if
      // it does not match, the next method tries the 24-hour rpm format. Parsing uses the default
      // locale, so English day and month names may fail under other locales.
      Date originalDate = sdf.parse(installDate);

      sdf = new SimpleDateFormat("MM/dd/yyyy");

      // For example "Wed 13 Dec 2006 01:28:03 PM EST" becomes "12/13/2006".
      installDate = sdf.format(originalDate);

    } catch (ParseException pe) {
      installDate = convertInstallDateForLinux(installDate, true);
    }
    return installDate;
  }

  /**
   * The flag only tells this overload apart. On a failed parse the trimmed input is returned
   * unchanged.
   */
  private String convertInstallDateForLinux(String installDate, boolean flag) {
    try {
      installDate = installDate.trim();
      // sample format: Sun Apr 22 18:53:51 2007
      String SOFT_DATE_FORMAT = "EEE MMM dd hh:mm:ss yyyy";

      SimpleDateFormat sdf = new SimpleDateFormat(SOFT_DATE_FORMAT);

      ParsePosition pp = new ParsePosition(0);
      // "hh" reads hours from 1 to 12, and lenient parsing also accepts hours such as 18.
      Date originalDate = sdf.parse(installDate);

      sdf = new SimpleDateFormat("MM/dd/yyyy");

      installDate = sdf.format(originalDate);

    } catch (ParseException pe) {
      System.out.println(pe);
    }
    return installDate;
  }

  public Hashtable getActualResultsOnSolaris() {

    // hashtable to hold the results
    Hashtable software = new Hashtable();

    try {

      // set the command to be executed
      cmdToExec = new String("pkginfo -i -l | egrep 'PKGINST|NAME|VERSION|INSTDATE'");

      // execute pkginfo command
      ArrayList results = super.execCommand(cmdToExec);

      // check if op exists
      if (results == null || results.size() == 0) {
        // return null
        return null;
      }

      /**
       * <pre>
       * Output Format:
       * PKGINST:  rsrcmgr
       * NAME:  Sun Tone Resource Manager
       * VERSION:  3.3
       * INSTDATE: May 16 2006 11:06
       * PKGINST:  OSaat
       * NAME:  Attachment Manager
       * VERSION:  3.15
       * INSTDATE: May 16 2006 11:06
       * </pre>
       **/

      String softname = "";
      String pkgInst = "";
      String softversion = "";
      String installDate = "";

      // Hashtable elements fillers
      // key : software name , value : software install date & version
      ArrayList softNameValues = new ArrayList();

      // loop through the output
      for (int i = 0, size = results.size(); i < size; i++) {

        // get token
        String tempStr = ((String) results.get(i)).trim();

        // The lines come in PKGINST, NAME, VERSION, INSTDATE order; NAME starts a new list, and
        // INSTDATE stores it under "name:pkginst".
        if (tempStr.startsWith("VERSION")) {
          softversion = tempStr.substring(tempStr.indexOf(":") + 1).trim();
        }

        if (tempStr.startsWith("INSTDATE")) {
          installDate = tempStr.substring(tempStr.indexOf(":") + 1).trim();

          // format the install date
          installDate = convertInstallDateForSolaris(installDate);
          // add install date & version
          softNameValues.add(installDate);
          softNameValues.add(softversion);

          // put the values in the hashtable
          software.put(softname, softNameValues);

        }

        if (tempStr.startsWith("PKGINST")) {
          pkgInst = tempStr.substring(tempStr.indexOf(":") + 1).trim();
        }

        if (tempStr.startsWith("NAME")) {
          softname = tempStr.substring(tempStr.indexOf(":") + 1).trim();

          // change the softName to be name:pkgInst
          softname = softname + ":" + pkgInst;

          // create a new ArrayList
          softNameValues = new ArrayList();

        }
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return software;

  }

  private String convertInstallDateForSolaris(String installDate) {
    try {

      installDate = installDate.trim();
      // sample format: May 16 2006 11:06
      String SOFT_DATE_FORMAT = "MMM dd yyyy hh:mm";

      SimpleDateFormat sdf = new SimpleDateFormat(SOFT_DATE_FORMAT);

      ParsePosition pp = new ParsePosition(0);
      Date originalDate = sdf.parse(installDate);

      sdf = new SimpleDateFormat("MM/dd/yyyy");

      installDate = sdf.format(originalDate);

    } catch (ParseException pe) {
      System.out.println(pe);
    }
    return installDate;
  }

  public Hashtable getActualResultsOnAix() {
    // hashtable to hold the results
    Hashtable software = new Hashtable();

    try {
      // list the installed filesets
      String command = new String("lslpp -hc | cut -d ':' -f2,3,7,8 | " + "egrep -v 'Fileset|devices|printers'");

      // software name stored in the hashtable
      String content = "";
      String previousValue = "";
      String currentValue = "";
      StringTokenizer stSoft = null;

      // execute the command
      ArrayList results = super.execCommand(command);
      // check if op exists
      if (results == null || results.size() == 0) {
        // return null
        return null;
      }

      /**
       * lslpp -hc output is in the following format:
       *
       * <pre>
       * bos.rte.libc:4.3.3.0: : :/var/adm/SoftwareVPD/bos.rte.libc.asc:01/28/04
       * bos.items:4.3.2.0: : :/var/adm/SoftwareVPD/bos.items.asc:01/28/05
       * </pre>
       *
       */

      // loop through the output
      for (int i = 0, size = results.size(); i < size; i++) {
        String line = ((String) results.get(i)).trim();
        // StringTokenizer skips empty fields, so the version and date tokens read in
        // getMeasureTable depend on blank fields not being present.
        stSoft = new StringTokenizer(line, ":");

        // Hashtable elements fillers
        // key : software name , value : software install date & version
        // create a new array every time
        ArrayList softNameValues = new ArrayList();

        if (stSoft.hasMoreTokens()) {

          currentValue = stSoft.nextToken();
          if (previousValue.length() == 0) {

            // store the current as previous for future checks
            previousValue = currentValue;

            // extract the software name
            content = getMeasureTable(currentValue, stSoft, softNameValues);
          } else {

            if (!previousValue.equals(currentValue)) {

              String previousString = previousValue;
              String currentString = currentValue;
              // get only the software name
              if (previousString.indexOf(".") >= 0) {
                previousString = previousString.substring(0, previousString.indexOf("."));
              }
              // get only the software name
              if (currentString.indexOf(".") >= 0) {
                currentString = currentString.substring(0, currentString.indexOf("."));
              }

              // skip other filesets of the same package
              if (previousString.equals(currentString)) {
                // Filesets with the same prefix before the first dot, such as bos.rte and
                // bos.items, are collapsed into the first one seen.
                continue;
              }

              // store the current as previous for future checks
              previousValue = currentValue;

              // extract only the softname
              content = getMeasureTable(currentValue, stSoft, softNameValues);

            } else {
              // store the current as previous for future checks
              previousValue = currentValue;

              // extract only the softname
              content = getMeasureTable(currentValue, stSoft, softNameValues);
            }
          }
        }
        // put the readings in the hashtable
        software.put(content, softNameValues);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return software;
  }

  /**
   * The key is the fileset name up to its first dot. The version and date are the next two tokens,
   * and NoSuchElementException ends the whole scan if they are missing.
   */
  private String getMeasureTable(String currentValue, StringTokenizer stSoft,
      ArrayList softNameValues) {
    // extract only the softname
    StringTokenizer stAltSoft = new StringTokenizer(currentValue, ".");
    String content = "";
    String softVesrion = "";
    String installdate = "";

    // extract if we have more tokens
    if (stAltSoft.hasMoreTokens()) {
      content = stAltSoft.nextToken();
    }

    // get the software version
    softVesrion = stSoft.nextToken();
    // get the install date
    installdate = stSoft.nextToken();
    // format install date
    installdate = convertInstallDateForAix(installdate);

    // store the values
    softNameValues.add(installdate);
    softNameValues.add(softVesrion);

    return content;
  }

  private String convertInstallDateForAix(String installDate) {
    try {

      installDate = installDate.trim();
      // sample format: 01/28/04
      String SOFT_DATE_FORMAT = "MM/dd/yy";

      // With "yy", two-digit years are placed within 80 years before to 20 years after the current
      // date. For example "01/28/04" becomes "01/28/2004".
      SimpleDateFormat sdf = new SimpleDateFormat(SOFT_DATE_FORMAT);

      ParsePosition pp = new ParsePosition(0);
      Date originalDate = sdf.parse(installDate);

      sdf = new SimpleDateFormat("MM/dd/yyyy");

      installDate = sdf.format(originalDate);

    } catch (ParseException pe) {
      System.out.println(pe);
    }
    return installDate;
  }

  public Hashtable getActualResultsOnHPUnix() {

    // hashtable to hold the results
    Hashtable software = new Hashtable();

    try {
      String EMPTY_STRING = "-";
      String softname = EMPTY_STRING;

      // list the installed software and execute the command
      ArrayList results = super.execCommand(
          new String("/usr/sbin/swlist | grep -v '#' | tr -s '\t' ':' | cut -d ':' -f2"));

      // check if op exists
      if (results == null || results.size() == 0) {
        // return null
        return null;
      }

      /**
       * <pre>
       *          ExtErrNum=251 ** Some products or filesets have been removed from the sele
       * 8L3014B.Cert                          A.04.07.00  J2SE 1.4.1
       * 8L3014B.Cert                          A.04.07.00  J2SE 1.4.1
       * Java2.JAVA2-KRN                       A.04.07.00  J2SE 1.4.1 JRE Kernel
       * Java2.JAVA2-KRN                       A.04.07.00  J2SE 1.4.1 JRE Kernel
       * Java2.JAVA2-PI                        A.04.07.00  J2SE 1.4.1 Plug-in
       * </pre>
       **/

      // loop through the output
      for (int i = 0, size = results.size(); i < size; i++) {

        // Hashtable elements fillers
        // key : software name , value : software install date & version
        ArrayList softNameValues = new ArrayList();

        // get token
        String tempStr = (String) results.get(i);

        // Lines that start with a space, such as the indented ExtErrNum notice, are dropped before
        // trimming.
        if (tempStr.startsWith("WARNING:") || tempStr.startsWith(" ")) {
          continue;
        }

        tempStr = tempStr.trim();
        // get only the software name
        softname = EMPTY_STRING;
        String softversion = EMPTY_STRING;
        if (tempStr.indexOf(" ") >= 0) {
          StringTokenizer stTempStr = new StringTokenizer(tempStr);
          // After cut, the first token is taken as the version and the remaining tokens are joined
          // without spaces to form the name. The install date is always "-".
          softversion = stTempStr.nextToken();
          softname = stTempStr.nextToken();
          while (stTempStr.hasMoreTokens()) {
            softname = softname + stTempStr.nextToken();
          }
          // store the installed date
          softNameValues.add(EMPTY_STRING);
          // store the version
          softNameValues.add(softversion);
          // put the readings in the hashtable
          software.put(softname, softNameValues);
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return software;

  }

  public Hashtable getActualResultsOnTru64() {
    // Tru64 always returns null, the same value the other methods return when there is no output.
    return null;
  }

  public static void main(String[] args) {
    SoftwareListGeneric test = new SoftwareListGeneric("ssh", "192.168.10.12", 22, "user", "<password>");
    Hashtable results = test.getActualResultsOnLinux();
    System.out.println(results);
  }

}
