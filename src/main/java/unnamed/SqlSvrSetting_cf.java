/*
 * Reports twelve server settings from the shared sp_configure data, in a fixed order matching
 * setMeasureCount(12). On/off options map "1" to Enabled and any other value to Disabled, and a
 * few values get special labels or a "secs" unit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collector code to monitor Settings of SQLSERVER DB.
 */

public class SqlSvrSetting_cf extends SqlServerdb
{


    public SqlSvrSetting_cf(String[] cmdline)
  {
    super(cmdline);

    setMeasureCount(12);

  }

  @Override
  public void computeMeasures (Hashtable h)
  {
  ArrayList measureList = new ArrayList();

  String name = "";

  if(!computeValues()){
  configError = true;
  return;
  }

  measureList.add (checkNull(datacoll.getProperty("two digit year cutoff")));
  // For example, a limit of 300 is shown as "300 secs".
  measureList.add (checkNull(datacoll.getProperty("query governor cost limit"), "secs"));

  name = checkNull(datacoll.getProperty("nested triggers"));

  if(!name.equals("-")) {
    if (name.equals("1")) name = "Enabled";
    else name = "Disabled";
  }

  measureList.add(name);

  measureList.add (checkNull(datacoll.getProperty("default language")));

  name = checkNull(datacoll.getProperty("allow updates"));

  if(!name.equals("-")) {
    if (name.equals("1")) name = "Enabled";
    else name = "Disabled";
  }
  measureList.add(name);

  name = checkNull(datacoll.getProperty("awe enabled"));

  if(!name.equals("-")) {
    if (name.equals("1")) name = "Enabled";
    else name = "Disabled";
  }
  measureList.add(name);

  measureList.add (checkNull(datacoll.getProperty("cursor threshold")));

  // Only -1 is relabelled, as Unlimited; other values such as "-" or "30" pass through unchanged.
  name = checkNull(datacoll.getProperty("query wait (s)"));

  if (name.equals("-1")) name = "Unlimited";
  measureList.add(name);

  // This value is reported raw, without the Enabled/Disabled mapping.
  measureList.add (checkNull(datacoll.getProperty("Ad Hoc Distributed Queries")));

  name = checkNull(datacoll.getProperty("Agent XPs"));

  if(!name.equals("-")) {
    if (name.equals("1")) name = "Enabled";
    else name = "Disabled";
  }
  measureList.add(name);

  name = checkNull(datacoll.getProperty("in-doubt xact resolution"));

  // Values 0, 1 and 2 get text labels; any other value, including "-", is reported as read.
  if (name.equals("0")) name = "No Presumption";
  else if(name.equals("1")) name = "Persume Commit";
  else if(name.equals("2")) name = "Persume Abort";

  measureList.add(name);
  measureList.add (checkNull(datacoll.getProperty("PH timeout (s)"), "secs"));



  addNewMeasure(measureList);

}

  public static void main(String args[])
  {
    Hashtable h = new Hashtable();
    SqlSvrSetting_cf msSql = new SqlSvrSetting_cf(args);
    msSql.computeMeasures (h);

  }
}
