/*
 * Emits one two-column configuration row for each key of the inherited staServerBindingHash entry
 * for reportingName, with null or empty values shown as "-". A missing or empty table ends the
 * call with a console note. An exception sets configError and stops the remaining keys. main runs
 * one pass with the command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWSTAServers_cf extends CtxNsConfigTestBase
{
  public CtxNsGWSTAServers_cf(String[] args)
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

      Hashtable staServersHash = null;

      if ((staServerBindingHash != null) && (staServerBindingHash.containsKey(reportingName)))
      {
        staServersHash = (Hashtable)staServerBindingHash.get(reportingName);
      }

      if ((staServersHash == null) || (staServersHash.size() == 0))
      {
        System.out.println("[" + entity + "] staServersHash is null or staServersHash Size is zero, So return!");

        return;
      }

      Enumeration keys = staServersHash.keys();

      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();

        ArrayList values = (ArrayList)staServersHash.get(key);

        // Only the first two elements are used. Lists that are null or shorter than two skip the
        // key silently, and any further elements are ignored.
        if ((values != null) && (values.size() >= 2))
        {
          String value1 = (String)values.get(0);
          String value2 = (String)values.get(1);

          String display1 = (value1 != null) && (value1.length() > 0) ? value1 : "-";
          String display2 = (value2 != null) && (value2.length() > 0) ? value2 : "-";

          ArrayList measures = new ArrayList();
          measures.add(display1);
          measures.add(display2);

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

  /**
   * An empty Hashtable is enough because computeMeasures never reads its argument.
   */
  public static void main(String[] args)
  {
    CtxNsGWSTAServers_cf test = new CtxNsGWSTAServers_cf(args);
    test.computeMeasures(new Hashtable());
  }
}
