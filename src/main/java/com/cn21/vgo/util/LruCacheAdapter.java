package com.cn21.vgo.util;

import android.util.LruCache;

/**
 * The LruCache behind an {@link LruMemoryCache}: entry sizes and removals go to the owner's
 * computeSize and notifyEntryRemoved, with the values behind the soft references.
 */
class LruCacheAdapter<K, V> extends LruCache<K, LruMemoryCache.CacheValue<V>> {
	final LruMemoryCache<K, V> owner;

	LruCacheAdapter(LruMemoryCache<K, V> owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	/**
	 * Computed once, when the entry is added, and kept in the entry: the value may be cleared
	 * later, but the size the cache counted must not change.
	 */
	@Override
	protected int sizeOf(K key, LruMemoryCache.CacheValue<V> value) {
		if (value.size < 0) {
			value.size = owner.computeSize(key, value.reference.get());
		}
		return value.size;
	}

	@Override
	protected void entryRemoved(boolean evicted, K key, LruMemoryCache.CacheValue<V> oldValue,
			LruMemoryCache.CacheValue<V> newValue) {
		owner.notifyEntryRemoved(evicted, key, oldValue.reference.get(),
				newValue == null ? null : newValue.reference.get());
	}
}
