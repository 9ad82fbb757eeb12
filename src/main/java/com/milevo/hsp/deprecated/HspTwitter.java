/*
 * Maps Unity calls for Twitter features onto HSPTwitter, choosing the operation by an integer call
 * type and reading its arguments from a UnityMessage built from msg. Each case starts an
 * asynchronous SDK request whose callback builds a UnityMessage named for the event. The callback
 * appends any returned data and sends it with the HSPResult to the handle the caller passed in.
 * Feed comes in three forms: text only, a screenshot loaded from the app's files directory, or an
 * image path. Each form has a plain and a ByUI variant and is reported under its own event name.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * 트위터 관련된 기능 클래스 
 * 
 * HSPTwitter 와 매핑됨.
 */
public class HspTwitter {

//	login ^@onTwitterLogin
//	logout ^@onTwitterLogout
//	verifyAuthentication ^@onTwitterAuthenticationVerify
//	feed ^@onTwitterFeed
//	feed ^@onTwitterScreenShotFeed
//	feed ^@onTwitterImagePathFeed
//	feedByUI ^@onTwitterFeedbyUi
//	feedByUI ^@onTwitterScreenShotFeedbyUi
//	feedByUI ^@onTwitterImagePathFeedbyUi
//	requestUserName ^@onTwitterUserNameLoad
//	requestFriendList ^@onTwitterFriendListLoad
//	requestFriendInfos ^@onTwitterFriendInfosLoad
	public static void hspTwitterCall(int _calltype, final int handle, String msg) {
		// handle is final so every anonymous callback can capture it; replies reach Unity only
		// through these callbacks, never through a return value.
		UnityMessage data = new UnityMessage();
		data.setMessage(msg);

		switch (_calltype) {
		case 0:
			{
				boolean query = data.getBoolValue();
				HSPTwitter.login(query, new HSPTwitter.HSPTwitterLoginCB()
				{
					@Override
					public void onLogin(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterLogin");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 1:
			{
				HSPTwitter.logout(new HSPTwitter.HSPTwitterLogoutCB()
				{
					@Override
					public void onLogout(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterLogout");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 2:
			{
				HSPTwitter.verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB()
				{
					@Override
					public void onAuthenticationVerify(Map<String, Object> userProfile, HSPResult result) {
						// The userProfile map is dropped; Unity only receives the result.
						UnityMessage msg = new UnityMessage("onTwitterAuthenticationVerify");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 3:
			{
				// Text-only feed reads withUI then message; cases 4 to 8 begin with the same two
				// values.
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPTwitter.feed(withUI, message, new HSPTwitter.HSPTwitterFeedCB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterFeed");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 4:
			{
				Bitmap image = null;

				try {
					// The Bitmap comes from twitterScreenShot.png in the internal files directory,
					// not from msg.
					FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/twitterScreenShot.png");
					BufferedInputStream bis = new BufferedInputStream(fis);
					image = BitmapFactory.decodeStream(bis);

				} catch (Exception e) {
					// An exception is only printed; image stays null and is still passed to feed,
					// as it also is when decodeStream cannot decode the file.
					e.printStackTrace();
				}

				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPTwitter.feed(withUI, message, image, new HSPTwitter.HSPTwitterFeedCB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterScreenShotFeed");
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
				// Passing the path String selects a different feed overload from the Bitmap one in
				// case 4, and the distinct event name lets Unity tell the two replies apart.
				HSPTwitter.feed(withUI, message, imagePath, new HSPTwitter.HSPTwitterFeedCB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterImagePathFeed");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 6:
			{
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPTwitter.feedByUI(withUI, message, new HSPTwitter.HSPTwitterFeedByUICB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterFeedbyUi");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 7:
			{
				Bitmap image = null;

				try {
					// Same file and null-on-failure handling as case 4, routed to feedByUI
					// instead.
					FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/twitterScreenShot.png");
					BufferedInputStream bis = new BufferedInputStream(fis);
					image = BitmapFactory.decodeStream(bis);

				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				HSPTwitter.feedByUI(withUI, message, image, new HSPTwitter.HSPTwitterFeedByUICB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterScreenShotFeedbyUi");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 8:
			{
				boolean withUI = data.getBoolValue();
				String message = data.getStringValue();
				String imagePath = data.getStringValue();

				HSPTwitter.feedByUI(withUI, message, imagePath, new HSPTwitter.HSPTwitterFeedByUICB()
				{
					@Override
					public void onFeed(HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterImagePathFeedbyUi");
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 9:
			{
				String userId = data.getStringValue();
				HSPTwitter.requestUserName(userId, new HSPTwitter.HSPTwitterRequestUserNameCB()
				{
					@Override
					public void onUserNameReceive(String name, HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterUserNameLoad");
						msg.addStringValue(name);
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 10:
			{
				String userId = data.getStringValue();
				// Friend ids come back as longs even though the user id is sent as a string.
				HSPTwitter.requestFriendList(userId, new HSPTwitter.HSPTwitterRequestFriendListCB()
				{
					@Override
					public void onFriendListReceive(List<Long> friendIds, HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterFriendListLoad");
						msg.addLongList(friendIds);
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		case 11:
			{
				
				// The long list of user ids is read inline as the only argument.
				HSPTwitter.requestFriendInfos(data.getLongList(), new HSPTwitter.HSPTwitterRequestFriendInfosCB()
				{
					@Override
					public void onFriendInfosReceive(List<Long> idArray, List<String> nameArray, List<String> imageUrlArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onTwitterFriendInfosLoad");
						// The three lists are appended in the order ids, names, image URLs, and
						// the receiver must read them in that order.
						msg.addLongList(idArray);
						msg.addStringList(nameArray);
						msg.addStringList(imageUrlArray);
						msg.sendMessage(handle, result);
					}
				});
				break;
			}
		default:
			break;
		}
	}
}
