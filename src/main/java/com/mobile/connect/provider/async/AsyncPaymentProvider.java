/*
 * Runs payment operations against a remote payment service over HTTP, each on a new background
 * thread. Public operations check the payment type on the caller's thread and throw ApiException
 * for unsupported types. New requests built from a Transaction go to submitPaymentRequest (API
 * host), existing ProviderTransactions to submitTransaction (gateway host), and status lookups to
 * fetchStatus. Both submit paths validate the state transition before posting. Listener callbacks
 * run on the worker thread, not on the caller's thread.
 */
package com.mobile.connect.provider.async;

import android.content.Context;

import com.mobile.connect.payment.AccountFactory;
import com.mobile.connect.payment.AccountSerializer;
import com.mobile.connect.payment.PaymentRequestFactoryImpl;
import com.mobile.connect.payment.Transaction;
import com.mobile.connect.payment.TransactionFactory;
import com.mobile.connect.payment.TransactionType;
import com.mobile.connect.payment.credit.CreditCard2;
import com.mobile.connect.payment.directdebit.BankAccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.provider.BasePaymentProvider;
import com.mobile.connect.provider.PaymentTransaction;
import com.mobile.connect.provider.ProcessingResultImpl;
import com.mobile.connect.provider.ProcessingState;
import com.mobile.connect.provider.ProviderTransaction;
import com.mobile.connect.provider.TokenType;

import app.payment.card.CardPaymentParams;

import connectconfig.ConnectSettings.Environment2;
import errors.ApiException;
import errors.ErrorCodes;
import connecthttp.HttpClientFactory;
import solvelor.ConnectEventListener;
import solvelor.ConnectListener;
import solvelor.ConnectStateListener;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * class that provides asynchronous method calls for transaction processing.
 *
 */
public final class AsyncPaymentProvider extends BasePaymentProvider {
    /**
     * Returned by getResponseHandler in place of the base class's null.
     */
    private PaymentRequestFactoryImpl responseHandler;
    /**
     * The application id sent with every request; the inherited applicationId holds the fixed tag
     * given to the base constructor instead.
     */
    private  String applicationId2;
    private  String profileToken;
    private  Environment2 environment2;
    private AccountSerializer paymentService;
    /**
     * apiHost receives new-request posts and status queries, and ctpeHost receives posts on
     * existing transactions; both are fixed once the constructor ends.
     */
    private HttpHost apiHost;
    private HttpHost ctpeHost;

    /**
     *
     * @param context
     * @param aEnvironment
     * @param aApplicationId
     * @param aProfileToken
     */
    public AsyncPaymentProvider(Context context, Environment2 aEnvironment, String aApplicationId,
                                String aProfileToken) {
        // The constant tag becomes the base applicationId, which createRequest copies into each
        // PaymentTransaction; the caller's application id is kept separately in applicationId2.
        super(context, aEnvironment,"asyncprovider");
        applicationId2 = aApplicationId;
        profileToken = aProfileToken;
        environment2 = aEnvironment;

        // Only LIVE selects the production hosts; every other environment value uses the test
        // hosts. A null environment throws NullPointerException here, as switching on a null enum
        // does.
        switch (environment2) {
            case LIVE:
                apiHost = new HttpHost("api.provider.example", 443, "https");
                ctpeHost = new HttpHost("gateway.provider.example", 443, "https");
                break;
            default:
                apiHost = new HttpHost("api.test.provider.example", 443, "https");
                ctpeHost = new HttpHost("gateway.test.provider.example", 443, "https");
                break;
        }
        // The setting mobile.connect.server (for example http://127.0.0.1:8080) points both hosts
        // at one server.
        String server = System.getProperty("mobile.connect.server");
        // A set property overrides both hosts whatever the environment; it wins because it is
        // checked after the switch.
        if (server != null) {
            apiHost = HttpHost.create(server);
            ctpeHost = apiHost;
        }

        this.environment2 = aEnvironment;
        this.applicationId2 = aApplicationId;
        // Each provider instance owns one response handler and one AccountFactory, handed out by
        // the getters below.
        this.responseHandler = new PaymentRequestFactoryImpl();
        this.paymentService = new AccountFactory();
    }

    /**
     *
     * @return a new HTTP client
     * @throws ApiException
     */
    private DefaultHttpClient createHttpClient() throws ApiException {
        // Every request creates its own client, so no client is shared between worker threads.
        return HttpClientFactory.createClient();
    }

    /**
     * Works on a transaction that already exists. On a new thread it validates the transition,
     * posts the execute request to ctpeHost and checks the response. A refused transition or any
     * ApiException masks the payment data and calls onReconnected with the error code. Otherwise
     * the state moves to the validator's target state, the data is masked, and onFailed receives
     * the transaction.
     */
    private void submitTransaction(final ProviderTransaction publicTransaction,
            final TransactionMethod transactionMethod,
             final ConnectStateListener stateListener, final String applicationId,
             final String clientIdentifier, final String profileToken) {

        Runnable transactionRequestRunnable = new Runnable() {
            @Override
            public void run() {
                TransactionStateValidator stateValidator = new TransactionStateValidator(publicTransaction,
                        transactionMethod);
                // Checked before any network work, so a transition the validator refuses never
                // reaches the server.
                ErrorCodes stateError = stateValidator.validateTransition();

                if (stateError!= null) {
                    maskPaymentData(publicTransaction);

                    stateListener.onReconnected(publicTransaction, stateError);
                    return;
                }

                HttpResponse httpResponse;
                try {
                    DefaultHttpClient httpClient = createHttpClient();
                    HttpPost executePaymentRequest = TransactionRequests.createExecutePaymentRequest(publicTransaction,
                            transactionMethod, applicationId, clientIdentifier, profileToken, stateValidator);
                    httpResponse = HttpExecutor.postAndUpdateStateSecond(httpClient, ctpeHost,
                            executePaymentRequest, publicTransaction, stateValidator);
                    TransactionResponseHandler.validateExecutePaymentResponse(httpResponse,
                            publicTransaction, stateValidator);
                } catch (ApiException e) {
                    maskPaymentData(publicTransaction);

                    stateListener.onReconnected(publicTransaction, e.getError());
                    return;
                }

                // The target state is applied only after the post and the response check both
                // pass; on a transport failure postAndUpdateStateSecond has already set the
                // validator's current state instead.
                publicTransaction.setState(stateValidator.getTargetState());
                maskPaymentData(publicTransaction);

                stateListener.onFailed(publicTransaction);
            }
        };

        // One plain thread per call: there is no pool, no cancellation and no ordering between
        // concurrent calls on the same transaction.
        new Thread(transactionRequestRunnable).start();
    }

    /**
     * Sends a GET for one payment id to apiHost on a new thread. The empty ProcessingResultImpl is
     * passed to handleTokenResponse and then delivered through onSessionChanged; an ApiException
     * from any step goes to onResult with its error code instead.
     */
    private void fetchStatus(final String paymentId, final ConnectEventListener statusListener,
            final String applicationId, final String clientIdentifier, final String profileToken) {
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                HttpResponse httpResponse;
                ProcessingResultImpl paymentResult = new ProcessingResultImpl();

                try {
                    DefaultHttpClient httpClient = createHttpClient();
                    HttpGet lastSuccessfulRequest = TransactionRequests.createLastSuccessfulRequest(paymentId, applicationId,
                            clientIdentifier, profileToken);
                    lastSuccessfulRequest.setHeader("Accept", "application/json");
                    httpResponse = HttpExecutor.executeGet(httpClient, apiHost, lastSuccessfulRequest);
                    TransactionResponseHandler.handleTokenResponse(httpResponse, paymentResult);
                } catch (ApiException e) {
                    statusListener.onResult(e.getError());
                    return;
                }

                statusListener.onSessionChanged(paymentResult);
            }
        };

        new Thread(requestRunnable).start();
    }

    /**
     * Sends a freshly created PaymentTransaction to apiHost on a new thread, with the same
     * validate, post and handle order as submitTransaction but using the transaction request and
     * the registration response handler. A refused transition goes to onReconnected and an
     * ApiException to onConnected, both after masking. Success calls onDisconnected, and this path
     * does not set the target state itself.
     */
    private void submitPaymentRequest(final PaymentTransaction publicTransaction,
            final TransactionMethod transactionMethod, final ConnectStateListener stateListener,
            final String applicationId, final String clientIdentifier, final String profileToken) {
        Runnable requestRunnable = new Runnable() {
            public void run() {
                TransactionStateValidator stateValidator = new TransactionStateValidator(publicTransaction,
                        transactionMethod);
                ErrorCodes stateError = stateValidator.validateTransition();

                if (stateError != null) {
                    maskPaymentData(publicTransaction);

                    stateListener.onReconnected(publicTransaction, stateError);
                    return;
                }

                HttpResponse httpResponse;
                try {
                    DefaultHttpClient httpClient = createHttpClient();
                    HttpPost transactionRequest = TransactionRequests.createTransactionRequest(publicTransaction,
                            transactionMethod, applicationId, clientIdentifier, profileToken, stateValidator);
                    // setHeader replaces any Accept header that createTransactionRequest may
                    // already have added.
                    transactionRequest.setHeader("Accept", "application/json");
                    httpResponse = HttpExecutor.postAndUpdateStateAlternate(httpClient, apiHost, transactionRequest,
                            publicTransaction, stateValidator);
                    TransactionResponseHandler.handleRegistrationResponse(httpResponse, publicTransaction, stateValidator);
                } catch (ApiException e) {
                    maskPaymentData(publicTransaction);

                    stateListener.onConnected(publicTransaction, e.getError());
                    return;
                }

                stateListener.onDisconnected(publicTransaction);
            }
        };

        new Thread(requestRunnable).start();
    }

    /**
     * Picks the wrapper class from the payment type and calls mask on it. TOKEN, the BLANK_ types
     * and any other type match no case and are left unchanged.
     */
    private void maskPaymentData(final ProviderTransaction publicTransaction) {
        final TransactionType type = publicTransaction.getPayment().getType();

        switch (type) {
            case DIRECT_DEBIT_NATIONAL:
                BankAccountDirectDebit.create(publicTransaction.getPayment()).mask();
                break;
            case DIRECT_DEBIT_INTERNATIONAL:
                SepaDirectDebit.create(publicTransaction.getPayment()).mask();
                break;
            case CREDIT_CARD:
                CreditCard2.create(publicTransaction.getPayment()).mask();
                break;
            case DEBIT_CARD:
                CardPaymentParams.wrap(publicTransaction.getPayment()).mask();
                break;
            default:
                break;
        }
    }
    /**
     * Used to get TransactionFactory
     * @return
     */
    public TransactionFactory getResponseHandler() {
        // Returns the PaymentRequestFactoryImpl created in the constructor.
        return responseHandler;
    }

    /**
     * Used to get AccountSerializer
     * @return
     */
    public AccountSerializer getPaymentService() {
        return paymentService;
    }
    /**
     * Used to  preauthorize Payment
     * @param aTransaction
     * @param aReferenceId
     * @param aCallback
     * @throws ApiException
     */
    public void preauthorizePayment(Transaction aTransaction, String aReferenceId, ConnectStateListener aCallback)
            throws ApiException {

        // Accepts the BLANK_ types as well as the card, direct debit and token types; any other
        // type throws before a thread starts.
        switch (aTransaction.getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
            case BLANK_DEBIT_CARD:
            case BLANK_CREDIT_CARD:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case BLANK_DIRECT_DEBIT_NATIONAL:
                // The caller's reference id is stored on the request, and the create checks
                // (transaction, amount, currency) throw here, on the caller's thread.
                PaymentTransaction transaction = super.createRequestWithReference(aTransaction, aReferenceId);
                // The request is marked PREAUTHORIZED before it goes out with
                // TransactionMethod.CAPTURE, so the state validator starts from PREAUTHORIZED
                // rather than INITIALIZED_NOT_PROCESSED.
                transaction.setState(ProcessingState.PREAUTHORIZED);

                submitPaymentRequest(transaction, TransactionMethod.CAPTURE, aCallback, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);

                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }
    /**
     * Used to get AuthorizePayment
     * @param aTransaction
     * @param aCallBack
     * @throws ApiException
     */
    public void authorizePayment(Transaction aTransaction, ConnectStateListener aCallBack) throws ApiException {
        // Unlike preauthorizePayment, the BLANK_ types are rejected here; the request keeps its
        // initial state and is sent as a PREAUTHORIZATION.
        switch (aTransaction.getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
                PaymentTransaction paymentTransaction = super.createRequest(aTransaction);
                submitPaymentRequest(paymentTransaction, TransactionMethod.PREAUTHORIZATION,
                        aCallBack, applicationId2, PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     * Used to debitTransaction
     * @param publicTransaction
     * @param stateListener
     * @throws ApiException
     */
    public void debitTransaction(ProviderTransaction publicTransaction, ConnectStateListener stateListener)
            throws ApiException {
        // Existing transactions take the gateway path through submitTransaction; the accepted
        // types match those of debitPayment.
        switch (publicTransaction.getPayment().getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
                submitTransaction(publicTransaction, TransactionMethod.DEBIT, stateListener, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     * Used to authorizeTransaction
     * @param publicTransaction
     * @param stateListener
     * @throws ApiException
     */
    public void authorizeTransaction(ProviderTransaction publicTransaction, ConnectStateListener stateListener)
            throws ApiException {
        // Same accepted types as debitTransaction; only the method differs, PREAUTHORIZATION
        // instead of DEBIT.
        switch (publicTransaction.getPayment().getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
                submitTransaction(publicTransaction, TransactionMethod.PREAUTHORIZATION, stateListener, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     * Used to queryStatus
     * @param paymentId
     * @param aStatusCallBack
     * @throws ApiException
     */
    public void queryStatus(String paymentId, ConnectEventListener aStatusCallBack) throws ApiException {
        // A null, empty or whitespace-only id such as "  " is rejected on the caller's thread
        // before any request is made.
        if (null == paymentId || paymentId.trim().length() == 0) {
            throw new ApiException(ErrorCodes.missingPaymentId());
        }

        // The client identifier is built from the Android context on the caller's thread, before
        // the worker starts.
        fetchStatus(paymentId, aStatusCallBack, applicationId2, PaymentUtils.createClientIdentifier(getContext()), profileToken);
    }

    /**
     * Used to debitPayment
     * @param aTransaction
     * @param aCallback
     * @throws ApiException
     */
    public void debitPayment(Transaction aTransaction, ConnectStateListener aCallback) throws ApiException {
        // Creates a fresh request without a reference id and posts it to the API host as a DEBIT.
        switch (aTransaction.getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
                PaymentTransaction transaction = super.createRequest(aTransaction);
                submitPaymentRequest(transaction, TransactionMethod.DEBIT, aCallback, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     * Used to captureTransaction
     * @param publicTransaction
     * @param stateListener
     * @throws ApiException
     */
    public void captureTransaction(ProviderTransaction publicTransaction, ConnectStateListener stateListener)
            throws ApiException {
        // Accepts the same nine types as preauthorizePayment, including the BLANK_ ones, and sends
        // the existing transaction as a CAPTURE to the gateway host.
        switch (publicTransaction.getPayment().getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case TOKEN:
            case BLANK_DEBIT_CARD:
            case BLANK_CREDIT_CARD:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case BLANK_DIRECT_DEBIT_NATIONAL:
                submitTransaction(publicTransaction, TransactionMethod.CAPTURE, stateListener, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     * Used to registerTransaction
     * @param publicTransaction
     * @param stateListener
     * @param connectListener
     * @throws ApiException
     */
    public void registerTransaction(ProviderTransaction publicTransaction, final ConnectStateListener stateListener,
                                    final ConnectListener connectListener) throws ApiException {
        // TOKEN and the BLANK_ types are rejected here. The caller's listeners are wrapped so that
        // either may be null. The wrapper passes each callback through to stateListener, and on
        // onFailed, the path submitTransaction takes after success, it also gives connectListener
        // a token id.
        switch (publicTransaction.getPayment().getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
                submitTransaction(publicTransaction, TransactionMethod.REGISTRATION, new ConnectStateListener() {
                    @Override
                    public void onDisconnected(ProviderTransaction transaction) {
                        if (stateListener != null) {
                            stateListener.onDisconnected(transaction);
                        }
                    }

                    @Override
                    public void onFailed(ProviderTransaction transaction) {
                        if (connectListener != null) {
                            // The token id joins the type code and the payment id, e.g. a
                            // CREDIT_CARD payment with id abc gives "cc.abc"; with no payment id
                            // set, concatenation yields "cc.null".
                            connectListener.onPeerEvent(TokenType.buildTokenId(transaction.getPaymentId(), transaction
                                    .getPayment().getType()), transaction);
                        }

                        // connectListener is told first, then stateListener.
                        if (stateListener != null) {
                            stateListener.onFailed(transaction);
                        }
                    }

                    @Override
                    public void onConnected(ProviderTransaction transaction, ErrorCodes failureEvent) {
                        if (stateListener != null) {
                            stateListener.onConnected(transaction, failureEvent);
                        }

                    }

                    @Override
                    public void onReconnected(ProviderTransaction transaction, ErrorCodes failureEvent) {
                        if (stateListener != null) {
                            stateListener.onReconnected(transaction, failureEvent);
                        }
                    }
                }, applicationId2, PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }

    /**
     *
     * @param aTransaction
     * @param aCallback
     * @throws ApiException
     */
    public void registerPayment(Transaction aTransaction, ConnectStateListener aCallback) throws ApiException {
        // Registration of a new payment accepts only the four card and direct debit types and
        // posts to apiHost with TransactionMethod.REGISTRATION.
        switch (aTransaction.getType()) {
            case DEBIT_CARD:
            case CREDIT_CARD:
            case DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
                PaymentTransaction transaction = super.createRequest(aTransaction);
                submitPaymentRequest(transaction, TransactionMethod.REGISTRATION, aCallback, applicationId2,
                        PaymentUtils.createClientIdentifier(getContext()), profileToken);
                break;
            default:
                throw new ApiException(ErrorCodes.unsupportedPaymentType());
        }
    }
}
