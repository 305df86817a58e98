package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/*
 * This class retrieves the Geo Location from user defined local geolocation XML's.
 * Xml files should be kept under <install dir>/agent/config/GeoXmlFiles for 
 * this class to read the IP - Geo information. 
 * An XML is reloaded when its last modified time has changed.
 */
public class GeoLocalXmlFile {
	
	/*
	 * Section name in eg_geomapxml.ini.
	 * Holds entries key=<network_key_name>, value=<xml keys> under this section
	 */
	private static final String COMPONENT_MAP_SECTION_NAME = "NetworkMappingToComponents"; 
	
	/*
	 * Section name in eg_geomapxml.ini.
	 * Holds the entries for the user defined XML's under this section
	 */
	private static final String XMLS_MAP_SECTION_NAME = "XMLs"; 
	
	/*
	 * Hashtable that contains the XML key as the key and 
	 * IPAddressRangeSet as value. IPAddressRangeSet contains ip - geo information
	 */
	private static final Hashtable XMLNAME_IPADDRESSRANGESET_MAP = new Hashtable();
	
	/*
	 * Hashtable that contains the XML key as the key and
	 * last modified timestamp of file as the value.  
	 */
	private static final Hashtable XMLNAME_LASTMODIFIEDTIME_MAP = new Hashtable();
	
	// default xml .. used if no ip found in other geomap xml files
	private static final String GEOLOCATION_DEFAULT_FILENAME = "geolocation-local-map-default.xml";
	
	/**
	 * Static paths and the default load are fixed at class load; a later change of install dir is
	 * not seen.
	 */
	private static String EG_INSTALL_DIR = com.eg.EgInstallInfo.getInstallDir();
	
	// directory holding the xml files
	private static String GEOXMLFILES_DIR = EG_INSTALL_DIR+"/agent/config/GeoXmlFiles/";
	
	// eg_geomapxml.ini
	private IniFile geoMapXMLINI = new IniFile(EG_INSTALL_DIR+"/agent/config/eg_geomapxml.ini");
	
	/**
	 * Key names from the ini, not file names; a HashSet, so lookup order in getLocation is not the
	 * listed order.
	 */
	private Set xmlFileNameList = null;
	
	static{
		// load the default xml
		loadDefaultGeoMapXML();
	}
	
	private GeoLocalXmlFile(){
	}
	
	/**
	 * Each instance loads its XMLs into the shared static caches, so other instances with the same
	 * keys reuse them.
	 */
	public GeoLocalXmlFile(String serviceName){
		xmlFileNameList = this.getGeoMapXMLFiles(serviceName);
		loadGeoMapXML(xmlFileNameList);
	}
	
	/**
	 * Tries each mapped XML in set order and stops at the first non-default match; a default match
	 * is kept but later files may replace it.
	 */
	public ArrayList getLocation(String ip){
		ArrayList geoDetails = null;
		try{
			Iterator xmlFileNameIte = xmlFileNameList.iterator();
			while(xmlFileNameIte.hasNext()){
				String currXmlFileName = (String)xmlFileNameIte.next();
				if(currXmlFileName != null){
					IPAddressRangeSet ipObject = (IPAddressRangeSet)XMLNAME_IPADDRESSRANGESET_MAP.get(currXmlFileName);
					if(ipObject != null){
						geoDetails = ipObject.getGeoLocDetails(ip);
						if(geoDetails != null){
							if(!isDefault(geoDetails)){
								break;
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			System.err.println("[GeoLocalXmlFile][getLocation] Exception occured while getting GeoDetail for IP :"+ip);
			e.printStackTrace();
		}
		finally{
			// for default  - check if ip belongs to default
			try{
				// The default file is consulted only when no mapped XML matched at all, even after
				// an exception, since this runs in finally.
				if(geoDetails == null){
					IPAddressRangeSet ipObject = (IPAddressRangeSet)XMLNAME_IPADDRESSRANGESET_MAP.get(GEOLOCATION_DEFAULT_FILENAME);
					if(ipObject != null){
						geoDetails = ipObject.getGeoLocDetails(ip);
					}
				}
			}
			catch(Exception e){
				System.err.println("[GeoLocalXmlFile][getLocation] Exception occured while getting default GeoDetail :"+ip);
				e.printStackTrace();
			}
		}
		return geoDetails;
	}
	
	/**
	 * The last element of a detail list is the default flag; null details count as default.
	 */
	public boolean isDefault(ArrayList geoDetails){
		boolean isDefault = true;
		if(geoDetails != null){
			int size = geoDetails.size();
			// An empty non-null list makes size-1 negative and get throws.
			isDefault = IPAddressRangeSet.getValidBoolean((geoDetails.get(size-1)+""),true);
		}
		return isDefault;
	}
	
	/*
	 * get mapping xml's for the component
	 */
	private Set getGeoMapXMLFiles(String agentName){
		// Duplicate keys in the comma list collapse to one; entries are not trimmed, so spaces
		// become part of the key.
		Set set = new HashSet();
		try{
			if(geoMapXMLINI!=null){ 
				String geoMapXMLFiles = geoMapXMLINI.getValue(COMPONENT_MAP_SECTION_NAME,agentName); 
				if(geoMapXMLFiles!=null && geoMapXMLFiles.length() > 0){
					String xmls[] = geoMapXMLFiles.split(",");
					Collections.addAll(set, xmls);
				}
			}
		}
		catch(Exception e){
			System.err.println("[GeoLocalXmlFile][getGeoMapXMLFiles] Exception occured while getting geoXML key for service :"+agentName);
			e.printStackTrace();
		}
		return set;
	}
	
	/*
	 * updates IP - Geo information from user defined xmls
	 */
	private void loadGeoMapXML(Set geoMapXMLFiles){
		try{
			if(geoMapXMLFiles != null && geoMapXMLFiles.size() > 0){
				Iterator geoMapXML = geoMapXMLFiles.iterator();
				while(geoMapXML.hasNext()){
					try{
						String fileName = (String)geoMapXML.next();
						// Non-short-circuit &, so a null name throws here and the loop's catch
						// skips it.
						if((fileName != null) & (fileName.length() > 0)){
							ArrayList xmlFileNameDateList = this.getXMLFileNameFromKey(fileName);
							if(xmlFileNameDateList.size() > 0){
								String xmlFileName = (String)xmlFileNameDateList.get(0);
								if((xmlFileName != null) & (xmlFileName.length() > 0)){
									// The cache is keyed by ini key, not file name, so two keys
									// pointing to one file each load it separately.
									long lastModifiedTime = Long.valueOf((Long)xmlFileNameDateList.get(1));
									Long cachedLastModifiedtime = (Long) XMLNAME_LASTMODIFIEDTIME_MAP.get(fileName);
									// reload only when changed
									if((cachedLastModifiedtime==null) || (cachedLastModifiedtime != lastModifiedTime)){
										// reload(last modified time changed) - so update to the cache
										XMLNAME_LASTMODIFIEDTIME_MAP.put(fileName,lastModifiedTime);
										// The new set replaces the old one only after refresh
										// returns; if refresh throws, the time is already cached
										// and the file will not reload until it changes again.
										IPAddressRangeSet ipObject = new IPAddressRangeSet();
										ipObject.refresh(GEOXMLFILES_DIR+xmlFileName);
										XMLNAME_IPADDRESSRANGESET_MAP.put(fileName,ipObject);
									}
								}
							}
						}
					}
					catch(Exception e){
						System.err.println("[GeoLocalXmlFile][loadGeoMapXML][while] Exception occured while loading geoXML file.");
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e){
			System.err.println("[GeoLocalXmlFile][loadGeoMapXML] Exception occured while loading geoXML file.");
			e.printStackTrace();
		}
	}
	
	/*
	 * get xmlFileName for the given user defined key in eg_geomapxml.ini
	 */
	private  ArrayList getXMLFileNameFromKey(String key){
		ArrayList geoXMLNameWithDate = new ArrayList();
		try{
			if(geoMapXMLINI != null){
				String value = geoMapXMLINI.getValue(XMLS_MAP_SECTION_NAME, key);
				if(value != null){
					String xmlFileName = "";
					String valueArr[] = value.split(",");
					if(valueArr != null && valueArr.length >= 2){
						xmlFileName = valueArr[0]; 
						File geoMapXML = new File(GEOXMLFILES_DIR+xmlFileName);
						if(geoMapXML != null && geoMapXML.exists()){
							geoXMLNameWithDate.add(xmlFileName);
							geoXMLNameWithDate.add(geoMapXML.lastModified());
						}
					}
				}
			}
		}
		catch(Exception e){
			System.err.println("[GeoLocalXmlFile][getXMLFileNameFromKey] Exception occured while getting XMLFileName for key : "+key);
			e.printStackTrace();
		}
		return geoXMLNameWithDate;
	}
	
	/*
	 * loads default geo map xml
	 */
	private static void loadDefaultGeoMapXML(){
		try{
			// loaded only when not cached yet or changed
			File geoMapDefaultXML = new File(GEOXMLFILES_DIR+GEOLOCATION_DEFAULT_FILENAME);
			if(geoMapDefaultXML != null && geoMapDefaultXML.exists()){
				long currLastUpdateTime = geoMapDefaultXML.lastModified();
				Long cachedLastUpdateTime = (Long) XMLNAME_LASTMODIFIEDTIME_MAP.get(GEOLOCATION_DEFAULT_FILENAME);
				if((cachedLastUpdateTime==null) || (cachedLastUpdateTime != currLastUpdateTime)){
					XMLNAME_LASTMODIFIEDTIME_MAP.put(GEOLOCATION_DEFAULT_FILENAME,currLastUpdateTime);
					IPAddressRangeSet ipObject = new IPAddressRangeSet();
					ipObject.refresh(GEOXMLFILES_DIR+GEOLOCATION_DEFAULT_FILENAME);
					XMLNAME_IPADDRESSRANGESET_MAP.put(GEOLOCATION_DEFAULT_FILENAME,ipObject);
				}
			}
		}
		catch(Exception e){
			System.err.println("[GeoLocalXmlFile][loadDefaultGeoMapXML] Exception occured while loading default geoXML file.");
			e.printStackTrace();
		}
	}
	
	/**
	 * args[0] is the service key and args[1] the IP; missing args throw and are printed.
	 */
	public static void main(String []args){
		try{
			
			GeoLocalXmlFile obj=new GeoLocalXmlFile(args[0]);
			System.out.println(obj.getLocation(args[1]));
		}
		catch(Exception ep){
			
			ep.printStackTrace();
		}
	}
	
}
