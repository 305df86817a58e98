/*
 * Reads one section of an ini file in the agent's config directory and turns its key=value lines
 * into rules, collector lookup maps or a single value. Each method builds the path from
 * EgInstallInfo.getInstallDir(), checks that the file exists and is not a directory, and then asks
 * IniFile for the lines or the value of the target section. The static firstTime flag is shared by
 * every instance and by three of the methods, so their missing-file warning prints at most once
 * for the life of the class. The list-returning methods hand back separate LinkedList objects and
 * do not fill this one.
 */
package eg.netflow.flow.analyzer;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class iniReader extends LinkedList {
	
	/**
	 * Cleared after the first missing-file warning and shared across instances, so later misses in
	 * iniReader and iniReaderGetValue stay silent.
	 */
	public static boolean firstTime = true;
	
    /**
     * Despite matching the class name, this has a return type, so it is an ordinary method and not
     * a constructor. It returns a new list of Rule objects, one per usable line of the target
     * section. It returns null when the file is missing or the section yields no lines.
     */
    public LinkedList iniReader(String fileName,String target) {
		
    	
	    LinkedList ruleList = new LinkedList();
	    File iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini");
	    if ((!iniFile.exists()) || (iniFile.isDirectory())) {
	      if (firstTime) {
	        System.err.println("WARN-The '" + fileName + ".ini' file does not exists in '" + EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + "' Please deploy the ini file");
	        firstTime = false;
	      }
	      return null;
	    }
	    IniFile iniReader = new IniFile(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini", true);
	    String[] lines = iniReader.getLinesUnderSubject(target);
	    if ((lines == null) || (lines.length <= 0)) {
	      return null;
	    }
	    for (String line : lines) {
	    	
	      try {
	        if ((line != null) && (line.length() > 0)) {
	          char ch = line.charAt(0);
	          // Lines starting with ';' or '/' are comments; null and empty lines are skipped by
	          // the check above.
	          if ((ch != ';') && (ch != '/')) {
	            int index = line.indexOf("=");
	            String[] value = new String[2];
	            value[0] = line.substring(0, index).trim();
	            value[1] = line.substring(index + 1).trim();
	            ruleList.add(new Rule(value[0], value[1]));
	          }
	        }
	      } catch (Exception e) {
	        System.err.println("ERROR-Unknown format exists in eg_netflow.ini file at " + line);
	      }
	    }
	    return ruleList;
    
    }
    
    
    /**
     * Parses lines the same way as the two-argument form, but appends the rules to the caller's
     * list, creating one when null is passed. The early returns give null rather than the passed
     * list, so a caller loses its earlier rules if the file or the section is missing.
     */
    public LinkedList iniReader(String fileName,String target,LinkedList ruleList) {
		
    	    
    	    if(ruleList == null) {
    	    	ruleList = new LinkedList();
    	    }
    	    
    	    File iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini");
    	    if ((!iniFile.exists()) || (iniFile.isDirectory())) {
    		      if (firstTime) {
    		        System.err.println("WARN-The '" + fileName + ".ini' file does not exists in '" + EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + "' Please deploy the ini file");
    		        firstTime = false;
    		      }
    		      return null;
    		    }
    	    
    	    IniFile iniReader = new IniFile(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini", true);
    	    String[] lines = iniReader.getLinesUnderSubject(target);
    	    if ((lines == null) || (lines.length <= 0)) {
    	      return null;
    	    }
    	    
    	    for (String line : lines) {
    	    	
    	      try {
    	        if ((line != null) && (line.length() > 0)) {
    	          char ch = line.charAt(0);
    	          if ((ch != ';') && (ch != '/')) {
    	            int index = line.indexOf("=");
    	            String[] value = new String[2];
    	            value[0] = line.substring(0, index).trim();
    	            value[1] = line.substring(index + 1).trim();
    	            ruleList.add(new Rule(value[0], value[1]));
    	          }
    	        }
    	      } catch (Exception e) {
    	        System.err.println("ERROR-Unknown format exists in eg_netflow.ini file at " + line);
    	      }
    	    }
    	    
    	return ruleList;
    
    }
    /**
     * Builds two IP lookup maps from a section whose values are comma-separated addresses or
     * ranges; each map value is the key of the line that listed the address. The returned list
     * holds the single-address map and then the range map. A non-null argument must already hold
     * those two maps at positions 0 and 1, or the casts fail. Unlike the other methods, this one
     * warns about a missing file on every call.
     */
    public static  LinkedList iniReaderForCollector(String fileName,String target,LinkedList collectorRuleList) {
		
    	    LinkedHashMap tempCollectorRuleList = null;
    	    LinkedHashMap tempCollectorRangeRuleList = null;
    	    
    	    if(collectorRuleList == null) {
    	    	collectorRuleList = new LinkedList();
    	    	tempCollectorRuleList = new LinkedHashMap();
    	    	tempCollectorRangeRuleList = new LinkedHashMap();
    	    }else {
    	    	//Getting Collector List Rules (Normal)
    	    	tempCollectorRuleList = (LinkedHashMap)collectorRuleList.get(0);
    	    	
    	    	//Getting Range Rule List Rules
    	    	tempCollectorRangeRuleList = (LinkedHashMap)collectorRuleList.get(1);
    	    }
    	    
    	    File iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini");
    	    if ((!iniFile.exists()) || (iniFile.isDirectory())) {
    		      System.err.println("WARN-The '" + fileName + ".ini' file does not exists in '" + EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + "' Please deploy the ini file");
    		      return null;
    		    }
    	    
    	    IniFile iniReader = new IniFile(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini", true);
    	    String[] lines = iniReader.getLinesUnderSubject(target);
    	    if ((lines == null) || (lines.length <= 0)) {
    	      return null;
    	    }
    	    for (String line : lines) {
    	    	
    	      try {
    	        if ((line != null) && (line.length() > 0)) {
    	          char ch = line.charAt(0);
    	          if ((ch != ';') && (ch != '/')) {
    	            int index = line.indexOf("=");
    	            String[] value = new String[2];
    	            value[0] = line.substring(0, index).trim();
    	            value[1] = line.substring(index + 1).trim();
    	            
    	            StringTokenizer tokenizer = new StringTokenizer(value[1],",");
    	            int noTokens = tokenizer.countTokens();
    	            String token =null;
    	            for(int i=0;i < noTokens;i++) {
    	            	token = tokenizer.nextToken().trim();
    	            	int index1 = token.indexOf("-");
    	            	String valueIP1 = null,valueIP2 = null;
    	            	BigInteger valueBI1 = null, valueBI2 = null;
    	            	
    	            	//In case of ip range configuration
    	            	if(index1 > 0) {
    	            		// A '-' after the first character marks a range. Both ends are
    	            		// converted with Util.ipToBigInteger and stored as two keys with the
    	            		// same line key, so the range map keeps only endpoints. A token
    	            		// starting with '-' takes the single-address branch instead.
    	            		valueIP1 = token.substring(0, index1).trim();
    	            		valueIP2 = token.substring(index1+1,token.length()).trim();
    	            		valueBI1 = Util.ipToBigInteger(valueIP1);
    	            		valueBI2 = Util.ipToBigInteger(valueIP2);
    	            		//Checking key duplication
    	            		if(!(tempCollectorRangeRuleList.containsKey(valueBI1) || tempCollectorRangeRuleList.containsKey(valueBI2))){
    	            			// The range is stored only if neither endpoint is already a key,
    	            			// so the first line to claim an endpoint keeps it and the whole
    	            			// later range is dropped.
    	            			tempCollectorRangeRuleList.put(valueBI1,value[0]);
    	            			tempCollectorRangeRuleList.put(valueBI2,value[0]);
    	            		}
    	            		
    	            	//In case of single ip configuration
    	            	}else {
    	            		// A later line listing the same address replaces the earlier mapping.
    	            		tempCollectorRuleList.put(Util.ipToBigInteger(token),value[0]);
    	            		
    	            	}
    	            }
    	          }
    	        }
    	      } catch (Exception e) {
    	        // Any exception ends processing of the current line only; tokens of that line
    	        // already stored stay in the maps.
    	        System.err.println("ERROR-Unknown format exists in eg_netflow.ini file at " + line);
    	      }
    	    }
    	    
    	    // The order matters: readers take index 0 for single addresses and index 1 for ranges.
    	    collectorRuleList.add(tempCollectorRuleList);
    	    collectorRuleList.add(tempCollectorRangeRuleList);
    	return collectorRuleList;
    
    }
    
    /**
     * Returns the value of paramName in the target section. It returns null when the file is
     * missing, the key is absent or the value is empty, so callers need only a null check.
     */
    public String iniReaderGetValue(String fileName,String target,String paramName) {
    	
		
	    File iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini");
	    String value_local = null;
	    if (( iniFile.exists()) && (!iniFile.isDirectory())) {
	    	IniFile iniReader = new IniFile(EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + fileName + ".ini", true);
	    	value_local = iniReader.getValue( target, paramName );
	    	
	    	if(value_local != null && value_local.length() > 0) {
	    		return value_local;
	    	}else {
	    		return null;
	    	}
	    	
	    }else {
	    		if (firstTime) { 
		  	        System.err.println("WARN-The '" + fileName + ".ini' file does not exists in '" + EgInstallInfo.getInstallDir() + "/agent/" + "/config/" + "' Please deploy the ini file");
		  	        firstTime = false;
		  	      }
    		
    		return null;
    	}
    }
    
    
}
