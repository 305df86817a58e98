/*
 * Follows the same read, check and rewrite flow for an Apache httpd.conf, but the arguments must
 * sit at fixed positions. Missing directives are inserted next to existing ones instead of being
 * appended. checkForUpdate records where the LoadModule, AddModule and ClearModuleList lines and
 * the module's own lines occur, then inserts into lines. updateConfigFile writes lines back only
 * if writeFlag is set and errorMsg is still "TRUE", and main then prints errorMsg.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*********
This class is used for eGurkha Apache Configuration
*****************/

public class SetupSSLApache
{
    /**
     * Line indexes of the module's existing LoadModule and AddModule directives, or -1 when
     * absent.
     */
    int loadModuleLineNo;
    int addModuleLineNo;
    /**
     * The last LoadModule, the last and first AddModule and the ClearModuleList indexes in lines;
     * they serve as insertion points.
     */
    int lastAddModuleNo;
    int lastLoadModuleNo;
    int firstAddModuleNo;
	int clearModuleListNo;
    String httpdFile;
    String errorMsg="TRUE";
    boolean writeFlag = false;
    String version = "1";
    BufferedReader reader = null;
    BufferedWriter writer = null;

    FileInputStream readFile=null;
    FileOutputStream writeFile=null;

    Vector lines = new Vector(10,2);

    public static void main( String args[] ) {

        if( args.length < 4 )
		{
			System.out.println( "insufficient arguments ");
			System.out.println( " Usage :- java SetupSSLApache -serverpath <apache server_path > -version <apache version> " );
			return ;
		}
		// The order is fixed: args[0] must be -serverpath and args[2] must be -version, with their
		// values in args[1] and args[3].
		if( !args[0].equals("-serverpath") )
		{
			System.out.println( " Usage :- java SetupSSLApache -serverpath <apache server_path > -version <apache version> " );
			return ;
		}

		if( !args[2].equals("-version") )
		{
			System.out.println( " Usage :- java SetupSSLApache -serverpath <apache server_path > -version <apache version> " );
			return ;
		}

		String serverPath = args[1];
        String version = args[3];
		String httpFile = "";
		    
		// Adds a trailing backslash, so both C:\Apache and C:\Apache\ give
		// C:\Apache\conf\httpd.conf.
		if( !( serverPath.endsWith("\\") ) )
			serverPath +="\\";

		httpFile = serverPath+"conf\\httpd.conf";

		File f = new File( httpFile);
		if( !( f.exists() ) )
		{
			String msg = "File " + httpFile + " does not exist ...";
			System.out.println( msg );
			return ;
		}

		SetupSSLApache obj = new SetupSSLApache( httpFile, version );
		obj.readConfigFile();
		obj.checkForUpdate();

		if( obj.writeFlag && obj.errorMsg.equals("TRUE") )
			obj.updateConfigFile();

		System.out.println( obj.errorMsg );
	}

    public SetupSSLApache(String httpd,String version)	{
		httpdFile = httpd;
        this.version = version;
    }

	void checkForUpdate()	{
		int len = lines.size();
		String line;
		int i;

		loadModuleLineNo = -1;
		addModuleLineNo = -1;
		lastAddModuleNo = -1;
		lastLoadModuleNo = -1;
		firstAddModuleNo = -1;
		clearModuleListNo = -1;        

		for ( i =0 ; i < len ; i++) {
			line = (String)lines.get(i);
			if( line == null)
				break;

			line = line.trim();
			if( line.length() <= 0 || line.startsWith("#") )
                continue;

			// Each check is an uppercase substring search on one non-comment line, so a single
			// line can set several indexes. Later matches overwrite earlier ones, except
			// firstAddModuleNo, which keeps the first.
			line = line.toUpperCase();
			if ( line.indexOf("LOADMODULE") != -1  )
				lastLoadModuleNo = i;

			if( line.indexOf("ADDMODULE") != -1)  {
				lastAddModuleNo = i;
				if( firstAddModuleNo == -1)
					firstAddModuleNo = i;
			}

			if( line.indexOf("EGURKHA_MODULE") != -1)
				loadModuleLineNo = i;

			if( line.indexOf("MOD_EGURKHA.C") != -1)
				addModuleLineNo = i;                

			if( line.indexOf("CLEARMODULELIST") != -1)
				clearModuleListNo = i;
		}

		// Without the module's LoadModule line, the directive goes right after the last
		// LoadModule. If there is no LoadModule at all but AddModule lines exist, it goes near
		// ClearModuleList or the first AddModule. Otherwise it is appended.
		if( loadModuleLineNo == -1) {
			writeFlag = true;
			if( lastLoadModuleNo != -1) {
				lines.add( lastLoadModuleNo + 1 ,"LoadModule egurkha_module     modules/mod_egurkha.dll" );
				// Inserting shifts every later line down by one, so a later AddModule index must
				// move with it. For example, with the last LoadModule at 10 and the last AddModule
				// at 20, the insert lands at 11, lastAddModuleNo becomes 21, and the AddModule
				// insert below lands at 22.
				if( lastAddModuleNo > lastLoadModuleNo  )
					lastAddModuleNo++;
			}
			else {
				if( lastAddModuleNo !=  -1 )
				{
					if( clearModuleListNo != -1)
						lines.add( clearModuleListNo -1  ,"LoadModule egurkha_module     modules/mod_egurkha.dll" );
					else                                
						lines.add( firstAddModuleNo -1  ,"LoadModule egurkha_module     modules/mod_egurkha.dll" );                                
				}
				else 
					lines.add( "LoadModule egurkha_module     modules/mod_egurkha.dll" );                                
			}                
		}

		// AddModule is added only for versions starting with "1"; for any other version, only the
		// LoadModule check can set writeFlag.
		if( addModuleLineNo == -1 && version.startsWith("1"))	{
			writeFlag = true;
			if( lastAddModuleNo  != -1)
				lines.add( lastAddModuleNo + 1 ,"AddModule mod_egurkha.c" );
			else
				lines.add( "AddModule mod_egurkha.c" );                        
		}
	}                

	void readConfigFile()	{
		try{
			 reader = new BufferedReader( new FileReader( httpdFile ) );
        }
		catch(IOException ie){
            errorMsg =  "Error in opening the file "+httpdFile ;                        
			return ;
		}

		String line=null;

		try{
			// readLine drops line terminators; updateConfigFile adds them back with newLine, which
			// uses the platform line separator.
			while ( (line = reader.readLine()) != null)
			{ 
				if( line == null )
				break;

				lines.add(line);
            }
        }
        catch ( IOException io ){
            errorMsg =   "Error in reading the file "+httpdFile ;                        
		}

		try{
			reader.close();
		}
		catch(IOException ie) {
			errorMsg =  "Error when closing  the file "+httpdFile+" data may not be read properly";                        
		}
    }

	void updateConfigFile()	{
		try{
			// FileWriter truncates the file first, so a write error partway through leaves a
			// shortened file. Each failed line is printed and recorded in errorMsg, and the loop
			// goes on.
			writer = new BufferedWriter( new FileWriter(httpdFile) );
        }
		catch(IOException ie){
            errorMsg = (httpdFile +" File cannot "+" opened for eGurkha Configuration "); 
			return ;
        }
		String line=null;
		int len = lines.size();
		int i;
		for ( i=0 ; i < len ; i++) {
			try {
				line = (String)lines.get(i);
				if( line == null)
					break;

				writer.write( line,0,line.length() );
				writer.newLine();
            }
            catch ( IOException io ) {
				System.out.println( "Error when eGurkha write in the file"+httpdFile);                      
				errorMsg = ( "Error when eGurkha write in the file"+httpdFile );
			}
        }

        try{
            writer.close();
        }
		catch(IOException ie) {
			errorMsg = ( "Error when closing  the file "+httpdFile+" data may not be written properly" );                              
        }
    }
}
