/*
 * Checked exception that carries, alongside its message, an HTTP status code and a JSON body text
 * for callers to inspect.
 */
package com.taldator.GymLogCore.Social;

public class SocialException extends Exception {

    private int httpCode;
    private String json;

    public SocialException(String detailMessage, int httpCode, String json){
        super(detailMessage);

        this.httpCode = httpCode;
        this.json = json;
    }

    public int getHttpCode(){
        return this.httpCode;
    }

    public String getJson(){
        return this.json;
    }

}
