/*
 * Reports C2 audit mode as one measure from the shared sp_configure settings: "1" shows as
 * Enabled, any other value as Disabled, and a missing value as "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collector code to monitor Audit Mode of SQLSERVER DB.
 */

public class SqlSvrAudit_cf extends SqlServerdb
{

  public SqlSvrAudit_cf(String[] cmdline)
  {
    super(cmdline);
    setMeasureCount(1);
  }

  @Override
  public void computeMeasures (Hashtable h)
  {
    ArrayList measureList = new ArrayList();

    String name = "";

    // On failure, only configError is set and no measure row is added.
    if(!computeValues()){
      configError = true;
    return;
  }

  //Audit Mode
   name = checkNull(datacoll.getProperty("c2 audit mode"));

  if(!name.equals("-")) {
    if (name.equals("1")) name = "Enabled";
    else name = "Disabled";
  }

  measureList.add(name);

  addNewMeasure(measureList);

}

public static void main(String args[])
{
  Hashtable h = new Hashtable();
  SqlSvrAudit_cf msSql = new SqlSvrAudit_cf(args);
  msSql.computeMeasures (h);
}

}
