// Stand-in for the Facebook Android SDK 3.x user (com.facebook.model.GraphUser).
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
