package com.example.clickclick;

/** 
 *  Guarda la información de como se construyó explicítamente la aplicación.
 *  Crea la constante DEBUG.
 */

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
