/*
 * Polls two SNMP values on every run and reports how much each has changed since the previous run.
 * The Prev fields hold the last readings between calls. On the first run both measures are -5.
 * After that they are raw differences with no time scaling.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsynMailThreadTest extends EgSnmpGenericTest
{
			/**
			 * -5 means no reading has been taken yet. Only PrevFilesOrSockTest is checked for
			 * this, and it decides the first-run case for both measures.
			 */
			double PrevFilesOrSockTest = -5;
			double PrevMailTransferThreads = -5;
			
    public AsynMailThreadTest(String args[])
   	{
       super(args);
       snmpPortNo = getValueForParam("snmpPort");
       snmpVersion = getValueForParam("snmpVersion");
       community = getValueForParam("snmpCommunity");
       setMeasureCount(2);
    }

	
    public void computeMeasures(Hashtable params)
	{
		ArrayList measure = new ArrayList();
		double FilesOrSockTest = getMeasure(".1.3.6.1.4.1.15497.1.1.1.19.0");
		double MailTransferThreads = getMeasure(".1.3.6.1.4.1.15497.1.1.1.20.0");
		double web = 0;
		double sftp = 0;
		
		
		if(PrevFilesOrSockTest==-5)
		{
			measure.add(new Double(-5));
			measure.add(new Double(-5));
			addNewMeasure(measure);
		}
		else
		{
			// If a reading went down, the delta is negative and is reported as it is.
			double opportunitytemp = FilesOrSockTest - PrevFilesOrSockTest;
			double exhaustedtemp = MailTransferThreads - PrevMailTransferThreads;
			measure.add( new Double(opportunitytemp));
			measure.add( new Double(exhaustedtemp));
			addNewMeasure(measure);
		} 
		PrevFilesOrSockTest = FilesOrSockTest;
		PrevMailTransferThreads = MailTransferThreads;

	}
	/**
	 * Runs the query and parses rhs. When several entries come back, the last one decides the
	 * result. A failed query or text that cannot be parsed yields 0, and that 0 then feeds the
	 * next delta.
	 */
	public double getMeasure(String oid)
	{
	   boolean status = runSnmpCmdForOid(oid);
	   String rhsStr = "";
	   String lhsStr = "";
	   double value = 0;
	   if(status)
	   {
		   for(int i=0; i<rhs.length; i++)
		   {
			   rhsStr = rhs[i];
			   try
			   {
				   value = Double.parseDouble(rhsStr);
			   }	
			   catch(Exception e)
			   {
				   value = 0;
			   }
		   }			
	   }
	   return value;
	}
	
	public static void main(String[] args) 
	{
	    AsynMailThreadTest objTest = new AsynMailThreadTest(args);
	    Hashtable params = new Hashtable();
	    objTest.computeMeasures(params);
	}
	
	
 };
