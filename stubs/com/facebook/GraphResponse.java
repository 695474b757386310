/*
 * Stand-in for the Facebook login SDK (com.facebook), a sign-in service that can't be had here:
 * sign-in is not available, so a login reports an error to the registered callback and no
 * account or token is ever made up.
 */
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + error.getMessage() + "}";
    }
}
