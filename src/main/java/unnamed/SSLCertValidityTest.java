/*
 * Measures how many days remain before each monitored certificate expires, and records each value
 * through addNewMeasure. On AIX, computeMeasures starts a separate JVM running
 * SSLCertificateHelper for the URL targets and the remaining targets, and getAddMeasure turns that
 * process's output into alternating label and value-list pairs. On other systems it passes each
 * URL target, each PKCS target and then each keystore alias to doTheWork. doTheWork reads a
 * certificate from a file or the keystore, or starts the helper for a host and port. The targets,
 * property lists, infoTable, ks, timeout and entity are inherited, so the base class must fill
 * them before computeMeasures runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/*	
        Computes a measure which gives how many days 
        remain before the validity of an SSL certificate expires.
*/

 
public class SSLCertValidityTest extends SSLCertificateBase 
{
    /**
     * Passes the arguments to the base class, sets a single measure and marks the test as a
     * dynamic info test.
     */
    public SSLCertValidityTest(String[] args_)
    {
        super(args_);       
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }


    /**
     * computeMeasures never reads its table argument, so an empty Hashtable is enough for a single
     * pass.
     */
    public static void main(String[] args_)
    {
        //create an instance of the tester class
        SSLCertValidityTest q_ = new SSLCertValidityTest(args_); 
        //call computeMeasures for computing measure
        q_.computeMeasures(new Hashtable());
    }
    
    /**
    	Gets the user locale details from eg_lang_info.ini and gets the encoding format from eg_encode.ini based on user locale.
    	@return sEncLang         The Encoding format of the user locale, or null if none is found.
    	**/
    private static String getEncodingFormat()
    {
    	String sEncLang=null;
    	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib"+"/"+"eg_lang_info.ini", false);
	IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir()+"/lib"+"/"+"eg_encode.ini", false);
	String sLangCd = iniFile.getValue("OS_INFO","Primary Language Code");
	String sOsLang = iniFile.getValue("OS_INFO","User locale");
	String suiLangCd=iniFile.getValue("OS_INFO","UI Language code");
	// A missing locale or "-" becomes empty, so the equalsIgnoreCase calls below cannot be made on
	// null.
	if(sOsLang == null || sOsLang.equalsIgnoreCase("-"))
		sOsLang="";
	if((sLangCd != null) && (sLangCd.length() > 0))
	{
		sLangCd = sLangCd.trim();
		if((sOsLang != null) && (sOsLang.length() > 0))
			sOsLang = sOsLang.trim();
		sEncLang = "";
		// With ENU as the primary language, an ENU user locale defers to the UI language code as
		// the lookup key, and any other locale is its own key. A non-ENU primary language is the
		// key itself.
		if(sLangCd.equalsIgnoreCase("ENU"))
		{
			if(sOsLang.equalsIgnoreCase("ENU"))
				sEncLang = iniFile1.getValue("ENCODING_FORMAT",suiLangCd);
			else
				sEncLang = iniFile1.getValue("ENCODING_FORMAT",sOsLang);
		}
		else
			sEncLang = iniFile1.getValue("ENCODING_FORMAT",sLangCd);
		// An empty lookup result falls through to null, so callers never receive an empty
		// encoding.
		if((sEncLang != null) && (sEncLang.length() > 0))
			return sEncLang.trim();
	}
	return null;
    }    

    /** 
        Overridden method
    */
    @Override
    public void computeMeasures(Hashtable rawTable_)
    {       
    	try
    	{
        String sOSName = System.getProperty("os.name");
        String sJavaVersion = System.getProperty("java.version");
        String option = null;
        if(sJavaVersion != null)
        {
        	// The version string is compared lexically, not numerically. For example, "1.8.0_292"
        	// sorts below "10.0", because '.' comes before '0', and above "1.7", so it takes the
        	// second branch. A null version leaves option null and adds no flags.
        	if(sJavaVersion.compareTo("10.0") > 0)
        	{   //running Java 10 and above 
		    //can we replace this with a File object? It may be safe on all OSes
 	            option = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
		    // Windows has no /dev/null, so its NUL device takes that role in the crash-file flags.
		    if(sOSName.toLowerCase().indexOf("win") >= 0)
		    {
		    	option = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
		    }
        	}
        	else if(sJavaVersion.compareTo("1.7") > 0)
        	{   //running Java 1.7 and above 
		    //can we replace this with a File object? It may be safe on all OSes
 	            option = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
		    if(sOSName.toLowerCase().indexOf("win") >= 0)
		    {
		    	option = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
		    }
        	}
        	else if(sJavaVersion.compareTo("1.6") > 0)
        	{
        	  option = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null"; //can we replace this with a File object? It may be safe on all OSes
		  if(sOSName.toLowerCase().indexOf("win") >= 0)
		  {
                     option = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		  }
               }
        }

       // The trailing space keeps the next token of the command separate from the flags.
       String javaCmd = "java ";
       if(option != null)
       	 javaCmd += option+ " ";
       // On AIX the helper runs in its own JVM with an explicit classpath, library path and
       // install-directory property.
       if(sOSName.indexOf("AIX") >= 0)
       {
       	    String sJVMOpt = "";
	    String sEgClassPath = EgInstallInfo.getInstallDir()+"/lib/";
	    // The jar paths are joined with ':', the classpath separator on this platform.
	    sEgClassPath = sEgClassPath + "eg_agent.jar:" + sEgClassPath + "eg_util.jar:" + sEgClassPath + "eg_plus.jar:" + sEgClassPath + "bouncycastle.jar:" + sEgClassPath + "jnet.jar:" + sEgClassPath + "jcert.jar:" + sEgClassPath + "jsse.jar:" + sEgClassPath + "bcpkix.jar";
            String sClassPath = " -cp " + sEgClassPath;
            int iAvailClientJvm = 1;
            String sJvmFilePath = EgInstallInfo.getInstallDir()+"/jre/bin/";
            // The encoding is passed as -Dfile.encoding only when getEncodingFormat finds one;
            // otherwise only a blank is inserted.
            String sEncFormat = getEncodingFormat();
	    if(sEncFormat != null)
	    	sJVMOpt = " -Dfile.encoding="+sEncFormat;
	    else
	    	sJVMOpt = " ";
	    // The presence of the client VM directory decides whether the commands below add -client.
	    File clientvmfile = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
            if(clientvmfile == null  || !(clientvmfile.exists()))
            {
            	iAvailClientJvm = 0;
            }
            
            // Each URL gets its own helper process, so it can carry its own system properties.
            // Property strings are matched to URLs by list index.
            if(isAvailUrl)
            {
		    ArrayList tmpUrlList = (ArrayList)targetTable.get("URLs");
		    // The URLs are removed so the batch call over targetTable further down does not
		    // measure them a second time.
		    targetTable.remove("URLs");
		    for(int urlCount =0; urlCount < tmpUrlList.size(); urlCount++)
		    {
			    String sKeyStore_system_prop_key="";
			    String sKeyStore_system_prop_val="";
			    // If no property strings exist at this URL's index, the exception is caught and
			    // the URL runs without extra properties.
			    if(cerSysPropKey.size() > 0)
			    {
				try
				{
					sKeyStore_system_prop_key=cerSysPropKey.get(urlCount).toString();
					sKeyStore_system_prop_val=cerSysPropVal.get(urlCount).toString();
				}
				catch(Exception ex){
					sKeyStore_system_prop_key="";
					sKeyStore_system_prop_val="";
				}
			    }
			    String sTmpStr = "";
			    if(sKeyStore_system_prop_key != null && !sKeyStore_system_prop_key.equals(""))
			    {
				    // Names and values are split on the whole "!@!" separator, so a single '!' or
				    // '@' stays inside its token.
				    // Key and value lists must hold the same number of tokens, or the value lookup
				    // throws.
				    String[] sysPropKeys = sKeyStore_system_prop_key.split("!@!");
				    String[] sysPropVals = sKeyStore_system_prop_val.split("!@!", -1);
				    for(int propIdx = 0; propIdx < sysPropKeys.length; propIdx++)
				    {
					    String st1=sysPropKeys[propIdx];
					    String val1=sysPropVals[propIdx];
					    if(st1.equalsIgnoreCase("none")) 
						    continue;
					    // Keys are normalized to -D form. For example, "-dfoo", "dfoo", "Dfoo",
					    // "-foo" and "foo" all become "-Dfoo". Entries named "none" are skipped.
					    if(!st1.startsWith("-D"))
					    {
						if(st1.startsWith("-d"))
							st1 = "-D"+st1.substring(2);
						else if(!st1.startsWith("-") && !(st1.startsWith("d")))
						{
							if(st1.startsWith("D"))
								st1 = "-"+st1;
							else
								st1 = "-D"+st1;
						}
						else
							st1 = "-D"+st1.substring(1);
				            }
					    // Each property becomes " -Dkey=value ", appended to the command just
					    // before the helper class name.
					    sTmpStr += " "+ st1+"="+val1+" ";
				    }
			    }
            		    String sCmd = "";
            		    // The two command forms differ only in the -client flag.
            		    if(iAvailClientJvm == 1)
			    {
            		        sCmd = sJvmFilePath + javaCmd +" -client "+"-Djava.security.properties=" + EgInstallInfo.getInstallDir() +"/jre/lib/security/java.security.ibm" + sClassPath + " " + sJVMOpt + " " + "-Djava.library.path="+EgInstallInfo.getInstallDir()+"/bin:"+EgInstallInfo.getInstallDir()+"/jre/lib:"+EgInstallInfo.getInstallDir()+"/jre/bin:"+EgInstallInfo.getInstallDir()+"/lib" + " " + "-DegurkhaInstallDir="+EgInstallInfo.getInstallDir() + " " + sTmpStr + " " + "unnamed.SSLCertificateHelper ";
            		    }
			    else
            		    {
            			    sCmd = sJvmFilePath + javaCmd + " " +"-Djava.security.properties=" + EgInstallInfo.getInstallDir() +"/jre/lib/security/java.security.ibm" + sClassPath + " "+ sJVMOpt + " " + "-Djava.library.path="+EgInstallInfo.getInstallDir()+"/bin:"+EgInstallInfo.getInstallDir()+"/jre/lib:"+EgInstallInfo.getInstallDir()+"/jre/bin:"+EgInstallInfo.getInstallDir()+"/lib" + " " + "-DegurkhaInstallDir="+EgInstallInfo.getInstallDir()+ " " + sTmpStr + " " +"unnamed.SSLCertificateHelper ";
            		    }

            		    // The helper reads a vector of three items: a table mapping "URLs" to a
            		    // one-element list, the timeout, and the entity.
            		    Hashtable rawTable1_ = new Hashtable ();
            		    ArrayList aList = new ArrayList();
			    aList.add(tmpUrlList.get(urlCount));
            		    rawTable1_.put("URLs", aList);
            		    Vector inpArgs_ = new Vector ();
			    inpArgs_.add(rawTable1_);
			    inpArgs_.add(timeout);
			    inpArgs_.add(entity);
			    // Only the first label and value pair is used, because this call covers a single
			    // URL.
			    ArrayList resultLst = (getAddMeasure(EgUtilities.createInstance().getExecOutputObject(sCmd, inpArgs_), sCmd));
			    if(resultLst.size() > 0)
			    {
			    	addNewMeasure((String)resultLst.get(0), (ArrayList)resultLst.get(1));
			    }
                            else
                            {
                            	System.err.println("[SSLCertValidityTest][in addNewMeasure] : AIX resultLst is empty");
                            }
		   }
            }	    
	    // All remaining targets go to one helper process. Its results come back as alternating
	    // label and list entries, so the loop steps by two and ignores any unpaired last element.
	    if(targetTable.size() > 0)
	    {
		    String sCmd = "";
		    if(iAvailClientJvm == 1)
		    {
		    	sCmd = sJvmFilePath+javaCmd+"-client"+" -Djava.security.properties=" + EgInstallInfo.getInstallDir() +"/jre/lib/security/java.security.ibm" + sClassPath + " " + sJVMOpt + " " + "-Djava.library.path="+EgInstallInfo.getInstallDir()+"/bin:"+EgInstallInfo.getInstallDir()+"/jre/lib:"+EgInstallInfo.getInstallDir()+"/jre/bin:"+EgInstallInfo.getInstallDir()+"/lib" + " " + "-DegurkhaInstallDir="+EgInstallInfo.getInstallDir()+" unnamed.SSLCertificateHelper ";
		    }
		    else
		    {
		    	sCmd = sJvmFilePath+javaCmd+" -Djava.security.properties=" + EgInstallInfo.getInstallDir() +"/jre/lib/security/java.security.ibm" + sClassPath + " " + sJVMOpt + " " + "-Djava.library.path="+EgInstallInfo.getInstallDir()+"/bin:"+EgInstallInfo.getInstallDir()+"/jre/lib:"+EgInstallInfo.getInstallDir()+"/jre/bin:"+EgInstallInfo.getInstallDir()+"/lib" + " " + "-DegurkhaInstallDir="+EgInstallInfo.getInstallDir()+" unnamed.SSLCertificateHelper ";
		    }
		    EgUtilities egUt_ = EgUtilities.createInstance();
		    Vector inpArgs_ = new Vector ();
		    inpArgs_.add(targetTable);
		    inpArgs_.add(timeout);
		    inpArgs_.add(entity);
		    ArrayList resultLst = (getAddMeasure(egUt_.getExecOutputObject(sCmd, inpArgs_), sCmd));
		    if(resultLst.size() > 0)
		    {
		    	for(int r = 0; r + 1 < resultLst.size(); r += 2)
		    		addNewMeasure((String)resultLst.get(r), (ArrayList)resultLst.get(r + 1));
		    }
                    else
                    {
                    	System.err.println("[SSLCertValidityTest][in addNewMeasure] : AIX resultLst is empty");
                    }
		}
       }
       else
       {
	  String sKeyStore_system_prop_key="";
	  String sKeyStore_system_prop_val="";
          for(int inst=0;inst<targetsUrl.size();inst++)
          {
            String [] strs = (String [])targetsUrl.get(inst);
	    if(cerSysPropKey.size() > 0)
	    {
		    try
		    {
			    sKeyStore_system_prop_key=cerSysPropKey.get(inst).toString();
			    sKeyStore_system_prop_val=cerSysPropVal.get(inst).toString();
		    }
		    catch(Exception ex){
			    sKeyStore_system_prop_key="";
			    sKeyStore_system_prop_val="";
		    }
	    }
            // An entry needs both a type and a value; null or shorter entries are skipped.
            if((strs != null) && (strs.length >= 2))
            {
                //do the work for http handshake
                doTheWork(strs[0], strs[1], timeout, sKeyStore_system_prop_key, sKeyStore_system_prop_val);
            }
          }
          // PKCS targets are measured without any extra system properties.
          for(int inst=0;inst<targets.size();inst++)
          {
            String [] strs = (String [])targets.get(inst);
            if((strs != null) && (strs.length >= 2))
            {
                //do the work for pkcs handshake
                doTheWork(strs[0], strs[1], timeout, null, null);
            }
          }
          // The keystore is loaded only while ks is still null, so it is kept for later passes.
          // Type, file and password come from the test parameters.
          if(ks == null)
          {
            //initialize key store
            String keystoretype = getValueForParam("keystore_type");
            String keystorefile = getValueForParam("keystore_file");
            String keystorepwd = getValueForParam("keystore_password");

            try
            {
                ks = KeyStore.getInstance(keystoretype);
                char [] pwd = keystorepwd.toCharArray();
                FileInputStream fis = new FileInputStream(keystorefile);
                ks.load(fis, pwd);
                fis.close();
            }
            catch (KeyStoreException kse)
            {
                System.err.println("[SSLCertValidityTest][computeMeasures] Exception in loading KeyStore : "+kse.toString());
            }
            catch(FileNotFoundException fnfe)
            {
                System.err.println("[SSLCertValidityTest][computeMeasures] KeyStore file not found : "+fnfe.toString());
            }
            catch(IOException ioe)
            {
                System.err.println("[SSLCertValidityTest][computeMeasures] IO Exception : "+ ioe.toString());
            }
            catch (Exception e)
            {
                System.err.println("[SSLCertValidityTest][computeMeasures] Exception is : "+e.toString());
            }
          }
          if(ks != null)
          {
            //cool, lets get all aliases and their certificates from the keystore
            try
            {
                // Each alias is registered in infoTable under "KeyStore:" plus the alias before
                // being measured, which is the same key doTheWork uses to look up labels.
                Enumeration enumeration = ks.aliases();
                while(enumeration.hasMoreElements())
                {
                    String alias = (String)enumeration.nextElement();
                    infoTable.put("KeyStore:"+alias, alias); //directly add certificate label to the infoTable
                    doTheWork("KeyStore", alias, timeout, null, null);
                }
            }
            catch(KeyStoreException kse)
            {
                System.err.println("[SSLCertValidityTest][computeMeasures] : KeyStoreException : "+kse.toString());
            }
          }
        }
	}catch(Exception e){
		e.printStackTrace();
	}   
    }

    /**
     * Expects a two-element list: an output list whose first item is a Hashtable keyed by host,
     * and an error list. For each host it takes the "ValidTo" attribute as a Double. For example,
     * {"h:443" → {"ValidTo": "42"}} yields ["h:443", [42.0]]. Any other shape yields an empty
     * list, and a non-numeric ValidTo throws NumberFormatException out to the caller.
     */
    private ArrayList getAddMeasure(ArrayList resultLst_, String sCmd)
    {
    	ArrayList returnMeasures = new ArrayList();
	if((resultLst_ != null) && (resultLst_.size() == 2))
	{
		ArrayList outLst = (ArrayList)resultLst_.get(0);
		if((outLst != null) &&(outLst.size() > 0))
		{
			Hashtable oTab = (Hashtable)outLst.get(0);
			if((oTab != null) &&(oTab.size() > 0))
			{
				String sHostURL = null;
				Set setTab = oTab.keySet();
				for(Iterator itrTab = setTab.iterator(); itrTab.hasNext();)
				{
					if(((sHostURL = (String)itrTab.next()) != null) && (sHostURL.length() > 0))
					{
						Hashtable rsltTab_ = (Hashtable)oTab.get(sHostURL);
						Set rsltSet = rsltTab_.keySet();
						for (Iterator rsltItr = rsltSet.iterator(); rsltItr.hasNext(); )
						{
							String sAttr = (String)rsltItr.next();
							if((sAttr != null) && (sAttr.length() > 0) && (sAttr.equals("ValidTo")))
							{
								String sValue = (String)rsltTab_.get(sAttr);
								if((sValue != null) && (sValue.length() > 0))
								{
									ArrayList valuesList_ = new ArrayList();
									valuesList_.add(new Double(sValue));
									returnMeasures.add(sHostURL);
									returnMeasures.add(valuesList_);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// The error list is checked only when the output list is empty; it logs the command
			// that produced no output.
			ArrayList errLst = (ArrayList)resultLst_.get(1);
			if((errLst != null) && (errLst.size() > 0))
			{
				System.err.println("[SSLCertValidityTest][computeMeasures] : Issue in excuting command : "+sCmd);
			}
		}
	}
	return returnMeasures;
    }

    /**
        Makes the main computation (X509Certificate) and retrieves the time to expiry.
        @param type_ type of certificate ("certificate"/"KeyStore"), otherwise the host to connect to
        @param str_ designating certificate for either 1) http ssl handshake (port) 2) pkcs repository 3) key store
        @param timeout_ timeout passed to the helper process
        @param keysystemprop system property names separated by "!@!"
        @param valsystemprop system property values separated by "!@!"
    */
    
    private void doTheWork(String type_, String str_, String timeout_,String keysystemprop,String valsystemprop)
    {
        final String sep_ = "-";
        //label for the measure
        String certificateLabel = (String)infoTable.get(type_+":"+str_);
        
    	try
    	{
        //if it comes from the key store, lets get the certificate out
        Certificate thisCert = null;
        // Keystore entries use their own label, "alias [KeyStore entry]", in place of the
        // infoTable lookup.
        if(type_.equalsIgnoreCase("KeyStore"))
        {
            thisCert = ks.getCertificate(str_);
            certificateLabel = str_+" "+"[KeyStore entry]";
        }
        // Only the first certificate in the file is measured. An unreadable file is logged and
        // ends the call.
        if(type_.equalsIgnoreCase("certificate"))
        {
            Collection c = null;
            try
            {
            	java.io.FileInputStream fi = new java.io.FileInputStream(str_);
            	c = java.security.cert.CertificateFactory.getInstance("X.509").generateCertificates(fi);
            }
            catch(Exception e)
            {
            	System.err.println("[SSLCertValidityTest][doTheWork]:Specified certificate file not found !!! "+str_);
            }
            if(c == null)
            	return;
            java.util.Iterator i = c.iterator();
            if(i.hasNext())
            	thisCert = (Certificate)i.next();
        }
        // otherwise, lets get the certificate from an SSL connection through the helper process
        if(!(type_.equalsIgnoreCase("KeyStore") || type_.equalsIgnoreCase("certificate")))
        {
            
             final int default_timeout = 30000;
             final int defaultPort = 443;
             String sCmd = "";
             String sJvmFilePath = "";
            
             try
             {
                // a non-numeric timeout or port ends up in the NumberFormatException handler
                Integer.parseInt(timeout_);
                // For connection targets, type_ holds the host and str_ holds the port.
                int port = Integer.parseInt(str_);
            	String sOSName = System.getProperty("os.name");
		String sJavaVersion = System.getProperty("java.version");
	        String option = null;
		// Unlike computeMeasures, this check has no branch for older Java versions, so those run
		// the helper without crash-file flags.
		if(sJavaVersion.compareTo("10.0") > 0)
		{   
        		option = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if(sOSName.toLowerCase().indexOf("win") >= 0)
			{
				option = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}
		}
		else if(sJavaVersion.compareTo("1.7") > 0)
		{   
        		option = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if(sOSName.toLowerCase().indexOf("win") >= 0)
			{
				option = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
		}
		String javaCmd = "java";
		if(option != null)
			javaCmd += " "+option;
		String sTmpStr = "";
		if(keysystemprop != null && !keysystemprop.equals(""))
		{
			String[] sysPropKeys = keysystemprop.split("!@!");
			String[] sysPropVals = valsystemprop.split("!@!", -1);
			for(int propIdx = 0; propIdx < sysPropKeys.length; propIdx++)
			{
				String st=sysPropKeys[propIdx];
				String val=sysPropVals[propIdx];
				if(st.equalsIgnoreCase("none")) 
					continue;
				if(!st.startsWith("-D"))
				{
					if(st.startsWith("-d"))
						st = "-D"+st.substring(2);
					else if(!st.startsWith("-") && !(st.startsWith("d")))
					{
						if(st.startsWith("D"))
							st = "-"+st;
						else
							st = "-D"+st;
					}
					else
						st = "-D"+st.substring(1);
				}
				sTmpStr += " "+ st+"="+val+" ";
			}
		}
                // On Windows the helper is started with this process's own classpath, quoted so
                // that paths containing spaces survive.
                if(sOSName.toLowerCase().indexOf("win") >= 0)
                {  
                	
		        String cp = System.getProperty("java.class.path");
		        String sClassPath = " -cp " + "\""+cp+"\"";
                	sJvmFilePath = EgInstallInfo.getInstallDir()+"/jre/bin/";
                	boolean  isClientExists = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client").exists();
                	if(isClientExists)
                		sCmd = sJvmFilePath +javaCmd+" -client "+ sClassPath + " " + sTmpStr + "  unnamed.SSLCertificateHelper ";
                	else
                		sCmd = sJvmFilePath +javaCmd+" "+ sClassPath + " " + sTmpStr + "  unnamed.SSLCertificateHelper ";
		}
                Hashtable rawTable1_ = new Hashtable ();
                ArrayList aList = new ArrayList();
                // The helper is given "host:port" as its only URL.
                aList.add(type_+":"+port);
                rawTable1_.put("URLs", aList);
                Vector inpArgs_ = new Vector ();
                inpArgs_.add(rawTable1_); //adding the url and port
                inpArgs_.add(String.valueOf(timeout_));
                inpArgs_.add(entity);
                ArrayList resultLst = (getAddMeasure(EgUtilities.createInstance().getExecOutputObject(sCmd, inpArgs_), sCmd));
                // The value list is recorded under the label from infoTable, not under the host
                // key the helper returned.
                if(resultLst.size() > 0)
                {
                	String sResult = (String)resultLst.get(0);
			addNewMeasure(certificateLabel, (ArrayList)resultLst.get(1));
                }
                else
                {
                	System.err.println("[SSLCertValidityTest][in addNewMeasure] :"+type_+" "+str_+" "+"resultLst is empty");
                }
                 // Returning here skips the local certificate handling below, which applies only
                 // to file and keystore types.
                 return;
             }
            catch(NumberFormatException nfe)
            {
            	// A non-numeric timeout or port ends up here. thisCert stays null, so the method
            	// ends at the null check below with a log line.
            	int new_timeout = default_timeout;
            } 
            catch(Exception e)
            {
            	e.printStackTrace();
            	System.out.println("[SSLCertValidityTest][doTheWork] : Exception for : "+type_+" "+str_+" "+e.toString());
            	System.err.println("[SSLCertValidityTest][doTheWork] : Exception for : "+type_+" "+str_+" "+e.toString());
            }
            
        }
        if(thisCert == null)
        {
            System.out.println("[SSLCertValidityTest][doTheWork]:Certificate file is null for "+certificateLabel);
            return;
        }
        String type = thisCert.getType();
        if(type != null && type.length() > 0)
        {
            // Only X.509 certificates produce a measure; other types are passed over without a
            // message.
            if(type.equalsIgnoreCase("x.509"))
            {
                ArrayList valuesList = new ArrayList();
                valuesList.add(new Double(getDaysTillExpiry((java.security.cert.X509Certificate)thisCert)));
                addNewMeasure(certificateLabel, valuesList);
                
            }
        }
       }
       catch(Exception e)
       {
       	    System.err.println("[SSLCertValidityTest][doTheWork]:Exception : "+e.toString());
	    e.printStackTrace();
       }

    }

    /**
        Days left before the certificate expires; SSLCertificateHelper reports it as ValidTo.
    */
    static double getDaysTillExpiry(java.security.cert.X509Certificate x509cert)
    {
        // Subtracts the current time from the certificate's notAfter time and divides by
        // EgConfigInfo.msecPerDay.
        long msFuture = x509cert.getNotAfter().getTime();
        long msNow = System.currentTimeMillis();
        double daysTillExpiry = (msFuture - msNow)/EgConfigInfo.msecPerDay;
        // An expired certificate reports 0 rather than a negative count. For example, one that
        // expired two days ago gives 0.
        if(daysTillExpiry < 0)
        {
            daysTillExpiry = 0;
        }
        return daysTillExpiry;
    }
}
