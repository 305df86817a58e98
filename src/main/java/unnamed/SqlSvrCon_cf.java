/*
 * Reports six connection settings from the shared sp_configure data in a fixed order matching
 * setMeasureCount(6). The on/off options map "1" to Enabled and any other value to Disabled, and
 * the timeouts carry a "secs" unit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collector code to monitor Connection of SQLSERVER DB.
 */

public class SqlSvrCon_cf extends SqlServerdb
{

  public SqlSvrCon_cf(String[] cmdline)
  {
    super(cmdline);

    setMeasureCount(6);

  }

  @Override
  public void computeMeasures (Hashtable h)
  {
    ArrayList measureList = new ArrayList();

    String name = "";
  // Failure sets configError and adds no measure row, so a partial list is never emitted.
  if(!computeValues()){
      configError = true;
      return;
}



  measureList.add(checkNull(datacoll.getProperty("user connections")));
  name = checkNull(datacoll.getProperty("remote access"));
    if(!name.equals("-")) {
        if (name.equals("1")) name = "Enabled";
        else name = "Disabled";
    }
    measureList.add (name);
  // For example, "600" becomes "600 secs", while a missing value stays "-" without a unit.
  measureList.add (checkNull(datacoll.getProperty("remote query timeout (s)"), "secs"));
    name = checkNull(datacoll.getProperty("remote proc trans"));
    if(!name.equals("-")) {
        if (name.equals("1")) name = "Enabled";
        else name = "Disabled";
    }
    measureList.add (name);

  measureList.add (checkNull(datacoll.getProperty("remote login timeout (s)"), "secs"));

    name = checkNull(datacoll.getProperty("remote admin connections"));
    if(!name.equals("-")) {
        if (name.equals("1")) name = "Enabled";
        else name = "Disabled";
    }
    measureList.add (name);


    addNewMeasure(measureList);

}


  public static void main(String args[])
  {
  Hashtable h = new Hashtable();
  SqlSvrCon_cf msSql = new SqlSvrCon_cf(args);
    msSql.computeMeasures (h);
}

}
