/*
 * Wraps a BoundedPool so that acquire creates a new object from a Factory when the pool is empty,
 * and release runs a Resetter before giving the object back to the pool. For objects implementing
 * Poolable, the PoolState.inPool flag is kept in step: false on acquire, true on release.
 */
package pool;

import android.util.Log;

import pools.BoundedPool;
import pools.Pool;

public final class FactoryPools {
    /**
     * One shared instance serves every element type because reset ignores its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public final void reset(Object object) {
            // Do nothing.
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> SimplePool<T> create(final int size, final Factory<T> factory) {
        // Pools built here never reset released objects.
        return new SimplePool<>(new BoundedPool<>(size), factory, (Resetter<T>) NO_OP_RESETTER);
    }

    public static final class SimplePool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> pool;

        public SimplePool(BoundedPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public final T acquire() {
            T result = this.pool.acquire();
            if (result == null) {
                result = this.factory.newInstance();
                // Level 2 is Log.VERBOSE, so creation is logged only when verbose logging is
                // enabled for the FactoryPools tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            if (result instanceof FactoryPools.Poolable) {
                ((Poolable) result).getPoolState().inPool = false;
            }

            return result;
        }

        @Override
        public final boolean release(T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((Poolable) instance).getPoolState().inPool = true;
            }

            // The flag is set and the object reset before it is handed to the pool; the return
            // value is whatever the wrapped pool reports.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Factory<T> {
        T newInstance();
    }

    public interface Poolable {
        StateTracker.PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }
}
