/*
 * Plain holder for a login's access token, user ids and expiry; ShareSdkManager reads expireTime
 * as epoch milliseconds.
 */
package com.eldano.sportsman.social;

public class LoginCredentials {
    public String accessToken;
    public String userId;
    public String openId;
    public long expireTime;
}
