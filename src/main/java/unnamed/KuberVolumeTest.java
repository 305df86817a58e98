/*
 * Turns a persistent-volume JSON listing into per-volume measures. computeMeasures runs
 * collectMeasures, reads the raw output stored under PersisVolumeOutput:<reportingName>, and
 * passes it to parsingJsonPersisVolumeValues. The parser returns a map from volume name to four
 * numbers: phase, creation time, access mode and capacity in GiB. As it goes, it also fills
 * persisVol_DDHash with one text detail line per volume. Each non-empty entry is then registered
 * through addNewMeasure, and the companion detail class reads persisVol_DDHash after the run.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KuberVolumeTest extends KubernetTestBase
{
	/**
	 * Maps a volume name to its detail line: claim namespace, claim name, reclaim policy and
	 * storage class, joined by ~!~. It is read by KuberVolumeTest_DD.Status_dd.
	 */
	public Hashtable persisVol_DDHash = new Hashtable();
	
	
	
	public KuberVolumeTest(String args[])
	{
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
	}	
	
	public void freeTest()
	{
		this.persisVol_DDHash = new Hashtable();
		
	}
	
	
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dependencyTests)
	{
		// A new table is made on each run, so volumes no longer in the listing leave no stale
		// detail lines behind.
		persisVol_DDHash = new Hashtable();
		Hashtable volHash = new Hashtable();
		
		try
		{			
			collectMeasures();
			// If the output key is missing, the run ends with no measures. An empty output string
			// gets past this check but leaves volHash empty, so nothing is added either.
			if (measureHashTable != null && measureHashTable.size() != 0 && measureHashTable.containsKey("PersisVolumeOutput:"+reportingName))
			{
				String apiOutput = (String)measureHashTable.get("PersisVolumeOutput:"+reportingName);
				if(apiOutput != null && apiOutput.length() > 0)
				{
					volHash = parsingJsonPersisVolumeValues(apiOutput.trim());
				}
				
				
				if(volHash != null && volHash.size() > 0)
				{   
					ArrayList measureList = null;
					for(Enumeration enum1 = volHash.keys();  enum1.hasMoreElements();)
					{
						String info = (String)enum1.nextElement();
						
						if(info != null && info.trim().length() != 0)
						{
							
							measureList = (ArrayList)volHash.get(info.trim());
							if(measureList != null && measureList.size() != 0)
							{	
								if(isDebugOn)
								System.out.println("[KuberVolumeTest] info ==> "+info.trim()+" measureList ==> "+measureList);
								
								// The key is the trimmed volume name. The list holds phase,
								// creation time, access mode and storage, in the order the parser
								// builds it.
								addNewMeasure(info.trim(), measureList);
							}
						}
					}
				}
				
			}
			else
			{
				if(isDebugOn)
					System.out.println("[KuberVolumeTest] measureHashTable is null so it will return !!!");
				return;
			}
		}
		catch(Exception e)
		{
				// A failure part way through keeps any measures already added in this run.
				e.printStackTrace();
		}
		
		
	}
	
	
	
	/**
	 * Returns a table from volume name to value list. Input with no items array, or an empty one,
	 * gives an empty table.
	 */
	private Hashtable parsingJsonPersisVolumeValues(String jsonOut)
	{
		
		Hashtable parsedHash = new Hashtable();
		String info = "";
		ArrayList valueList = null;
	
		try
		{
			
			JsonObject obj = getParsedJsonObject(jsonOut);
			if(obj == null || !obj.has("items"))
			{
				return parsedHash;
			}
			
			JsonArray jsonArr = (JsonArray) obj.get("items");
			if(jsonArr == null || jsonArr.size() == 0)
			{
				if(isDebugOn)
				System.out.println("["+entity+"] parseJsonOut(-) Persistent Volume jsonArr object is null. So it will return empty hash");
				return parsedHash;
			}
			
			String name = "";
			valueList = new ArrayList();
			// -5 marks a value that is absent or not recognised in the JSON. All of these are
			// reset for each item inside the loop.
			double creationTimestamp = -5, phase = -5, accessModes = -5, storage = -5;
			String namespace = "", claimName = "", persistentVolumeReclaimPolicy = "", storageClassName = "";
			
			int arrSize = jsonArr.size();
			for(int x = 0; x < arrSize; x++)
			{
				creationTimestamp = -5;phase = -5;accessModes = -5;storage = -5;
				name = "";info = "";
				namespace = "";claimName = "";persistentVolumeReclaimPolicy = "";storageClassName = "";
				valueList = new ArrayList();
				JsonObject obj2 = (JsonObject) jsonArr.get(x);
				
				if(obj2.has("metadata"))
				{
					JsonObject metadata = (JsonObject)obj2.get("metadata");
					
					if(metadata.has("name"))
					{
						// toString on a JSON string keeps its surrounding quotes, so they are
						// removed here and for every other text field.
						name = replace(metadata.get("name").toString(), "\"", "");
					}
					
					if(metadata.has("creationTimestamp"))
					{
						String creationTimestampStr = replace(metadata.get("creationTimestamp").toString(), "\"", "");
						creationTimestamp = cvtDateToLong(creationTimestampStr);
					}
				}
				
				if(obj2.has("spec"))
				{
					JsonObject spec = (JsonObject)obj2.get("spec");
					
					if(spec.has("persistentVolumeReclaimPolicy"))
					{
						persistentVolumeReclaimPolicy = replace(spec.get("persistentVolumeReclaimPolicy").toString(), "\"", "");
					}
					
					if(spec.has("storageClassName"))
					{
						storageClassName = replace(spec.get("storageClassName").toString(), "\"", "");
					}
					
					if(spec.has("capacity"))
					{
						JsonObject capacity = (JsonObject)spec.get("capacity");
						
						if(capacity.has("storage"))
						{
							String storageStr = replace(capacity.get("storage").toString(), "\"", "");
							// Suffixes are tried in the order Ki, Mi, Gi, Ti, then decimal G and
							// M, else plain bytes. Gi is matched before G, so 10Gi takes the
							// binary branch. For example, 512Mi gives 0.5, 2Ti gives 2048, 100G
							// gives 100e9/1073741824 ≈ 93.13, and 1073741824 gives 1.
							if(storageStr != null && storageStr.trim().length() > 0)
							{	
								// storage is reported in GiB
								if(storageStr.indexOf("Ki") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("Ki")).trim()) / (1024 * 1024 * 1.0);
								}
								else if(storageStr.indexOf("Mi") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("Mi")).trim()) / 1024;
								}
								else if(storageStr.indexOf("Gi") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("Gi")).trim());
								}
								else if(storageStr.indexOf("Ti") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("Ti")).trim()) * 1024;
								}
								else if(storageStr.indexOf("G") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("G")).trim()) * 1000000000.0 / (1024 * 1024 * 1024 * 1.0);
								}
								else if(storageStr.indexOf("M") > -1)
								{
									storage = EgLangInfo.getDoubleValue(storageStr.substring(0, storageStr.indexOf("M")).trim()) * 1000000.0 / (1024 * 1024 * 1024 * 1.0);
								}
								else
								{	
									storage = EgLangInfo.getDoubleValue(storageStr.trim()) / (1024 * 1024 * 1024 * 1.0);
								}
							}
						}
					}
				
					
					if(spec.has("accessModes"))
					{
						JsonArray accessModesJsonArr = (JsonArray)spec.get("accessModes");
						// Only the first listed mode is mapped, with its quotes still on:
						// ReadOnlyMany is 1, ReadWriteMany 2, ReadWriteOnce 3. An empty array
						// makes get(0) throw, which ends the whole parse.
						JsonElement accessModesJsonEle = accessModesJsonArr.get(0);
						
						String accessModesStr = accessModesJsonEle.toString();
						
						if(accessModesStr != null && accessModesStr.trim().length() > 0)
						{	
							if(accessModesStr.equalsIgnoreCase("\"ReadOnlyMany\""))
							{
								accessModes = 1;
							}
							else if(accessModesStr.equalsIgnoreCase("\"ReadWriteMany\""))
							{
								accessModes = 2;
							}
							else if(accessModesStr.equalsIgnoreCase("\"ReadWriteOnce\""))
							{
								accessModes = 3;
							}
						}
					}
					
					
					
					if(spec.has("claimRef"))
					{
						JsonObject claimRef = (JsonObject)spec.get("claimRef");
						
						if(claimRef.has("namespace"))
						{
							namespace = replace(claimRef.get("namespace").toString(), "\"", "");
						}
						
						if(claimRef.has("name"))
						{
							claimName = replace(claimRef.get("name").toString(), "\"", "");
						}
					}
						
					// status is read only inside the spec branch, so an item with no spec keeps
					// phase -5.
					if(obj2.has("status"))
					{
						JsonObject status = (JsonObject)obj2.get("status");
						
						if(status.has("phase"))
						{
							String phaseStr = replace(status.get("phase").toString(), "\"", "");
							if(phaseStr != null && phaseStr.trim().length() > 0)
							{	
								// Available is 1, Bound 2, Released 3 and Failed 4. Any other
								// phase stays -5.
								if(phaseStr.equalsIgnoreCase("Available"))
								{
									phase = 1;
								}
								if(phaseStr.equalsIgnoreCase("Bound"))
								{
									phase = 2;
								}
								if(phaseStr.equalsIgnoreCase("Released"))
								{
									phase = 3;
								}
								if(phaseStr.equalsIgnoreCase("Failed"))
								{
									phase = 4;
								}
							}
						}
					}
				}
				
				// Missing fields stay empty. An unclaimed volume with policy Retain and no storage
				// class gives ~!~~!~Retain~!~.
				info = namespace + "~!~" + claimName + "~!~" + persistentVolumeReclaimPolicy + "~!~" + storageClassName;
				
				valueList.add(new Double(phase));
				valueList.add(new Double(creationTimestamp));
				valueList.add(new Double(accessModes));		
				valueList.add(new Double(storage));
				// Items with no metadata name all share the empty key, so each later one
				// overwrites the earlier one in both tables.
				parsedHash.put(name, valueList);
				persisVol_DDHash.put(name, info);
				
			}
			
		}
		catch(Exception e)
		{
			
		}
		
		// An exception stops the loop without any message, and the entries parsed before the
		// failing item are still returned.
		return parsedHash;
		
	}
}
