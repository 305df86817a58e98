/*
 * Builds the detail lines for the current-sessions measure from the h_sessionTable that
 * SiebelSessionTest fills in computeMeasures, so that collection must run first. Session names are
 * ordered by their stored numbers from highest to lowest, each is passed to addLine, and
 * uploadResults then sends them with the caller's details. A null or empty table produces no lines
 * and no upload.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelSessionTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call; stays false until an upload happens.
     */
    boolean uploadStatus = false;

    public SiebelSessionTest_DD(String arg) {
        super(arg);
    }

    public void Num_current_sessions_dd(String methodName,
                                        String measureName,
                                        String targetHost,
                                        String reportingName,
                                        String portNo,
                                        String siteName,
                                        String info,
                                        String msmtHost,
                                        String msmtTime,
                                        String state,
                                        EgTest sessionTest) {
        // The caller must pass the SiebelSessionTest whose table is to be reported; this cast sits
        // outside the try block.
        SiebelSessionTest sestable = (SiebelSessionTest)sessionTest;
        try {
            if(sestable.h_sessionTable != null && sestable.h_sessionTable.size() > 0) {
                Hashtable ht = sestable.h_sessionTable;
                double[] hashValues = new double[ht.size()];
                String[] keyValues = new String[ht.size()];
                String key;
                int i = 0;
                Double dValue;


                for(Enumeration en = ht.keys();en.hasMoreElements();){
                    key = (String)en.nextElement();
                    //Updating the values and keys from the hashtable into two single dimesional arrays
                    dValue = (Double)ht.get(key);

                    if(dValue == null) {
                        continue;
                    }

                    keyValues[i] = key;
                    // The value is truncated to a whole number before sorting, e.g. 2.9 becomes
                    // 2.0.
                    hashValues[i] = (int)dValue.doubleValue();
                    i++;
                }

                //Sorting the values from highest to lowest
                for(int j = 0; j< hashValues.length; j++){
                    // Each element j is compared with every earlier k and swapped whenever larger,
                    // keeping the prefix descending; e.g. 1,3,2: j=1 gives 3,1,2, then j=2 swaps
                    // with 1 to give 3,2,1.
                    for(int k=0; k<j ; k++){
                        if(hashValues[j]>hashValues[k]){
                            double temVal = hashValues[j];
                            hashValues[j] = hashValues[k];
                            hashValues[k] = temVal;

                            // Keys are swapped in step with values so each session name keeps its
                            // number.
                            String temkeyVal = keyValues[j];
                            keyValues[j] = keyValues[k];
                            keyValues[k] = temkeyVal;
                        }
                    }
                }

                //Adding the sorted values from the array to the addline
                for(int j = 0; j < keyValues.length; j++){

                    addLine(keyValues[j]);
                }

                // Upload runs only after every sorted key has been added as a line.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                             msmtHost, msmtTime, state);
            }

        } catch(Exception e) {
            // Any failure in sorting, adding lines or uploading is printed and swallowed, leaving
            // uploadStatus as it was.
            e.printStackTrace();
        }
    }
}
