package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.StateVerifierAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * Pools that create new objects through a factory when empty and reset objects on release.
 */
public final class a_2 {
  /**
   * One shared no-op resetter serves every type because it never touches the object, which is what
   * keeps the unchecked cast in c() sound.
   */
  private static final g_2<Object> a =
      new g_2<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  /**
   * Interface for creating new objects for a pool.
   *
   * @param <T> The type of object that will be created.
   */
  public interface d_2<T> {
    T create();
  }

  /**
   * Interface for resetting objects returned to a pool.
   *
   * @param <T> The type of object being reset.
   */
  public interface g_2<T> {
    void a(T object);
  }

  /**
   * Interface for pooled objects that expose a state verifier, marked on acquire and release.
   */
  public interface f_2 {
    StateVerifier p();
  }

  /**
   * Pools built here get the no-op resetter, so returned objects keep their contents and only the
   * f_2 released flag changes.
   */
  private static <T extends f_2> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  private static <T> Pools.Pool<T> b(
      Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
    return new e_2<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> c() {
    return (g_2<T>) a;
  }

  // Public API.

  /**
   * Returns a {@link Pools.Pool} of the given size that generates objects
   * using the given factory.
   *
   * @param size The size of the backing pool.
   * @param factory The factory that will be used to create objects.
   */
  public static <T extends f_2> Pools.Pool<T> d(int size, d_2<T> factory) {
    return a(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a {@link List} pool of size 20 that will clear all {@link List}s
   * returned to the pool.
   *
   * @param <T> The type of {@link List} to return from the pool.
   */
  public static <T> Pools.Pool<List<T>> e() {
    return f(20);
  }

  /**
   * Returns a {@link List} pool of the given size that will
   * clear all {@link List}s returned to the pool. If you want a
   * pool with a default size, use {@link #e()}.
   *
   * @param size The size of the backing pool.
   * @param <T> The type of {@link java.util.List} to return from the pool.
   */
  public static <T> Pools.Pool<List<T>> f(int size) {
    return b(new Pools.SynchronizedPool<List<T>>(size),
        new d_2<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        }, new g_2<List<T>>() {
          @Override
          public void a(List<T> object) {
            // Clearing on release stops the next acquire() caller from seeing the previous user's
            // elements.
            object.clear();
          }
        });
  }

  private static final class e_2<T> implements Pools.Pool<T> {
    private final d_2<T> a;
    private final g_2<T> b;
    private final Pools.Pool<T> c;

    e_2(
        Pools.Pool<T> pool,
        d_2<T> factory,
        g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // A null from the backing pool means it had nothing to hand out, so a new object comes from
      // the factory; reused and new objects then follow the same path.
      T result = c.acquire();
      if (result == null) {
        result = a.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both reused and newly created objects are marked as not released before being returned.
      if (result instanceof f_2) {
        StateVerifierAccess.setRecycled(((f_2) result).p(), false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The released flag is set and the resetter runs before the object is offered back, so both
      // happen even if the backing pool declines it; the return value is the backing pool's
      // answer.
      if (instance instanceof f_2) {
        StateVerifierAccess.setRecycled(((f_2) instance).p(), true /*isReleased*/);
      }
      b.a(instance);
      return c.release(instance);
    }
  }
}
