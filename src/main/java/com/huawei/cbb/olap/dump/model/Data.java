/*
 * Jackson-bound record for one export entry: dataset name, format, delimiter and head fill, a
 * request parameter string, request, start and end times, status and status details, and export
 * info kept as a raw string. Unknown JSON properties are skipped rather than failing
 * deserialization. Fields absent from the JSON keep their defaults, which is null for the strings
 * and 0 for the three long times. ExportRep carries a list of these records.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {

	private String datasetName;
	
	private String delimiter;
	
	private long endTime;
	
	private String exportId;
	
	private String format;
	
	private String headFill;
	
	private String requestParam;
	
	private long requestTime;
	
	private long startTime;
	
	private String status;
	
	/**
	 * This is a plain string here, unlike the structured ExportInfo object that ExportRep exposes
	 * under the same property name.
	 */
	private String exportInfo;
	
	private String statusInfo;

	public String getDatasetName() {
		return datasetName;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getExportId() {
		return exportId;
	}

	public String getFormat() {
		return format;
	}

	public String getHeadFill() {
		return headFill;
	}

	public String getRequestParam() {
		return requestParam;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public String getExportInfo() {
		return exportInfo;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setExportId(String exportId) {
		this.exportId = exportId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHeadFill(String headFill) {
		this.headFill = headFill;
	}

	public void setRequestParam(String requestParam) {
		this.requestParam = requestParam;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setExportInfo(String exportInfo) {
		this.exportInfo = exportInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}
}
