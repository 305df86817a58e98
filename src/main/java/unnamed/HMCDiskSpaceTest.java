/*
 * Reports disk usage of an HMC host for each mount point by running "monhmc -r disk -n 0" over ssh
 * or rexec. The constructor reads high_security, which chooses the HMCTestGeneric constructor.
 * Each data line is split on whitespace by position: the third and fourth columns are divided by
 * 1024 to give totSpc and usedSpc. Their sum, totSpc, usedSpc and totSpc as a percentage of the
 * sum are reported under the mount point name. Any early return reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * HMCDiskSpaceTest will get the diskSpace for the targethost
 *
 */


public class HMCDiskSpaceTest  extends GenericTest
{
  boolean highSecure = false;
  public HMCDiskSpaceTest(String[] args)
  {
    super(args);
    setMeasureCount(4);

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
    String command = "monhmc -r disk -n 0";
    double FreeDiskSpc= -5;
    double usedSpc=-5;
    double totSpc = -5;
    double percentage = -5;

    // && binds tighter than ||, so anything other than ssh or rexec against LINUX returns at once.
    if (!isSSH && !isRexec || !alos.equalsIgnoreCase("LINUX"))
      return;

    if (this.aluser.equalsIgnoreCase("NONE")
        || this.alpassword.equalsIgnoreCase("none"))
    {
      this.errorMsg = "HMCDiskSpaceTest is configured in Agentless and os/aluser can't " +
                 " be NONE for " + this.reportingName;
      logToErrorFile("ERROR", entity, this.errorMsg);
      return;
    }

    String connType = "";
    if (isSSH)
      connType = "ssh";
    else if (isRexec)
      connType = "rexec";

    HMCTestGeneric genC = null;
    if (this.highSecure)
      genC = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, this.highSecure);
    else
      genC = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
      ArrayList outList = genC.getCommandOutput(command);

    // No output means no measures for this run.
    if (outList == null || outList.size() == 0)
      return;

    try
    {
      int size = outList.size();
      for (int i = 0; i < size; i++)
      {
        String str = (String)outList.get(i);
        if (str != null)
          str = str.trim();
        // The "Filesystem" header line and blank lines are skipped.
        if (str == null || str.length() == 0 || str.startsWith("Filesystem"))
          continue;
        // Tokens are taken strictly by position; a line with fewer than six tokens throws, and the
        // outer catch then ends the loop, so no later lines are processed.
        StringTokenizer tokenizer = new StringTokenizer(str);
        tokenizer.nextToken();//removing the Filesystem name
        tokenizer.nextToken();//removing the block size
        String tempStr = tokenizer.nextToken();//tot Disk value
        if(tempStr != null)
        {
          tempStr = tempStr.trim();
          try
          {
            // A non-numeric column becomes 0 instead of -5, so one bad value still lets the line
            // be reported.
            totSpc = Double.parseDouble(tempStr)/1024;
          }
          catch(Exception ex)
          {
            totSpc = 0d;
          }
        }
        tempStr = tokenizer.nextToken(); //used value
        if(tempStr != null)
        {
          tempStr = tempStr.trim();
          try
          {
            usedSpc = Double.parseDouble(tempStr)/1024;
          }
          catch(Exception ex)
          {
            usedSpc = 0d;
          }
        }
        tokenizer.nextToken(); //free value
        String mountedOn = tokenizer.nextToken();//mounted on
        // Mount points containing cdrom, /dev/fd or /mnt/floppy are excluded.
        if (mountedOn.indexOf("cdrom") >=0 ||
            mountedOn.indexOf("/dev/fd") >= 0 ||
            mountedOn.indexOf("/mnt/floppy") >= 0)
        {
          continue;
        }

        // Both columns 0, for example both unparsable, would divide by zero, so that line is
        // skipped.
        if (totSpc + usedSpc <= 0)      // to avoid divide by zero if total space couldn't be computed
          continue;

        // Example: third column 3072 gives 3 and fourth 1024 gives 1, so the sum is 4 and the
        // percentage is 3*100/4 = 75.
        percentage = (totSpc*100 )/(totSpc + usedSpc);

        ArrayList tempVector = new ArrayList();
        tempVector.add(new Double(totSpc + usedSpc));
        tempVector.add(new Double(totSpc));
        tempVector.add(new Double(usedSpc));
        tempVector.add(new Double(percentage));
        // The mount point is the descriptor, and each line adds its own entry, so a repeated mount
        // point adds another entry.
        this.addNewMeasure(mountedOn, tempVector);
      }

    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  public static void main(String[] args)
  {
    HMCDiskSpaceTest diskSpaceTest=new HMCDiskSpaceTest(args);
    Hashtable hashTable = new Hashtable();
    diskSpaceTest.computeMeasures(hashTable);
  }

}
