/*
 * Builds detail rows for ADTrustMonTest. For each line the test left in its public arrayList, it
 * splits the line on semicolons into five trust fields and rejoins them with fieldSep. It adds
 * each row with addLine, then uploads them all in one uploadResults call. It must run after the
 * test's computeMeasures, since it reads the list that call produces.
 */
package unnamed;

import java.util.ArrayList;

public class ADTrustMonTest_DD extends EgTest_DD
{
	
	
	
	/**
	 * Holds a semicolon, the field separator of the script's output lines.
	 */
	private String COLON = ";";
	private String Trusted_Domain = null;	
	private String Trust_Attributes = null;
	private String Trust_DCName = null;
	private String Trust_Direction = null;
	private String Trust_Status_String = null;
	private String data = null;
	private ADTrustMonTest testObj = null;
	
	boolean uploadStatus = false;
	
	public ADTrustMonTest_DD(String string)
	{
		super(string);
		
	}
	
	/**
	 * Splits on the exact delimiter string and turns each empty field into "-", for example "a;;b"
	 * gives [a, -, b] and "a;" gives [a, -]. A null or empty input returns null.
	 */
	public ArrayList tokenizeByCustomTokenizer(String rawStr, String delim)
	{
		ArrayList tokenArrayList = null;
		if(rawStr!=null && rawStr.length()!=0)
		{
			String delimiter = delim;
			
			tokenArrayList = new ArrayList();
			int j = 0;
			int i = rawStr.indexOf(delimiter);
			int k = delimiter.length();
			while(i >= 0) 
			{
	  			String str1 = rawStr.substring(j, i);
	  			if(str1==null || str1.length()==0	)
	  			{
	  				 str1 = "-";
	  			}
	  			
	  			tokenArrayList.add(str1);
	  			j = i + k;
	  			i = rawStr.indexOf(delimiter,j);
			}    
	
			String str2 = rawStr.substring(j);
	        	if(str2==null || str2.length()==0	)
	  		{
	  			 str2 = "-";
	  		}
	        	
	  		tokenArrayList.add(str2);
		}
	    	return tokenArrayList;
	}
		
	public void Error_count_dd(
						String methodName, 
						String measureName,
						String targetHost,
						String reportingName, 
						String portNo,
						String siteName,
						String info,
						String msmtHost,
						String msmtTime,
						String state,
						EgTest t)
	{
		
		
		testObj =  (ADTrustMonTest) t;
		ArrayList arrayList = testObj.arrayList;
		// Null means the test failed or found errors in this run, so no rows are added or
		// uploaded.
		if(arrayList == null)
		{
			return;
		}
		int size  = arrayList.size();
		ArrayList tokenArrayList = null;
		for(int i=0; i<size; i++)
		{
			tokenArrayList = tokenizeByCustomTokenizer(arrayList.get(i).toString().trim(), COLON);
			if(tokenArrayList==null)
			{
				continue;
			}
			
			// Each line must have at least five fields: trusted domain, attributes, DC name,
			// direction and status.
			Trusted_Domain = tokenArrayList.get(0).toString();
			Trust_Attributes = tokenArrayList.get(1).toString();
			Trust_DCName = tokenArrayList.get(2).toString();
			Trust_Direction = tokenArrayList.get(3).toString();
			Trust_Status_String = tokenArrayList.get(4).toString();
			data = 	Trusted_Domain + fieldSep + Trust_Attributes +fieldSep+ 
				Trust_DCName +fieldSep + Trust_Direction+ fieldSep + 
				Trust_Status_String; 
			
			addLine(data);
		}
		try 
		{
			// The upload happens once, after every line has been added; an exception is printed
			// and logged to the error file.
			uploadStatus = 
				uploadResults(
						methodName,
						measureName,
						reportingName,
						portNo,
						siteName,
						info,
						msmtHost,
						msmtTime,
						state
						);
			if(uploadStatus)
			{
				
			}
		}
		catch (Exception e)
		{
			System.out.println("[ADTrustMonTest_DD] Exception " +" "+ e);
			e.printStackTrace();
			logToErrorFile("Error", "[ADTrustMonTest_DD] Exception while uploading");
		}
	}
}
