/*
 * Collects an ent value and user and system CPU from a remote host in agentless mode.
 * computeMeasures returns without measures unless the test is agentless, uses ssh or rexec, has os
 * and user values other than NONE, and has os "Aix". On the first qualifying call it runs "uname
 * -L" once through getRemoteValues to set isLpar, and later calls reuse that flag. When isLpar is
 * true it runs "vmstat 3 2", reads the ent= value from the "System configuration" line and two
 * columns of the last output line, and adds the three values as one measure row. Any value that is
 * not obtained stays -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProcDetailsTest extends GenericTest
{
  /**
   * True until the first call reaches the uname check; after that, isLpar is never evaluated
   * again.
   */
  private boolean firstTime;
  private static String command = "uname -L";

  private static String vmstatCmd = "vmstat 3 2";

  private boolean isLpar;

  public ProcDetailsTest(String[] argv)
  {
    super(argv);

    this.firstTime = true;
    this.isLpar = false;

    setMeasureCount(3);
    this.isNewDynamicInfoTest = true; }

  public void computeMeasures(Hashtable profileHash) {
    double ent = -5.0D;
    double userCPU = -5.0D;
    double systemCPU = -5.0D;
    try
    {
      if (!this.meAgentless)
      {
        return;
      }

      if ((!this.isSSH) && (!this.isRexec)) {
        return;
      }

      if ((this.alos.equalsIgnoreCase("none")) || (this.aluser.equalsIgnoreCase("NONE"))){
        this.errorMsg = ("ProcDetailsTest is configured in Agentless and os/aluser can't  be NONE for " + this.reportingName);
        logToErrorFile("ERROR", this.entity, this.errorMsg);
        return;
      }

      String protocol = "";
      if (this.isSSH) {
        protocol = "ssh";
      }
      else if (this.isRexec) {
        protocol = "rexec";
      }

      if (!this.alos.equalsIgnoreCase("Aix")) {
        return;
      }

      if (this.firstTime) {
        ArrayList tempLpar = getRemoteValues(protocol, this.targetHost, this.sshPort, this.aluser, this.alpassword, command);
        if ((tempLpar != null) && (tempLpar.size() > 0)) {
          String value = (String)tempLpar.get(0);
          if ((value != null) && (value.length() > 0)) {
            // Output containing both "-1" and "NULL" sets isLpar false, and any other non-empty
            // first line sets it true. Missing or empty output leaves it false, and because
            // firstTime is cleared anyway, the check is never retried.
            if ((value.indexOf("-1") > -1) && (value.indexOf("NULL") > -1))
              this.isLpar = false;
            else {
              this.isLpar = true;
            }
          }
        }
        this.firstTime = false;
      }

      if (!this.isLpar) {
        return;
      }

      ArrayList vmOutputList = getRemoteValues(protocol, this.targetHost, this.sshPort, this.aluser, this.alpassword, vmstatCmd);

      if ((vmOutputList != null) && (vmOutputList.size() > 0)) {
        int vmOutSize = vmOutputList.size();
        boolean isEnt = false;
        for (int i = 0; i < vmOutSize; i++) {
          String data = (String)vmOutputList.get(i);
          if ((data == null) || (data.trim().length() == 0)) {
            continue;
          }
          data = data.trim();
          // Only the first non-blank line containing both "System configuration" and "ent" is
          // parsed. Without such a line, the method returns without measures.
          if ((data.indexOf("System configuration") <= -1) || (data.indexOf("ent") <= -1)) continue;
          if (isEnt) continue;
          StringTokenizer strTok = new StringTokenizer(data);
          while (strTok.hasMoreTokens()) {
            String str = strTok.nextToken();
            if (str != null) str = str.trim();

            // Any token containing "ent=" is used; for example, "ent=0.50" gives 0.5, and an
            // unparsable value gives -5. If several tokens match, the last one wins.
            if ((!str.startsWith("ent=")) && (str.indexOf("ent=") <= -1)) {
              continue;
            }
            int equalIndx = str.indexOf("=");
            if (equalIndx > -1) {
              String sent = str.substring(equalIndx + 1).trim();

              try
              {
                ent = Double.parseDouble(sent);
              }
              catch (Exception exx) {
                ent = -5.0D;
              }
            }
          }

          isEnt = true;
          break;
        }

        if (!isEnt) {
          return;
        }
      }
      else
      {
        this.errorMsg = ("ProcDetailsTest is configured in Agentless and vmOutput is null for " + this.reportingName + " for the command " + vmstatCmd);
        logToErrorFile("ERROR", this.entity, this.errorMsg);
        return;
      }

      // The last vmstat line is split on whitespace, and tokens 17 and 18 (zero-based) become user
      // and system CPU. A shorter line leaves them at -5, while a non-numeric token throws and is
      // logged, with no measure added.
      String cmdOutput = (String)vmOutputList.get(vmOutputList.size() - 1);
      if (cmdOutput != null) {
        cmdOutput = cmdOutput.trim();
      }
      StringTokenizer tokenizer = new StringTokenizer(cmdOutput);
      int tokenSize = tokenizer.countTokens();
      String[] tokenArray = new String[tokenSize];
      for (int i = 0; i < tokenSize; i++) {
        tokenArray[i] = tokenizer.nextToken();
        switch (i)
        {
        case 17:
          userCPU = Double.parseDouble(tokenArray[i]);
          break;
        case 18:
          systemCPU = Double.parseDouble(tokenArray[i]);
        }

      }

      ArrayList measureList = new ArrayList();
      measureList.add(new Double(ent));
      measureList.add(new Double(userCPU));
      measureList.add(new Double(systemCPU));

      addNewMeasure(measureList);
    }
    catch (Exception e) {
      String errorMessage = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", this.entity, errorMessage);
    }
  }

  /**
   * Runs the command over ssh or rexec and returns its output lines. For ssh, the Java SSH client
   * is used when EgMainAgent.bUseJavaSshForRemoteAgent is set, and only a two-element result
   * counts, its first element being the output lines. Any other protocol, or an exception, returns
   * null.
   */
  private ArrayList getRemoteValues(String protocol, String host, int port, String username, String password, String command)
  {
    ArrayList arrList = null;
    try {
      if (protocol.equalsIgnoreCase("ssh")) {
        if (EgMainAgent.bUseJavaSshForRemoteAgent) {
          EgJavaSSH javaSSH = new EgJavaSSH(host, port, username, password, this.alencrypt, this.alkeyfile, EgMainAgent.TIME_OUT_JavaSsh);

          ArrayList resultsList = javaSSH.executeCommand(command);
          if ((resultsList != null) && (resultsList.size() == 2))
            arrList = (ArrayList)resultsList.get(0);
        }
        else {
          arrList = EgSSHUtil.getExecResults(host, port, username, password, command);
        }
      }
      else if (protocol.equalsIgnoreCase("rexec"))
        arrList = EgRexecUtil.getExecResults(host, port, username, password, command);
    }
    catch (Exception e)
    {
      String errorMessage = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", this.entity, errorMessage);
    }
    return arrList;
  }

  public static void main(String[] argv)
  {
    ProcDetailsTest cu = new ProcDetailsTest(argv);
    cu.computeMeasures(new Hashtable());
  }
}
