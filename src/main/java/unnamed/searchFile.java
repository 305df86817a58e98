/*
 * Finds, under a root directory given as the first command-line argument, the directory holding
 * each name in libNames. It joins the found directories with semicolons, prints the result and
 * saves it to the setup ini file under the section sybHead and the key lib.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;

public class searchFile extends EgConfigInfo
 {
       
     static IniFile setupIniFile = new IniFile(egAgentConfigDir+egSetupFile,true);

     static String libPath = new String();

     static String[] libNames= { "libjcomn.dll", "libct.dll" };
      static String sybHead = "SYBASE PATH";
      static String lib = "LIBPATH";



     /**
      * Searches depth first, entering each subdirectory before later siblings in listFiles order.
      * Returns the first directory holding a non-directory entry whose full path contains
      * fileName, or null. The test is a substring match, so "libct.dll" also matches
      * "libct.dll.bak".
      */
     private static String findFile( String dir, String fileName ) {

        String lib = null;
        File sd = new File( dir );
        File[] candidates = sd.listFiles();
        // listFiles gives null for a path that is not a readable directory; that case and an empty
        // directory both end this branch with null.
        if( candidates  == null ||  candidates.length == 0 ) {
            return null;
        }
        for( int i = 0; i < candidates.length; i++ ) {          
            if( candidates[i].isDirectory() ) {                
                if(( lib = findFile( candidates[i].toString(), fileName ))!=null ) {
                    return lib;
                }
            } else {                    
                if( candidates[i].toString().indexOf( fileName ) >= 0 ) {
                    return dir;
                }                
            }
        }
        return null;
    }



 	 public static void main(String[] args) 
 	 {
          for (int i = 0; i < libNames.length; i++) 
          {
             if( findFile(args[0], libNames[i]) != null) 
            {
                // The separator goes before every found name except the one at position 0 in
                // libNames. The search is run again to get the path to append.
                if ( i == 0) 
               {
                   libPath = libPath + findFile(args[0],libNames[i]) ;
               }
               else
               {
                   libPath = libPath + ";"+ findFile(args[0],libNames[i]);    
               }
             } 
           } 

           System.out.println(libPath);     
  	       addToSetupIniFile( libPath );
     }


   public static void addToSetupIniFile( String value )  
   {
      // A null value writes nothing; a failed write or save is printed, not thrown.
      if (value != null) 
     {
        try 
        {
           setupIniFile.setValue( sybHead, lib, value );
            setupIniFile.saveFile();
        } 
        catch (Exception ex) 
        {
            System.out.println( "Exception " + ex);
        }
     }
  }
}
