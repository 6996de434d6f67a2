/*
 * Jackson-bound response wrapper that pairs an int return code and a return info string with a
 * list of Data records and one ExportInfo object. Unknown properties are ignored. An absent data
 * array leaves the list null rather than empty, and an absent retCode reads as 0.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportRep {

	private List<Data> data;
	
	private int retCode;
	
	private String retInfo;
	
	private ExportInfo exportInfo;

	public List<Data> getData() {
		return data;
	}

	public int getRetCode() {
		return retCode;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public ExportInfo getExportInfo() {
		return exportInfo;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}

	public void setExportInfo(ExportInfo exportInfo) {
		this.exportInfo = exportInfo;
	}
	
	
}
