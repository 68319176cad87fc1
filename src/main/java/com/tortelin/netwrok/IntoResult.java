package com.tortelin.netwrok;

/**
 * Envelope of the start handshake; it also carries the upgrade info.
 */
public class IntoResult<T> extends AResult<T> {
    private UpdateEntity upgrade;

    public UpdateEntity getUpgrade() {
        return upgrade;
    }
}
