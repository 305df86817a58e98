// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.service): not served by any registry; the query options (duration, paging, order, filter) given with a get.
package com.citrix.mas.nitro.service;

public class options {

	private String duration = null;
	private int duration_summary = 0;
	private int pagesize = 0;
	private boolean detailview = false;
	private String type = null;
	private boolean asc = false;
	private String order_by = null;
	private String filter = null;

	public void set_duration(String duration) {
		this.duration = duration;
	}

	public void set_duration_summary(int duration_summary) {
		this.duration_summary = duration_summary;
	}

	public void set_pagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void set_detailview(boolean detailview) {
		this.detailview = detailview;
	}

	public void set_type(String type) {
		this.type = type;
	}

	public void set_asc(boolean asc) {
		this.asc = asc;
	}

	public void set_order_by(String order_by) {
		this.order_by = order_by;
	}

	public void set_filter(String filter) {
		this.filter = filter;
	}
}
