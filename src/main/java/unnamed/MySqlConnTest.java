/*
 * Reports five MySQL connection measures for one target: a connection rate, bytes sent, and the
 * growth of aborted clients, aborted connects and max used connections since the previous call.
 * The four d_p fields hold the previous call's raw counters, with -1.0 meaning no baseline, so the
 * first successful call only records a baseline and later calls report differences.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlConnTest extends EGMySqlStatTest {

        private String st_db = null;
        private String st_userName = null;
        private String st_password = null;

        /**
         * -1.0 is the no-baseline marker; computeMeasures checks all four against it and resets
         * them to it whenever the status query fails.
         */
        private double d_pConnections = -1.0;
        private double d_pAborted_clients = -1.0;
        private double d_pAborted_connects = -1.0;
        private double d_pMax_used_connections = -1.0;

        public MySqlConnTest(String[] args) {
                super(args);
                setMeasureCount(5);
                st_db = getValueForParam("db");
                st_userName = getValueForParam("userName");
                st_password = getValueForParam("password");
        }

        public void computeMeasures(Hashtable frameworkInfo) {
                // Values are read by position, so the list must hold at least five entries:
                // connections, bytes sent, aborted clients, aborted connects, max used
                // connections.
                ArrayList mySqlStatusList = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "connTest", measurePeriod);

                ArrayList measureList = new ArrayList();

                // On failure all five measures are -1.0 and the baseline is dropped, so the next
                // successful call again reports only a first sample.
                if(mySqlStatusList == null) {
                        d_pConnections = -1.0;
                        d_pAborted_clients = -1.0;
                        d_pAborted_connects = -1.0;                     
			d_pMax_used_connections = -1.0;

                        for(int i=0; i<5; i++)
                                measureList.add( new Double( -1.0 ));
                        addNewMeasure(measureList);
                        return;
                }
                double connections = ((Double) mySqlStatusList.get(0)).doubleValue();
                double bsent = ((Double) mySqlStatusList.get(1)).doubleValue();
                double aborted_cients = ((Double) mySqlStatusList.get(2)).doubleValue();
                double aborted_connects = ((Double) mySqlStatusList.get(3)).doubleValue();
                double max_used_connections = ((Double) mySqlStatusList.get(4)).doubleValue();	

                // A baseline exists when any previous counter differs from -1.0; the code always
                // sets all four together, so they are set or unset as a group.
                if( d_pConnections != -1.0 || d_pAborted_clients != -1.0 || d_pAborted_connects != -1.0 || d_pMax_used_connections != -1.0)
                {
			double connectionRateSec = -1.0;
			// For example 1200 connections now, 1000 before and timeSinceLastTest of 60 give (1200
			// - 1000) / 60 = 3.33; a zero interval leaves -1.0.
			if(timeSinceLastTest > 0)
			      connectionRateSec = (connections - d_pConnections)/(timeSinceLastTest);
                        if(connectionRateSec >=0.0)
                                measureList.add( new Double(connectionRateSec) );
                        else
                                measureList.add( new Double(-1.0) );

                        //bytes sent
                        measureList.add( new Double(bsent) );

                        //no. of aborted_client connections
                        double abortedClientsCnt = aborted_cients - d_pAborted_clients;
                        // A negative difference, as when a counter restarts lower than the stored
                        // one, is reported as -1.0 rather than a negative count.
                        if( abortedClientsCnt >= 0.0 )
                                measureList.add( new Double(abortedClientsCnt) );
                        else
                                measureList.add( new Double(-1.0) );

                        //No .of aborted_connect connections
                       double abortedConnectsCnt = aborted_connects - d_pAborted_connects;
                        if( abortedConnectsCnt >= 0.0 )
                                measureList.add( new Double(abortedConnectsCnt) );
                        else
                                measureList.add( new Double(-1.0) );

                       //No .of max used connections
                       double maxUsedCnt = max_used_connections - d_pMax_used_connections;
                        if( maxUsedCnt >= 0.0 )
                                measureList.add( new Double(maxUsedCnt) );
                        else
                                measureList.add( new Double(-1.0) );

                        d_pConnections = connections;
                        d_pAborted_clients = aborted_cients;
                        d_pAborted_connects = aborted_connects;
                        d_pMax_used_connections = max_used_connections;

                } else {
                        // First sample: bytes sent is reported as read, the rate as -1.0 and the
                        // three differences as -5.0, then the baseline is stored.
                        measureList.add( new Double(-1.0) ); //connections per second

                       	//bytes sent
                        measureList.add( new Double(bsent) );

                        //no. of aborted_client connections
                        measureList.add( new Double(-5.0) );

                        //no. of aborted_connect connections
                        measureList.add( new Double(-5.0) );

                       //No .of max used connections
                       measureList.add( new Double(-5.0) );

                        d_pConnections = connections;
                        d_pAborted_clients = aborted_cients;
                        d_pAborted_connects = aborted_connects;
                        d_pMax_used_connections = max_used_connections;
                }

                addNewMeasure(measureList);
                measureList = null;
                mySqlStatusList = null;
        }
}
