/*
 * Contract for turning account lists into one string and back again.
 */
package com.mobile.connect.payment;

import java.util.List;

import errors.ApiException;

public interface AccountSerializer {

    public String serialize(List<Account> accounts);

    public List<Account> deserialize(String serializedAccounts) throws ApiException;

}
