/*
 * Builds a screen for writing and sending a post to twitter or facebook, chosen by the "idpCode"
 * URI parameter, with a portrait and a landscape layout built up front. The constructor reads the
 * URI parameters into fields, wires a shared top-bar send button, initializes both layouts and
 * shows the one for the current orientation. Each text change runs setInputText, which updates the
 * twitter length counter and enables or disables the send button. sendFeed shows a progress dialog
 * and calls the matching HSPTwitter or HSPFacebook method, and feedResult closes the view on
 * success or offers a retry. A bitmap stored in AppBundle under "picture" changes the layout
 * sizes, the twitter length limit and which facebook call is made.
 */
package com.ixrorio.hsp.sns.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.Log;

public class HSPSnsFeedView extends ContentViewContainer {
    private static final String TAG = "HSPSnsFeedView";

    //twitter
    private static final int TWIT_FEED_MAX_LENGTH = 140;
    /**
     * Limit applied instead of TWIT_FEED_MAX_LENGTH when a picture is present in AppBundle, so the
     * counter reads for example "5 / 110" rather than "5 / 140".
     */
    private static final int TWIT_FEED_IMAGE_MAX_LENGTH = 110;

    /**
     * Passed to DialogManager.showProgressDialog each time sendFeed starts a send.
     */
    private static final long PROGRESS_TIMER_DELAY_TIME = 35000;

    /**
     * Both layouts are inflated once and kept for the life of the view; each has its own EditText,
     * so onRotate copies the text from one to the other.
     */
    private View mPortView = null;
    private View mLandView = null;

    /**
     * Shared by both layouts; it holds an enabled and a disabled variant, and setInputText
     * switches which one is visible and whether the bar view is clickable.
     */
    private View mSendButtonView = null;

    //input parameters
    private boolean mDoAuthentication = false;
    /**
     * Must be non-null, because equals is called on it directly; values other than "twitter" and
     * "facebook" leave the title, button label and send action unset.
     */
    private String mSnsIdpCode = null;
    /**
     * Used only on the facebook path: previewed through HSPUtil.downloadImage and passed to
     * HSPFacebook.feed when no picture is attached.
     */
    private String mImageURL = null;
    private String mName = null;
    private String mLink = null;
    private String mCaption = null;
    private String mDescription = null;
    /**
     * Initial text put into both EditTexts by setViewInitialize.
     */
    private String mMessage = null;

    public HSPSnsFeedView(HSPUiUri uiUri) {
        super(uiUri);

        Log.d(TAG, "HSPSnsFeedView");

        // parseBoolean gives false for a missing (null) parameter and for any text other than
        // "true" in any letter case.
        mDoAuthentication = Boolean.parseBoolean(uiUri.getParameter("doAuthentication"));
        mSnsIdpCode = uiUri.getParameter("idpCode");
        mImageURL = uiUri.getParameter("picture");
        mName = uiUri.getParameter("name");
        mLink = uiUri.getParameter("link");
        mCaption = uiUri.getParameter("caption");
        mDescription = uiUri.getParameter("description");
        mMessage = uiUri.getParameter("message");

        // Either layout must provide the same tags looked up below and in setInputText.
        if(LncInfoManager.isObdaNo()) {
            mSendButtonView = ResourceUtil.getLayout("hsp_toast_topbar_sendbutton");
        } else {
            mSendButtonView = ResourceUtil.getLayout("hsp_main_topbar_sendbutton");
        }

        // Both the enabled and disabled label variants get the same text, so the label stays the
        // same when the button is toggled.
        if(mSnsIdpCode.equals("twitter")) {
            ((TextView)(mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.text"))).setText(ResourceUtil.getString("hsp.common.send.twitter"));
            ((TextView)(mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.text.disable"))).setText(ResourceUtil.getString("hsp.common.send.twitter"));
        } else if(mSnsIdpCode.equals("facebook")) {
            ((TextView)(mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.text"))).setText(ResourceUtil.getString("hsp.common.send.facebook"));
            ((TextView)(mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.text.disable"))).setText(ResourceUtil.getString("hsp.common.send.facebook"));
        }

        mSendButtonView.findViewWithTag("hsp.topbar.sendbutton").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendFeed();
                    }

                }
        );
        setTopBarButtonView(mSendButtonView);

        mPortView = ResourceUtil.getLayout("hsp_sns_feed_port");
        mLandView = ResourceUtil.getLayout("hsp_sns_feed_land");

        // The second argument is the orientation code used by DeviceController.getOrientation: 1
        // for portrait, 2 for landscape. Putting mMessage into each EditText can fire its watcher,
        // which refreshes the counter in whichever layout getCurrentView returns at that moment.
        setViewInitialize(mPortView, 1);
        setViewInitialize(mLandView, 2);

        // Selects the layout for the current orientation; the text copied across at this point is
        // the same initial message in both layouts.
        onRotate(DeviceController.getOrientation());
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // With doAuthentication the keyboard is hidden and login runs first; only a failed login
        // is handled here, by an alert whose OK button closes the view. Without it, the message
        // field gets focus and the keyboard opens.
        if(mSnsIdpCode.equals("twitter")) {
            if(mDoAuthentication) {
                DeviceController.hideKeyboard();
                HSPTwitter.login(false, new HSPTwitter.HSPTwitterLoginCB() {
                    @Override
                    public void onLogin(final HSPResult result) {
                        Log.d(TAG, "mDoAuthentication login ! " + result.getCode());
                        if(!result.isSuccess()) {
                            DialogManager.showAlertDialogWithOkButton("sns login fail!!! try again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    closeView();
                                }
                            });
                        }
                    }
                });
            } else {
                EditText input = (EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit");

                input.requestFocus();
                DeviceController.showKeyboard(input);
            }
        } else if(mSnsIdpCode.equals("facebook")) {
            if(mDoAuthentication) {
                DeviceController.hideKeyboard();
                HSPFacebook.login(false, new HSPFacebook.HSPFacebookLoginCB() {
                    @Override
                    public void onLogin(final HSPResult result) {
                        Log.d(TAG, "mDoAuthentication login ! " + result.getCode());
                        if(!result.isSuccess()) {
                            DialogManager.showAlertDialogWithOkButton("sns login fail!!! try again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    closeView();
                                }
                            });
                        }
                    }
                });
            } else {
                // Picture stored by the caller in AppBundle, or null when there is none.
                Object imageData = AppBundle.getBundle("picture");

                // The keyboard opens unless the device is in landscape (2), no picture is attached
                // and the picture URL, name, caption and description are all set.
                if(DeviceController.getOrientation() != 2 || imageData != null ||
                        mImageURL == null || mName == null || mCaption == null || mDescription == null) {
                    EditText input = (EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit");

                    input.requestFocus();
                    DeviceController.showKeyboard(input);
                }
            }
        }
    }

    @Override
    protected void onRotate (int orientation)
    {
        DeviceController.hideKeyboard();
        // The EditText is looked up through getCurrentView, which reads the device orientation
        // rather than the view on screen. After a turn to portrait (1) it returns the portrait
        // field, which then receives the landscape text, so text moves from the layout being left
        // into the one being shown. setText fires the watcher, which recomputes the counter and
        // button for the new layout.
        EditText currentEdit = (EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit");
        if(orientation == 1) {
            setView(mPortView);
            currentEdit.setText(((EditText)mLandView.findViewWithTag("hsp.sns.feed.content.edit")).getText());
        } else {
            setView(mLandView);
            currentEdit.setText(((EditText)mPortView.findViewWithTag("hsp.sns.feed.content.edit")).getText());
        }
        // Puts the cursor after the copied text.
        currentEdit.setSelection(currentEdit.getText().length());
    }

    /**
     * Orientation 1 maps to portrait; any other value, including unknown codes, maps to landscape.
     */
    private View getCurrentView() {
        if(DeviceController.getOrientation() == 1) {
            return mPortView;
        } else {
            return mLandView;
        }
    }

    /**
     * Derives the counter and the send button state from the current text. The counter shows the
     * raw length, but without a picture the decision uses the trimmed length: "   " shows "3 /
     * 140" and still disables sending. With a picture the raw length is used, so the same spaces
     * count as 3 and sending is enabled.
     */
    private void setInputText(String text, View v) {
        String length = String.valueOf(text.length());
        int textLength = text.length();

        Object imageData = AppBundle.getBundle("picture");
        if(imageData == null) {
            textLength = text.trim().length();
        }

        boolean enableButton = true;

        if(mSnsIdpCode.equals("twitter")) {
            int maxSize = TWIT_FEED_MAX_LENGTH;
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            if(imageData != null) {
                maxSize = TWIT_FEED_IMAGE_MAX_LENGTH;
            }

            // Counter text such as "12 / 140"; the color span covers only the leading count,
            // length.length() characters, which is 0 to 2 in this example.
            SpannableString cnt = new SpannableString(length + " / " + maxSize);

            ForegroundColorSpan fgsSpanLess = new ForegroundColorSpan(ResourceUtil.getColor("hsp.feed.length.default"));
            ForegroundColorSpan fgsSpanExcess = new ForegroundColorSpan(ResourceUtil.getColor("hsp.feed.length.excced"));
            ForegroundColorSpan fgsText = new ForegroundColorSpan(ResourceUtil.getColor("hsp.feed.text"));

            // Three bands: 0 uses the default color and disables sending, 1 to maxSize uses the
            // text color and enables it, and anything above uses the excess color and disables it.
            // For example, 141 characters without a picture or 111 with one disables the button.
            if (textLength == 0) {

                cnt.setSpan(fgsSpanLess, 0, length.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                enableButton = false;
            } else if(textLength <= maxSize) {
                cnt.setSpan(fgsText, 0, length.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                cnt.setSpan(fgsSpanExcess, 0, length.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                enableButton = false;
            }

            ssb.append(cnt);

            TextView countView = (TextView)v.findViewWithTag("hsp.sns.feed.input.length");
            countView.setText(cnt);
        } else if(mSnsIdpCode.equals("facebook")) {
            if(textLength == 0) {
                enableButton = false;
            }
        }

        // One variant is set VISIBLE and the other GONE, so the two are never shown together;
        // clickability is set on the outer bar view.
        if(enableButton) {
            mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.enable").setVisibility(View.VISIBLE);
            mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.disable").setVisibility(View.GONE);
            mSendButtonView.setClickable(true);
        } else {
            mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.enable").setVisibility(View.GONE);
            mSendButtonView.findViewWithTag("hsp.topbar.sendbutton.disable").setVisibility(View.VISIBLE);
            mSendButtonView.setClickable(false);
        }
    }

    /**
     * Sets up one layout for the chosen idp. It attaches the text watcher, loads the initial
     * message and sets the title. It sizes the EditText in dip according to whether a picture is
     * in AppBundle and the orientation (1 portrait, 2 landscape). The constructor calls it once
     * for each layout.
     */
    private void setViewInitialize(final View view, int orientation) {
        final EditText inputEdit = (EditText)view.findViewWithTag("hsp.sns.feed.content.edit");

        Object imageData = AppBundle.getBundle("picture");

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Refreshes the layout returned by getCurrentView, which may not be the one this
                // watcher is attached to; the button it updates is shared, so this still decides
                // whether sending is allowed.
                setInputText(s.toString(), getCurrentView());
            }

        });

        inputEdit.setText(mMessage);

        if(mSnsIdpCode.equals("twitter")) {
            // Both layouts call this with the same string.
            setTitle(ResourceUtil.getString("hsp.sns.feed.title.twitter"));

            if(imageData == null) {
                view.findViewWithTag("hsp.sns.feed.image").setVisibility(View.GONE);
                view.findViewWithTag("hsp.sns.feed.image.stroke").setVisibility(View.GONE);

                if(orientation == 1) {
                    inputEdit.setHeight(BitmapUtil.dipToPx(175.5f));
                } else {
                    inputEdit.setHeight(BitmapUtil.dipToPx(210.14f));

                    // Copies the current layout params, adds a 10 dip top margin and wraps them as
                    // RelativeLayout params, so the EditText's parent must accept
                    // RelativeLayout.LayoutParams.
                    ViewGroup.MarginLayoutParams sp = new ViewGroup.MarginLayoutParams(inputEdit.getLayoutParams());
                    sp.setMargins(0, BitmapUtil.dipToPx(10), 0, 0);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sp);
                    inputEdit.setLayoutParams(rp);
                }
            } else {
                ((ImageView)view.findViewWithTag("hsp.sns.feed.image")).setImageBitmap((Bitmap)imageData);

                inputEdit.setHeight(BitmapUtil.dipToPx(120.6f));
            }
        } else if(mSnsIdpCode.equals("facebook")) {
            setTitle(ResourceUtil.getString("hsp.sns.feed.title.facebook"));

            // Facebook has no length limit, so the counter is hidden.
            view.findViewWithTag("hsp.sns.feed.input.length").setVisibility(View.GONE);

            // Without a picture, the link preview panel replaces the image panel and is filled
            // from the URI parameters; each missing field hides its own view.
            if(imageData == null) {
                view.findViewWithTag("hsp.sns.feed.image.layout").setVisibility(View.GONE);
                view.findViewWithTag("hsp.sns.feed.facebook.layout").setVisibility(View.VISIBLE);

                if(orientation == 2) {
                    ViewGroup.MarginLayoutParams sp = new ViewGroup.MarginLayoutParams(inputEdit.getLayoutParams());
                    sp.setMargins(0, BitmapUtil.dipToPx(10), 0, 0);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sp);
                    inputEdit.setLayoutParams(rp);
                }

                if(mImageURL == null) {
                    view.findViewWithTag("hsp.sns.feed.facebook.image.stroke").setVisibility(View.GONE);
                    view.findViewWithTag("hsp.sns.feed.facebook.image").setVisibility(View.GONE);
                } else {
                    // The download is asynchronous; the callback writes into the captured layout's
                    // ImageView, and on failure the preview stays blank and the result is only
                    // logged.
                    HSPUtil.downloadImage(mImageURL, new HSPUtil.HSPDownloadImageCB() {
                        @Override
                        public void onImageDownload(Bitmap image, HSPResult result) {
                            if(result.isSuccess()) {
                                ((ImageView)view.findViewWithTag("hsp.sns.feed.facebook.image")).setImageBitmap(image);
                            } else {
                                Log.d(TAG, result.toString());
                            }
                        }
                    });
                }

                if(mName == null) {
                    view.findViewWithTag("hsp.sns.feed.facebook.text.name").setVisibility(View.GONE);
                } else {
                    ((TextView)view.findViewWithTag("hsp.sns.feed.facebook.text.name")).setText(mName);
                }

                if(mCaption == null) {
                    view.findViewWithTag("hsp.sns.feed.facebook.text.caption").setVisibility(View.GONE);
                } else {
                    ((TextView)view.findViewWithTag("hsp.sns.feed.facebook.text.caption")).setText(mCaption);
                }

                if(mDescription == null) {
                    view.findViewWithTag("hsp.sns.feed.facebook.text.decription").setVisibility(View.GONE);
                } else {
                    ((TextView)view.findViewWithTag("hsp.sns.feed.facebook.text.decription")).setText(mDescription);
                }

                // The tall height is used only when the preview panel has nothing to show; any one
                // field present sets it to 120.6 dip.
                if(mImageURL == null && mName == null && mCaption == null && mDescription == null) {
                    inputEdit.setHeight(BitmapUtil.dipToPx(229.14f));
                } else {
                    inputEdit.setHeight(BitmapUtil.dipToPx(120.6f));
                }
            } else {
                ((ImageView)view.findViewWithTag("hsp.sns.feed.image")).setImageBitmap((Bitmap)imageData);

                if(orientation == 1) {
                    inputEdit.setHeight(BitmapUtil.dipToPx(120.6f));
                } else {
                    inputEdit.setHeight(BitmapUtil.dipToPx(229.14f));
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then posts the text from the layout for the current orientation;
     * each callback closes the dialog before feedResult. A retry from feedResult runs this again,
     * reading the text and the picture afresh.
     */
    private void sendFeed() {
        Object imageData = AppBundle.getBundle("picture");

        String loadingText = ResourceUtil.getString("hsp.common.progress.message");

        DialogManager.showProgressDialog(null, loadingText, true, PROGRESS_TIMER_DELAY_TIME);

        if(mSnsIdpCode.equals("twitter")) {
            Bitmap bitmap = null;

            if(imageData != null) {
                bitmap = (Bitmap)imageData;
            }

            // mDoAuthentication is forwarded to the call; a null bitmap sends text only.
            HSPTwitter.feed(mDoAuthentication,
                            ((EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit")).getText().toString(),
                            bitmap,
                            new HSPTwitter.HSPTwitterFeedCB() {
                                @Override
                                public void onFeed(HSPResult result) {
                                    DialogManager.closeProgressDialog();

                                    feedResult(result);
                                }
                            });
        } else if(mSnsIdpCode.equals("facebook")) {
            // Without a picture, a link post is built from the URI parameters. With one, only the
            // message and bitmap are uploaded, and name, link, caption and description are not
            // sent.
            if(imageData == null) {
                HSPFacebook.feed(mDoAuthentication,
                                 ((EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit")).getText().toString(),
                                 mImageURL,
                                 mName,
                                 mLink,
                                 mCaption,
                                 mDescription,
                                 new HSPFacebook.HSPFacebookFeedCB() {
                                     @Override
                                     public void onFeed(HSPResult result) {
                                         DialogManager.closeProgressDialog();

                                         feedResult(result);
                                     }
                                 });
            } else {
                HSPFacebook.uploadImage(mDoAuthentication,
                                        ((EditText)getCurrentView().findViewWithTag("hsp.sns.feed.content.edit")).getText().toString(),
                                        (Bitmap)imageData,
                                        new HSPFacebook.HSPFacebookUploadImageCB() {
                                            @Override
                                            public void onImageUpload(HSPResult result) {
                                                DialogManager.closeProgressDialog();

                                                feedResult(result);
                                            }
                                        });
            }
        }
    }

    /**
     * On success, Boolean true is stored under "feedSuccess" in AppBundle before the view closes.
     * On failure, a two-button alert appears: the negative button only dismisses it and keeps the
     * typed text, and retry calls sendFeed again.
     */
    private void feedResult(HSPResult result) {
        if (result.isSuccess()) {
            AppBundle.setBundle("feedSuccess", new Boolean(true));
            closeView();
        } else {
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.sns.feed.alert.send.fail"),
                                                            ResourceUtil.getString("hsp.common.alert.negative.button"),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int arg1) {
                                                                    dialog.dismiss();
                                                                }
                                                            },
                                                            ResourceUtil.getString("hsp.common.alert.retry.button"),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int arg1) {
                                                                    sendFeed();
                                                                }
                                                            });
        }
    }

    /**
     * Records the exit as a user cancel in AppBundle after the base back handling runs.
     */
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();

        AppBundle.setBundle("userCancel", new Boolean(true));
    }

}
