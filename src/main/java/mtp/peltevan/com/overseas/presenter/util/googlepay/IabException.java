package mtp.peltevan.com.overseas.presenter.util.googlepay;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error). To get the error that caused this exception, use
 * {@link #getResult}.
 */
public class IabException extends Exception {
    IabResult mResult;

    /**
     * Delegates with a null cause, so getCause() returns null for exceptions built from a result
     * alone.
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The result's message becomes the exception message, so getMessage() and
     * getResult().getMessage() give the same text.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     */
    public IabResult getResult() {
        return mResult;
    }
}
