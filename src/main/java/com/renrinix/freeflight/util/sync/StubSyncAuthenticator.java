package com.renrinix.freeflight.util.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.BuildConfig;

/**
 * Authenticator of the local account that the sync framework needs to run the sync adapter. The
 * account has no credentials and no server behind it: every account operation is refused.
 */
public class StubSyncAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Every call to getAccount uses this name, so the application always refers to a single
     * account.
     */
    private static final String ACCOUNT_NAME = "Drone Pilot";

    public StubSyncAuthenticator(Context context) {
        super(context);
    }

    @NonNull
    public static Account getAccount() {
        // A new object on each call. Account equality is by name and type, so every call names the
        // same account.
        return new Account(ACCOUNT_NAME, BuildConfig.SYNC_ACCOUNT_TYPE);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // There are no account properties to edit.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        // Unlike the other operations, adding an account and confirming credentials return null
        // instead of throwing.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        // No server issues tokens, so any token request fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Token requests always fail, so there is no token type to label.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        // The account has no credentials to update.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        // No features are supported, and the question throws instead of answering false.
        throw new UnsupportedOperationException();
    }
}
