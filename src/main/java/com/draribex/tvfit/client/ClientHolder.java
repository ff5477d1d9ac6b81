package com.draribex.tvfit.client;

import com.c.a.b_2;

// Holds the single shared client instance.
public final class ClientHolder {
   /**
    * Created once when the class loads; every caller gets this same instance
    */
   private static final b_2 client = new b_2();

   /**
    * Always returns the one instance built at class load, never a new one
    */
   public static b_2 getClient() {
      return client;
   }
}
