/*
 * Lifecycle of a connection to a social service: connect, disconnect, dispose.
 */
package com.taldator.GymLogCore.Social;

public interface IConnectCommand {
    void connect();
    void disconnect();
    void dispose();
}
