/*
 * Turns per-instance data gathered by an EsxLunsTest run into detailed-diagnosis lines and uploads
 * them, with one public method per measure. Each method casts the passed test to EsxLunsTest,
 * drops the first character of info to get the instance key, and looks that key up in one table of
 * the test. The six disk and command methods pass the key's list of name/value pairs to
 * getTopTenValues and add each returned line. The path and VM methods add each stored string with
 * a "-" column, and the state method adds one string. Each then calls uploadResults, except the
 * path method when its flag is off; exceptions are printed and logged, never thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxLunsTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call made by any method of this instance; each
	 * method overwrites it.
	 */
	boolean uploadStatus= false;
	public EsxLunsTest_DD(String datafile)
	{
		super(datafile);
		
	}
	
	/**
	 * info carries a one-character prefix that is dropped before lookup, so an empty info
	 * throws and ends in the catch block without any upload.
	 */
	public void Reads_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			// Any other test type fails this cast with ClassCastException, which the catch below
			// logs with no upload.
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.diskReadReqDt;
			String data = "-";
			String repeat = "0";
			// A null table or an absent key adds no lines, but the upload below still runs.
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					// getTopTenValues expects each element to be a two-item list of a name and a
					// Double; that method orders and filters them.
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			// Reached whether or not any line was added, so an instance with no data still goes
			// through the upload step.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
		
		
	}
	/**
	 * Same steps as Reads_dd, drawn from diskWriteReqDt instead.
	 */
	public void Writes_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.diskWriteReqDt;
			String data = "-";
			String repeat = "0";
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	/**
	 * Builds its lines from cmdIssuedDt, keyed by info minus its first character, and uploads even
	 * when the key has no entry.
	 */
	public void Issued_commands_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.cmdIssuedDt;
			String data = "-";
			String repeat = "0";
			
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	/**
	 * Same steps as Reads_dd, drawn from diskWriteRateDt.
	 */
	public void Data_writes_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.diskWriteRateDt;
			String data = "-";
			String repeat = "0";
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	/**
	 * Same steps as Reads_dd, drawn from diskReadRateDt.
	 */
	public void Data_reads_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.diskReadRateDt;
			String data = "-";
			String repeat = "0";
	
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	/**
	 * Same steps as Reads_dd, drawn from diskBusResetsDt.
	 */
	public void Bus_resets_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			String instToUse = info.substring(1);
			
			esxInst = ((EsxLunsTest)testinst);
			Hashtable hTable = esxInst.diskBusResetsDt;
			String data = "-";
			String repeat = "0";
			
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList topTn= ((ArrayList)hTable.get(instToUse));
				if(topTn!=null && topTn.size()>0)
				{
					ArrayList topTen=getTopTenValues(topTn);
					if(topTen!=null)
					{
						for(int k=0; k<topTen.size();k++)				
						addLine((String)topTen.get(k));
					}
					
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	
	public void Total_paths_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			esxInst = ((EsxLunsTest)testinst);
			// With showDDForMPath false the method returns before uploadResults, so this measure
			// gets no upload at all, unlike the other methods here.
			if(!esxInst.showDDForMPath) 
			{
				return;
			}
			// The key is taken only after the flag check, so with the flag off even an empty info
			// does not throw.
			String instToUse = info.substring(1);
			
			Hashtable hTable = esxInst.multiPathDt;
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList multPthTn= ((ArrayList)hTable.get(instToUse));
				if(multPthTn!= null)
				{
					String data;
					for(int res=0; res<multPthTn.size(); res++)
					{
						
						data=(String)multPthTn.get(res);
						// Each stored string becomes one line with a literal "-" after fieldSep;
						// an empty list adds nothing, but the upload still runs.
						addLine(data+fieldSep+"-");
					}
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	
	/**
	 * Reads ht_vmData the way the paths method reads multiPathDt, but with no flag check, so it
	 * always reaches the upload unless an exception is thrown.
	 */
	public void No_of_Vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			esxInst = ((EsxLunsTest)testinst);
			
			String instToUse = info.substring(1);
			
			Hashtable hTable = esxInst.ht_vmData;
			if(hTable != null && hTable.containsKey(instToUse))
			{
				ArrayList multPthTn= ((ArrayList)hTable.get(instToUse));
				if(multPthTn!= null)
				{
					String data;
					for(int res=0; res<multPthTn.size(); res++)
					{
						
						data=(String)multPthTn.get(res);
						addLine(data+fieldSep+"-");
					}
				}
			}
			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus) return;
			  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	
	/**
	 * Here the table maps each key to a single string, not a list, and that string becomes one
	 * line with no "-" column.
	 */
	public void Lun_state_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst)
	{
		try
		{                                                     
			EsxLunsTest esxInst=null;
			esxInst = ((EsxLunsTest)testinst);
			
			String instToUse = info.substring(1);
			
			Hashtable hTable = esxInst.lunStusDt;
			
			if(hTable != null && hTable.containsKey(instToUse))
			{
				String data= (String)hTable.get(instToUse);
				if(data!=null)
				{
					addLine(data);
				}
			}
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For EsxLunsTest_DD");
		}
	}
	
	/**
	 * Sorts the name/value pairs from the largest value down and returns at most ten lines, each
	 * built from the name and the value text joined by fieldSep. Elements that are null or not
	 * exactly two items leave a null name and a 0 value, which the output loop skips along with
	 * any value at or below zero. Example: (a,5.0), (b,0.0), (c,12.0) sort to 12.0, 5.0, 0.0 and
	 * give two lines, from c with "12.0" and then from a with "5.0".
	 */
	public ArrayList getTopTenValues(ArrayList topTn)
	{
		double temp2=0;
		ArrayList v= new ArrayList();
		ArrayList topTen = topTn;
		int topTnSize = topTen.size();
		double[] sorting = new double[topTnSize];
		String[] purposes = new String[topTnSize];
		String noValue = "";
		String zero = "";
		double minValue =-5;
		for(int i=0; i<topTnSize; i++)
		{
			// A non-list element or a second item that is not a Double throws ClassCastException,
			// which reaches the calling method's catch.
			ArrayList collect = (ArrayList)topTen.get(i);
			if(collect!=null && collect.size()==2)
			{
				String ins= (String)collect.get(0);
				double ratio =((Double)collect.get(1)).doubleValue();
				purposes[i]=ins;
				sorting[i]=ratio;
			}
		}
		
		// order the values descending, keeping the names aligned
		for(int i=0; i<topTnSize; i++)
		{
			// Each pass compares slot i with every earlier slot and swaps when slot i holds more,
			// so after pass i slots 0..i are descending; equal values are not swapped.
			for(int j=0; j<i; j++)
			{
				if(sorting[i]>sorting[j])
				{
					String temp=purposes[i];
					purposes[i]=purposes[j];
					purposes[j]=temp;
					double temp3 =sorting[i];
					sorting[i]=sorting[j];
					sorting[j]=temp3;
				}
			}
		}

		String vp ="";
		for(int i=0; i<sorting.length; i++)
		{	
			// Positive values fill the leading slots of the descending array, so skipping
			// non-positive ones and stopping at i 10 yields at most the ten largest positive
			// values.
			if(sorting[i]<=0)
				continue;
			if(i<10)
			{
				vp=purposes[i];
				// Concatenation turns the double into text, so 12 becomes "12.0"; the name goes
				// through getValidValue with 128 and then getValidIndex, the number through
				// getValidValue with 256.
				zero=sorting[i] +"";
				String key    = EgTest.getValidValue(vp, 128);
				String data= EgTest.getValidValue(zero, 256);
				noValue = key;
				v.add(EgTest.getValidIndex(noValue)+fieldSep+data);
				
			}
			else
				break;
		}
		return v;
	
	}
}
