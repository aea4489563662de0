package com.cn21.vgo.util;

import android.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * Values are held through soft references, so the garbage collector may clear a value while its
 * entry stays in the cache.
 */
public class LruMemoryCache<K, V> {

    private LruCache<K, CacheValue<V>> cache;
    
    public LruMemoryCache(int maxSize) {
        cache = new LruCacheAdapter(this, maxSize);
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value}.
     * The default implementation returns 0.
     */
    protected int computeSize(K key, V value) {
        return 0;
    }

    /**
     * Called when an entry leaves the cache. The default implementation does nothing.
     *
     * @param evicted  mark if this object has been evicted from cache
     * @param key      the key of the cache entry
     * @param oldValue the old value of the cache
     * @param newValue the new value of the cache
     */
    protected void notifyEntryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Returns null both for a missing key and for a value the garbage collector has cleared.
     */
    public final V get(K key) {
        V value = null;
        CacheValue<V> cacheValue = cache.get(key);
        if (cacheValue != null) {
            SoftReference<V> ref = cacheValue.reference;
            if (ref != null) {
                value = ref.get();
            }
        }
        return value;
    }

    /**
     * Caches {@code value} for {@code key} through a soft reference.
     */
    public final void put(K key, V value) {
        // value is wrapped in a new soft reference. A null value reads back as null.
        cache.put(key, new CacheValue<V>(new SoftReference<V>(value)));
    }

    /**
     * Removes the entry for {@code key} if it exists.
     */
    public final void remove(K key) {
        cache.remove(key);
    }

    static class CacheValue<V> {
        public CacheValue(SoftReference<V> reference) {
            this.reference = reference;
        }

        public int size = -1;

        public SoftReference<V> reference;
    }
}
