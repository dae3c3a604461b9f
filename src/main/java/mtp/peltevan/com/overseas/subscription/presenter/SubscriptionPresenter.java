package mtp.peltevan.com.overseas.subscription.presenter;

/**
 * 订阅动作接口
 *
 */
public interface SubscriptionPresenter {

}
