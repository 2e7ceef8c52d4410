/*
 * Runnable that writes one key/value pair into the owner's cache under the named cache, then logs
 * the owner's running write count. Any exception or error is printed and swallowed, so the
 * executing thread keeps going.
 */
package com.tornerel.tax.internal;

public class CacheLogTask implements Runnable {
	public final String cacheName;
	public final String key;
	public final String value;
	public final EventCache owner;

	public CacheLogTask(EventCache owner, String cacheName, String key, String value) {
		this.owner = owner;
		this.cacheName = cacheName;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			owner.cache.write(cacheName, key, value);
			// The count is incremented only after the write returns, so a failed write is not
			// counted.
			EventCache.log(owner, "Cache Log Count: " + owner.count.incrementAndGet());
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}
}
