/*
 * A command-line tool that makes an Apache httpd.conf load a fixed module. main builds the path,
 * readConfigFile loads every line into lines, checkForUpdate scans them and appends any missing
 * directive, and updateConfigFile rewrites the whole file. errorMsg holds "TRUE" until a step
 * stores an error text, and main prints it at the end, so a run with no error prints TRUE. The
 * calls must run in this order because all three share lines.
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

public class SetupNewSSLApache
{
    /**
     * Indexes in lines of the matching directives, or -1 when none is found; checkForUpdate resets
     * and sets them.
     */
    int lastAddModuleNo;
    int lastLoadModuleNo;
    String httpdFile;
    /**
     * The value "TRUE" means no error so far. Any I/O failure replaces it with a message, and that
     * message blocks the rewrite in main.
     */
    String errorMsg="TRUE";
    boolean writeFlag = false;

    static String moduleName = "egurkha_module";
    static String moduleFile = "mod_egurkha";
    String version = "1";
    static String serverPath;

    BufferedReader reader = null;
    BufferedWriter writer = null;

    FileInputStream readFile=null;
    FileOutputStream writeFile=null;

    /**
     * Holds the whole file as one String per line without terminators. New lines are appended, and
     * the file is written back in this order.
     */
    Vector lines = new Vector(10,2);

    public static void main( String args[] ){
        int len = args.length;
        String version = "1";
        // At least four tokens are needed. The flags may come in either order, because the loop
        // matches each one by name and takes the token after it.
        if( len < 4){
            System.out.println("insufficient arguments ");
            System.out.println(" Usage :- java SetupSSLApache -serverpath <apache server_path > -version <version>");
            return ;
        }

        for(int i=0; i<len ;i++){
            if( args[i].equals("-serverpath") )
            {
                serverPath = args[i+1];
            }
            else if( args[i].equals("-version"))
            {
                version = args[i+1];
            }
        }
        // Uses Windows-style separators: a server path of C:\Apache becomes
        // C:\Apache\conf\httpd.conf.
        serverPath = serverPath+"\\conf\\httpd.conf";
        File f=new File(serverPath);

        if(!f.exists()){
            args[1]=" file Not exist ...";
            System.out.println(args[1]);
            return ;
        }
        SetupNewSSLApache obj = new SetupNewSSLApache(serverPath,version);
        obj.readConfigFile();
        obj.checkForUpdate();

        // Rewrites the file only when checkForUpdate set writeFlag and reading left errorMsg as
        // "TRUE".
        if( obj.writeFlag && "TRUE".equals(obj.errorMsg) )
        {
            obj.updateConfigFile();
        }

        System.out.println(obj.errorMsg);
    }

    public SetupNewSSLApache(String httpd,String version)
	{
		httpdFile = httpd;
        this.version = version;
    }

	void checkForUpdate()
	{
		int len = lines.size();
		String line;
		int i;

		lastAddModuleNo = -1;
		lastLoadModuleNo = -1;

        String mName = moduleName.toUpperCase();
        String mFile = moduleFile.toUpperCase();

		for ( i =0 ; i < len ; i++)
		{
			line = (String)lines.get(i);
			if( line == null)
				break;

			// Blank lines and lines starting with # are skipped, so a commented-out directive
			// counts as missing.
			line = line.trim();
			if( line.length() <= 0 || line.startsWith("#") )
                continue;

			// Matching is by case-insensitive substring, so any LoadModule line that mentions the
			// module name anywhere counts as present.
			line = line.toUpperCase();
			if ( line.indexOf("LOADMODULE") != -1  )
			{
				if( line.indexOf(mName)  !=  -1 ) 
					lastLoadModuleNo = i;
			}
			else
			{
				if( line.indexOf("ADDMODULE") != -1)
				{
					if( line.indexOf(mFile) != -1 ) 
						lastAddModuleNo = i;                                        
				}
			}
		}

		if( lastLoadModuleNo == -1)
		{
			writeFlag = true;
			// The directive is appended at the end of the file rather than placed next to other
			// LoadModule lines.
			lines.add( "LoadModule " + moduleName +"     modules/"+moduleFile+".dll" );
		}                

		if( lastAddModuleNo == -1)
		{
			writeFlag = true;
			// AddModule is only needed for Apache 1.x
			if( version.startsWith("1"))
			{
				lines.add( "AddModule " + moduleFile + ".c" );
			}
		}
	}

	void readConfigFile()
	{
		try{
			reader = new BufferedReader( new FileReader( httpdFile ) );
        }
		catch(IOException ie)
		{
			errorMsg =  "Error in opening the file "+httpdFile ;                        
			return ;
		}

		String line=null;

		try{
			// readLine strips line terminators. After a read error, the lines read so far are
			// kept, but errorMsg is set, which stops the rewrite.
			while ( (line = reader.readLine()) != null)
			{
				if( line == null )
					break;

                lines.add(line);
            }
        }
        catch ( IOException io )
		{
			errorMsg =   "Error in reading the file "+httpdFile ;                        
		}

		try{
			reader.close();
		}
		catch(IOException ie){
			errorMsg =  "Error when closing  the file "+httpdFile+" data may not be read properly";                        
		}
    }

	void updateConfigFile()
	{
		try{
			// FileWriter truncates the file, so any line lost to a write error below is gone from
			// the file. Such errors are printed and recorded in errorMsg.
			writer = new BufferedWriter( new FileWriter(httpdFile) );
        }
		catch(IOException ie){
            errorMsg = (httpdFile +" File cannot "+" opened for eGurkha Configuration "); 
			return ;
        }
		String line=null;
		int len = lines.size();
		int i;
		for ( i=0 ; i < len ; i++)
		{
			try{
				line = (String)lines.get(i);
				if( line == null)
					break;

				writer.write( line,0,line.length() );
				writer.newLine();
            }
            catch ( IOException io )
			{
				System.out.println( "Error when eGurkha write in the file"+httpdFile);                      
				errorMsg = ( "Error when eGurkha write in the file"+httpdFile );
			}
        }

        try{
            writer.close();
        }
		catch(IOException ie){
			errorMsg = ( "Error when closing  the file "+httpdFile+" data may not be written properly" );                              
        }
    }
}
