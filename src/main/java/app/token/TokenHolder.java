/*
 * setToken stores a token in a request's params under tokenKey, and getToken reads the same key
 * from the params of the wrapped Transaction, cast to String.
 */
package app.token;

import com.mobile.connect.payment.PaymentRequestImpl;
import com.mobile.connect.payment.Transaction;

public class TokenHolder {
    private final static String tokenKey = "token_token";
    private Transaction response;

    public TokenHolder(Transaction response){
        this.response = response;
    }

    public static void setToken(PaymentRequestImpl request, String token){
        request.getParams().put(tokenKey, token);
    }

    public static TokenHolder fromResponse(Transaction response ){
        return new TokenHolder(response);
    }

    public String getToken(){
        return (String)response.getParams().get(tokenKey);
    }
}
