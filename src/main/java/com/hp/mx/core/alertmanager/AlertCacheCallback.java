package com.hp.mx.core.alertmanager;

import com.hp.mx.core.utilities.cache.CacheCallback;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Cache callback of the alert manager's cache of events. Every event in the cache is already
 * stored in the repository, so it may be dropped from the cache and read back by
 * AlertCacheLoader, unless the repository is disabled (MX_DEBUG_REPOSITORY_DISABLED): then the
 * cache holds the only copy and nothing may be unloaded.
 */
public class AlertCacheCallback implements CacheCallback {

	private static final DebugSubsystem myDebug = new DebugSubsystem(AlertCacheCallback.class);

	public boolean testCanUnload(Object key, Object value) {
		// Checked on every call, so disabling the repository takes effect at the next unload
		// attempt.
		boolean canUnload = !AlertManager.isDebugRepositoryDisabled();
		myDebug.log(40, "Event " + key + " can be unloaded: " + canUnload);
		return canUnload;
	}

	public boolean unloading(Object key, Object value) {
		// Refused by the same rule as testCanUnload, so an entry that passed the test is kept if
		// the repository was disabled since.
		return testCanUnload(key, value);
	}
}
