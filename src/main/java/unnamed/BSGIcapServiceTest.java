/*
 * Polls per-service ICAP counters over SNMP and reports one row of ten values for each service or
 * service group the proxy lists. computeMeasures fetches twelve OID columns through getMeasure. It
 * then turns each counter column into per-key deltas with getDiff, comparing against the table
 * kept from the previous call. The ten prev* fields are that shared state and are replaced at the
 * end of every run that does not throw. On the first run each previous table is empty, so every
 * value comes out as -5, and real figures appear only from the second call on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Purpose: gets the status of the ICAP services running on the proxy.
 */

class BSGIcapServiceTest extends EgSnmpGenericTest 
{
	/**
	 * Raw string counter tables from the previous run, keyed like the current SNMP rows; getDiff
	 * subtracts their values from the new ones.
	 */
	private Hashtable prevPlainConns=new Hashtable();
	private Hashtable prevsecureConns=new Hashtable();
	private Hashtable prevPlainRequest=new Hashtable();
	private Hashtable prevSecureRequest=new Hashtable();
	private Hashtable prevqueuedRequest=new Hashtable();
	private Hashtable prevDefferedReq=new Hashtable();
	private Hashtable prevDataReceived=new Hashtable();
	private Hashtable prevDataTransmitted=new Hashtable();
	private Hashtable prevFailedReq=new Hashtable();
	private Hashtable prevSuccessReq=new Hashtable();
	/**
	 * Divisor that turns byte deltas into megabytes (1048576).
	 */
	private static final double BYTE_TO_MB=1024*1024;


	/**
	 * Reads the SNMP port, version and community from the named test parameters, which every later
	 * SNMP query relies on.
	 */
	public BSGIcapServiceTest(String[] x)
	{
		super(x);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable h)
	{
		try
		{
			String icsName_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.2";
			String icsType_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.3";
			String plainConPerSecond_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.4";
			String secureConPerSecond_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.5";
			String plainReqPerSecond_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.6";
			String secureReqPerSecond_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.7";
			String queuedRequest_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.8";
			String defferedReq_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.9";
			String dataReceived_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.10";
			String dataTransmitted_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.11";
			String failedRequest_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.12";
			String successRequest_OID=".1.3.6.1.4.1.3417.2.14.1.1.1.1.1.13";

			Hashtable tICS_Name=new Hashtable();
			Hashtable tICS_Type=new Hashtable();
			Hashtable tPlainConPerSecond=new Hashtable();
			Hashtable tSecureConPerSecond=new Hashtable();
			Hashtable tPlainReqPerSecond=new Hashtable();
			Hashtable tSecureReqPerSecond=new Hashtable();
			Hashtable tQueuedRequest=new Hashtable();
			Hashtable tDefferedReq=new Hashtable();
			Hashtable tDataReceived=new Hashtable();
			Hashtable tDataTransmitted=new Hashtable();
			Hashtable tFailedRequest=new Hashtable();
			Hashtable tSuccessRequest=new Hashtable();


			// Each call runs one SNMP query; the returned tables share their response keys, so one
			// key links a service name to its type and its counters.
			tICS_Name=getMeasure(icsName_OID);
			tICS_Type=getMeasure(icsType_OID);
			tPlainConPerSecond=getMeasure(plainConPerSecond_OID);
			tSecureConPerSecond=getMeasure(secureConPerSecond_OID);
 			tPlainReqPerSecond=getMeasure(plainReqPerSecond_OID);
			tSecureReqPerSecond=getMeasure(secureReqPerSecond_OID);
			tQueuedRequest=getMeasure(queuedRequest_OID);
			tDefferedReq=getMeasure(defferedReq_OID);
			tDataReceived=getMeasure(dataReceived_OID);
			tDataTransmitted=getMeasure(dataTransmitted_OID);
			tFailedRequest=getMeasure(failedRequest_OID);
			tSuccessRequest=getMeasure(successRequest_OID);

			// An empty name table is only logged: the loop below then adds nothing, yet the prev*
			// tables are still replaced with this run's values.
			if(tICS_Name==null || tICS_Name.size()==0)
			{
				logToErrorFile("Error :", "BSGIcapServiceTest error occured in Compute Measures for ", this.targetHost);
			}

			
			
			// Connection columns pass isRate false, so they report the raw difference between
			// polls, not a per-second figure.
			Hashtable dPlainConPerSecond=getDiff(tPlainConPerSecond,prevPlainConns,false,false);
			Hashtable dSecureConPerSecond=getDiff(tSecureConPerSecond,prevsecureConns,false,false);

			// These columns are divided by timeSinceLastTest when it is positive; for example, 600
			// more requests over 300 gives 2.0.
			Hashtable dPlainReqPerSecond=getDiff(tPlainReqPerSecond,prevPlainRequest,true,false);
			Hashtable dSecureReqPerSecond=getDiff(tSecureReqPerSecond,prevSecureRequest,true,false);
			Hashtable dQueuedRequest=getDiff(tQueuedRequest,prevqueuedRequest,true,false);
			Hashtable dDefferedReq=getDiff(tDefferedReq,prevDefferedReq,true,false);
			
			// Byte columns are scaled to megabytes and then made a rate: a rise of 3145728 bytes
			// over 60 gives 3 / 60 = 0.05.
			Hashtable dDataReceived=getDiff(tDataReceived,prevDataReceived,true,true);
			Hashtable dDataTransmitted=getDiff(tDataTransmitted,prevDataTransmitted,true,true);
			
			Hashtable dFailedRequest=getDiff(tFailedRequest,prevFailedReq,true,false);
			Hashtable dSuccessRequest=getDiff(tSuccessRequest,prevSuccessReq,true,false);

           Enumeration e=tICS_Name.keys();

				while(e.hasMoreElements())
				{
					String key  =(String)e.nextElement();
					String name =(String)tICS_Name.get(key);
					String type =(String)tICS_Type.get(key);
					String info=null;
					// A type of "1" in any case files the row under Services; any other type,
					// including a missing one, files it under Service Groups, with the name after
					// the #.
					if(type != null && type.equalsIgnoreCase("1"))
						info="Services#"+name;
					else
						info="Service Groups#"+name;

					// The order of the ten adds decides which measure each value is reported as;
					// transmitted is added before received. getValue supplies -5 for any key
					// absent from a diff table.
					ArrayList alMeasure=new ArrayList();
					Double  tPlainConPerSecondD	=getValue(dPlainConPerSecond,key);
					Double  tSecureConPerSecondD=getValue(dSecureConPerSecond,key);
					Double  tPlainReqPerSecondD	=getValue(dPlainReqPerSecond,key);
					Double  tSecureReqPerSecondD=getValue(dSecureReqPerSecond,key);
					Double  tQueuedRequestD=getValue(dQueuedRequest,key);
					Double  tDefferedReqD	=getValue(dDefferedReq,key);
					Double  tDataTransmittedD	=getValue(dDataTransmitted,key);
					Double  tDataReceivedD=getValue(dDataReceived,key);
					Double  tsuccessRequestsD=getValue(dSuccessRequest,key);
					Double  tfailedRequestsD=getValue(dFailedRequest,key);

					
					alMeasure.add(tPlainConPerSecondD);
					alMeasure.add(tSecureConPerSecondD);
					alMeasure.add(tPlainReqPerSecondD);
					alMeasure.add(tSecureReqPerSecondD);
					alMeasure.add(tQueuedRequestD);
					alMeasure.add(tDefferedReqD);
					alMeasure.add(tDataTransmittedD);
					alMeasure.add(tDataReceivedD);
					alMeasure.add(tsuccessRequestsD);
					alMeasure.add(tfailedRequestsD);
				
					System.out.println("[BSGIcapServiceTest]info===>"+info+"  measure===>"+alMeasure);

					addNewMeasure(info,alMeasure);	

			
			}

				// keep the raw counter values for the next run
				prevPlainConns=tPlainConPerSecond ;
				prevsecureConns=tSecureConPerSecond;
				prevPlainRequest=tPlainReqPerSecond;
				prevSecureRequest=tSecureReqPerSecond;
				prevqueuedRequest=tQueuedRequest;
				prevDefferedReq=tDefferedReq ;
				prevDataTransmitted=tDataTransmitted;
				prevDataReceived=tDataReceived;

				prevSuccessReq=tSuccessRequest;
				prevFailedReq=tFailedRequest ;


		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

/**
 * Builds a key-to-Double table of differences between two string tables. A null table gives an
 * empty result, and a key absent from previous gets -5. A key whose current value is null is
 * skipped. Example: current 1500, previous 1000, isRate true, timeSinceLastTest 10 gives 500 / 10
 * = 50.0.
 */
private Hashtable getDiff(Hashtable current ,Hashtable previous,boolean isRate,boolean isBytes)
	{
		Hashtable diff =new Hashtable();
		if (current ==null || previous==null)
		    return diff;

		Enumeration e=current.keys();
		double res=-5;
		while(e.hasMoreElements())
		{
			String key =(String)e.nextElement(); 
			String cV =(String)current.get(key);
			String pV =(String)previous.get(key);
			if(pV==null)
			{
				diff.put(key,new Double(-5));
                continue ;
            }else if(  cV==null)
			{
				continue ;
			}
			try
			{
				res=-5;
				double d1=getDoubleValue(cV);
				double d2=getDoubleValue(pV);
				// A parse failure makes getDoubleValue return -5, which fails this check and
				// leaves res at -5.
				if(d1>=0 && d2>=0)
				{
					res=d1-d2;
					if(isBytes)
					{
						res=res/BYTE_TO_MB;
					}
					// Only rate counters are divided by timeSinceLastTest, and only when it is
					// positive; with isRate false the raw delta is kept.
					if(isRate && timeSinceLastTest >0 && res>=0)
					{
						res=res/timeSinceLastTest;
					}				
				
				}
				// Any negative outcome, such as a counter that went down since the last poll, is
				// stored as the -5 marker.
				if(res <0)
				{
					res= -5;
				}
				diff.put(key,new Double(res));
			}
			catch(Exception ex)
			{
                 ex.printStackTrace();
			}
        }
		return diff;
	}
	/**
	 * Runs one SNMP query and maps each left-hand entry that does not start with a dot to its
	 * right-hand value; a failed query yields an empty table, not null.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean flag = runSnmpCmdForOid(oid);
		Hashtable htRetval =new Hashtable();
		String key="";
		String value="";
		try
		{
			if(flag)
			{
				for(int i=0 ;i<lhs.length; i++)
				{
					if(!(lhs[i].startsWith(".")))
					{
						key = lhs[i];
						htRetval.put(key,rhs[i]);
						
					}
				}				
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :", "BSGIcapServiceTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return htRetval;
	}

	/**
	 * Returns the parsed number, or -5 when parsing fails.
	 */
	private double getDoubleValue(String val)
	{
		double temp = -5;
		try
		{
			temp = Double.parseDouble(val);
		}
		catch(Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:"+e);
		}
        return temp ;
	}
	
	/**
	 * Returns the Double stored for objName, or -5 when the table is null, the key is missing or
	 * the entry is not a Double.
	 */
	private Double getValue(Hashtable table,String objName)
	{
		Double value=new Double(-5);
		if(table==null)
		{
			return value;
		}
		try
		{
			Double d = (Double)table.get(objName);
			if(d!=null)
			{
				value =d;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Runs a single poll with the command-line arguments; with no earlier poll, every counter
	 * comes out as -5.
	 */
	public static void main(String[] ar)
	{
		BSGIcapServiceTest ffg = new BSGIcapServiceTest(ar);
		ffg.computeMeasures(new Hashtable());
	}

}
