/*
 * Turns the drive-operation table from the storage helper into two measures per drive.
 * computeMeasures looks for a header row that matches either of two accepted column layouts. It
 * then stores each later data row's tokens in drophash, under a key built from the controller,
 * unit and HDU columns. displayDriveOperateInfo publishes the operating-rate and tag-count columns
 * of each row as Double values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiDriveOpTest
  extends GenericTest
{
  public Hashtable drophash = null;
  public ArrayList values = null;
  EgHitachiSanHelper hitAms = null;
  

  /**
   * Both layouts begin with CTL, UNIT, HDU, operating rate and tag count, so indexes 3 and 4 mean
   * the same thing in either one.
   */
  String drive_rate = "CTL_UNIT_HDU_OPERATING_RATE(%)_TAG_COUNT_UNLOAD_TIME(MIN.)";
  String drive_rate2500 = "CTL_UNIT_HDU_OPERATING_RATE(%)_TAG_COUNT_UNLOAD_TIME(MIN.)_AVERAGE_TAG_COUNT";
  public HitachiDriveOpTest(String[] args)
  {
    super(args);
    this.hitAms = new EgHitachiSanHelper(args);
    // Two values per drive, matching what displayDriveOperateInfo adds.
    setMeasureCount(2);
  }
  

  public void computeMeasures(Hashtable currentMeasures)
  {
    this.hitAms.setData();
    ArrayList tabs = this.hitAms.getDriveOperateData();
    if ((tabs == null) || (tabs.size() < 1))
    {
      logToErrorFile("Error", "HitachiDriveOpTest.computeMeasures", "DriveOperate Information not available");
      return;
    }
    String ctl1 = "";
    String ctl2 = "";
    String months = "";
    String getstr = "";
    int write_flag = 0;
    
    ArrayList cache = null;
    this.drophash = new Hashtable();
    ArrayList pw = null;
    for (int i = 0; i < tabs.size(); i++)
    {
      String next = "";
      String cacheRawStr = (String)tabs.get(i);
      if ((cacheRawStr != null) && (cacheRawStr.length() != 0))
      {
        cacheRawStr = cacheRawStr.trim().toUpperCase();
        if (cacheRawStr.startsWith("CTL"))
        {
          // Once a matching header is seen, write_flag stays 1 for the rest of the rows. Headers
          // that do not match never clear it.
          if ((getRowHead(cacheRawStr).equals(this.drive_rate)) || (getRowHead(cacheRawStr).equals(this.drive_rate2500)))
          {
            write_flag = 1;
          }
        }
        else if (write_flag == 1) {
          if (!cacheRawStr.startsWith("CTL"))
          {
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens == null) && (tokens.countTokens() != 6))
            {
              logToErrorFile("Error", "HitachiDriveOpTest.computeMeasures", "drive_rate No Of Coloumn is less than 6 for " + this.drive_rate);
            }
            else
            {
              // Every token of the row is kept. A row with fewer than three tokens makes get(2)
              // throw, which is logged, and the row is dropped.
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                // Example: "0 1 3 25 4 10" is stored under "CTL0_Unit1_HDU3". The row was
                // upper-cased, but "_Unit" and "_HDU" are literal, so the key mixes case. A
                // repeated key replaces the earlier row.
                String display = "CTL" + outputOrig + "_Unit" + warning + "_HDU" + ssroutput;
                this.drophash.put(display, this.values);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiDriveOpTest.computeMeasures", e.toString());
              }
            }
          }
        }
      }
    }
    displayDriveOperateInfo(this.drophash);
  }

  private String getRowHead(String row)
  {
    String head = "";
    try
    {
      StringTokenizer tokens = new StringTokenizer(row, " ");
      while (tokens.hasMoreTokens()) {
        head = head + tokens.nextToken() + "_";
      }
      // The joined head is also trimmed and upper-cased so it can be compared directly with the
      // upper-case constants.
      head = head.substring(0, head.length() - 1).trim().toUpperCase();
    }
    catch (Exception e)
    {
      head = "";
    }
    return head;
  }
  

  public void displayDriveOperateInfo(Hashtable drvOperateInfo)
  {
    String error1="-5";
    String error2="-5";
    if (drvOperateInfo != null)
    {
      Enumeration keys = drvOperateInfo.keys();
      while (keys.hasMoreElements())
      {
        ArrayList driveOpStat = new ArrayList();
        String hdu_name = (String)keys.nextElement();
        ArrayList intVal = (ArrayList)drvOperateInfo.get(hdu_name);
        // Only entries at indexes 3 and 4 are read. A list with four or fewer entries is skipped,
        // and the remaining drives are still measured.
        if ((intVal == null) || (intVal.size() <= 4))
        {
          logToErrorFile("Error", "HitachiDriveOpTest.displayDriveOperateInfo", "DriveOperate Info measures is less than 8");
          

          continue;
        }
        // For the example row this yields [25.0, 4.0]. A token that does not parse becomes -5.0,
        // so each published drive has two values.
        try
        {
          error1 = (String)intVal.get(3);
          driveOpStat.add(new Double(error1));
        }
        catch (Exception e)
        {
          driveOpStat.add(new Double("-5"));
        }
        try
        {
          error2 = (String)intVal.get(4);
          driveOpStat.add(new Double(error2));
        }
        catch (Exception e)
        {
          driveOpStat.add(new Double("-5"));
        }
        if (debug) {
          System.out.println("[" + getClass().getName() + "]=Drive Operate Information=> " + hdu_name + "==>" + driveOpStat);
        }
        addNewMeasure(hdu_name, driveOpStat);
      }
    }
    else
    {
      logToErrorFile("Error", "HitachiDriveOpTest.displayDriveOperateInfo", "Drive Operate Info measures not available");
    }
  }
  

  /**
   * Runs one collection pass with the command-line arguments.
   */
  public static void main(String[] args)
  {
    HitachiDriveOpTest test = new HitachiDriveOpTest(args);
    test.computeMeasures(new Hashtable());
  }
}
