package com.misara.cbb.olap.model;

import com.misara.cbb.dataquery.history.req.Range;

/**
 * Range of records of an OLAP request, start and end numbered from 1.
 */
public class MapRange extends Range {
}
