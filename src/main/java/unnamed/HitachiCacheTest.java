/*
 * Turns the cache section of the storage helper's output into one measure per controller.
 * computeMeasures calls setData, then reads the rows in order. A header row starting with CTL
 * picks which of four tables the following data rows belong to. Each data row adds its columns to
 * a token list kept in cachehash under "CTL" plus the row's first token. The write-pending table
 * must come before the other three, because they only append to a list that it created.
 * displayCacheInfo then turns entries 1 to 5 of each list into five Double values and publishes
 * them under that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiCacheTest
  extends GenericTest
{
  /**
   * Rebuilt on every computeMeasures call. It maps "CTL" plus a controller id to that controller's
   * token list, which later tables extend.
   */
  public Hashtable cachehash = null;
  /**
   * Holds the tokens of the latest data row parsed. In the write-pending table this same list
   * object is what gets stored in cachehash.
   */
  public ArrayList values = null;
  EgHitachiSanHelper hitAms = null;
  

  /**
   * The four header keys are compared with getRowHead output: the upper-cased header with its
   * words joined by single underscores.
   */
  String wrpend = "CTL_WRITE_PENDING_RATE(%)";
  String clnque = "CTL_CLEAN_QUEUE_USAGE_RATE(%)_MIDDLE_QUEUE_USAGE_RATE(%)_PHYSICAL_QUEUE_USAGE_RATE(%)_TOTAL_QUEUE_USAGE_RATE(%)";
  String parwrite = "CTL_PARTITION_WRITE_PENDING_RATE(%)";
  String parcln = "CTL_PARTITION_CLEAN_QUEUE_USAGE_RATE(%)_MIDDLE_QUEUE_USAGE_RATE(%)_PHYSICAL_QUEUE_USAGE_RATE(%)";
  

  public HitachiCacheTest(String[] args)
  {
    super(args);
    this.hitAms = new EgHitachiSanHelper(args);
    // Five matches the five values displayCacheInfo adds for each controller.
    setMeasureCount(5);
  }
  
  public void computeMeasures(Hashtable currentMeasures)
  {
    this.hitAms.setData();
    ArrayList tabs = this.hitAms.getCacheData();
    // An empty or missing list ends the run with a log entry, and no measures are added.
    if ((tabs == null) || (tabs.size() < 1))
    {
      logToErrorFile("Error", "HitachiCacheTest.computeMeasures", "Cache Information not available");
      return;
    }
    String ctl1 = "";
    String ctl2 = "";
    String months = "";
    int write_flag = 0;
    int len = 0;
    int readflag = 0;
    int readtrans= 0;
    
    ArrayList cache = null;
    // A fresh table on each run, so a controller seen only in an earlier run is not published
    // again.
    this.cachehash = new Hashtable();
    ArrayList pw = null;
    for (int i = 0; i < tabs.size(); i++)
    {
      String next = "";
      String cacheRawStr = (String)tabs.get(i);
      if ((cacheRawStr != null) && (cacheRawStr.length() != 0))
      {
        // Trimming and upper-casing let header rows match the upper-case constants whatever the
        // surrounding blanks or letter case.
        cacheRawStr = cacheRawStr.trim().toUpperCase();
        // a CTL header row selects the table the following data rows belong to
        if (cacheRawStr.startsWith("CTL"))
        {
          // Example: the row "CTL WRITE PENDING RATE(%)" becomes "CTL_WRITE_PENDING_RATE(%)" and
          // equals wrpend. A header that matches none of the four leaves the flags as they were,
          // so later rows keep going to the previous table.
          String name = getRowHead(cacheRawStr);
          if (name.equals(this.wrpend))
          {
            // After a matching header exactly one flag is 1. Before any match all four are 0, and
            // data rows are ignored.
            write_flag = 1;
            len = 0;
            readflag = 0;
            readtrans= 0;
          }
          else if (name.equals(this.clnque))
          {
            write_flag = 0;
            len = 1;
            readflag = 0;
            readtrans= 0;
          }
          else if (name.equals(this.parwrite))
          {
            write_flag = 0;
            len = 0;
            readflag = 1;
            readtrans= 0;
          }
          else if (name.equals(this.parcln))
          {
            write_flag = 0;
            len = 0;
            readflag = 0;
            readtrans= 1;
          }
        }
        else if (!cacheRawStr.startsWith("CTL")) {
          // Write-pending row: exactly two tokens, the controller id and the rate. Example: "0 15"
          // stores ["0","15"] under "CTL0". A second row for the same controller replaces the
          // earlier list.
          if (write_flag == 1)
          {
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens != null) && (tokens.countTokens() == 2))
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String display = "CTL" + outputOrig;
                this.cachehash.put(display, this.values);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiCacheTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiCacheTest.computeMeasures", "wrpend No Of Coloumn is less than 2 for " + this.wrpend);
            }
          }
          else if (len == 1)
          {
            // Clean-queue row: five tokens, and the four rates are appended to the list the
            // write-pending table created. Example: "0 20 30 40 90" turns ["0","15"] into
            // ["0","15","20","30","40","90"]. If the controller has no list, get returns null, the
            // add throws, and the exception is logged.
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens != null) && (tokens.countTokens() == 5))
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                String ewtsvc = (String)this.values.get(3);
                String lewtsvc = (String)this.values.get(4);
                String log2 = "CTL" + outputOrig;
                this.cachehash = this.cachehash;
                cache = (ArrayList)this.cachehash.get(log2);
                cache.add(warning);
                cache.add(ssroutput);
                cache.add(ewtsvc);
                cache.add(lewtsvc);
                
                this.cachehash.put(log2, cache);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiCacheTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiCacheTest.computeMeasures", "clnque No Of Coloumn is less than 5 for " + this.clnque);
            }
          }
          else if (readflag == 1)
          {
            // Partition write row: three tokens, and the last two are appended to the same
            // controller's list. When both tables are present they land after the clean-queue
            // entries.
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens != null) && (tokens.countTokens() == 3))
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                
                String log2 = "CTL" + outputOrig;
                cache = (ArrayList)this.cachehash.get(log2);
                cache.add(warning);
                cache.add(ssroutput);
                this.cachehash.put(log2, cache);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiCacheTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiCacheTest.computeMeasures", "clnque No Of Coloumn is less than 5 for " + this.clnque);
            }
          }
          else if (readtrans == 1)
          {
            // Partition clean row: five tokens, and the last four are appended the same way. Like
            // the other append branches, it needs a list that already exists for the controller.
            this.values = new ArrayList();
            StringTokenizer tokens = new StringTokenizer(cacheRawStr, " ");
            if ((tokens != null) && (tokens.countTokens() == 5))
            {
              try
              {
                for (; tokens.hasMoreTokens(); this.values.add(tokens.nextToken())) {}
                String outputOrig = (String)this.values.get(0);
                String warning = (String)this.values.get(1);
                String ssroutput = (String)this.values.get(2);
                String ewtsvc = (String)this.values.get(3);
                String lewtsvc = (String)this.values.get(4);
                String log2 = "CTL" + outputOrig;
                this.cachehash = this.cachehash;
                cache = (ArrayList)this.cachehash.get(log2);
                cache.add(warning);
                cache.add(ssroutput);
                cache.add(ewtsvc);
                cache.add(lewtsvc);
                
                this.cachehash.put(log2, cache);
              }
              catch (Exception e)
              {
                logToErrorFile("Error", "HitachiCacheTest.computeMeasures", e.toString());
              }
            }
            else
            {
              logToErrorFile("Error", "HitachiCacheTest.computeMeasures", "parcln No Of Coloumn is less than 5 for " + this.parcln);
            }
          }
        }
      }
    }
    // Every row is parsed before any measure is published.
    displayCacheInfo(this.cachehash);
  }

  /**
   * Joins the row's blank-separated words with single underscores, so runs of spaces collapse. A
   * row with no words would make substring(0, -1) throw, and that case returns an empty string.
   * computeMeasures only passes rows that start with CTL.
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
   * Publishes one measure per controller key. Hashtable enumeration order is unspecified, so
   * controllers come out in no fixed order.
   */
  public void displayCacheInfo(Hashtable cacheInfo)
  {
    String write="-5";
    String clean="-5";
    String middle="-5";
    String physical="-5";
    String total="-5";
    if (cacheInfo != null)
    {
      Enumeration keys = cacheInfo.keys();
      while (keys.hasMoreElements())
      {
        ArrayList cacheStat = new ArrayList();
        String ctl_name = (String)keys.nextElement();
        ArrayList intVal = (ArrayList)cacheInfo.get(ctl_name);
        // A controller with fewer than six entries is skipped, and the remaining controllers are
        // still measured.
        if ((intVal == null) || (intVal.size() <= 5))
        {
          logToErrorFile("Error", "HitachiCacheTest.displayCacheInfo", "Cache Info measures is less than 6");
          

          continue;
        }
        // Index 0 is the controller id. Indexes 1 to 5 are the write-pending rate and the four
        // clean-queue rates, in the order the rows appended them. With the example list this gives
        // [15.0, 20.0, 30.0, 40.0, 90.0].
        try
        {
          write = (String)intVal.get(1);
          cacheStat.add(new Double(write));
        }
        catch (Exception e)
        {
          // A token that does not parse becomes -5.0. Each of the five blocks adds exactly one
          // value, so every published measure has five positions.
          cacheStat.add(new Double("-5"));
        }
        try
        {
          clean = (String)intVal.get(2);
          cacheStat.add(new Double(clean));
        }
        catch (Exception e)
        {
          cacheStat.add(new Double("-5"));
        }
        
        try
        {
          middle = (String)intVal.get(3);
          cacheStat.add(new Double(middle));
        }
        catch (Exception e)
        {
          cacheStat.add(new Double("-5"));
        }
        try
        {
          physical = (String)intVal.get(4);
          cacheStat.add(new Double(physical));
        }
        catch (Exception e)
        {
          cacheStat.add(new Double("-5"));
        }
        try
        {
          total = (String)intVal.get(5);
          cacheStat.add(new Double(total));
        }
        catch (Exception e)
        {
          cacheStat.add(new Double("-5"));
        }
        if (debug) {
          System.out.println("[" + getClass().getName() + "]=Cache FINAL=> " + ctl_name + "==>" + cacheStat);
        }
        // The key, such as "CTL0", names the measure.
        addNewMeasure(ctl_name, cacheStat);
      }
    }
    else
    {
      logToErrorFile("Error", "HitachiCacheTest.displayCacheInfo", "Cache Info measures not available");
    }
  }
  
  /**
   * Runs one collection pass with the command-line arguments, which both GenericTest and the
   * helper receive.
   */
  public static void main(String[] args) {
    HitachiCacheTest test = new HitachiCacheTest(args);
    test.computeMeasures(new Hashtable());
  }
}
