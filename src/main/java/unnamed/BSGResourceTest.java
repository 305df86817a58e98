/*
 * Polls three SNMP table columns and, for each row of the iaErrNum column, reports two numbers
 * taken from the other two columns. The row is reported under that column's value as the info
 * name. Rows are joined on the response keys returned by getMeasure. isFirst is the only state
 * kept across runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BSGResourceTest extends EgSnmpGenericTest 
{
	/**
	 * Cleared after the first empty poll and never set again, so the empty-result error is logged
	 * at most once per instance.
	 */
	boolean isFirst = true;

	public BSGResourceTest(String[] x)
	{
		super(x);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
	}
	public void computeMeasures(Hashtable h)
	{
		String iaErrNum = ".1.3.6.1.4.1.3417.2.4.1.1.1.3";
		String timeToFinishlist = ".1.3.6.1.4.1.3417.2.4.1.1.1.6";
		String lastProcessingTime= ".1.3.6.1.4.1.3417.2.4.1.1.1.4";

		Hashtable iaError_Num = new Hashtable();
		Hashtable t_finishList = new Hashtable();
		Hashtable l_processTime = new Hashtable();

		iaError_Num = getMeasure(iaErrNum);
		t_finishList = getMeasure(timeToFinishlist);
		l_processTime = getMeasure(lastProcessingTime);

		if(iaError_Num==null || iaError_Num.size()==0)
		{
			if(isFirst)
				logToErrorFile("Error :", "BSGResourceTest error occured in Compute Measures for ", this.targetHost);				
			isFirst = false ;
		}
	
		// The first column supplies both the set of rows and the info string; its value, not the
		// key, names each reported row.
		Enumeration e=iaError_Num.keys();
		while(e.hasMoreElements())
		{
			String key	=(String)e.nextElement();
			String measure1=(String)iaError_Num.get(key);
			String measure2=(String)t_finishList.get(key);
			String measure3=(String)l_processTime.get(key);

			// A missing or blank entry becomes "-5" so the Double conversion below receives a
			// number.
			if(measure2 == null || measure2.trim().length()==0)
			{
				measure2 = "-5";
			}
			if(measure3 == null || measure3.trim().length()==0)
			{
				measure3 = "-5";
			}
			// The row holds the timeToFinishlist value, then the lastProcessingTime value.
			ArrayList alMeasures =new ArrayList();
			alMeasures.add(new Double(measure2));
			alMeasures.add(new Double(measure3));
			System.out.println("[BSGResourceTest]info====      >"+measure1+"  measure::      "+alMeasures);
			addNewMeasure(measure1,alMeasures);
		}
	}

	/**
	 * One SNMP query; entries are keyed by left-hand names without a leading dot, and the table is
	 * empty when the query fails.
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
			logToErrorFile("Error :", "BSGResourceTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return htRetval;
	}

	/**
	 * Builds the test from fixed arguments and runs one poll.
	 */
	public static void main(String ar[])
	{
		String[] arg ={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"}	;
		BSGResourceTest res = new BSGResourceTest(arg);
		res.computeMeasures(new Hashtable());
	}
}
