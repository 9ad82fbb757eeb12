/*
 * Sends game-mate requests (propose, accept, reject, remove, count query and relation query) to
 * the mashup service and reports each outcome to the caller and to process-wide listener sets.
 * Each request method reads the current member and game numbers from HSPCore into a request and
 * sends it with an HSPUiResHandler. That handler decodes the reply, turns a nonzero header status
 * into a "MASHUP" result, calls the caller's callback and, on success, notifies the matching
 * listener set. registerGameMateHandlers hooks server-pushed game-mate events, decodes them and
 * notifies the same four sets on the UI thread. Each set is guarded by synchronizing on itself,
 * and notification walks a copy of it.
 */
package com.ixrorio.hsp;

import XDR.XDRException;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRejectGameMate;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static state and methods; all game-mate traffic and listener bookkeeping for the
 * process goes through this class.
 */
final class HSPGameMate
{
	private static final String TAG = "HSPGameMate";

	/**
	 * LinkedHashSet keeps registration order, so listeners are notified in the order they were
	 * added, and adding the same listener twice keeps a single entry. Each of the four sets is
	 * also its own lock for add, remove and notification.
	 */
	private static final Set<HSPGameMateRequestProposalListener> sGameMateRequestProposalListenerSet = new LinkedHashSet<HSPGameMateRequestProposalListener>();
	private static final Set<HSPGameMateRequestAcceptionListener> sGameMateRequestAcceptionListenerSet = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
	private static final Set<HSPGameMateRequestRejectionListener> sGameMateRequestRejectionListenerSet = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
	private static final Set<HSPGameMateRemovalListener> sGameMateRemovalListenerSet = new LinkedHashSet<HSPGameMateRemovalListener>();

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private HSPGameMate()
	{
	}

	public static interface HSPProposeGameMateCB
	{
		public void onGameMatePropose(HSPResult result);
	}

	/**
	 * Sends a proposal to opponentMemberNo; on a reply with status 0 the caller's callback runs
	 * first, then every proposal listener gets opponentMemberNo.
	 */
	public static void propose(final long opponentMemberNo, final HSPProposeGameMateCB cb)
	{
		Log.i(TAG, "propose(memberNo=" + opponentMemberNo +
				")");

		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(Object requestData, HSPResult result, byte[] responseData)
			{
				// The whole reply handling sits inside this check, so with a null cb nothing
				// happens at all, and registered listeners are not notified either.
				if (cb != null)
				{

					// A failed exchange hands its own result to the callback unchanged, and the
					// response bytes are not decoded.
					if (result.isSuccess())
					{
						AnsProposeGameMate ans = new AnsProposeGameMate();
						MashupMessageUtil.load(ans, responseData);
						// Transport success alone is not enough: the decoded header status must be
						// 0. For example, status 5 reaches the callback as
						// HSPResult.getResult("MASHUP", 5), and no listener is called.
						if (ans.header.status == 0)
						{
							cb.onGameMatePropose(result);
							synchronized (sGameMateRequestProposalListenerSet)
							{
								// Iterating a copy means a listener that adds or removes a
								// listener while being notified does not change the set being
								// iterated. The lock is held by this thread and is reentrant, so
								// such calls from inside a listener do not block.
								final Set<HSPGameMateRequestProposalListener> set = new LinkedHashSet<HSPGameMateRequestProposalListener>();
								set.addAll(sGameMateRequestProposalListenerSet);
								for (final HSPGameMateRequestProposalListener listener : set)
								{
									// A locally sent proposal is reported through the same
									// listener method as a proposal pushed by the server, so
									// listeners cannot tell the two apart.
									listener.onGameMatePropasalReceive(opponentMemberNo);
								}
							}
						}
						else
						{
							cb.onGameMatePropose(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onGameMatePropose(result);
					}
				}
			}
		};

		// The request is built after its handler. makeHeader fills the header before the member,
		// game and opponent numbers are set.
		ReqProposeGameMate ques = new ReqProposeGameMate();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		ques.opponent = opponentMemberNo;
		MashupMessageUtil.request(ques, handler);
	}

	public static interface HSPAcceptGameMateCB
	{
		public void onGameMateAccept(HSPResult result);
	};

	/**
	 * Accepts a proposal from opponentMemberNo, using the same reply flow as propose; on status 0
	 * the acceptance listeners receive opponentMemberNo.
	 */
	public static void accept(final long opponentMemberNo, final HSPAcceptGameMateCB cb)
	{
		Log.i(TAG, "accept(memberNo=" + opponentMemberNo +
				")");

		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(Object requestData, HSPResult result, byte[] responseData)
			{
				if (cb != null)
				{

					if (result.isSuccess())
					{
						AnsAcceptGameMate ans = new AnsAcceptGameMate();
						MashupMessageUtil.load(ans, responseData);
						if (ans.header.status == 0)
						{
							cb.onGameMateAccept(result);
							synchronized (sGameMateRequestAcceptionListenerSet)
							{
								final Set<HSPGameMateRequestAcceptionListener> set = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
								set.addAll(sGameMateRequestAcceptionListenerSet);
								for (final HSPGameMateRequestAcceptionListener listener : set)
								{
									listener.onGameMatePropasalAccept(opponentMemberNo);
								}
							}
						}
						else
						{
							cb.onGameMateAccept(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onGameMateAccept(result);
					}
				}
			}
		};

		ReqAcceptGameMate ques = new ReqAcceptGameMate();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		ques.opponent = opponentMemberNo;
		MashupMessageUtil.request(ques, handler);
	}


	public static interface HSPRejectGameMateCB
	{
		public void onGameMateReject(HSPResult result);
	};

	/**
	 * Rejects a proposal from opponentMemberNo; on status 0 the rejection listeners receive
	 * opponentMemberNo after the callback.
	 */
	public static void reject(final long opponentMemberNo, final HSPRejectGameMateCB cb)
	{
		Log.i(TAG, "reject(memberNo=" + opponentMemberNo +
				")");

		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(Object requestData, HSPResult result, byte[] responseData)
			{
				if (cb != null)
				{

					if (result.isSuccess())
					{
						AnsRejectGameMate ans = new AnsRejectGameMate();
						MashupMessageUtil.load(ans, responseData);
						if (ans.header.status == 0)
						{
							cb.onGameMateReject(result);
							synchronized (sGameMateRequestRejectionListenerSet)
							{
								final Set<HSPGameMateRequestRejectionListener> set = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
								set.addAll(sGameMateRequestRejectionListenerSet);
								for (final HSPGameMateRequestRejectionListener listener : set)
								{
									listener.onGameMatePropasalReject(opponentMemberNo);
								}
							}
						}
						else
						{
							cb.onGameMateReject(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onGameMateReject(result);
					}
				}
			}
		};

		ReqRejectGameMate ques = new ReqRejectGameMate();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		ques.opponent = opponentMemberNo;
		MashupMessageUtil.request(ques, handler);
	}

	public static interface HSPRemoveGameMateCB
	{
		public void onGameMateRemove(HSPResult result);
	};

	/**
	 * Ends the game-mate relation by sending a ReqDismissGameMate request; on status 0 the removal
	 * listeners receive opponentMemberNo.
	 */
	public static void remove(final long opponentMemberNo, final HSPRemoveGameMateCB cb)
	{
		Log.i(TAG, "remove(memberNo=" + opponentMemberNo +
				")");

		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(Object requestData, HSPResult result, byte[] responseData)
			{
				if (cb != null)
				{

					if (result.isSuccess())
					{
						AnsDismissGameMate ans = new AnsDismissGameMate();
						MashupMessageUtil.load(ans, responseData);
						if (ans.header.status == 0)
						{
							cb.onGameMateRemove(result);
							synchronized (sGameMateRemovalListenerSet)
							{
								final Set<HSPGameMateRemovalListener> set = new LinkedHashSet<HSPGameMateRemovalListener>();
								set.addAll(sGameMateRemovalListenerSet);
								for (final HSPGameMateRemovalListener listener : set)
								{
									listener.onGameMatePropasalRemove(opponentMemberNo);
								}
							}
						}
						else
						{
							cb.onGameMateRemove(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onGameMateRemove(result);
					}
				}
			}
		};

		ReqDismissGameMate ques = new ReqDismissGameMate();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		ques.opponent = opponentMemberNo;
		MashupMessageUtil.request(ques, handler);
	}

	public static interface HSPQueryGameMateCountCB
	{
		public void onGameMateCountReceive(int gameMateCount, HSPResult result);
	};

	/**
	 * Asks for the current member's game-mate count in the current game. No listener set is
	 * involved; only the callback sees the outcome.
	 */
	public static void queryGameMateCount(final HSPQueryGameMateCountCB cb)
	{
		Log.i(TAG, "queryGameMateCount()");

		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(final Object requestData, final HSPResult result, final byte[] responseData)
			{
				if (cb != null)
				{
					if (result.isSuccess())
					{
						AnsGetGameMateCount ans = new AnsGetGameMateCount();
						MashupMessageUtil.load(ans, responseData);
						
						if (ans.header.status == 0)
						{
							// The count is passed through only when the header status is 0.
							cb.onGameMateCountReceive(ans.count, result);
						}
						else
						{
							// On any failure the callback receives a count of 0 together with the
							// failing result, so 0 alone does not mean the member has no game
							// mates; check result as well.
							cb.onGameMateCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onGameMateCountReceive(0, result);
					}
				}
			}
		};

		ReqGetGameMateCount ques = new ReqGetGameMateCount();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		MashupMessageUtil.request(ques, handler);
	}

	public static interface HSPQueryRelationCB
	{
		public void onRelationReceive(HSPGameMateRelationType relation, HSPResult result);
	};

	/**
	 * Asks how the current member stands toward opponentMemberNo; on any failure the callback
	 * receives a null relation with the failing result. Unlike the other requests, this one writes
	 * no log line.
	 */
	public static void queryRelation(final long opponentMemberNo, final HSPQueryRelationCB cb)
	{
		final HSPUiResHandler handler = new HSPUiResHandler()
		{
			@Override
			public void onReceive(final Object requestData, final HSPResult result, final byte[] responseData)
			{
				if (cb != null)
				{
					if (result.isSuccess())
					{
						AnsGetGameRelation ans = new AnsGetGameRelation();
						MashupMessageUtil.load(ans, responseData);
						if (ans.header.status == 0)
						{
							// The result here is a success, yet the relation can still be null
							// when the server sends a code that getRelation does not recognise.
							cb.onRelationReceive(HSPGameMateRelationType.getRelation(ans.relationType), result);
						}
						else
						{
							cb.onRelationReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
					else
					{
						cb.onRelationReceive(null, result);
					}

				}
			}
		};

		ReqGetGameRelation ques = new ReqGetGameRelation();
		MashupMessageUtil.makeHeader(ques.header);
		ques.memberNo = HSPCore.getInstance().getMemberNo();
		ques.gameNo = HSPCore.getInstance().getGameNo();
		ques.opponent = opponentMemberNo;
		MashupMessageUtil.request(ques, handler);

	}


	public static interface HSPQueryGameMateListCB
	{
		public void onGameMateListReceive(final List<Long> results, HSPResult result);
	};


	public static interface HSPQuerySentGameMateProposalsCB
	{
		public void onSentGameMateProposalsReceive(final List<Long> results, HSPResult result);
	}

	public static interface HSPQueryReceivedGameMateProposalsCB
	{
		public void onReceivedGameMateProposalsReceive(final List<Long> results, HSPResult result);
	};



	/**
	 * Registers one hook on HSPMashupService under a fixed numeric id for pushed game-mate events.
	 * Pushes arriving before this is called are not handled here.
	 */
	static void registerGameMateHandlers()
	{
		HSPMashupService.putResponseHooker(199099082, new HSPMashupService.ResponseHooker()
		{
			@Override
			public void onReceiveResponse(final int serialNo, final byte[] body)
			{
				// A fresh event object is decoded for every push, so the Runnable below captures
				// its own decoded copy.
				final AnsServerPushGameMateEvent serverPushGameMateEvent = new AnsServerPushGameMateEvent();
				try
				{
					// Decoding starts at offset 0 of the body. If decoding throws, the error is
					// logged in a catch below and no listener is called.
					serverPushGameMateEvent.Load(body, 0);
					// Decoding happens on the thread that received the push; only listener
					// dispatch is moved to the UI thread.
					UiThreadUtil.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The raw event byte is mapped to an enum constant; any byte other
							// than 1 to 4 gives null.
							final HSPGameMateEventType eventType = HSPGameMateEventType.getEventType(serverPushGameMateEvent.gameMateEventType);
							// Unknown event types are ignored
							if (eventType == null)
							{
								return;
							}
							// Each event kind notifies only its own set, passing the opponent
							// number carried in the push, with the same copy-then-iterate pattern
							// the request handlers use.
							switch (eventType)
							{
							case HSP_GAMEMATE_EVENT_PROPOSE:
								synchronized (sGameMateRequestProposalListenerSet)
								{
									final Set<HSPGameMateRequestProposalListener> set = new LinkedHashSet<HSPGameMateRequestProposalListener>();
									set.addAll(sGameMateRequestProposalListenerSet);
									for (final HSPGameMateRequestProposalListener listener : set)
									{
										listener.onGameMatePropasalReceive(serverPushGameMateEvent.opponent);
									}
								}
								break;
							case HSP_GAMEMATE_EVENT_ACCEPT:
								synchronized (sGameMateRequestAcceptionListenerSet)
								{
									final Set<HSPGameMateRequestAcceptionListener> set = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
									set.addAll(sGameMateRequestAcceptionListenerSet);
									for (final HSPGameMateRequestAcceptionListener listener : set)
									{
										listener.onGameMatePropasalAccept(serverPushGameMateEvent.opponent);
									}
								}
								break;
							case HSP_GAMEMATE_EVENT_REJECT:
								synchronized (sGameMateRequestRejectionListenerSet)
								{
									final Set<HSPGameMateRequestRejectionListener> set = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
									set.addAll(sGameMateRequestRejectionListenerSet);
									for (final HSPGameMateRequestRejectionListener listener : set)
									{
										listener.onGameMatePropasalReject(serverPushGameMateEvent.opponent);
									}
								}
								break;
							case HSP_GAMEMATE_EVENT_REMOVE:
								synchronized (sGameMateRemovalListenerSet)
								{
									final Set<HSPGameMateRemovalListener> set = new LinkedHashSet<HSPGameMateRemovalListener>();
									set.addAll(sGameMateRemovalListenerSet);
									for (final HSPGameMateRemovalListener listener : set)
									{
										listener.onGameMatePropasalRemove(serverPushGameMateEvent.opponent);
									}
								}
								break;
							}
						}
					});

				}
				catch (final IOException e)
				{
					Log.e(TAG, e.toString(), e);
				}
				catch (final XDRException e)
				{
					Log.e(TAG, e.toString(), e);
				}
			}
		});

	}


	/**
	 * Byte codes for the pushed event kinds, compared against the event byte in the decoded push.
	 */
	private static enum HSPGameMateEventType
	{
		HSP_GAMEMATE_EVENT_PROPOSE((byte) 0x01),
		HSP_GAMEMATE_EVENT_ACCEPT((byte) 0x02),
		HSP_GAMEMATE_EVENT_REJECT((byte) 0x03),
		HSP_GAMEMATE_EVENT_REMOVE((byte) 0x04);

		private final byte mEventTypeId;

		private HSPGameMateEventType(final byte gameMateEventId)
		{
			this.mEventTypeId = gameMateEventId;
		}

		byte getValue()
		{
			return this.mEventTypeId;
		}

		/**
		 * Compares the byte against each constant in turn. For example 0x03 returns
		 * HSP_GAMEMATE_EVENT_REJECT, and 0x05 or 0x00 return null.
		 */
		private static HSPGameMateEventType getEventType(final byte gameMateEventId)
		{
			if (gameMateEventId == HSP_GAMEMATE_EVENT_PROPOSE.getValue())
			{
				return HSP_GAMEMATE_EVENT_PROPOSE;
			}
			else if (gameMateEventId == HSP_GAMEMATE_EVENT_ACCEPT.getValue())
			{
				return HSP_GAMEMATE_EVENT_ACCEPT;
			}
			else if (gameMateEventId == HSP_GAMEMATE_EVENT_REJECT.getValue())
			{
				return HSP_GAMEMATE_EVENT_REJECT;
			}
			else if (gameMateEventId == HSP_GAMEMATE_EVENT_REMOVE.getValue())
			{
				return HSP_GAMEMATE_EVENT_REMOVE;
			}
			return null;
		}
	};


	/**
	 * Relation of the current member to another member, as reported by queryRelation.
	 */
	public static enum HSPGameMateRelationType
	{


		HSP_GAMEMATETYPE_NONE,
		HSP_GAMEMATETYPE_SENT_PROPOSAL,
		HSP_GAMEMATETYPE_RECEIVED_PROPOSAL,
		HSP_GAMEMATETYPE_GAMEMATE,
		;
		/**
		 * Maps the one-character server code to a constant by exact string match. Any other string
		 * returns null, and so does a null argument, because the constant string's equals is
		 * called with null.
		 */
		public static HSPGameMateRelationType getRelation(final String relationType)
		{
			if ("X".equals(relationType))

			{
				return HSP_GAMEMATETYPE_NONE;
			}
			else if ("]".equals(relationType))
			{
				return HSP_GAMEMATETYPE_SENT_PROPOSAL;
			}
			else if ("[".equals(relationType))
			{
				return HSP_GAMEMATETYPE_RECEIVED_PROPOSAL;
			}
			else if ("=".equals(relationType))
			{
				return HSP_GAMEMATETYPE_GAMEMATE;
			}
			return null;
		};
	};

	/**
	 * Called when a proposal is sent locally or pushed by the server; memberNo is the other member
	 * in both cases.
	 */
	public static interface HSPGameMateRequestProposalListener
	{
		public void onGameMatePropasalReceive(final long memberNo);
	}

	public static interface HSPGameMateRequestAcceptionListener
	{
		public void onGameMatePropasalAccept(final long memberNo);
	}

	public static interface HSPGameMateRequestRejectionListener
	{
		public void onGameMatePropasalReject(final long memberNo);
	}

	public static interface HSPGameMateRemovalListener
	{
		public void onGameMatePropasalRemove(final long memberNo);
	}


	/**
	 * A null listener is rejected with a warning. Registering an already present listener leaves
	 * the set and its order unchanged.
	 */
	public static void addGameMateRequestProposalListener(final HSPGameMateRequestProposalListener listener)
	{
		Log.i(TAG, "addGameMateRequestProposalListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestProposalListenerSet)
		{
			sGameMateRequestProposalListenerSet.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added is a silent no-op. Once this returns, later
	 * notifications no longer include the listener, because notification copies the set under the
	 * same lock.
	 */
	public static void removeGameMateRequestProposalListener(final HSPGameMateRequestProposalListener listener)
	{
		Log.i(TAG, "removeGameMateRequestProposalListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestProposalListenerSet)
		{
			sGameMateRequestProposalListenerSet.remove(listener);
		}
	}

	/**
	 * Same contract as the proposal listener methods, applied to the acceptance set.
	 */
	public static void addGameMateRequestAcceptionListener(final HSPGameMateRequestAcceptionListener listener)
	{
		Log.i(TAG, "addGameMateRequestAcceptionListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestAcceptionListenerSet)
		{

			sGameMateRequestAcceptionListenerSet.add(listener);
		}
	}

	/**
	 * Removes from the acceptance set under its lock; an absent listener leaves the set unchanged.
	 */
	public static void removeGameMateRequestAcceptionListener(final HSPGameMateRequestAcceptionListener listener)
	{
		Log.i(TAG, "removeGameMateRequestAcceptionListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestAcceptionListenerSet)
		{
			sGameMateRequestAcceptionListenerSet.remove(listener);
		}
	}

	/**
	 * Same null check and duplicate handling as the other add methods, applied to the rejection
	 * set.
	 */
	public static void addGameMateRequestRejectionListener(final HSPGameMateRequestRejectionListener listener)
	{
		Log.i(TAG, "addGameMateRequestRejectionListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestRejectionListenerSet)
		{
			sGameMateRequestRejectionListenerSet.add(listener);
		}
	}

	/**
	 * Removes from the rejection set under its lock; an absent listener leaves the set unchanged.
	 */
	public static void removeGameMateRequestRejectionListener(final HSPGameMateRequestRejectionListener listener)
	{
		Log.i(TAG, "removeGameMateRequestRejectionListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRequestRejectionListenerSet)
		{
			sGameMateRequestRejectionListenerSet.remove(listener);
		}
	}

	/**
	 * Adds to the removal set, which is notified after a successful remove and on pushed removal
	 * events.
	 */
	public static void addGameMateRemovalListener(final HSPGameMateRemovalListener listener)
	{
		Log.i(TAG, "addGameMateRemovalListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRemovalListenerSet)
		{
			sGameMateRemovalListenerSet.add(listener);
		}
	}

	/**
	 * Removes from the removal set under its lock; an absent listener leaves the set unchanged.
	 */
	public static void removeGameMateRemovalListener(final HSPGameMateRemovalListener listener)
	{
		Log.i(TAG, "removeGameMateRemovalListener()");
		if (listener == null)
		{
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized (sGameMateRemovalListenerSet)
		{
			sGameMateRemovalListenerSet.remove(listener);
		}
	}

}
