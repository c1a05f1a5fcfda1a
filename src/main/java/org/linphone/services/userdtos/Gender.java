/*
 * Gender values that Gson maps from the JSON strings f and m.
 */
package org.linphone.services.userdtos;

import com.google.gson.annotations.SerializedName;

public enum Gender {

	@SerializedName("f")
	f, 
	@SerializedName("m")
	m

}
