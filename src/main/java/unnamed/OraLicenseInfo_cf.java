/*
 * Reports three Oracle license settings, license_max_sessions, license_max_users and
 * license_sessions_warning, as one measure row. The inherited computeValues fills datacoll, and
 * computeMeasures then reads the three keys in that fixed order. The measure count set in the
 * constructor has to stay at three to match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraLicenseInfo_cf extends OraServerBase  {

    private int measureCount = 3;
    public OraLicenseInfo_cf(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        String info = null;
        setConfigInfoTestFlag(false);
        info = getValueForParam("info");
        setSid(info);
    }
    public void computeMeasures(Hashtable config)
    {
        String licmaxsession = null,licmaxusers = null,licsessionwarn = null;
        // When computeValues fails, configError is set and nothing is added; an empty datacoll
        // also adds nothing but leaves configError untouched.
        if(!computeValues())
        {
            configError = true;
            return;
        }
        if(!datacoll.isEmpty())
        {
            ArrayList valuesArrayList = new ArrayList();
            licmaxsession = checkNull((String)datacoll.get("license_max_sessions"),null);
            licmaxusers = checkNull((String)datacoll.get("license_max_users"),null);
            licsessionwarn = checkNull((String)datacoll.get("license_sessions_warning"),null);
            valuesArrayList.add(licmaxsession);
            valuesArrayList.add(licmaxusers);
            valuesArrayList.add(licsessionwarn);
            addNewMeasure(valuesArrayList);
        }
    }
    public static void main(String args[])
        throws Exception
    {
        Hashtable hostInfo = new Hashtable();
        new OraLicenseInfo_cf(args).computeMeasures(hostInfo);
    }
   
}
