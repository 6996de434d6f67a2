package com.huawei.cbb.olap.dump.model;

import com.misara.cbb.dataquery.history.req.Column;

/**
 * The request column under the name SelectorBase.addOrder takes: type and name.
 */
public class DQColumn extends Column {
}
