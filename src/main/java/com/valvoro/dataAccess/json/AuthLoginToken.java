package com.ValvoRo.dataAccess.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 *
 * Simple data store to hold the login token string
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthLoginToken
{
    /**
     * Filled from the JSON "token" key; other keys in the response are ignored.
     */
    public String token;

}
