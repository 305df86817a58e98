/*
 * SAX handler that sorts node statistics from the XML into separate CPU, node and port tables,
 * each mapping a built key to a table of raw attribute strings. A diskStatsColl element records
 * the collection id and cluster name. Later cpu, node and port keys are prefixed with these, so
 * diskStatsColl has to appear first.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class IBMV7000NodeHandler extends DefaultHandler
{
	Hashtable nodeLevelCPUHashtable			=	new Hashtable();
	Hashtable nodeLevelNodeHashtable		=	new Hashtable();
	Hashtable nodeLevelCacheHashtable		=	new Hashtable();
	Hashtable nodeLevelPartitionHashtable	=	new Hashtable();
	Hashtable nodeLevelPortHashtable		=	new Hashtable();
	
	private String hashKey		=	"";
	private String nodeName		=	"";
	/**
	 * Cluster name taken from diskStatsColl; only node keys use it.
	 */
	private String nodeClusterName	=	"";
	
	public IBMV7000NodeHandler(){
		System.out.println("IBMV7000NodeHandler    file parsing process");
	}
	
	//===========================================================
	// SAX ContentHandler methods
	//===========================================================
	public void startElement(String namespaceURI,
							 String lName, // local name
							 String qName, // qualified name
							 Attributes attrs)
		throws SAXParseException, SAXException
	{
		int count			=	attrs.getLength();
		
		if (qName.equalsIgnoreCase("diskStatsColl"))
		{
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();

				if(attr.equalsIgnoreCase("id"))
					nodeName	=	val+"_";
				if(attr.equalsIgnoreCase("cluster"))
					nodeClusterName	=	val;
			}
		}
		// The key is rebuilt for each attribute, so it ends up as the prefix plus cpu_ plus the
		// last attribute's name; a cpu element with no attributes is not stored.
		if (qName.equalsIgnoreCase("cpu"))
		{
			hashKey	=	"";
			Hashtable keyHashtable	=	new Hashtable();
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();
				hashKey		=	nodeName + qName+ "_" + attr;
				if(IBMV7000Base.nodeCPUKeyArrayList.contains(attr))
					keyHashtable.put(attr,val);
			}
			if(!hashKey.equalsIgnoreCase(""))
			{
				nodeLevelCPUHashtable.put(hashKey, keyHashtable);
				hashKey	=	"";
			}

		}
		// Node attributes are read in order and skipped until both id and cluster have appeared;
		// only attributes after that point that are listed in nodeNodeKeyArrayList are merged into
		// the entry.
		if (qName.equalsIgnoreCase("node"))
		{
			String id				= "";
			String cluster			= "";
			
			hashKey			=	"";
			String keyValue	=	"";
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();
				
				if(attr.equalsIgnoreCase("id"))
					id	=	val;
				if(attr.equalsIgnoreCase("cluster"))
					cluster	=	val;
				
				if(id.equalsIgnoreCase("") || cluster.equalsIgnoreCase(""))
					continue;
				else
				{
					if(nodeName.endsWith("_"))
					{
						String tmpNodeName	=	nodeName.substring(0,nodeName.indexOf("_"));
						// With collection id N1 and cluster C1, node id 2 in cluster C2 gets the
						// key C1_N1-->C2_2. The prefix is cut at the first underscore, and it
						// stays empty if no collection id was seen.
						keyValue			=	nodeClusterName + "_" + tmpNodeName + "-->";
					}
					hashKey	=	keyValue + cluster + "_" + id;
					if(IBMV7000Base.nodeNodeKeyArrayList.contains(attr))
					{
						// Repeated elements with the same key merge into one table, and later
						// values overwrite earlier ones.
						if(nodeLevelNodeHashtable.containsKey(hashKey))
						{
							Hashtable keyHashtable	=	(Hashtable)nodeLevelNodeHashtable.get(hashKey);
							keyHashtable.put(attr,val);
							nodeLevelNodeHashtable.put(hashKey, keyHashtable);
							hashKey	=	"";
						}else
						{
							Hashtable keyHashtable	=	new Hashtable();
							keyHashtable.put(attr,val);
							nodeLevelNodeHashtable.put(hashKey, keyHashtable);
							hashKey	=	"";
						}
					}					
				}
			}
		}
		
		if (qName.equalsIgnoreCase("port"))
		{
			String id				= "";
			String type				= "";
			hashKey	=	"";
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();
				
				if(attr.equalsIgnoreCase("id"))
					id	=	val;
				if(attr.equalsIgnoreCase("type"))
					type	=	val;
				
				if(id.equalsIgnoreCase("") || type.equalsIgnoreCase(""))
					continue;
				else
				{
					if(IBMV7000Base.nodePortKeyArrayList.contains(attr))
					{
						
						// Same rule as for nodes, using id and type: prefix N1_, id 3 and type x
						// give N1_port3(x).
						hashKey	=	nodeName + qName + id +"("+type+")";
						if(nodeLevelPortHashtable.containsKey(hashKey))
						{
							Hashtable keyHashtable	=	(Hashtable)nodeLevelPortHashtable.get(hashKey);
							keyHashtable.put(attr,val);
							nodeLevelPortHashtable.put(hashKey, keyHashtable);
							hashKey	=	"";
						}else
						{
							Hashtable keyHashtable	=	new Hashtable();
							keyHashtable.put(attr,val);
							nodeLevelPortHashtable.put(hashKey, keyHashtable);
							hashKey	=	"";
						}
					
					}					
				}
			}
		}
		

	}

	
	/**
	 * These getters hand back the live tables themselves.
	 */
	protected Hashtable getCPUDataHashtable()
	{
		return nodeLevelCPUHashtable;
	}
	
	protected Hashtable getNodeDataHashtable()
	{
		return nodeLevelNodeHashtable;
	}
	
	protected Hashtable getPortDataHashtable()
	{
		return nodeLevelPortHashtable;
	}
	

}
