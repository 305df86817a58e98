/*
 * Turns the expiry detail lists built by the test object into uploadable detail rows, with one
 * method for expired accounts and one for accounts nearing expiry. Each method casts the passed
 * test, walks its list three entries at a time and adds one field-separated line per account. It
 * then uploads the results.
 */
package unnamed;

import java.util.ArrayList;

public class OraExpDateTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	private OraExpDateTest obj=null;
	
  public OraExpDateTest_DD(String testID)
  {
    super(testID);
    
  }

  public void Expired_Users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
  { 
	  try
	  {
		  obj= (OraExpDateTest) theTest;
		  
		  ArrayList expired_al = obj.expired_al;
		  
		  // entries are stored as triples: user, expiry date, days since expiry
		  if(expired_al!=null && expired_al.size()>0)											  
		      {
		  		// Steps by three because each account occupies three consecutive entries. A size
		  		// that is not a multiple of three throws here, and the lines added before that are
		  		// still uploaded.
		  		for(int i=0;i<expired_al.size();i=i+3)
		  		{
		  			String u = (String) expired_al.get(i);
		  			String expDate = (String) expired_al.get(i+1);
		  			String expDateInDouble = (String) expired_al.get(i+2);
		  			String data = u + fieldSep + expDate + fieldSep+expDateInDouble;
		  			addLine(data);
		  		}	  		
		      }
	  }
	  catch(Exception e)
	  {
		  logToErrorFile("Error","OraExpDateTest_DD"+e.toString() );
		  System.out.println("[OraExpDateTest_DD] index Exception:"+e.toString() );
		  e.printStackTrace();
		  
	  }
	  // The upload runs even when building the lines failed, so any lines already added are still
	  // sent.
	  try
	  {
		  uploadStatus =uploadResults (methodName,measureName, reportingName,portNo,siteName,info, msmtHost, msmtTime, state);
		  
		  System.out.println("OraExpDateTest_DD uploadStatus:"+uploadStatus);

		  if(uploadStatus==true)
		  {
		  }
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  logToErrorFile("Error","Exception while uploading");
	  }
  }

  /**
   * Same as the expired method, except each line carries the raw days-remaining string from
   * nearingExpiry_al.
   */
  public void Nearing_Expiry_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
  { 
	  try
	  {
		  obj= (OraExpDateTest) theTest;
		  
		  ArrayList nearingExpiry_al = obj.nearingExpiry_al;
		  
		  // entries are stored as triples: user, expiry date, days remaining
		  if(nearingExpiry_al!=null && nearingExpiry_al.size()>0)											  
		      {
		  		for(int i=0;i<nearingExpiry_al.size();i=i+3)
		  		{
		  			String u = (String) nearingExpiry_al.get(i);
		  			String expDate = (String) nearingExpiry_al.get(i+1);
		  			String expDateInDouble = (String) nearingExpiry_al.get(i+2);
		  			String data = u + fieldSep + expDate + fieldSep+expDateInDouble;
		  			addLine(data);
		  		}	  		
		      }
	  }
	  catch(Exception e)
	  {
		  logToErrorFile("Error","OraExpDateTest_DD"+e.toString() );
		  System.out.println("[OraExpDateTest_DD] index Exception:"+e.toString() );
		  e.printStackTrace();
		  
	  }
	  try
	  {
		  uploadStatus =uploadResults (methodName,measureName, reportingName,portNo,siteName,info, msmtHost, msmtTime, state);
		  
		  System.out.println("OraExpDateTest_DD uploadStatus:"+uploadStatus);

		  if(uploadStatus==true)
		  {
		  }
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  logToErrorFile("Error","Exception while uploading");
	  }
  }
  
}
