/*
 * Checks whether the HMC host answers a command over ssh or rexec, and how fast. The constructor
 * reads the high_security parameter, and computeMeasures uses it to choose which HMCTestGeneric
 * constructor to call. It then runs "lssyscfg -r sys -F name" and reports two measures:
 * availability (100 or 0) and response time in seconds (-5 when there is no output).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * HMCAvailTest will get the availability and response time of the HMC server
 *
 */

public class HMCAvailTest extends GenericTest
{
  boolean highSecure = false;
  public HMCAvailTest(String[] args)
  {
    super(args);
    setMeasureCount(2);
    //check whether high security is enabled
    String temp = getValueForParam("high_security"); //yes, true
    if (temp != null && temp.trim().length() > 0)
    {
      temp = temp.trim();
      if (!temp.equalsIgnoreCase("none") && !temp.equalsIgnoreCase("null"))
      {
        if (temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true"))
          this.highSecure = true;
      }
    }
  }

  @Override
  public void computeMeasures(java.util.Hashtable hashTable)
  {
    double avail = 0d;
    double respTime = -5;

    String cmd = "lssyscfg -r sys -F name";

    // && binds tighter than ||, so this returns, reporting nothing, when neither ssh nor rexec is
    // set or when the OS is anything but LINUX.
    if (!isSSH && !isRexec || !alos.equalsIgnoreCase("LINUX"))
      return;

    // If either credential is "none" in any case, the error is logged and no measures are
    // reported.
    if (aluser.equalsIgnoreCase("NONE")
        || alpassword.equalsIgnoreCase("none"))
    {
      errorMsg = "HMCAvailTest is configured in Agentless and os/aluser can't " +
                 " be NONE for " + this.reportingName;
      logToErrorFile("ERROR", entity, errorMsg);
      return;
    }

    String connType = "";
    if (isSSH)
      connType = "ssh";
    else if (isRexec)
      connType = "rexec";

    try
    {
      // The clock starts before the connection object is built, so the response time covers setup
      // as well as the command; for example, 2500 ms elapsed gives 2.5.
      long startTime = System.currentTimeMillis();
      HMCTestGeneric genC = null;
      if (this.highSecure)
        genC = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, this.highSecure);
      else
        genC = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
        ArrayList outList = genC.getCommandOutput(cmd);
      // Any non-empty output counts as available; only then is respTime set.
      if (outList != null && outList.size()!=0)
      {
        avail = 100.0;
        respTime = (System.currentTimeMillis() - startTime) / 1000d;
      }
      else
      {
        avail = 0.0;
        System.out.println("Could not connect with HMC Server and targetHost == " + reportingName);
      }

    }
    catch(Exception ex)
    {
      // After an exception both measures are still reported: 0 and -5.
      ex.printStackTrace();
      avail = 0.0;
    }
    ArrayList tempVector = new ArrayList();
    tempVector.add(new Double(avail));
    tempVector.add(new Double(respTime));
    addNewMeasure(tempVector);
  }

  public static void main(String[] args)
  {
    HMCAvailTest loadTest = new HMCAvailTest(args);
    Hashtable hashTable = new Hashtable();
    loadTest.computeMeasures(hashTable);

  }

}
