/*
 * Turns the inherited intranetAppsHash entry for reportingName into configuration rows of eleven
 * text columns, one row per key. Plain string fields fall back to "-" when null or empty. The
 * array at index 5 is collapsed into one comma-separated column, and the Integer at index 10 is
 * rendered as text. Rows go to addNewMeasure under their key; an exception anywhere sets
 * configError and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWIntranetApps_cf extends CtxNsConfigTestBase
{
  public CtxNsGWIntranetApps_cf(String[] args)
  {
    super(args);

    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }

  public void computeMeasures(Hashtable hashtable)
  {
    try
    {
      collectMetrics();

      Hashtable applicationsHash = null;

      if ((intranetAppsHash != null) && (intranetAppsHash.containsKey(reportingName)))
      {
        applicationsHash = (Hashtable)intranetAppsHash.get(reportingName);
      }

      if ((applicationsHash == null) || (applicationsHash.size() == 0))
      {
        System.out.println("[" + entity + "] applicationsHash is null or applicationsHash Size is zero, So return!");

        return;
      }

      Enumeration keys = applicationsHash.keys();

      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();

        ArrayList values = (ArrayList)applicationsHash.get(key);

        // Eleven elements are required because indices 0 to 10 are read. Index 5 must be a
        // String[] and index 10 an Integer; otherwise the cast throws and the remaining keys are
        // skipped.
        if ((values != null) && (values.size() >= 11))
        {
          String value1 = (String)values.get(0);
          String value2 = (String)values.get(1);
          String value3 = (String)values.get(2);
          String value4 = (String)values.get(3);
          String value5 = (String)values.get(4);
          String[] entries = (String[])values.get(5);
          String value6 = (String)values.get(6);
          String value7 = (String)values.get(7);
          String value8 = (String)values.get(8);
          String value9 = (String)values.get(9);
          Integer number = (Integer)values.get(10);

          String display1 = (value1 != null) && (value1.length() > 0) ? value1 : "-";
          String display2 = (value2 != null) && (value2.length() > 0) ? value2 : "-";
          String display3 = (value3 != null) && (value3.length() > 0) ? value3 : "-";
          String display4 = (value4 != null) && (value4.length() > 0) ? value4 : "-";

          String display5 = (value5 != null) && (value5.length() > 0) ? value5 : "-";

          String joinedEntries = "-";

          // join the non-empty entries with commas
          if ((entries != null) && (entries.length > 0))
          {
            // Works as a flag: it stays 1 until the first non-empty entry replaces the "-"
            // placeholder, then becomes 0 so later entries are appended after a comma. For {"a",
            // "", null, "b"} the result is "a,b"; if every entry is null or empty, "-" remains.
            int first = 1;

            for (String entry : entries) {
              if ((entry == null) || (entry.length() <= 0))
              {
                continue;
              }

              if (first != 0)
              {
                joinedEntries = entry;
                first = 0;
              }
              else
              {
                joinedEntries = joinedEntries + "," + entry;
              }
            }

          }

          String display6 = (value6 != null) && (value6.length() > 0) ? value6 : "-";

          String display7 = (value7 != null) && (value7.length() > 0) ? value7 : "-";

          String display8 = (value8 != null) && (value8.length() > 0) ? value8 : "-";

          String display9 = (value9 != null) && (value9.length() > 0) ? value9 : "-";

          String numberText = "-";

          // A null Integer maps to -5 so that it falls into the negative case. Any negative value,
          // null included, shows as "-", while 0 shows as "0".
          int numberValue = number != null ? number.intValue() : -5;

          if (numberValue >= 0)
          {
            numberText = numberValue + "";
          }

          // Column order follows the source order, with the joined entries in sixth place, between
          // the values read from indices 4 and 6.
          ArrayList measures = new ArrayList();
          measures.add(display1);
          measures.add(display2);
          measures.add(display3);
          measures.add(display4);
          measures.add(display5);
          measures.add(joinedEntries);
          measures.add(display6);
          measures.add(display7);
          measures.add(display8);
          measures.add(display9);
          measures.add(numberText);

          addNewMeasure(key, measures);
        }
      }

    }
    catch (Exception ex)
    {
      System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
      configError = true;
    }
  }

  public static void main(String[] args)
  {
    CtxNsGWIntranetApps_cf test = new CtxNsGWIntranetApps_cf(args);
    test.computeMeasures(new Hashtable());
  }
}
