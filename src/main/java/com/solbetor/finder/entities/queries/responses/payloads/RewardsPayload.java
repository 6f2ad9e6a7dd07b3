/*
 * Groups account details, a transaction collection and a web-view description collection into one
 * BasePayload response; each field is set and read on its own with no checks.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.entities.rewards.TransactionCollection;
import com.solbetor.finder.entities.rewards.WebviewDescriptionCollection;
import com.google.gson.annotations.SerializedName;

public class RewardsPayload extends BasePayload{

    private AccountDetails accountDetails;
    private TransactionCollection transactionsCollection;
    /**
     * SerializedName binds this field to the WebViewCollection key, so it can be renamed freely,
     * while the other two fields still take their keys from their own names.
     */
    @SerializedName(value="WebViewCollection")
    private WebviewDescriptionCollection webviewDescriptionsCollection;

    // getters and setters

    public AccountDetails getAccountDetails() { return accountDetails; }
    public void setAccountDetails(AccountDetails accountDetails) { this.accountDetails = accountDetails; }

    public TransactionCollection getTransactionsCollection() {
        return transactionsCollection;
    }

    public void setTransactionsCollection(TransactionCollection transactionsCollection) {
        this.transactionsCollection = transactionsCollection;
    }

    public WebviewDescriptionCollection getWebviewDescriptionsCollection() {
        return webviewDescriptionsCollection;
    }

    public void setWebviewDescriptionsCollection(WebviewDescriptionCollection webviewDescriptionsCollection) {
        this.webviewDescriptionsCollection = webviewDescriptionsCollection;
    }
}
