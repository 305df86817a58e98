/*
 * Detailed-diagnosis handlers for the slow and error URL measures. Each handler casts the test
 * object to JavaTransactionsTest and fetches the records stored for the measure key in info. It
 * rewrites each record's first field (a date) and joins the fields with the inherited fieldSep
 * into lines passed to addLine. uploadResults is then called once per handler call, and only when
 * records exist.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class JavaTransactionsTest_DD extends EgTest_DD
{
	private final static String logPrefix = " JavaTransDD : ";
	private boolean uploadStatus=false;
	private final static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Parses the stored record dates (12-hour clock with AM/PM, two-digit year); Locale.US keeps
	 * the AM/PM markers parseable under any default locale.
	 */
	private final static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);    
	
	
	
	public JavaTransactionsTest_DD(String reportingName)
	{
		super(reportingName);
	}
	
	
	/**
	 * info minus its first '+' is the lookup key; replaceFirst takes a regex, hence the escaped
	 * plus, so "+JSP" becomes "JSP". Records with fewer than 6 fields are skipped.
	 */
	public void Slow_urls_count_dd(String methodName, 
										String measureName, 
										String targetHost, 
										String reportingName,
										String portNo, 
										String siteName, 
										String info, 
										String msmtHost, 
										String msmtTime, 
										String state, 
									EgTest testObj)
	{
		
		JavaTransactionsTest javaTesto = (JavaTransactionsTest)testObj;
		
		ArrayList arrlst= javaTesto.getSlowURLDetails(info.replaceFirst("\\+",""));
						
		if(arrlst!=null && arrlst.size() != 0){
		
			// Output form has a four-digit year and a 24-hour clock, so a 2 PM time becomes 14.
			SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US); 
			
			for(int index=0;index<arrlst.size();index++){
			
				ArrayList list = (ArrayList)arrlst.get(index);
				
				if(list!=null && list.size()>=6){ //Only if the record has at least 6 fields.
				
					String dateStr = (String) list.get(0);
					
					String newDateString = "-";
					
					try{
						// A date that fails to parse leaves "-" as the first field instead of
						// dropping the record.
						newDateString = newDateFormat.format(mySDF.parse(dateStr));
					}
					catch (Exception e) {
						System.out.println("Exception while Parsing Date in JavaTransactionsTest_DD");
					}
					
					StringBuffer record = new StringBuffer(newDateString);
		
					for(int i=1;i<list.size();i++){
			
						record.append(fieldSep).append(list.get(i));
			
					}
			
					if(record.length() > 0)  addLine(record.toString());
			
				}
			
			}
			
			try
			{
				//do the upload here itself, after adding lines for this test
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
			catch (Exception e)
			{
				printOut(STEs2Str( e.getStackTrace()) );
			}
		
		}
	
	}
	
	
	/**
	 * Same flow as Slow_urls_count_dd, but any non-empty record is kept; there is no six-field
	 * minimum.
	 */
	public void Error_urls_count_dd(String methodName, 
											String measureName, 
											String targetHost, 
											String reportingName, 
											String portNo, 
											String siteName, 
											String info, 
											String msmtHost, 
											String msmtTime, 
											String state, 
										EgTest testObj)
	{
		
		JavaTransactionsTest javaTesto = (JavaTransactionsTest)testObj;
		
		ArrayList arrlst= javaTesto.getErrorURLDetails(info.replaceFirst("\\+",""));
		
		if(arrlst!=null && arrlst.size() != 0){
		
			SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US); 
			
			for(int index=0;index<arrlst.size();index++){
			
				ArrayList list = (ArrayList)arrlst.get(index);
				
				if(list!=null && list.size()>0){
				
					String dateStr = (String) list.get(0);
					String newDateString = "-";
					
					try{
						newDateString = newDateFormat.format(mySDF.parse(dateStr));
					}
					catch (Exception e) {
						System.out.println("Exception while Parsing Date in JavaTransactionsTest_DD");
					}
					
					
					StringBuffer record = new StringBuffer(newDateString);
		
					for(int i=1;i<list.size();i++){
			
						record.append(fieldSep).append(list.get(i));
			
					}
					if(record.length() > 0)  addLine(record.toString());
			
				}
			
			}
			try
			{
				//do the upload here itself, after adding lines for this test
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
			catch (Exception e)
			{
				printOut(STEs2Str( e.getStackTrace()) );
			}
		
		}

	}
	

		
	/**
	 * One tab-indented line per stack frame; an empty array gives an empty string.
	 */
	String STEs2Str( StackTraceElement[] ste) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<ste.length; i++)
		{
			sb.append('\t').append(ste[i].toString()).append('\n');
		}
		return sb.toString();
	}
	

	/**
	 * Unlike JavaTransactionsTest.printOut, the line carries no reporting name.
	 */
	public void printOut(String msg) {
		System.out.println(	toString() +" "+  mySDF.format(new Date()) + " :"+logPrefix+ msg);
		
	}
	
	
	public void printErr(String msg)
	{
		System.err.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
	}

	
}
