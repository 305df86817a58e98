/*
 * Reports server measures by running egtuxserverw through the EgTux base class. executeProgram
 * sets couldExec, and loadMeasures fills v_measures, which is read sequentially. Each info takes
 * one name record followed by ten value records, with i_measurePos carrying the position from one
 * info to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TuxServerTest extends EgTux {

    private String s_cmd = "egtuxserverw";
    int i_measureCnt = 10;

    public TuxServerTest(String[] args) {
        super(args, "TuxServerTest");
        setMeasureCount(i_measureCnt);

    }//end of function

    @Override
    public void computeMeasures(Hashtable h) {
        executeProgram(s_cmd, env);

        if(couldExec) {
           loadMeasures();
           int i_infocnt = getNoOfInfos();
           int i_measurePos = 0;
           sop("i_infocnt = " + i_infocnt);

           for(int i = 0; i < i_infocnt; i++) {
               String strMeasures = (String)v_measures.elementAt(i_measurePos);
               // Each ';' is a delimiter; the first token is dropped and the second is the info
               // name.
               StringTokenizer st = new StringTokenizer(strMeasures,";;");
               st.nextToken();
               String s_info = st.nextToken();
               sop("s_info = " + s_info);
               i_measurePos++;

                ArrayList al = new ArrayList();
                for(int j = 0; j < i_measureCnt; j++) {
                    strMeasures = (String)v_measures.elementAt(i_measurePos);
                    st = new StringTokenizer(strMeasures,";;");
                    st.nextToken();
                    String s_value = st.nextToken();
                    // Values that do not parse are reported as -1.
                    double d_value = -1.0;
                    try {
                        d_value = Double.parseDouble(s_value);
                    }
                    catch(NumberFormatException e) {
                        d_value = -1.0;
                    }
                    sop("d_value = " + d_value);
                    al.add(new Double(d_value));
                    i_measurePos++;
                }

                // call the function for adding measures
                addNewMeasure(s_info,al);
           }//end of infoloop

        }
    }//end of function computemeasures

    public static void main(String s[]) {
        TuxServerTest ts = new TuxServerTest(s);
        ts.executeTest();
    }
}
