/*
 * Starts a WalletServer before each test and builds a Retrofit client on its URL, with an RxJava 2
 * call adapter and Gson, from which WalletApi and DefaultApi are created; the server is stopped
 * after each test. Every call blocks on its first value, so requests run in turn, and an HTTP
 * error on a typed call is thrown as an HttpException. The tests add ACH instruments to accounts,
 * pay with them, read, patch and delete them, and try a licence validation. A payment comes back
 * declined unless the test first calls approvePayments(true).
 */
package com.solbetor.payments.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solbetor.webservices.model.Instrument;
import com.solbetor.webservices.model.License;
import com.solbetor.webservices.model.NewInstrument;
import com.solbetor.webservices.model.PatchInstrument;
import com.solbetor.webservices.model.Transaction;
import com.solbetor.webservices.model.TransactionRequest;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import wallet.WalletServer;

/** The wallet client against the wallet stand-in. */
public class WalletApiTest {
    /**
     * Every request passes this map as its headers.
     */
    private static final Map<String, String> HEADERS = Collections.singletonMap("Authorization", "Bearer test");
    private WalletServer server;
    private WalletApi wallet;
    private DefaultApi api;

    @Before
    public void start() throws IOException {
        server = new WalletServer();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        wallet = retrofit.create(WalletApi.class);
        api = retrofit.create(DefaultApi.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Transaction pay(String instrumentId) {
        // Pays the default amount of 42.50 with that instrument.
        return pay(instrumentId, "42.50");
    }

    private Transaction pay(String instrumentId, String amount) {
        // The amount is a string, so 42.50 keeps both decimals when the server echoes it back.
        TransactionRequest request = new TransactionRequest().instrumentId(instrumentId).amount(amount).dealerId("D7");
        return api.transactionsPost(request, HEADERS).blockingFirst();
    }

    private Instrument addCard(String account) {
        NewInstrument card = new NewInstrument().type("ach").nickname("Fleet account").accountNumber("000123456789");
        // Creates the instrument under the given account; the server gives it the id that later
        // calls use.
        return wallet.createInstrument(account, card, null, HEADERS).blockingFirst();
    }

    @Test
    public void addsAnInstrumentListsItPaymentDeclinedLicenceRefused() {
        NewInstrument card = new NewInstrument().type("ach").nickname("Fleet account").accountNumber("000123456789");
        Instrument added = wallet.createInstrument("acct-1", card, null, HEADERS).blockingFirst();
        // The last four digits come from the account number 000123456789, which gives 6789.
        assertEquals("6789", added.getLastFour());
        List<Instrument> listed = wallet.getInstruments("acct-1", HEADERS).blockingFirst().getInstruments();
        assertEquals(Collections.singletonList(added), listed);
        // Another account lists nothing, so instruments are kept per account.
        assertEquals(0, wallet.getInstruments("acct-2", HEADERS).blockingFirst().getInstruments().size());

        Transaction payment = pay(added.getId());
        // Without approvePayments the payment is declined, but the server still returns the amount
        // sent.
        assertEquals("declined", payment.getStatus());
        assertEquals("42.50", payment.getAmount());

        Response<Void> licence = api.licenseValidationPost(new License().licenseNumber("D1234567").state("OK"), HEADERS)
                .blockingFirst();
        // The licence call returns the Response itself, so a refusal shows as isSuccessful being
        // false, not as an exception.
        assertFalse(licence.isSuccessful());
    }

    @Test
    public void aPaymentTheTestApprovesGoesThroughAndIsKept() {
        server.approvePayments(true);
        Transaction payment = pay(addCard("acct-1").getId());
        assertEquals("approved", payment.getStatus());
        // The approved payment is fetched again by id, with false as the second argument, and must
        // equal the one returned.
        assertEquals(payment, api.transactionsTransactionIdGet(payment.getId(), false, HEADERS).blockingFirst());
    }

    @Test
    public void anInstrumentIsReadPatchedAndDeletedByIdThenNoLongerPays() {
        server.approvePayments(true);
        Instrument added = addCard("acct-1");
        assertEquals(added, wallet.getInstrument(added.getId(), HEADERS).blockingFirst());
        // An empty patch leaves the instrument equal to the one that was added.
        assertEquals(added, wallet.patchInstrument(added.getId(), new PatchInstrument(), HEADERS).blockingFirst());
        // The amount -5.00 is refused with an HttpException even though payments are approved.
        assertThrows(HttpException.class, () -> pay(added.getId(), "-5.00")); // a negative amount
        assertTrue(wallet.deleteInstrument(added.getId(), HEADERS).blockingFirst().isSuccessful());
        assertEquals(0, wallet.getInstruments("acct-1", HEADERS).blockingFirst().getInstruments().size());
        // After deletion the id can no longer pay; the status code 422 is read from the thrown
        // HttpException.
        assertEquals(422, assertThrows(HttpException.class, () -> pay(added.getId())).code()); // held by no account
        // Reading the deleted id by itself also fails.
        assertThrows(HttpException.class, () -> wallet.getInstrument(added.getId(), HEADERS).blockingFirst());
    }
}
