package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class contains the methods specific to the VmgCtxPrfMgmtTest
 */
public class VmgCtxPrfMgmtTestHelper {
    /**
     * Reference to the VmgCtxPrfMgmtTest for which this helper is
     * written. By having its reference here we are able to call the
     * methods of that class from here itself. But this should be
     * optimally used as these may lead to back and forth calls time
     * to time.
     */
    private VmgCtxPrfMgmtTest test = null;
    /**
     * Despite the name, this is a divisor of 1000, for example 2500 becomes 2.5.
     */
    private double bpsToKbps = 1000;

    public VmgCtxPrfMgmtTestHelper(VmgCtxPrfMgmtTest test) {
        this.test = test;
    }

    /**
     * Method to check whether the specified VmGuest is a valid object or
     * not.
     * @param vmg VmGuest object to be validated.
     * @return true if the specified VmGuest object is not null.
     */
    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null) {
            System.out.println("[" + this.getClass().getName() +
                               "][VmGuest is null.............]");
            return false;
        }

        return true;
    }


    /**
     * Method to validate the specified output which was retrieved from the vm.
     * @param out An ArrayList containing the results.
     * @param vmgName A String which represents the vmgname for which this
     *                data is being validated. This we use only for printing
     *                purposes.
     * @return A boolean depending upon whether the specified ArrayList has
     *         some data for being validated or the command output
     *         reports some error.
     */
    public boolean validateOutput(ArrayList out, String vmgName) {

        if (out == null) {
            System.out.println("[" + this.getClass().getName() +
                               "][out is null for " + vmgName+
                               "]");
            return false;
        }

        if (out.size() == 0) {
            System.out.println("[" + this.getClass().getName() +
                               "][size of out is 0 for " + vmgName+
                               "]");

            return false;
        }

        boolean flag = true;
        for(int i=0; i<out.size();i++) {
       // A null line here would throw an exception.
       String  line = (String) out.get(i);
            line = line.trim();
            // Any line that begins with a known error prefix rejects the whole output.
            if(line.startsWith("Failed to") || line.startsWith("The system cannot")  || line.startsWith("Couldn't connect")  ) {
                flag = false;
                break;
            }
        }
        return flag;
    }



    /**
     * Parses the '#' separated counter values of a Windows VM and reports
     * them as measures.
     * @param out This is an Array list that holds the command execution output
     * @param h contents the input parameters
    */
    public void parseWindowsOutput(ArrayList out, Hashtable h) {
        VmGuest vmg = (VmGuest) h.get("vmg");

        if (!validateVmGuest(vmg)) {
            return;
        }

        if (!validateOutput(out, vmg.getVmName())) {
            return;
        }

        String desc = test.getDescriptorToReport(vmg);

        // minimum number of columns expected in a line
        int NUMBER_OF_COLUMNS = 18;
        int size = out.size();

        if(size <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            String o1 = "";
            String o2 = "";
            String o3 = "";
            String o4 = "";
            String o5 = "";
            String o6 = "";
            String o7 = "";
            String o8 = "";
            String o9 = "";
            String o10 = "";
            String o11 = "";
            String o12 = "";
            String o13 = "";
            String o14 = "";
            String o15 = "";
            String o16 = "";
            String o17 = "";
            String o18 = "";

            double q1 = -5;
            double q2 = -5;
            double q3 = -5;
            double q4 = -5;
            double q5 = -5;
            double q6 = -5;
            double q7 = -5;
            double q8 = -5;
            double q9 = -5;
            double q10 = -5;
            double q11 = -5;
            double q12 = -5;
            double q13 = -5;
            double q14 = -5;
            double q15 = -5;
            double q16 = -5;
            double q17 = -5;
            double q18 = -5;


            String str = (String) out.get(i);
        
            // Trimming happens before the null check, so a null line throws before that check is
            // reached.
            str = str.trim();

            if((str == null) || (str.length() == 0)) {
                continue;
            } 

            // With several lines, only the line starting with "Console" is used.
            if((size>1)&&(!str.startsWith("Console"))) {
                continue;
            }

            // Drops an "x=" label so that only the '#' separated values remain.
            if(str.indexOf("=") > 0) {
                str = str.substring(str.indexOf("=") + 1);
            }
        
            if((str == null) || (str.length() == 0)) {
                continue;
            } 

            // StringTokenizer skips empty fields, so an empty value between two '#' shifts every
            // later column.
            StringTokenizer st = new StringTokenizer(str, "#");

            // With fewer than 18 fields, every value stays empty and is reported as -5.
            if (st.countTokens() >= NUMBER_OF_COLUMNS) {

                o1 = st.nextToken().trim();
                o2 = st.nextToken().trim();
                o3 = st.nextToken().trim();
                o4 = st.nextToken().trim();
                o5 = st.nextToken().trim();
                o6 = st.nextToken().trim();
                o7 = st.nextToken().trim();
                o8 = st.nextToken().trim();
                
                // Fields 9 to 12 of the line are read into o13 to o16, and fields 13 to 16 into o9
                // to o12. Their report order below follows the line order, so the naming swap has
                // no effect on the result.
                o13 = st.nextToken().trim();
                o14 = st.nextToken().trim();
                o15 = st.nextToken().trim();
                o16 = st.nextToken().trim();
                
                o9 = st.nextToken().trim();
                o10 = st.nextToken().trim();
                o11 = st.nextToken().trim();
                o12 = st.nextToken().trim();

                o17 = st.nextToken().trim(); 
                o18 = st.nextToken().trim(); 
            }

            q1 = parseDoubleValue(o1);
            if(q1>=0) {
                // Divides by 1000 only for non-negative values, so -5 stays as the error marker.
                q1 = q1/(bpsToKbps);
            }

            q2 = parseDoubleValue(o2);
                if(q2>=0) {
                    // Divides by 1048576, for example 2097152 becomes 2.
                    q2 = q2/(1024.0*1024.0);
                }

            q3 = parseDoubleValue(o3);
                    if(q3>=0) {
                q3 = q3/(bpsToKbps);
                    }

            q4 = parseDoubleValue(o4);
                        if(q4>=0) {
                q4 = q4/(1024.0*1024.0);
                        }

            q5 = parseDoubleValue(o5);
                            if(q5>=0) {
                q5 = q5/(bpsToKbps);
                            }

            q6 = parseDoubleValue(o6);
                                if(q6>=0) {
                q6 = q6/(bpsToKbps);
                                }

            q7 = parseDoubleValue(o7); 

            q13 = parseDoubleValue(o13); 
            q14 = parseDoubleValue(o14); 
            q15 = parseDoubleValue(o15); 
            q16 = parseDoubleValue(o16); 

            q8 = parseDoubleValue(o8); 

            q9 = parseDoubleValue(o9);
            q10 = parseDoubleValue(o10);
            q11 = parseDoubleValue(o11);
            q12 = parseDoubleValue(o12);

            q17 = parseDoubleValue(o17);
            q18 = parseDoubleValue(o18);

            // The order of these values must match the measure order of the test.
            ArrayList values = new ArrayList();
            
            values.add(new  Double(q1));        
            values.add(new  Double(q2));        
            values.add(new  Double(q3));        
            values.add(new  Double(q4));        
            values.add(new  Double(q5));        
            values.add(new  Double(q6));        
            values.add(new  Double(q7));        
            values.add(new  Double(q8));            
            
            values.add(new  Double(q13));        
            values.add(new  Double(q14));        
            values.add(new  Double(q15));        
            values.add(new  Double(q16));        
            
            values.add(new  Double(q9));        
            values.add(new  Double(q10));       
            values.add(new  Double(q11));       
            values.add(new  Double(q12));    

            values.add(new  Double(q17));      
            values.add(new  Double(q18));          

            // Every matching line adds its own set of values under the same descriptor.
            test.addNewMeasure(desc, values);
        
        
        }
    }

    private double parseDoubleValue(String doubleString) {
        double count = -5;
        // Trimming happens before the null check, so a null input throws here.
        String token = doubleString.trim();

        if ((token == null) || (token.length() == 0)) {
            return count;
        }

        try {
            count = EgLangInfo.getDoubleValue(token);
        } catch (Exception e) {
            count = -5;
        }

        return count;
    }
}
