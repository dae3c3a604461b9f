package mtp.peltevan.com.overseas.subscription.presenter;

/**
 * twitter订阅动作实现
 */
public class TwitterSubscriptionPresenterImpl implements SubscriptionPresenter {

}
