/*
 * Reward-table definition built by CongoTables, with behaviour coming entirely from CongoTable.
 */
package com.norsarel.conveniencego.profile.model.db;

import java.util.List;

public class RewardTable extends CongoTable {

    public RewardTable(final String tableName, final int version, final List<Column> columns) {
        super(tableName, version, columns);
    }

}
