/*
 * Lazily created singleton that holds a Context. The first getInstance call fixes the Context and
 * later arguments are ignored, while clone always throws so no copy can be made.
 */
package com.norsarel.conveniencego.model;

import android.content.Context;

public class CongoUserLocationManager {

  private String tag = CongoUserLocationManager.class.getSimpleName();
  private Context context;
  private static CongoUserLocationManager instance;

  private CongoUserLocationManager(Context context) {
    this.context = context;
  }

  public static CongoUserLocationManager getInstance(Context context) {
    if (instance == null) {
      instance =  new CongoUserLocationManager(context);
    }
    return instance;
  }

  @Override
  protected Object clone()
    throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }
}
