/*
 * The result of one share attempt as the share task sets it: whether it succeeded, an error
 * message and a status code. Only the success flag can be read back here.
 */
package com.taldator.GymLogCore.Social;

/**
 * The outcome of a share task.
 */
public class SocialResponse {
    private boolean success;
    private String errorMessage;
    private int statusCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
