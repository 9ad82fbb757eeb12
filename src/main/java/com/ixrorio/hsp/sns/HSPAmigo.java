package com.ixrorio.hsp.sns;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationInfo;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationResult;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKey;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKeyValue;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMates;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMates;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.GameBucketInfo;
import com.ixrorio.hsp.xdr.hsp13.response.GameMateRelation;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import XDR.IMessage;

/**
 * Amigo: the member's mates in the current game and the people around them. It is told through
 * the HSP server's game mate messages (a proposal, accepted, becomes a mate), its relation lists
 * (block and follow, as HSPSocial keeps them) and the member's game buckets, where the social
 * point and extra data that the member keeps for each opponent are stored
 * ("amigo.socialpoint.&lt;memberNo&gt;", "amigo.extradata.&lt;memberNo&gt;").
 *
 * <p>Actions on a list of members are done one member after the other; each member gets its
 * result (HSPAmigoRelationResult) and the callback gets them all, on the UI thread. Paged queries
 * take a start index and a count.
 */
public final class HSPAmigo {
	private static final String TAG = "HSPAmigo";

	/** The most mates a member may have in a game (the mate server refuses more proposals). */
	public static final long MATES_LIMIT = 100;

	/** The mate server's answers (header status) to a mate action that it did not do. */
	public static final int STATUS_ALREADY_ACCEPTED = 0x000B0001;
	public static final int STATUS_ALREADY_REQUESTED = 0x000B0002;
	public static final int STATUS_ALREADY_BLOCKED = 0x000B0003;
	public static final int STATUS_ALREADY_MATE = 0x000B0004;
	public static final int STATUS_NO_MATE = 0x000B0005;
	public static final int STATUS_MATES_LIMIT = 0x000B0006;

	/** The game bucket server's success status (HSPMemberDataStorage reads it so too). */
	private static final int BUCKET_STATUS_OK = 16;
	/** Relation list types of the HSP server (HSPDetailedProfile.HSPRelationType). */
	private static final byte RELATION_FOLLOW = 1;
	private static final byte RELATION_BLOCK = 2;
	/** Relation codes of the game mate server (HSPGameMate.HSPGameMateRelationType). */
	private static final String CODE_NONE = "X";
	private static final String CODE_SENT_PROPOSAL = "]";
	private static final String CODE_RECEIVED_PROPOSAL = "[";
	private static final String CODE_MATE = "=";
	/** How many relations one list query reads at most. */
	private static final int ALL = 1000;

	private static final String SOCIAL_POINT_BUCKET = "amigo.socialpoint.";
	private static final String EXTRA_DATA_BUCKET = "amigo.extradata.";

	private HSPAmigo() {
	}

	public static enum HSPAmigoRelationResultType {
		HSP_AMIGO_RELATION_RESULT_SUCCESS,
		HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR,
		HSP_AMIGO_RELATION_RESULT_ALREADY_ACCEPTED,
		HSP_AMIGO_RELATION_RESULT_ALREADY_REQUESTED,
		HSP_AMIGO_RELATION_RESULT_ALREADY_BLOCKED,
		HSP_AMIGO_RELATION_RESULT_ALREADY_MATE,
		HSP_AMIGO_RELATION_RESULT_NO_MATE;

		/** The result of the mate server's header status. */
		static HSPAmigoRelationResultType fromStatus(int status) {
			// Any status not listed here, STATUS_MATES_LIMIT included, becomes SYSTEM_ERROR.
			switch (status) {
				case 0:
					return HSP_AMIGO_RELATION_RESULT_SUCCESS;
				case STATUS_ALREADY_ACCEPTED:
					return HSP_AMIGO_RELATION_RESULT_ALREADY_ACCEPTED;
				case STATUS_ALREADY_REQUESTED:
					return HSP_AMIGO_RELATION_RESULT_ALREADY_REQUESTED;
				case STATUS_ALREADY_BLOCKED:
					return HSP_AMIGO_RELATION_RESULT_ALREADY_BLOCKED;
				case STATUS_ALREADY_MATE:
					return HSP_AMIGO_RELATION_RESULT_ALREADY_MATE;
				case STATUS_NO_MATE:
					return HSP_AMIGO_RELATION_RESULT_NO_MATE;
				default:
					return HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR;
			}
		}
	}

	/**
	 * Derived in relationInfos from the mate relation code together with the block list.
	 */
	public static enum HSPAmigoRelationCode {
		HSP_AMIGO_RELATION_MATE,
		HSP_AMIGO_RELATION_MATE_PROPOSED,
		HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK,
		HSP_AMIGO_RELATION_MATE_BLOCK,
		HSP_AMIGO_RELATION_NONE
	}

	/** Proposals the member sent, or received. */
	public static enum HSPAmigoProposedType {
		HSP_AMIGO_PROPOSED_FROM_ME,
		HSP_AMIGO_PROPOSED_TO_ME
	}

	/** The members who follow the member, whom it follows, or both. */
	public static enum HSPAmigoFollowingType {
		HSP_AMIGO_FOLLOWER,
		HSP_AMIGO_FOLLOWEE,
		HSP_AMIGO_MUTUAL_FOLLOW
	}

	/** A social point is added to the one kept, or replaces it. */
	public static enum HSPAmigoSocialPointType {
		HSP_AMIGO_SOCIAL_POINT_ADD,
		HSP_AMIGO_SOCIAL_POINT_UPDATE
	}

	public static interface HSPActionMateCB {
		void onReceive(List<HSPAmigoRelationResult> resultList, HSPResult hspResult);
	}

	public static interface HSPQueryCountCB {
		void onReceive(long count, HSPResult hspResult);
	}

	public static interface HSPQueryMateCB {
		void onReceive(List<Long> opponentNoList, HSPResult hspResult);
	}

	public static interface HSPAmigoRelationInfoCB {
		void onReceive(List<HSPAmigoRelationInfo> relationInfoList, HSPResult hspResult);
	}

	public static interface HSPSetSocialMateCB {
		void onResult(HSPResult hspResult);
	}

	public static interface HSPQuerySocialPointCB {
		void onReceive(long value, HSPResult hspResult);
	}

	public static interface HSPQueryExtraDataCB {
		void onReceive(String extraData, HSPResult hspResult);
	}

	public static interface HSPQueryMateLimitCountCB {
		void onReceive(long limitCount, HSPResult hspResult);
	}

	// ------------------------------------------------------------------ mate actions

	/** Proposes to become mates with each member. */
	public static void proposeMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "proposeMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				propose(opponent, done);
			}
		}, cb);
	}

	/** Accepts the proposal each member sent. */
	public static void acceptMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "acceptMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				accept(opponent, done);
			}
		}, cb);
	}

	/** Rejects the proposal each member sent. */
	public static void rejectMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "rejectMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				reject(opponent, statusOf(done));
			}
		}, cb);
	}

	/** Ends the mate relation with each member. */
	public static void dismissMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "dismissMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				dismiss(opponent, statusOf(done));
			}
		}, cb);
	}

	/** Takes back the proposal the member sent to each member (one that was accepted stays). */
	public static void deleteMateProposal(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "deleteMateProposal(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(final long opponent, final Done done) {
				relation(opponent, new Then<AnsGetGameRelation>(done) {
					void next(AnsGetGameRelation ans) {
						// The relation is read first because a dismiss would also end a mate
						// relation. Only a proposal the member sent is dismissed; a mate gives
						// ALREADY_ACCEPTED, anything else NO_MATE.
						if (CODE_MATE.equals(ans.relationType)) {
							done.with(STATUS_ALREADY_ACCEPTED);
						} else if (!CODE_SENT_PROPOSAL.equals(ans.relationType)) {
							done.with(STATUS_NO_MATE);
						} else {
							dismiss(opponent, statusOf(done));
						}
					}
				});
			}
		}, cb);
	}

	/** Blocks each member: a mate relation with it ends, and it can no longer propose. */
	public static void blockMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "blockMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(final long opponent, final Done done) {
				dismiss(opponent, new Answer<AnsDismissGameMate>() {
					public void on(AnsDismissGameMate ans, HSPResult result) {
						// Only a missing answer stops the step here. Whatever status the dismiss
						// gets, NO_MATE included when they were not mates, the member is still
						// blocked.
						if (ans == null) {
							done.failed(result);
						} else {
							addToList(RELATION_BLOCK, opponent, STATUS_ALREADY_BLOCKED, done);
						}
					}
				});
			}
		}, cb);
	}

	/** Rejects the proposal each member sent and blocks the member. */
	public static void blockProposalMates(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "blockProposalMates(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(final long opponent, final Done done) {
				// Then ends the step on a non-zero reject status, so a member whose proposal could
				// not be rejected is not blocked.
				reject(opponent, new Then<AnsRejectGameMate>(done) {
					void next(AnsRejectGameMate ans) {
						addToList(RELATION_BLOCK, opponent, STATUS_ALREADY_BLOCKED, done);
					}
				});
			}
		}, cb);
	}

	/** Unblocks each member. */
	public static void cancelBlockMate(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "cancelBlockMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				removeFromList(RELATION_BLOCK, opponent, done);
			}
		}, cb);
	}

	/** Becomes mates with each member at once: a proposal it sent is accepted, else one is sent. */
	public static void requestAutoAddMate(List<Long> memberNos, final HSPSetSocialMateCB cb) {
		Log.i(TAG, "requestAutoAddMate(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(final long opponent, final Done done) {
				relation(opponent, new Then<AnsGetGameRelation>(done) {
					void next(AnsGetGameRelation ans) {
						// A received proposal is accepted. With none, or with one the member sent,
						// a proposal is sent.
						if (CODE_MATE.equals(ans.relationType)) {
							done.with(STATUS_ALREADY_MATE);
						} else if (CODE_RECEIVED_PROPOSAL.equals(ans.relationType)) {
							accept(opponent, done);
						} else {
							propose(opponent, done);
						}
					}
				});
			}
		}, new HSPActionMateCB() {
			public void onReceive(List<HSPAmigoRelationResult> results, HSPResult hspResult) {
				if (cb == null) {
					return;
				}
				// A transport failure of any step is passed to cb as it is.
				if (hspResult.isSuccess()) {
					for (HSPAmigoRelationResult r : results) {
						HSPAmigoRelationResultType type = r.getResult();
						// Only these results fail the whole call; ALREADY_MATE, ALREADY_REQUESTED
						// and ALREADY_ACCEPTED count as done.
						if (type == HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR
								|| type == HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_BLOCKED
								|| type == HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_NO_MATE) {
							// The first failing member gives the result; later ones are not
							// reported in it.
							hspResult = HSPResult.getResult("MASHUP", 4097, "auto add of member " + r.getOpponentMemberNo() + ": " + type);
							break;
						}
					}
				}
				cb.onResult(hspResult);
			}
		});
	}

	// ------------------------------------------------------------------ mate queries

	/** How many proposals the member sent (FROM_ME) or received (TO_ME). */
	public static void queryProposedMatesCount(final HSPAmigoProposedType type, final HSPQueryCountCB cb) {
		Log.i(TAG, "queryProposedMatesCount(" + type + ")");
		opponents(proposalCode(type), counted(cb));
	}

	/** The members the member proposed to (FROM_ME) or that proposed to it (TO_ME), count of them from start. */
	public static void queryProposedMates(final HSPAmigoProposedType type, final Long start, final Long count, final HSPQueryMateCB cb) {
		Log.i(TAG, "queryProposedMates(" + type + ", " + start + ", " + count + ")");
		opponents(proposalCode(type), paged(start, count, cb));
	}

	/** How many mates the member has in the game. */
	public static void queryAmigoMatesCount(final HSPQueryCountCB cb) {
		Log.i(TAG, "queryAmigoMatesCount()");
		ReqGetGameMateCount req = new ReqGetGameMateCount();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		call(req, new AnsGetGameMateCount(), new Answer<AnsGetGameMateCount>() {
			public void on(AnsGetGameMateCount ans, HSPResult result) {
				if (cb != null) {
					// Count is 0 whenever no answer or a non-zero status came; the result tells
					// which.
					cb.onReceive(ans == null || ans.header.status != 0 ? 0 : ans.count, resultOf(ans, result));
				}
			}
		});
	}

	/** The member's mates, count of them from start. */
	public static void queryAmigoMates(final long start, final long count, final HSPQueryMateCB cb) {
		Log.i(TAG, "queryAmigoMates(" + start + ", " + count + ")");
		// All relations are read, up to ALL, and paged here rather than by the server.
		opponents(CODE_MATE, paged(start, count, cb));
	}

	/** How many members the member blocks. */
	public static void queryAmigoBlockingMembersCount(final HSPQueryCountCB cb) {
		Log.i(TAG, "queryAmigoBlockingMembersCount()");
		relationCount(RELATION_BLOCK, cb);
	}

	/** The members the member blocks, count of them from start. */
	public static void queryAmigoBlockingMembers(long start, long count, final HSPQueryMateCB cb) {
		Log.i(TAG, "queryAmigoBlockingMembers(" + start + ", " + count + ")");
		// Unlike the mate queries, start and count go to the server, which does the paging.
		listed(RELATION_BLOCK, (int) start, (int) count, cb);
	}

	/** The maximum number of mates a member may have. */
	public static void queryMatesLimitCount(final HSPQueryMateLimitCountCB cb) {
		Log.i(TAG, "queryMatesLimitCount()");
		// No server call is made: MATES_LIMIT is handed back on the UI thread, always with
		// success.
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				if (cb != null) {
					cb.onReceive(MATES_LIMIT, HSPResult.getSuccessResult("MASHUP"));
				}
			}
		});
	}

	/** The member's relations to the members that it has one with (mate, proposed or blocked). */
	public static void queryRelations(List<Long> memberNos, HSPAmigoRelationInfoCB cb) {
		Log.i(TAG, "queryRelations(" + memberNos + ")");
		relations(memberNos, false, cb);
	}

	/** The member's relation to each member, NONE where it has none. */
	public static void queryRelationsAll(List<Long> memberNos, HSPAmigoRelationInfoCB cb) {
		Log.i(TAG, "queryRelationsAll(" + memberNos + ")");
		relations(memberNos, true, cb);
	}

	// ------------------------------------------------------------------ social point and extra data

	/** Adds point to the social point the member keeps for the opponent (ADD), or sets it (UPDATE). */
	public static void requestSetSocialPoint(final HSPAmigoSocialPointType type, final Long opponent, final Long point,
			final HSPSetSocialMateCB cb) {
		Log.i(TAG, "requestSetSocialPoint(" + type + ", " + opponent + ", " + point + ")");
		// One bucket per opponent: opponent 42 uses "amigo.socialpoint.42".
		final String bucket = SOCIAL_POINT_BUCKET + opponent;
		// UPDATE writes point without reading. ADD reads, then writes the sum in a second request,
		// so it adds to the value as it was read.
		if (type == HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_UPDATE) {
			setBucket(bucket, String.valueOf(point), cb);
			return;
		}
		kept(bucket, new Kept() {
			public void on(boolean ok, String value, HSPResult result) {
				if (ok) {
					// A missing or unreadable value counts as 0: kept "12" and point 5 store "17".
					setBucket(bucket, String.valueOf(parseLong(value) + point), cb);
				} else if (cb != null) {
					cb.onResult(result);
				}
			}
		});
	}

	/** The social point the member keeps for the opponent (0 when none). */
	public static void querySocialPoint(long opponent, final HSPQuerySocialPointCB cb) {
		Log.i(TAG, "querySocialPoint(" + opponent + ")");
		kept(SOCIAL_POINT_BUCKET + opponent, new Kept() {
			public void on(boolean ok, String value, HSPResult result) {
				if (cb != null) {
					// The value is 0 both when nothing is kept and when the query failed; only
					// result tells them apart.
					cb.onReceive(parseLong(value), result);
				}
			}
		});
	}

	/** Keeps extraData for the opponent. */
	public static void requestSetExtraData(long opponent, String extraData, HSPSetSocialMateCB cb) {
		Log.i(TAG, "requestSetExtraData(" + opponent + ")");
		// null is kept as "", which is also what queryExtraData returns when nothing is kept.
		setBucket(EXTRA_DATA_BUCKET + opponent, extraData == null ? "" : extraData, cb);
	}

	/** The extra data the member keeps for the opponent ("" when none). */
	public static void queryExtraData(long opponent, final HSPQueryExtraDataCB cb) {
		Log.i(TAG, "queryExtraData(" + opponent + ")");
		kept(EXTRA_DATA_BUCKET + opponent, new Kept() {
			public void on(boolean ok, String value, HSPResult result) {
				if (cb != null) {
					cb.onReceive(value == null ? "" : value, result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ following

	/** Follows each member. */
	public static void requestSetFollowers(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "requestSetFollowers(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				// A member already followed gives ALREADY_ACCEPTED.
				addToList(RELATION_FOLLOW, opponent, STATUS_ALREADY_ACCEPTED, done);
			}
		}, cb);
	}

	/** Stops following each member. */
	public static void dismissFollowers(List<Long> memberNos, HSPActionMateCB cb) {
		Log.i(TAG, "dismissFollowers(" + memberNos + ")");
		forEach(memberNos, new Action() {
			public void run(long opponent, Done done) {
				removeFromList(RELATION_FOLLOW, opponent, done);
			}
		}, cb);
	}

	/** How many members follow the member (FOLLOWER), it follows (FOLLOWEE), or both. */
	public static void queryFollowingCount(HSPAmigoFollowingType type, final HSPQueryCountCB cb) {
		Log.i(TAG, "queryFollowingCount(" + type + ")");
		following(type, counted(cb));
	}

	/** The members that follow the member, it follows, or both, count of them from start. */
	public static void queryFollowingList(HSPAmigoFollowingType type, final Long start, final Long count, final HSPQueryMateCB cb) {
		Log.i(TAG, "queryFollowingList(" + type + ", " + start + ", " + count + ")");
		following(type, paged(start, count, cb));
	}

	// ------------------------------------------------------------------ the requests

	/** An answer (null when no answer came; the transport result tells why). */
	private interface Answer<T extends IMessage> {
		void on(T ans, HSPResult result);
	}

	private static <T extends IMessage> void call(IMessage req, final T ans, final Answer<T> answer) {
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			public void onReceive(Object tag, HSPResult result, byte[] body) {
				// On a transport failure the body is not loaded and answer gets null. Each caller
				// passes a fresh ans to load into.
				if (!result.isSuccess()) {
					answer.on(null, result);
					return;
				}
				MashupMessageUtil.load(ans, body);
				answer.on(ans, result);
			}
		});
	}

	private static long memberNo() {
		return HSPCore.getInstance().getMemberNo();
	}

	private static int gameNo() {
		return HSPCore.getInstance().getGameNo();
	}

	private static void propose(long opponent, Done done) {
		ReqProposeGameMate req = new ReqProposeGameMate();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		req.opponent = opponent;
		call(req, new AnsProposeGameMate(), statusOf(done));
	}

	private static void accept(long opponent, Done done) {
		ReqAcceptGameMate req = new ReqAcceptGameMate();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		req.opponent = opponent;
		call(req, new AnsAcceptGameMate(), statusOf(done));
	}

	private static void reject(long opponent, Answer<AnsRejectGameMate> answer) {
		ReqRejectGameMate req = new ReqRejectGameMate();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		req.opponent = opponent;
		call(req, new AnsRejectGameMate(), answer);
	}

	private static void dismiss(long opponent, Answer<AnsDismissGameMate> answer) {
		ReqDismissGameMate req = new ReqDismissGameMate();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		req.opponent = opponent;
		call(req, new AnsDismissGameMate(), answer);
	}

	/** Puts the opponent on the member's relation list of the type; already: the status when it was on it. */
	private static void addToList(byte type, long opponent, final int already, Done done) {
		ReqAddInRelationList req = new ReqAddInRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo();
		req.relationType = type;
		req.memberNoList.add(opponent);
		call(req, new AnsAddInRelationList(), new Then<AnsAddInRelationList>(done) {
			void next(AnsAddInRelationList ans) {
				// the server lists the members it added: one that was on the list already is not
				done.with(ans.profileList.isEmpty() ? already : 0);
			}
		});
	}

	/** Takes the opponent off the member's relation list of the type (NO_MATE when it is not on it). */
	private static void removeFromList(final byte type, final long opponent, Done done) {
		// Membership is checked against the first ALL entries of the list. A member past them
		// counts as not on it and gives NO_MATE without a delete.
		relationList(type, 0, ALL, new Then<AnsGetRelationList>(done) {
			void next(AnsGetRelationList ans) {
				if (!memberNosOf(ans.profileList).contains(opponent)) {
					done.with(STATUS_NO_MATE);
					return;
				}
				ReqDeleteInRelationList req = new ReqDeleteInRelationList();
				MashupMessageUtil.makeHeader(req.header);
				req.memberNo = memberNo();
				req.relationType = type;
				req.memberNoList.add(opponent);
				call(req, new AnsDeleteInRelationList(), statusOf(done));
			}
		});
	}

	private static void relation(long opponent, Answer<AnsGetGameRelation> answer) {
		ReqGetGameRelation req = new ReqGetGameRelation();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		req.opponent = opponent;
		call(req, new AnsGetGameRelation(), answer);
	}

	/** All of the member's game mate relations (mates and proposals both ways). */
	private static void mates(Answer<AnsGetGameMates> answer) {
		ReqGetGameMates req = new ReqGetGameMates();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		req.memberNo = memberNo();
		// Always from offset 0 and up to ALL: callers filter and page the whole result themselves.
		req.offset = 0;
		req.count = ALL;
		req.setProfile = false;
		call(req, new AnsGetGameMates(), answer);
	}

	/** The opponents of the member's game mate relations with the code (null when none came). */
	private static void opponents(final String code, final HSPQueryMateCB cb) {
		mates(new Answer<AnsGetGameMates>() {
			public void on(AnsGetGameMates ans, HSPResult result) {
				// cb is not checked for null here; every caller passes counted or paged, which
				// check it.
				cb.onReceive(ans == null || ans.header.status != 0 ? null : opponents(ans, code), resultOf(ans, result));
			}
		});
	}

	private static void relationList(byte type, int start, int count, Answer<AnsGetRelationList> answer) {
		ReqGetRelationList req = new ReqGetRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo();
		req.relationType = type;
		req.offset = start;
		req.count = count;
		call(req, new AnsGetRelationList(), answer);
	}

	/** The members on the member's relation list of the type, count of them from start (null when none came). */
	private static void listed(byte type, int start, int count, final HSPQueryMateCB cb) {
		relationList(type, start, count, new Answer<AnsGetRelationList>() {
			public void on(AnsGetRelationList ans, HSPResult result) {
				if (cb != null) {
					cb.onReceive(ans == null || ans.header.status != 0 ? null : memberNosOf(ans.profileList), resultOf(ans, result));
				}
			}
		});
	}

	private static void relationCount(byte type, final HSPQueryCountCB cb) {
		ReqGetRelationCount req = new ReqGetRelationCount();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo();
		req.relationType = type;
		call(req, new AnsGetRelationCount(), new Answer<AnsGetRelationCount>() {
			public void on(AnsGetRelationCount ans, HSPResult result) {
				if (cb != null) {
					cb.onReceive(ans == null || ans.header.status != 0 ? 0 : ans.count, resultOf(ans, result));
				}
			}
		});
	}

	private static void followers(Answer<AnsGetFollowerList> answer) {
		ReqGetFollowerList req = new ReqGetFollowerList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo();
		req.offset = 0;
		req.count = ALL;
		call(req, new AnsGetFollowerList(), answer);
	}

	/** The members of the following type, in the server's order. */
	private static void following(final HSPAmigoFollowingType type, final HSPQueryMateCB cb) {
		// FOLLOWEE reads the member's own follow list and FOLLOWER the follower list. MUTUAL reads
		// both and keeps the followers also followed, in follower order.
		if (type == HSPAmigoFollowingType.HSP_AMIGO_FOLLOWEE) {
			listed(RELATION_FOLLOW, 0, ALL, cb);
			return;
		}
		followers(new Answer<AnsGetFollowerList>() {
			public void on(AnsGetFollowerList ans, HSPResult result) {
				if (ans == null || ans.header.status != 0) {
					cb.onReceive(null, resultOf(ans, result));
					return;
				}
				final List<Long> followers = memberNosOf(ans.profileList);
				if (type == HSPAmigoFollowingType.HSP_AMIGO_FOLLOWER) {
					// The status was 0, so the transport result is the one to hand on.
					cb.onReceive(followers, result);
					return;
				}
				relationList(RELATION_FOLLOW, 0, ALL, new Answer<AnsGetRelationList>() {
					public void on(AnsGetRelationList followees, HSPResult result) {
						if (followees == null || followees.header.status != 0) {
							cb.onReceive(null, resultOf(followees, result));
							return;
						}
						List<Long> both = new ArrayList<Long>(followers);
						both.retainAll(memberNosOf(followees.profileList));
						cb.onReceive(both, result);
					}
				});
			}
		});
	}

	/** The member's relations to memberNos: game mates, blocks and the buckets kept for each. */
	private static void relations(final List<Long> memberNos, final boolean all, final HSPAmigoRelationInfoCB cb) {
		// Duplicates are dropped, keeping first order, so each member gets one info; null means no
		// members.
		final List<Long> opponents = memberNos == null ? new ArrayList<Long>() : new ArrayList<Long>(new LinkedHashSet<Long>(memberNos));
		mates(new Answer<AnsGetGameMates>() {
			public void on(final AnsGetGameMates mates, HSPResult result) {
				if (mates == null || mates.header.status != 0) {
					cb.onReceive(null, resultOf(mates, result));
					return;
				}
				// Three requests run in turn: mates, then blocks, then buckets. Any that fails
				// ends the query with a null list.
				relationList(RELATION_BLOCK, 0, ALL, new Answer<AnsGetRelationList>() {
					public void on(final AnsGetRelationList blocks, HSPResult result) {
						if (blocks == null || blocks.header.status != 0) {
							cb.onReceive(null, resultOf(blocks, result));
							return;
						}
						// Two bucket names per opponent, social point and extra data, all read in
						// one request.
						List<String> buckets = new ArrayList<String>();
						for (Long opponent : opponents) {
							buckets.add(SOCIAL_POINT_BUCKET + opponent);
							buckets.add(EXTRA_DATA_BUCKET + opponent);
						}
						getBuckets(buckets, new Answer<AnsGetGameBucketList>() {
							public void on(AnsGetGameBucketList kept, HSPResult result) {
								// The bucket server answers BUCKET_STATUS_OK on success, not 0 as
								// the other servers do.
								if (kept == null || kept.header.status != BUCKET_STATUS_OK) {
									cb.onReceive(null, bucketResult(kept, result));
									return;
								}
								cb.onReceive(relationInfos(opponents, all, mates, blocks, values(kept)), result);
							}
						});
					}
				});
			}
		});
	}

	private static List<HSPAmigoRelationInfo> relationInfos(List<Long> opponents, boolean all, AnsGetGameMates mates,
			AnsGetRelationList blocks, Map<String, String> kept) {
		// If an opponent appears twice in the mate list, the later relation replaces the earlier.
		Map<Long, GameMateRelation> byOpponent = new HashMap<Long, GameMateRelation>();
		for (Object o : mates.gameMateRelationList) {
			GameMateRelation relation = (GameMateRelation) o;
			byOpponent.put(relation.opponentProfile.memberNo, relation);
		}
		Set<Long> blocked = new LinkedHashSet<Long>(memberNosOf(blocks.profileList));
		List<HSPAmigoRelationInfo> infos = new ArrayList<HSPAmigoRelationInfo>();
		for (Long opponent : opponents) {
			GameMateRelation relation = byOpponent.get(opponent);
			String code = relation == null ? CODE_NONE : relation.relationCode;
			boolean proposed = CODE_SENT_PROPOSAL.equals(code) || CODE_RECEIVED_PROPOSAL.equals(code);
			HSPAmigoRelationCode relationCode;
			// A block outranks the mate relation. Blocked with a proposal either way is
			// PROPOSAL_BLOCK; blocked otherwise is MATE_BLOCK, even when they are mates.
			if (blocked.contains(opponent)) {
				relationCode = proposed ? HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK
						: HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_BLOCK;
			} else if (CODE_MATE.equals(code)) {
				relationCode = HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE;
			} else if (proposed) {
				relationCode = HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSED;
			} else {
				relationCode = HSPAmigoRelationCode.HSP_AMIGO_RELATION_NONE;
			}
			// queryRelations drops members with no relation; queryRelationsAll keeps them as NONE.
			if (!all && relationCode == HSPAmigoRelationCode.HSP_AMIGO_RELATION_NONE) {
				continue;
			}
			String extra = kept.get(EXTRA_DATA_BUCKET + opponent);
			// A missing social point gives 0 and missing extra data gives "". The registration
			// date is "" when there is no game relation.
			infos.add(new HSPAmigoRelationInfo(String.valueOf(gameNo()), memberNo(), opponent, relationCode,
					parseLong(kept.get(SOCIAL_POINT_BUCKET + opponent)), extra == null ? "" : extra,
					relation == null ? "" : date(relation.regDate)));
		}
		return infos;
	}

	private static void getBuckets(List<String> names, Answer<AnsGetGameBucketList> answer) {
		ReqGetGameBucketList req = new ReqGetGameBucketList();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		for (String name : names) {
			GameBucketKey key = new GameBucketKey();
			// Every key names the member's own bucket, and one request carries all the names.
			key.memberNo = memberNo();
			key.bucketName = name;
			req.gameBucketKeyList.add(key);
		}
		call(req, new AnsGetGameBucketList(), answer);
	}

	/** The value kept in one of the member's buckets (ok: the server answered; null when none is kept). */
	private interface Kept {
		void on(boolean ok, String value, HSPResult result);
	}

	private static void kept(final String bucket, final Kept kept) {
		getBuckets(Collections.singletonList(bucket), new Answer<AnsGetGameBucketList>() {
			public void on(AnsGetGameBucketList ans, HSPResult result) {
				boolean ok = ans != null && ans.header.status == BUCKET_STATUS_OK;
				// value is null when the query failed or the bucket is not kept. result carries
				// the bucket server's status when it is not OK.
				kept.on(ok, ok ? values(ans).get(bucket) : null, bucketResult(ans, result));
			}
		});
	}

	private static void setBucket(String name, String value, final HSPSetSocialMateCB cb) {
		ReqSetGameBucketList req = new ReqSetGameBucketList();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo();
		GameBucketKeyValue keyValue = new GameBucketKeyValue();
		keyValue.memberNo = memberNo();
		keyValue.bucketName = name;
		keyValue.value = value;
		req.gameBucketKeyValueList.add(keyValue);
		call(req, new AnsSetGameBucketList(), new Answer<AnsSetGameBucketList>() {
			public void on(AnsSetGameBucketList ans, HSPResult result) {
				if (cb != null) {
					// No answer gives the transport result, and so does BUCKET_STATUS_OK. Any
					// other status becomes a MASHUP result carrying it.
					cb.onResult(ans == null ? result : ans.header.status == BUCKET_STATUS_OK ? result
							: HSPResult.getResult("MASHUP", ans.header.status));
				}
			}
		});
	}

	private static Map<String, String> values(AnsGetGameBucketList ans) {
		Map<String, String> values = new HashMap<String, String>();
		for (Object o : ans.gameBucketList) {
			GameBucketInfo info = (GameBucketInfo) o;
			// Entries with any other resultCode are left out, so they read as not kept.
			if (info.resultCode == 0 || info.resultCode == BUCKET_STATUS_OK) {
				values.put(info.bucketName, info.value);
			}
		}
		return values;
	}

	private static HSPResult bucketResult(AnsGetGameBucketList ans, HSPResult result) {
		return ans == null || ans.header.status == BUCKET_STATUS_OK ? result : HSPResult.getResult("MASHUP", ans.header.status);
	}

	// ------------------------------------------------------------------ helpers

	/** The result of a query: the transport's, or the server's status when it is not 0. */
	private static HSPResult resultOf(IMessage ans, HSPResult result) {
		// With no answer the transport result stays, and it already tells the failure.
		int status = ans == null ? 0 : headerStatus(ans);
		return status == 0 ? result : HSPResult.getResult("MASHUP", status);
	}

	private static int headerStatus(IMessage ans) {
		try {
			// Messages differ in type, so header.status is read by reflection. A message without
			// these public fields gives 0, which is read as success.
			Object header = ans.getClass().getField("header").get(ans);
			return header.getClass().getField("status").getInt(header);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String proposalCode(HSPAmigoProposedType type) {
		return type == HSPAmigoProposedType.HSP_AMIGO_PROPOSED_TO_ME ? CODE_RECEIVED_PROPOSAL : CODE_SENT_PROPOSAL;
	}

	private static List<Long> opponents(AnsGetGameMates ans, String code) {
		List<Long> found = new ArrayList<Long>();
		for (Object o : ans.gameMateRelationList) {
			GameMateRelation relation = (GameMateRelation) o;
			if (code.equals(relation.relationCode)) {
				found.add(relation.opponentProfile.memberNo);
			}
		}
		return found;
	}

	private static List<Long> memberNosOf(List<?> profiles) {
		List<Long> memberNos = new ArrayList<Long>();
		for (Object o : profiles) {
			memberNos.add(((Profile) o).memberNo);
		}
		return memberNos;
	}

	private static List<Long> page(List<Long> all, Long start, Long count) {
		// Example: with 5 members, start 3 and count 4 give indices 3 and 4. A null or negative
		// start is 0, a start past the end gives an empty list, and a null or negative count reads
		// to the end.
		int from = (int) Math.max(0, Math.min(all.size(), start == null ? 0 : start));
		int to = count == null || count < 0 ? all.size() : (int) Math.min(all.size(), from + count);
		return new ArrayList<Long>(all.subList(from, to));
	}

	private static long parseLong(String value) {
		try {
			// Spaces are trimmed, so " 42 " gives 42; null, "" or a non-number give 0.
			return value == null || value.length() == 0 ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String date(long millis) {
		// SimpleDateFormat holds state, so each call makes its own. The output is yyyyMMddHHmmss
		// in GMT: 14 digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	/** One member's step of a list action; it ends with done. */
	private interface Action {
		void run(long opponent, Done done);
	}

	/** How one member's step ended. */
	private static final class Done {
		private final Runnable next;
		private final long opponent;
		private final List<HSPAmigoRelationResult> results;
		private final HSPResult[] failure;

		Done(long opponent, List<HSPAmigoRelationResult> results, HSPResult[] failure, Runnable next) {
			this.opponent = opponent;
			this.results = results;
			this.failure = failure;
			this.next = next;
		}

		/** The server answered status. */
		void with(int status) {
			// Each step must end with exactly one call of with or failed, since that call runs the
			// next step. A missing call stalls the list and cb is never called; a second call runs
			// later steps twice.
			results.add(new HSPAmigoRelationResult(memberNo(), opponent, HSPAmigoRelationResultType.fromStatus(status)));
			next.run();
		}

		/** No answer came. */
		void failed(HSPResult result) {
			// The last failure wins: cb gets it as the overall result, while the other members
			// keep their own results.
			failure[0] = result;
			results.add(new HSPAmigoRelationResult(memberNo(), opponent, HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR));
			next.run();
		}
	}

	/** The answer of a mate action as its member's result. */
	private static <T extends IMessage> Answer<T> statusOf(final Done done) {
		// No answer makes SYSTEM_ERROR; otherwise the header status maps through fromStatus.
		return new Answer<T>() {
			public void on(T ans, HSPResult result) {
				if (ans == null) {
					done.failed(result);
				} else {
					done.with(headerStatus(ans));
				}
			}
		};
	}

	/** A step's answer: no answer, or a status other than 0, ends the member's step; else next goes on. */
	private abstract static class Then<T extends IMessage> implements Answer<T> {
		final Done done;

		Then(Done done) {
			this.done = done;
		}

		/**
		 * A non-zero status ends the step with that status. next runs only on 0 and must itself
		 * end the step through done.
		 */
		public void on(T ans, HSPResult result) {
			if (ans == null) {
				done.failed(result);
			} else if (headerStatus(ans) != 0) {
				done.with(headerStatus(ans));
			} else {
				next(ans);
			}
		}

		abstract void next(T ans);
	}

	/** Hands cb how many members were found (0 when none came). */
	private static HSPQueryMateCB counted(final HSPQueryCountCB cb) {
		return new HSPQueryMateCB() {
			public void onReceive(List<Long> members, HSPResult hspResult) {
				if (cb != null) {
					// A failed query counts as 0; hspResult tells the failure.
					cb.onReceive(members == null ? 0 : members.size(), hspResult);
				}
			}
		};
	}

	/** Hands cb count of the members found from start (null when none came). */
	private static HSPQueryMateCB paged(final Long start, final Long count, final HSPQueryMateCB cb) {
		return new HSPQueryMateCB() {
			public void onReceive(List<Long> members, HSPResult hspResult) {
				if (cb != null) {
					cb.onReceive(members == null ? null : page(members, start, count), hspResult);
				}
			}
		};
	}

	/** Runs action for each member, one after the other, then hands all results to cb. */
	private static void forEach(List<Long> memberNos, final Action action, final HSPActionMateCB cb) {
		// The list is copied, so changes the caller makes after the call do not change the run.
		// Duplicates each get their own step and result.
		final List<Long> members = memberNos == null ? new ArrayList<Long>() : new ArrayList<Long>(memberNos);
		final List<HSPAmigoRelationResult> results = new ArrayList<HSPAmigoRelationResult>();
		final HSPResult[] failure = new HSPResult[1];
		final Map<Integer, Runnable> steps = new LinkedHashMap<Integer, Runnable>();
		// Steps are keyed by index and look up the next one only when they run. For two members,
		// step 0 runs member 0 with step 1 as next, and step 1 runs member 1 with step 2 as next.
		// Step 2 then hands over the results.
		for (int i = members.size(); i >= 0; i--) {
			final int index = i;
			steps.put(index, new Runnable() {
				public void run() {
					// index == size is the last step. With no members, step 0 is that step, and cb
					// gets an empty list with success.
					if (index == members.size()) {
						if (cb != null) {
							// The result is success unless some step had no answer; ALREADY and
							// NO_MATE statuses show only in the members' results.
							final HSPResult result = failure[0] != null ? failure[0] : HSPResult.getSuccessResult("MASHUP");
							UiThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
									cb.onReceive(results, result);
								}
							});
						}
						return;
					}
					action.run(members.get(index), new Done(members.get(index), results, failure, steps.get(index + 1)));
				}
			});
		}
		steps.get(0).run();
	}
}
