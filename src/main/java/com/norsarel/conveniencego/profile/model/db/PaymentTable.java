/*
 * Payment-table definition built by CongoTables, with behaviour coming entirely from CongoTable.
 */
package com.norsarel.conveniencego.profile.model.db;

import java.util.List;

public class PaymentTable extends CongoTable {

    public PaymentTable(final String tableName, final int version, final List<Column> columns) {
        super(tableName, version, columns);
    }

}
