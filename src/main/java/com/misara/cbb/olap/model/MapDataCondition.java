package com.misara.cbb.olap.model;

import com.misara.cbb.dataquery.history.req.Expression;

/**
 * One comparison of a data filter, named in the criteria by its id.
 */
public class MapDataCondition extends Expression {
}
