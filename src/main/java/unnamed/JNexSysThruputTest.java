/*
 * Reports device throughput as rates from cumulative SNMP counters. Each computeMeasures call
 * reads six single-value OIDs. It turns four data counters into KB per second and the
 * total-connection counter into a raw increase, compared against the prev fields. It adds those
 * five values plus active SSL connections, as read, as one row, then stores the current readings
 * for the next call. The prev fields start at -5, so the first call reports -5 for the five
 * differenced values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JNexSysThruputTest extends EgSnmpGenericTest
{
	/**
	 * Each prev field holds the raw counter from the last successful call; -5 means there is no
	 * baseline yet.
	 */
	double prevRcvdData = -5;
	double prevTxmtdData = -5;
	double prevCompDataRcvd = -5;
	double prevCompDataTxmtd = -5;
	double prevTotalConnection = -5;

	public JNexSysThruputTest(String args[])
    {
        super(args);
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

    }

	@Override
	public void computeMeasures(Hashtable stateTable)
	{
		try
		{
			//the oids to be queried and added as measures can be obtained from
			//the mib file
        	String totalRecvMsgDataOid = ".1.3.6.1.4.1.38370.1.1.1";
            String totalTransMsgDataOid = ".1.3.6.1.4.1.38370.1.1.2";

            String comRecMsgDataOid = ".1.3.6.1.4.1.38370.1.1.3";
            String comTransMsgDataOid = ".1.3.6.1.4.1.38370.1.1.4";
            String totalConnectionOid = ".1.3.6.1.4.1.38370.1.1.6";
            String activeSslConnectionOid = ".1.3.6.1.4.1.38370.1.1.10";

            double recMsgData = getMeasures(totalRecvMsgDataOid);
            double transMsgData = getMeasures(totalTransMsgDataOid);
            double compRecMsgData = getMeasures(comRecMsgDataOid);
            double compTransMsgData = getMeasures(comTransMsgDataOid);
            double totalConn = getMeasures(totalConnectionOid);
            double activeSSLConnection=getMeasures(activeSslConnectionOid);

           // E.g. received 1048576 to 2097152 with timeSinceLastTest 60 gives 1048576/1024/60,
           // about 17.07.
           double diffRcvdData = getDiffValue(recMsgData,prevRcvdData,true,true);
           double diffTrnsData = getDiffValue(transMsgData,prevTxmtdData,true,true);
           double diffComprRcvd = getDiffValue(compRecMsgData,prevCompDataRcvd,true,true);
           double diffComprTxmtd = getDiffValue(compTransMsgData,prevCompDataTxmtd,true,true);
           // Not scaled: the increase in total connections since the previous call.
           double diffTotalConn =  getDiffValue(totalConn,prevTotalConnection,false,false);

           ArrayList measureList = new ArrayList();

           measureList.add(new Double(diffRcvdData));
           measureList.add(new Double(diffTrnsData));
           measureList.add(new Double(diffComprRcvd));
           measureList.add(new Double(diffComprTxmtd));
           measureList.add(new Double(diffTotalConn));
           measureList.add(new Double(activeSSLConnection));
           System.out.println(entity+" MeasureList :"+measureList);
           addNewMeasure(measureList);

           	// Baselines update only after the row is added; an exception earlier leaves the old
           	// values. A failed read stores -5, which makes the next difference -5 as well.
           	prevRcvdData = recMsgData;
			prevTxmtdData = transMsgData;
			prevCompDataRcvd = compRecMsgData;
			prevCompDataTxmtd = compTransMsgData;
			prevTotalConnection = totalConn;

		}//try

		catch (Exception e)
		{
			logToErrorFile("Exception :","JNexSysThruputTest Exception occured in computeMeasures() for "+targetHost,e.toString());
		}
	}


	/**
	 * Returns -5 when the counter dropped or the old value is negative. Otherwise it returns the
	 * difference, divided by 1024 and then by timeSinceLastTest when the flags ask and the
	 * interval is positive.
	 */
	private double getDiffValue(double nowVal,double oldVal,boolean divide_by_1024,boolean divideby_timeBetTests){
		double val = -5;
		try{
			if(nowVal >= oldVal && oldVal >= 0){
				val = nowVal - oldVal;
				if(divide_by_1024 && val >= 0){
					val = val/1024;
				}

				if(divideby_timeBetTests && timeSinceLastTest > 0){
					val = val/timeSinceLastTest;
				}

			}
		}catch (Exception e) {
			logToErrorFile("Exception :","JNexSysThruputTest Exception occured in getDiffValue() for "+targetHost,e.toString());
			val = -5;
		}

		return val;
	}
    private double getMeasures(String oidStr)
    {

        double oidValue =  -5;
        String oidStatus = "";

        boolean successFlag = false;

        successFlag = runSnmpCmdForOid(oidStr);

        try{
		    if(successFlag)
		    {
				// Later non-blank values overwrite earlier ones, so the last non-blank row is the
				// one parsed.
				for (int j=0; j<lhs.length;j++)
				{
					if(rhs[j]!=null && rhs[j].trim().length() >0)
					{
						oidStatus = rhs[j];
					}

				}

				if(oidStatus != null && oidStatus.trim().length() > 0)
				{
					oidValue = Double.parseDouble(oidStatus);
				}
				else
				{
					oidValue = -5;
				}
            }

        }catch (Exception e) {

            logToErrorFile("Exception :","JNexSysThruputTest Exception occured in getMeasures() for "+targetHost,e.toString());
        }

        return oidValue;
    }

/**
 * Builds the test from command-line arguments and runs one computation; with -5 baselines, every
 * differenced value comes out as -5.
 */
public static void main(String[] args)
{
    JNexSysThruputTest cf = new JNexSysThruputTest(args);

    Hashtable hstTransIds = new Hashtable();

    cf.computeMeasures(hstTransIds);
}

}
