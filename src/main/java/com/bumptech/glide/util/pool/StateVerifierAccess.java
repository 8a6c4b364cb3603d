/*
 * A stateless pass-through: the single static call forwards the flag to the verifier unchanged,
 * and the private constructor keeps the class from being instantiated.
 */
package com.bumptech.glide.util.pool;

/**
 * Lets the copy of FactoryPools in com.bumptech.glide.r.l reach StateVerifier's package-private
 * setRecycled, which FactoryPools calls from inside this package in Glide itself.
 */
public final class StateVerifierAccess {

  private StateVerifierAccess() {
  }

  public static void setRecycled(StateVerifier verifier, boolean isRecycled) {
    verifier.setRecycled(isRecycled);
  }
}
