/*
 * Writes the DD lines that HanaTransactTest stored for one transaction type, then uploads the
 * results for that instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaTransactTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	Hashtable hanaTransactionDDHashtable  = null;
	
	  public HanaTransactTest_DD(String dr) {
		super(dr);
		System.out.println("HanaTransactTest_DD constructor");
	  }

	/**
	 * inst carries the transaction type after a leading "+". t must be a HanaTransactTest;
	 * otherwise the cast throws and the exception is only printed.
	 */
	public void oldestTransTime_dd(String ci, String ri,String ti,String hn,String is,String inst,String tn,String si,String rn, EgTest t)
	{


		// Now write DD lines:
		
		try {
				hanaTransactionDDHashtable = ((HanaTransactTest)t).hanaTransactionDDHashtable;
				
				String staticDBName =  "";	
				if (inst.startsWith("+")) {
					String inst1 = inst.substring(1, inst.length());
					staticDBName = inst1;
				}
				// The instance name without the leading "+" is the transaction type
				ArrayList tempDDLineList = ( ArrayList) hanaTransactionDDHashtable.get(staticDBName);
				// With no stored lines there is nothing to report, so the upload is skipped as
				// well.
				if (tempDDLineList == null  ||   tempDDLineList.size() < 1) 
				{
					return;
				}
		
				for (int i = 0; i < tempDDLineList.size(); i++) {
					addLine ( (String ) tempDDLineList.get (i));
				}
			}						
				
			
			
		catch (Exception ex) 
			{
				System.out.println("Exception in HanaTransactTest_DD.Table_count_dd():" + ex.toString() );
				ex.printStackTrace();
			}	
		try {
			// Reached even when reading the lines threw, so an upload can happen with no lines
			// added.
			uploadStatus = uploadResults(ci, ri,ti,hn,is,inst,tn,si,rn);
			
				if(uploadStatus)
				return;
		}
		catch (Exception e) {
	      logToErrorFile("Error","Exception while uploading HanaTransactTest_DD");
		}
		return;

	}


	}
