/*
 * Queries seven TCP counters over SNMP on each run and reports connection and segment rates plus
 * the current established count. The previous readings are kept in d_prev between runs, and each
 * rate is the change since then divided by timeSinceLastTest. The first run only records a
 * baseline, so its rates are -1. If any query fails or its value does not parse, the method
 * returns without reporting and leaves d_prev unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TcpSnmpTest extends EgSnmpGenericTest
{
    /**
     * Previous readings, in order: active opens, passive opens, attempt fails, received, sent and
     * retransmitted segments. The established count is reported as read, so it has no slot.
     */
    double[] d_prev = { 0, 0, 0, 0, 0, 0 };
    boolean b_firstTime = false;

    public TcpSnmpTest ( String[] args )
    {
        super ( args );
        this.setMeasureCount  (7);
        this.b_firstTime = true;
    }

    public void computeMeasures  ( Hashtable ht )
    {          
        // A value of -1 marks a value that is not available, and it stays in place for any rate
        // that is not computed.
        double d_act_cnn_eller = -1;
        double d_pas_cnn_eller = -1;
        double d_fail_cnn_eller = -1;
        double d_est_cnn_eller = -1;
        double d_rcv_seg_eller = -1; 
        double d_snt_seg_eller = -1; 
        double d_ret_seg_eller = -1;

        double d_act_cnn_diff = -1;
        double d_pas_cnn_diff = -1;
        double d_fail_cnn_diff = -1;
        double d_rcv_seg_rate = -1; 
        double d_snt_seg_rate = -1; 
        double d_ret_seg_rate = -1;
        
        int     i_measure_count= 0; 
        try{
            // Each successful query leaves its value in rhs[0], which must be read before the next
            // query overwrites it.
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.5" ) )  // Tcp Active Opens
                return;
            d_act_cnn_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.6" ) ) // Tcp Passive Opens
                return;
            d_pas_cnn_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.7" ) ) // Tcp Attempt Fails
                return;
            d_fail_cnn_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.9" ) ) // Tcp Current Established Connections
                return;
            d_est_cnn_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.10" ) ) // Tcp RCVD SEG eller
                return;
            d_rcv_seg_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.11" ) ) // Tcp SNT SEG eller
                return;
            d_snt_seg_eller    = Double.parseDouble(this.rhs[0]);
            if ( !this.runSnmpCmdForOid ( ".1.3.6.1.2.1.6.12" ) ) // Tcp retransmitted SEG eller
                return;
            d_ret_seg_eller    = Double.parseDouble(this.rhs[0]);
        }catch(Exception e){
    e.printStackTrace();
            return;
        }
        // On the first run, only the baselines below are stored and every rate stays -1.
        if(b_firstTime){
           this.b_firstTime = false;
        }else{
            // If timeSinceLastTest is zero or less, the rates stay -1, but the baselines are still
            // updated.
            if  (  this.timeSinceLastTest > 0 )
            {
                // Example: previous active opens 1200, current 1500, timeSinceLastTest 60, giving
                // (1500-1200)/60 = 5.
                d_act_cnn_diff = ( d_act_cnn_eller - d_prev[0] ) / this.timeSinceLastTest;
                d_pas_cnn_diff = ( d_pas_cnn_eller - d_prev[1] ) / this.timeSinceLastTest;
                d_fail_cnn_diff = ( d_fail_cnn_eller - d_prev[2] ) / this.timeSinceLastTest;
                d_rcv_seg_rate = ( d_rcv_seg_eller - d_prev[3] ) / this.timeSinceLastTest;
                d_snt_seg_rate = ( d_snt_seg_eller - d_prev[4] ) / this.timeSinceLastTest;
                d_ret_seg_rate = ( d_ret_seg_eller - d_prev[5] ) / this.timeSinceLastTest;

                // Fault tolerance: in case the snmpwalk returned erroneous value. Eg:
                // in the last test during snmpwalk the agent is restarted.
                if (d_act_cnn_diff < 0 )
                    d_act_cnn_diff = -1;
                if (d_pas_cnn_diff < 0)
                    d_pas_cnn_diff = -1;
                if (d_fail_cnn_diff < 0)
                    d_fail_cnn_diff = -1;
                if (d_rcv_seg_rate < 0 )
                    d_rcv_seg_rate = -1;
                if (d_snt_seg_rate < 0)
                    d_snt_seg_rate = -1;
                if (d_ret_seg_rate < 0)
                    d_ret_seg_rate = -1;
            }
        }    
        // Each reading becomes the next run's baseline, and a negative active-opens reading is
        // stored as 0.
        if  (  d_act_cnn_eller < 0 )
            d_prev[ 0 ] = 0;
        else
            d_prev[ 0 ] = d_act_cnn_eller;
        
        if  (  d_pas_cnn_eller < 0 )
            d_prev[  1 ] = 0;
        else
            d_prev[  1 ]  = d_pas_cnn_eller;
        
        if  (  d_fail_cnn_eller < 0 )
            d_prev[  2 ] = 0;
        else
            d_prev[ 2 ] = d_fail_cnn_eller;
        
        if  (  d_rcv_seg_eller < 0 )
            d_prev[  3 ] = 0;
        else
            d_prev[  3  ]  = d_rcv_seg_eller;
        
        if  (  d_snt_seg_eller < 0 )
            d_prev[ 4 ] = d_snt_seg_eller;
        else
            d_prev[  4 ] = d_snt_seg_eller;
        
        if  (  d_ret_seg_eller < 0 )
            d_prev[ 5  ]  =  0;
        else
            d_prev[  5 ]  =  d_ret_seg_eller;

        // Seven values in this order: three connection rates, the established count and three
        // segment rates, matching setMeasureCount(7).
        ArrayList al_measureVal= new ArrayList(7);

        al_measureVal.add (new Double(  d_act_cnn_diff))  ;
        al_measureVal.add (new Double(  d_pas_cnn_diff))  ;
        al_measureVal.add (new Double(  d_fail_cnn_diff));
        al_measureVal.add (new Double(  d_est_cnn_eller))  ;
        al_measureVal.add (new Double(  d_rcv_seg_rate))  ;
        al_measureVal.add (new Double(  d_snt_seg_rate));
        al_measureVal.add (new Double(  d_ret_seg_rate));
       
        this.addNewMeasure ( al_measureVal  );   


     
    }
}
