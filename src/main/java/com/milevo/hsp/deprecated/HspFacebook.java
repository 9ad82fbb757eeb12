/*
 * Bridges Unity calls to the HSPFacebook SDK, picking each operation by an integer call type and
 * decoding its arguments from a UnityMessage built from the msg string. hspFBGet answers
 * synchronously with a String, reading fields from HSPFacebookProfile or HSPOAuth20 objects that
 * ObjectManager holds under integer ids. hspFBCall starts an asynchronous SDK request. When the
 * SDK invokes the callback, it sends a UnityMessage named after the event back to the same handle,
 * carrying the HSPResult and any extra data. Call type 3 of hspFBGet registers the current OAuth
 * info and returns its id, so it must run before types 4 to 8 can read that object.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPFacebookProfile;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * 페이스북 관련된 기능 클래스 
 * 
 * HSPFacebook 과 매핑됨.
 */
public class HspFacebook {
	
	// Returns a property of the profile or OAuth object selected by the call type.
	public static String hspFBGet(int _calltype, String msg){
		UnityMessage data = new UnityMessage();
		String result = null;
		// Every case except 3 reads a single int from data, the ObjectManager id of the object to
		// inspect; case 3 reads nothing from the message.
		data.setMessage(msg);
		
		switch (_calltype) {
		case 0:
			{
				// Cases 0 to 2 require the id to name an HSPFacebookProfile; an id holding any
				// other type makes this cast throw ClassCastException.
				HSPFacebookProfile profile = (HSPFacebookProfile)ObjectManager.getObject(data.getIntValue());
				result = profile.getFacebookId();
				break;
			}
		case 1:
			{
				HSPFacebookProfile profile = (HSPFacebookProfile)ObjectManager.getObject(data.getIntValue());
				// Primitive results are turned into text with String.valueOf, so a member number
				// comes back as digits and isMyFriend as "true" or "false".
				result = String.valueOf(profile.getMemberNo());
				break;
			}
		case 2:
			{
				HSPFacebookProfile profile = (HSPFacebookProfile)ObjectManager.getObject(data.getIntValue());
				result = String.valueOf(profile.isMyFriend());
				break;
			}
		case 3:
			{
				HSPOAuth20 oauth20 = HSPFacebook.getOAuthInfo();
				// Registers the SDK's current OAuth object and returns its new ObjectManager id as
				// text; when getOAuthInfo returns null nothing is registered and the result is
				// "-1", which the caller must check before using it in cases 4 to 8.
				result = String.valueOf((oauth20 != null) ? (ObjectManager.addObject(oauth20)) : (-1));
				break;
			}
		case 4:
			{
				// Cases 4 to 8 expect the id produced by case 3, so the cast to HSPOAuth20
				// succeeds.
				HSPOAuth20 oauth20 = (HSPOAuth20)ObjectManager.getObject(data.getIntValue());
				result = String.valueOf(oauth20.getServiceProvider());
				break;
			}
		case 5:
			{
				HSPOAuth20 oauth20 = (HSPOAuth20)ObjectManager.getObject(data.getIntValue());
				result = oauth20.getConsumerKey();
				break;
			}
		case 6:
			{
				HSPOAuth20 oauth20 = (HSPOAuth20)ObjectManager.getObject(data.getIntValue());
				result = oauth20.getConsumerSecret();
				break;
			}
		case 7:
			{
				HSPOAuth20 oauth20 = (HSPOAuth20)ObjectManager.getObject(data.getIntValue());
				result = String.valueOf(oauth20.hasAccessToken());
				break;
			}
		case 8:
			{
				HSPOAuth20 oauth20 = (HSPOAuth20)ObjectManager.getObject(data.getIntValue());
				result = oauth20.getAccessToken();
				break;
			}
		// Call types outside 0 to 8 set nothing, so the method returns null for them.
		default:
			break;
		}
		
		return result;
	}

//	login ^@onFBLogin
//	logout ^@onFBLogout
//	verifyAuthentication ^@onFBAuthenticationVerify
//	feed ^@onFBFeed
//	uploadImage ^@onFBScreenShotUpload
//	uploadImage ^@onFBImagePathUpload
//	feedByUI ^@onFBFeedbyUi
//	uploadImageByUI ^@onFBScreenShotbyUiUpload
//	uploadImageByUI ^@onFBImagePathbyUiUpload
//	requestUserName ^@onFBUserNameLoad
//	queryHSPMemberNos ^@onFBMemberNosLoad
//	sendAppRequest ^@onFBAppRequestSend
	public static void hspFBCall(int _calltype, final int handle, String msg) {
		// handle is final so each anonymous callback can capture it; the outcome of every request
		// reaches Unity through a callback addressed to this handle, not through a return value.
		UnityMessage data = new UnityMessage();
		data.setMessage(msg);

		switch (_calltype) {
		case 0:
			{
				// Case 0 reads one boolean and passes it straight to login as its first argument.
				boolean query = data.getBoolValue();
				HSPFacebook.login(query, new HSPFacebook.HSPFacebookLoginCB()
				{
					@Override
					public void onLogin(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBLogin");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 1:
			{
				HSPFacebook.logout(new HSPFacebook.HSPFacebookLogoutCB()
				{
					@Override
					public void onLogout(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBLogout");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 2:
			{
				HSPFacebook.verifyAuthentication(new HSPFacebook.HSPFacebookVerifyAuthenticationCB()
				{
					@Override
					public void onAuthenticationVerify(Map<String, Object> userProfile, HSPResult result) {
						// Only the HSPResult is forwarded; the userProfile map the SDK supplies is
						// not sent to Unity.
						UnityMessage msg = new UnityMessage("onFBAuthenticationVerify");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 3:
			{
				// The seven values are read in this order: withUI, message, picture, name, link,
				// caption, description; the Unity side must pack them the same way, and case 6
				// uses the same layout for feedByUI.
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				String picture = data.getStringValue();
				String name = data.getStringValue();
				String link = data.getStringValue();
				String caption = data.getStringValue();
				String description = data.getStringValue();
				HSPFacebook.feed(withUI, message, picture, name, link, caption, description, new HSPFacebook.HSPFacebookFeedCB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBFeed");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 4:
			{
				Bitmap image = null;
				try {

					// The screenshot is read from the app's internal files directory rather than
					// from msg; only withUI and message come from the message.
					FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/facebookScreenShot.png");
					BufferedInputStream bis = new BufferedInputStream(fis);
					image = BitmapFactory.decodeStream(bis);

				} catch (Exception e) {
					// A failure to open or decode is only printed and leaves image null, as does
					// decodeStream when the data cannot be decoded; the null Bitmap is still
					// passed to uploadImage.
					e.printStackTrace();
				}

				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPFacebook.uploadImage(withUI, message, image, new HSPFacebook.HSPFacebookUploadImageCB()
				{
					@Override
					public void onImageUpload(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBScreenShotUpload");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 5:
			{
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				String imagePath = data.getStringValue();
				// Case 5 uses the String overload of uploadImage, passing a file path read from
				// msg instead of a decoded Bitmap, and reports under its own event name.
				HSPFacebook.uploadImage(withUI, message, imagePath, new HSPFacebook.HSPFacebookUploadImageCB()
				{
					@Override
					public void onImageUpload(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBImagePathUpload");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 6:
			{
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				String picture = data.getStringValue();
				String name = data.getStringValue();
				String link = data.getStringValue();
				String caption = data.getStringValue();
				String description = data.getStringValue();
				HSPFacebook.feedByUI(withUI, message, picture, name, link, caption, description, new HSPFacebook.HSPFacebookFeedByUICB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBFeedbyUi");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 7:
			{
				Bitmap image = null;
				try {
					// Same screenshot file and null-on-failure handling as case 4, but the bitmap
					// goes to uploadImageByUI.
					FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/facebookScreenShot.png");
					BufferedInputStream bis = new BufferedInputStream(fis);
					image = BitmapFactory.decodeStream(bis);

				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPFacebook.uploadImageByUI(withUI, message, image, new HSPFacebook.HSPFacebookUploadImageByUICB()
				{

					@Override
					public void onImageUpload(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBScreenShotbyUiUpload");
						msg.sendMessage(handle, result);
					}

				});
				break;
			}
		case 8:
			{
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				String picPath = data.getStringValue();
				HSPFacebook.uploadImageByUI(withUI, message, picPath, new HSPFacebook.HSPFacebookUploadImageByUICB()
				{
					@Override
					public void onImageUpload(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBImagePathbyUiUpload");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 9:
			{
				String facebookId = data.getStringValue();

				HSPFacebook.requestUserName(facebookId, new HSPFacebook.HSPFacebookRequestUserNameCB()
				{
					@Override
					public void onUserNameReceive(String name, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBUserNameLoad");
						// The user name is appended before sendMessage so it travels to Unity
						// together with the result.
						msg.addStringValue(name);
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 10:
			{
				// Reads a list of Facebook ids as strings; queryHSPMemberNos answers with
				// HSPFacebookProfile objects.
				List<String> facebookIds = data.getStringList();

				HSPFacebook.queryHSPMemberNos(facebookIds, new HSPFacebook.HSPFacebookQueryHSPMemberNosCB()
				{
					@Override
					public void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBMemberNosLoad");
						// Profiles are sent as an object list rather than as plain fields.
						msg.addObjectList(profiles);
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 11:
			{
				// The id list is read before the message text; swapping these reads would misalign
				// the arguments.
				List<String> facebookIds = data.getStringList();
				String message = data.getStringValue();

				HSPFacebook.sendAppRequest(facebookIds, message, new HSPFacebook.HSPFacebookSendAppRequestCB()
				{
					@Override
					public void onAppRequestSend(HSPResult result) {
						UnityMessage msg = new UnityMessage("onFBAppRequestSend");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		// Unknown call types start no request, so no callback is ever sent to the handle.
		default:
			break;
		}
	}
}
