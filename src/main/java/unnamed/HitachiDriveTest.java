/*
 * Builds I/O measures for each drive from two drive tables in the storage helper's output.
 * computeMeasures reads the rows in order, and a CTL header switches between the two tables.
 * Ten-token rows from the I/O-rate table create a list in drivehash, keyed by controller, unit and
 * HDU. Eight-token rows from the command-count table append five counts to that drive's existing
 * list, so the I/O-rate table must come first. displayDriveInfo publishes tokens 3 to 9 of each
 * list, which are the seven I/O-rate columns, as Double values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiDriveTest
  extends GenericTest
{
  public Hashtable drivehash = null;
  public ArrayList values = null;
  EgHitachiSanHelper hitAms = null;
  

  /**
   * Ten columns: CTL, UNIT, HDU and seven rates, matching the ten tokens each data row must have.
   */
  String iorate = "CTL_UNIT_HDU_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)_ONLINE_VERIFY_RATE(IOPS)";
  /**
   * Eight columns: CTL, UNIT, HDU and five counts, matching the eight tokens each data row must
   * have.
   */
  String readcmd = "CTL_UNIT_HDU_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_TRANS._SIZE_WRITE_TRANS._SIZE_ONLINE_VERIFY_CMD_COUNT";
  public HitachiDriveTest(String[] args)
  {
    super(args);
    this.hitAms = new EgHitachiSanHelper(args);
    // Seven values per drive, one for each rate column that is published.
    setMeasureCount(7);
  }
  

  public void computeMeasures(Hashtable currentMeasures)
  {
    this.hitAms.setData();
    ArrayList tabs = this.hitAms.getDriveData();
    if ((tabs == null) || (tabs.size() < 1))
    {
      logToErrorFile("Error", "HitachiDriveTest.computeMeasures", "Drive Information not available");
      return;
    }
    String ctl1 = "";
    String ctl2 = "";
    String months = "";
    int write_flag = 0;
    int len = 0;
    String run_no = "";
    String getstr = "";
    
    ArrayList cache = null;
    this.drivehash = new Hashtable();
    ArrayList pw = null;
    for (int i = 0; i < tabs.size(); i++)
    {
      String next = "";
      String cacheRawStr = (String)tabs.get(i);
      if ((cacheRawStr != null) && (cacheRawStr.length() != 0))
      {
        cacheRawStr = cacheRawStr.trim().toUpperCase();
        // a CTL header row selects the table the following data rows belong to
        if (cacheRawStr.startsWith("CTL"))
        {
          String name = getRowHead(cacheRawStr);
          // A header that matches neither constant leaves both flags unchanged, so the rows after
          // it go to the table chosen before. Before any match both flags are 0, and rows are
          // skipped.
          if (name.equals(this.iorate))
          {
            write_flag = 1;
            len = 0;
          }
          else if (name.equals(this.readcmd))
          {
            write_flag = 0;
            len = 1;
          }
        }
        else if (!cacheRawStr.startsWith("CTL")) {
          // I/O-rate row: the whole ten-token list becomes the drive's entry. Example: "0 1 3 120
          // 80 40 9.5 6.0 3.5 0" is stored under "CTL0_Unit1_HDU3", where "_Unit" and "_HDU" are
          // literal mixed case. A repeated drive replaces its earlier list.
          if (write_flag == 1)
          {
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens != null) && (tokens.countTokens() == 10))
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                String display = "CTL" + outputOrig + "_Unit" + warning + "_HDU" + ssroutput;
                this.drivehash.put(display, this.values);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiDriveTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiDriveTest.computeMeasures", "ioRate No Of Coloumn is less than 10 for " + this.iorate);
            }
          }
          else if (len == 1)
          {
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            // Command-count row: the five counts after the three id tokens are appended at indexes
            // 10 to 14. If the drive had no I/O-rate row, get returns null, the add throws, and
            // the exception is logged.
            if (tokens.countTokens() == 8)
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                String ewtsvc = (String)this.values.get(3);
                String lewtsvc = (String)this.values.get(4);
                String itftype = (String)this.values.get(5);
                String ctlr = (String)this.values.get(6);
                String prio = (String)this.values.get(7);
                String display = "CTL" + outputOrig + "_Unit" + warning + "_HDU" + ssroutput;
                cache = (ArrayList)this.drivehash.get(display);
                
                cache.add(ewtsvc);
                cache.add(lewtsvc);
                cache.add(itftype);
                cache.add(ctlr);
                cache.add(prio);
                this.drivehash.put(display, cache);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiDriveTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiDriveTest.computeMeasures", "readCmd No Of Coloumn is less than 8 for " + this.readcmd);
            }
          }
        }
      }
    }
    // Every row is parsed before publishing starts.
    displayDriveInfo(this.drivehash);
  }

  /**
   * Joins the blank-separated words with underscores. computeMeasures has already upper-cased the
   * row, so the result can be compared with the constants directly. A row with no words makes
   * substring throw, and that case returns an empty string.
   */
  private String getRowHead(String row)
  {
    String head = "";
    try
    {
      StringTokenizer tokens = new StringTokenizer(row, " ");
      while (tokens.hasMoreTokens()) {
        head = head + tokens.nextToken() + "_";
      }
      head = head.substring(0, head.length() - 1);
    }
    catch (Exception e)
    {
      head = "";
    }
    return head;
  }
  

  /**
   * Publishes one measure per drive key, in Hashtable enumeration order, which is unspecified.
   */
  public void displayDriveInfo(Hashtable driveInfo)
  {
    String error1="-5";
    String error2="-5";
    String error3="-5";
    String error4="-5";
    String error5="-5";
    String error6="-5";
    String error7="-5";
    if (driveInfo != null)
    {
      Enumeration keys = driveInfo.keys();
      while (keys.hasMoreElements())
      {
        ArrayList driveStat = new ArrayList();
        String hdu_name = (String)keys.nextElement();
        ArrayList intVal = (ArrayList)driveInfo.get(hdu_name);
        // The ten entries come from the I/O rate row. A drive that has fewer is skipped, and the
        // drives after it are still published.
        if ((intVal == null) || (intVal.size() <= 9))
        {
          logToErrorFile("Error", "HitachiDriveTest.displayDriveInfo", "Drive Info measures is less than 10");
          
          continue;
        }
        // Indexes 3 to 9 are the seven I/O-rate columns, and the appended command counts at index
        // 10 and above are not read here. For the example row the measure is [120.0, 80.0, 40.0,
        // 9.5, 6.0, 3.5, 0.0].
        try
        {
          error1 = (String)intVal.get(3);
          driveStat.add(new Double(error1));
        }
        catch (Exception e)
        {
          // A token that does not parse is published as -5.0. Each block adds exactly one value,
          // so every published drive gets seven values.
          driveStat.add(new Double("-5"));
        }
        try
        {
          error2 = (String)intVal.get(4);
          driveStat.add(new Double(error2));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        
        try
        {
          error3 = (String)intVal.get(5);
          driveStat.add(new Double(error3));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        try
        {
          error4 = (String)intVal.get(6);
          driveStat.add(new Double(error4));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        try
        {
          error5 = (String)intVal.get(7);
          driveStat.add(new Double(error5));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        try
        {
          error6 = (String)intVal.get(8);
          driveStat.add(new Double(error6));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        try
        {
          error7 = (String)intVal.get(9);
          driveStat.add(new Double(error7));
        }
        catch (Exception e)
        {
          driveStat.add(new Double("-5"));
        }
        if (debug) {
          System.out.println("[" + getClass().getName() + "]=Drive Information=> " + hdu_name + "==>" + driveStat);
        }
        addNewMeasure(hdu_name, driveStat);
      }
    }
    else
    {
      logToErrorFile("Error", "HitachiDriveTest.displayDriveInfo", "Drive Info measures not available");
    }
  }
  

  /**
   * Runs one collection pass with the command-line arguments, which both GenericTest and the
   * helper receive.
   */
  public static void main(String[] args)
  {
    HitachiDriveTest test = new HitachiDriveTest(args);
    test.computeMeasures(new Hashtable());
  }
}
