/*
 * Reads an httpd-style configuration file, either from local disk or by running cat or type over a
 * remote channel. The text of each Include target is spliced in right after its Include line, and
 * the resulting lines become a Hashtable keyed by directive name or block opening line.
 * parseConfig drives the flow: it picks a readFile variant by mode, passes the lines to parse, and
 * keeps both the lines and the table in static fields, so every instance shares one cache. The
 * getters query that table: getElementAt re-parses the lines stored under matching block tags into
 * nested tables, and the virtual-host helpers walk those nested levels. getConfigFileContent and
 * getUser dereference the cached line list directly, so a read must fill it first, normally
 * through parseConfig.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Usage :
ApacheParser ap = new ApacheParser(fileName); 	
Hashtable htConfigInfo = ap.parseConfig();
ArrayList configFileContent= ap.getConfigFileContent();
Hashtable virtualHosts = ap.getAllVirtualHostInfo();
Hashtable locationFiles = ap.getLocation();
Hashtable allVHostLocation = ap.getAllVirtualHostLocation();
Hashtable allVHostLocationModules = ap.getAllVirtualHostLocationModules();
ArrayList loadModule =  ap.getAttribute("LoadModule");
*/
public class ApacheParser extends TestGeneric
{
	/**
	 * Install directory, taken from the last word of a ServerRoot line while reading; relative
	 * Include paths fall back to it after its double quotes are stripped.
	 */
	private String apacheHomeDir = null;
	/**
	 * Copy of apacheConfigFile made by parseConfig; getElementAt uses it to re-read and parse the
	 * file when it is handed an empty table.
	 */
	private String apacheConfFileLoc = null;
	/**
	 * Lines from the most recent read, with Include targets spliced in; because the field is
	 * static, a read by any instance replaces what every other instance sees through
	 * getConfigFileContent and getUser.
	 */
	private  static ArrayList aListFileContent = null;
    /**
     * Cached parse result that parseConfig returns as a shallow clone and the getters query;
     * static and shared like the line list.
     */
    private  static Hashtable htConfigInfo = new Hashtable();
    /**
     * Timestamp and size baseline that parseConfig compares against the file on disk to decide
     * whether to re-read.
     */
    private  static long lastModifyTime = 0;
    private  static long fileSize = 0;
    /**
     * True until a parseConfig call has read the file once; it is cleared before the parse result
     * is known, so a read that yields no lines still clears it.
     */
    private  static boolean isFirstTime = true;
    /**
     * Platform separator, used both to join apacheHomeDir with relative paths and to find the
     * directory part of a wildcard Include.
     */
    private String fileSeparator = System.getProperty("file.separator");
    /**
     * Lock object for both parseConfig methods; it is a fresh String per instance, so it orders
     * calls only within the same instance.
     */
    private String strSync= new String("String1");
    /**
     * Path of the main configuration file; the local readers also use it to skip that same file
     * when a wildcard Include's directory contains it.
     */
    private String apacheConfigFile = "";
    /**
     * Read mode: ssh and rexec run cat through the superclass, perfmon runs type through
     * XCmdGeneric, null reads locally inside readFile(loc, mode), and any other value, including
     * this empty default, delegates to readFile(loc).
     */
    String mode = ""; 
    /**
     * Host name handed to XCmdGeneric in perfmon mode; only the three-argument constructor sets
     * it.
     */
    String nbtName ="";
    
	  // Remote
	public ApacheParser (String loc, String flag, String hostOrIP, int port, String loginId, String passwd){ 
		// Host and credentials go to the superclass, whose execCommand the ssh and rexec branches
		// of readFile(loc, mode) call; nbtName stays empty here.
		super(flag,hostOrIP,port,loginId,passwd);
		apacheConfigFile = loc;
		mode = flag;
	}
	/**
	 * For perfmon reads: nbtName names the host for XCmdGeneric, and the superclass is built with
	 * its no-argument constructor.
	 */
	public ApacheParser (String loc, String mode, String nbtName){
		this.nbtName = nbtName;
		apacheConfigFile = loc;
		this.mode = mode;
	}
    /**
     * Leaves apacheConfigFile empty, so parseConfig skips reading and just returns a clone of
     * whatever the shared cache holds.
     */
    public ApacheParser(){ }
    /**
     * @param loc - Apache configuration file(httpd.conf)
     */
    public ApacheParser(String loc){
    	// mode stays the empty string, which readFile(loc, mode) treats as a local read through
    	// readFile(loc).
    	apacheConfigFile = loc;
    }
    
    /**
     * Base method
     * @return Hashtable  - This hashtable contains all the apache configurations
     */
    public Hashtable parseConfig()
    {
    	// The check and refresh of the shared cache run under this instance's lock; the clone on
    	// return is taken after the lock is released.
    	synchronized (strSync) 
    	{
    		
    	    // A null or empty path skips the refresh entirely, and the current cache is returned
    	    // unchanged.
    	    if(apacheConfigFile != null && apacheConfigFile.length() > 0)
    	    {
    	        apacheConfFileLoc =apacheConfigFile;
    	        boolean isModified = false;
    	        
    	        // now checking file last modified time and conf file size for configuration changes 
    	        File file = new File(apacheConfFileLoc);
    	        // lastModified and length both return 0 for a path that does not exist locally, so
    	        // against the zero-initialised baseline a missing file never counts as changed;
    	        // only isFirstTime or an empty cache then force a read.
    	        long lastModify = file.lastModified();
    	        long size = file.length();
    	         
    	        // Any one of three signals marks a change: this is the first call in the JVM, the
    	        // timestamp is newer, or the file is larger; a smaller size alone leaves
    	        // isModified false.
    	        if(ApacheParser.isFirstTime || (lastModify > ApacheParser.lastModifyTime) || (size > ApacheParser.fileSize))
    	            isModified = true;
    	        
    	        // An empty cache forces a read even when no change was detected, for example after
    	        // an earlier read returned no lines.
    	        if(ApacheParser.htConfigInfo == null || ApacheParser.htConfigInfo.size() <= 0 || isModified)
    	        	{
    		            // The mode picks the transport. The result replaces the shared line list
    		            // even when it is empty, while the table below is replaced only when lines
    		            // were read, so after a failed read the old table survives but
    		            // getConfigFileContent returns an empty list.
    		            aListFileContent = readFile(apacheConfFileLoc,mode);
    		            isFirstTime = false;
    		            // Parsing apache configuration file
    		            if(aListFileContent != null && aListFileContent.size() > 0)
    		            	ApacheParser.htConfigInfo =  parse(aListFileContent);
    	        	}    	        
    	    }
    	}    	
        // Shallow clone: callers may add or remove keys freely, but the ArrayList values are the
        // very lists held in the cache.
        return (Hashtable)htConfigInfo.clone();
    }
    /* Same as parseConfig() but always reads the configuration file locally, whatever the mode */
    public Hashtable parseConfig(boolean flag,boolean blah)
    {
    	// Uses the same lock and the same change test as parseConfig(); the two boolean arguments
    	// are never read.
    	synchronized (strSync) 
    	{
    		
    	    if(apacheConfigFile != null && apacheConfigFile.length() > 0)
    	    {
    	        apacheConfFileLoc =apacheConfigFile;
    	        boolean isModified = false;
    	        
    	        // now checking file last modified time and conf file size for configuration changes 
    	        File file = new File(apacheConfFileLoc);
    	        long lastModify = file.lastModified();
    	        long size = file.length();
    	         
    	        if(ApacheParser.isFirstTime || (lastModify > ApacheParser.lastModifyTime) || (size > ApacheParser.fileSize))
    	            isModified = true;
    	        
    	        if(ApacheParser.htConfigInfo == null || ApacheParser.htConfigInfo.size() <= 0 || isModified)
    	        	{
    		            // Include targets are resolved on the local disk as well, against the
    		            // apacheHomeDir this instance last took from a ServerRoot line.
    		            aListFileContent = readFile(apacheConfFileLoc);
    		            isFirstTime = false;
    		            // Parsing apache configuration file
    		            if(aListFileContent != null && aListFileContent.size() > 0)
    		            {
    		            	ApacheParser.htConfigInfo =  parse(aListFileContent);
    		            }
    	        	}    	        
    	    }
    	}
    	
        return (Hashtable)htConfigInfo.clone();
    }
/**
 * Gets the apache config file content in an ArrayList
 * @return ArrayList
 */
    public ArrayList getConfigFileContent()
    {
        // Throws NullPointerException until some read has set the shared list; the clone is
        // shallow, but its elements are Strings.
        return (ArrayList)aListFileContent.clone();
    }
    
    /**
     * Gives all the virtual Host information as Hashtable 
     * @return Hashtable
     */
    public Hashtable getAllVirtualHostInfo()
    {
    	// Keys of the result are the text between the tag name and '>', so <VirtualHost *:80>
    	// becomes *:80; each value is that block's lines parsed again into a table.
    	return getElementAt("VIRTUALHOST",htConfigInfo);
    }
    
    /** 
     * @return Hashtable "Location" tag values
     */
    public Hashtable getLocation()
    {   
    	// Matches, ignoring case, any top-level key containing Location, so <LocationMatch ...>
    	// blocks are included; Location blocks nested inside virtual hosts are not top-level keys
    	// and are not returned here.
    	return getElementAt("Location",htConfigInfo);
    }
    
    /**
     * Gives all the virtual Host locations and its  values 
     * @return
     */
    public Hashtable getAllVirtualHostLocation()
    {
        // getElementAt re-parsed each virtual host's lines, so the Location blocks inside a host
        // appear as top-level keys of that host's nested table.
        Hashtable ht = getElementAt("VIRTUALHOST",htConfigInfo);
        Set keySet = ht.keySet();
        Iterator itr = keySet.iterator();
        Hashtable locationHT = new Hashtable();
        
        while(itr.hasNext())
        {
            String key = (String)itr.next();
            // Maps a host address such as *:80 to a table from Location path to that location's
            // parsed directives; a host without Location blocks maps to an empty table.
            locationHT.put(key,getElementAt("Location",(Hashtable)ht.get(key)));
        }
        
        return locationHT;
    }
    
    /**
     * Gives all the virtual Host location modules names and its values 
     * @return
     */
    public Hashtable getAllVirtualHostLocationModules()
    {
        Hashtable ht = getElementAt("VIRTUALHOST",htConfigInfo);
        Set keySet = ht.keySet();
        Iterator itr = keySet.iterator();
        Hashtable locationModuleHT = new Hashtable();
        
        while(itr.hasNext())
        {
            String key = (String)itr.next();
            // A host key such as *:80 *:443 is split on spaces, and each address gets its own
            // entries in the result.
            StringTokenizer tokens = new StringTokenizer(key.trim()," ");
                            
            while(tokens.hasMoreTokens())
            {
                String user_name = tokens.nextToken(); 
                
                Hashtable hashLocation = getElementAt("Location",(Hashtable)ht.get(key));
                Set locationKeySet = hashLocation.keySet();
                Iterator locationItr = locationKeySet.iterator();
                
                while(locationItr.hasNext())
                {
                    
                    String locationkey = (String)locationItr.next();    
                    // Finds the IfModule blocks nested in this location; getElementAt keys them by
                    // the text after the tag name, e.g. mod_dav.c.
                    Hashtable hashIfModule = getElementAt("IfModule",(Hashtable)hashLocation.get(locationkey));
                    // Top-level LoadModule values as parse stores them, module name then path,
                    // e.g. dav_module modules/mod_dav.so; when an IfModule is present, at least
                    // one LoadModule line is needed, or this is null and loadModule.size() throws.
                    ArrayList loadModule = getAttribute("LoadModule");
                    Set hashIfModuleKeySet = hashIfModule.keySet();
                    Iterator hashIfModuleItr = hashIfModuleKeySet.iterator();
                
                    while(hashIfModuleItr.hasNext())
                    {
                        String ifModuleKey = (String)hashIfModuleItr.next();
                        // A key containing a dot is cut to the text between the first underscore
                        // and the first dot, so mod_dav.c becomes dav; a key without a dot, such
                        // as dav_module, is compared whole.
                        if(ifModuleKey.indexOf(".")>-1)
                            ifModuleKey = ifModuleKey.substring(ifModuleKey.indexOf("_")+1,ifModuleKey.indexOf("."));
                    
                        for(int i=0;i<loadModule.size();i++)
                        {
                            String lkey = (String)loadModule.get(i);
                            // Drops the text after the last space, leaving the module name:
                            // dav_module modules/mod_dav.so gives dav_module, which starts with
                            // dav_ and so matches; a value with no space makes substring throw
                            // StringIndexOutOfBoundsException.
                            String modKey =  lkey.substring(0,lkey.lastIndexOf(" "));
                            if(modKey.trim().startsWith(ifModuleKey+"_"))
                            {
                                // The key joins address and location path with ~M~, e.g.
                                // *:80~M~/svn; the value is the location's whole IfModule table,
                                // and repeated matches simply put the same entry again.
                                locationModuleHT.put(user_name.trim()+"~M~"+locationkey.trim(),hashIfModule);
                            }
                        }
                    }
                
                }
            }
        
        }
        
        return locationModuleHT;
    }
   
    /**
     * Gives all the attribute values of Tag which is sent as parameter 
     * @param String - TAG name
     * @return  ArrayList - Values of TAG sent as param
     */ 
    public ArrayList getAttribute(String attribute){
    	// Returns the live cached list, not a copy, or null when the directive never appeared at
    	// top level; a repeated directive such as LoadModule holds one entry per line, each
    	// without the directive name.
    	return (ArrayList)htConfigInfo.get(attribute);
    }
    /**
     * Gives Hashtable which has filtered search element represented as Key,value pair
     * @param String modName - search element
     * @param Hashtable srcHT  - Hashtable to filter
     * @return Hashtable
     */
	private Hashtable getElementAt(String modName, Hashtable srcHT)
    {
		Hashtable ht = new Hashtable();
		int location = 0;
        // A null or empty source table triggers a local re-read and parse of apacheConfFileLoc,
        // which also replaces the shared line list; the shared table itself is left as it was.
        if((srcHT == null || srcHT.size() == 0) && (apacheConfFileLoc != null && apacheConfFileLoc.length() > 0))
        {
        	aListFileContent = readFile(apacheConfFileLoc);
            if(aListFileContent != null && aListFileContent.size() > 0)
               srcHT =  parse(aListFileContent);
        }
       
        Object tmpModName = null;
        boolean found = false;        
        // If srcHT is still null here, because no path was set or the re-read returned nothing,
        // keySet throws NullPointerException; an empty table just yields an empty result.
        Set keySet = srcHT.keySet();
        Iterator itr = keySet.iterator();
       
        while(itr.hasNext())
        {
        	tmpModName = itr.next();
        	String moduleName = tmpModName.toString();
            // This is a substring match that ignores case: VIRTUALHOST matches <VirtualHost *:80>,
            // but also a NameVirtualHost directive key, whose value list then goes through parse.
            if(moduleName.toUpperCase().indexOf(modName.toUpperCase())>-1)
            {
                found = true;
                String key = moduleName;
                               	
               	// Only keys that contain both a space and '>' are shortened, to the text between
               	// the first space and '>'; two blocks that shorten to the same text collapse into
               	// one entry.
               	if(key.indexOf(" ")>-1 && key.indexOf(">") >-1)
               		key = key.substring(key.indexOf(" "),key.indexOf(">"));
               	// The block's stored lines are parsed again here, so its nested blocks and
               	// directives become keys of the inner table.
               	ht.put(key.trim(),parse((ArrayList)srcHT.get(tmpModName)));
            }
        }        
        return (Hashtable)ht.clone();
    }
	
    /**
     * Makes a single pass over the lines with a two-state machine. Outside a block, a directive
     * line is stored as name to list of values, and a line starting with < opens a block keyed by
     * the whole line. Inside a block, every line up to the matching close tag goes, unparsed, into
     * that block's list; nested blocks are left for getElementAt to parse later.
     */
    public Hashtable parse(ArrayList aListFileContent)
    {
        /*
         * In Hashtable each token between "<" and ">" will be key ,i.e the unique token
         * Values of tokens will be the next line with out "<" ,">"
         */  
    	
    	Hashtable apacheConfigInfo = new Hashtable();
    	
        String line = null;       
        // True while lines are being collected for the block whose opening line is finalKey.
        boolean isParsingDivModule = false;
        // Set when a nested opening tag with the same name as the current block appears, so the
        // next matching close tag is taken as the nested one and does not end the outer block;
        // only one nesting level is tracked.
        boolean extraEndNode = false;
        
        // Finally used to store values in Hashtable
        String finalKey = null;
        // LastKey is used to when we found multi lines grouped
        String lastKey = "";
        
        if(aListFileContent != null && aListFileContent.size() > 0)    
        {
            for(int k=0;k<aListFileContent.size();k++)
            {
                // Lines are trimmed again here, so indented directives and nested tags are
                // recognised whatever their source indentation.
                line = ((String)aListFileContent.get(k)).trim();
                
                // Comment lines are dropped here and not when reading, so getConfigFileContent
                // still includes them.
                if(line == null || line.length()==0 || line.startsWith("#") || line.equals(""))
                    continue;
                
                
                // The tag name compared against later tags is the opening line's text after < up
                // to its first space, e.g. Directory for <Directory /var/www>. A bare opening line
                // with no space never matches any close tag, so its block collects lines until the
                // input ends.
                if(line.startsWith("<") || isParsingDivModule)
                {
                    // This if terminal condition to exclude nested nodes
                    if(isParsingDivModule && finalKey != null && finalKey.indexOf(" ") > -1 && line.startsWith("<"+finalKey.substring(1,finalKey.indexOf(" "))))
                        extraEndNode = true;
                    
                    // A close tag matching the current block's name is never stored; a close tag
                    // with another name inside a block falls through and is kept as content.
                    if(line.startsWith("</"))
                    {
                        // Example: inside <Directory /a>, a nested <Directory /a/b> set
                        // extraEndNode, so the first </Directory> only clears the flag and the
                        // second one ends the outer block.
                        if(finalKey != null && finalKey.indexOf(" ") > -1 && line.startsWith("</"+finalKey.substring(1,finalKey.indexOf(" "))))
                        {
                            if(!extraEndNode)
                            {
                                isParsingDivModule = false;
                                finalKey = null;                                
                            }
                            extraEndNode = false;
                            continue;
                        }
                        // A close tag with no block open, such as a stray </IfModule> at top
                        // level, is skipped and resets both flags.
                        if(finalKey == null || finalKey.equals(""))
	                    {
	                    	isParsingDivModule = false;
	                        extraEndNode = false;
	                        continue;
	                    }
                    }
                    
                    // Every line inside the block, nested opening tags included, is appended to
                    // the list stored under finalKey.
                    if(isParsingDivModule)
                    {
                        ArrayList hashObject = (ArrayList)apacheConfigInfo.get(finalKey);
                        
                        if(hashObject != null)
                        {
                            hashObject.add(line.trim());
                        }
                        else
                        {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(line.trim());
                            apacheConfigInfo.put(finalKey,arrayList);
                        }                        
                    }
                    else if(!isParsingDivModule && !line.startsWith("</"))
                    {
                        // The full trimmed opening line, e.g. <VirtualHost *:80>, is the key; a
                        // later identical opening line replaces the list, so only the last such
                        // block's lines are kept.
                        finalKey = line;
                        apacheConfigInfo.put(line,new ArrayList());
                    }
                                       
                    isParsingDivModule =  true;
                }
                else
                {
                	
                    // A single space is the key for lines that contain no space at all; such a
                    // line is either joined to a continued value or stored under that key.
                    String value = " ";

                    if(line.indexOf(" ")>-1)
                    {
                        // The directive name is the text before the first space, e.g. Listen for
                        // Listen 80; lastKey remembers it for a continuation line that may follow.
                        value = line.substring(0,line.indexOf(" ")).trim();
                        lastKey = value;
                    }
                    ArrayList hashObject = null;
                    
                    
                    // When the line has a space, value equals lastKey, so both lookups return the
                    // same list; the continuation branch below is therefore reached only for lines
                    // without a space.
                    hashObject = (ArrayList)apacheConfigInfo.get(value);
                    ArrayList lastObject = (ArrayList)apacheConfigInfo.get(lastKey);
                    // The value is the text after the first space; for a line with no space
                    // indexOf gives -1, so the whole line is kept.
                    String charValue = line.substring(line.indexOf(" ")+1);
                    
                    // A repeated directive appends, so Listen 80 and Listen 443 give Listen ->
                    // [80, 443]; once the single-space key exists, later space-free lines append
                    // there before continuation is tried.
                    if(hashObject != null)
                    {
                        hashObject.add(charValue.trim());
                    }
                    else if(lastObject != null)
                    {
                        // Continuation join: each earlier value containing a backslash is cut at
                        // the backslash and this line is appended, so Options [Indexes \] followed
                        // by FollowSymLinks becomes Options [Indexes FollowSymLinks]. The new list
                        // holds only the joined values, and if no earlier value has a backslash
                        // the line is discarded.
                        ArrayList hashobj = new ArrayList();
                        for(int i = 0; i< lastObject.size();i++)
                    	{
                    		String lastObj = (String)lastObject.get(i);
                    		if( lastObj.indexOf("\\")!=-1)
                    		{
                    			String newLine = line.trim();
                    			hashobj.add((lastObj.substring(0,lastObj.indexOf("\\")) +newLine).trim());
                    			apacheConfigInfo.put(lastKey,hashobj);
                    		}
                    		else if(line.indexOf(" ") ==-1){}
                    	
                    	}
                        
                        
                    }
                    else
                    {
                        // The first occurrence of a directive creates its list.
                        ArrayList hashobj = new ArrayList();
                        hashobj.add(charValue.trim());
                        apacheConfigInfo.put(value,hashobj);
                    }

                    
                }
               
            }
        }
                
        return (Hashtable)apacheConfigInfo.clone();
    }
    
    /**
     * Reads the file as UTF-8 and returns its trimmed non-empty lines, comments included, with the
     * lines of each Include target inserted right after the Include line and nested Includes
     * followed recursively.
     */
    public ArrayList readFile(String loc)
    {
        ArrayList apacheConfigFileContent = new ArrayList();
        InputStreamReader isRead = null;
        BufferedReader bReader = null;
        
        try
        {
            isRead = new InputStreamReader(new FileInputStream(loc),"UTF-8");
            bReader = new BufferedReader(isRead);
            String str = "";
            
             
            while((str = bReader.readLine()) != null)
            {        
                str = str.trim();
                
                if(str.length()<=0) continue;
                
                apacheConfigFileContent.add(str);
                // The ServerRoot value is the text after the last space, with any quotes kept;
                // Includes read before such a line see whatever apacheHomeDir held earlier.
                if(str.startsWith("ServerRoot") && !str.startsWith("#"))
                     apacheHomeDir = str.substring(str.lastIndexOf(" ")+1);//C:/ProgramFiles/Apache_Software_Foundation/Apache2.2               
                
                /**** Code To Read info from Additional Apache Files *****/
                if((str.toUpperCase()).startsWith("INCLUDE") && !str.startsWith("#"))
                {
                    // The case-insensitive INCLUDE prefix also matches longer names such as
                    // IncludeOptional; the target is everything after the first space, quotes
                    // included.
                    String infoToFind = str.substring(str.indexOf(" ")+1);
                    if(infoToFind!=null && (infoToFind.endsWith("*") || infoToFind.endsWith("*.conf")))
                    {
                        // Multiple Configuration/Temp Files
                        if(infoToFind.lastIndexOf(fileSeparator)>-1)
                        {
                            // The directory part is found only with the platform separator, so on
                            // a system whose separator is a backslash, a wildcard written with /
                            // reads nothing.
                            String dirName = infoToFind.substring(0,infoToFind.lastIndexOf(fileSeparator));
                            File dirObj = new File(dirName);
                            File[] files = null;
                            // The directory is tried as given first, then the same path under
                            // apacheHomeDir.
                            if(dirObj.exists())
                            {
                                files = dirObj.listFiles();
                            }
                            else
                                files = new File(apacheHomeDir+fileSeparator+dirName).listFiles();
                                
                            // listFiles returns null for a path that is not a readable directory,
                            // and this check skips that case.
                            if(files != null && files.length > 0)
                            {                                
                                for(int k=0;k<files.length;k++)
                                {
                                    /*
                                     * Terminal for File object is null.
                                     * Few times we are getting files value as null.
                                     */                                    
                                    if(files[k]==null || !files[k].exists() || !files[k].isFile())
                                        continue;
                                    else if(apacheConfigFile.endsWith(fileSeparator +files[k].getName()))
                                        /*
                                         * This terminal is to Exclude reading initial Apache configuration file
                                         */
                                        continue;
                                    else // Realted file then read info
                                        apacheConfigFileContent.addAll(readFile(files[k].getAbsolutePath()));
                                }
                            }      
                        }
                    }
                    else // Single Configuration file and its Prefectching info from current Configuration
                    {       
                        // A single target is read as given if it exists; otherwise the quotes
                        // around apacheHomeDir become spaces and are trimmed away, and the target
                        // is tried under that directory.
                        File objFile = new File(infoToFind);
                        if(objFile.exists())
                            apacheConfigFileContent.addAll(readFile(infoToFind));
                        else
                        {
                            // With no ServerRoot read yet, apacheHomeDir is null and this call
                            // throws into the catch below, which returns an empty list for the
                            // whole file.
                            if(apacheHomeDir.startsWith("\""))
                                apacheHomeDir = apacheHomeDir.replace('"',' ');
                            apacheHomeDir = apacheHomeDir.trim();
                            
                            objFile = new File(apacheHomeDir+fileSeparator+infoToFind);
                            if(objFile.exists())
                                apacheConfigFileContent.addAll(readFile(apacheHomeDir+fileSeparator+infoToFind));
                        }
                    }
                }                
            }
            if(bReader !=null)
                bReader.close();
            if(isRead!=null)
                isRead.close();
        }
        catch(Exception e)
        {
            // Any failure discards every line gathered so far for this file and its includes; a
            // failing nested read empties only its own contribution, because the recursive call
            // catches its own exception.
            e.printStackTrace();
            apacheConfigFileContent = new ArrayList();
        }
        return apacheConfigFileContent;
    }
    
    /**
     * Splices Include targets the same way, but takes the text from the transport chosen by mode;
     * remote includes are fetched through the same transport by recursive calls.
     */
    public ArrayList readFile(String loc, String mode)
    {
        ArrayList apacheConfigFileContent = new ArrayList();
        ArrayList aListFC = null;
        String cat = "";
        XCmdGeneric xcg = null;
        
        if(mode != null)
        	{
        		// ssh and rexec run cat on the path, single-quoted by shellQuote, through the
        		// superclass connection.
        		if(mode.equals("ssh") || mode.equals("rexec"))
        		{
        			cat = "cat "+ shellQuote(loc);
        			aListFC = super.execCommand(cat);
        		}
        		else if(mode.equals("perfmon"))
        		{
        			// perfmon runs type for nbtName through XCmdGeneric; the file's lines are the
        			// first element of the returned list.
        			cat = "type "+ cmdQuote(loc);
        			xcg = new XCmdGeneric(nbtName);
        			ArrayList aListOfFC = xcg.executeRemoteCommand(cat);
        			if(aListOfFC != null && aListOfFC.size() > 0)
        				aListFC = (ArrayList)aListOfFC.get(0);
        		}
        		else
        			aListFC = readFile(loc);
        		
        		// A mode other than ssh, rexec or perfmon reads locally through readFile(loc),
        		// whose output already has Include targets spliced in; the loop below still
        		// processes those Include lines again with this mode.
        		if(aListFC != null && !aListFC.isEmpty())
        		{
		        	for(int i = 0; i<aListFC.size();i++)
		 	       {
		        		String str = (String)aListFC.get(i);
		        		// Emptiness is checked before trimming, so a line of only whitespace is
		        		// kept as an empty string.
		        		if(str.equals("") || str.length() <= 0)
		        			continue;
		        		// After trimming, lines containing EgDone or equal to Ok in any case are
		        		// skipped, so those markers in command output never reach the content.
		        		str = str.trim();
		        		//Terminal for EgDone
		        		if(str.indexOf("EgDone") >-1 || str.equalsIgnoreCase("Ok"))
		        			continue;
		        		
		        		apacheConfigFileContent.add(str);
		                if(str.startsWith("ServerRoot") && !str.startsWith("#"))
		                     apacheHomeDir = str.substring(str.lastIndexOf(" ")+1);//C:/ProgramFiles/Apache_Software_Foundation/Apache2.2               
		                
		                /**** Code To Read info from Additional Apache Files *****/
		                if((str.toUpperCase()).startsWith("INCLUDE") && !str.startsWith("#"))
		                {
		                    // The target is the text after the first space, as in readFile(loc).
		                    String infoToFind = str.substring(str.indexOf(" ")+1);
		                    if(infoToFind!=null && (infoToFind.endsWith("*") || infoToFind.endsWith("*.conf")))
		                    {
		                        // Multiple Configuration/Temp Files
		                        if(infoToFind.lastIndexOf(fileSeparator)>-1)
		                        {
		                            // The directory part is cut at the last platform separator or,
		                            // failing that, at the last /.
		                            String dirName = infoToFind.substring(0,infoToFind.lastIndexOf(fileSeparator));
		                            infoToFind = dirName;
		                        }
		                        else if(infoToFind.lastIndexOf("/") > -1)
		                        {
		                        	String dirName = infoToFind.substring(0,infoToFind.lastIndexOf("/"));
		                        	infoToFind = dirName;
		                        	replace(dirName, "/", "\\");
		                        }
		                        
		                        // For any mode other than ssh, rexec or perfmon the listing stays
		                        // empty, so wildcard includes add nothing in that case.
		                        ArrayList dirObj = new ArrayList();
		                        if(mode.equals("ssh") || mode.equals("rexec"))
		               			{
		               				// Runs ls on the directory; each output line is taken as one
		               				// file name.
		               				cat = "ls "+ shellQuote(infoToFind);
		               				dirObj = super.execCommand(cat);
		               			}
		               			else if(mode.equals("perfmon"))
		               			{
		               				dirObj = xcg.executeRemoteCommand("dir "+cmdQuote(infoToFind));
		               			}
		                        
		                        // An empty or null listing is retried under apacheHomeDir, and
		                        // infoToFind is switched to that prefixed path even if the retry
		                        // also lists nothing.
		                        if(dirObj == null || dirObj.isEmpty())
		                        {
		                        	if(mode.equals("ssh") || mode.equals("rexec"))
			               			{
			               				cat = "ls "+shellQuote(apacheHomeDir+fileSeparator+infoToFind);
			               				dirObj = super.execCommand(cat);
			               			}
			               			else if(mode.equals("perfmon"))
			               			{
			               				dirObj = xcg.executeRemoteCommand("dir "+cmdQuote(apacheHomeDir+fileSeparator+infoToFind));
			               			}
		                        	infoToFind = apacheHomeDir+fileSeparator+infoToFind;
		                        }
		                            
		                        if(dirObj != null && dirObj.size() > 0)
		                        {                                
		                            for(int k=0;k<dirObj.size();k++)
		                            {
		                                    // Each name is joined to the directory with / and read
		                                    // with the same mode, so nested Includes in those
		                                    // files are followed remotely too; the main
		                                    // configuration file is not skipped here.
		                                    apacheConfigFileContent.addAll(readFile(infoToFind+"/"+(String)dirObj.get(k),mode));
		                            }
		                        }      
		                    }
		                    else // Single Configuration file and its Prefectching info from current Configuration
		                    {       
		                    	File file = new File(infoToFind);
		                  
		                    	// A single target is first fetched as written; if that yields no
		                    	// lines, the cleaned ServerRoot value is put in front and the
		                    	// target is retried, which needs a ServerRoot line to have been
		                    	// read, or apacheHomeDir is null and startsWith throws.
		                    	ArrayList arrList = readFile(infoToFind,mode);
		                    	if(arrList != null && arrList.size() > 0)
		                    		apacheConfigFileContent.addAll(arrList);
		                    	else
		                    	{
					                    	if(apacheHomeDir.startsWith("\""))
					                            apacheHomeDir = apacheHomeDir.replace('"',' ');
					                        apacheHomeDir = apacheHomeDir.trim();
					                        
					                        arrList = readFile(apacheHomeDir+fileSeparator+infoToFind,mode);
					                        if(arrList != null && arrList.size() > 0)
					                        	apacheConfigFileContent.addAll(arrList);
		                    	}
		                       
		                    }
		                }		                
		 	       }
        		}
        	}
        else
        {
	        // With a null mode the file is read locally here, and includes recurse through this
	        // method with the same null mode; the steps match readFile(loc) except for where
	        // trimming happens.
	        InputStreamReader isRead = null;
	        BufferedReader bReader = null;
	        
	        try
	        {
	            isRead = new InputStreamReader(new FileInputStream(loc),"UTF-8");
	            bReader = new BufferedReader(isRead);
	            String str = "";
	            
	             
	            while((str = bReader.readLine()) != null)
	            {        
	            	if(str.equals("") || str.length() <= 0)
	        			continue;
	                str = str.trim();		                
	                
	                apacheConfigFileContent.add(str);
	                if(str.startsWith("ServerRoot") && !str.startsWith("#"))
	                     apacheHomeDir = str.substring(str.lastIndexOf(" ")+1);//C:/ProgramFiles/Apache_Software_Foundation/Apache2.2               
	                
	                /**** Code To Read info from Additional Apache Files *****/
	                if((str.toUpperCase()).startsWith("INCLUDE") && !str.startsWith("#"))
	                {
	                    String infoToFind = str.substring(str.indexOf(" ")+1);
	                    if(infoToFind!=null && (infoToFind.endsWith("*") || infoToFind.endsWith("*.conf")))
	                    {
	                        // Multiple Configuration/Temp Files
	                        if(infoToFind.lastIndexOf(fileSeparator)>-1)
	                        {
	                            String dirName = infoToFind.substring(0,infoToFind.lastIndexOf(fileSeparator));
	                            File dirObj = new File(dirName);
	                            File[] files = null;
	                            if(dirObj.exists())
	                            {
	                                files = dirObj.listFiles();
	                            }
	                            else
	                                files = new File(apacheHomeDir+fileSeparator+dirName).listFiles();
	                                
	                            if(files != null && files.length > 0)
	                            {                                
	                                for(int k=0;k<files.length;k++)
	                                {
	                                    /*
	                                     * Terminal for File object is null.
	                                     * Few times we are getting files value as null.
	                                     */                                    
	                                    if(files[k]==null || !files[k].exists() || !files[k].isFile())
	                                        continue;
	                                    else if(apacheConfigFile.endsWith(fileSeparator +files[k].getName()))
	                                        /*
	                                         * This terminal is to Exclude reading initial Apache configuration file
	                                         */
	                                        continue;
	                                    else // Realted file then read info
	                                        apacheConfigFileContent.addAll(readFile(files[k].getAbsolutePath(),mode));
	                                }
	                            }      
	                        }
	                    }
	                    else // Single Configuration file and its Prefectching info from current Configuration
	                    {       
	                        File objFile = new File(infoToFind);
	                        if(objFile.exists())
	                            apacheConfigFileContent.addAll(readFile(infoToFind,mode));
	                        else
	                        {
	                            if(apacheHomeDir.startsWith("\""))
	                                apacheHomeDir = apacheHomeDir.replace('"',' ');
	                            apacheHomeDir = apacheHomeDir.trim();
	                            
	                            objFile = new File(apacheHomeDir+fileSeparator+infoToFind);
	                            if(objFile.exists())
	                                apacheConfigFileContent.addAll(readFile(apacheHomeDir+fileSeparator+infoToFind,mode));
	                        }
	                    }
	                }
	            }
	            if(bReader !=null)
	                bReader.close();
	            if(isRead!=null)
	                isRead.close();
	        }
	        catch(Exception e)
	        {
	            // As in readFile(loc), any failure replaces this file's gathered lines with an
	            // empty list.
	            e.printStackTrace();
	            apacheConfigFileContent = new ArrayList();
	        }
        }
        return apacheConfigFileContent;
    }
    /**
     * Scans the shared line list in read order for lines starting with User or Group and keeps the
     * first of each, cutting off the name and the character after it, so User daemon gives User ->
     * daemon. Commented lines such as #User do not match, and calling this before a read throws
     * because the list is null.
     */
    public Hashtable getUser()
    {    	
    	Hashtable userinfo = new Hashtable();
    	for(int i = 0; i<aListFileContent.size(); i++)
    	{
    		String name = (String)aListFileContent.get(i);
    		if(name.startsWith("User"))
    			{ 
    				if(!userinfo.containsKey("User"))
    					userinfo.put("User",name.substring(5));
    			}
    		if(name.startsWith("Group"))
			{ 
    			if(!userinfo.containsKey("Group"))
    				userinfo.put("Group",name.substring(6));
			}
    	}
    	return userinfo;
    } 
   
    // Wraps a path as a single POSIX shell word; double quotes from the config are dropped as the shell would
    private static String shellQuote(String path) {
        String p = path.replace("\"", "");
        // Each embedded single quote closes the quoting, adds an escaped quote and reopens it, so
        // /tmp/it's.conf becomes '/tmp/it'\''s.conf'.
        return "'" + p.replace("'", "'\\''") + "'";
    }

    // Wraps a path as a single Windows command argument
    private static String cmdQuote(String path) {
        // Quotes from the configuration are removed before wrapping, so a path never ends up
        // double-quoted twice; CR and LF are removed so the command stays on one line.
        String p = path.replace("\"", "").replace("\r", "").replace("\n", "");
        return "\"" + p + "\"";
    }

    // Replaces every occurrence of pattern, working backwards from the end of str
    public static final String replace(String str, String pattern, String replace) {
        // The search runs over the unmodified str from the end, so each match index is still valid
        // in result, where only text after it has changed; an empty str returns at once.
        StringBuffer result = new StringBuffer(str);
        int tokenLength = pattern.length();
        
        int lastindex = str.length();
        // Example: str a/b/c, pattern / and a backslash as replacement: matches are found at 3 and
        // then 1, giving a\b\c.
        while((lastindex = str.lastIndexOf(pattern,lastindex-1)) > -1)
        {
        	result.replace(lastindex,lastindex+tokenLength,replace);
        } 
        return result.toString();
    }
    /**
     * Runs a perfmon-mode parse of a fixed configuration path on a fixed host and prints the User
     * and Group entries.
     */
    public static void main(String[] args) 
    {
        ApacheParser ap = new ApacheParser("E:\\skm-apache\\conf\\httpd.conf","perfmon","192.168.10.174");
        ap.parseConfig();
        System.out.println(ap.getUser());
    }
}
