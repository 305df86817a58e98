/*
 * Builds a single row of seven values each run: six read from one walk of a resource subtree,
 * matched by their relative index, and the change in a failure counter since the last run. Every
 * value starts at -5.0, so anything not found is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NscResourceTest extends EgSnmpGenericTest
{
	private static String nscResOid = ".1.3.6.1.4.1.3224.16";
	private static String nscSessAlltd = ".1.3.6.1.4.1.3224.16.3.2";
	private static String nscSessFailed = ".1.3.6.1.4.1.3224.16.3.4";
	/**
	 * Last parseable failure-counter reading, kept across runs to compute the delta.
	 */
	private double prev = -5.0;
	private static final double MB = (double)(1024*1024);
   
	private static int numMeasures =  7;

	/**
		  * Constructor for the object - NscResourceTest.
		  * @param args The parameter values.
		  */
	public NscResourceTest( String[] args )
	{
		super( args );

		setMeasureCount( numMeasures );
	}

	/**
	 * Parses rhs at the given position from the most recent walk; unparseable text gives -5.0.
	 */
	private double getValue(int index)
	{
		double rateValue = -5.0;
		try
		{
			rateValue = Double.parseDouble(rhs[index]);
		}catch(Exception e){}

		return rateValue;
	}

	public void computeMeasures( Hashtable ht )
	{
		double nsrpCpuVal = -5.0;
		double bkplnCpuVal = -5.0;
		double hQdiskVal = -5.0;
		double hZdiskVal = -5.0;
		double msmembVal = -5.0;
		double exmembVal = -5.0;
		double failDiffVal = -5.0;

		if(runSnmpCmdForOid(nscResOid))
		{
			for(int i=0; i < lhs.length; i++)
			{
				// Indexes are matched exactly, so a row under any other suffix is ignored; the two
				// disk values are divided by MB.
				if(lhs[i].equals("1.2.0"))
					nsrpCpuVal = getValue(i);
				else if(lhs[i].equals("1.3.0"))
					bkplnCpuVal = getValue(i);
				else if(lhs[i].equals("2.1.0"))
					hQdiskVal = getValue(i)/MB;
				else if(lhs[i].equals("2.2.0"))
					hZdiskVal = getValue(i)/MB;
				else if(lhs[i].equals("3.1.0"))
					msmembVal = getValue(i);
				else if(lhs[i].equals("3.2.0"))
					exmembVal = getValue(i);
			}
		}

		if(runSnmpCmdForOid(nscSessFailed))
		{
			// Only the first returned row is used. Example: previous 40, now 46 gives 6; now 30
			// gives -5.0 and 30 becomes the new baseline.
			double currentVal = getValue(0);

				double diff = -5.0;

				if(currentVal >=0.0 && prev >= 0.0)
				{
					diff = currentVal-prev;
					diff = ((diff >= 0)? diff : -5.0);
				}

				if(currentVal >=0.0)
					prev = currentVal;

				failDiffVal = diff;
		}
		else
			prev = -5.0;

		ArrayList al = new ArrayList();
		al.add( new Double(nsrpCpuVal) );
		al.add( new Double(bkplnCpuVal) );
		al.add( new Double(hQdiskVal) );
        al.add( new Double(hZdiskVal) );
		al.add( new Double(msmembVal) );
		al.add( new Double(exmembVal) );
		al.add( new Double(failDiffVal) );
		
		addNewMeasure(al);
	}

}
