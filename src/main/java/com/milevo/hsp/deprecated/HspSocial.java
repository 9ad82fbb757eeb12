/*
 * Routes Unity requests for game-friend operations to HSPSocial. hspSocialCall decodes arguments
 * from msg according to the integer call type and starts the matching asynchronous HSPSocial
 * request. In its callback it sends a named UnityMessage back to the given handle together with
 * the HSPResult. Follow and block actions echo the member numbers the SDK returns, count queries
 * add an int, and list queries add member numbers as a long list. Unfollow, unblock and the
 * recommending SMS and email requests return only the result. Unknown call types start no request,
 * so nothing is ever sent back for them.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

/**
 * 게임 친구 기능  클래스 
 * 
 * HSPSocial 과 매핑됨.
 */
public class HspSocial {

	/**
	 * handle is final so the anonymous callbacks can capture it and address their reply to the
	 * same Unity receiver once the request completes.
	 */
	public static void hspSocialCall(int _calltype, final int handle, String msg) {
		UnityMessage data = new UnityMessage();
		data.setMessage(msg);

		switch (_calltype) {
		case 0:
			{
				// Cases 0 to 3 take a single list of member numbers, as longs, from msg.
				List<Long> memberNoArray = data.getLongList();
				
				HSPSocial.followMembers(memberNoArray, new HSPSocial.HSPFollowMembersCB()
				{

					@Override
					public void onMembersFollow(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onMembersFollow");
						// The callback's memberNoArray shadows the list read from msg, so Unity
						// receives the list the SDK passes back, not the one it sent.
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 1:
			{
				List<Long> memberNoArray = data.getLongList();
				
				HSPSocial.blockMembers(memberNoArray, new HSPSocial.HSPBlockMembersCB()
				{

					@Override
					public void onMembersBlock(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onMembersBlock");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 2:
			{
				List<Long> memberNoArray = data.getLongList();
				
				HSPSocial.unfollowMembers(memberNoArray, new HSPSocial.HSPUnfollowMembersCB()
				{

					@Override
					public void onMembersUnfollow(HSPResult result) {
						// Unfollow reports only the result; unlike follow, no member list is sent
						// back.
						UnityMessage msg = new UnityMessage("onMembersUnfollow");
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 3:
			{
				List<Long> memberNoArray = data.getLongList();
				
				HSPSocial.unblockMembers(memberNoArray, new HSPSocial.HSPUnblockMembersCB()
				{

					@Override
					public void onMembersUnblock(HSPResult result) {
						UnityMessage msg = new UnityMessage("onMembersUnblock");
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 4:
			{
				
				// Count queries read no arguments from msg.
				HSPSocial.queryFollowingMemberCount(new HSPSocial.HSPQueryFollowingMemberCountCB()
				{

					@Override
					public void onMemberCountReceive(int memberCount, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFollowingMemberCountLoad");
						// The count is appended as an int before sendMessage so it arrives with
						// the result.
						msg.addIntValue(memberCount);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 5:
			{
				
				HSPSocial.queryBlockingMemberCount(new HSPSocial.HSPQueryBlockingMemberCountCB()
				{

					@Override
					public void onMemberCountReceive(int memberCount, HSPResult result) {
						UnityMessage msg = new UnityMessage("onBlockingMemberCountLoad");
						msg.addIntValue(memberCount);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 6:
			{
				// Paging arguments are read as startIndex then fetchSize; cases 7 and 8 use the
				// same layout.
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();
				
				HSPSocial.queryFollowingMembers(startIndex, fetchSize, new HSPSocial.HSPQueryFollowingMembersCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFollowingMembersLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 7:

			{
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();
				
				HSPSocial.queryBlockingMembers(startIndex, fetchSize, new HSPSocial.HSPQueryBlockingMembersCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onBlockingMembersLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 8:
			{
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();
				
				HSPSocial.queryFollowers(startIndex, fetchSize, new HSPSocial.HSPQueryFollowersCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFollowersLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 9:
			{
				// Cases 9, 11 and 12 read gameNo first, then the same startIndex and fetchSize
				// pair.
				int gameNo = data.getIntValue();
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();
				
				HSPSocial.queryMembersRecommended(gameNo, startIndex, fetchSize, new HSPSocial.HSPQueryMembersRecommendedCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onRecommendedMembersLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				
				break;
			}

		case 10:
			{
				// Here the nickname string precedes the paging values, so the Unity side must pack
				// a string before the two ints.
				String nickname = data.getStringValue();
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();
				
				HSPSocial.queryMembersWithNickname(nickname, startIndex, fetchSize, new HSPSocial.HSPQueryMembersWithNicknameCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onMembersWithNicknameLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 11:
			{
				int gameNo = data.getIntValue();
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();

				HSPSocial.queryMembersPlayedGame(gameNo, startIndex, fetchSize, new HSPSocial.HSPQueryMembersPlayedGameCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onMembersPlayedGameLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 12:
			{
				int gameNo = data.getIntValue();
				int startIndex = data.getIntValue();
				int fetchSize = data.getIntValue();

				HSPSocial.queryFollowingMembersPlayedGame(gameNo, startIndex, fetchSize, new HSPSocial.HSPQueryFollowingMembersPlayedGameCB()
				{

					@Override
					public void onMembersReceive(List<Long> memberNoArray, HSPResult result) {
						UnityMessage msg = new UnityMessage("onFollowingMembersPlayedGameLoad");
						msg.addLongList(memberNoArray);
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 13:
			{
				// Three strings are read in order: sender number, receiver number, receiver name;
				// the callback returns only the result.
				String senderPhoneNumber = data.getStringValue();
				String receiverPhoneNumber = data.getStringValue();
				String receiverName = data.getStringValue();

				HSPSocial.sendRecommendingSMS(senderPhoneNumber, receiverPhoneNumber, receiverName, new HSPSocial.HSPSendRecommendingSMSCB()
				{

					@Override
					public void onSMSSend(HSPResult result) {
						UnityMessage msg = new UnityMessage("onRecommendingSmsSend");
						msg.sendMessage(handle, result);
					}

				});
				break;
			}

		case 14:
			{
				// Sender address is read before receiver address; only the HSPResult goes back to
				// Unity.
				String senderEmailAddress = data.getStringValue();
				String receiverEmailAddress = data.getStringValue();

				HSPSocial.sendRecommendingEmail(senderEmailAddress, receiverEmailAddress, new HSPSocial.HSPSendRecommendingEmailCB()
				{

					@Override
					public void onEmailSend(HSPResult result) {
						UnityMessage msg = new UnityMessage("onRecommendingEmailSend");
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
