package com.misara.cbb.olap.model;

import com.misara.cbb.dataquery.history.req.Expression;

/**
 * One comparison of an inventory filter, named in the criteria by its id.
 */
public class MapInvCondition extends Expression {
}
