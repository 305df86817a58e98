/*
 * Reports login counters read over SNMP: the running totals of successful and failed logins and
 * the change in each since the previous poll. The two prev_ fields carry the totals from one
 * computeMeasures call to the next, so the same instance must be reused across polls for the
 * deltas to mean anything. getMeasure runs the inherited SNMP query and returns the last value in
 * the inherited rhs array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DTSecurityTest extends EgSnmpGenericTest {


    /**
     * Totals seen on the previous poll; 0 until the first poll completes, which forces the first
     * deltas to -5.
     */
    private double  prev_tot_succ_login=0;
    private double  prev_tot_fail_login=0;

    public DTSecurityTest(String args[])
    {
            super(args);


            isNewDynamicInfoTest = true;
            snmpPortNo = getValueForParam("snmpPort");
            snmpVersion = getValueForParam("snmpVersion");
            community = getValueForParam("snmpCommunity");

            setMeasureCount(4);
            String debugParam = getValueForParam("debug");
            if (debugParam == null)
                    debug = false;
            if((debugParam != null)  && (debugParam.equalsIgnoreCase("true") || (debugParam.equalsIgnoreCase("yes"))))
                    debug = true;
    }

    public void computeMeasures(Hashtable paramsHash)
    {
        ArrayList row=null;

          String  opValue1;
          String opValue2;
        double    tot_succ_login_d=0;
        double    tot_fail_login_d=0;
        double    curr_succ_login=0;
        double    curr_fail_login=0;


        //     opValue1 is for  Total successful login attempts
        //     opValue2 is for  Total login failure attempts

                row = new ArrayList();

            opValue1 = getMeasure(".1.3.6.1.4.1.2592.3.5.1.");

                if(debug)
                    System.out.println("[DTSecurityTest] tot_succ_login : "+opValue1);

            opValue2 = getMeasure(".1.3.6.1.4.1.2592.3.5.2.");

                if(debug)
                    System.out.println("[DTSecurityTest] tot_failure_login " + opValue2);

            // A missing value becomes -5, which is reported as the total and, being not positive,
            // also makes the matching delta -5.
            if(opValue1 == null || opValue1.length() == 0 )
                    opValue1 = "-5";
            if(opValue2 == null || opValue2.length() == 0 )
                    opValue2 = "-5";

            tot_succ_login_d = Double.parseDouble(opValue1);
            if(debug)
                    System.out.println("[DTSecurityTest] tot_succ_login_d "+ tot_succ_login_d);
            tot_fail_login_d = Double.parseDouble(opValue2);
            if(debug)
                    System.out.println("[DTSecurityTest] tot_fail_login_d "+ tot_fail_login_d);        


            // Both the current and previous totals must be positive; previous 100 and current 130
            // give 30, while a first poll or a -5 reading gives -5, and a counter that goes
            // backwards yields its negative difference unchanged.
            if(tot_succ_login_d > 0 && prev_tot_succ_login > 0)
                { curr_succ_login =   tot_succ_login_d - prev_tot_succ_login;
                 }
                else
                        curr_succ_login = -5;

                if(debug)
                   System.out.println(" [DTSecurityTest] curr_succ_login " + curr_succ_login);

                if(tot_fail_login_d > 0 && prev_tot_fail_login > 0)
                        {curr_fail_login =  tot_fail_login_d - prev_tot_fail_login;
                        }
                else
                        curr_fail_login = -5;

                  if(debug)
                                   System.out.println("[DTSecurityTest] curr_fail_login  "+ curr_fail_login);

                // Row order is total successes, total failures, success delta, failure delta,
                // matching the four measures set in the constructor.
                row.add(new Double(opValue1));
                row.add(new Double(opValue2));
                row.add(new Double(curr_succ_login));
                row.add(new Double(curr_fail_login));

                 if(debug)
                    System.out.println("[DTUptimeTest]:Measure====================>" + row);

                addNewMeasure(row);

                // Stored even when -5, so the poll after a missing reading also reports -5 deltas.
                prev_tot_succ_login = tot_succ_login_d;
                prev_tot_fail_login = tot_fail_login_d;

        }



    public String getMeasure(String oid)
    {
            String tempRes="";
            String opValue = "";

            boolean status =runSnmpCmdForOid(oid);
            if((status))
            {
                    // Returns "" when the query fails, which computeMeasures turns into -5.
                    for (int i = 0; i < lhs.length; i++)
                    {
                            String opLhs = lhs[i];
                            opValue = rhs[i];
                    }
            }
            return opValue;
    }

    public static void main(String[] args)
    {
       String support_params[]={ "-host","192.168.8.30","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
        DTSecurityTest test = new DTSecurityTest(support_params);
        Hashtable param = new Hashtable();
        test.computeMeasures(param);
    }


}
