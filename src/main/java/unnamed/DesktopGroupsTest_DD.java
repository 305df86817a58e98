/*
 * Builds the detailed-diagnosis rows for the desktop-group measures and then uploads them. Each of
 * the six methods reads the same way from the DesktopGroupsTest object passed in. It picks one of
 * that object's per-user maps, looks up the rows stored for the user named by info, and turns each
 * row into a five-column line joined by fieldSep. It hands each line to addLine and then calls
 * uploadResults. The only state shared between the methods is uploadStatus, which each upload
 * overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DesktopGroupsTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from any of the six methods; it is
	 * left unchanged when that call throws.
	 */
	boolean uploadStatus=false;	
	/**
	 * The argument string goes unchanged to the EgTest_DD constructor; nothing else is set up
	 * here.
	 */
	public DesktopGroupsTest_DD(String args)
	{
	super(args);
	}
	
	
// DD - Powered On VDs....	
	
public void Powered_On_VDs_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
// Lookup key for the per-user maps. It is info with one leading "+" removed, so "+jdoe" and
// "jdoe" find the same entry.
String tUserKey=null;
ArrayList largList = null;	
try
{
    // If obj is not a DesktopGroupsTest, the cast failure lands in the empty catch below, so no
    // rows are added but the upload still runs.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    // A null info throws here, so no rows are added, but the upload below still runs.
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	// A null map or a user with no entry adds no lines; the upload below still happens with
	// nothing added.
	Hashtable lht = dobj.poweredOnDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		// Null and empty rows are skipped. A row with fewer than three fields throws on get, which
		// ends the loop through the empty catch; lines already added for earlier rows are kept.
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			
			// Each field goes through EgTest.getValidValue with 128 as its second argument, or 256
			// for the command line, before the fields are joined.
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
						
			// This map carries three fields, so the last two columns are filled with "-" to keep
			// the five-column shape that VDs_With_Users_dd fills fully. Example: row [a, b, c]
			// becomes a, b, c, -, - joined by fieldSep.
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + "-" + fieldSep + "-";
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
try
{
    // Runs whatever happened in the first try, so an upload is made even when no line was added. A
    // failure here is printed and logged to the error file rather than thrown.
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}


// DD - Powered Off VDs....	
	
public void Powered_Off_VDs_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
String tUserKey=null;
ArrayList largList = null;	
try
{
    // Same flow as Powered_On_VDs_dd, but it reads the poweredOffDD map. A failed cast or a null
    // info is swallowed and the upload still runs.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	Hashtable lht = dobj.poweredOffDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		// Rows need at least three fields; a shorter one stops the loop through the empty catch
		// and keeps the lines added before it.
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
						
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + "-" + fieldSep + "-";
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
try
{
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}


// DD - VDs With Users....	
	
public void VDs_With_Users_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
String tUserKey=null;
ArrayList largList = null;	
try
{
    // Same flow as the other methods, but it reads usersDD, whose rows carry five fields instead
    // of three.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	Hashtable lht = dobj.usersDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			// Rows here need at least five fields; a shorter one throws, stops the loop, and keeps
			// earlier lines. The fourth and fifth fields fill the two columns that the other
			// methods pad with "-".
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			String Instalability = (String)fieldList.get(3);
			String Runtime_Status = (String)fieldList.get(4);
			
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
			// The two extra fields also pass through getValidValue with 128 as the second
			// argument.
			Instalability = EgTest.getValidValue(Instalability, 128);
			Runtime_Status = EgTest.getValidValue(Runtime_Status, 128);
						
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + Instalability + fieldSep + Runtime_Status;
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
try
{
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}


// DD - Idle VDs....	
	
public void Idle_VDs_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
String tUserKey=null;
ArrayList largList = null;	
try
{
    // Same flow as Powered_On_VDs_dd, but it reads the idleDD map with three-field rows padded by
    // two "-" columns.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	Hashtable lht = dobj.idleDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
						
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + "-" + fieldSep + "-";
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
try
{
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}


// DD - Not Registered VDs....	
	
public void Not_Registered_VDs_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
String tUserKey=null;
ArrayList largList = null;	
try
{
    // Same flow as Powered_On_VDs_dd, but it reads the notRegDD map with three-field rows padded
    // by two "-" columns.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	Hashtable lht = dobj.notRegDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
						
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + "-" + fieldSep + "-";
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
try
{
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}


// DD - Unknown VDs....	
	
public void Unknown_VDs_dd( String methodName,
String measureName,
String targetHost,
String reportingName,
String portNo,
String siteName,
String info,
String msmtHost,
String msmtTime,
String state,
EgTest obj)
{
    
String tUserKey=null;
ArrayList largList = null;	
try
{
    // Same flow as Powered_On_VDs_dd, but it reads the unknownDD map with three-field rows padded
    // by two "-" columns.
    DesktopGroupsTest dobj = (DesktopGroupsTest)obj;
    
    tUserKey = info;
    if(info.startsWith("+"))
	tUserKey=info.substring(1,info.length());
	
	Hashtable lht = dobj.unknownDD;
	if((lht!=null) && lht.containsKey(tUserKey))
        {

			largList = (ArrayList)lht.get(tUserKey);
            int largSize = largList.size();
	    for(int index1=0;index1<largSize;index1++)
	    {
		ArrayList fieldList = (ArrayList)largList.get(index1);
		if (fieldList == null)
		continue;
		if (fieldList.size() == 0)
		continue;
			String Process_Name = (String)fieldList.get(0);
			String User_Account = (String)fieldList.get(1);
			String Command_Line = (String)fieldList.get(2);
			
			Process_Name = EgTest.getValidValue(Process_Name, 128);
			User_Account = EgTest.getValidValue(User_Account, 128);
			Command_Line = EgTest.getValidValue(Command_Line, 256);
						
			String aLine = Process_Name + fieldSep + User_Account + fieldSep + Command_Line + fieldSep + "-" + fieldSep + "-";
			addLine(aLine);
	}	
	}
}
catch(Exception e){}
// Uploads for this user even when the map lookup or row building above failed.
try
{
    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");}
}

}
