/*
 * Reports two backup settings from the shared sp_configure data, media retention and the backup
 * compression default; missing values appear as "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collector code to monitor Backup of SQLSERVER DB.
 */

public class SqlSvrBackup_cf extends SqlServerdb
{

  public  SqlSvrBackup_cf(String[] cmdline)
  {
    super(cmdline);

    setMeasureCount(2);

  }

  @Override
  public void computeMeasures (Hashtable h)
  {
    ArrayList measureList = new ArrayList();
    String name = "";

    // No measures are added when shared settings are unavailable; only configError marks the run.
    if(!computeValues()){
    configError = true;
      return;
  }

    measureList.add (checkNull(datacoll.getProperty("media retention")));

    name = checkNull(datacoll.getProperty("backup compression default"));

    measureList.add(name);

    addNewMeasure(measureList);
  }

  public static void main(String args[])
  {
    Hashtable h = new Hashtable();
    SqlSvrBackup_cf msSql = new SqlSvrBackup_cf(args);
    msSql.computeMeasures (h);
}

}
