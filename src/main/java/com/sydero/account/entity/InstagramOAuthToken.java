package com.sydero.account.entity;

/**
 * Instagram OAuth answer: the access token and the user it belongs to.
 */
public class InstagramOAuthToken {

    public String accessToken;

    public User user;

    public static class User {
        public String id;
        public String userName;
        public String fullName;
        public String profilePicUrl;
    }
}
