package mtp.peltevan.com.overseas.presenter.util.googlepay;

import com.google.gson.Gson;

import java.util.List;

/**
 * The answer to a product info request: code 0 with one SkuDetails per requested id (null where
 * the store has none), or a failure code with an error message. toString gives the same JSON the
 * Unity bridge sends.
 */
public class SkuResultData {
    private int code;
    private String error;
    private List<SkuDetails> skuDetails;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
