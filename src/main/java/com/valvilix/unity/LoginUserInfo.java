package com.valvilix.unity;

/**
 * The logged-in user; getUserId_2 reads its id.
 */
public class LoginUserInfo {
	private String userId;

	public String getUserId() {
		return userId;
	}
}
