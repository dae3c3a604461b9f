/*
 * Drives third-party sign-in through Google (with Play Games), Twitter, Facebook and LINE, and
 * turns each outcome into a ThirdLoginBean or a numeric failure code for one OnLoginResult
 * listener. A caller builds it with a FragmentActivity, which sets up the Google client and the
 * Twitter SDK. The caller then registers a listener, calls one of the start methods, and must pass
 * its own onActivityResult calls to onActivityResult here, because every flow returns through that
 * method. Success paths copy the profile picture into the shared MTCache user info. Most result
 * paths call checkLanguage to put the application locale back to the one captured at construction.
 */
package mtp.peltevan.com.overseas.presenter.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;
import java.util.Locale;

public class OverSeasLoginUtil {


	/**
	 * Each success method receives the bean filled by its provider's path. loginFail gets -1045
	 * for a user cancel (Facebook, LINE) and -1046 for other failures.
	 */
	public static interface OnLoginResult{
		
		void facebookLoginSuccess(ThirdLoginBean thirdLoginBean);
		void twitterLoginSuccess(ThirdLoginBean thirdLoginBean);
		void googleLoginSuccess(ThirdLoginBean thirdLoginBean);
		void lineLoginSuccess(ThirdLoginBean thirdLoginBean);

		void loginFail(int code, String msg);
	}

	/**
	 * Null until setOnLoginResultListener is called; every callBack method returns early while it
	 * is null, so results that arrive before then are dropped.
	 */
	private OnLoginResult mOnLoginResult;

	/**
	 * Request code for the Google sign-in activity; it and LINE_LOGIN_REQUEST must stay distinct
	 * because onActivityResult tests both against the same requestCode.
	 */
	private static final int GOOGLE_SIGN_IN = 9001;
	private FragmentActivity mActivity;

	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;
	private EventsClient mEventsClient;
	private PlayersClient mPlayersClient;
	private GoogleSignInClient mGoogleSignInClient;
	private CallbackManager mCallbackManager;
	private TwitterLoginButton mLoginbutton;


	/**
	 * Only logs the locale here; the locale field that checkLanguage restores is initialised
	 * before this body runs, from the same application configuration. Google client setup and
	 * Twitter initialisation both read mActivity, so it is assigned first.
	 */
	public OverSeasLoginUtil(FragmentActivity activity){

		final Locale localeBeforeLogin= MTCache.getInstance().mApplicationContext.getResources().getConfiguration().locale;
		LogUtil.log("登录前的语言->"+localeBeforeLogin.toString() );

		mActivity=activity;
		initGoogleApi();
		initTwitter();

	}


	
	public void setOnLoginResultListener(OnLoginResult mOnLoginResult){
		this.mOnLoginResult = mOnLoginResult;
	}

	/**
	 * start google login
	 */
	public  void  startGoogleLogin(){

		// The sign-in activity's result comes back to the host activity under GOOGLE_SIGN_IN and
		// must be forwarded to onActivityResult.
		Intent signInIntent = this.mGoogleSignInClient.getSignInIntent();

		mActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);

	}

	/**
	 * Attaches twitterCallback if the button has none, then clicks it programmatically so the
	 * Twitter SDK starts its own authorization flow; the button is kept so that results can be
	 * forwarded to it.
	 */
	public  void  startTwitterLogin(TwitterLoginButton twitterLoginButton){

		checkTwitterLoginListener(twitterLoginButton);
		twitterLoginButton.performClick();

	}



	/**
	 * The button itself is not used; login is started through LoginManager with a fresh
	 * CallbackManager.
	 */
	public  void  startFaceBookLogin(LoginButton facebookLoginButton){

		checkFacebookLoginListener(facebookLoginButton);
		

	}

	/**
	 * start line login
	 */
	public void startLineLogin() {

		// The LINE channel id is read from a string resource looked up by name via ResUtil, and
		// the result returns under LINE_LOGIN_REQUEST.
		String lineId = mActivity.getResources().getString(ResUtil.getString("mtp_line_id"));
		final Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, lineId);
		mActivity.startActivityForResult(loginIntent, LINE_LOGIN_REQUEST);

	}



	/**
	 * twitter callback
	 * 
	 * @param loginbutton
	 */
	private void checkTwitterLoginListener(TwitterLoginButton loginbutton) {

		mLoginbutton = loginbutton;
		// An existing callback is left in place, in which case results go to it rather than to
		// twitterCallback.
		if (mLoginbutton.getCallback() == null) {
			loginbutton.setCallback(twitterCallback);
		}

	}

	/**
	 * facebook callback
	 * 
	 * @param loginButton
	 */
	private void checkFacebookLoginListener(LoginButton loginButton) {

		// A new CallbackManager per attempt replaces the previous one, which onActivityResult then
		// stops feeding.
		mCallbackManager = CallbackManager.Factory.create();
		// Callback registration
		LoginManager.getInstance().registerCallback(mCallbackManager, this.facebookCallBack);
		
		// Requests only read permissions; the result reaches facebookCallBack once
		// onActivityResult hands it to mCallbackManager.
		LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));



	}



	/**
	 * Single entry point for all four providers' activity results. Google and LINE are matched on
	 * their request codes here, while the Twitter button and the Facebook CallbackManager are
	 * given every result once they exist.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == GOOGLE_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			this.handleSignInResult(task);
		}
		if (mLoginbutton != null) {
			mLoginbutton.onActivityResult(requestCode, resultCode, data);
		}
		if (null!=mCallbackManager){
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}

		// line login result callback
		if (requestCode == LINE_LOGIN_REQUEST){

			// A cancel maps to -1045 with a localized message; any other failure maps to -1046
			// with the SDK's error message.
			final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
			if(result.isSuccess()){
				callBackLineLoginSuccessResult(result);
			}else{
				if (result.getResponseCode() == LineApiResponseCode.CANCEL) {
					callBackLoginFailResult(-1045,mActivity.getResources().getString(ResUtil.getString("line_login_cancel")));
				} else {
					callBackLoginFailResult(-1046,result.getErrorData().getMessage());
				}
			}

		}

	}

	/**
	 * line login callback function
	 */
	private void callBackLineLoginSuccessResult(LineLoginResult result){

		if (mOnLoginResult == null)return;

		// The LINE access token string becomes userToken; the picture is stored in the cache and
		// the bean only when the profile has one.
		ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
		thirdLoginBean.userId=result.getLineProfile().getUserId();
		thirdLoginBean.userNick=result.getLineProfile().getDisplayName();
		thirdLoginBean.userToken=result.getLineCredential().getAccessToken().getAccessToken();
		thirdLoginBean.timestamp=System.currentTimeMillis();
		if (null!=result.getLineProfile().getPictureUrl()){
			MTCache.getInstance().mtUserInfo.setUserImage(result.getLineProfile().getPictureUrl().toString());
			thirdLoginBean.userImage=result.getLineProfile().getPictureUrl().toString();
		}

		mOnLoginResult.lineLoginSuccess(thirdLoginBean);

	}

	/**
	 * google login result This method is specially for Google
	 * 
	 * @param completedTask
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed; that is logged with its status
			// code and reported as -1046 with a localized message.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			onConnected(account);
		} catch (ApiException apiException) {
			LogUtil.log("google login:failed code=" + apiException.getStatusCode() + ":" + apiException.getMessage());
			callBackLoginFailResult(-1046, mActivity.getResources().getString(ResUtil.getString("google_login_fail")));
		}
	}

	private void onConnected(final GoogleSignInAccount googleSignInAccount) {
		LogUtil.log("onConnected(): connected to Google APIs");

		// Builds a Play Games players client for the account and asks for the current player.
		// Success is reported whenever that task completes, whether or not it succeeded, so the
		// bean is built from the account, not the Player.
		mPlayersClient = Games.getPlayersClient(mActivity, googleSignInAccount);
		mPlayersClient.getCurrentPlayer()
				.addOnCompleteListener(new OnCompleteListener<Player>() {
					@Override
					public void onComplete(@NonNull Task<Player> task) {
						callBackGoogleLoginSuccessResult(googleSignInAccount);
					}
				});
	}

	/**
	 * Drops the players client after sign-out; onConnected creates a new one on the next login.
	 */
	private void onDisconnected() {
		LogUtil.log("onDisconnected()");
		mPlayersClient = null;
	}

	/**
	 * google login callback function
	 * 
	 * @param googleSignInAccount
	 */
	private void callBackGoogleLoginSuccessResult(GoogleSignInAccount googleSignInAccount) {

		if (mOnLoginResult == null)
			return;

		ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
		thirdLoginBean.userId = googleSignInAccount.getId();
		// The display name is copied only if it is non-empty; the ID token requested in
		// initGoogleApi goes out as userToken.
		if (null != googleSignInAccount.getDisplayName()&&!"".equals(googleSignInAccount.getDisplayName())) {
			thirdLoginBean.userNick = googleSignInAccount.getDisplayName();
		}
		thirdLoginBean.userToken = googleSignInAccount.getIdToken();
		thirdLoginBean.timestamp = System.currentTimeMillis();

		if (null != googleSignInAccount.getPhotoUrl()&&!"".equals(googleSignInAccount.getPhotoUrl())) {
			thirdLoginBean.userImage = googleSignInAccount.getPhotoUrl().toString();
			MTCache.getInstance().mtUserInfo.setUserImage(googleSignInAccount.getPhotoUrl().toString());
		}

		checkLanguage();
		mOnLoginResult.googleLoginSuccess(thirdLoginBean);

	}

	/**
	 * twitter callback function
	 */
	private void callBackTwitterLoginSuccessResult() {

		if (mOnLoginResult == null)
			return;

		// Reads the active session from the SDK's session manager rather than from the callback
		// result. The secret is cached before the profile request, so it is kept even if that
		// request fails.
		final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		TwitterAuthToken authToken = session.getAuthToken();
		final ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
		thirdLoginBean.userId = "" + session.getUserId();
		thirdLoginBean.userNick = session.getUserName();
		thirdLoginBean.userToken = authToken.token;
		thirdLoginBean.userSecret = authToken.secret;
		MTCache.getInstance().mtUserInfo.setTwitterSecret(authToken.secret);

		try {
			// The profile request is asynchronous, and the bean gets its picture URL and timestamp
			// only inside the callback, just before the listener is told. A failure there is
			// reported as -1046.
			TwitterCore.getInstance().getApiClient(session).getAccountService().verifyCredentials(true, false, true)
					.enqueue(new com.twitter.sdk.android.core.Callback<User>() {
						@Override
						public void success(Result<User> result) {
							thirdLoginBean.userImage = result.data.profileImageUrlHttps;
							thirdLoginBean.timestamp = System.currentTimeMillis();
							MTCache.getInstance().mtUserInfo.setUserImage(result.data.profileImageUrlHttps);
							checkLanguage();
							mOnLoginResult.twitterLoginSuccess(thirdLoginBean);
						}

						@Override
						public void failure(TwitterException e) {
							callBackLoginFailResult(-1046, e.getMessage());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * facebook login callback
	 *
	 */
	private void callBackFaceBookLoginSuccessResult() {

		if (mOnLoginResult == null)
			return;

		// each login attempt gets its own retries for the profile
		currentCount = 0;
		// Resetting currentCount gives each attempt its own retries; the first profile check runs
		// one second later on handler.
		handler.sendEmptyMessageDelayed(1, 1000);

	}


	/**
	 * login failed callback
	 * 
	 * @param code
	 * @param msg
	 */
	private void callBackLoginFailResult(int code, String msg) {
		if (mOnLoginResult == null)
			return;
		checkLanguage();
		mOnLoginResult.loginFail(code, msg);


	}

	/**
	 * Number of profile checks made so far for the current Facebook attempt; only the handler and
	 * callBackFaceBookLoginSuccessResult change it.
	 */
	private int currentCount;

	// polls the Facebook profile up to 3 times, one second apart
	private Handler handler = new Handler(){
		// The no-argument Handler constructor binds to the Looper of the thread that builds this
		// object. Trace: checks at about 1, 2 and 3 seconds raise currentCount to 3. If the
		// profile is still null, the fourth message at about 4 seconds finds 3 not below 3 and
		// reports -1046 with a localized message.
		@Override
		public void handleMessage(Message msg) {

			if(OverSeasLoginUtil.this.currentCount < 3){
				OverSeasLoginUtil.this.currentCount++;

				Profile profile = Profile.getCurrentProfile();
				if (null!=profile){
					final ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
					thirdLoginBean.userId=profile.getId();
					thirdLoginBean.userNick=profile.getName();

					Uri imgUrl = profile.getProfilePictureUri(300, 300);
					thirdLoginBean.userImage = imgUrl.toString();
					// The token comes from the SDK's current access token, and the picture from a
					// 300x300 profile picture URI.
					thirdLoginBean.userToken = AccessToken.getCurrentAccessToken().getToken();
					thirdLoginBean.timestamp = System.currentTimeMillis();
					MTCache.getInstance().mtUserInfo.setUserImage(imgUrl.toString());
					checkLanguage();
					OverSeasLoginUtil.this.mOnLoginResult.facebookLoginSuccess(thirdLoginBean);
				}else {
					OverSeasLoginUtil.this.handler.sendEmptyMessageDelayed(1,1000);
				}
			}else{
				checkLanguage();
				callBackLoginFailResult(-1046, mActivity.getResources().getString(ResUtil.getString("fb_login_fail")));

			}
		}
	};




	/**
	 * init google api
	 */
	private void initGoogleApi() {
		// Returns early if a client already exists, so repeated calls keep the first client.
		if (null!=mGoogleSignInClient)return;

		String serverClientId = mActivity.getResources().getString(ResUtil.getString( "server_client_id"));
		// Games sign-in defaults plus an ID token for the server client id (read from a string
		// resource), email and profile.
		GoogleSignInOptions signInOption =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestIdToken(serverClientId)
						.requestEmail()
						.requestProfile()
						.build();
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOption);
	}
	/**
	 * init twitter
	 */
	private void initTwitter(){
		// The consumer key and secret come from string resources. Twitter.initialize configures
		// the SDK globally, so each new instance initialises it again.
		TwitterAuthConfig authConfig = new TwitterAuthConfig(mActivity.getResources().getString(ResUtil.getString( "twitter_consumerkey")), mActivity.getResources().getString(ResUtil.getString( "twitter_consumersecret")));
		Twitter.initialize(new TwitterConfig.Builder(mActivity).twitterAuthConfig(authConfig).build());
	}

	/**
	 * twitter callback
	 */
	private com.twitter.sdk.android.core.Callback<TwitterSession> twitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {
		@Override
		public void success(Result<TwitterSession> result) {

			callBackTwitterLoginSuccessResult();

		}

		@Override
		public void failure(TwitterException e) {

			callBackLoginFailResult(-1046,  e.getMessage());

		}
	};
	/**
	 * facebook callback
	 */
	private FacebookCallback<LoginResult> facebookCallBack = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {

			callBackFaceBookLoginSuccessResult();

		}

		@Override
		public void onCancel() {

			callBackLoginFailResult(-1045, mActivity.getResources().getString(ResUtil.getString("fb_login_cancel")));

		}

		@Override
		public void onError(FacebookException exception) {

			LogUtil.log("facebook login->" + exception.getMessage());
			callBackLoginFailResult(-1046,  exception.getMessage());

		}
	};

	
	/**
	 * Restores the application Resources locale to the one captured when this object was created.
	 * It returns if none was captured, and updates the configuration only when the current locale
	 * is a different Locale object. Success and failure paths call it before the listener is
	 * notified.
	 */
	public void checkLanguage(){

		
		if(null==locale)return;
		
		 Resources resources = MTCache.getInstance().mApplicationContext.getResources();
		 DisplayMetrics dm = resources.getDisplayMetrics();
		 Configuration config = resources.getConfiguration();
		 Locale nowLocale = config.locale;
		 
		 LogUtil.log("登录后的语言->"+nowLocale.toString() );


		if (locale!=nowLocale) { 

		config.locale = locale;
		resources.updateConfiguration(config, dm);

		LogUtil.log("更改后的语言->"+config.locale.toString() );

		}

	}

	//还原语言
	private final Locale locale = MTCache.getInstance().mApplicationContext.getResources().getConfiguration().locale;
	private static final int LINE_LOGIN_REQUEST = 1004;



	/**
	 * Signs out only when Google reports a last signed-in account. The completion listener is tied
	 * to mActivity, and the players client is cleared whether sign-out succeeded or not.
	 */
	public void googleLogout() {

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		boolean isSignedIn = account != null;
		if(isSignedIn){
			LogUtil.log("signOut()");

			mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,new OnCompleteListener<Void>() {
				@Override
				public void onComplete(@NonNull Task<Void> task) {
					boolean successful = task.isSuccessful();
					LogUtil.log("signOut(): " + (successful ? "success" : "failed"));

					onDisconnected();
				}
			});
		}
	}
}
