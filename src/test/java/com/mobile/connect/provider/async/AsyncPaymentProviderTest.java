/*
 * Runs AsyncPaymentProvider under Robolectric against a local com.sun HttpServer serving
 * PaymentGatewayHandler, so every job goes over real HTTP. Each test builds a provider through
 * provider(), starts a job, and reads the listener calls in order from one Events queue. stop()
 * shuts the server down and clears the address property afterwards. The handler built with no
 * argument declines debits, while the one given a supplier returning true lets them succeed, which
 * decides whether a test sees executed or executionFailed.
 */
package com.mobile.connect.provider.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.payment.card.CardPaymentParams;

import com.mobile.connect.payment.Account;
import com.mobile.connect.payment.AccountFactory;
import com.mobile.connect.payment.AccountType;
import com.mobile.connect.payment.Currency;
import com.mobile.connect.payment.PaymentAccount;
import com.mobile.connect.payment.Transaction;
import com.mobile.connect.payment.TransactionFactory;
import com.mobile.connect.payment.credit.CardType;
import com.mobile.connect.payment.credit.CreditCard2;
import com.mobile.connect.provider.ProcessingResult;
import com.mobile.connect.provider.ProcessingState;
import com.mobile.connect.provider.ProviderTransaction;
import com.sun.net.httpserver.HttpServer;

import connectconfig.ConnectSettings.Environment2;
import errors.ApiException;
import errors.ErrorCodes;
import solvelor.ConnectEventListener;
import solvelor.ConnectListener;
import solvelor.ConnectStateListener;
import standin.PaymentGatewayHandler;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The payment SDK's jobs against the gateway stand-in: pay, register a token, query status, saved accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncPaymentProviderTest {

    /**
     * Kept so stop() can shut down the server that the test started.
     */
    private HttpServer server;

    /** Starts the stand-in, points the SDK at it and builds the provider as a caller does. */
    private AsyncPaymentProvider provider(PaymentGatewayHandler gateway) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both paths go to the same handler, which tells the requests apart itself.
        server.createContext("/transactions", gateway);
        server.createContext("/frontend/", gateway);
        server.start();
        // Set before the provider is constructed; stop() clears it so no later test points at a
        // closed port.
        System.setProperty("mobile.connect.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return new AsyncPaymentProvider(RuntimeEnvironment.getApplication(), Environment2.TEST, "app-id", "profile-token");
    }

    @After
    public void stop() {
        // Runs after every test, including a failing one; server is null when the test never
        // called provider(), since JUnit makes a fresh instance per test.
        System.clearProperty("mobile.connect.server");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Each listener call as {name, transaction or result, error or token}. */
    private static class Events implements ConnectStateListener, ConnectEventListener, ConnectListener {
        /**
         * A blocking queue, so the test thread can wait for calls that may arrive on other
         * threads.
         */
        final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        /**
         * Each callback is recorded under the label the tests expect: onConnected as
         * creationFailed, onDisconnected as created, onReconnected as executionFailed and onFailed
         * as executed.
         */
        public void onConnected(ProviderTransaction t, ErrorCodes e) { calls.add(new Object[]{"creationFailed", t, e}); }
        public void onDisconnected(ProviderTransaction t) { calls.add(new Object[]{"created", t, null}); }
        public void onReconnected(ProviderTransaction t, ErrorCodes e) { calls.add(new Object[]{"executionFailed", t, e}); }
        public void onFailed(ProviderTransaction t) { calls.add(new Object[]{"executed", t, null}); }
        /**
         * onSessionChanged carries a status result, onResult a status error, and onPeerEvent a
         * token with its transaction, the token in the third slot.
         */
        public void onSessionChanged(ProcessingResult r) { calls.add(new Object[]{"status", r, null}); }
        public void onResult(ErrorCodes e) { calls.add(new Object[]{"statusFailed", null, e}); }
        public void onPeerEvent(String token, ProviderTransaction t) { calls.add(new Object[]{"token", t, token}); }

        Object[] next(String expected) throws InterruptedException {
            // Waits up to 20 s; a null from poll means nothing arrived, and the test fails naming
            // the expected label.
            Object[] call = calls.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer, expected " + expected, call);
            // Calls are taken in arrival order, so an unexpected call that comes first fails the
            // test even if the expected one follows.
            assertEquals(expected, call[0]);
            return call;
        }
    }

    private static ProviderTransaction created(Events events) throws InterruptedException {
        // The transaction sits in slot 1 of a created call.
        return (ProviderTransaction) events.next("created")[1];
    }

    private static Transaction visaPurchase(TransactionFactory factory) throws ApiException {
        // Dashes in the number are accepted; the same purchase goes to both the declining and the
        // paying handler.
        return factory.createCCPurchase(12.5, Currency.EURO, "Order 42", "Jane Doe", CardType.VISA,
                "4111-1111-1111-1111", "12", "2030", "123");
    }

    @Test
    public void cardPurchaseIsAnsweredUnpaidThroughTheListener() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler());
        Events events = new Events();
        // debitPayment only creates the transaction; debitTransaction below executes it.
        provider.debitPayment(visaPurchase(provider.getResponseHandler()), events);
        ProviderTransaction transaction = created(events);
        // The reference id has 32 characters.
        assertEquals(32, transaction.getReferenceId().length());

        provider.debitTransaction(transaction, events);
        Object[] answer = events.next("executionFailed");
        ErrorCodes error = (ErrorCodes) answer[2];
        // Compared by code only, so any processorRejected matches; the decline text is checked
        // separately in the message.
        assertEquals(ErrorCodes.processorRejected("", ""), error);
        assertTrue(error.getMessage().contains("declined"));
        // A rejected debit leaves the transaction in its initial state.
        assertEquals(ProcessingState.INITIALIZED_NOT_PROCESSED, transaction.getState());
        // After the request, the stored card number keeps only its last four digits.
        assertEquals("1111", CreditCard2.create(transaction.getPayment()).getNumber());

        // Not paid: the status query finds no successful transaction.
        provider.queryStatus(transaction.getReferenceId(), events);
        // The status query reports the declined transaction as not processed, not as a failure.
        assertEquals(ProcessingState.INITIALIZED_NOT_PROCESSED, ((ProcessingResult) events.next("status")[1]).getState());
    }

    @Test
    public void cardPurchasePaidByTestDecisionCompletesAndQueriesStatus() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler(() -> true));
        Events events = new Events();
        provider.debitPayment(visaPurchase(provider.getResponseHandler()), events);
        ProviderTransaction transaction = created(events);
        provider.debitTransaction(transaction, events);
        // With the paying handler, onFailed is recorded as executed and carries the same
        // transaction.
        assertEquals(transaction, events.next("executed")[1]);
        assertEquals(ProcessingState.COMPLETED_OK, transaction.getState());

        provider.queryStatus(transaction.getReferenceId(), events);
        ProcessingResult status = (ProcessingResult) events.next("status")[1];
        assertEquals(transaction.getReferenceId(), status.getPaymentReference());
        assertEquals(ProcessingState.COMPLETED_OK, status.getState());

        // A completed transaction is not debited twice.
        provider.debitTransaction(transaction, events);
        // The second debit is refused through the listener with invalidTransactionState, not
        // thrown.
        assertEquals(ErrorCodes.invalidTransactionState(), events.next("executionFailed")[2]);
    }

    @Test
    public void statusQueryOfUnknownOrBlankIdFails() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler());
        Events events = new Events();
        // A well-formed but unknown id reaches the server and fails asynchronously with
        // lastTransactionLookupFailed.
        provider.queryStatus("0123456789abcdef0123456789abcdef", events);
        assertEquals(ErrorCodes.lastTransactionLookupFailed(), events.next("statusFailed")[2]);
        try {
            // A blank id is refused synchronously, before any request, with missingPaymentId.
            provider.queryStatus("  ", events);
            fail();
        } catch (ApiException e) {
            assertEquals(ErrorCodes.missingPaymentId(), e.getError());
        }
    }

    @Test
    public void preauthorizationIsCapturedOnlyAfterItSucceeded() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler(() -> true));
        Events events = new Events();
        provider.authorizePayment(visaPurchase(provider.getResponseHandler()), events);
        ProviderTransaction transaction = created(events);

        // Capturing a transaction that is created but not yet preauthorized gives
        // captureNotPossible.
        provider.captureTransaction(transaction, events);
        assertEquals(ErrorCodes.captureNotPossible(), events.next("executionFailed")[2]);

        // The state goes to PREAUTHORIZED after authorizeTransaction, then to COMPLETED_OK after
        // the capture.
        provider.authorizeTransaction(transaction, events);
        events.next("executed");
        assertEquals(ProcessingState.PREAUTHORIZED, transaction.getState());
        provider.captureTransaction(transaction, events);
        events.next("executed");
        assertEquals(ProcessingState.COMPLETED_OK, transaction.getState());
    }

    @Test
    public void blankTransactionIsRefusedBeforeSending() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler());
        try {
            // A preauthorization made without card or account data is thrown back at once with
            // unsupportedPaymentType.
            provider.debitPayment(provider.getResponseHandler().createPreauthorization(5, Currency.EURO, "x"), new Events());
            fail();
        } catch (ApiException e) {
            assertEquals(ErrorCodes.unsupportedPaymentType(), e.getError());
        }
    }

    @Test
    public void registeredCardGivesTokenThatPays() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler(() -> true));
        Events events = new Events();
        TransactionFactory factory = provider.getResponseHandler();
        provider.registerPayment(factory.createCCRegistration("Jane Doe", CardType.MASTERCARD,
                "5555555555554444", "07", "2031", "321"), events);
        // The same Events object serves as both listeners, and the token call must come before
        // executed.
        provider.registerTransaction(created(events), events, events);
        String token = (String) events.next("token")[2];
        events.next("executed");
        // The token is "cc." followed by 32 lower-case hex digits.
        assertTrue(token, token.matches("cc\\.[0-9a-f]{32}"));

        // A token purchase carries no card data, and the paying handler completes it.
        provider.debitPayment(factory.createTokenPurchase(20, Currency.EURO, "Order 43", token), events);
        ProviderTransaction purchase = created(events);
        provider.debitTransaction(purchase, events);
        events.next("executed");
        assertEquals(ProcessingState.COMPLETED_OK, purchase.getState());
    }

    @Test
    public void recurrencePaysWithTheDebitCardItHolds() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler(() -> true));
        Events events = new Events();
        TransactionFactory factory = provider.getResponseHandler();
        // The recurrence wraps a Visa purchase but pays with the Maestro card passed here, as its
        // last four digits show.
        provider.debitPayment(factory.createRecurrence(visaPurchase(factory), "Jane Doe",
                app.payment.card.CardType.MAESTRO, "6759649826438453", "03", "2029", "123"), events);
        ProviderTransaction recurrence = created(events);
        provider.debitTransaction(recurrence, events);
        events.next("executed");
        assertEquals(ProcessingState.COMPLETED_OK, recurrence.getState());
        assertEquals("8453", CardPaymentParams.wrap(recurrence.getPayment()).getNumber());
    }

    @Test
    public void savedAccountsAreSerializedAndReadBack() throws Exception {
        AsyncPaymentProvider provider = provider(new PaymentGatewayHandler());
        TransactionFactory factory = provider.getResponseHandler();
        Transaction card = visaPurchase(factory);
        // Masked before the account list is built; the card read back shows 1111.
        CreditCard2.create(card).mask();
        Transaction debit = factory.createDDPurchase(3, Currency.EURO, "Order 44", "John Roe", "37040044",
                "0532013000", "DE", "Commerzbank");
        List<Account> accounts = AccountFactory.createAccountList(AccountType.CREDIT_CARD, CardType.VISA, card, "cc.token1");
        accounts.addAll(AccountFactory.createAccountList(AccountType.DIRECT_DEBIT, null, debit, "dd.token2"));
        // not registered yet: no token
        accounts.addAll(AccountFactory.createAccountList(AccountType.DIRECT_DEBIT, null, debit, null));

        // Round trip through the provider's payment service: serialize to text, then deserialize
        // that text.
        String saved = provider.getPaymentService().serialize(accounts);
        List<Account> read = provider.getPaymentService().deserialize(saved);

        // All three accounts come back, in insertion order.
        assertEquals(3, read.size());
        PaymentAccount first = (PaymentAccount) read.get(0);
        PaymentAccount second = (PaymentAccount) read.get(1);
        // A card account prints as type, holder and last four digits, while the direct debit
        // prints its full account number.
        assertEquals("VISA, Jane Doe, 1111", first.toString());
        assertEquals("cc.token1", first.getToken());
        assertEquals(AccountType.DIRECT_DEBIT, second.getType());
        assertEquals("DIRECT_DEBIT, John Roe, 0532013000", second.toString());
        assertEquals("dd.token2", second.getToken());
        // A missing token survives the round trip as null, not as an empty string.
        assertNull(((PaymentAccount) read.get(2)).getToken());
        try {
            // Text the service cannot read fails with deserializationFailed.
            provider.getPaymentService().deserialize("bm90IGpzb24=");
            fail();
        } catch (ApiException e) {
            assertEquals(ErrorCodes.deserializationFailed(), e.getError());
        }
    }
}
