package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one measure per source name found in the new log lines, plus a "Total" measure, and
 * keeps reporting 0 for sources seen in earlier runs but absent now.
 */
public class EgSysLogAppTest extends EgSysLogBase
{
  /**
   * Source name mapped to a list whose first element is the Integer match count; the DD callback
   * reads the second element as that source's log lines.
   */
  private java.util.Hashtable measuresMap = null;
  /**
   * Every source name seen in any run so far; it never shrinks, which is how a source that goes
   * quiet keeps getting a 0.
   */
  private java.util.ArrayList allEntries;
  private java.util.ArrayList missingEntries;
  private java.util.ArrayList currentEntries;

  /**
   * Sum of the match counts of this run only, reported as "Total".
   */
  private int count = 0;

  public EgSysLogAppTest(String[] args)
  {
    super(args);
    dd = true;
    fixedTestPeriod = true;
    setMeasureCount(1);
    allEntries = new java.util.ArrayList();
  }

  /**
   * Each run adds one measure per current source, one 0 measure per remembered but absent source,
   * then "Total"; any exception is only printed, so later measures of that run are skipped.
   */
  public void computeMeasures(Hashtable ht)
  {
    try
    {
      ArrayList arrl = null;
      // compute matching strings
      computeNow(); //to find the new lines
      // Reset is needed because count is a field and would otherwise carry over from the last run.
      count = 0; //reset the counter

      //map contains the list of source names in the input file
      //Here Source represent the Application name
      measuresMap = getMatchedLines(getNewLines(), 2);
      java.util.Enumeration enumeration = measuresMap.keys();
      currentEntries = new java.util.ArrayList();
      // iterate through all the entries

      while (enumeration.hasMoreElements())
      {
        String key = (String) enumeration.nextElement();
        currentEntries.add(key); //add an element to the arraylist
        java.util.ArrayList array = new java.util.ArrayList();

        ArrayList al = (ArrayList) measuresMap.get(key);
        //the first element is the match count for the key
        int value = ( (Integer) al.get(0)).intValue();

        // Example: sources with counts 3 and 5 give a Total of 8.
        count = count + value;
        array.add(new Double(value));
        //add a new measure  for any correlated ddTests.
        //the value is always a double.
        addNewMeasure(key, array);

      }

      missingEntries = new java.util.ArrayList();
      if (currentEntries != null && currentEntries.size() != 0)
      {
        if (allEntries != null && allEntries.size() != 0)
        {
          // loop through all entries to see which entries are missing
          for (int i = 0; i < allEntries.size(); i++)
          {
            String outKey = (String) allEntries.get(i);
            if (!currentEntries.contains(outKey))
            {
              //let's put the missing entry to the missing entry array
              missingEntries.add(outKey);
            }
          }

          //copy currentEntries to allEntries
          for (int i = 0; i < currentEntries.size(); i++)
          {
            String data = (String) currentEntries.get(i);
            if (!allEntries.contains(data))
              allEntries.add(data);
          }

        }
        else
        {
          //its the first iteration
          allEntries = currentEntries;
        }
      }
      else
      {
        // No source matched this run, so every remembered source is reported as 0.
        missingEntries = allEntries;
      }

      //utilize the missingEntries now

      for (int i = 0; i < missingEntries.size(); i++)
      {
        String missingKey = (String) missingEntries.get(i);
        java.util.ArrayList missing = new java.util.ArrayList();
        missing.add(new Double(0.0));
        addNewMeasure(missingKey, missing);
      }

      //Total Calculation
      ArrayList total = new ArrayList();
      total.add(new Double(count));
      addNewMeasure("Total", total);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Returns the live map of the last run, not a copy; null when dd is off.
   */
  public Hashtable getDDContents()
  {
    if(dd)
      return measuresMap;
    return null;
  }
}
