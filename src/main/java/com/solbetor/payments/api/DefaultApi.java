package com.solbetor.payments.api;

import com.solbetor.webservices.model.BalanceList;
import com.solbetor.webservices.model.CardEvent;
import com.solbetor.webservices.model.InstrumentPriorities;
import com.solbetor.webservices.model.License;
import com.solbetor.webservices.model.PatchTransaction;
import com.solbetor.webservices.model.ProgramEnrollment;
import com.solbetor.webservices.model.Programs;
import com.solbetor.webservices.model.ProviderAccounts;
import com.solbetor.webservices.model.ProviderDetail;
import com.solbetor.webservices.model.ProviderItemStatus;
import com.solbetor.webservices.model.ProviderSearchRequest;
import com.solbetor.webservices.model.ProviderSearchResults;
import com.solbetor.webservices.model.ProviderVerificationRequest;
import com.solbetor.webservices.model.ProviderVerificationResponse;
import com.solbetor.webservices.model.Transaction;
import com.solbetor.webservices.model.TransactionRequest;
import com.solbetor.webservices.model.TransactionSummary;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service interface; the Observable return types need an RxJava 2 call adapter registered
 * on the Retrofit instance, otherwise Retrofit throws when a method is first used.
 */
public interface DefaultApi {
  /**
   * External Transactions
   * Creates a Proxy Transaction
   * @param body Transaction request (required)
   * @param headers Map of Headers (required)
   * @return Observable with Transaction
   */
  
  @Headers({
    "Content-Type:application/json"
  })
  @POST("transactions")
  Observable<Transaction> transactionsPost(@Body TransactionRequest body, @HeaderMap Map<String, String> headers);


  /**
   * External Transactions
   * Patches a proxy transaction
   * @param transactionId The stable identifier of a transaction (required)
   * @param body PatchTransaction (required)
   * @param headers Map of Headers (required)
   * @return Observable with Transaction
   */
  
  @Headers({
    "Content-Type:application/json"
  })
  @PATCH("transactions/{transaction_id}")
  Observable<Transaction> transactionsTransactionIdPatch(@Path("transaction_id") String transactionId, @Body PatchTransaction body, @HeaderMap Map<String, String> headers);


  /**
   * External Transactions
   * Get a proxy transaction
   * @param transactionId The stable identifier of a transaction (required)
   * @param includeSplits Include split transactions
   * @param headers Map of Headers (required)
   * @return Observable with Transaction
   */
  
  @GET("transactions/{transaction_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Transaction> transactionsTransactionIdGet(@Path("transaction_id") String transactionId, @Query("include_splits") Boolean includeSplits, @HeaderMap Map<String, String> headers);


  /**
   * External Transactions
   * Creates a license validation
   * @param body License Validation Request (required)
   * @param headers Map of Headers (required)
   * @return Observable with Response without data
   */
  
  @POST("license-validation")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Response<Void>> licenseValidationPost(@Body License body, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Returns the credit balances of an account
   * @param headers Map of Headers (required)
   * @return Observable with BalanceList
   */
  
  @GET("{account_id}/credit-balance")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<BalanceList> getCreditBalances(@Path("account_id") String accountId, @HeaderMap Map<String, String> headers);


  /**
   * Credit Instruments (Program API)
   * Return instrument priorities by context for the requesting account
   * @param context The context to return the instruments for. Can be either \&quot;budget\&quot; or \&quot;spend\&quot;. (required)
   * @param headers Map of Headers (required)
   * @return Observable with InstrumentPriorities
   */
  
  @GET("{account_id}/instruments/priorities/{context}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<InstrumentPriorities> accountIdInstrumentsPrioritiesContextGet(@Path("account_id") String accountId, @Path("context") String context, @HeaderMap Map<String, String> headers);


  /**
   * Credit Instruments (Program API)
   * Set Instrument Priorities by a given context for the requesting account. When setting priorities for the \&quot;budget\&quot; context, one (and only one) instrument is required.
   * @param context The context for the priority that is being set. Can be either \&quot;budget\&quot; or \&quot;spend\&quot;. (required)
   * @param body The instruments that make up the priority list for that context. (required)
   * @param headers Map of Headers (required)
   * @return Observable with Response without data
   */
  
  @POST("{account_id}/instruments/priorities/{context}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Response<Void>> accountIdInstrumentsPrioritiesContextPost(@Path("account_id") String accountId, @Path("context") String context, @Body InstrumentPriorities body, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Returns transaction summary and meta data for user
   * @param headers Map of Headers (required)
   * @return Observable with TransactionSummary
   */
  
  @GET("transaction-summary")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<TransactionSummary> transactionSummaryGet(@HeaderMap Map<String, String> headers);


  /**
   * Programs
   * Provides a list of the programs that exist for the calling account.
   * @param headers Map of Headers (required)
   * @return Observable with Programs
   */
  
  @GET("{account_id}/programs")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Programs> accountIdProgramsGet(@Path("account_id") String accountId, @HeaderMap Map<String, String> headers);


  /**
   * Programs
   * Used to indicate that caller is part of a specific program.
   * @param body Object of required data to enroll a user in a program. (required)
   * @param headers Map of Headers (required)
   * @return Observable with Response without data
   */
  
  @POST("{account_id}/programs")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Response<Void>> accountIdProgramsPost(@Path("account_id") String accountId, @Body ProgramEnrollment body, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * Allows you to create/update/delete a provider item tied to a particular account ID
   * @param itemId Item ID of a provider account (required)
   * @param body Provider creation and verification request object (add/update) (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderVerificationResponse
   */
  
  @PUT("providers/items/{item_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderVerificationResponse> providersItemsItemIdPut(@Path("item_id") String itemId, @Body ProviderVerificationRequest body, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * Allows you to get the status of your provider item
   * @param itemId Item ID of a provider account (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderItemStatus
   */
  
  @GET("providers/items/{item_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderItemStatus> providersItemsItemIdGet(@Path("item_id") String itemId, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * Returns the accounts of your provider item
   * @param itemId Item ID of a provider account (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderAccounts
   */
  
  @GET("providers/items/{item_id}/accounts")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderAccounts> providersItemsItemIdAccountsGet(@Path("item_id") String itemId, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * Returns core properties, settings, constants and other values associated with this provider.
   * @param siteId The ID or Key value of the desired provider (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderDetail
   */
  
  @GET("providers/verification/{site_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderDetail> providersVerificationSiteIdGet(@Path("site_id") String siteId, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * Create/Verify provider
   * @param siteId The ID or Key value of the desired provider (required)
   * @param body Provider creation or update request object (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderVerificationResponse
   */
  
  @POST("providers/verification/{site_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderVerificationResponse> providersVerificationSiteIdPost(@Path("site_id") String siteId, @Body ProviderVerificationRequest body, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * /providers/search
   * @param body Provider request object (required)
   * @param headers Map of Headers (required)
   * @return Observable with ProviderSearchResults
   */
  
  @POST("providers/search")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderSearchResults> providersSearchPost(@Body ProviderSearchRequest body, @HeaderMap Map<String, String> headers);


  /**
   * Providers
   * /providers
   * @param headers Map of Headers (required)
   * @return Observable with ProviderSearchResults
   */
  
  @GET("providers")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<ProviderSearchResults> providersGet(@HeaderMap Map<String, String> headers);


  /**
   * Notifications
   * Posts a card event
   * @param body Card event data (required)
   * @param headers Map of Headers (required)
   * @return Observable with Response without data
   */
  
  @POST("card-event")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Response<Void>> cardEventPost(@Body CardEvent body, @HeaderMap Map<String, String> headers);


}
