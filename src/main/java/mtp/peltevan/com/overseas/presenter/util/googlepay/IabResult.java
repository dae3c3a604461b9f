package mtp.peltevan.com.overseas.presenter.util.googlepay;

/**
 * The outcome of one in-app billing operation: the billing response code and a message.
 * Response 0 means success; any other code is a failure.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
