package com.misara.cbb.olap.model;

import com.misara.cbb.dataquery.history.req.Column;

/**
 * The order column of an OLAP request: type and name.
 */
public class MapColumn extends Column {
}
