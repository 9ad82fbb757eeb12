package com.pridalio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Helper to register for and send broadcasts of Intents to
 * local objects within your process.  This has a number of advantages
 * over sending global broadcasts with {@link Context#sendBroadcast Context.sendBroadcast}:</p>
 * <ul>
 * <li> You know that the data you are broadcasting won't leave your app, so
 * don't need to worry about leaking private data.
 * <li> It is not possible for other applications to send these broadcasts to
 * your app, so you don't need to worry about having security holes they can
 * exploit.
 * <li> It is more efficient than sending a global broadcast through the system.
 * </ul>
 */
public class LocalBroadcastManager {
    private static final String TAG = "LocalBroadcastManager";
    private static final boolean debug = false;

    /**
     * One registration of one receiver with one filter. The same entry object is listed under
     * every action of its filter. alreadyQueued is true only while sendBroadcast is collecting
     * matches, and it is reset before that call returns.
     */
    private static class FilterEntry {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean              alreadyQueued;

        FilterEntry(@NonNull IntentFilter filter, @NonNull BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private final Context context;
    private final Handler handler;

    private static final Object lock = new Object();
    private static LocalBroadcastManager instance;


    /**
     * Both maps, pendingBroadcasts and every alreadyQueued flag are guarded by the receivers
     * monitor. receivers maps each receiver to the filters it registered. receiversByAction
     * indexes the entries by action, so a send scans only one list.
     */
    private final Map<BroadcastReceiver, ArrayList<IntentFilter>> receivers = new HashMap<>();
    private final Map<String, ArrayList<FilterEntry>> receiversByAction = new HashMap<>();
    private final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();

    private static final int MSG_EXECUTE_PENDING = 1;

    private LocalBroadcastManager(@NonNull Context context) {
        this.context = context;
        // The handler is bound to the main looper, so broadcasts queued by sendBroadcast are
        // delivered on the main thread whatever thread sent them.
        handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXECUTE_PENDING:
                        executePendingBroadcasts();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @param context The context to use.  This cannot be null.
     * @return The {@link LocalBroadcastManager} instance for this context.
     */
    public static LocalBroadcastManager getInstance(@NonNull Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is held so the process-wide singleton does not keep the
                // first caller's Activity alive. Later calls ignore their context argument.
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Registers the given {@link BroadcastReceiver}. It will then receive broadcasts of
     * Intents that match filter, only from within your process.
     * <p>
     * You must call {@link #unregisterReceiver(BroadcastReceiver)} when the receiver is
     * no longer needed, for example in {@link android.app.Activity#onDestroy()}
     * or {@link android.app.Activity#onPause()}. Failing to do so may result
     * in leaking the receiver.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     * @see #unregisterReceiver
     */
    public void registerReceiver(@NonNull BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver with the same filter twice creates two entries, so
        // onReceive runs twice per matching broadcast. A filter with no actions is recorded but
        // can never be matched.
        synchronized (receivers) {
            FilterEntry entry = new FilterEntry(filter, receiver);
            ArrayList<IntentFilter> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receivers.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<FilterEntry> entries = receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    receiversByAction.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }


    /**
     * Unregister a previously registered BroadcastReceiver.  <em>All</em>
     * filters that have been registered for this BroadcastReceiver will be
     * removed.
     *
     * @param receiver The BroadcastReceiver to unregister.
     * @see #registerReceiver
     */
    public void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<IntentFilter> filters = receivers.remove(receiver);
            if(filters == null) {
                return;
            }

            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<FilterEntry> entries = receiversByAction.get(action);
                    if (entries != null) {
                        // Every entry of this receiver is removed from the list. An action
                        // repeated across its filters is cleared on the first visit, and later
                        // visits find nothing.
                        for (int k = 0; k < entries.size(); k++) {
                            if (entries.get(k).receiver == receiver) {
                                entries.remove(k);
                                // After remove, later items shift down one place. Stepping k back
                                // makes the next pass look at the item that moved into slot k.
                                k--;
                            }
                        }
                        // Empty lists are dropped so sendBroadcast sees null for actions nobody
                        // listens to.
                        if (entries.size() <= 0) {
                            receiversByAction.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcast the given intent to all interested receivers.  This
     * call is asynchronous; it returns immediately, and you will continue
     * executing while the receivers are run.
     *
     * @param intent The Intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     * @return true if there was at least one matching receiver, false otherwise.
     * @see #registerReceiver
     */
    public boolean sendBroadcast(@NonNull final Intent intent) {
        synchronized (receivers) {
            final String action = intent.getAction();
            final String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            // This local flag shadows the class constant. Verbose resolution logging is turned on
            // per intent with FLAG_DEBUG_LOG_RESOLUTION.
            final boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                log("Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }

            // Lookup is by exact action only. An intent with no action, or with an action nobody
            // registered, returns false without matching anything.
            ArrayList<FilterEntry> entries = receiversByAction.get(action);
            if (entries != null) {
                if(debug) {
                    log("Action list: " + entries);
                }
                ArrayList<FilterEntry> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    FilterEntry filter = entries.get(i);
                    if (debug) {
                        log("Matching against filter " + filter.filter);
                    }
                    // This skips an entry already taken for this broadcast, which can happen only
                    // if its filter lists this action more than once.
                    if (filter.alreadyQueued) {
                        if (debug) {
                            log("  Filter's target already added");
                        }
                        continue;
                    }

                    // IntentFilter.match returns a non-negative match category on success and a
                    // negative NO_MATCH_* code otherwise.
                    int match = filter.filter.match(action, type, scheme, data, categories, TAG);
                    if (match >= 0) {
                        if (debug) {
                            log("  Filter matched!  match=0x" + Integer.toHexString(match));
                        }
                        if (receivers == null) {
                            receivers = new ArrayList<>();
                        }
                        receivers.add(filter);
                        filter.alreadyQueued = true;
                    } else {
                        if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = "action";
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = "category";
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = "data";
                                    break;
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = "type";
                                    break;
                                default:
                                    reason = "unknown reason";
                                    break;
                            }
                            log("  Filter did not match: " + reason);
                        }
                    }
                }

                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        // The flags are cleared before the record is queued so the next
                        // sendBroadcast can select these entries again.
                        receivers.get(i).alreadyQueued = false;
                    }
                    pendingBroadcasts.add(new BroadcastRecord(intent, receivers));
                    // One queued message drains every pending record, so another is posted only
                    // when none is waiting.
                    if (!handler.hasMessages(MSG_EXECUTE_PENDING)) {
                        handler.sendEmptyMessage(MSG_EXECUTE_PENDING);
                    }
                    // true means the broadcast was queued, not that any receiver has run yet.
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Like {@link #sendBroadcast(Intent)}, but if there are any receivers for
     * the Intent this function will block and immediately dispatch them before
     * returning.
     */
    public void sendBroadcastSync(Intent intent) {
        // Dispatch runs on the calling thread, and records queued by other threads are delivered
        // here too. The message posted by sendBroadcast still arrives later and returns at once if
        // the list has been drained.
        if (sendBroadcast(intent)) {
            executePendingBroadcasts();
        }
    }

    /**
     * Drains pendingBroadcasts in batches until it is empty.
     */
    private void executePendingBroadcasts() {
        while (true) {
            BroadcastRecord[] broadcasts;
            // The list is snapshotted and cleared under the lock, then receivers are called
            // outside it, so other threads can register or send while onReceive runs. Broadcasts
            // sent from inside onReceive land in pendingBroadcasts and are picked up by the next
            // turn of the outer loop.
            synchronized (receivers) {
                final int N = pendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                broadcasts = new BroadcastRecord[N];
                pendingBroadcasts.toArray(broadcasts);
                pendingBroadcasts.clear();
            }

            for (BroadcastRecord record : broadcasts) {
                // The matched list was fixed at send time, so a receiver unregistered after the
                // send still gets this intent.
                for (int j = 0; j < record.matchedReceivers.size(); j++) {
                    FilterEntry filter = record.matchedReceivers.get(j);
                    filter.receiver.onReceive(context, record.intent);
                }
            }
        }
    }

    private static class BroadcastRecord {
        final Intent intent;
        final ArrayList<FilterEntry> matchedReceivers;

        BroadcastRecord(@NonNull Intent intent, @NonNull ArrayList<FilterEntry> matchedReceivers) {
            this.intent = intent;
            this.matchedReceivers = matchedReceivers;
        }
    }

    private static void log(String message) {
        ToastLog.v(TAG, message);
    }
}
