package mtp.peltevan.com.overseas.subscription.presenter;

/**
 * youtube订阅动作实现
 */

public class YouTubeSubscriptionPresenterImpl implements SubscriptionPresenter {


}
