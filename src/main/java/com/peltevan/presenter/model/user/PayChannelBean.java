package com.peltevan.presenter.model.user;

/**
 * Pay channel and server order number of a new order, with the raw reply text.
 */
public class PayChannelBean {
    public int cid;
    public String out_trade_no;
    public String data;
}
