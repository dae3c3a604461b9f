/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient: Twitter's REST API for
 * one session. There is no network here:
 * - the account service answers verifyCredentials from the session, that is from the account the
 *   login screen handed back (its profile image); without a session it answers HTTP 401;
 * - any other service (getService, e.g. a subclass's own Retrofit interface) gets Calls that fail
 *   with an IOException saying Twitter's API cannot be reached.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class TwitterApiClient {

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService() {
            @Override
            public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
                String path = "/1.1/account/verify_credentials.json?include_entities=" + includeEntities
                        + "&skip_status=" + skipStatus + "&include_email=" + includeEmail;
                Response<User> response = session != null
                        ? Response.success(new User(session.profileImageUrlHttps))
                        : Response.<User>error(401, ResponseBody.create(null, ""));
                return new AnsweredCall<>(path, response, null);
            }
        };
    }

    protected <T> T getService(final Class<T> cls) {
        Object service = Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                GET get = method.getAnnotation(GET.class);
                POST post = method.getAnnotation(POST.class);
                String path = get != null ? get.value() : post != null ? post.value() : "/";
                return new AnsweredCall<>(path, null,
                        new IOException("Twitter's API cannot be reached from the stand-in: " + cls.getSimpleName() + "." + method.getName()));
            }
        });
        return cls.cast(service);
    }
}
