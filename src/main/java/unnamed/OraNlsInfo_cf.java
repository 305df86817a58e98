/*
 * Reports the database's fifteen NLS settings as one measure. The inherited computeValues opens a
 * connection and reads database_properties into datacoll. Each expected name is then looked up and
 * passed through checkNull, so a property the query did not return shows as "-". The values are
 * added in a fixed order that matches the measure count of 15.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraNlsInfo_cf extends OraNlsServerBase {
    public OraNlsInfo_cf(String[] strArgs) {
        super(strArgs);
        // Must equal the number of values added in computeMeasures.
        setMeasureCount(15);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }
    public void computeMeasures(Hashtable arg) {
        //compute values()
        String tempVal = "";

        // Returns null when no connection could be made. If the query fails, it returns the rows
        // read so far, possibly none.
        datacoll = computeValues();
        // A null or empty result adds no measure; the base class has already set configError where
        // it failed.
        if (datacoll != null && !datacoll.isEmpty()) {

            ArrayList values= new ArrayList();

            // A name absent from the table yields null, which checkNull turns into "-".
            tempVal = checkNull((String) datacoll.get("NLS_CALENDAR"),null);

            values.add(tempVal);

            tempVal = checkNull((String) datacoll.get("NLS_CURRENCY"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_DATE_FORMAT"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_DATE_LANGUAGE"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_DUAL_CURRENCY"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_ISO_CURRENCY"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_LANGUAGE"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_LENGTH_SEMANTICS"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_NUMERIC_CHARACTERS"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_SORT"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_TERRITORY"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_TIME_FORMAT"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_TIME_TZ_FORMAT"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("NLS_TIMESTAMP_FORMAT"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("NLS_TIMESTAMP_TZ_FORMAT"),null);
            values.add(tempVal);
            // A single measure without a key, in the order the values were added.
            addNewMeasure(values);
        }
        // Drops the table so no values are held between runs; the next run fetches fresh values.
        datacoll = null;
    } //computeMeasures()


    /**
     * Runs one collection from the command line with an empty argument table.
     */
    public static void main(String args[]) throws Exception {
        Hashtable arg = new Hashtable();
        OraNlsInfo_cf test = new OraNlsInfo_cf(args);
        test.computeMeasures(arg);
    }
}
