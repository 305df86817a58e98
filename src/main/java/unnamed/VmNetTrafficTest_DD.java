/*
 * Turns the per-VM rate tables that VmNetTrafficTest filled in computeMeasures into detail lines
 * for one port group and uploads them. Each of the four handlers reads one table and takes the
 * switch:portgroup key from measureLevel2 after its first character. It formats the top rows with
 * getTopValues, swaps ";" for fieldSep when the two differ, adds each line and calls
 * uploadResults. The test passed in has to be the VmNetTrafficTest whose tables are current, since
 * computeMeasures and freeTest replace them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmNetTrafficTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;

    public VmNetTrafficTest_DD( String strParam )
    {
		super( strParam );
    }


	//
    //-- top VMs by packet receive rate for the port group
    //-------------------------------------------------------------------
	//
    public void Packets_received_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String measureLevel2, String msmtHost,
        String msmtTime, String state, EgTest test)
    {
		// Reads PctRecvedDt. A key present with an empty list returns before uploadResults, while
		// a missing key still uploads with no lines added. Exceptions, such as a
		// ClassCastException when test is another type, are printed and logged, not thrown.
		try 
		{

			VmNetTrafficTest tst = (VmNetTrafficTest)test;

			// An empty measureLevel2 makes substring throw, and the catch below handles it.
			String portGroupKey = measureLevel2.substring(1);
			Hashtable ht = tst.PctRecvedDt;
			if( ht != null && ht.containsKey(portGroupKey) )
			{
				ArrayList timeATVal = (ArrayList)ht.get(portGroupKey);

				if( timeATVal == null || timeATVal.size() == 0 )
					return;

				// The list is non-empty at this point, so this is never null; each row is a
				// "vmid;value" string.
				ArrayList lineRowArray	= getTopValues (timeATVal);
				String lineRowToAdd = "";
				int endRange 		= lineRowArray.size();
														
				if(lineRowArray != null && endRange > 0 ) {
					for( int k=0 ; k<endRange ; k++ ){
						lineRowToAdd = (String)lineRowArray.get(k);

                        // getTopValues always joins with ";", so the replacement is needed only
                        // when fieldSep is something else.
                        if( !fieldSep.equals(";") ) {
                            lineRowToAdd = findAndReplace( lineRowToAdd , ";" , fieldSep );
                        }
                        addLine( lineRowToAdd );
					}
				}
			}

			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName,
													measureLevel2, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch (Exception except)
		{
			except.printStackTrace();
	 		this.logToErrorFile ("Error", "Exception while uploading For VmNetTrafficTest_DD");
			return;
		}
    }


	//
    //-- top VMs by packet transmit rate for the port group
    //-------------------------------------------------------------------
	//

    public void Packets_transmitted_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String measureLevel2, String msmtHost,
        String msmtTime, String state, EgTest test)
    {
		try 
		{

			// Follows Packets_received_dd step by step but reads PctTransmittedDt.
			VmNetTrafficTest tst = (VmNetTrafficTest)test;

	        String portGroupKey = measureLevel2.substring(1);
			Hashtable ht = tst.PctTransmittedDt;
			if( ht != null && ht.containsKey(portGroupKey) )
			{
				ArrayList timeATVal = (ArrayList)ht.get(portGroupKey);

				if( timeATVal == null || timeATVal.size() == 0 )
					return;

				ArrayList lineRowArray	= getTopValues (timeATVal);
				String lineRowToAdd = "";
				int endRange 		= lineRowArray.size();
														
				if(lineRowArray != null && endRange > 0 ) {

					for( int k=0 ; k<endRange ; k++ ){
						lineRowToAdd = (String)lineRowArray.get(k);

                        if( !fieldSep.equals(";") ) {
                            lineRowToAdd = findAndReplace( lineRowToAdd , ";" , fieldSep );
                        }
                        addLine( lineRowToAdd );
					}
				}
			}
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName,
													measureLevel2, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch (Exception except)
		{
			except.printStackTrace();
	 		this.logToErrorFile ("Error", "Exception while uploading For VmNetTrafficTest_DD");
			return;
		}
    }


	//
    //-- top VMs by data receive rate for the port group
    //-------------------------------------------------------------------
	//

    public void Data_received_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String measureLevel2, String msmtHost,
        String msmtTime, String state, EgTest test)
    {
		try 
		{
			// Follows Packets_received_dd step by step but reads DataRecvedDt.
			VmNetTrafficTest tst = (VmNetTrafficTest)test;

	        String portGroupKey = measureLevel2.substring(1);

			Hashtable ht = tst.DataRecvedDt;
			if( ht != null && ht.containsKey(portGroupKey) )
			{
				ArrayList timeATVal = (ArrayList)ht.get(portGroupKey);

				if( timeATVal == null || timeATVal.size() == 0 )
					return;

				ArrayList lineRowArray	= getTopValues (timeATVal);
				String lineRowToAdd = "";
				int endRange 		= lineRowArray.size();
														
				if(lineRowArray != null && endRange > 0 ) {

					for( int k=0 ; k<endRange ; k++ ){
						lineRowToAdd = (String)lineRowArray.get(k);

                        if( !fieldSep.equals(";") ) {
                            lineRowToAdd = findAndReplace( lineRowToAdd , ";" , fieldSep );
                        }
                        addLine( lineRowToAdd );
					}
				}
			}

			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName,
													measureLevel2, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch (Exception except)
		{
			except.printStackTrace();
	 		this.logToErrorFile ("Error", "Exception while uploading For VmNetTrafficTest_DD");
			return;
		}
    }


	//
    //-- top VMs by data transmit rate for the port group
    //-------------------------------------------------------------------
	//

    public void Data_transmitted_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String measureLevel2, String msmtHost,
        String msmtTime, String state, EgTest test)
    {
		try 
		{
			// Follows Packets_received_dd step by step but reads DataTransmittedDt.
			VmNetTrafficTest tst = (VmNetTrafficTest)test;

	        String portGroupKey = measureLevel2.substring(1);
			Hashtable ht = tst.DataTransmittedDt;
			if( ht != null && ht.containsKey(portGroupKey) )
			{
				ArrayList timeATVal = (ArrayList)ht.get(portGroupKey);

				if( timeATVal == null || timeATVal.size() == 0 )
					return;

				ArrayList lineRowArray	= getTopValues (timeATVal);
				String lineRowToAdd = "";
				int endRange 		= lineRowArray.size();

				if(lineRowArray != null && endRange > 0 ) {
					for( int k=0 ; k<endRange ; k++ ){
						lineRowToAdd = (String)lineRowArray.get(k);

                        if( !fieldSep.equals(";") ) {
                            lineRowToAdd = findAndReplace( lineRowToAdd , ";" , fieldSep );
                        }
                        addLine( lineRowToAdd );
					}
				}
			}

			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName,
						measureLevel2, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch (Exception except)
		{
			except.printStackTrace();
	 		this.logToErrorFile ("Error", "Exception while uploading For VmNetTrafficTest_DD");
			return;
		}
    }


	//=========================================================================
	//
	//   This method returns the top five positive values of a list of
	//   <VmId, value> rows, to be used only for upload purposes.
	//   The rows are returned as a list of strings in the form
	//
	// 	<VmId>;<value>
	//   
	//------------------------------------------------------------------------

	public ArrayList getTopValues (ArrayList rankValues)
	{
		// Null or empty input gives null; every handler here checks for an empty list before
		// calling.
		if (rankValues == null || rankValues.size () == 0)
		{
			return (null);
		}

		double err = 0.0;
		ArrayList retValues = new ArrayList ();
		int ln = rankValues.size ();
		ArrayList tmpValue = null;

		double fv[] = new double [ln];
		String vmid[] = new String [ln];
		int maxLen = 5;
		String values = "";

		//==================================================================
		//
		//   we need to make sure that we display only maxLen values
		//
		// ==================================================================

		for (int k=0; k<ln; k++)
		{
			// Each row has to be a list holding a String id at index 0 and a Double at index 1;
			// anything else throws a ClassCastException, which the calling handler catches.
			tmpValue 	= (ArrayList)rankValues.get (k);
			vmid[k] 	= (String)tmpValue.get (0);
			fv[k] 		= ((Double)tmpValue.get (1)).doubleValue ();
		}

		String tmp = null;

		// Sorts the parallel arrays in descending order. Each element is compared with every
		// earlier one and swapped whenever it is larger, carrying the displaced value onward. For
		// example, [5,3,1] plus 4 swaps with 3 to give [5,4,1,3], then 3 swaps with 1 to give
		// [5,4,3,1]. Equal values are never swapped.
		for (int k=0; k<fv.length; k++)
		{
			for (int i=0; i<k; i++)
			{
				if (fv[k] > fv[i])
				{
					tmp = vmid[k];
					vmid[k] = vmid[i];
					vmid[i] = tmp;
					err = fv[k];
					fv[k] = fv[i];
					fv[i] = err;
				}
			}
		}

		values = "";

		// Keeps at most maxLen (5) of the highest rows and skips values of 0.0 or below, which the
		// sort has moved to the end. For example, [3.0, 0.0, 7.5] yields rows for 7.5 and then
		// 3.0.
		for (int k=0; k<fv.length && k<maxLen; k++)
		{
			if (fv[k] <= 0.0)
			{
				continue;
			}

			tmp = vmid[k];
			err = fv[k];
			// The value is written by Java's double-to-string conversion, so 7.5 gives "7.5" and
			// 10 gives "10.0".
			values = err+"";
			tmp = EgTest.getValidValue (tmp, 128);
			values = EgTest.getValidValue (values, 256);
			retValues.add (EgTest.getValidIndex (tmp)+";"+values);
		}

		return (retValues);
	}   // end of getTopValues

}
