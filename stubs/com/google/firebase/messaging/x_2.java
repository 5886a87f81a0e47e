/*
 * Stand-in for a library class that the capture pipeline uses as its node: it holds the node's
 * processor in g.
 */
package com.google.firebase.messaging;

public final class x_2 {
    public final Object g;

    public x_2(Object g) {
        this.g = g;
    }
}
