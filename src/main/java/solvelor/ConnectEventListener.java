/*
 * Two callbacks: a session change that carries a ProcessingResult, and a result that carries
 * ErrorCodes.
 */
package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.ProcessingResult;

public interface ConnectEventListener {

    void onSessionChanged(ProcessingResult session);

    void onResult(ErrorCodes error);

}
