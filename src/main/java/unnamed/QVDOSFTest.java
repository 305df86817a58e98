/*
 * Turns the OSF lines found under this reporting name into two measures per host: a CPU percentage
 * and a 1/0 node association flag. computeMeasures calls collectMetrics, reads the list from
 * osfListHash and skips blank or short lines. It then calls addNewMeasure once for each usable
 * line, keyed by the host name in its second token.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

// ========================================================================

public class QVDOSFTest	extends QVDTestBase 
{

	public ArrayList ddNodeList           = new ArrayList() ;

	// ========================================================================

	public QVDOSFTest(String argList[])
	{ 
		super(argList) ;

		setMeasureCount(measureCount) ;

		this.isNewDynamicInfoTest = true;
	}

	// ========================================================================

	public void freeTest()
	{ 
		this.ddNodeList = new ArrayList() ;
	}

	// ========================================================================

	public void computeMeasures(Hashtable previousCounters)
	{
		collectMetrics() ;

		ArrayList lOsfList = (ArrayList)osfListHash.get(this.reportingName) ;

		if (lOsfList == null || lOsfList.size() == 0)
		{
			return ;
		}

		int lOsfListSize = lOsfList.size() ;

		String lHostName = "" ;

		for (int lIndex=0;lIndex<lOsfListSize;lIndex++)
		{
			String lTmp = (String) lOsfList.get(lIndex) ;

			if  (lTmp == null || lTmp.trim().length() == 0)
			{
				continue ;
			}


			lTmp = lTmp.trim() ;

			StringTokenizer lStrTknz = new StringTokenizer(lTmp) ;

			int lTokenCount = lStrTknz.countTokens() ;

			// Lines need at least five tokens: an ignored token, host name, CPU percentage,
			// association and an ignored token; further tokens are not read.
			if (lTokenCount < 5)
			{
				continue ;
			}

			lStrTknz.nextToken() ;
			lHostName = lStrTknz.nextToken() ;
			String lCpuPercentage = lStrTknz.nextToken() ;
			String lNodeAssociation = lStrTknz.nextToken() ;
			lStrTknz.nextToken() ;

		    double lAssociation = -5;
			// Only "yes", in any case, gives 1; any other word, such as "no" or "unknown", gives
			// 0.
			if (lNodeAssociation.equalsIgnoreCase("yes"))
			{
				lAssociation = 1;
			}
			else
			{
				lAssociation = 0;
			}

			ArrayList arrayList= new ArrayList();
			// A non-numeric CPU value throws NumberFormatException, which is not caught here, so
			// later lines are not measured.
			arrayList.add(new Double(Double.parseDouble(lCpuPercentage)));
			arrayList.add(new Double(lAssociation));
			addNewMeasure(lHostName, arrayList) ;
		}
	}

	// ------------------------------------------------------------------------

	public static void main(String argList[])
	{
		Hashtable tmpCounters = new Hashtable() ;
		QVDOSFTest tmpQVDOSFTestObj = new QVDOSFTest(argList) ;

		tmpQVDOSFTestObj.computeMeasures(tmpCounters) ;
	}
}

// ========================================================================

// end of file
