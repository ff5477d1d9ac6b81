package com.draribex.tvfit.client;

import com.squareup.otto.Bus;

// Holds the single shared client instance.
public final class ClientHolder {
   /**
    * Created once when the class loads; every caller gets this same instance
    */
   private static final Bus client = new Bus();

   /**
    * Always returns the one instance built at class load, never a new one
    */
   public static Bus getClient() {
      return client;
   }
}
