/*
 * Reports two hash settings of an Oracle server, the hash area size in bytes and whether hash
 * joins are enabled, as one measure row built from the values the base class gathers into
 * datacoll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * <P>
 *
 * <TABLE border=1>
 * <TR><TD><B>INFO DESCRIPTION</B></TD>
 * <TD><B>UNIT OF MEASURE</B></TD></TR>
 * <TR><TD>Hash Area Size</TD><TD>Bytes</TD></TR>
 * <TR><TD>Hash Join Enabled</TD><TD>-</TD></TR>
 *
 * <TR><TD><B>INITIALIZATION PARAMETERS</B></TD>
 * <TD>&nbsp;</TD></TR>
 *
 * <TR><TD>INFO</TD>
 * <TD>Info Name</TD></TR>
 *
 * </TABLE>
 *
 **/

public class OraHashInfo_cf extends OraServerBase {
  private int measureCount = 2;

  public OraHashInfo_cf(String [] input_args){
    super(input_args);


    setMeasureCount(measureCount);
    setConfigInfoTestFlag(false);
    setSid(getValueForParam("info"));
  }



  public void computeMeasures(Hashtable ht){
    ArrayList measureList = null;
    // If computeValues fails, configError is set and nothing is reported. If it succeeds but
    // datacoll is empty, no row is added either.
    if (!computeValues())
    {
        configError =true;
        return;
    }

    if (!datacoll.isEmpty())
     {
        measureList = new ArrayList();

        measureList.add(checkNull((String)datacoll.get("hash_area_size"),"Bytes"));
        measureList.add(checkNull((String)datacoll.get("hash_join_enabled"),null));

        addNewMeasure(measureList);
     }
  }

  public static void main(String [] input_args) throws Exception {
    Hashtable ht = new Hashtable();
    new OraHashInfo_cf(input_args).computeMeasures(ht);
  }

}
