/*
 * Reports an Oracle instance's sort area size and retained sort area size as one two-value measure
 * row, collecting through computeValues first and flagging a configuration error if that fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraSortAreaInfo_cf extends OraServerBase
{
 public OraSortAreaInfo_cf(String[] args)
 {
  super(args);
  setMeasureCount(2);
  setConfigInfoTestFlag(false);
  setSid(getValueForParam("info"));
 }

 public void computeMeasures(Hashtable paramHashtable) 
 {
  Object localObject = null;
 
   if (!computeValues())
   {
    this.configError = true;
    return;
   }
  if(!datacoll.isEmpty()){
  ArrayList list1 = new ArrayList() ;
  // Each raw value gets the suffix " Bytes", e.g. 65536 becomes "65536 Bytes".
  list1.add((String)datacoll.get("sort_area_size") + " Bytes");
  list1.add((String)datacoll.get("sort_area_retained_size") + " Bytes");
  addNewMeasure(list1);
  }
 }

 public static void main(String[] args)
  throws Exception
 {
  Hashtable cfResults = new Hashtable();
  OraSortAreaInfo_cf localOraSortAreaInfo_cf = new OraSortAreaInfo_cf(args);
  localOraSortAreaInfo_cf.computeMeasures(cfResults);
 }

}
