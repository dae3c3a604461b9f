package com.peltevan.presenter.user;

/**
 * Pays for the product the pay view holds.
 */
public interface PayProductPresenter {

    /**
     * 支付商品
     */
    void payProduct();
}
