/*
 * Jackson-bound holder for three strings (an export dataset, a partition policy name and a key
 * name), which ExportRep exposes as its exportInfo property; unknown JSON fields are ignored and
 * absent ones stay null.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportInfo {

	private String exportDataset;
	
	private String partitionPolicyName;
	
	private String keyName;

	public String getExportDataset() {
		return exportDataset;
	}

	public String getPartitionPolicyName() {
		return partitionPolicyName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setExportDataset(String exportDataset) {
		this.exportDataset = exportDataset;
	}

	public void setPartitionPolicyName(String partitionPolicyName) {
		this.partitionPolicyName = partitionPolicyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	
}
