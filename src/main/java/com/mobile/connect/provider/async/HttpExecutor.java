/*
 * Executes prepared HTTP requests with a given client and host and turns transport exceptions into
 * ApiException error codes. The three post methods share one shape and differ only in the codes
 * used for protocol and connection failures. Each of them first sets the transaction's state to
 * the validator's current state and then throws. executeGet maps errors the same way for status
 * queries but touches no transaction.
 */
package com.mobile.connect.provider.async;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import com.mobile.connect.provider.ProviderTransaction;

import errors.ApiException;
import errors.ErrorCodes;

/**
 * Class for HTTP methods.
 *
 */
public class HttpExecutor {
    /**
     *  Used to post and update state.
     *
     * @param httpClient
     * @param ctpeHost
     * @param returnedRequest
     * @param transaction
     * @param stateValidator
     * @return response
     * @throws ApiException
     */
    public static HttpResponse postAndUpdateState(DefaultHttpClient httpClient,
                                                  HttpHost ctpeHost,
                                                  HttpPost returnedRequest,
                                                  ProviderTransaction transaction, TransactionStateValidator stateValidator)
            throws ApiException {
        // Same shape as the other post methods, but with the generic postProtocolError and
        // postConnectionError codes.
        HttpResponse httpResponse;
        try {
            // Catch order matters: ClientProtocolException and SSLPeerUnverifiedException are both
            // IOException subclasses, so listing them after IOException would make them
            // unreachable and fail compilation.
            httpResponse = httpClient.execute(ctpeHost, returnedRequest);
        } catch (ClientProtocolException e) {
            // The state is set before throwing, so the caller's catch block, which masks and
            // reports, sees the transaction in the validator's current state.
            transaction.setState(stateValidator.getCurrentState());
            throw new ApiException(ErrorCodes.postProtocolError());
        } catch (SSLPeerUnverifiedException e) {
            transaction.setState(stateValidator.getCurrentState());
            // A certificate verification failure maps to sslPeerUnverified in all four methods,
            // while protocol and connection errors use different codes per method.
            throw new ApiException(ErrorCodes.sslPeerUnverified());
        } catch (IOException e) {
            transaction.setState(stateValidator.getCurrentState());
            throw new ApiException(ErrorCodes.postConnectionError());
        }

        // The response is returned as is, whatever its HTTP status; only exceptions are translated
        // here.
        return httpResponse;
    }

    /**
     * Used to get data from server
     * @param httpClient
     * @param apiHost
     * @param getRequest
     * @return
     * @throws ApiException
     */
    public static HttpResponse executeGet(DefaultHttpClient httpClient,
                                          HttpHost apiHost,
                                          HttpGet getRequest) throws ApiException {

        HttpResponse httpResponse;
        try {
            // No transaction state is involved, since a status query carries only a payment id.
            httpResponse = httpClient.execute(apiHost, getRequest);
        } catch (ClientProtocolException e) {
            throw new ApiException(ErrorCodes.queryProtocolError());
        } catch (SSLPeerUnverifiedException e) {
             throw new ApiException(ErrorCodes.sslPeerUnverified());
        } catch (IOException e) {
            // Any other I/O failure, such as a refused connection or a socket timeout, maps to
            // queryConnectionError.
            throw new ApiException(ErrorCodes.queryConnectionError());
        }

        return httpResponse;
    }

    /**
     * Posts a request to the API host and updates the state on failure.
     * @param httpClient
     * @param apiHost
     * @param transactionRequest
     * @param paymentTransaction
     * @param validator
     * @return
     * @throws ApiException
     */
    public static HttpResponse postAndUpdateStateAlternate(DefaultHttpClient httpClient,
                                                  HttpHost apiHost,
                                                  HttpPost transactionRequest,
                                                  ProviderTransaction paymentTransaction, TransactionStateValidator validator)
            throws ApiException {
        // Called by submitPaymentRequest with apiHost; failures use the apiPost error codes.
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(apiHost, transactionRequest);
        } catch (ClientProtocolException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.apiPostProtocolError());
        } catch (SSLPeerUnverifiedException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.sslPeerUnverified());
        } catch (IOException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.apiPostConnectionError());
        }

        return httpResponse;
    }

    /**
     * Posts a request to the gateway host and updates the state on failure.
     * @param httpClient
     * @param apiHost
     * @param transactionRequest
     * @param paymentTransaction
     * @param validator
     * @return
     * @throws ApiException
     */
    public static HttpResponse postAndUpdateStateSecond(DefaultHttpClient httpClient,
                                                  HttpHost apiHost,
                                                  HttpPost transactionRequest,
                                                  ProviderTransaction paymentTransaction, TransactionStateValidator validator)
            throws ApiException {
        // Called by submitTransaction with ctpeHost, whatever the parameter is named; failures use
        // the gateway error codes.
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(apiHost, transactionRequest);
        } catch (ClientProtocolException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.gatewayPostProtocolError());
        } catch (SSLPeerUnverifiedException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.sslPeerUnverified());
        } catch (IOException e) {
            paymentTransaction.setState(validator.getCurrentState());
            throw new ApiException(ErrorCodes.gatewayPostConnectionError());
        }

        return httpResponse;
    }

}
