/*
 * Runs a share request on an invisible page: it builds a share dialog and a send button, registers
 * one callback on both, and then starts the share chosen by the "actionType" extra. Link content
 * comes from the intent extras. Media and send content come from holders in MTCommonInterface, and
 * the matching handler clears its holder after use. Every outcome reaches MTCache's
 * mMTSDKCallback.onShare through the shared callback. That callback fires only once
 * onActivityResult passes the result to the CallbackManager, and then the page finishes.
 */
package mtp.peltevan.com.overseas.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.SendButton;
import com.facebook.share.widget.ShareDialog;
import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

import mtp.peltevan.com.overseas.StatisticsUtils;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTPhoto;
import mtp.peltevan.com.overseas.share.model.MTPhotoContent;
import mtp.peltevan.com.overseas.share.model.MTSendContent;
import mtp.peltevan.com.overseas.share.model.MTVideoContent;

public class TransparentShareActivity extends FragmentActivity {

    /**
     * One manager for both the dialog and the button, so onActivityResult can pass a result to
     * whichever of them started the flow.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    /**
     * Taken from the layout and clicked from code in sendMessage; its content is set just before
     * the click.
     */
    private SendButton mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout("activity_transparent_share"));
        LinearLayout view = (LinearLayout) findViewById(ResUtil.getId("root_view"));
        mSendButton = (SendButton) findViewById(ResUtil.getId("send_button"));
        mSendButton.setEnabled(true);
        // The root is hidden, so the user sees only the dialogs this page opens, not its own
        // layout.
        view.setVisibility(View.INVISIBLE);

        mCallbackManager = CallbackManager.Factory.create();

        /**
         * 1.设置Fecebook
         * ShareDialog
         * 2.启动Fecebook
         * ShareDialog
         * 3.Fecebook分享回调
         * ShareDilog回调函数
         */
        mShareDialog = new ShareDialog(this);
        // A single callback is shared by both paths, so a link, media or message share all report
        // the same way.
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                // Success reports no message and also logs one event to each of the two statistics
                // sinks.
                MTCache.getInstance().mMTSDKCallback.onShare(0, null);
                StatisticsUtils.fbLogEvent("fb_share", "");
                StatisticsUtils.fireLogEvent("share","");
            }

            @Override
            public void onCancel() {
                // A cancel passes no message, while an error passes the library's message below.
                MTCache.getInstance().mMTSDKCallback.onShare(-1045, null);
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.log("shareError->" + error.getMessage());
                MTCache.getInstance().mMTSDKCallback.onShare(-1046, error.getMessage());
            }
        };
        mShareDialog.registerCallback(mCallbackManager, callback);
        mSendButton.registerCallback(mCallbackManager, callback);

        // A missing extra gives -1. Any value other than 1, 2 or 4 starts no share, so nothing
        // reaches onActivityResult. A page re-created (e.g. rotated) mid-share starts none again:
        // its share is already open, and the content holders were cleared.
        int actionType = savedInstanceState == null ? getIntent().getIntExtra("actionType", -1) : -1;
        // Case 1 reads a Parcelable from the extras, while cases 2 and 4 read a shared holder that
        // their handlers set to null after use.
        switch (actionType) {
            case 1:
                MTLinkContent mtLinkContent = getIntent().getParcelableExtra("shareContent");
                shareLink(mtLinkContent);
                break;
            case 2:
                MTMediaContent mtMediaContent = MTCommonInterface.getInstance().getMtMediaContent();
                shareMedium(mtMediaContent);
                break;

            case 4:
                MTSendContent mtSendContent = MTCommonInterface.getInstance().getSendContent();
                sendMessage(mtSendContent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on is what fires the shared callback; without it onShare would never
        // run. Finishing afterwards closes the hidden page when the share flow returns.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * 3.1 分享链接内容
     *
     * @param mtLinkContent
     */
    public void shareLink(MTLinkContent mtLinkContent) {
        // Each ternary yields null both when the value is null and as its own fallback, so values
        // reach the builder unchanged. A hashtag "game" becomes "#game", and a null hashtag sets
        // none.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(mtLinkContent.getContentUrl() != null ? mtLinkContent.getContentUrl() : null)
                .setQuote(mtLinkContent.getQuote() != null ? mtLinkContent.getQuote() : null)
                .setRef(mtLinkContent.getRef() != null ? mtLinkContent.getRef() : null)
                .setShareHashtag(mtLinkContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + mtLinkContent.getHashTag()).build() : null)
                .build();
        mShareDialog.show(content);
    }

    /**
     * 3.3 分享媒体(支持多图、视频)
     *
     * @param mtMediaContent
     */
    public void shareMedium(MTMediaContent mtMediaContent) {
        // An untyped list mixes photos and videos; all photos are added first and then all videos,
        // in their source order.
        List shareMediaList = new ArrayList<>();
        // A null or empty photo list adds nothing; mtMediaContent itself must be non-null, since
        // it is read here without a check.
        if (mtMediaContent.getPhotos() != null && mtMediaContent.getPhotos().size() > 0) {
            for (MTPhoto photo : mtMediaContent.getPhotos()) {
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(photo.getBitmap() != null ? photo.getBitmap() : null)
                        .setImageUrl(photo.getImageUrl() != null ? photo.getImageUrl() : null)
                        .setCaption(photo.getCaption() != null ? photo.getCaption() : null)
                        .setUserGenerated(photo.isUserGenerated())
                        .build();
                shareMediaList.add(sharePhoto);
            }
        }
        if (mtMediaContent.getVideos() != null && mtMediaContent.getVideos().size() > 0) {
            for (MTVideoContent video : mtMediaContent.getVideos()) {
                // Each video carries only its local URL into the share.
                ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(video.getLocalUrl() != null ? video.getLocalUrl() : null).build();
                shareMediaList.add(shareVideo);
            }
        }
        //手动置为空
        MTCommonInterface.getInstance().setMtMediaContent(null);

        ShareMediaContent shareMediaContent = new ShareMediaContent.Builder()
                .setMedia(shareMediaList)
                .setContentUrl(mtMediaContent.getContentUrl() != null ? mtMediaContent.getContentUrl() : null)
                .setRef(mtMediaContent.getRef() != null ? mtMediaContent.getRef() : null)
                .setShareHashtag(mtMediaContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + mtMediaContent.getHashTag()).build() : null)
                .build();


        // AUTOMATIC lets the library pick how the dialog is presented.
        mShareDialog.show(shareMediaContent, ShareDialog.Mode.AUTOMATIC);
        //手动置为空
        MTCommonInterface.getInstance().setMtMediaContent(null);
    }

    /**
     * 3.2 发送应用请求
     */

    public void sendMessage(MTSendContent mtSendContent) {
        // The three type checks are independent; content that matches none of them leaves the
        // button's content unset by this call.
        if (mtSendContent instanceof MTLinkContent) {
            MTLinkContent mtLinkContent = (MTLinkContent) mtSendContent;
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(mtLinkContent.getContentUrl() != null ? mtLinkContent.getContentUrl() : null)
                    .setQuote(mtLinkContent.getQuote() != null ? mtLinkContent.getQuote() : null)
                    .setRef(mtLinkContent.getRef() != null ? mtLinkContent.getRef() : null)
                    .setShareHashtag(mtLinkContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + mtLinkContent.getHashTag()).build() : null)
                    .build();
            mSendButton.setShareContent(shareLinkContent);
        }

        if (mtSendContent instanceof MTPhotoContent) {
            List<SharePhoto> sharePhotoList = new ArrayList<>();
            // The photo list is iterated without a null check, so photo content needs a non-null
            // list.
            for (MTPhoto photo : ((MTPhotoContent) mtSendContent).getPhotos()) {
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(photo.getBitmap() != null ? photo.getBitmap() : null)
                        .setImageUrl(photo.getImageUrl() != null ? photo.getImageUrl() : null)
                        .setCaption(photo.getCaption() != null ? photo.getCaption() : null)
                        .setUserGenerated(photo.isUserGenerated())
                        .build();
                sharePhotoList.add(sharePhoto);
            }
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .setPhotos(sharePhotoList)
                    .build();
            mSendButton.setShareContent(sharePhotoContent);
        }

        if (mtSendContent instanceof MTVideoContent) {
            MTVideoContent mtVideoContent = (MTVideoContent) mtSendContent;
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(mtVideoContent.getLocalUrl() != null ? mtVideoContent.getLocalUrl() : null).build();
            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            mSendButton.setShareContent(shareVideoContent);
        }
        // The click starts the send flow as if the user had tapped; its result returns through
        // onActivityResult and the shared callback.
        mSendButton.performClick();
        MTCommonInterface.getInstance().setSendContent(null);

    }

}
