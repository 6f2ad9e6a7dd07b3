package com.solbetor.payments.api;

import com.solbetor.webservices.model.Instrument;
import com.solbetor.webservices.model.Instruments;
import com.solbetor.webservices.model.NewInstrument;
import com.solbetor.webservices.model.PatchInstrument;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Holds the instrument endpoints only, without transaction history; paths and signatures match
 * ManagementApi one for one.
 */
public interface WalletApi {
  /**
   * 
   * Deletes an instrument from the wallet
   * @param instrumentId  (required)
   * @param headers Map of Headers (required)
   * @return Observable with Response without data
   */
  
  @DELETE("instruments/{instrument_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Response<Void>> deleteInstrument(@Path("instrument_id") String instrumentId, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Returns a specific instrument
   * @param instrumentId  (required)
   * @param headers Map of Headers (required)
   * @return Observable with Instrument
   */
  
  @GET("instruments/{instrument_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Instrument> getInstrument(@Path("instrument_id") String instrumentId, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Updates a specific instrument
   * @param instrumentId  (required)
   * @param body  (required)
   * @param headers Map of Headers (required)
   * @return Observable with Instrument
   */
  
  @PATCH("instruments/{instrument_id}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Instrument> patchInstrument(@Path("instrument_id") String instrumentId, @Body PatchInstrument body, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Returns all wallet instruments
   * @param headers Map of Headers (required)
   * @return Observable with Instruments
   */
  
  @GET("{account_id}/instruments")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Instruments> getInstruments(@Path("account_id") String accountId, @HeaderMap Map<String, String> headers);


  /**
   * 
   * Adds a new instrument to the wallet
   * @param body New Instrument data (required)
   * @param replaceInstrument  (optional)
   * @param headers Map of Headers (required)
   * @return Observable with Instrument
   */
  
  @POST("{account_id}/instruments")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Instrument> createInstrument(@Path("account_id") String accountId, @Body NewInstrument body, @Query("replace_instrument") String replaceInstrument, @HeaderMap Map<String, String> headers);



}
