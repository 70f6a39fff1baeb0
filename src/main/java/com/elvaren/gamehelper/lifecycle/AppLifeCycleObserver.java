package com.elvaren.gamehelper.lifecycle;

import androidx.lifecycle.LifecycleObserver;

/**
 * Watches the whole process going to the foreground and the background (ProcessLifecycleOwner).
 */
public class AppLifeCycleObserver implements LifecycleObserver {
}
