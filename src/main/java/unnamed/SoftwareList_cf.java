/*
 * Collects the software installed on a monitored host and adds one measure per application. For
 * the executable and SNMP paths, each measure's values are an install date and an application
 * type, with '-' where either is missing. computeMeasures picks the path. On an agent it runs a
 * software-listing executable locally, plus a 32-bit companion on 64-bit newer Windows.
 * Agentlessly it runs the same executable remotely, walks SNMP tables, or uses SoftwareListGeneric
 * over SSH or rexec. Executable output lines are split on the literal '~#~' by myTokenizer and
 * passed to getMeasuresByExe, and any failure sets the inherited configError flag and ends the
 * cycle early.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SoftwareList_cf extends EgSnmpGenericTest {
  /**
   * Caption from getOSName, cached here and fetched on the first agent-mode cycle only if still
   * empty.
   */
  private String OSName = null;
  /**
   * Makes OS and bitness detection in computeMeasures run only on the first agent-mode call; the
   * two flags below keep the results for later cycles.
   */
  boolean win2008CheckDone = false;
  /**
   * True when the OS caption matches one of the Windows releases tested in computeMeasures;
   * together with isIt64Bit it decides whether softwares32.exe also runs.
   */
  boolean isWin2008 = false;
  /**
   * Derived from whether a 32-bit helper executable exists under the install's bin folder, not
   * from the JVM's architecture.
   */
  boolean isIt64Bit = false;

  public SoftwareList_cf(String[] params) {
    super(params);
    // Marks this as a configuration-information test with three measure values declared per
    // descriptor.
    setConfigInfoTestFlag(true);
    setMeasureCount(3);
  }

  /**
   * Turns each output line into one measure: field 0 is the name, field 1 the install date, field
   * 2 the type, and fields beyond the third are ignored. Example: 'Editor ~#~ 3/4/2021' gives
   * measure 'Editor' with values ['3/4/2021', '-']. A null or empty list is logged as an error and
   * flags configError instead.
   */
  private void getMeasuresByExe(ArrayList values) {
    String NGroupID = "";
    String nGrouping = "";
    ArrayList vAlist = new ArrayList();
    if (values != null && values.size() != 0) {
      int valuesSize = values.size();
      for (int lvl = 0; lvl < valuesSize; ++lvl) {

        ArrayList valueA = new ArrayList();
        String Infoline = (String) values.get(lvl);
        ArrayList  tokenizedLine = myTokenizer(Infoline, "~#~");
        String NAppName = "";
        // A null or empty line gives an empty list and is skipped; any other line yields at least
        // one field, so a name is always present, possibly as an empty string.
        if (tokenizedLine != null && tokenizedLine.size() != 0) {
          int tlSize = tokenizedLine.size();
          NAppName = ((String)tokenizedLine.get(0)).trim();
          String NInstallDate = "";
          String NAppType = "";
          if (tlSize>=2) {
            NInstallDate = ((String)tokenizedLine.get(1)).trim();
            if (tlSize>=3)
              NAppType = ((String)tokenizedLine.get(2)).trim();

          }
          if (NInstallDate == null || NInstallDate.length()==0)
            NInstallDate = "-";
          if (NAppType == null || NAppType.length()==0)
            NAppType = "-";

          valueA.add(NInstallDate);
          valueA.add(NAppType);
          addNewMeasure(NAppName,valueA);
        }
      }
    }
    else {
      String msg = "[" + entity + "] Softwares.exe output is empty";
      logToErrorFile("ERROR",entity,msg);
      configError = true;
      return;
    }
  }


  /**
   * Splits on the whole delimiter string, unlike StringTokenizer, which treats each character as a
   * separator, and keeps empty fields, each trimmed. Example: 'A ~#~ ~#~ B' gives ['A', '', 'B'];
   * a line without the delimiter gives one element; null or empty gives an empty list.
   */
  private static ArrayList myTokenizer(String line,String delim) {
    if (line ==null || line.length()==0)
      return new ArrayList();
    ArrayList al = new ArrayList();
    String tpString = null;
    int savedIndexof = 0;
    int tmpIndex = line.indexOf(delim);
    while (tmpIndex >=0) {
      tpString = line.substring(savedIndexof,tmpIndex).trim() ;
      al.add(tpString);
      // Resumes searching after the full delimiter so its characters never leak into the next
      // field.
      savedIndexof = tmpIndex + delim.length();
      tmpIndex = line.indexOf(delim,savedIndexof);
    }
    // The text after the last delimiter is always added, so a trailing delimiter produces a final
    // empty field.
    tpString = line.substring(savedIndexof).trim();
    al.add(tpString);
    return al;
  }

  /**
   * Parses base-16 text into decimal text, e.g. '07E3' gives '2019'; unparsable input, including
   * null or empty, gives '-'.
   */
  private String convertHexToDec(String hexString) {
    try {
      int decVal = Integer.parseInt(hexString,16);
      return "" + decVal;
    } catch (Exception e) {
      return "-";
    }
  }

  /**
   * Walks the OID with runSnmpCmdForOid and copies the inherited rhs entries in order, one per lhs
   * entry; on failure the list is empty, never null.
   */
  private ArrayList getMeasure(String oidStr) {
    ArrayList vAlist = new ArrayList();
    boolean result = runSnmpCmdForOid(oidStr);
    if (result) {
      for (int lvl = 0; lvl < lhs.length; ++lvl)
        vAlist.add(rhs[lvl]);
    }
    return vAlist;
  }

  /**
   * Reads the HOST-RESOURCES-MIB installed-software name and install-date columns and pairs them
   * by position, so the n-th date belongs to the n-th name. Type is always '-' on this path. If
   * either walk returns nothing, no measures are added and no error is flagged.
   */
  private void getMeasuresBySNMP() {
    ArrayList names = getMeasure(".1.3.6.1.2.1.25.6.3.1.2");
    ArrayList dates = getMeasure(".1.3.6.1.2.1.25.6.3.1.5");
    if (names == null || names.size() ==0)
      return;
    if (dates ==null || dates.size()==0)
      return;
    int namesSize = names.size();
    for (int lvl = 0; lvl < namesSize; ++lvl) {
      String NGroupID = "";
      String nGrouping = "";
      ArrayList valueA = new ArrayList();
      String NAppName = "";
      try {
        NAppName = (String) names.get(lvl);
      } catch (Exception e) {
        NAppName="-";
      }

      String NInstallDate = "";
      try {
        // If fewer dates than names came back, get throws and the catch below sets '-'.
        NInstallDate = (String) dates.get(lvl);
        String dd = "";
        String mm = "";
        String yy = "";
        StringTokenizer st = new StringTokenizer(NInstallDate);
        int tknCount = st.countTokens();
        // Only the first four whitespace-separated tokens are used: two year bytes, then month,
        // then day.
        if (tknCount < 4)
          NInstallDate = "-";
        else {
          String tmp0 = st.nextToken();
          String tmp1 = st.nextToken();
          // Each token loses its first two characters, and the two year bytes are joined into one
          // hex number. Example: '0x07 0xE3 0x05 0x0F ...' gives year '07E3' = 2019, month 5, day
          // 15, stored as '5/15/2019'.
          yy = tmp0.substring(2);
          yy = yy + tmp1.substring(2);
          mm = st.nextToken();
          mm = mm.substring(2);
          dd = st.nextToken();
          dd = dd.substring(2);

          tmp0 = convertHexToDec(yy);
          tmp1 = convertHexToDec(mm);
          String tmp2 = convertHexToDec(dd);
          // Month/day/year order; any part that isn't valid hex appears as '-' inside the string.
          NInstallDate = tmp1 + "/" + tmp2 + "/" + tmp0;
        }
      } catch (Exception e) {
        NInstallDate="-";
      }

      valueA.add(NInstallDate);
      valueA.add("-");
      addNewMeasure(NAppName,valueA);
    }
  }

  /**
   * meAgentless false selects the local agent path; otherwise isPerfmon, isSNMP, then isSSH or
   * isRexec are tried in that order.
   */
  public void computeMeasures(Hashtable totaHT) {
    if (meAgentless == false) {
        // OS and bitness are detected once; later cycles reuse isWin2008 and isIt64Bit.
        if (!win2008CheckDone) {
        win2008CheckDone =true;
        if (OSName == null || OSName.length()==0)
          OSName = getOSName();
        // Captions naming Vista, 7, 8, 10 or the 2008, 2012, 2016 or 2019 releases mark the host
        // for the additional 32-bit scan.
        if (OSName != null
              && (  OSName.startsWith("Windows Vista")
                || OSName.indexOf("2008") > -1
                    || OSName.indexOf("Windows 7") > -1) || OSName.indexOf("2012") > -1
                 || OSName.indexOf("Windows 8") > -1  ||  OSName.indexOf("Windows 10") > -1
                 ||  OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
          isWin2008 = true;

        final String completeExe32Path = EgInstallInfo.getInstallDir()
                                      + "/bin/eGRemote32.exe";
        File eGRexeFile32 = new File(completeExe32Path);
        isIt64Bit = eGRexeFile32.exists();
      }

      EgUtilities eu = EgUtilities.createInstance();
      String completeExePath = EgInstallInfo.getInstallDir() + "/lib/softwares.exe";
      // The result is read as two lists: index 0 holds output lines, index 1 error lines; fewer
      // than two entries is treated as a failed run.
      ArrayList ltResults = eu.getExecOutputLines(completeExePath);

      if (ltResults == null || ltResults.size() < 2) {
         logToErrorFile("ERROR",entity,"Cannot run the executable : softwares.exe");
         System.out.println("Cannot run the executable : softwares.exe");
         configError = true;
         return;
      }

      ArrayList successInfoA = (ArrayList)ltResults.get(0);
      ArrayList errorInfoA   = (ArrayList)ltResults.get(1);
    
      if (successInfoA == null || successInfoA.size()==0) {
        configError = true;
        return;
      }
        
      // A '#Error#' line anywhere in the output aborts the cycle.
      if (successInfoA.contains("#Error#")) {
        String msg = "[" + entity + "] softwares.exe script output with ERRORS!";
        logToErrorFile("ERROR",entity,msg);
        configError = true;
        return;
      }
      // Drops the end-of-script marker so it isn't parsed as a software entry; remove drops only
      // its first occurrence.
      successInfoA.remove("#EG_SCRIPT_DONE#");

      // The 32-bit listing is appended to the 64-bit one, so applications from both views become
      // measures; if this second run doesn't return two lists, the first listing is used alone.
      if (isWin2008 && isIt64Bit) {
        // Now run the softwares32.exe as well on 64-bit machines
        completeExePath = EgInstallInfo.getInstallDir() + 
                                  "/lib/softwares32.exe";
        ltResults = eu.getExecOutputLines(completeExePath);

       if (ltResults != null && ltResults.size() == 2) {
         ArrayList softSuccessInfoA = (ArrayList)ltResults.get(0);
         ArrayList softErrorInfoA = (ArrayList)ltResults.get(1);
         if (softSuccessInfoA != null && softSuccessInfoA.size() > 0) {
           if (softSuccessInfoA.contains("#Error#")) {
             String msg = "[" + entity + "] softwares32.exe script output with ERRORS!" ;
             logToErrorFile("ERROR",entity,msg);
             configError = true;
             return;
           }
          softSuccessInfoA.remove("#EG_SCRIPT_DONE#");
          if (successInfoA != null)              
             successInfoA.addAll(softSuccessInfoA);
           else 
              successInfoA = softSuccessInfoA;              
          }

          // Error lines from the 32-bit run are merged too, so they fail the whole cycle below.
          if (softErrorInfoA != null && softErrorInfoA.size()> 0) {
             if (errorInfoA != null)
                 errorInfoA.addAll(softErrorInfoA);
              else 
                 errorInfoA = softErrorInfoA;
          }
       } 
     }
     
     // Output is parsed only when there are no error lines at all; otherwise nothing is reported
     // this cycle.
     if (errorInfoA == null || errorInfoA.size()==0) {
         getMeasuresByExe(successInfoA);
     }  else {
       String msg = "[" + entity + "] Softwares.exe output with ERRORS!";
       logToErrorFile("ERROR",entity,msg);
       configError = true;
       return;
     }      
    }
    else {
     if (isPerfmon) {
   
       // nbtName must be set once checkNbt has run, or the cycle stops with a configuration error.
       checkNbt();

       if (nbtName == null || nbtName.length() == 0) {
         configError = true;
         return;
       }
   
       XCmdGeneric xecuter = new XCmdGeneric(nbtName);
       ArrayList resultAL = null;
   
       // The executable is copied to the remote host only when absent, then run there.
       boolean exeExists = xecuter.checkForExeOnRemote("softwares.exe");
       if (exeExists == false) {
         // no softwares.exe on the remote.  So push it into the remote
         // first and then run the exe on the remote side
         String exeName = "softwares.exe";
         String filePath = EgInstallInfo.getInstallDir() + "/lib/" + exeName;
         xecuter.copyExeToRemote(filePath,true);
       }
   
       resultAL =  xecuter.executeRemoteCommand("softwares.exe");
   
       if (resultAL == null || resultAL.size() < 2) {
         logToErrorFile("ERROR",entity,"Cannot run the executable : softwares.exe");
         System.out.println("Cannot run the executable : softwares.exe");
         configError = true;
         return;
       }
   
       ArrayList successInfoA = (ArrayList)resultAL.get(0);
       ArrayList errorInfoA = (ArrayList)resultAL.get(1);
   
       if (successInfoA == null || successInfoA.size()==0) {
         configError = true;
         return;
       }
            
       if (successInfoA.contains("#Error#")) {
         String msg = "[" + entity + "] softwares.exe script output with ERRORS!";
         logToErrorFile("ERROR",entity,msg);
         configError = true;
         return;
       }
       successInfoA.remove("#EG_SCRIPT_DONE#");

       // Remote output can carry other lines, so only non-empty lines holding the separator reach
       // getMeasuresByExe.
       if (errorInfoA == null || errorInfoA.size()==0) {
         int len = successInfoA.size();
         ArrayList newAL  = new ArrayList();
         String tmpStr = null;
         for (int lvl = 0; lvl <len; ++lvl) {
           tmpStr = (String)successInfoA.get(lvl);
           if (tmpStr != null && tmpStr.length() != 0) {
             int index = tmpStr.indexOf("~#~");
             // keep only the lines that contain the "~#~" separator
             if (index >= 0)
               newAL.add(tmpStr);
           }
         } // end of for loop
         getMeasuresByExe(newAL);
       }  else {
         String msg = "[" + entity + "] Softwares.exe output with ERRORS!";
         logToErrorFile("ERROR",entity,msg);
         configError = true;
         return;
       }
     }
     else if (isSNMP) {
       getMeasuresBySNMP();
     }
     else if ((isSSH || isRexec)) {

       // Both user and password must be real values; 'NONE' in any letter case for either aborts
       // with a logged error.
       if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
         errorMsg = "SoftwareList_cf is configured in Agentless and "+
                    "os/aluser can't be NONE for " + targetHost;
         logToErrorFile("ERROR",entity,errorMsg);
         configError = true;
         return ;
       }

       String procProtocol = "";

       if(isSSH)
         procProtocol = "ssh";
       else if(isRexec)
         procProtocol = "rexec";

      // The alos value picks the listing method; an os outside the five handled leaves userHT
      // null, which flags a configuration error.
      SoftwareListGeneric gl = new SoftwareListGeneric(procProtocol,targetHost,sshPort,aluser,alpassword);
       Hashtable userHT = null;
       try {
         if (alos.equalsIgnoreCase("solaris")) {
           userHT = gl.getActualResultsOnSolaris();
         } else if (alos.equalsIgnoreCase("linux")) {
           userHT = gl.getActualResultsOnLinux();
         } else if (alos.equalsIgnoreCase("aix")) {
           userHT = gl.getActualResultsOnAix();
         } else if (alos.equalsIgnoreCase("hpux")) {
           userHT = gl.getActualResultsOnHPUnix();
         } else if (alos.equalsIgnoreCase("tru64")) {
           userHT = gl.getActualResultsOnTru64();
         }

         if (userHT == null || userHT.size() == 0) {
            configError = true;
            return;
          } else {
            // Each key of the returned table becomes a measure name, and its list becomes that
            // measure's values.
            Enumeration e = userHT.keys();
            while(e.hasMoreElements()) {
              String dir = (String)e.nextElement();
              ArrayList<String> temp = (ArrayList<String>)userHT.get(dir);
              addNewMeasure(dir,temp);
            }
          }

       } catch (Exception e) {
         e.printStackTrace();
         configError = true;
         return;
       }
     }
    }
  }

  public static void main(String []args) {
  }


  /**
   * Runs os-info.vbs through cscript and returns the trimmed text after the first colon of the
   * first line starting with 'Caption'. Example: 'Caption : Windows Server 2016 Standard' gives
   * 'Windows Server 2016 Standard'. Without usable output the JVM's os.name property is returned.
   */
  private String getOSName() {
    String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "\\lib\\os-info.vbs //Nologo";
    ArrayList returnAlist = new ArrayList();
    String captionString = System.getProperties().getProperty("os.name");
    EgUtilities eu = EgUtilities.createInstance();

     returnAlist = eu.getExecOutputLines(command);
    // get the os caption
    if (returnAlist != null && returnAlist.size() >=2) {
      ArrayList subList = (ArrayList)returnAlist.get(0);

      if (subList == null) return captionString;

      int subSize = subList.size();
      for (int sl = 0; sl < subSize; ++sl) {
        String strLine = (String)subList.get(sl);
        strLine = strLine.trim();
        if (!strLine.startsWith("Caption"))
          continue;
        // now the line starts with "Caption"
        int cIndex = strLine.indexOf(":");
        // With no colon past the first character, the os.name default is kept, though trimmed.
        if (cIndex >0)
          captionString = strLine.substring(cIndex+1);

        captionString = captionString.trim();
        break;
      }
    }
    return captionString;
  }
}
