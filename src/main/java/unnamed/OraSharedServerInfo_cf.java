/*
 * Collects six shared-server configuration values for an Oracle instance and reports them as one
 * measure row. The constructor declares six measures and takes the SID from the info parameter.
 * computeMeasures relies on computeValues to fill datacoll, and main runs this once from
 * command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraSharedServerInfo_cf extends OraServerBase
{
 public OraSharedServerInfo_cf(String[] args)
 {
  super(args);
  setMeasureCount(6);
  setConfigInfoTestFlag(false);
  setSid(getValueForParam("info"));
 }

 public void computeMeasures(Hashtable paramHashtable) 
 {
  Object localObject = null;
 
   // A failed collection marks a configuration error and reports nothing.
   if (!computeValues())
   {
    this.configError = true;
    return;
   }
  // An empty datacoll adds no row; otherwise the six values go in the fixed order below, matching
  // the six measures set in the constructor.
  if(!datacoll.isEmpty()){
  ArrayList list1= new ArrayList() ;
  list1.add(checkNull((String)datacoll.get("circuits"),null));
  list1.add(checkNull((String)datacoll.get("dispatchers"),null));
  list1.add(checkNull((String)datacoll.get("max_dispatchers"),null));
  list1.add(checkNull((String)datacoll.get("max_shared_servers"),null));
  list1.add(checkNull((String)datacoll.get("shared_server_sessions"),null));
  list1.add(checkNull((String)datacoll.get("shared_servers"),null));
  addNewMeasure(list1);
  }
 }

 public static void main(String[] args)
  throws Exception
 {
  Hashtable cfResults = new Hashtable();
  OraSharedServerInfo_cf localOraSharedServerInfo_cf = new OraSharedServerInfo_cf(args);
  localOraSharedServerInfo_cf.computeMeasures(cfResults);
 }
}
