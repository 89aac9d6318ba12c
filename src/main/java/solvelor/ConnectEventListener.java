package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.d_2;

/**
 * Callbacks for session changes and for an ErrorCodes result.
 */
public interface ConnectEventListener {

    void onSessionChanged(d_2 session);

    void onResult(ErrorCodes error);

}
