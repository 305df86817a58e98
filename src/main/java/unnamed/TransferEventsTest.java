/*
 * Reads the rows that getData returns for "Transfer" after computeValues runs, and sorts each row
 * of twelve or more fields into an Info, Warning or Error list by its trimmed severity. Each entry
 * is the row's fields joined with "~!~", and the three lists are stored in ht_TransferEvent_DD. It
 * then reports one measure per list, named by its key, whose single value is the list's size. The
 * table is cleared at the start of each run and replaced by freeTest, so it holds only the latest
 * run's rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts the file transfer events returned for "Transfer", grouped by severity
 * (Info, Warning, Error), and reports each count as a measure.
 */

public class TransferEventsTest extends VMwareViewQueryBase {
	/**
	 * After a run that got data, holds exactly the keys Info, Warning and Error, each mapped to
	 * that severity's "~!~"-joined row strings.
	 */
	public Hashtable ht_TransferEvent_DD = new Hashtable();

	public TransferEventsTest(String params[])
	{
		super(params);
		// One value per measure: the number of events of that severity.
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest()
	{
		ht_TransferEvent_DD = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable tmpHash)
	{
		double errVal = -5.0;
		ht_TransferEvent_DD.clear();
		computeValues();

		ArrayList  arrData  =  getData("Transfer");
		if ( arrData != null )
		{
			String ClientIP = "";
			ArrayList  arrInfo  =  new ArrayList();
			ArrayList  arrWarn  =  new ArrayList();
			ArrayList  arrErr   =  new ArrayList();
			int dataCount = arrData.size();
			for ( int i  =  0; i  <  dataCount; i++ ) 
			{
				ArrayList tmpA = (ArrayList)arrData.get(i);
				// Null rows and rows shorter than twelve fields are skipped. A row with severity "
				// info " lands in Info after trimming, while one with severity "Debug" matches
				// none of the three and is left out of every count.
				if ( tmpA != null && tmpA.size() >= 12 )
				{
					int count = 0;
					String srcDataVal = (String)tmpA.get(count++);
					String stageName = (String)tmpA.get(count++);
					String severity = ((String)tmpA.get(count++)).trim();
					String CID = (String)tmpA.get(count++);
					String DID = (String)tmpA.get(count++);
					String LID = (String)tmpA.get(count++);
					String RID = (String)tmpA.get(count++);
					String Type = (String)tmpA.get(count++);
					String Callee = (String)tmpA.get(count++);
					String Caller = (String)tmpA.get(count++);
					String Protocol = (String)tmpA.get(count++);
					String User = (String)tmpA.get(count++);

					String Credential = "";
					String Profile = "";
					String InitTime = "";

					if ( severity != null && severity.equalsIgnoreCase("INFO") )
						arrInfo.add(srcDataVal+"~!~"+CID+"~!~"+DID+"~!~"+LID+"~!~"+RID+"~!~"+Type+"~!~"+Callee+"~!~"+Caller+"~!~"+Protocol+"~!~"+User);
					else if ( severity != null && severity.equalsIgnoreCase("WARNING") )
						arrWarn.add(srcDataVal+"~!~"+CID+"~!~"+DID+"~!~"+LID+"~!~"+RID+"~!~"+Type+"~!~"+Callee+"~!~"+Caller+"~!~"+Protocol+"~!~"+User);
					else if ( severity != null && severity.equalsIgnoreCase("Error") )
						arrErr.add(srcDataVal+"~!~"+CID+"~!~"+DID+"~!~"+LID+"~!~"+RID+"~!~"+Type+"~!~"+Callee+"~!~"+Caller+"~!~"+Protocol+"~!~"+User);
				}
			}
			ht_TransferEvent_DD.put("Info",arrInfo);
			ht_TransferEvent_DD.put("Warning",arrWarn);
			ht_TransferEvent_DD.put("Error",arrErr);

			// Hashtable key order is not fixed, so the three measures may be added in any order. A
			// severity with no rows still yields a measure of 0.
			if ( ht_TransferEvent_DD != null && ht_TransferEvent_DD.size() > 0 )
			{
				Enumeration egEnum  =  ht_TransferEvent_DD.keys();
				String  disp  =  "";
				while ( egEnum.hasMoreElements() ) 
				{
					String tmpkey = (String)egEnum.nextElement();
					ArrayList finalVal = (ArrayList)ht_TransferEvent_DD.get(tmpkey);
					if(finalVal!=null)
					{ 
						double value = (double)finalVal.size();

						ArrayList dataList  =  new ArrayList();
						dataList.add(new Double(value));
						addNewMeasure(tmpkey, dataList);
					}
				}
			}
		}
	}

	/**
	 * Runs a single measurement pass with the command-line parameters and an empty table.
	 */
	public static void main(String args[])
	{
		TransferEventsTest xet = new TransferEventsTest(args);
		System.out.println("TransferEventsTest");
		xet.computeMeasures(new Hashtable());
	}

}
