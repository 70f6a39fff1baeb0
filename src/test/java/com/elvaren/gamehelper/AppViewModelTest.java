/*
 * Checks that gameForegroundTask on AppViewModel runs a single poll even when called twice, and
 * that the poll stops once the view model's store is cleared. The test subscribes itself on the
 * default EventBus and collects every DoNotDisturbEvent. Robo takes over IO work, and time runs
 * through a TestScheduler. tearDown unregisters and resets Robo so later tests start clean.
 */
package com.elvaren.gamehelper;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.elvaren.gamehelper.event.DoNotDisturbEvent;
import com.elvaren.gamehelper.testing.Robo;

import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** G12: the game-foreground poll behind do-not-disturb: one poll at a time, ended with its view model. */
@RunWith(RobolectricTestRunner.class)
public class AppViewModelTest {
    /**
     * Every DoNotDisturbEvent posted while registered; its size counts the events the poll
     * produced.
     */
    private final List<DoNotDisturbEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DoNotDisturbEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        Robo.reset();
    }

    @Test
    public void foregroundPollRunsOnceAndEndsWithItsViewModel() throws Exception {
        // Set up before the view model is created, so its work runs on the tracked IO and the
        // virtual clock.
        Robo.trackIo();
        TestScheduler time = Robo.trackTime();
        EventBus.getDefault().register(this);
        ViewModelStore store = new ViewModelStore();
        // The application's AndroidViewModel factory builds it inside store, so store.clear()
        // later calls its onCleared.
        AppViewModel vm = new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory
                .getInstance(RuntimeEnvironment.getApplication())).get(AppViewModel.class);
        vm.gameForegroundTask();
        // The second call, made while the first poll is running, must not start another one.
        vm.gameForegroundTask();
        // Lets the IO work queued by both calls finish before virtual time moves.
        Robo.awaitIo();
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        // Two seconds of virtual time give exactly one event, so only one poll is running.
        assertEquals(1, events.size());

        // Clearing the store ends the view model; two more seconds with no new event show the poll
        // ended with it.
        store.clear();
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(1, events.size());
    }
}
