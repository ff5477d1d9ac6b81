package com.draribex.tvfit.client;

import com.squareup.otto.Bus;

// Holds the single shared bus instance.
public final class BusProvider {
   /**
    * Created once when the class loads; every caller gets this same instance
    */
   private static final Bus bus = new Bus();

   /**
    * Always returns the one instance built at class load, never a new one
    */
   public static Bus getBus() {
      return bus;
   }
}
