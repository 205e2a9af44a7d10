package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

/**
 * Peer-to-peer lookup: this node's id and a peer's address.
 */
public interface IP2pProvider extends IComponentProvider {

    /**
     * Gets local id.
     *
     * @return the local id
     */
    String getLocalId();

    /**
     * Gets peer address.
     *
     * @param peerId the peer id
     * @return the peer address
     */
    String getPeerAddress(String peerId);
}
