/*
 * Loads the users, roles and groups of a Tomcat install from conf/tomcat-users.xml under the
 * serverPath parameter into the public data table through the XML config reader. computeValues
 * just runs that load, and freeTest drops the table.
 */
package unnamed;

import com.eg.EgConfigConstants;

import java.io.IOException;
import java.util.Hashtable;

public class TomcatUsersBase extends GenericTest {


  private String strFileName;
  public Hashtable data;
	
  public TomcatUsersBase(String mpinfo[]) { 
  	super (mpinfo); 	
  }
  
  public void freeTest()
  {
  	// data stays null until collectMeasures runs again.
  	data=null;
  }
  
	
	//-----------------------------------------------------------------------------<br>
	/**
	description	:	reads users, roles and groups from conf/tomcat-users.xml under serverPath into data<br>
	@return : true if the file was read, false on error (configError is set)
	*/
	//-----------------------------------------------------------------------------<br>	
	public boolean collectMeasures()
	{
        
		strFileName  = getValueForParam("serverPath");
		// With serverPath /opt/tomcat and a separator of /, this gives
		// file:/opt/tomcat/conf/tomcat-users.xml.
		strFileName  = "file:"+strFileName+ EgConfigConstants.FILE_SEPARATOR+"conf"+ EgConfigConstants.FILE_SEPARATOR+"tomcat-users.xml";
		// Set before parsing, so a failed read leaves an empty table rather than an earlier one.
		data=new Hashtable();
	     
		try
		{
			EgXmlConfig conf = new EgXmlConfig(strFileName);
			conf.setTagInfo("user","info-finder=username");
			conf.setTagInfo("role","info-finder=rolename");
			conf.setTagInfo("group","info-finder=groupname");
			data =conf.getData();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On any failure the error flag is set and false is returned. The caller gets no
			// exception.
			configError=true;
			return false;
		}
		return true;
	}
	
	public  boolean computeValues ()
	{
		int initHistCount=1;
		return  collectMeasures();
		}
		
		public static void main( String[] args ) throws IOException
	    {
	    	Hashtable result =new Hashtable();
	    	if((new TomcatUsersBase(args)).collectMeasures())
	    	{
	    	}
	    	
	    }
	
}
