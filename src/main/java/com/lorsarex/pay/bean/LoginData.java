/*
 * Holds the access token and user profile from login; PrefsStore turns it into Gson JSON to keep
 * the session and rebuilds it on the next read.
 */
package com.lorsarex.pay.bean;

public class LoginData {
	
	private String access_token;
	
	private User_profile profile;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	
    public User_profile getProfile() {
        return profile;
    }

    public void setProfile(User_profile profile) {
        this.profile = profile;
    }

    /**
     * Builds a text form that holds the token in full next to the profile's own string form.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "access_token='" + access_token + '\'' +
                ", profile=" + profile +
                '}';
    }
}
