package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Measures Docker images split by whether any container uses them; the two tables keep per-image
 * rows for the detailed diagnosis class to read after computeMeasures.
 */
public class DockContImgTest extends DockerBase {
	
	
	Hashtable image_table = new Hashtable();
	Hashtable img_not_table = new Hashtable();
	
	public DockContImgTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;	
		super.setMeasureCount(measureCount);
	}


	/**
	 * Reports five values in fixed order: image count, images with containers, images without,
	 * total size in MB of each group. Tables are rebuilt on every call so a previous run's rows
	 * never leak into this one.
	 */
	public void computeMeasures(Hashtable ht) {
		// results
		image_table = new Hashtable();
		img_not_table = new Hashtable();
		Hashtable ht_results = null;
		double contWithImage = 0;
		double contWithoutImage = 0;
		// Reported as the two size measures only when no image rows parse, so -5 marks "no data"
		// rather than a real zero size.
		double precUp_confTable = -5, precUp_confNotTable = -5;

		Hashtable ht_images_withcontainers = helper.getImagesWithContainers();
		
		ArrayList al_imgdetails = getImagesDetails();
		if(al_imgdetails == null || al_imgdetails.size() == 0) {
			System.out.println(reportingName +
				"[DockContImgTest] Images List is null. So return");
			return;
		}
		
		// Keys come back as "name:tag:imageId"; values as "imageId#@#created#@#sizeInMB".
		ht_results = getImages(al_imgdetails);
		
		//this condition is to check whether CLI output Contains at least one Image
		//info or not. If it contains then further the code will be executed other wise
		//it will return from code after reporting the default measure values.
		if(ht_results == null || ht_results.size() == 0) {	    	    
			
			ArrayList al_mesu_values = new ArrayList() ;
			al_mesu_values.add(new Double(0.0));
			al_mesu_values.add(new Double(contWithImage));
			al_mesu_values.add(new Double(contWithoutImage));
			al_mesu_values.add(new Double(precUp_confTable));
			al_mesu_values.add(new Double(precUp_confNotTable));
			
			addNewMeasure(al_mesu_values);
			
			return;
		}
		
		double td_countDouble = 0, td_sizeDouble = 0;
		String td_countStr="", td_sizeStr="";
		
		String s_name = "", s_tag = "", s_image_id = "";
		StringTokenizer st = null;
		Enumeration en = ht_results.keys();
		double size = ht_results.size();
		while(en.hasMoreElements()) { 
			
			String s_key = (String) en.nextElement();
			// The key is split at its last two colons, because the repository name may itself
			// contain a colon (registry host with port); an empty name or tag gives "".
			st = new StringTokenizer(s_key, ":");
			s_name = null;
			s_tag = null;
			s_image_id = null;

			if(st.hasMoreTokens()) {
				String[] s_parts = splitImageKey(s_key);
				s_name = s_parts[0];
				s_tag = s_parts[1];
				s_image_id = s_parts[2];
			}
			
			String s_str = (String)ht_results.get(s_key);
			
			if(ht_images_withcontainers != null) {
				ArrayList al_list = new ArrayList();
				boolean bContains = false;
				ArrayList al_list_atLAtest = null;
				
				//check whether Images List which has containers is null or not
				//if not null then check whether provided Image
				//exists in that List or not
				if(s_image_id != null && ht_images_withcontainers.containsKey(s_image_id)) {
					ArrayList al_local = (ArrayList) ht_images_withcontainers.get(s_image_id);
					if(al_local != null) {
						al_list.addAll(al_local);
					}
					bContains = true;
				}
				else {
					if(s_tag != null && s_tag.length() > 0 && s_name != null && s_name.length() > 0) {
						String s_imgName = s_name + ":" + s_tag;
						if(ht_images_withcontainers.containsKey(s_imgName)) {
							ArrayList al_local = (ArrayList) ht_images_withcontainers.get(s_imgName);
							bContains = true;
							if(al_local != null) {
								al_list.addAll(al_local);
							}
						}
					}
				}
				//If s_tag name is "latest" means we need to check with only image name
				//If match same then we have to check whether it contains any container or not
				if(s_tag != null && s_tag.trim().equalsIgnoreCase("latest") && s_name != null 
						&& s_name.length() > 0) {
					if(ht_images_withcontainers.containsKey(s_name)) {
						al_list_atLAtest = (ArrayList) ht_images_withcontainers.get(s_name);
						bContains = true;
						if(al_list_atLAtest != null) {
							al_list.addAll(al_list_atLAtest);
						}
					}
				}
				
				
				// Counts are per image row, not per container; an image with three containers adds
				// one to contWithImage.
				if(bContains) {
					contWithImage++;
					if(s_str != null) {
						String s_contnames = getContainerNameforImages(al_list);
						// Appends the comma-joined container names as a fourth "#@#" field, which
						// the detailed diagnosis reads as field 4.
						s_str = s_str + "#@#" + s_contnames;
						image_table.put(s_key, s_str);
					}
				}
				else {
					contWithoutImage++;
					if(s_str != null) {
						img_not_table.put(s_key, s_str);
					}
				}
			}
			
		}
		
		// Field 3 of each value is the size already converted to MB by getImages, so these totals
		// are in MB.
		if(image_table != null && image_table.size() != 0)
			td_countDouble = getTotalImgSize(image_table);
		
		if(img_not_table != null && img_not_table.size() != 0)
			td_sizeDouble = getTotalImgSize(img_not_table);
		
		ArrayList al_mesu_values = new ArrayList() ;
		
		al_mesu_values.add(new Double(size)) ;
		al_mesu_values.add(new Double(contWithImage));
		al_mesu_values.add(new Double(contWithoutImage));
		al_mesu_values.add(new Double(td_countDouble));
		al_mesu_values.add(new Double(td_sizeDouble));

		addNewMeasure(al_mesu_values) ;
	}

	public void freeTest() {
		image_table.clear();
		img_not_table.clear();
	}

	/**
	 * REPOSITORY                          TAG                 IMAGE ID            CREATED             VIRTUAL SIZE
	 * notary-server                       latest              ab7dc82a24a5        11 days ago         1.309 GB
	 *
	 * REPOSITORY          TAG                 IMAGE ID            CREATED             VIRTUAL SIZE
	 * centos              latest              e247d06c5660        2 weeks ago         217.7 MB
	 * <none>              <none>              06b99cb95541        2 weeks ago         3.819 MB
	 * 06b99cb95541-tmp    latest              06b99cb95541        2 weeks ago         303 B
	 * busybox             latest              06b99cb95541        2 weeks ago         1.113 MB
	 * ubuntu              latest              8bab4cb2913c        3 weeks ago         187.8 MB
	 * ubuntu              12.04               8bab4cb2913c        3 weeks ago         187.8 MB
	 * ubuntu              12.04.4             8bab4cb2913c        3 weeks ago         187.8 MB
	 * ubuntu              14.04               8bab4cb2913c        3 weeks ago         187.8 MB
	 * ubuntu              14.04.1             8bab4cb2913c        3 weeks ago         187.8 MB
	 * ubuntu              precise             8bab4cb2913c        3 weeks ago         187.8 MB
	 * <none>              <none>              5afa471bdfe0        2 years ago         5.148 kB
	 */
	public Hashtable getImages(ArrayList al) {
		// Parses fixed-width CLI output: column offsets are taken from the header line and applied
		// to every following row, so rows must align with the header. Rows before any header are
		// ignored. Failures are printed and whatever was parsed so far is returned.
		Hashtable ht = new Hashtable();
		if(al == null || al.size() == 0) return ht;

		try {
			String str = "", s_name = "", s_tag = "", s_image_id = "", s_created = "", 
			s_size = "";
			int repo_index = -1, tag_index = -1, img_id_index = -1, created_index = -1, vsize_index = -1;
			int count = al.size();
			boolean repo_flag = false;
			for(int i = 0; i < count; i++) {
				str = (String) al.get(i);
				if(str == null) continue;

				if(str.indexOf("REPOSITORY") >= 0) {
					repo_index = str.indexOf("REPOSITORY");
					tag_index = str.indexOf("TAG");
					img_id_index = str.indexOf("IMAGE ID");
					created_index = str.indexOf("CREATED");
					// Older output labels the column "VIRTUAL SIZE", newer just "SIZE"; either
					// position marks the start of the size text.
					if(str.indexOf("VIRTUAL SIZE") > 0)
						vsize_index = str.indexOf("VIRTUAL SIZE");
					else
						vsize_index = str.indexOf("SIZE");

					repo_flag = true;
				}
				else if(repo_flag){
					// Each field keeps its previous row's value when its bounding offsets are
					// missing, since the variables are not reset per row.
					if(repo_index >= 0 && tag_index > 0) {
						s_name = str.substring(repo_index, tag_index);
						if(s_name != null) s_name = s_name.trim();
					}
					if(tag_index >= 0 && img_id_index > 0 ) {
						s_tag = str.substring(tag_index, img_id_index);
						if(s_tag != null) s_tag = s_tag.trim();	    		    	 
					}
					if(img_id_index > 0 && created_index > 0) {
						s_image_id = str.substring(img_id_index, created_index);
						if(s_image_id != null)
							s_image_id = s_image_id.trim();
					}

					if(created_index > 0 && vsize_index > 0) {
						s_created = str.substring(created_index, vsize_index);
						if(s_created != null)
							s_created = s_created.trim() ;
					}

					if(vsize_index > 0 && str.length()> vsize_index) {
						s_size = str.substring(vsize_index, str.length());
						if(s_size != null)
							s_size = s_size.trim() ;

						//For docker we are getting, s_size in bytes,kb and MB
						//so we need to convert all values based its unit.
						s_size = s_size.toLowerCase();

						// Units are searched largest first because "b" also occurs inside "gb",
						// "mb" and "kb". Example: "1.309 gb" gives index 6, number "1.309 ", unit
						// "gb", 1340.416 MB.
						int index = s_size.indexOf("gb"); 
						if(index <= -1) {
							index = s_size.indexOf("mb");
							if(index <= -1) {
								index = s_size.indexOf("kb");
								if(index <= -1)
									index = s_size.indexOf("b");
							}
						}

						String s_numpart =null, s_unitpart=null;
						// If no unit is found, index is -1 and substring throws; the outer catch
						// then stops parsing the remaining rows.
						s_numpart = s_size.substring(0, index);
						s_unitpart = s_size.substring(index, s_size.length());

						double d_size = 0.0;
						try {
							// Double.parseDouble trims surrounding whitespace, so the space before
							// the unit is harmless. On failure the size stays 0.0.
							d_size = Double.parseDouble(s_numpart);
						} catch(Exception e) {
							e.printStackTrace();	
						}

						//byte to Mb        (1 mb = 1048576.0 bytes)
						if(s_unitpart.equalsIgnoreCase("b")) {
							// Example: "303 b" becomes 303 / 1048576 ≈ 0.000289 MB.
							d_size = d_size/1048576.0;
						}

						//Kb To MB convertion
						if(s_unitpart.equalsIgnoreCase("kb")) {
							d_size = d_size/1024.0;
						}

						//Gb To Mb convertion
						if(s_unitpart.equalsIgnoreCase("gb")) {
							d_size = d_size*1024.0;
						}

						try {
							s_size = Double.toString(d_size);
						} catch(Exception e) {
							e.printStackTrace();	
						}
					}

					// Duplicate name:tag:id keys overwrite, so repeated rows count once.
					ht.put(s_name + ":" + s_tag + ":" + s_image_id, s_image_id + "#@#" + s_created + "#@#" + s_size);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ht;
	}

	/**
	 * Sums field 3 of each "#@#"-separated value. StringTokenizer treats "#@#" as a set of
	 * delimiter characters, so any '#' or '@' inside a field, or an empty field, shifts which
	 * token is third.
	 */
	public double getTotalImgSize(Hashtable ht) {
		double d_total  = 0;
		Enumeration en = ht.keys();
		while(en.hasMoreElements()) {
			String s_key = (String) en.nextElement();
			String s_val = (String) ht.get(s_key);

			StringTokenizer st = new StringTokenizer(s_val, "#@#");
			int k = 1;
			while(st.hasMoreTokens()) {
				String s_fields = st.nextToken();
				if(k == 3) {
					try {
						d_total +=  Double.parseDouble(s_fields);
					} catch(Exception e) {
						e.printStackTrace();	
					}
				}
				k++;
			}
		}

		return d_total;
	}
	
	
	
	/**
	 * Joins entries with commas, e.g. ["web","db"] gives "web,db"; an empty list gives "".
	 */
	public String getContainerNameforImages(ArrayList al) {
		
		String s_contName = "";
		int count = al.size();
		
		for(int i=0; i<count; i++) {
			if(i == 0)
				s_contName = (String) al.get(i);
			else
				s_contName = s_contName + "," + (String) al.get(i);
		}
		
		return s_contName;
	}
	
	
	public static void main(String[] args) {
		new DockContImgTest(args).computeMeasures(new Hashtable());
	}
}
