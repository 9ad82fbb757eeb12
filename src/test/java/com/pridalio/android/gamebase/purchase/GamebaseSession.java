package com.pridalio.android.gamebase.purchase;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The game started as the start starts it, Gamebase initialized for the store GG, and the
 * answers of the Gamebase Java API as the plugin hears them.
 */
public final class GamebaseSession {
    /** What a callback was given. */
    public static final class Answer<T> {
        public T data;
        public GamebaseException error;
    }

    private GamebaseSession() {
    }

    /** Launches the game and initializes Gamebase; returns the game's activity. */
    public static Activity start() throws Exception {
        // The property is set before the game is launched.
        System.setProperty("start.quiet", "200");
        Activity activity = start.Start.launch();
        // Each test gets a freshly launched game with Gamebase initialized and nobody logged in.
        Answer<Object> initialized = await(callback -> Gamebase.initialize(activity,
                new GamebaseConfiguration.Builder("KINGDOM", "1.0.0").setStoreCode("GG").build(), callback::onCallback));
        assertNull(initialized.error);
        return activity;
    }

    /**
     * Logs in as a guest and, as the start does after each line, lets the work that the login set
     * off settle (the push token registered again under the user); returns the user id.
     */
    public static String login(Activity activity) throws Exception {
        // The login answer comes before the work it sets off is done. So this waits a fixed 30
        // rounds (at least 30 × 10 ms = 300 ms of sleep) rather than stopping at the answer.
        Answer<Object> login = await(callback -> Gamebase.login(activity, "guest", callback::onCallback));
        assertNull(login.error);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return Gamebase.getUserID();
    }

    /**
     * Runs the call, then idles the paused main looper until the callback fires. It gives up after
     * 2000 rounds of 10 ms (about 20 s) and fails with "no answer". The AtomicReference carries
     * the answer across threads in case the callback runs off the test thread.
     */
    public static <T> Answer<T> await(Consumer<GamebaseDataCallback<T>> call) throws InterruptedException {
        AtomicReference<Answer<T>> answer = new AtomicReference<>();
        call.accept((data, error) -> {
            Answer<T> a = new Answer<>();
            a.data = data;
            a.error = error;
            answer.set(a);
        });
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", answer.get() != null);
        return answer.get();
    }

    /**
     * Turns an error-only callback into a data callback with null data. A null result means the
     * call succeeded.
     */
    public static GamebaseException awaitError(Consumer<GamebaseCallback> call) throws InterruptedException {
        return GamebaseSession.<Object>await(callback -> call.accept(error -> callback.onCallback(null, error))).error;
    }
}
