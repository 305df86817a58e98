/*
 * Turns the detail lists and the deadlock table gathered by a MsSqlErrorLogTest into lines for
 * upload, with one public method per measure. Each method stores the passed test in the obj field,
 * reads one collection from it and adds each non-empty string with addLine. It then calls
 * uploadResults in a separate try block, so lines buffered before a collection error are still
 * uploaded. DeadLocks_dd is the only method that reshapes its data. It joins each entry with the
 * victim string stored last in its list and passes the result through getStringForm, which pads,
 * checks and rewrites the fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Each *_dd method writes detail lines from a MsSqlErrorLogTest and uploads them; targetHost is never
 * passed on.
 */
public class MsSqlErrorLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Overwritten by every public method. Their parameter is also named obj, so the field is
	 * reached as this.obj.
	 */
	private MsSqlErrorLogTest obj = null;

	public MsSqlErrorLogTest_DD(String name) {
		super(name);
	}	

	public void DeadLocks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Lists are looked up by the keys Deadlocks1 to DeadlocksN, where N is the table size,
			// so only keys in that numbered run are read. For example, a table holding Deadlocks1
			// and Deadlocks3 has size 2: Deadlocks2 is missing and skipped, and Deadlocks3 is
			// never read.
			Hashtable ht_deadlock = this.obj.ht_deadlock;
			int size = 0;

			if (ht_deadlock != null)
				size = ht_deadlock.size();

			String key1 = "Deadlocks" ;
			String key2 = "";

			for (int j = 0; j < size; j++)
			{
				key2 = key1 + (j+1);
				ArrayList al = null;
				al = (ArrayList)ht_deadlock.get(key2);	
				if (al != null)
				{
					// The last element is the victim object and yields no line of its own. An
					// empty list makes this get throw; the catch below handles it, which also ends
					// the loop over later deadlocks.
					String objVictim = (String)al.get((al.size()-1));
					for (int i = 0; i < al.size(); i++)
					{
						if (i != (al.size()-1))
						{	
							String entry = (String)al.get(i);
							// The victim lands in the eighth slot of getStringForm only when the
							// entry holds exactly seven non-empty fields. With fewer fields it
							// fills an earlier slot, and the later slots stay "-".
							String trimmed = entry + fieldSep + objVictim;
							String stringForm = this.getStringForm(trimmed);
							if(stringForm != null && stringForm.length() > 0)
								addLine(stringForm);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Collection errors are logged and printed, and the upload below still runs.
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    // uploadStatus keeps the last result. If uploadResults throws, it keeps its earlier
		    // value.
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}
	
	public void Informational_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Each string is written exactly as stored in the test. Null and empty entries are
			// skipped, and a null list simply means no lines before the upload.
			ArrayList al_InfoMsg = this.obj.al_severity0to10Details;
			int size = 0; 

			if (al_InfoMsg != null)
				size = al_InfoMsg.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_InfoMsg.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}

	public void User_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow as Informational_messages_dd, over al_severity11to16Details.
			ArrayList al_UserError = this.obj.al_severity11to16Details;
			int size = 0;

			if (al_UserError != null)
				size = al_UserError.size();
	
			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_UserError.get(i);
                if (s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}

	public void Software_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow, over al_severity17to19Details.
			ArrayList al_SoftwareError = this.obj.al_severity17to19Details;
			int size = 0;

			if (al_SoftwareError != null)
				size = al_SoftwareError.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_SoftwareError.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex) {
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}

	public void Hardware_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow, over al_severity20to25Details.
			ArrayList al_HardwareError = this.obj.al_severity20to25Details;
			int size = 0;

			if (al_HardwareError != null)
				size = al_HardwareError.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_HardwareError.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}
	
	public void Other_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow, over al_severityOthersDetails.
			ArrayList al_OtherError = this.obj.al_severityOthersDetails;
			int size = 0;

			if (al_OtherError != null)
				size = al_OtherError.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_OtherError.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}
	
	/**
	 * Splits on fieldSep with StringTokenizer, which treats each character of fieldSep as a
	 * delimiter and drops empty fields, so an empty field shifts later values left. Up to eight
	 * tokens fill the slots in order. Missing tokens stay "-", and any beyond eight are ignored.
	 */
	private String getStringForm(String stringToParse)
		{
	        String msg = "";
	        StringTokenizer strtoken = new StringTokenizer(stringToParse, fieldSep);
	        // The token count is computed and discarded; the tokens are read one at a time below.
	        strtoken.countTokens();
	
	        String objVictim = "-";
	        String objVictor = "-";
	        String typeLock = "-";
	        String typeVictim = "-";
	        String typeVictor = "-";
	        String modeLock = "-";
	        String modeVictim = "-";
	        String modeVictor = "-";	
		String rid = "-";
	
	        if(strtoken.hasMoreTokens()){
			objVictim = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			objVictor = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			typeLock = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			typeVictim = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			typeVictor = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			modeLock = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			modeVictim = strtoken.nextToken();
	        }
	        if(strtoken.hasMoreTokens()){
			modeVictor = strtoken.nextToken();
	        }

	
	        // The third field is matched against the appended last field
	        String boolDeadLockOn;
	        // Only equals decides the result, because when equals is false the references must
	        // differ too. typeLock is trimmed but modeVictor is not, so a trailing space in the
	        // eighth token gives "No". For example, tokens o1,o2,T,v1,v2,m,x,T give "Yes"; if the
	        // eighth token were U, the flag would be "No" and modeVictim would become "-".
	        if( !(typeLock.trim()).equals(modeVictor) && (typeLock.trim()) != modeVictor )
	        {
	            boolDeadLockOn = "No";
	            modeVictim = "-";
	        }
	        else
	        {
	            boolDeadLockOn = "Yes";
	        }
	 
		// The output always has eight fields: the first six tokens, modeVictim (possibly reset to
		// "-") and the Yes/No flag. The eighth token itself is not written.
		msg = (objVictim) + fieldSep +
			  objVictor + fieldSep +
			  typeLock + fieldSep +
			  typeVictim + fieldSep +
			  typeVictor + fieldSep +
			  modeLock + fieldSep +
			  modeVictim + fieldSep +
			  boolDeadLockOn;
	        return msg;
	    }

	public void Num_of_warnings_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow, over al_warningDetails.
			ArrayList al_Error = this.obj.al_warningDetails;
			int size = 0;

			if (al_Error != null)
				size = al_Error.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_Error.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}

	public void Login_success_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
		try
		{
			this.obj = ((MsSqlErrorLogTest)obj);
			// Same flow, over loginSuccessDetails.
			ArrayList al_LoginSuccess = this.obj.loginSuccessDetails;
			int size = 0;

			if (al_LoginSuccess != null)
				size = al_LoginSuccess.size();

			for (int i = 0; i < size; i++)
			{	
				String s = (String)al_LoginSuccess.get(i);
                if(s != null && s.length() > 0)
                    addLine(s);
			}
		}
		catch(Exception ex)
		{
			this.logToErrorFile("Error","MsSqlErrorLogTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		try
	    	{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    if(uploadStatus){
		    }
	    	}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
	    	}
	}
}
