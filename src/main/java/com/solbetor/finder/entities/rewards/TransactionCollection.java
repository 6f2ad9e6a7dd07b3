/*
 * Wraps the list of loyalty transactions an answer carries; null if the answer has none.
 */
package com.solbetor.finder.entities.rewards;

import java.util.List;

public class TransactionCollection {
    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
